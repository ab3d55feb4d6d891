package com.midanex.lgyp.bean;

import java.io.Serializable;

public class CinuteListBean implements Serializable {
    private int id;
    private int u_id;
    private String u_nick;
    private String r_nick;
    private String content;

    public int getId() {
        return id;
    }

    public int getU_id() {
        return u_id;
    }

    public String getU_nick() {
        return u_nick;
    }

    public String getR_nick() {
        return r_nick;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
