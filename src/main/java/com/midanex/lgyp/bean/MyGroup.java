/*
 * A class with its students: id and name can be set on both the class and each TypeBean student,
 * and each student also has a settable tel.
 */
package com.midanex.lgyp.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 老师的班级（teacher/getlist 返回的 data），type 为班级里的学生
 */
public class MyGroup {
    private int id;
    private String name;
    /**
     * Starts as an empty list rather than null, so getType can be iterated or added to right after
     * construction.
     */
    private List<TypeBean> type = new ArrayList<>(); // 新加的班级还没有学生

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public List<TypeBean> getType() { return type; }

    public static class TypeBean {
        private int id;
        private String name;
        private String tel;

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getTel() { return tel; }
        public void setTel(String tel) { this.tel = tel; }
    }
}
