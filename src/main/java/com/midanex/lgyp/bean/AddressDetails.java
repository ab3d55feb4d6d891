/*
 * Carries one shipping address as plain fields with getters only; nothing here changes a value
 * once it is filled.
 */
package com.midanex.lgyp.bean;

/**
 * 收货地址：收货人、电话、地区、详细地址；state 1 为默认地址
 */
public class AddressDetails {
    private int id;
    private String name;
    private String tel;
    private String zone;
    private String address;
    private int state;

    public int getId() { return id; }
    public String getName() { return name; }
    public String getTel() { return tel; }
    public String getZone() { return zone; }
    public String getAddress() { return address; }
    public int getState() { return state; }
}
