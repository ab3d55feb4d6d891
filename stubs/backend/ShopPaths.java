// Backend stand-in (plain stand-in for the app's server), shop paths: a studio's page, goods, standards and reviews,
// the cart, orders from the cart or a package, photos picked for printing, my albums, order states and evaluations.
// Tables: shop_stores (details beside the shared "stores"), shop_goods, shop_talks, shop_carts (an order's items are
// cart rows whose "order" is set), shop_orders, shop_imgs (photos picked for a cart row), shop_eval_imgs.
// Money is in cents except where the screen shows the text as it comes (store goods list, goods details).
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.AlbumPaths.*;
import static backend.Backend.*;
import static backend.MainPaths.*;
import static backend.TeacherPaths.*;

class ShopPaths {
    static void register() {
        on("store/store", (rq, st) -> {
            Map<String, Object> s = st.find("stores", "id", rq.p("id")), d = st.find("shop_stores", "store", rq.p("id"));
            if (s == null || d == null) return no("店铺不存在");
            return json(map("result", 1, "msg", "", "data", map("name", s.get("name"), "img", s.get("head"), "info", s.get("info"),
                    "address", d.get("address"), "tel", d.get("tel"), "miaoshu", d.get("miaoshu"), "wuliu", d.get("wuliu"),
                    "fuwu", d.get("fuwu"), "lat", s.get("lat"), "long", s.get("lng"), "imgs", d.get("imgs"))));
        });
        on("store/goods", (rq, st) -> {
            List<Map<String, Object>> all = st.where("shop_goods", "store", rq.p("id"));
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> g : AlbumPaths.page(rq, all)) {
                int[] mm = range(g);
                data.add(map("id", g.get("id"), "title", g.get("title"), "img_200", g.get("img_200"), "money", yuan(mm[0]),
                        "fee", yuan(i(g.get("fee"))), "line", g.get("line"), "num", g.get("sold")));
            }
            return json(map("result", 1, "msg", "", "count", all.size(), "data", data));
        });
        on("store/good", (rq, st) -> {
            Map<String, Object> g = st.find("shop_goods", "id", rq.p("id"));
            if (g == null) return no("商品不存在");
            Map<String, Object> s = st.find("stores", "id", g.get("store")), d = st.find("shop_stores", "store", g.get("store"));
            int[] mm = range(g);
            return json(map("result", 1, "msg", "", "data", map("title", g.get("title"), "name", s.get("name"), "content", g.get("content"),
                    "img_200", g.get("img_200"), "imgs", g.get("imgs"), "money_min", yuan(mm[0]), "money_max", yuan(mm[1]),
                    "fee_min", yuan(i(g.get("fee"))), "tel", d.get("tel"), "address", d.get("address"), "time", g.get("time"),
                    "rule", g.get("rule"), "line", g.get("line"), "num", mm[2])));
        });
        // 规格：attr 为各级规格名，spces 逐级嵌套；叶子带价格、库存，fee 为本店满额免邮线，express 为邮费
        on("store/spce", (rq, st) -> {
            Map<String, Object> g = st.find("shop_goods", "id", rq.p("id"));
            if (g == null) return no("商品不存在");
            Map<String, Object> d = st.find("shop_stores", "store", g.get("store"));
            return json(map("result", 1, "msg", "", "attr", g.get("attr"), "data", map("money", g.get("money"), "num", g.get("num"),
                    "fee", d.get("free"), "express", d.get("express"), "spces", spces(g.get("spces"), d))));
        });
        // 评论：store 必有，id（商品）可选；新的在前
        on("store/talk", (rq, st) -> {
            List<Map<String, Object>> all = new ArrayList<>();
            for (Map<String, Object> t : st.where("shop_talks", "store", rq.p("store")))
                if (rq.p("id") == null || String.valueOf(t.get("goods")).equals(rq.p("id"))) all.add(0, t);
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> t : AlbumPaths.page(rq, all))
                data.add(map("id", t.get("id"), "head", t.get("head"), "nick", t.get("nick"), "date", t.get("date"), "info", t.get("info"),
                        "ping", t.get("ping"), "you", t.get("you"), "wu", t.get("wu"), "isClick", "", "img_200", t.get("imgs"), "img_min", t.get("imgs")));
            return json(map("result", 1, "msg", "", "count", all.size(), "data", data));
        });
        on("store/ping", (rq, st) -> {
            Map<String, Object> t = st.find("shop_talks", "id", rq.p("id"));
            String k = rq.p("ping");
            if (t == null || !("you".equals(k) || "wu".equals(k))) return no("评论不存在");
            t.put(k, i(t.get(k)) + 1);
            return ok("感谢您的反馈");
        });
        on("store/addcart", (rq, st) -> {
            Map<String, Object> u = user(rq, st);
            if (u == null) return REFUSED;
            Map<String, Object> g = st.find("shop_goods", "id", rq.p("id"));
            Object[] leaf = g == null ? null : leaf(g, rq);
            if (leaf == null) return no("请选择规格");
            int num = i(rq.p("num"));
            if (num < 1 || num > i(((Map<?, ?>) leaf[0]).get("num"))) return no("库存不足");
            Map<String, Object> c = null;
            for (Map<String, Object> r : st.where("shop_carts", "user", u.get("id")))
                if (i(r.get("order")) == 0 && i(r.get("state")) == 1 && String.valueOf(r.get("goods")).equals(rq.p("id")) && r.get("spce").equals(leaf[1])) c = r;
            if (c == null) c = st.add("shop_carts", cart(u, g, leaf, 0, 0));
            else num += i(c.get("num"));
            c.put("num", num);
            return json(map("result", 1, "msg", "加入购物车成功", "id", String.valueOf(c.get("id"))));
        });
        on("store/mycart", (rq, st) -> {
            Map<String, Object> u = user(rq, st);
            if (u == null) return REFUSED;
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> r : st.where("shop_carts", "user", u.get("id"))) if (i(r.get("order")) == 0) rows.add(r);
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> grp : AlbumPaths.page(rq, groups(st, rows, null))) data.add(grp);
            return json(map("result", 1, "msg", "", "data", data));
        });
        // 改数量；num 为 0 时删除
        on("store/editcart", (rq, st) -> {
            Map<String, Object> u = user(rq, st);
            if (u == null) return REFUSED;
            Map<String, Object> c = st.find("shop_carts", "id", rq.p("id"));
            if (c == null || !same(u.get("id"), c.get("user")) || i(c.get("order")) != 0) return no("购物车里没有这件商品");
            int num = i(rq.p("num"));
            if (num <= 0) {
                st.remove("shop_carts", "id", c.get("id"));
                return ok("删除成功");
            }
            c.put("num", num);
            return ok("修改成功");
        });
        // 待下单的购物车商品（id 为逗号分隔的购物车 id）
        on("store/neetpay", (rq, st) -> {
            Map<String, Object> u = user(rq, st);
            if (u == null) return REFUSED;
            List<Map<String, Object>> rows = pending(st, u, rq.p("id"));
            if (rows.isEmpty()) return no("没有待下单的商品");
            return json(map("result", 1, "msg", "", "data", groups(st, rows, null)));
        });
        // 一个订单（id 为订单 id）
        on("store/waitorder", (rq, st) -> {
            Map<String, Object> u = user(rq, st);
            if (u == null) return REFUSED;
            Map<String, Object> o = mine(st.where("shop_orders", "id", rq.p("id")), "user", u.get("id"));
            if (o == null) return no("订单不存在");
            return json(map("result", 1, "msg", "", "data", groups(st, st.where("shop_carts", "order", o.get("id")), o)));
        });
        on("store/createorder", (rq, st) -> {
            Map<String, Object> u = user(rq, st);
            if (u == null) return REFUSED;
            Map<String, Object> a = WalletPaths.mine(st, u, rq.p("addressid"));
            if (a == null) return no("请选择地址");
            List<Map<String, Object>> rows = pending(st, u, rq.p("id"));
            if (rows.isEmpty()) return no("没有待下单的商品");
            Map<String, Object> o = order(st, u, rows, 1);
            o.putAll(map("link", a.get("name"), "tel", a.get("tel"), "address", String.valueOf(a.get("zone")) + a.get("address")));
            return json(map("result", 1, "msg", "下单成功", "order", String.valueOf(o.get("id"))));
        });
        // 套餐立即购买：直接下单
        on("store/create", (rq, st) -> {
            Map<String, Object> u = user(rq, st);
            if (u == null) return REFUSED;
            Map<String, Object> g = st.find("shop_goods", "id", rq.p("id"));
            Object[] leaf = g == null ? null : leaf(g, rq);
            if (leaf == null) return no("请选择规格");
            int num = i(rq.p("num"));
            if (num < 1 || num > i(((Map<?, ?>) leaf[0]).get("num"))) return no("库存不足");
            List<Map<String, Object>> rows = new ArrayList<>();
            rows.add(st.add("shop_carts", cart(u, g, leaf, num, -1)));
            Map<String, Object> o = order(st, u, rows, i(g.get("line")));
            return json(map("result", 1, "msg", "下单成功", "order", String.valueOf(o.get("id"))));
        });
        // 订单商品已选的冲印照片
        on("store/upimgs", (rq, st) -> {
            if (user(rq, st) == null) return REFUSED;
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> i : st.where("shop_imgs", "cart", rq.p("id"))) data.add(map("id", i.get("id"), "img_200", i.get("img")));
            return json(map("result", 1, "msg", "", "data", data));
        });
        on("store/upimg", (rq, st) -> {
            Map<String, Object> u = user(rq, st);
            if (u == null) return REFUSED;
            Map<String, Object> c = st.find("shop_carts", "id", rq.p("cart"));
            if (c == null || rq.files.get("img") == null) return no("上传失败");
            if (st.where("shop_imgs", "cart", c.get("id")).size() >= i(c.get("upimg")) * i(c.get("num"))) return no("照片数量已达到上限");
            st.add("shop_imgs", map("cart", c.get("id"), "img", "print_" + rq.filenames.get("img")));
            return ok("上传成功");
        });
        on("store/delimg", (rq, st) -> {
            if (user(rq, st) == null) return REFUSED;
            return st.remove("shop_imgs", "id", rq.p("id")) == 0 ? no("照片不存在") : ok("删除成功");
        });
        // 从我的相册选照片：ids[相册id]=照片id,照片id（照片 id 为相册里的第几张）
        on("store/selimg", (rq, st) -> {
            Map<String, Object> u = user(rq, st);
            if (u == null) return REFUSED;
            Map<String, Object> c = st.find("shop_carts", "id", rq.p("cart"));
            if (c == null) return no("订单商品不存在");
            int n = 0;
            for (Map.Entry<String, String> e : rq.params.entrySet()) {
                if (!e.getKey().matches("ids\\[\\d+]")) continue;
                Map<String, Object> a = st.find("albums", "id", e.getKey().replaceAll("\\D", ""));
                if (a == null || !same(a.get("user_id"), u.get("id"))) continue;
                List<?> imgs = (List<?>) a.get("imgs");
                for (String p : e.getValue().split(",")) {
                    int i = i(p) - 1;
                    if (i >= 0 && i < imgs.size()) { st.add("shop_imgs", map("cart", c.get("id"), "img", imgs.get(i))); n++; }
                }
            }
            return n == 0 ? no("请选择图片") : ok("选择成功");
        });
        on("my/album", (rq, st) -> {
            Map<String, Object> u = user(rq, st);
            if (u == null) return REFUSED;
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> a : st.where("albums", "user_id", u.get("id")))
                data.add(map("id", a.get("id"), "file", a.get("title"), "img", a.get("img"), "count", ((List<?>) a.get("imgs")).size()));
            return json(map("result", 1, "msg", "", "data", data));
        });
        on("my/photos", (rq, st) -> {
            Map<String, Object> u = user(rq, st);
            if (u == null) return REFUSED;
            Map<String, Object> a = st.find("albums", "id", rq.p("id"));
            List<Map<String, Object>> all = new ArrayList<>();
            if (a != null && same(a.get("user_id"), u.get("id"))) {
                List<?> imgs = (List<?>) a.get("imgs");
                for (int i = 0; i < imgs.size(); i++) all.add(map("id", i + 1, "img_200", imgs.get(i)));
            }
            return json(map("result", 1, "msg", "", "data", AlbumPaths.page(rq, all)));
        });
        // 我的订单：state 为 "类别"+"状态"（1 商品 2 套餐；状态空为全部）；count 为该类别各状态的订单数
        on("order/all", (rq, st) -> {
            Map<String, Object> u = user(rq, st);
            if (u == null) return REFUSED;
            String s = rq.p("state") == null ? "1" : rq.p("state");
            boolean goods = s.startsWith("1");
            int[] c = new int[5];
            List<Map<String, Object>> all = new ArrayList<>();
            for (Map<String, Object> o : st.where("shop_orders", "user", u.get("id"))) {
                int state = i(o.get("state"));
                if ((i(o.get("type")) == 1) != goods || state < 1 || state > 4) continue;
                c[0]++;
                c[state]++;
                if (s.length() == 1 || s.substring(1).equals(String.valueOf(state))) all.add(0, o);
            }
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> o : AlbumPaths.page(rq, all)) {
                List<Object> product = new ArrayList<>();
                for (Map<String, Object> r : st.where("shop_carts", "order", o.get("id"))) {
                    Map<String, Object> g = st.find("shop_goods", "id", r.get("goods"));
                    product.add(map("id", g.get("id"), "name", g.get("title"), "attr", r.get("spce"), "img_200", g.get("img_200"),
                            "money", r.get("money"), "fee", g.get("fee"), "num", r.get("num")));
                }
                data.add(map("id", o.get("id"), "pid", o.get("store"), "state", o.get("state"), "type", o.get("type"), "name", o.get("name"),
                        "company", o.get("company"), "express", o.get("express"), "money", o.get("money"), "fee", o.get("fee"),
                        "count", o.get("count"), "product", product));
            }
            return json(map("result", 1, "msg", "", "count", map("c0", c[0], "c1", c[1], "c2", c[2], "c3", c[3], "c4", c[4]), "data", data));
        });
        // 改订单状态：0 取消（待付款时），4 确认收货/结束（待收货时），5 删除（待评价时）
        on("order/editstate", (rq, st) -> {
            Map<String, Object> u = user(rq, st);
            if (u == null) return REFUSED;
            Map<String, Object> o = mine(st.where("shop_orders", "id", rq.p("id")), "user", u.get("id"));
            if (o == null) return no("订单不存在");
            String to = String.valueOf(rq.p("state")), msg = "0".equals(to) ? "取消订单成功" : "4".equals(to) ? "确认收货成功" : "删除订单成功";
            int from = "0".equals(to) ? 1 : "4".equals(to) ? 3 : "5".equals(to) ? 4 : -1;
            if (i(o.get("state")) != from) return no("订单当前状态不能这样操作");
            o.put("state", i(to));
            return ok(msg);
        });
        // 评价：每件商品记一条评论（评分取描述分），带上之前传的图片；订单变为已评价（6）
        on("order/editinfo", (rq, st) -> {
            Map<String, Object> u = user(rq, st);
            if (u == null) return REFUSED;
            Map<String, Object> o = mine(st.where("shop_orders", "id", rq.p("id")), "user", u.get("id"));
            if (o == null) return no("订单不存在");
            if (i(o.get("state")) != 4) return no("该订单不能评价");
            if (rq.p("info") == null || rq.p("info").trim().isEmpty()) return no("请填写评论信息");
            List<Object> imgs = new ArrayList<>();
            for (Map<String, Object> i : st.where("shop_eval_imgs", "order", o.get("id"))) imgs.add(i.get("img"));
            st.remove("shop_eval_imgs", "order", o.get("id"));
            for (Map<String, Object> r : st.where("shop_carts", "order", o.get("id")))
                st.add("shop_talks", map("store", o.get("store"), "goods", r.get("goods"), "user", u.get("id"), "nick", nick(st, u.get("id")),
                        "head", head(st, u.get("id")), "info", rq.p("info"),
                        "ping", String.valueOf(Math.round(Double.parseDouble(rq.p("miaoshu")))), "you", 0, "wu", 0,
                        "date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()), "imgs", imgs,
                        "wuliu", rq.p("wuliu"), "fuwu", rq.p("fuwu")));
            o.put("state", 6);
            return ok("评价成功");
        });
        // 评价图片：文件字段名由 img 参数给出
        on("order/editup", (rq, st) -> {
            Map<String, Object> u = user(rq, st);
            if (u == null) return REFUSED;
            Map<String, Object> o = mine(st.where("shop_orders", "id", rq.p("id")), "user", u.get("id"));
            String f = rq.p("img");
            if (o == null || f == null || rq.files.get(f) == null) return no("上传失败");
            st.add("shop_eval_imgs", map("order", o.get("id"), "img", "eval_" + rq.filenames.get(f)));
            return ok("上传成功");
        });
        // 分享出去的网页
        on("photoShop", (rq, st) -> page("店铺", st.find("stores", "id", rq.p("id"))));
        on("photoShopGoods", (rq, st) -> page("商品", st.find("shop_goods", "id", rq.p("id"))));
        on("photoShopTaocan", (rq, st) -> page("套餐", st.find("shop_goods", "id", rq.p("id"))));
    }

    static String yuan(int cents) { return String.format("%.2f", cents / 100.0); }

    static String page(String kind, Map<String, Object> r) {
        return "<html><body><h1>" + kind + "：" + (r == null ? "不存在" : r.containsKey("title") ? r.get("title") : r.get("name")) + "</h1></body></html>";
    }

    // 价格区间与总库存：{最低价, 最高价, 库存}
    static int[] range(Map<String, Object> g) {
        int[] r = {Integer.MAX_VALUE, 0, 0};
        List<Map<String, Object>> leaves = new ArrayList<>();
        leaves((List<?>) g.get("spces"), leaves);
        if (leaves.isEmpty()) leaves.add(g);
        for (Map<String, Object> l : leaves) {
            r[0] = Math.min(r[0], i(l.get("money")));
            r[1] = Math.max(r[1], i(l.get("money")));
            r[2] += i(l.get("num"));
        }
        return r;
    }

    @SuppressWarnings("unchecked")
    static void leaves(List<?> spces, List<Map<String, Object>> out) {
        if (spces == null) return;
        for (Object o : spces) {
            Map<String, Object> s = (Map<String, Object>) o;
            if (s.get("spces") == null || ((List<?>) s.get("spces")).isEmpty()) out.add(s);
            else leaves((List<?>) s.get("spces"), out);
        }
    }

    @SuppressWarnings("unchecked")
    static List<Object> spces(Object level, Map<String, Object> d) {
        List<Object> out = new ArrayList<>();
        if (level == null) return out;
        for (Object o : (List<?>) level) {
            Map<String, Object> s = (Map<String, Object>) o;
            out.add(map("spceName", s.get("spceName"), "spceVal", s.get("spceVal"), "money", i(s.get("money")), "num", i(s.get("num")),
                    "fee", d.get("free"), "express", d.get("express"), "spces", spces(s.get("spces"), d)));
        }
        return out;
    }

    // 按 spce1..3 的规格值找到叶子：{叶子, 规格文字}；没有规格的商品叶子就是商品本身
    @SuppressWarnings("unchecked")
    static Object[] leaf(Map<String, Object> g, Request rq) {
        List<?> attr = (List<?>) g.get("attr"), level = (List<?>) g.get("spces");
        if (attr == null || attr.isEmpty()) return new Object[]{g, ""};
        Map<String, Object> node = null;
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < attr.size(); i++) {
            node = null;
            for (Object o : level) if (String.valueOf(((Map<?, ?>) o).get("spceVal")).equals(rq.p("spce" + (i + 1)))) node = (Map<String, Object>) o;
            if (node == null) return null;
            text.append(attr.get(i)).append(':').append(node.get("spceName")).append(';');
            level = (List<?>) node.get("spces");
        }
        return new Object[]{node, text.toString()};
    }

    // 待下单的购物车行：本人的、未下单、有效的（ids 为逗号分隔的购物车 id）
    static List<Map<String, Object>> pending(Store st, Map<String, Object> u, String ids) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String id : String.valueOf(ids).split(",")) {
            Map<String, Object> c = st.find("shop_carts", "id", id);
            if (c != null && same(u.get("id"), c.get("user")) && i(c.get("order")) == 0 && i(c.get("state")) == 1) rows.add(c);
        }
        return rows;
    }

    static Map<String, Object> cart(Map<String, Object> u, Map<String, Object> g, Object[] leaf, int num, int order) {
        return map("user", u.get("id"), "goods", g.get("id"), "store", g.get("store"), "spce", leaf[1], "num", num,
                "money", i(((Map<?, ?>) leaf[0]).get("money")), "state", 1, "order", order, "upimg", i(g.get("upimg")));
    }

    // 由购物车行建订单：合计含邮费（不到免邮线时）
    static Map<String, Object> order(Store st, Map<String, Object> u, List<Map<String, Object>> rows, int type) {
        Map<String, Object> d = st.find("shop_stores", "store", rows.get(0).get("store"));
        int sum = 0, count = 0;
        for (Map<String, Object> r : rows) {
            sum += i(r.get("money")) * i(r.get("num"));
            count += i(r.get("num"));
        }
        int fee = type == 1 && sum <= i(d.get("free")) ? i(d.get("express")) : 0;
        Map<String, Object> o = st.add("shop_orders", map("user", u.get("id"), "store", rows.get(0).get("store"),
                "name", st.find("stores", "id", rows.get(0).get("store")).get("name"), "state", 1, "type", type, "money", sum + fee,
                "fee", fee, "count", count, "company", "", "express", "", "link", "", "tel", "", "address", ""));
        for (Map<String, Object> r : rows) r.put("order", o.get("id"));
        return o;
    }

    // 购物车行按店铺分组；给出订单时带上它的收货信息与金额
    static List<Map<String, Object>> groups(Store st, List<Map<String, Object>> rows, Map<String, Object> o) {
        Map<Object, Map<String, Object>> by = new LinkedHashMap<>();
        for (Map<String, Object> r : rows) {
            Object sid = r.get("store");
            Map<String, Object> grp = by.get(String.valueOf(sid));
            if (grp == null) {
                Map<String, Object> d = st.find("shop_stores", "store", sid);
                grp = map("pid", sid, "name", st.find("stores", "id", sid).get("name"), "express", d.get("express"), "free", d.get("free"),
                        "link", o == null ? "" : o.get("link"), "tel", o == null ? "" : o.get("tel"),
                        "address", o == null ? "" : o.get("address"), "money", o == null ? 0 : o.get("money"), "goods", new ArrayList<>());
                by.put(String.valueOf(sid), grp);
            }
            Map<String, Object> g = st.find("shop_goods", "id", r.get("goods"));
            @SuppressWarnings("unchecked") List<Object> goods = (List<Object>) grp.get("goods");
            goods.add(map("id", r.get("id"), "product", g.get("id"), "title", g.get("title"), "spce", r.get("spce"),
                    "img_200", g.get("img_200"), "money", r.get("money"), "fee", g.get("fee"), "num", r.get("num"),
                    "state", r.get("state"), "upimg", r.get("upimg"), "c_img", st.where("shop_imgs", "cart", r.get("id")).size()));
        }
        return new ArrayList<>(by.values());
    }
}
