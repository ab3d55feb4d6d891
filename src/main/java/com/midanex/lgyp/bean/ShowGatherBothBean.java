package com.midanex.lgyp.bean;

import java.util.List;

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

    public static class DataBean {
        private int id;
        private int my;
        private int follow;
        private int agree;
        private int agree_count;
        private int reply_count;
        private int reward_count;
        private int page;
        private int uid;
        private String nick;
        private String head;
        private String info;
        private String addtime;
        private List<String> type;
        private List<String> imgs;
        private List<ReplyBean> reply;

        public int getId() {
            return id;
        }

        public int getMy() {
            return my;
        }

        public int getFollow() {
            return follow;
        }

        public int getAgree() {
            return agree;
        }

        public void setAgree(int agree) {
            this.agree = agree;
        }

        public int getAgree_count() {
            return agree_count;
        }

        public void setAgree_count(int agree_count) {
            this.agree_count = agree_count;
        }

        public int getReply_count() {
            return reply_count;
        }

        public int getReward_count() {
            return reward_count;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public String getNick() {
            return nick;
        }

        public String getInfo() {
            return info;
        }

        public String getAddtime() {
            return addtime;
        }

        public List<String> getType() {
            return type;
        }

        public List<String> getImgs() {
            return imgs;
        }

        public List<ReplyBean> getReply() {
            return reply;
        }

        public static class ReplyBean {
            private int id;
            private int u_id;
            private int my;
            private int page;
            private String u_nick;
            private String r_nick;
            private String content;

            public int getId() {
                return id;
            }

            public int getU_id() {
                return u_id;
            }

            public int getMy() {
                return my;
            }

            public void setMy(int my) {
                this.my = my;
            }

            public int getPage() {
                return page;
            }

            public void setPage(int page) {
                this.page = page;
            }

            public String getU_nick() {
                return u_nick;
            }

            public String getR_nick() {
                return r_nick;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
