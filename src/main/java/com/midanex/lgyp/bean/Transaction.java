/*
 * Read-only record; money stays a String so its sign and formatting arrive exactly as sent.
 */
package com.midanex.lgyp.bean;

/**
 * 交易记录的一条：说明、金额（元，带正负号）、时间
 */
public class Transaction {
    private String title;
    private String money;
    private String addtime;

    public String getTitle() { return title; }
    public String getMoney() { return money; }
    public String getAddtime() { return addtime; }
}
