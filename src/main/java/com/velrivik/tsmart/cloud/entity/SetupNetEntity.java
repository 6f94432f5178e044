/*
 * A plain bean for one network-setup step of a product: its order, title, picture and text.
 */
package com.velrivik.tsmart.cloud.entity;

/**
 * 配网步骤说明
 */
public class SetupNetEntity {
    private String id;
    /**
     * Ties the step to a product, so the steps of one product share this value and are ordered by
     * stepNo.
     */
    private String productId;
    /**
     * 步骤，从1开始
     */
    private int stepNo;
    private String title;
    /**
     * 说明图片地址
     */
    private String intro;
    /**
     * The body text of the step, kept separate from the title.
     */
    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getStepNo() {
        return stepNo;
    }

    public void setStepNo(int stepNo) {
        this.stepNo = stepNo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
