/*
 * Serializable record of an item's id, an int money value and two image strings, readable only
 * through getters.
 */
package com.midanex.lgyp.bean;

import java.io.Serializable;

public class Show implements Serializable {
    private int id;
    private int money;
    private String img;
    private String img_min;

    public int getId() {
        return id;
    }

    public int getMoney() {
        return money;
    }

    public String getImg() {
        return img;
    }

    public String getImg_min() {
        return img_min;
    }
}
