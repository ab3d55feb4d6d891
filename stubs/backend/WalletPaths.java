// Backend stand-in, wallet, addresses and follows: banks and withdrawals, the trade record, the user's
// delivery addresses, whom the user follows. Tables: banks, trades, addresses (users and follows are shared).
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static backend.AlbumPaths.*;
import static backend.Backend.*;
import static backend.MainPaths.*;
import static backend.TeacherPaths.*;

/**
 * Registers handlers for banks, withdrawals, the trade record, delivery addresses and follows,
 * each returning REFUSED when user finds no caller. A withdrawal needs pho equal to 1, a known
 * bank, a card of 12 to 19 digits and a positive amount no larger than the balance; it subtracts
 * the amount from the balance, kept as a two-decimal string, and adds a trade row with a negative
 * amount. Addresses are checked against the caller by mine: the first one added becomes the
 * default (state 1), and address/set clears state on all of the caller's other addresses. Trades
 * and follows are listed newest first by putting each row at the front of the list.
 */
class WalletPaths {
    static void register() {
        on("my/bank", (rq, st) -> {
            Map<String, Object> me = user(rq, st);
            if (me == null) return REFUSED;
            List<Object> banks = new ArrayList<>();
            for (Map<String, Object> b : st.list("banks")) banks.add(map("id", b.get("id"), "name", b.get("name"), "tore", ""));
            Object name = me.get("realname") != null ? me.get("realname") : me.get("nickname");
            return json(map("result", 1, "msg", "", "name", name, "data", banks));
        });
        // 提现：金额以元计，不能超过余额；成功后扣余额、记一条交易
        on("my/take", (rq, st) -> {
            Map<String, Object> me = user(rq, st);
            if (me == null) return REFUSED;
            if (!"1".equals(String.valueOf(me.get("pho")))) return no("请先认证摄影师");
            Map<String, Object> bank = st.find("banks", "id", rq.p("bank"));
            if (bank == null) return no("请选择银行");
            String card = rq.p("card") == null ? "" : rq.p("card");
            if (!card.matches("\\d{12,19}")) return no("请输入正确银行卡号");
            double money = dbl(rq.p("money")), balance = dbl(me.get("balance"));
            if (!(money > 0)) return no("请输入正确金额");
            if (money > balance + 1e-9) return no("余额不足");
            me.put("balance", String.format(Locale.ROOT, "%.2f", balance - money));
            st.add("trades", map("user_id", me.get("id"), "title", "提现到" + bank.get("name") + "（尾号" + card.substring(card.length() - 4) + "）",
                    "money", String.format(Locale.ROOT, "-%.2f", money), "addtime", now()));
            return ok("提现申请已提交");
        });
        // 交易记录：新的在前，每页 10 条
        on("my/trade", (rq, st) -> {
            Map<String, Object> me = user(rq, st);
            if (me == null) return REFUSED;
            List<Object> all = new ArrayList<>();
            for (Map<String, Object> t : st.where("trades", "user_id", me.get("id")))
                all.add(0, map("id", t.get("id"), "title", t.get("title"), "money", t.get("money"), "addtime", t.get("addtime")));
            return json(map("result", 1, "msg", "", "data", page(all, num(rq.p("page"), 1))));
        });
        on("address/all", (rq, st) -> {
            Map<String, Object> me = user(rq, st);
            if (me == null) return REFUSED;
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> a : st.where("addresses", "user_id", me.get("id")))
                out.add(map("id", a.get("id"), "name", a.get("name"), "tel", a.get("tel"), "zone", a.get("zone"),
                        "address", a.get("address"), "state", a.get("state")));
            return json(map("result", 1, "msg", "", "data", out));
        });
        // 新增地址：第一条地址为默认地址
        on("address/add", (rq, st) -> {
            Map<String, Object> me = user(rq, st);
            if (me == null) return REFUSED;
            if (blank(rq, "name", "tel", "zone", "address")) return no("请填写完整的收货信息");
            st.add("addresses", map("user_id", me.get("id"), "name", rq.p("name"), "tel", rq.p("tel"), "zone", rq.p("zone"),
                    "address", rq.p("address"), "state", st.where("addresses", "user_id", me.get("id")).isEmpty() ? 1 : 0));
            return ok("添加成功");
        });
        on("address/edit", (rq, st) -> {
            Map<String, Object> me = user(rq, st);
            if (me == null) return REFUSED;
            if (blank(rq, "name", "tel", "zone", "address")) return no("请填写完整的收货信息");
            Map<String, Object> a = mine(st, me, rq.p("id"));
            if (a == null) return no("地址不存在");
            a.putAll(map("name", rq.p("name"), "tel", rq.p("tel"), "zone", rq.p("zone"), "address", rq.p("address")));
            return ok("修改成功");
        });
        on("address/del", (rq, st) -> {
            Map<String, Object> me = user(rq, st);
            if (me == null) return REFUSED;
            if (mine(st, me, rq.p("id")) == null) return no("地址不存在");
            st.remove("addresses", "id", rq.p("id"));
            return ok("删除成功");
        });
        on("address/set", (rq, st) -> {
            Map<String, Object> me = user(rq, st);
            if (me == null) return REFUSED;
            Map<String, Object> a = mine(st, me, rq.p("id"));
            if (a == null) return no("地址不存在");
            for (Map<String, Object> r : st.where("addresses", "user_id", me.get("id"))) r.put("state", 0);
            a.put("state", 1);
            return ok("已设为默认地址");
        });
        // 我的关注：新关注的在前，page/limit 分页
        on("my/follow_list", (rq, st) -> {
            Map<String, Object> me = user(rq, st);
            if (me == null) return REFUSED;
            List<Object> all = new ArrayList<>();
            for (Map<String, Object> f : st.where("follows", "user_id", me.get("id"))) {
                Map<String, Object> u = st.find("users", "id", f.get("follow_id"));
                if (u != null) all.add(0, map("uid", u.get("id"), "nick", nick(st, u.get("id")),
                        "info", info(st, u.get("id")), "head", head(st, u.get("id"))));
            }
            return json(map("result", 1, "msg", "", "data", AlbumPaths.page(rq, all)));
        });
    }

    static Map<String, Object> mine(Store st, Map<String, Object> me, String id) {
        Map<String, Object> a = st.find("addresses", "id", id);
        return a != null && same(a.get("user_id"), me.get("id")) ? a : null;
    }

    static boolean blank(Request rq, String... names) {
        for (String n : names) if (rq.p(n) == null || rq.p(n).trim().isEmpty()) return true;
        return false;
    }
}
