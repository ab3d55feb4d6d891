/*
 * Serializable feed entry for one album post. It holds the author's identity, text, city, time,
 * type tags and image names, the three counters, the viewer flags agree, follow and my, and the
 * nested replies. Setters are limited to city, agree, agree_count, follow, my and page; every
 * other field is read-only. ReplyBean follows the same pattern, with content, my and page
 * writable.
 */
package com.midanex.lgyp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 首页/搜索的相册条目（get/amigo、get/index 返回的 data）
 */
public class Found implements Serializable {
    private int id;
    private int uid;
    private String nick;
    private String head;
    private String info;
    private String city;
    private String addtime;
    private List<String> type;
    private List<String> imgs;
    /**
     * Of the three counters, only agree_count has a setter; reply_count and reward_count stay as
     * loaded.
     */
    private int agree_count;
    private int reply_count;
    private int reward_count;
    private int agree;  // 我是否已点赞
    private int follow; // 我是否已关注作者
    private int my;     // 是否是我的作品
    private int page;   // 所在的页（本地记录）
    /**
     * A Found serializes together with this list, which is why ReplyBean implements Serializable
     * as well.
     */
    private List<ReplyBean> reply;

    public int getId() { return id; }
    public int getUid() { return uid; }
    public String getNick() { return nick; }
    public String getHead() { return head; }
    public String getInfo() { return info; }
    public void setCity(String city) { this.city = city; }
    public String getAddtime() { return addtime; }
    public List<String> getType() { return type; }
    public List<String> getImgs() { return imgs; }
    public int getAgree_count() { return agree_count; }
    public void setAgree_count(int agree_count) { this.agree_count = agree_count; }
    public int getReply_count() { return reply_count; }
    public int getReward_count() { return reward_count; }
    public int getAgree() { return agree; }
    public void setAgree(int agree) { this.agree = agree; }
    public int getFollow() { return follow; }
    public void setFollow(int follow) { this.follow = follow; }
    public int getMy() { return my; }
    public void setMy(int my) { this.my = my; }
    public int getPage() { return page; }
    public void setPage(int page) { this.page = page; }
    public List<ReplyBean> getReply() { return reply; }

    /**
     * 评论：u_nick 回复 r_nick
     */
    public static class ReplyBean implements Serializable {
        private int id;
        private int u_id;
        private String u_nick;
        private String r_nick;
        private String content;
        private int my;
        private int page;

        public int getId() { return id; }
        public int getU_id() { return u_id; }
        public String getU_nick() { return u_nick; }
        public String getR_nick() { return r_nick; }
        public String getContent() { return content; }
        public void setContent(String content) { this.content = content; }
        public int getMy() { return my; }
        public void setMy(int my) { this.my = my; }
        public int getPage() { return page; }
        public void setPage(int page) { this.page = page; }
    }
}
