package com.midanex.lgyp.bean;

import java.io.Serializable;

public class TRdetail implements Serializable {
    private int id;
    private int state;
    private String money;
    private String name;
    private String nick;
    private String tel;
    private String user;
    private String img;
    private String img_200;
    private String img_min;

    public int getId() {
        return id;
    }

    public int getState() {
        return state;
    }

    public String getMoney() {
        return money;
    }

    public String getName() {
        return name;
    }

    public String getNick() {
        return nick;
    }

    public String getTel() {
        return tel;
    }

    public String getUser() {
        return user;
    }

    public String getImg() {
        return img;
    }

    public String getImg_200() {
        return img_200;
    }

    public String getImg_min() {
        return img_min;
    }
}
