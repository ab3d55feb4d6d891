/*
 * Describes one association and its member list. The association's name and member list can be
 * replaced through setters, while id, state and gid stay as loaded. Each TypeBean member has
 * setters for id, user and name. state and self have no setters, so the owner and self flags come
 * only from the loaded data.
 */
package com.midanex.lgyp.bean;

import java.util.List;

/**
 * 我的协会（group/classgroup 返回的 data）：state 为 1 表示我是群主，gid 为我在该协会的成员 id；
 * type 为成员（group/listgroup 返回的 data）
 */
public class MyCloud {
    private int id;
    private String name;
    private int state;
    private int gid;
    private List<TypeBean> type;

    public int getId() { return id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getState() { return state; }
    public int getGid() { return gid; }
    public List<TypeBean> getType() { return type; }
    public void setType(List<TypeBean> type) { this.type = type; }

    /** 成员：user 为手机号，state 为 1 表示群主，self 为 1 表示是我自己 */
    public static class TypeBean {
        private int id;
        private String user;
        private String name;
        private int state;
        private int self;

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public String getUser() { return user; }
        public void setUser(String user) { this.user = user; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public int getState() { return state; }
        public int getSelf() { return self; }
    }
}
