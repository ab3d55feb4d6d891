/*
 * Photo studio list response: a result code, the studios in data and the city names in city, all
 * read-only.
 */
package com.midanex.lgyp.bean;

import java.util.List;

/**
 * 相馆列表（store/index）：相馆和可选的城市
 */
public class PhotoShopBean {
    private int result;
    private List<DataBean> data;
    private List<String> city;

    public int getResult() { return result; }
    public List<DataBean> getData() { return data; }
    public List<String> getCity() { return city; }

    public static class DataBean {
        private int id;
        private String name;
        private String type;
        private String info;
        /**
         * Rating and distance arrive as strings, so sorting or comparing them as numbers needs
         * parsing first.
         */
        private String ping;  // 评分
        private String juli;  // 距离 km
        private String head;

        public int getId() { return id; }
        public String getName() { return name; }
        public String getType() { return type; }
        public String getInfo() { return info; }
        public String getPing() { return ping; }
        public String getJuli() { return juli; }
        public String getHead() { return head; }
    }
}
