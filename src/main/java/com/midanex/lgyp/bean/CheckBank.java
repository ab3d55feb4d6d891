/*
 * Bank choice: id and name are read-only, and tore can be written but has no getter here.
 */
package com.midanex.lgyp.bean;

/**
 * 提现时可选的银行；tore 为选中标记
 */
public class CheckBank {
    private int id;
    private String name;
    private String tore;

    public int getId() { return id; }
    public String getName() { return name; }
    public void setTore(String tore) { this.tore = tore; }
}
