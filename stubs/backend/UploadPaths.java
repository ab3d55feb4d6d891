// Backend stand-in (plain stand-in for the app's server), upload paths: my albums (create, rename, delete,
// photos by day, a photo uploaded or deleted), photos received from teachers, photographers and cloud groups, a
// photographer's sends to a phone and their history, prices, publishing a work photo by photo, sends to a group.
// Own tables: pho_sends (photographer -> phone), pho_fees (a photographer's prices in cents). Shared: albums, photos
// (one row per picture of albums.imgs, made when first listed), student_photos, cloud_photos, users.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Backend.*;
import static backend.MainPaths.*;
import static backend.TeacherPaths.*;

/**
 * Registers request handlers for the caller's albums, received photos, a photographer's sends,
 * prices and history, publishing a work photo by photo, and uploads to a group, all read from and
 * written to the shared Store. Most handlers first resolve the caller with user and return REFUSED
 * when there is none; album handlers go through myAlbum, which gives null unless the album belongs
 * to the caller. An album's picture names live in its imgs list, and albumPhotos adds a photos row
 * for any name that lacks one, so rows appear the first time an album is listed. newest sorts rows
 * by comparing their time strings in reverse, and my/photo groups them by the first ten characters
 * of that string as the day. Received photos are shaped by detail, which gives state 1 to free
 * photos and state 0 to priced ones, with money as a string of cents.
 */
