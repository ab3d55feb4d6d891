/*
 * Mutable list row with public fields: type picks the row kind, data carries any payload and money
 * holds the amount.
 */
package com.midanex.lgyp.bean;

/**
 * 打赏金额列表的一项：type 1001 固定金额，1002 自定义输入
 */
public class ItemModel {
    public int type;
    public Object data;
    public int money;

    public ItemModel(int type, Object data, int money) {
        this.type = type;
        this.data = data;
        this.money = money;
    }
}
