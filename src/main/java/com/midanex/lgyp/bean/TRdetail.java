/*
 * Extends CloudDetailBean with an int id and state plus name and tel strings, all read-only.
 */
package com.midanex.lgyp.bean;

// 在 CloudDetailBean 的字段之外另有 id、state、name、tel
public class TRdetail extends CloudDetailBean {
    private int id;
    private int state;
    private String name;
    private String tel;

    public int getId() {
        return id;
    }

    public int getState() {
        return state;
    }

    public String getName() {
        return name;
    }

    public String getTel() {
        return tel;
    }
}
