/*
 * Holds one product category and the products listed under it, as a bean with a plain getter and
 * setter per field. It implements Serializable, so Java serialization of a category also needs
 * every TBProduct in productList to be serializable.
 */
package com.velrivik.tsmart.cloud.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A product category with its products.
 */
public class TBProductCategory implements Serializable {
    private String id;
    private String name;
    private String typeName;
    private String imagePath;
    /**
     * A primitive int, so a category whose sort was never set reads as 0.
     */
    private int sort;
    /**
     * Null until setProductList is called. The getter returns this same list object, so changes
     * made through it show in the category.
     */
    private List<TBProduct> productList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public List<TBProduct> getProductList() {
        return productList;
    }

    public void setProductList(List<TBProduct> productList) {
        this.productList = productList;
    }
}
