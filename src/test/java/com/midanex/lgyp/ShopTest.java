/*
 * Drives the shop screens under Robolectric against the in-process Backend. Each test logs in by
 * writing a token, opens activities through the Screens helpers, clicks views, and pumps the main
 * looper until the expected text appears. It then checks both what the screen shows and what the
 * Backend store records hold. After every test, each request that carried a token or password must
 * have used TLS. The tall w400dp-h2400dp screen lets lists lay out more rows as real child views,
 * which row() can then find.
 */
package com.midanex.lgyp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.hhl.library.FlowTagLayout;
import com.midanex.lgyp.activity.*;
import com.midanex.lgyp.alipay.AliPayUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import backend.Backend;
import me.iwf.photopicker.PhotoPicker;

import static com.midanex.lgyp.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The shop — studio, goods and standards, cart, orders with photos to print, payments, order states, reviews. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class ShopTest {
    @Before
    public void setUp() {
        // Each test looks up fixed ids afterwards, such as cart row 1, order 1001 and review 5, so
        // it relies on the store holding the same rows at the start of every test.
        Backend.start();
        Backend.reset();
        // Every test starts as the parent account; refusedWithoutLoginOrWithUnknownToken later
        // switches to an empty token and to an unknown one.
        login("token-parent");
    }

    /**
     * A test whose own checks pass still fails here if any request with a token or password went
     * out in clear.
     */
    @After
    public void noSecretInClear() { assertNoSecretInClear(); }

    /**
     * Tests write "…".equals(toast()) with the literal first, so a pump check stays false, and
     * does not throw, before any toast has appeared.
     */
    private static String toast() { return ShadowToast.getTextOfLatestToast(); }

    /** The innermost list row whose texts hold the text. */
    private static View row(View root, String text) {
        // Searches children before the view itself, so the deepest match wins; for a list nested
        // in a list row, the inner list's row is returned.
        if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
            View r = row(((ViewGroup) root).getChildAt(i), text);
            if (r != null) return r;
        }
        // A view counts as a row only when its parent is an AdapterView or RecyclerView, and it
        // matches when any visible text under it contains the text. When nothing matches the
        // result is null, so a chained findViewById throws; inside pump that just means not yet.
        return root.getParent() instanceof android.widget.AdapterView || root.getParent() instanceof android.support.v7.widget.RecyclerView
                ? (texts(root).contains(text) ? root : null) : null;
    }

    private static void pickTag(FlowTagLayout l, String text) {
        // Tags are the layout's direct children; the first whose texts contain the text is
        // clicked, so a longer label containing it would match too.
        for (int i = 0; i < l.getChildCount(); i++) if (texts(l.getChildAt(i)).contains(text)) { l.getChildAt(i).performClick(); return; }
        fail("no tag " + text);
    }

    /**
     * The id is an Object because tests pass both plain ints and ids read back from intents or
     * other records.
     */
    private static Map<String, Object> rec(String table, Object id) { return Backend.store.find(table, "id", id); }

    /**
     * Reads through Number so int and long fields compare alike; a missing record or key throws,
     * which pump treats as not yet.
     */
    private static long num(String table, Object id, String key) { return ((Number) rec(table, id).get(key)).longValue(); }

    /** Opens the cart, which loads in initView and again in onResume, and waits for both. */
    private static ShopCarActivity cart() throws Exception {
        ShopCarActivity c = open(ShopCarActivity.class, null);
        // The first load has rendered once the photo print goods shows.
        pump(() -> screen(c).contains("照片冲印"));
        // settle then waits for the onResume load to return and rebuild the list, so rows found
        // afterwards are not replaced under the test.
        settle();
        return c;
    }

    private static Intent picked() throws Exception {
        // The bytes need not be a real image; only the file's path goes into the picker result.
        File f = File.createTempFile("pick", ".jpg");
        Files.write(f.toPath(), new byte[]{1, 2, 3});
        return new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, new ArrayList<>(Arrays.asList(f.getPath())));
    }

    @Test
    public void studioShowsGoodsBannerAndReviews() throws Exception {
        StoreActivity s = open(StoreActivity.class, new Intent().putExtra("ID", "1"));
        // Both the review count and a goods row must show, since the header and the goods list
        // fill separately.
        pump(() -> screen(s).contains("评论(3)") && screen(s).contains("照片钥匙扣"));
        assertTrue(screen(s).contains("西湖影像馆|专注儿童写真|") && screen(s).contains("冲印很清晰"));
        // Before the limit toggle is clicked, the calendar goods is not among the rows shown.
        assertFalse(screen(s).contains("照片台历"));
        // Walks up from the toggle to the recycler view's child holding it, then checks that child
        // spans the list's full width.
        View list = s.findViewById(R.id.strore_recyclerview), head = s.findViewById(R.id.tv_goods_limit);
        while (head.getParent() != list) head = (View) head.getParent();
        assertEquals(list.getWidth(), head.getWidth());
        s.findViewById(R.id.tv_goods_limit).performClick();
        pump(() -> screen(s).contains("已展开全部商品列表") && screen(s).contains("照片台历"));
        row(s.findViewById(R.id.rv_strores), "儿童写真套餐").performClick();
        // A package row opens GoodsDetailsActivity with a lowercase "id" extra, while a plain
        // goods row opens GoodsCommodityActivity with an uppercase "ID".
        assertEquals("4", next(s, GoodsDetailsActivity.class).getStringExtra("id"));
        row(s.findViewById(R.id.rv_strores), "照片冲印").performClick();
        assertEquals("1", next(s, GoodsCommodityActivity.class).getStringExtra("ID"));
        // 评论"有用"
        row(s.findViewById(R.id.strore_recyclerview), "冲印很清晰").findViewById(R.id.tv_use).performClick();
        // Clicking "有用" is only recorded in the store, so the test polls the review's you count
        // until it reads 4.
        pump(() -> num("shop_talks", 1, "you") == 4);
        // 店铺相册
        s.findViewById(R.id.rl_strort_background).performClick();
        GoodsShowImgActivity img = go(s, GoodsShowImgActivity.class);
        android.support.v7.widget.RecyclerView rv = img.findViewById(R.id.rc_goods_showimg);
        // The studio album loads three images into the recycler's adapter.
        pump(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3);
    }

    @Test
    public void goodsStandardCountToCartAndPackageBuyNow() throws Exception {
        GoodsCommodityActivity g = open(GoodsCommodityActivity.class, new Intent().putExtra("id", "1").putExtra("ID", "1"));
        // The button must be enabled and the price line showing before the popup is opened.
        pump(() -> g.findViewById(R.id.tv_add_goods).isEnabled() && screen(g).contains("照片冲印|￥1.50|"));
        g.findViewById(R.id.tv_add_goods).performClick();
        View pop = popup();
        pickTag(pop.findViewById(R.id.standard_flow_layout), "6寸");
        pickTag(pop.findViewById(R.id.standard_flow_layout1), "绒面");
        // The 6寸 with 绒面 pair has no stock, so OK is refused with 暂无库存.
        assertEquals("库存0件|", texts(pop.findViewById(R.id.tv_commo_repertory)));
        pop.findViewById(R.id.tv_commm_ok).performClick();
        assertEquals("暂无库存", toast());
        pickTag(pop.findViewById(R.id.standard_flow_layout1), "光面");
        assertEquals("￥1.50|", texts(pop.findViewById(R.id.tv_commo_money)));
        ((ViewGroup) pop.findViewById(R.id.num_add_goods)).getChildAt(2).performClick();
        pop.findViewById(R.id.tv_commm_ok).performClick();
        pump(() -> "加入购物车成功".equals(toast()));
        // The add merges into cart row 1 instead of inserting a new row. That row holds 2 (one
        // plus in cartCountsRemoveAndTotal makes it 3), and the popup count after one plus is 2,
        // so the merged count is 2 + 2 = 4.
        assertEquals(4, num("shop_carts", 1, "num"));
        // 失效的钥匙扣不合并：新加一行
        GoodsCommodityActivity k = open(GoodsCommodityActivity.class, new Intent().putExtra("id", "5").putExtra("ID", "1"));
        pump(() -> k.findViewById(R.id.tv_add_goods).isEnabled() && screen(k).contains("照片钥匙扣"));
        k.findViewById(R.id.tv_add_goods).performClick();
        popup().findViewById(R.id.tv_commm_ok).performClick();
        // The keychain already has an invalid row, so the add inserts a second row, id 4, with a
        // count of 1.
        pump(() -> Backend.store.where("shop_carts", "goods", 5).size() == 2);
        assertEquals(1, num("shop_carts", 4, "num"));
        // 套餐：选套系后立即购买，直接下单并去支付
        GoodsDetailsActivity d = open(GoodsDetailsActivity.class, new Intent().putExtra("id", "4").putExtra("ID", "1"));
        pump(() -> d.findViewById(R.id.but_goods_promptly).isEnabled() && screen(d).contains("儿童写真套餐"));
        d.findViewById(R.id.but_goods_promptly).performClick();
        pickTag(popup().findViewById(R.id.standard_flow_layout), "豪华套系");
        assertEquals("￥399.00|", texts(popup().findViewById(R.id.tv_commo_money)));
        popup().findViewById(R.id.tv_commm_ok).performClick();
        // Placing the order is a network round trip, so the test waits for the started activity;
        // next() asserts at once.
        pump(() -> shadowOf(d).peekNextStartedActivity() != null);
        Intent pay = next(d, PaymentSlipActivity.class);
        // Money is stored in cents: ￥399.00 is kept as 39900.
        assertEquals(39900, num("shop_orders", pay.getStringExtra("goodsId"), "money"));
        PaymentSlipActivity p = open(PaymentSlipActivity.class, pay);
        pump(() -> screen(p).contains("确认支付399.00元") && screen(p).contains("套系:豪华套系;"));
    }

    @Test
    public void cartRowsKeepTheirOwnStateAndLastRemovalEmptiesIt() throws Exception {
        ShopCarActivity c = cart();
        ExpandableListView lv = (ExpandableListView) c.findViewById(R.id.shopping_car_lv);
        // 滚动时失效商品的行给有效商品复用
        View reused = lv.getExpandableListAdapter().getChildView(0, 0, false, row(lv, "照片钥匙扣"), lv);
        assertTrue(texts(reused).contains("照片冲印|"));
        assertEquals(View.VISIBLE, reused.findViewById(R.id.cb_check_chile).getVisibility());
        assertEquals(View.GONE, reused.findViewById(R.id.tv_chile_del).getVisibility());
        // 删掉最后一件商品，显示空购物车
        synchronized (Backend.store) { Backend.store.list("shop_carts").removeIf(r -> ((Number) r.get("id")).intValue() != 1); }
        row(lv, "照片冲印").findViewById(R.id.iv_chile_del).performClick();
        dlg(R.id.ll_evaluate_sure);
        pump(() -> "删除成功".equals(toast()) && c.findViewById(R.id.ll_default_car).isShown());
        // The delete triggers a reload; the adapter is checked only once that reload has landed.
        settle();
        assertEquals(0, lv.getExpandableListAdapter().getGroupCount());
        assertFalse(c.findViewById(R.id.shopping_car_pay).isShown());
    }

    @Test
    public void cartCountsRemoveAndTotal() throws Exception {
        ShopCarActivity c = cart();
        assertTrue(screen(c).contains("时光照相馆") && screen(c).contains("失效"));
        c.findViewById(R.id.but_money_pay).performClick();
        // With nothing checked, paying is refused.
        assertEquals("请选择商品", toast());
        View lv = c.findViewById(R.id.shopping_car_lv);
        row(lv, "照片冲印").findViewById(R.id.cb_check_chile).performClick();
        // Row 1 alone, at ￥1.50 each, gives 2 × 1.50 + 10.00 freight = 13.00.
        pump(() -> screen(c).contains("￥13.00|运费|10.00|"));
        assertTrue(screen(c).contains("结算(1)"));
        ((ViewGroup) row(lv, "照片冲印").findViewById(R.id.number_button)).getChildAt(2).performClick();
        // One plus click gives 3 × 1.50 + 10.00 = 14.50 on screen, and the store count becomes 3.
        pump(() -> screen(c).contains("￥14.50|") && num("shop_carts", 1, "num") == 3);
        row(lv, "水晶相框").findViewById(R.id.iv_chile_del).performClick();
        dlg(R.id.ll_evaluate_sure);
        pump(() -> "删除成功".equals(toast()) && !screen(c).contains("水晶相框"));
        assertNull(rec("shop_carts", 2));
        c.findViewById(R.id.but_money_pay).performClick();
        // After the delete, paying again is refused just as with nothing checked.
        assertEquals("请选择商品", toast());
    }

    @Test
    public void orderFromCartWithPhotosFromAlbumsAndPhone() throws Exception {
        ShopCarActivity c = cart();
        assertTrue(screen(c).contains("照片冲印"));
        row(c.findViewById(R.id.shopping_car_lv), "照片冲印").findViewById(R.id.cb_check_chile).performClick();
        c.findViewById(R.id.but_money_pay).performClick();
        Intent slip = next(c, PaymentSlipActivity.class);
        PaymentSlipActivity p = open(PaymentSlipActivity.class, slip);
        // Row 1 holds two prints and no photos yet, so the slip says two are missing.
        pump(() -> screen(p).contains("还有2张照片没有选") && screen(p).contains("提交订单13.00元") && screen(p).contains("张丽"));
        p.findViewById(R.id.tv_common_moner).performClick();
        // Submitting while photos are missing only shows a popup warning.
        assertTrue(texts(popup()).contains("还有照片没有选择"));
        row(p.findViewById(R.id.pay_slip_lv), "照片冲印").findViewById(R.id.ll_select_picture).performClick();
        Intent selI = next(p, PaySelectPhotosActivity.class);
        PaySelectPhotosActivity sel = open(PaySelectPhotosActivity.class, selI);
        pump(() -> screen(sel).contains("最多还可以选择2张照片"));
        // 从我的空间相册选两张
        sel.findViewById(R.id.iv_choosephoto_myspace).performClick();
        MySpacePhotoAcitivy space = go(sel, MySpacePhotoAcitivy.class);
        ViewGroup grid = space.findViewById(R.id.rv_my_space);
        pump(() -> screen(space).contains("周末全家福") && grid.getChildCount() == 3);
        grid.getChildAt(0).findViewById(R.id.ll_selecteds).performClick();
        grid.getChildAt(1).findViewById(R.id.ll_selecteds).performClick();
        assertTrue(screen(space).contains("确定(2/2)"));
        space.findViewById(R.id.tv_space_photo_ok).performClick();
        // Confirming uploads both album photos, and each is stored against cart row 1.
        pump(() -> "上传成功".equals(toast()) && Backend.store.where("shop_imgs", "cart", 1).size() == 2);
        // 删掉一张，再从手机上传一张
        PaySelectPhotosActivity sel2 = open(PaySelectPhotosActivity.class, selI);
        pump(() -> screen(sel2).contains("最多还可以选择0张照片"));
        ((ViewGroup) sel2.findViewById(R.id.select_recycler_view_show)).getChildAt(0).findViewById(R.id.v_selected).performClick();
        pump(() -> screen(sel2).contains("最多还可以选择1张照片"));
        sel2.findViewById(R.id.iv_choosephoto_mapdepot).performClick();
        // Stands in the phone gallery's answer with one fresh file.
        shadowOf(sel2).receiveResult(shadowOf(sel2).getNextStartedActivity(), Activity.RESULT_OK, picked());
        pump(() -> screen(sel2).contains("最多还可以选择0张照片"));
        // The phone photo becomes the cart's second image, after the remaining album one.
        assertTrue(String.valueOf(Backend.store.where("shop_imgs", "cart", 1).get(1).get("img")).startsWith("print_pick"));
        // 照片选完，选地址后提交订单
        PaymentSlipActivity p2 = open(PaymentSlipActivity.class, slip);
        pump(() -> screen(p2).contains("已完成"));
        p2.findViewById(R.id.ll_select_site).performClick();
        // The address screen answers with its own result code and the chosen address id 2.
        shadowOf(p2).receiveResult(next(p2, AdressManageActivity.class), AdressManageActivity.RESULT_CODE_BACK, new Intent().putExtra("address", "2"));
        pump(() -> screen(p2).contains("解放路8号公司前台"));
        p2.findViewById(R.id.tv_common_moner).performClick();
        pump(() -> screen(p2).contains("支付订单") && screen(p2).contains("确认支付13.00元"));
        Object o = rec("shop_carts", 1).get("order");
        // The order keeps the full joined address, and state 1 while unpaid.
        assertEquals("浙江省杭州市上城区解放路8号公司前台", rec("shop_orders", o).get("address"));
        assertEquals(1, num("shop_orders", o, "state"));
    }

    @Test
    public void paymentsAnswerUnpaid() throws Exception {
        PaymentSlipActivity p = open(PaymentSlipActivity.class, new Intent().putExtra("putxx", 1).putExtra("order", "order").putExtra("goodsId", "1001"));
        pump(() -> screen(p).contains("确认支付14.00元"));
        for (int id : new int[]{R.id.ll_yue_pay, R.id.ll_zhifubao_pay, R.id.ll_weixin_pay}) {
            // Clears the previous loop's toast so the pump waits for this method's own 支付未完成.
            ShadowToast.reset();
            p.findViewById(R.id.tv_common_moner).performClick();
            popup().findViewById(id).performClick();
            pump(() -> "支付未完成".equals(toast()));
        }
        // Failed payments leave order 1001 unpaid, still in state 1.
        assertEquals(1, num("shop_orders", 1001, "state"));
        // 相片付费页
        PayActivity pay = open(PayActivity.class, new Intent().putExtra("PicId", 5).putExtra("PicMon", "990").putExtra("Type", "1"));
        // PicMon is in cents: "990" is shown as 9.90元.
        assertTrue(screen(pay).contains("9.90元"));
        pay.findViewById(R.id.btn_pay).performClick();
        assertEquals("请选择支付方式", toast());
        pay.findViewById(R.id.pay_mode).performClick();
        popup().findViewById(R.id.pay_weixin).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        pump(() -> "支付未完成".equals(toast()) && Backend.last("wxpay/pay") != null);
        // Calls the Alipay path directly, with no button, and expects 支付失败.
        new AliPayUtil("order", pay).pay();
        pump(() -> "支付失败".equals(toast()));
    }

    @Test
    public void ordersByStateCancelConfirmEvaluateAndReviews() throws Exception {
        OrderTotalActivity t = open(OrderTotalActivity.class, null);
        View lv = t.findViewById(R.id.shopping_car_lv);
        pump(() -> texts(lv).contains("待付款") && texts(lv).contains("待评价") && texts(lv).contains("SF1234567890"));
        t.findViewById(R.id.tv_obligation).performClick();
        // The 待付款 tab filters out orders in other states, such as those waiting for a review.
        pump(() -> !texts(lv).contains("待评价"));
        // findViewById returns the first cancel button in the filtered list, which belongs to
        // order 1001.
        lv.findViewById(R.id.but_abolish_indent).performClick();
        dlg(R.id.ll_evaluate_sure);
        pump(() -> "取消订单成功".equals(toast()));
        assertEquals(0, num("shop_orders", 1001, "state"));
        t.findViewById(R.id.tv_take).performClick();
        pump(() -> texts(lv).contains("待收货") && !texts(lv).contains("待付款"));
        lv.findViewById(R.id.but_ok_goods).performClick();
        popup().findViewById(R.id.ll_evaluate_sure).performClick();
        pump(() -> "确认收货成功".equals(toast()));
        // Confirming receipt of order 1003 moves straight on to its review screen.
        assertEquals("1003", next(t, EvaluateInterfaceActivity.class).getStringExtra("id"));
        // 评价：空文字不行；文字加一张图
        EvaluateInterfaceActivity e = open(EvaluateInterfaceActivity.class, new Intent().putExtra("id", "1004").putExtra("putxx", "1").putExtra("name", "西湖影像馆"));
        e.findViewById(R.id.tv_evaluate_ok).performClick();
        // An empty review is refused before anything is sent.
        assertEquals("请填写评论信息", toast());
        ((EditText) e.findViewById(R.id.et_evaluate_content)).setText("台历印得很漂亮");
        e.findViewById(R.id.iv_evaluate_add).performClick();
        shadowOf(e).receiveResult(shadowOf(e).getNextStartedActivity(), Activity.RESULT_OK, picked());
        e.findViewById(R.id.tv_evaluate_ok).performClick();
        pump(() -> "评价成功".equals(toast()));
        // A submitted review puts order 1004 in state 6 and stores its image with new review 5.
        assertEquals(6, num("shop_orders", 1004, "state"));
        assertTrue(String.valueOf(rec("shop_talks", 5).get("imgs")).contains("eval_pick"));
        // 全部评论：店铺里看到新评论
        StoreActivity s = open(StoreActivity.class, new Intent().putExtra("ID", "1"));
        // The new review raises the studio's count from 3 to 4.
        pump(() -> screen(s).contains("评论(4)") && screen(s).contains("台历印得很漂亮"));
        CommentAllActivity all = open(CommentAllActivity.class, null);
        pump(() -> screen(all).contains("回复|"));
    }

    @Test
    public void refusedWithoutLoginOrWithUnknownToken() throws Exception {
        // An empty token counts as logged out.
        login("");
        GoodsCommodityActivity g = open(GoodsCommodityActivity.class, new Intent().putExtra("id", "2").putExtra("ID", "1"));
        pump(() -> g.findViewById(R.id.tv_promptly_buy).isEnabled() && screen(g).contains("水晶相框"));
        g.findViewById(R.id.tv_promptly_buy).performClick();
        pickTag(popup().findViewById(R.id.standard_flow_layout), "白色");
        popup().findViewById(R.id.tv_commm_ok).performClick();
        // Buying without a login opens the login screen instead of placing an order.
        next(g, LoginActivity.class);
        // 未登录点确定去登录，登录回来再点确定就下单
        GoodsDetailsActivity d = open(GoodsDetailsActivity.class, new Intent().putExtra("id", "4").putExtra("ID", "1"));
        pump(() -> d.findViewById(R.id.but_goods_promptly).isEnabled() && screen(d).contains("儿童写真套餐"));
        d.findViewById(R.id.but_goods_promptly).performClick();
        pickTag(popup().findViewById(R.id.standard_flow_layout), "豪华套系");
        popup().findViewById(R.id.tv_commm_ok).performClick();
        next(d, LoginActivity.class);
        login("token-parent");
        // The popup stays open across the login, so clicking OK again with a token places the
        // order.
        popup().findViewById(R.id.tv_commm_ok).performClick();
        pump(() -> shadowOf(d).peekNextStartedActivity() != null);
        next(d, PaymentSlipActivity.class);
        // A token the backend does not know makes the album screen show 请重新登陆 and send the user to
        // log in.
        login("token-gone");
        MySpacePhotoAcitivy space = open(MySpacePhotoAcitivy.class, new Intent().putExtra("maxPhoto", "2").putExtra("selected", "0"));
        pump(() -> "请重新登陆".equals(toast()));
        next(space, LoginActivity.class);
    }
}