class UploadPaths {
    static void register() {
        // 我的相册：新建、改名、删除；照片按天（新的在前），每页10天
        on("my/newfile", (rq, st) -> {
            Map<String, Object> me = user(rq, st);
            String file = blank(rq.p("file"));
            if (me == null) return REFUSED;
            if (file.isEmpty() || file.length() > 12) return no("相册名称1-12个字");
            if (mine(st.where("albums", "user_id", id(me)), "title", file) != null) return no("相册名称已存在");
            st.add("albums", map("user_id", id(me), "title", file, "info", "", "type", new ArrayList<>(), "imgs", new ArrayList<>(),
                    "addtime", AlbumPaths.now(), "folder", 1));
            return ok("创建成功");
        });
        on("my/editfile", (rq, st) -> {
            Map<String, Object> a = myAlbum(rq, st, rq.p("id"));
            String file = blank(rq.p("file"));
            if (a == null) return no("相册不存在");
            if (file.isEmpty() || file.length() > 12) return no("相册名称1-12个字");
            Map<String, Object> dup = mine(st.where("albums", "user_id", a.get("user_id")), "title", file);
            if (dup != null && dup != a) return no("相册名称已存在");
            a.put("title", file);
            return ok("修改成功");
        });
        on("my/delfile", (rq, st) -> {
            Map<String, Object> a = myAlbum(rq, st, rq.p("id"));
            if (a == null) return no("相册不存在");
            st.remove("photos", "album_id", a.get("id"));
            st.list("albums").remove(a);
            return ok("删除成功");
        });
        on("my/photo", (rq, st) -> {
            Map<String, Object> a = myAlbum(rq, st, rq.p("id"));
            if (user(rq, st) == null) return json(map("result", 2, "msg", "请重新登陆", "file", ""));
            if (a == null) return json(map("result", 0, "msg", "相册不存在", "file", ""));
            Map<String, Map<String, Object>> byDay = new LinkedHashMap<>();
            for (Map<String, Object> p : newest(albumPhotos(st, a)))
                list(byDay.computeIfAbsent(String.valueOf(p.get("time")).substring(0, 10), k -> map("time", k, "data", new ArrayList<>())))
                        .add(map("id", p.get("id"), "img", p.get("img"), "img_min", p.get("img_min"), "img_200", p.get("img_200")));
            return json(map("result", 1, "file", a.get("title"), "data", page(new ArrayList<Object>(byDay.values()), num(rq.p("page"), 1))));
        });
        on("my/upphoto", (rq, st) -> {
            Map<String, Object> a = myAlbum(rq, st, rq.p("id"));
            if (a == null) return no("相册不存在");
            if (!rq.files.containsKey("img")) return no("请选择照片");
            String name = "my" + st.nextId("photos") + "_" + rq.filenames.get("img");
            list(a).add(name);
            if (a.get("img") == null) a.put("img", name);
            st.add("photos", map("album_id", a.get("id"), "img_200", name, "img_min", name, "img", "big/" + name, "money", 0, "time", AlbumPaths.now()));
            return ok("上传成功");
        });
        on("my/delphoto", (rq, st) -> {
            Map<String, Object> p = st.find("photos", "id", rq.p("id"));
            Map<String, Object> a = p == null ? null : myAlbum(rq, st, String.valueOf(p.get("album_id")));
            if (a == null) return no("照片不存在");
            List<Object> imgs = list(a);
            imgs.remove(p.get("img_200"));
            if (same(a.get("img"), p.get("img_200"))) a.put("img", imgs.isEmpty() ? null : imgs.get(0));
            st.list("photos").remove(p);
            return ok("删除成功");
        });

        // 收到的照片：老师传送、摄影师传送、云拍群（不含自己发的），列表按天，time 取当天的照片；付款一律未完成，收费照片 state 0
        on("my/teacherlist", (rq, st) -> received(rq, st, "teacher", null));
        on("my/teacherphoto", (rq, st) -> received(rq, st, "teacher", rq.p("time")));
        on("my/pholist", (rq, st) -> received(rq, st, "pho", null));
        on("my/phophoto", (rq, st) -> received(rq, st, "pho", rq.p("time")));
        on("my/grouplist", (rq, st) -> received(rq, st, "group", null));
        on("my/groupphoto", (rq, st) -> received(rq, st, "group", rq.p("time")));

        // 摄影师传送：价格（分）、号码是否注册、传送一张、按号码的历史、一个号码的照片、传过的号码
        on("pho/fee", (rq, st) -> {
            Map<String, Object> me = user(rq, st);
            if (me == null) return REFUSED;
            Map<String, Object> f = st.find("pho_fees", "user_id", id(me));
            return json(map("result", 1, "fee", f == null ? 10000 : f.get("fee"), "money", f == null ? 500 : f.get("money"), "cash", f == null ? 300 : f.get("cash")));
        });
        on("pho/reg", (rq, st) -> st.find("users", "phone", blank(rq.p("tel"))) == null ? no("该号码还未注册，对方注册后才能接收照片") : ok(""));
        on("pho/upimgsX", (rq, st) -> {
            Map<String, Object> me = user(rq, st), to = st.find("users", "phone", blank(rq.p("tel")));
            if (me == null) return REFUSED;
            if (!same(me.get("pho"), 1)) return no("请先通过摄影师认证");
            if (to == null) return no("该号码还未注册，对方注册后才能接收照片");
            String err = check(rq);
            if (err != null) return no(err);
            st.add("pho_sends", map("user_id", id(me), "tel", to.get("phone"), "nick", get(to, "nickname", to.get("phone")),
                    "money", String.format("%.2f", dbl(rq.p("money"))), "img", "pho" + st.nextId("pho_sends") + "_" + rq.filenames.get("img"), "time", AlbumPaths.now()));
            return ok("传送成功");
        });
        on("pho/history", (rq, st) -> {
            Map<String, Object> me = user(rq, st);
            if (me == null) return REFUSED;
            Map<String, Map<String, Object>> byTel = new LinkedHashMap<>();
            for (Map<String, Object> s : newest(st.where("pho_sends", "user_id", id(me)))) {
                Map<String, Object> h = byTel.computeIfAbsent(String.valueOf(s.get("tel")),
                        k -> map("user", k, "nick", s.get("nick"), "count", 0, "time", s.get("time"), "img_200", s.get("img")));
                h.put("count", (int) h.get("count") + 1);
            }
            List<Object> all = new ArrayList<>(byTel.values());
            return json(map("result", 1, "count", all.size(), "data", page(all, num(rq.p("page"), 1))));
        });
        on("pho/history_img", (rq, st) -> {
            Map<String, Object> me = user(rq, st);
            if (me == null) return REFUSED;
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> s : newest(st.where("pho_sends", "user_id", id(me))))
                if (same(s.get("tel"), rq.p("tel"))) out.add(map("money", Math.round(dbl(s.get("money")) * 100), "img_200", s.get("img"), "img_min", s.get("img")));
            return json(map("result", 1, "data", page(out, num(rq.p("page"), 1))));
        });
        on("pho/history_tel", (rq, st) -> {
            Map<String, Object> me = user(rq, st);
            if (me == null) return REFUSED;
            Map<String, Object> tels = new LinkedHashMap<>();
            for (Map<String, Object> s : newest(st.where("pho_sends", "user_id", id(me))))
                if (String.valueOf(s.get("tel")).startsWith(blank(rq.p("tel")))) tels.putIfAbsent(String.valueOf(s.get("tel")), map("user", s.get("tel"), "nick", s.get("nick")));
            return json(map("result", 1, "data", tels.values()));
        });

