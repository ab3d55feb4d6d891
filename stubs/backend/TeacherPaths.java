// Backend stand-in, teacher classes, students and cloud groups: classes and students, photo sends to a
// class or a student and their history, the teacher's school, groups (协会) and members and the group's photos.
// Tables: classes, students, student_photos, schools, cloud_groups, cloud_members, cloud_photos (users is shared).
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Backend.*;
import static backend.MainPaths.*;

class TeacherPaths {
    static String ok(String msg, Object... more) {
        Map<String, Object> m = map("result", 1, "msg", msg);
        m.putAll(map(more));
        return json(m);
    }

    static String no(String msg) { return json(map("result", 0, "msg", msg)); }

    static String blank(String s) { return s == null ? "" : s.trim(); }

    static void register() {
        // 班级：本人的班级，type 为学生
        on("teacher/getlist", (rq, st) -> {
            Map<String, Object> me = user(rq, st);
            if (me == null) return REFUSED;
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> c : st.where("classes", "user_id", id(me))) {
                List<Object> type = new ArrayList<>();
                for (Map<String, Object> s : st.where("students", "class_id", c.get("id")))
                    type.add(map("id", s.get("id"), "name", s.get("name"), "tel", s.get("tel")));
                out.add(map("id", c.get("id"), "name", c.get("name"), "type", type));
            }
            return json(map("result", 1, "data", out));
        });
        on("teacher/addclass", (rq, st) -> {
            Map<String, Object> me = user(rq, st);
            String name = blank(rq.p("name"));
            if (me == null) return REFUSED;
            if (name.isEmpty() || name.length() > 12) return no("班级名称1-12个字");
            return ok("添加成功", "id", st.add("classes", map("user_id", id(me), "name", name)).get("id"));
        });
        on("teacher/editclass", (rq, st) -> {
            Map<String, Object> c = myClass(rq, st, rq.p("id"));
            String name = blank(rq.p("name"));
            if (c == null) return no("班级不存在");
            if (name.isEmpty() || name.length() > 12) return no("班级名称1-12个字");
            c.put("name", name);
            return ok("修改成功");
        });
        on("teacher/delclass", (rq, st) -> {
            Map<String, Object> c = myClass(rq, st, rq.p("id"));
            if (c == null) return no("班级不存在");
            for (Map<String, Object> s : st.where("students", "class_id", c.get("id"))) st.remove("student_photos", "student_id", s.get("id"));
            st.remove("students", "class_id", c.get("id"));
            st.list("classes").remove(c);
            return ok("删除成功");
        });
        on("teacher/addstudent", (rq, st) -> {
            Map<String, Object> c = myClass(rq, st, rq.p("id"));
            String name = blank(rq.p("name")), tel = blank(rq.p("tel"));
            if (c == null) return no("班级不存在");
            if (name.isEmpty() || name.length() > 10) return no("学生名称1-10个字");
            if (!tel.matches("1\\d{10}")) return no("请输入正确的手机号");
            return ok("添加成功", "id", st.add("students", map("class_id", c.get("id"), "name", name, "tel", tel)).get("id"));
        });
        on("teacher/editstudent", (rq, st) -> {
            Map<String, Object> s = myStudent(rq, st, rq.p("id"));
            String name = blank(rq.p("name"));
            if (s == null) return no("学生不存在");
            if (name.isEmpty() || name.length() > 10) return no("学生名称1-10个字");
            s.put("name", name);
            return ok("修改成功");
        });
        on("teacher/delstudent", (rq, st) -> {
            Map<String, Object> s = myStudent(rq, st, rq.p("id"));
            if (s == null) return no("学生不存在");
            st.remove("student_photos", "student_id", s.get("id"));
            st.list("students").remove(s);
            return ok("删除成功");
        });
        // 传照片：全班（https）每个学生一张，或一个学生
        on("teacher/upclassX", (rq, st) -> {
            Map<String, Object> c = myClass(rq, st, rq.p("id"));
            String err = c == null ? "班级不存在" : check(rq);
            if (err != null) return no(err);
            List<Map<String, Object>> ss = st.where("students", "class_id", c.get("id"));
            if (ss.isEmpty()) return no("班级里还没有学生");
            for (Map<String, Object> s : ss) sent(rq, st, "student_photos", "student_id", s.get("id"), s.get("tel"), s.get("name"));
            return ok("上传成功");
        });
        on("teacher/addphotoX", (rq, st) -> {
            Map<String, Object> s = myStudent(rq, st, rq.p("id"));
            String err = s == null ? "学生不存在" : check(rq);
            if (err != null) return no(err);
            sent(rq, st, "student_photos", "student_id", s.get("id"), s.get("tel"), s.get("name"));
            return ok("上传成功");
        });
        on("teacher/history", (rq, st) -> myStudent(rq, st, rq.p("id")) == null ? no("学生不存在")
                : json(map("result", 1, "data", page(days(st.where("student_photos", "student_id", rq.p("id"))), num(rq.p("page"), 1)))));
        on("teacher/getimg", (rq, st) -> myStudent(rq, st, rq.p("id")) == null ? no("学生不存在")
                : json(map("result", 1, "data", page(photos(st.where("student_photos", "student_id", rq.p("id")), rq.p("time")), num(rq.p("page"), 1)))));
        on("teacher/school", (rq, st) -> {
            Map<String, Object> me = user(rq, st);
            if (me == null) return REFUSED;
            Map<String, Object> s = st.find("schools", "user_id", id(me));
            return json(map("result", 1, "data", s == null ? map("school", "", "zone", "", "tel", "")
                    : map("school", s.get("school"), "zone", s.get("zone"), "tel", s.get("tel"))));
        });
        on("teacher/upschool", (rq, st) -> {
            Map<String, Object> me = user(rq, st);
            String school = blank(rq.p("school")), zone = blank(rq.p("zone")), tel = blank(rq.p("tel"));
            if (me == null) return REFUSED;
            if (school.isEmpty() || zone.isEmpty() || tel.isEmpty()) return no("请填写完整的学校信息");
            if (!zone.matches("\\d{3,4}")) return no("地区号为3-4位数字");
            Map<String, Object> s = st.find("schools", "user_id", id(me));
            if (s == null) s = st.add("schools", map("user_id", id(me)));
            s.putAll(map("school", school, "zone", zone, "tel", tel));
            return ok("修改成功");
        });

