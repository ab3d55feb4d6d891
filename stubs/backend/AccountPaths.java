// Backend stand-in (plain stand-in for the app's server), account paths: login, register, codes, passwords, phone,
// nickname, personal note, ID card and qualification (user/user is answered in MainPaths).
package backend;

import java.util.Map;
import java.util.Random;
import java.util.UUID;

import static backend.Backend.*;
import static backend.MainPaths.*;
import static backend.TeacherPaths.*;

class AccountPaths {
    static final Random RANDOM = new Random();
    static final String RELOGIN = json(map("result", 2, "msg", "请重新登录")); // “登录”，与 MainPaths.REFUSED 的“登陆”不同

    static void register() {
        // 图形验证码：码由客户端生成，这里画出它并记下（测试从 imgcodes 读取）
        on("logon/imgcode", (rq, st) -> {
            st.add("imgcodes", map("str", rq.p("str")));
            return TEXT_IMAGE + rq.p("str");
        });
        // 短信验证码：type 0 找回密码/换手机号，1 注册，2 实名认证
        on("logon/code", (rq, st) -> {
            String mobile = rq.p("mobile"), type = rq.p("type");
            if ("1".equals(type) && st.find("users", "phone", mobile) != null) return no("该手机号已注册");
            st.list("codes").removeIf(c -> mobile.equals(c.get("mobile")) && String.valueOf(type).equals(c.get("type")));
            st.add("codes", map("mobile", mobile, "type", type, "code", String.format("%06d", RANDOM.nextInt(1000000))));
            return ok("验证码已发送");
        });
        on("logon/login", (rq, st) -> {
            Map<String, Object> u = st.find("users", "phone", rq.p("mobile"));
            if (u == null || !String.valueOf(u.get("password")).equals(rq.p("pass"))) return no("手机号或密码错误");
            if (u.get("token") == null) u.put("token", "token-" + UUID.randomUUID());
            return json(map("result", 1, "msg", "登录成功", "token", u.get("token")));
        });
        on("logon/register", (rq, st) -> {
            String mobile = rq.p("mobile");
            if (st.find("users", "phone", mobile) != null) return no("该手机号已注册");
            if (!code(st, mobile, "1", rq.p("code"))) return no("验证码错误");
            st.add("users", map("phone", mobile, "password", rq.p("pass"), "token", null,
                    "nickname", "用户" + mobile.substring(mobile.length() - 4), "balance", "0.00", "info", "", "sex", "",
                    "head", "", "idcard", 0, "pho", 2, "teacher", 2, "pholv", "0"));
            return ok("注册成功");
        });
        on("logon/setpass", (rq, st) -> {
            Map<String, Object> u = st.find("users", "phone", rq.p("mobile"));
            if (u == null) return no("该手机号未注册");
            if (!code(st, rq.p("mobile"), "0", rq.p("code"))) return no("验证码错误");
            u.put("password", rq.p("pass"));
            return ok("密码修改成功");
        });
        // 换手机号：验证码发给了新手机号，由验证码找到新手机号
        on("logon/setuser", (rq, st) -> {
            Map<String, Object> u = user(rq, st);
            if (u == null) return RELOGIN;
            if (!String.valueOf(u.get("phone")).equals(rq.p("tel"))) return no("原手机号不正确");
            if (!String.valueOf(u.get("password")).equals(rq.p("pass"))) return no("密码错误");
            Map<String, Object> c = null;
            for (Map<String, Object> r : st.where("codes", "type", "0"))
                if (String.valueOf(r.get("code")).equals(rq.p("code")) && !rq.p("tel").equals(r.get("mobile"))) c = r;
            if (c == null) return no("验证码错误");
            if (st.find("users", "phone", c.get("mobile")) != null) return no("该手机号已注册");
            st.list("codes").remove(c);
            u.put("phone", c.get("mobile"));
            return ok("手机号修改成功");
        });
        on("user/setnick", (rq, st) -> set(st, rq, "nickname", rq.p("nick"), "昵称修改成功"));
        on("user/setinfo", (rq, st) -> set(st, rq, "info", rq.p("info"), "个人说明修改成功"));
        on("user/setpass", (rq, st) -> {
            Map<String, Object> u = user(rq, st);
            if (u == null) return RELOGIN;
            if (!String.valueOf(u.get("password")).equals(rq.p("pass"))) return no("原密码错误");
            u.put("password", rq.p("pass1"));
            return ok("密码修改成功");
        });
        on("user/setidcard", (rq, st) -> {
            Map<String, Object> u = user(rq, st);
            if (u == null) return RELOGIN;
            if (rq.p("idcard") == null || !rq.p("idcard").matches("\\d{15}|\\d{17}[\\dXx]")) return no("身份证号码不正确");
            if (!code(st, rq.p("mobile"), "2", rq.p("code"))) return no("验证码错误");
            u.put("idcard", 1);
            u.put("realname", rq.p("name"));
            u.put("idnum", rq.p("idcard"));
            return ok("实名认证成功");
        });
        // 资质认证：type 为 pho 或 teacher，提交后状态 3（审核中）
        on("user/qualify", (rq, st) -> {
            Map<String, Object> u = user(rq, st);
            if (u == null) return RELOGIN;
            if (!"1".equals(String.valueOf(u.get("idcard")))) return no("请先完成实名认证");
            if (rq.p("school") == null || rq.p("school").isEmpty()) return no("请输入所在学校或单位");
            u.put("teacher".equals(rq.p("type")) ? "teacher" : "pho", 3);
            u.put("school", rq.p("school"));
            return ok("已提交，请等待审核");
        });
    }

    // 验证码正确时用掉它
    static boolean code(Store st, String mobile, String type, String code) {
        for (Map<String, Object> c : st.where("codes", "mobile", mobile))
            if (type.equals(String.valueOf(c.get("type"))) && String.valueOf(c.get("code")).equals(code)) {
                st.list("codes").remove(c);
                return true;
            }
        return false;
    }

    static String set(Store st, Request rq, String field, String value, String ok) {
        Map<String, Object> u = user(rq, st);
        if (u == null) return RELOGIN;
        u.put(field, value);
        return ok(ok);
    }
}
