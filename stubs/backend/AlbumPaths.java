// Backend stand-in (plain stand-in for the app's server): album paths: a photographer's gather page,
// an album's pictures, comments, who liked and rewarded, reports. Likes, follows, album and comment deletes and the
// pay paths (unpaid) are MainPaths'. Own tables: photos (price and full-size name of a picture of albums.imgs),
// rewards, reports.
package backend;

import java.text.SimpleDateFormat;
import java.util.*;

import static backend.Backend.*;
import static backend.MainPaths.*;
import static backend.TeacherPaths.*;

class AlbumPaths {
    static void register() {
        on("pho/amigo", AlbumPaths::gather);
        on("pho/lists", AlbumPaths::gather);
        // 作品的图片：收费且未付款的图片不给原图名 img（付款一律未完成）
        on("get/photos", (rq, st) -> {
            Map<String, Object> a = st.find("albums", "id", rq.p("id")), v = user(rq, st);
            if (a == null) return no("作品不存在");
            List<Object> out = new ArrayList<>();
            for (Object name : (List<?>) a.get("imgs")) {
                Map<String, Object> p = null;
                for (Map<String, Object> r : st.where("photos", "album_id", a.get("id"))) if (String.valueOf(name).equals(r.get("img_200"))) p = r;
                int money = p == null ? 0 : i(p.get("money"));
                boolean free = money == 0 || v != null && same(v.get("id"), a.get("user_id"));
                out.add(map("id", p == null ? 0 : p.get("id"), "img_min", p == null ? name : p.get("img_min"), "money", money,
                        "img", !free ? "" : p == null ? "big/" + name : p.get("img")));
            }
            return json(map("result", 1, "data", out));
        });
        // 评论，pid 为所回复的评论
        on("get/reply", (rq, st) -> {
            Map<String, Object> v = user(rq, st), a = st.find("albums", "id", rq.p("id"));
            String msg = rq.p("msg") == null ? "" : rq.p("msg").trim();
            if (v == null) return no("请先登录");
            if (a == null) return no("作品不存在");
            if (msg.isEmpty()) return no("评论内容不能为空");
            Map<String, Object> to = st.find("replies", "id", rq.p("pid"));
            st.add("replies", map("album_id", a.get("id"), "user_id", v.get("id"), "to_id", to == null ? 0 : to.get("user_id"), "content", msg, "addtime", now()));
            return ok(to == null ? "评论成功" : "回复成功");
        });
        on("get/reply_list", (rq, st) -> {
            List<Object> out = new ArrayList<>();
            List<Map<String, Object>> all = st.where("replies", "album_id", rq.p("id"));
            for (Map<String, Object> r : page(rq, all))
                out.add(map("id", r.get("id"), "u_id", r.get("user_id"), "u_nick", nick(st, r.get("user_id")),
                        "r_nick", nick(st, r.get("to_id")), "content", r.get("content"), "addtime", r.get("addtime")));
            return json(map("result", 1, "count", all.size(), "data", out));
        });
        on("my/agree_list", (rq, st) -> people(rq, st, "agrees"));
        on("pho/reward", (rq, st) -> people(rq, st, "rewards"));
        on("pho/report", (rq, st) -> {
            Map<String, Object> v = user(rq, st);
            String msg = rq.p("msg") == null ? "" : rq.p("msg").trim();
            if (v == null) return no("请先登录");
            if (msg.isEmpty()) return no("举报原因不能为空");
            st.add("reports", map("target_id", rq.p("id"), "user_id", v.get("id"), "content", msg, "addtime", now()));
            return ok("举报成功，我们会尽快处理");
        });
    }

    // 摄影师主页：pho/amigo 与 pho/lists，id 为摄影师的用户 id；作品同首页（MainPaths）的样子，另带 photos
    @SuppressWarnings("unchecked")
    static String gather(Request rq, Store st) {
        Map<String, Object> u = st.find("users", "id", rq.p("id")), v = user(rq, st);
        if (u == null) return no("用户不存在");
        List<Object> mine = new ArrayList<>();
        for (Object o : MainPaths.albums(st, v, null, null, null)) {
            Map<String, Object> a = (Map<String, Object>) o;
            if (!same(a.get("uid"), u.get("id"))) continue;
            List<Object> photos = new ArrayList<>();
            for (Object name : (List<?>) a.get("imgs")) photos.add(map("img_200", name));
            a.put("photos", photos);
            mine.add(a);
        }
        Map<String, Object> user = map("id", u.get("id"), "nick", nick(st, u.get("id")), "head", head(st, u.get("id")),
                "info", u.getOrDefault("info", ""), "user", u.get("phone"), "fee", i(u.get("fee")), "lv", i(u.get("pholv")));
        return json(map("result", 1, "uid", v == null ? 0 : v.get("id"), "user", user, "data", page(rq, mine)));
    }

    // 点赞成员 / 打赏详情
    static String people(Request rq, Store st, String table) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : page(rq, st.where(table, "album_id", rq.p("id")))) {
            Object u = r.get("user_id");
            out.add(map("nick", nick(st, u), "head", head(st, u), "info", info(st, u), "money", r.getOrDefault("money", 0)));
        }
        return json(map("result", 1, "data", out));
    }

    static String info(Store st, Object uid) {
        Map<String, Object> u = st.find("users", "id", uid);
        return u == null || u.get("info") == null ? "" : String.valueOf(u.get("info"));
    }

    static String nick(Store st, Object uid) {
        Map<String, Object> u = st.find("users", "id", uid);
        return u == null ? "" : String.valueOf(u.get("nickname"));
    }

    static String head(Store st, Object uid) {
        Map<String, Object> u = st.find("users", "id", uid);
        return u != null && u.get("head") != null ? String.valueOf(u.get("head")) : "head" + uid + ".png";
    }

    static <T> List<T> page(Request rq, List<T> all) {
        int p = Math.max(1, i(rq.p("page"))), n = rq.p("limit") == null ? 10 : Math.max(1, i(rq.p("limit")));
        return all.subList(Math.min(all.size(), (p - 1) * n), Math.min(all.size(), p * n));
    }

    static int i(Object o) {
        try { return (int) Double.parseDouble(String.valueOf(o)); } catch (NumberFormatException e) { return 0; }
    }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }
}
