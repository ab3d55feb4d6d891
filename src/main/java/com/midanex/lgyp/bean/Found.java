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
    private String content;
    private String addtime;
    private List<String> type;
    private List<String> imgs;
    private int agree_count;
    private int reply_count;
    private int reward_count;
    private int agree;  // 我是否已点赞
    private int follow; // 我是否已关注作者
    private int my;     // 是否是我的作品
    private int page;   // 所在的页（本地记录）
    private List<ReplyBean> reply;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getUid() { return uid; }
    public void setUid(int uid) { this.uid = uid; }
    public String getNick() { return nick; }
    public void setNick(String nick) { this.nick = nick; }
    public String getHead() { return head; }
    public void setHead(String head) { this.head = head; }
    public String getInfo() { return info; }
    public void setInfo(String info) { this.info = info; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getAddtime() { return addtime; }
    public void setAddtime(String addtime) { this.addtime = addtime; }
    public List<String> getType() { return type; }
    public void setType(List<String> type) { this.type = type; }
    public List<String> getImgs() { return imgs; }
    public void setImgs(List<String> imgs) { this.imgs = imgs; }
    public int getAgree_count() { return agree_count; }
    public void setAgree_count(int agree_count) { this.agree_count = agree_count; }
    public int getReply_count() { return reply_count; }
    public void setReply_count(int reply_count) { this.reply_count = reply_count; }
    public int getReward_count() { return reward_count; }
    public void setReward_count(int reward_count) { this.reward_count = reward_count; }
    public int getAgree() { return agree; }
    public void setAgree(int agree) { this.agree = agree; }
    public int getFollow() { return follow; }
    public void setFollow(int follow) { this.follow = follow; }
    public int getMy() { return my; }
    public void setMy(int my) { this.my = my; }
    public int getPage() { return page; }
    public void setPage(int page) { this.page = page; }
    public List<ReplyBean> getReply() { return reply; }
    public void setReply(List<ReplyBean> reply) { this.reply = reply; }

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
        public void setId(int id) { this.id = id; }
        public int getU_id() { return u_id; }
        public void setU_id(int u_id) { this.u_id = u_id; }
        public String getU_nick() { return u_nick; }
        public void setU_nick(String u_nick) { this.u_nick = u_nick; }
        public String getR_nick() { return r_nick; }
        public void setR_nick(String r_nick) { this.r_nick = r_nick; }
        public String getContent() { return content; }
        public void setContent(String content) { this.content = content; }
        public int getMy() { return my; }
        public void setMy(int my) { this.my = my; }
        public int getPage() { return page; }
        public void setPage(int page) { this.page = page; }
    }
}