        // 协会：我加入的协会（state 1 = 我是群主，gid = 我的成员 id），成员（state 1 = 群主，self 1 = 我）
        on("group/classgroup", (rq, st) -> {
            Map<String, Object> me = user(rq, st);
            if (me == null) return REFUSED;
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> m : st.where("cloud_members", "user", me.get("phone"))) {
                Map<String, Object> g = st.find("cloud_groups", "id", m.get("group_id"));
                if (g != null) out.add(map("id", g.get("id"), "name", g.get("name"), "state", same(g.get("user_id"), id(me)) ? 1 : 0, "gid", m.get("id")));
            }
            return json(map("result", 1, "data", out));
        });
        on("group/listgroup", (rq, st) -> {
            Map<String, Object> me = user(rq, st), g = st.find("cloud_groups", "id", rq.p("id"));
            if (me == null) return REFUSED;
            if (g == null) return no("协会不存在");
            Map<String, Object> owner = st.find("users", "id", g.get("user_id"));
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> m : st.where("cloud_members", "group_id", g.get("id")))
                out.add(map("id", m.get("id"), "user", m.get("user"), "name", m.get("name"),
                        "state", owner != null && same(m.get("user"), owner.get("phone")) ? 1 : 0, "self", same(m.get("user"), me.get("phone")) ? 1 : 0));
            return json(map("result", 1, "data", out));
        });
        on("group/addgroup", (rq, st) -> {
            Map<String, Object> me = user(rq, st);
            String name = blank(rq.p("name"));
            if (me == null) return REFUSED;
            if (name.length() < 3 || name.length() > 12) return no("协会名称3-12个字");
            Map<String, Object> g = st.add("cloud_groups", map("user_id", id(me), "name", name));
            st.add("cloud_members", map("group_id", g.get("id"), "user", me.get("phone"), "name", get(me, "nickname", me.get("phone"))));
            return ok("创建成功", "id", g.get("id"));
        });
        on("group/editgroup", (rq, st) -> {
            Map<String, Object> g = myGroup(rq, st, rq.p("id"));
            String name = blank(rq.p("name"));
            if (g == null) return no("只有群主可以修改协会");
            if (name.length() < 3 || name.length() > 12) return no("协会名称3-12个字");
            g.put("name", name);
            return ok("修改成功");
        });
        on("group/delgroup", (rq, st) -> {
            Map<String, Object> g = myGroup(rq, st, rq.p("id"));
            if (g == null) return no("只有群主可以解散协会");
            st.remove("cloud_members", "group_id", g.get("id"));
            st.remove("cloud_photos", "group_id", g.get("id"));
            st.list("cloud_groups").remove(g);
            return ok("解散成功");
        });
        on("group/addmember", (rq, st) -> {
            Map<String, Object> g = myGroup(rq, st, rq.p("id"));
            String mobile = blank(rq.p("mobile"));
            if (g == null) return no("只有群主可以添加成员");
            if (!mobile.matches("1\\d{10}")) return no("请输入正确的手机号");
            for (Map<String, Object> m : st.where("cloud_members", "group_id", g.get("id")))
                if (same(m.get("user"), mobile)) return no("该成员已在协会中");
            Map<String, Object> u = st.find("users", "phone", mobile);
            Object name = u == null ? mobile : get(u, "nickname", mobile);
            return ok("添加成功", "id", st.add("cloud_members", map("group_id", g.get("id"), "user", mobile, "name", name)).get("id"), "name", name);
        });
        on("group/editmember", (rq, st) -> {
            Map<String, Object> m = member(rq, st, rq.p("id"));
            String name = blank(rq.p("name"));
            if (m == null) return no("成员不存在");
            if (name.isEmpty() || name.length() > 10) return no("名称1-10个字");
            m.put("name", name);
            return ok("修改成功");
        });
        // 群主删除成员，或成员自己退出（群主不能退出，只能解散）
        on("group/delmember", (rq, st) -> {
            Map<String, Object> m = member(rq, st, rq.p("id")), g = m == null ? null : st.find("cloud_groups", "id", m.get("group_id"));
            Map<String, Object> owner = g == null ? null : st.find("users", "id", g.get("user_id"));
            if (m == null) return no("成员不存在");
            if (owner != null && same(m.get("user"), owner.get("phone"))) return no("群主不能退出，请解散协会");
            st.list("cloud_members").remove(m);
            return ok("删除成功");
        });
        on("group/photogroup", (rq, st) -> inGroup(rq, st, rq.p("id")) == null ? no("协会不存在")
                : json(map("result", 1, "data", page(days(st.where("cloud_photos", "group_id", rq.p("id"))), num(rq.p("page"), 1)))));
        on("group/photoinfo", (rq, st) -> inGroup(rq, st, rq.p("id")) == null ? no("协会不存在")
                : json(map("result", 1, "data", page(photos(st.where("cloud_photos", "group_id", rq.p("id")), rq.p("data")), num(rq.p("page"), 1)))));
    }

    static Map<String, Object> myClass(Request rq, Store st, String id) {
        Map<String, Object> me = user(rq, st), c = st.find("classes", "id", id);
        return me == null || c == null || !same(c.get("user_id"), id(me)) ? null : c;
    }

    static Map<String, Object> myStudent(Request rq, Store st, String id) {
        Map<String, Object> s = st.find("students", "id", id);
        return s == null || myClass(rq, st, String.valueOf(s.get("class_id"))) == null ? null : s;
    }

    static Map<String, Object> myGroup(Request rq, Store st, String id) {
        Map<String, Object> me = user(rq, st), g = st.find("cloud_groups", "id", id);
        return me == null || g == null || !same(g.get("user_id"), id(me)) ? null : g;
    }

    static Map<String, Object> inGroup(Request rq, Store st, String id) {
        Map<String, Object> me = user(rq, st), g = st.find("cloud_groups", "id", id);
        return me == null || g == null || mine(st.where("cloud_members", "group_id", id), "user", me.get("phone")) == null ? null : g;
    }

    // 群主可改/删任何成员，成员可改/删自己
    static Map<String, Object> member(Request rq, Store st, String id) {
        Map<String, Object> me = user(rq, st), m = st.find("cloud_members", "id", id);
        if (me == null || m == null) return null;
        return same(m.get("user"), me.get("phone")) || myGroup(rq, st, String.valueOf(m.get("group_id"))) != null ? m : null;
    }

    static String check(Request rq) {
        if (!rq.files.containsKey("img")) return "请选择照片";
        return dbl(rq.p("money")) >= 0 ? null : "请输入正确的金额";
    }

    static void sent(Request rq, Store st, String table, String key, Object to, Object user, Object nick) {
        st.add(table, map(key, to, "money", String.format("%.2f", dbl(rq.p("money"))), "img", "send" + st.nextId(table) + "_" + rq.filenames.get("img"),
                "time", AlbumPaths.now(), "user", user, "nick", nick));
    }

    // 按天汇总（新的在前）：time 为日期，count 为张数，img_200 为当天第一张
    static List<Object> days(List<Map<String, Object>> rows) {
        Map<String, Map<String, Object>> byDay = new LinkedHashMap<>();
        for (Map<String, Object> r : UploadPaths.newest(rows)) {
            String day = String.valueOf(r.get("time")).substring(0, 10);
            Map<String, Object> d = byDay.computeIfAbsent(day, k -> map("time", k, "count", 0, "img_200", r.get("img")));
            d.put("count", (int) d.get("count") + 1);
        }
        return new ArrayList<>(byDay.values());
    }

    static List<Object> photos(List<Map<String, Object>> rows, String day) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : rows)
            if (day != null && String.valueOf(r.get("time")).startsWith(day))
                out.add(map("user", r.get("user"), "nick", r.get("nick"), "money", r.get("money"),
                        "img", r.get("img"), "img_200", r.get("img"), "img_min", r.get("img")));
        return out;
    }
}
