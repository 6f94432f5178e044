/*
 * A bean of product data that implements both Parcelable and Serializable, so it fits either kind
 * of Intent extra. The Parcelable path writes the whole object as one Gson JSON string, and
 * CREATOR parses that string back.
 */
package com.velrivik.tsmart.cloud.entity;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.Gson;

import java.io.Serializable;

/**
 * A product that can be added by network setup.
 */
public class TBProduct implements Parcelable, Serializable {
    private String id;
    /**
     * id and productId, and name and productName, are kept as separate pairs; nothing here keeps
     * them in step.
     */
    private String productId;
    private String name;
    private String productName;
    private String model;
    private String imagePath;
    private String categoryId;
    private String productTypeId;
    /**
     * deviceType and bindType are bare int codes that this class never reads; when unset they are
     * 0.
     */
    private int deviceType;
    private int bindType;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getProductTypeId() {
        return productTypeId;
    }

    public void setProductTypeId(String productTypeId) {
        this.productTypeId = productTypeId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getBindType() {
        return bindType;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    @Override
    public int describeContents() {
        // Only one string goes into the parcel and no file descriptors, so this returns 0.
        return 0;
    }

    /**
     * Travels through a Parcel as its JSON text.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Gson includes every instance field, so fields added later travel without edits here.
        // CREATOR must keep reading exactly one string to match.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<TBProduct> CREATOR = new Creator<TBProduct>() {
        @Override
        public TBProduct createFromParcel(Parcel source) {
            return new Gson().fromJson(source.readString(), TBProduct.class);
        }

        @Override
        public TBProduct[] newArray(int size) {
            // The slots of the new array start null.
            return new TBProduct[size];
        }
    };
}
