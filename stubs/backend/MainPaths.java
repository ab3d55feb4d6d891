// Backend stand-in, the main screen's paths: home feed, search, banner, notices, messages, red packets,
// likes, follows, studios, the user's summary and QR code; the three pay paths answer unpaid.
// Tables: albums, agrees, follows, replies, banners, notices, claims, messages, stores, versions (users is shared).
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import static backend.AlbumPaths.*;
import static backend.Backend.*;

class MainPaths {
    static final String[] TYPES = {"全部", "人物", "风景", "儿童", "婚纱", "写真", "纪实", "怀旧", "古典"};
    static final String REFUSED = json(map("result", 2, "msg", "请重新登陆"));

    static void register() {
        on("login/android", (rq, st) -> {
            Map<String, Object> v = st.list("versions").get(0);
            return json(map("result", 1, "app", map("value", v.get("value")), "address", map("value", v.get("address"))));
        });
        on("get/banner", (rq, st) -> json(map("result", 1, "msg", "", "data", st.list("banners"))));
        on("get/msglist", (rq, st) -> json(map("result", 1, "msg", "", "data", st.list("notices"))));
        on("get/msg", (rq, st) -> json(map("result", 1, "msg", "", "data", st.find("notices", "id", rq.p("id")))));
        on("scrollBannerMsgApp", (rq, st) -> {
            Map<String, Object> n = st.find("notices", "id", rq.p("id"));
            return n == null ? "<html><body>消息不存在</body></html>" : "<html><body><h3>" + n.get("title") + "</h3>" + n.get("content") + "</body></html>";
        });
        on("photoShow02", (rq, st) -> {
            Map<String, Object> a = st.find("albums", "id", rq.p("id"));
            if (a == null) return "<html><body>作品不存在</body></html>";
            StringBuilder b = new StringBuilder("<html><body><p>" + a.get("info") + "</p>");
            for (Object img : (List<?>) a.get("imgs")) b.append("<img src=\"http://www.photoapp.example/uploads/").append(img).append("\"/>");
            return b.append("</body></html>").toString();
        });
        // 首页：全部作品，按页（每页10条），点赞/关注/是否我的 按 token 的用户
        on("get/amigo", (rq, st) -> {
            Map<String, Object> me = user(rq, st);
            int page = num(rq.p("page"), 1);
            return json(map("result", 1, "uid", me == null ? 0 : id(me), "page", page, "data", page(albums(st, me, null, null, null), page)));
        });
        // 搜索/逛一逛：type 是分类标签的序号，keywords 查作者、说明和标签；id 取一个作品
        on("get/index", (rq, st) -> {
            int type = num(rq.p("type"), 0);
            return json(map("result", 1, "data", page(albums(st, user(rq, st), type > 0 && type < TYPES.length ? TYPES[type] : null,
                    rq.p("keywords"), rq.p("id")), num(rq.p("page"), 1))));
        });
        on("my/agree", (rq, st) -> {
            Map<String, Object> me = user(rq, st);
            if (me == null) return REFUSED;
            Map<String, Object> a = mine(st.where("agrees", "album_id", rq.p("id")), "user_id", id(me));
            if (a != null) {
                st.list("agrees").remove(a);
                return json(map("result", 1, "msg", "已取消点赞"));
            }
            st.add("agrees", map("user_id", id(me), "album_id", num(rq.p("id"), 0)));
            return json(map("result", 1, "msg", "点赞成功"));
        });
        on("my/follow", (rq, st) -> {
            Map<String, Object> me = user(rq, st);
            if (me == null) return REFUSED;
            if (st.find("users", "id", rq.p("id")) == null) return json(map("result", 0, "msg", "用户不存在"));
            Map<String, Object> f = mine(st.where("follows", "follow_id", rq.p("id")), "user_id", id(me));
            if (f != null) {
                st.list("follows").remove(f);
                return json(map("result", 1, "msg", "已取消关注"));
            }
            st.add("follows", map("user_id", id(me), "follow_id", num(rq.p("id"), 0)));
            return json(map("result", 1, "msg", "关注成功"));
        });
        on("pho/del", (rq, st) -> {
            Map<String, Object> me = user(rq, st);
            if (me == null) return REFUSED;
            Map<String, Object> a = st.find("albums", "id", rq.p("id"));
            if (a == null || !same(a.get("user_id"), id(me)))
                return json(map("result", 0, "msg", "只能删除自己的作品"));
            st.remove("albums", "id", rq.p("id"));
            st.remove("replies", "album_id", rq.p("id"));
            st.remove("agrees", "album_id", rq.p("id"));
            return json(map("result", 1, "msg", "删除成功"));
        });
        // 删除评论：评论人或作品的作者
        on("get/reply_del", (rq, st) -> {
            Map<String, Object> me = user(rq, st);
            if (me == null) return REFUSED;
            Map<String, Object> r = st.find("replies", "id", rq.p("id"));
            Map<String, Object> a = r == null ? null : st.find("albums", "id", r.get("album_id"));
            if (r == null || !(same(r.get("user_id"), id(me)) || a != null && same(a.get("user_id"), id(me))))
                return json(map("result", 0, "msg", "不能删除这条评论"));
            st.remove("replies", "id", rq.p("id"));
            return json(map("result", 1, "msg", "删除成功"));
        });
        on("user/read", (rq, st) -> {
            Map<String, Object> me = user(rq, st);
            if (me == null) return json(map("result", 0, "msg", "未登录"));
            int n = 0;
            for (Map<String, Object> m : st.where("messages", "user_id", id(me))) if (same(m.get("state"), 0)) n++;
            return json(map("result", 1, "count", n));
        });
        on("user/msg", (rq, st) -> {
            Map<String, Object> me = user(rq, st);
            if (me == null) return REFUSED;
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> m : st.where("messages", "user_id", id(me)))
                out.add(0, map("id", m.get("id"), "title", m.get("title"), "addtime", m.get("addtime"), "state", m.get("state")));
            return json(map("result", 1, "data", page(out, num(rq.p("page"), 1))));
        });
        on("user/all", (rq, st) -> {
            Map<String, Object> me = user(rq, st);
            if (me == null) return REFUSED;
            for (Map<String, Object> m : st.where("messages", "user_id", id(me))) m.put("state", 1);
            return json(map("result", 1, "msg", "已全部阅读"));
        });
        on("user/info", (rq, st) -> {
            Map<String, Object> me = user(rq, st);
            if (me == null) return REFUSED;
            Map<String, Object> m = mine(st.where("messages", "id", rq.p("id")), "user_id", id(me));
            if (m == null) return json(map("result", 0, "msg", "消息不存在"));
            m.put("state", 1);
            return json(map("result", 1, "data", m));
        });
        // 用户信息：money 以分为单位
        on("user/user", (rq, st) -> {
            Map<String, Object> u = user(rq, st);
            if (u == null) return REFUSED;
            return json(map("result", 1, "data", map("id", id(u), "nick", nick(st, id(u)),
                    "info", info(st, id(u)), "head", head(st, id(u)), "sex", get(u, "sex", "0"),
                    "mobile", get(u, "phone", ""), "money", cents(u), "idcard", get(u, "idcard", 0),
                    "teacher", get(u, "teacher", 0), "pho", get(u, "pho", 0), "pholv", String.valueOf(get(u, "pholv", "0")))));
        });
        on("user/qrcode", (rq, st) -> {
            Map<String, Object> u = user(rq, st);
            return u == null ? REFUSED : json(map("result", 1, "share", "qrcode" + id(u) + ".png"));
        });
        // 红包消息：等待后可领一次，领到的钱记入余额
        on("earn/look", (rq, st) -> {
            Map<String, Object> n = st.find("notices", "id", rq.p("id"));
            if (user(rq, st) == null) return json(map("result", 0, "msg", "请先登录"));
            if (n == null || !same(n.get("state"), 1)) return json(map("result", 0, "msg", "红包不存在"));
            return json(map("result", 1, "msg", "", "data", map("content", n.get("content"), "msg", n.get("tip"), "wait", n.get("wait"))));
        });
        on("earn/claim", (rq, st) -> {
            Map<String, Object> me = user(rq, st);
            Map<String, Object> n = st.find("notices", "id", rq.p("id"));
            if (me == null) return json(map("result", 0, "msg", "请先登录"));
            if (n == null || !same(n.get("state"), 1)) return json(map("result", 0, "msg", "红包不存在"));
            if (mine(st.where("claims", "notice_id", n.get("id")), "user_id", id(me)) != null)
                return json(map("result", 0, "msg", "您已经领过这个红包了"));
            st.add("claims", map("user_id", id(me), "notice_id", n.get("id")));
            me.put("balance", String.format(Locale.ROOT, "%.2f", (cents(me) + Math.round(dbl(n.get("money")) * 100)) / 100.0));
            return json(map("result", 1, "msg", "领取成功", "money", String.valueOf(n.get("money"))));
        });
        // 相馆：城市、名称筛选，按距离(juli)或评分(ping)排序
        on("store/index", (rq, st) -> {
            double lat = dbl(rq.p("lat")), lng = dbl(rq.p("long"));
            String city = rq.p("city") == null ? "" : rq.p("city"), key = rq.p("key") == null ? "" : rq.p("key");
            List<Map<String, Object>> rows = new ArrayList<>();
            TreeSet<String> cities = new TreeSet<>();
            for (Map<String, Object> s : st.list("stores")) {
                cities.add(String.valueOf(s.get("city")));
                if ((city.isEmpty() || city.equals(s.get("city"))) && String.valueOf(s.get("name")).contains(key)) {
                    double km = km(lat, lng, dbl(s.get("lat")), dbl(s.get("lng")));
                    rows.add(map("id", s.get("id"), "name", s.get("name"), "type", s.get("type"), "info", s.get("info"),
                            "ping", String.valueOf(s.get("ping")), "juli", String.format(Locale.ROOT, "%.1f", km), "head", s.get("head"), "km", km));
                }
            }
            boolean ping = "ping".equals(rq.p("order"));
            rows.sort((a, b) -> ping ? Double.compare(dbl(b.get("ping")), dbl(a.get("ping"))) : Double.compare((double) a.get("km"), (double) b.get("km")));
            for (Map<String, Object> r : rows) r.remove("km");
            return json(map("result", 1, "data", page(new ArrayList<Object>(rows), num(rq.p("page"), 1)), "city", cities));
        });
        // 支付：这里的支付都未完成
        for (String pay : new String[]{"yepay/pay", "alpay/pay", "wxpay/pay"}) on(pay, (rq, st) -> json(map("result", 0, "msg", "支付未完成")));
    }

    /** The user whose token the request carries, or null. */
    static Map<String, Object> user(Request rq, Store st) {
        String t = rq.p("token");
        return t == null || t.isEmpty() ? null : st.find("users", "token", t);
    }

    // 作品列表（新的在前），每条带作者、计数和我对它的点赞/关注
    static List<Object> albums(Store st, Map<String, Object> me, String type, String keywords, String id) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> a : st.list("albums")) {
            if (id != null && !same(a.get("id"), id) || same(a.get("folder"), 1)) continue; // 个人相册夹不在作品列表里
            List<?> types = (List<?>) a.get("type");
            Map<String, Object> u = st.find("users", "id", a.get("user_id"));
            String nick = nick(st, a.get("user_id"));
            if (type != null && !types.contains(type)) continue;
            if (keywords != null && !keywords.isEmpty() && !(nick + a.get("info") + types).contains(keywords)) continue;
            List<Object> reply = new ArrayList<>();
            for (Map<String, Object> r : st.where("replies", "album_id", a.get("id")))
                reply.add(map("id", r.get("id"), "u_id", r.get("user_id"), "u_nick", nick(st, r.get("user_id")),
                        "r_nick", nick(st, r.get("to_id")), "content", r.get("content")));
            Object mid = me == null ? -1 : id(me);
            out.add(0, map("id", a.get("id"), "uid", a.get("user_id"), "nick", nick, "head", u == null ? "" : head(st, id(u)),
                    "info", a.get("info"), "addtime", a.get("addtime"), "type", types, "imgs", a.get("imgs"),
                    "agree_count", st.where("agrees", "album_id", a.get("id")).size(), "reply_count", reply.size(),
                    "reward_count", st.where("rewards", "album_id", a.get("id")).size(),
                    "agree", mine(st.where("agrees", "album_id", a.get("id")), "user_id", mid) == null ? 0 : 1,
                    "follow", mine(st.where("follows", "follow_id", a.get("user_id")), "user_id", mid) == null ? 0 : 1,
                    "my", same(a.get("user_id"), mid) ? 1 : 0, "reply", reply));
        }
        return out;
    }

    static List<Object> page(List<Object> all, int page) {
        int from = Math.max(0, (page - 1) * 10);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + 10)));
    }

    static Map<String, Object> mine(List<Map<String, Object>> rows, String key, Object value) {
        for (Map<String, Object> r : rows) if (same(r.get(key), value)) return r;
        return null;
    }

    static boolean same(Object a, Object b) {
        return a != null && b != null && (String.valueOf(a).equals(String.valueOf(b)) || dbl(a) == dbl(b) && !Double.isNaN(dbl(a)));
    }

    static Object get(Map<String, Object> row, String key, Object dflt) {
        Object v = row.get(key);
        return v == null ? dflt : v;
    }

    static long id(Map<String, Object> row) { return (long) dbl(row.get("id")); }

    static long cents(Map<String, Object> u) { return Math.round(dbl(get(u, "balance", 0)) * 100); }

    static int num(String s, int dflt) {
        try { return Integer.parseInt(s.trim()); } catch (Exception e) { return dflt; }
    }

    static double dbl(Object o) {
        try { return Double.parseDouble(String.valueOf(o)); } catch (Exception e) { return Double.NaN; }
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        if (Double.isNaN(lat1 + lng1 + lat2 + lng2)) return 0;
        double r = Math.PI / 180, a = Math.pow(Math.sin((lat2 - lat1) * r / 2), 2)
                + Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.pow(Math.sin((lng2 - lng1) * r / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }
}
