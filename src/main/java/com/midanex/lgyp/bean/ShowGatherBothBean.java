/*
 * Declares the user record (id, lv, nick, head) that ShowGatherBean.UserBean reuses. It also
 * declares a DataBean that adds nothing to Found, so it carries exactly Found's fields.
 */
package com.midanex.lgyp.bean;

public class ShowGatherBothBean {
    public static class UserBean {
        private int id;
        private int lv;
        private String nick;
        private String head;

        public int getId() {
            return id;
        }

        public int getLv() {
            return lv;
        }

        public String getNick() {
            return nick;
        }

        public String getHead() {
            return head;
        }
    }

    // 与 Found 的字段相同，评论 ReplyBean 即 Found.ReplyBean
    public static class DataBean extends Found {
    }
}
