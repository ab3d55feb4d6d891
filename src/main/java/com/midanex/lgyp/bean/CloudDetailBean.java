/*
 * Holds one entry's user, nickname, money and three image paths, and is Serializable so it can be
 * written with Java serialization. user, nick and money have getters but no setters, so only code
 * that writes fields directly can fill them; money is kept as a String.
 */
package com.midanex.lgyp.bean;

import java.io.Serializable;

public class CloudDetailBean implements Serializable {
    private String user;
    private String nick;
    private String money;
    private String img;
    private String img_200;
    private String img_min;

    public String getUser() {
        return user;
    }

    public String getNick() {
        return nick;
    }

    public String getMoney() {
        return money;
    }

    public String getImg_200() {
        return img_200;
    }

    public void setImg_200(String img_200) {
        this.img_200 = img_200;
    }

    public String getImg_min() {
        return img_min;
    }

    public void setImg_min(String img_min) {
        this.img_min = img_min;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
