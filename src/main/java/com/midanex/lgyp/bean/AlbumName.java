/*
 * Serializable record used for both album and photo lists. id, pid, img and check have setters,
 * while file and count are read-only.
 */
package com.midanex.lgyp.bean;

import java.io.Serializable;

/**
 * 我的相册（my/album 的 data 元素），也用作相册里的一张照片（pid 为相册 id，check 为是否选中）
 */
public class AlbumName implements Serializable {
    private int id;
    private int pid;
    private String file;
    private String img;
    private int count;
    /**
     * getCheck reads this flag and setCheck stores a new value. A new object starts false, the
     * boolean default.
     */
    private boolean check;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getFile() {
        return file;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getCount() {
        return count;
    }

    public boolean getCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
