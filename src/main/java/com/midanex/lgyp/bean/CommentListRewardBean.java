/*
 * Serializable, read-only record of one reward: an int amount plus the giver's nick, head and info
 * text.
 */
package com.midanex.lgyp.bean;

import java.io.Serializable;

public class CommentListRewardBean implements Serializable {
    private int money;
    private String nick;
    private String head;
    private String info;

    public int getMoney() {
        return money;
    }

    public String getNick() {
        return nick;
    }

    public String getHead() {
        return head;
    }

    public String getInfo() {
        return info;
    }
}
