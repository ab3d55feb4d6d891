/*
 * Serializable banner entry: img can be replaced through setImg, while url is read-only.
 */
package com.midanex.lgyp.bean;

import java.io.Serializable;

/**
 * 轮播图：图片名和点击去向（"dingzhi" 进入定制店铺）
 */
public class Rollpicture implements Serializable {
    private String img;
    private String url;

    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }
    public String getUrl() { return url; }
}
