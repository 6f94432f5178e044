/*
 * Describes one splash-screen ad as a greenDAO entity, so each instance maps to one row of its
 * table. It holds the remote image address, the page opened on tap, the local file the image was
 * downloaded to and the display time. The fields are filled only through the two constructors and
 * the setters.
 */
package com.velrivik.tsmart.cloud.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 启动页广告，下载后的图片路径缓存于数据库（AdEntityDao）
 */
@Entity
public class AdEntity {
    /**
     * With autoincrement, an ad inserted with a null id gets its row id from the database. The id
     * is a Long rather than a long, so null can mark an ad that has not been saved yet.
     */
    @Id(autoincrement = true)
    private Long id;
    private String title;
    /**
     * 广告图片地址
     */
    private String imagePath;
    /**
     * 点击广告打开的页面
     */
    private String linkPath;
    /**
     * 下载到本地的图片文件
     */
    private String filePath;
    /**
     * 展示秒数
     */
    private int showTime;

    /**
     * Sets every column at once, in declaration order, for example when an existing row is rebuilt
     * with its id.
     */
    public AdEntity(Long id, String title, String imagePath, String linkPath, String filePath, int showTime) {
        this.id = id;
        this.title = title;
        this.imagePath = imagePath;
        this.linkPath = linkPath;
        this.filePath = filePath;
        this.showTime = showTime;
    }

    /**
     * Creates an empty ad for filling through setters. Its id and strings start as null, and
     * showTime starts at 0.
     */
    public AdEntity() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getLinkPath() {
        return linkPath;
    }

    public void setLinkPath(String linkPath) {
        this.linkPath = linkPath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getShowTime() {
        return showTime;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }
}
