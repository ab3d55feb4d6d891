/*
 * Holds an integer money amount and two image path strings, img_200 and img_min, with plain
 * getters and setters; it is Serializable so it can be written with Java serialization.
 */
package com.midanex.lgyp.bean;

import java.io.Serializable;

public class PhotoDetailHistory implements Serializable {

    private int money;
    private String img_200;
    private String img_min;

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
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
}