        // 发布作品：逐张上传，num 为 0 时新建作品，之后带回作品 id；type[] 为分类序号 "1,3"
        on("pho/cloudX", (rq, st) -> {
            Map<String, Object> me = user(rq, st);
            String info = blank(rq.p("info")), prov = blank(rq.p("prov"));
            if (me == null) return REFUSED;
            if (!same(me.get("pho"), 1)) return no("请先通过摄影师认证");
            List<Object> types = new ArrayList<>();
            for (String t : blank(rq.p("type[]")).split(",")) {
                int i = num(t, 0);
                if (i > 0 && i < TYPES.length && !types.contains(TYPES[i])) types.add(TYPES[i]);
            }
            if (info.length() < 10 || info.length() > 50) return no("作品说明10-50字");
            if (prov.isEmpty() || "请选择".equals(prov)) return no("请选择发布地区");
            if (types.isEmpty() || types.size() > 3) return no("作品类型1-3个");
            if (!(dbl(rq.p("fee")) >= 0 && dbl(rq.p("money")) >= 0)) return no("请输入正确的价格");
            if (!rq.files.containsKey("img")) return no("请选择照片");
            Map<String, Object> a = null;
            if (num(rq.p("num"), 0) != 0) {
                a = st.find("albums", "id", rq.p("num"));
                if (a == null || !same(a.get("user_id"), id(me))) return no("作品不存在");
            }
            String name = "work" + st.nextId("photos") + "_" + rq.filenames.get("img");
            if (a == null) a = st.add("albums", map("user_id", id(me), "title", info.substring(0, Math.min(10, info.length())), "img", name,
                    "info", info, "type", types, "imgs", new ArrayList<>(), "addtime", AlbumPaths.now(),
                    "prov", prov, "city", blank(rq.p("city")), "fee", Math.round(dbl(rq.p("fee")) * 100)));
            list(a).add(name);
            st.add("photos", map("album_id", a.get("id"), "img_200", name, "img_min", name, "img", "big/" + name,
                    "money", Math.round(dbl(rq.p("money")) * 100), "time", AlbumPaths.now()));
            return json(map("result", 1, "msg", "发布成功", "num", a.get("id")));
        });
        // 传照片到云拍群（协会成员）
        on("group/upgroup", (rq, st) -> {
            Map<String, Object> me = user(rq, st), g = inGroup(rq, st, rq.p("id"));
            if (me == null) return REFUSED;
            String err = g == null ? "协会不存在" : check(rq);
            if (err != null) return no(err);
            sent(rq, st, "cloud_photos", "group_id", g.get("id"), me.get("phone"), get(me, "nickname", me.get("phone")));
            return ok("上传成功");
        });
    }

    static Map<String, Object> myAlbum(Request rq, Store st, String id) {
        Map<String, Object> me = user(rq, st), a = st.find("albums", "id", id);
        return me == null || a == null || !same(a.get("user_id"), id(me)) ? null : a;
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Map<String, Object> m) { return (List<Object>) m.get(m.containsKey("imgs") ? "imgs" : "data"); }

    // 相册每张图片在 photos 里的一行（没有就补上，时间取相册的）
    static List<Map<String, Object>> albumPhotos(Store st, Map<String, Object> a) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object name : list(a)) {
            Map<String, Object> p = mine(st.where("photos", "album_id", a.get("id")), "img_200", name);
            if (p == null) p = st.add("photos", map("album_id", a.get("id"), "img_200", name, "img_min", name, "img", "big/" + name, "money", 0));
            p.putIfAbsent("time", a.get("addtime"));
            out.add(p);
        }
        return out;
    }

    static List<Map<String, Object>> newest(List<Map<String, Object>> rows) {
        rows.sort((x, y) -> String.valueOf(y.get("time")).compareTo(String.valueOf(x.get("time"))));
        return rows;
    }

    // 收到的照片，每条为 TRdetail 的样子；day 为空时按天汇总
    static String received(Request rq, Store st, String from, String day) {
        Map<String, Object> me = user(rq, st);
        if (me == null) return REFUSED;
        List<Map<String, Object>> rows = new ArrayList<>();
        if (from.equals("teacher")) {
            for (Map<String, Object> s : st.where("students", "tel", me.get("phone"))) {
                Map<String, Object> c = st.find("classes", "id", s.get("class_id")), t = c == null ? null : st.find("users", "id", c.get("user_id"));
                for (Map<String, Object> p : st.where("student_photos", "student_id", s.get("id")))
                    rows.add(detail(p, "name", t == null ? "" : get(t, "nickname", ""), "tel", t == null ? "" : t.get("phone")));
            }
        } else if (from.equals("pho")) {
            for (Map<String, Object> p : st.where("pho_sends", "tel", me.get("phone"))) {
                Map<String, Object> u = st.find("users", "id", p.get("user_id"));
                rows.add(detail(p, "name", u == null ? "" : get(u, "nickname", ""), "tel", u == null ? "" : u.get("phone")));
            }
        } else {
            for (Map<String, Object> m : st.where("cloud_members", "user", me.get("phone")))
                for (Map<String, Object> p : st.where("cloud_photos", "group_id", m.get("group_id")))
                    if (!same(p.get("user"), me.get("phone"))) rows.add(detail(p, "nick", p.get("nick"), "user", p.get("user")));
        }
        List<Object> out = new ArrayList<>();
        if (day == null) out = days(rows);
        else for (Map<String, Object> r : rows) if (String.valueOf(r.get("time")).startsWith(day)) out.add(r);
        return json(map("result", 1, "msg", "", "data", AlbumPaths.page(rq, out)));
    }

    static Map<String, Object> detail(Map<String, Object> p, Object... who) {
        Map<String, Object> r = map("id", p.get("id"), "state", dbl(p.get("money")) == 0 ? 1 : 0, "money", String.valueOf(Math.round(dbl(p.get("money")) * 100)),
                "img", "big/" + p.get("img"), "img_200", p.get("img"), "img_min", p.get("img"), "time", p.get("time"));
        r.putAll(map(who));
        return r;
    }
}
