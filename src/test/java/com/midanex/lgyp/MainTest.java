/*
 * Robolectric tests cover the main screen and the pages it opens: home banner and feed, the Mine
 * and studio tabs, search, studio lookup by city, messages, the red-packet web page and the album
 * shop. They run against a freshly reset in-process Backend, act through the views, and check both
 * the screen texts and the store rows that requests changed. Some steps reach past plain clicks: a
 * touch sent through the window, a private loading listener read by reflection, and a request
 * handler swapped to fail.
 */
package com.midanex.lgyp;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.midanex.lgyp.activity.*;
import com.midanex.lgyp.toolkit.PullToRefreshLayout;
import com.midanex.lgyp.toolkit.XBanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import backend.Backend;

import static com.midanex.lgyp.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The main screen, its tabs, the home feed, search, studios, messages, red packets and the album list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class MainTest {
    /**
     * Start and reset run before every test, so each one sees the seeded data.
     */
    @Before
    public void setUp() {
        Backend.start();
        Backend.reset();
    }

    @After
    public void noSecretInClear() { assertNoSecretInClear(); }

    /** The list row (child of a list) whose texts hold the given text. */
    private static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        return null;
    }

    /**
     * Store row by id, or null once it is deleted.
     */
    private static Map<String, Object> row(String table, Object id) { return Backend.store.find(table, "id", id); }

    /** A finger tap on the middle of the view, sent through the window as the screen sends it. */
    private static void tap(Activity a, View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the entry of the studio tab's city list that shows the given name; each city is listed once. */
    private static void city(MainActivity m, String name) {
        m.findViewById(R.id.ll_through).performClick();
        ListView l = popup().findViewById(R.id.lv_popup_distance);
        java.util.Set<String> listed = new java.util.HashSet<>();
        for (int i = 0; i < l.getCount(); i++) {
            String t = texts(l.getAdapter().getView(i, null, l));
            // On a duplicate the failure message is the repeated entry's text.
            assertTrue(t, listed.add(t));
            if (t.contains(name)) l.performItemClick(null, i, i);
        }
    }

    @Test
    public void startShowsBannerAndFeed() throws Exception {
        MainActivity m = open(MainActivity.class, null, "秋游的照片");
        ViewPager banner = (ViewPager) ((XBanner) m.findViewById(R.id.home_xBanner)).getChildAt(0);
        // 轮播图由另一个请求取回
        pump(() -> banner.getAdapter().getCount() == 2);
        assertTrue(screen(m).contains("王老师|"));
        assertTrue(screen(m).contains("拍得真好"));
    }

    @Test
    public void tabsAndMineTab() throws Exception {
        MainActivity m = open(MainActivity.class, null, "秋游的照片");
        m.findViewById(R.id.ll_master).performClick();
        // Without a login the Mine tab sends the user to login.
        next(m, LoginActivity.class);
        m.findViewById(R.id.ll_indent).performClick();
        pump(() -> screen(m).contains("西湖影像馆|"));
        assertTrue(screen(m).contains("距您1.5km"));
        login("token-parent");
        MainActivity m2 = open(MainActivity.class, null, "秋游的照片");
        m2.findViewById(R.id.ll_master).performClick();
        pump(() -> screen(m2).contains("小明妈妈"));
        m2.findViewById(R.id.ll_mywallet).performClick();
        // The wallet opens the balance screen with the parent's balance of 10000 as Money.
        assertEquals(10000, next(m2, BalanceActivity.class).getIntExtra("Money", 0));
        // 分享码由另一个请求取回，取回前点分享只提示网络错误
        pump(() -> { m2.findViewById(R.id.ll_share).performClick(); return shadowOf(m2).peekNextStartedActivity() != null; });
        assertTrue(next(m2, ShareImgActivity.class).getStringExtra("url").endsWith("/uploads/qrcode1.png"));
    }

    @Test
    public void feedLikeFollowDeleteOpenAndPages() throws Exception {
        login("token-parent");
        MainActivity m = open(MainActivity.class, null, "秋游的照片");
        XRecyclerView list = (XRecyclerView) m.findViewById(R.id.album_recyclerview);
        View autumn = row(list, "秋游的照片");
        autumn.findViewById(R.id.lL_production_like_nor).performClick();
        assertEquals("1", ((TextView) autumn.findViewById(R.id.tv_like)).getText().toString());
        autumn.findViewById(R.id.tv_add).performClick();
        // The follow and the like are written through requests, so both store counts are polled
        // together.
        pump(() -> Backend.store.list("follows").size() == 1 && Backend.store.where("agrees", "album_id", 12).size() == 1);
        // 打开作品
        AdapterView<?> grid = (AdapterView<?>) autumn.findViewById(R.id.album_head_gridviewrey);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // go waits for and opens the next started screen.
        ShowActivity show = go(m, ShowActivity.class);
        assertTrue(screen(show).contains("秋游的照片") && screen(show).contains("点赞 1"));
        // 删除自己的作品
        row(list, "教师节的照片").findViewById(R.id.iv_delect).performClick();
        dlg(R.id.ll_evaluate_sure);
        pump(() -> row("albums", 11) == null && !screen(m).contains("教师节的照片"));
        // 下拉刷新看到新作品，上拉加载第2页
        Backend.store.add("albums", Backend.map("user_id", 2, "info", "新年晚会的照片", "type", new java.util.ArrayList<>(),
                "imgs", java.util.Arrays.asList("n.jpg"), "addtime", "2026-12-16 10:00:00"));
        list.refresh();
        pump(() -> screen(m).contains("新年晚会的照片"));
        int before = list.getAdapter().getItemCount();
        // The load-more listener is private in XRecyclerView, so it is read by reflection and
        // called directly.
        Field f = XRecyclerView.class.getDeclaredField("mLoadingListener");
        f.setAccessible(true);
        ((XRecyclerView.LoadingListener) f.get(list)).onLoadMore();
        // Page 2 adds two items, and the last feed request must carry page "2".
        pump(() -> list.getAdapter().getItemCount() == before + 2);
        assertEquals("2", Backend.last("get/amigo").p("page"));
    }

    @Test
    public void feedNeedsLoginToLike() throws Exception {
        MainActivity m = open(MainActivity.class, null, "秋游的照片");
        row((ViewGroup) m.findViewById(R.id.album_recyclerview), "秋游的照片").findViewById(R.id.lL_production_like_nor).performClick();
        next(m, LoginActivity.class);
        // Liking while logged out opens login and leaves the two existing agree rows untouched.
        assertEquals(2, Backend.store.where("agrees", "album_id", 12).size());
    }

    @Test
    public void searchAlbumsAndFindStudio() throws Exception {
        MainActivity m = open(MainActivity.class, null, "秋游的照片");
        // The search box is opened by a real tap through the window, not by performClick.
        tap(m, m.findViewById(R.id.home_page_search));
        SearchActivity s = go(m, SearchActivity.class);
        pump(() -> ((ListView) s.findViewById(R.id.content_found)).getCount() == 10);
        ((EditText) s.findViewById(R.id.fx_search)).setText("婚纱");
        s.findViewById(R.id.iv_search).performClick();
        // Searching for wedding photos narrows ten results to one.
        pump(() -> ((ListView) s.findViewById(R.id.content_found)).getCount() == 1);
        assertTrue(screen(s).contains("婚纱照样片的照片"));
        ((EditText) s.findViewById(R.id.fx_search)).setText("");
        s.findViewById(R.id.iv_search).performClick();
        // An empty query is refused by a toast.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        // 相馆页：按名称找相馆，选中的回到相馆页
        m.findViewById(R.id.ll_indent).performClick();
        pump(() -> screen(m).contains("小鹿写真"));
        // Lets the studio tab finish loading before its city popup is opened.
        settle();
        city(m, "上海市");
        pump(() -> screen(m).contains("外滩婚纱摄影") && !screen(m).contains("小鹿写真"));
        m.findViewById(R.id.fx_photoshops).performClick();
        Intent seekIntent = next(m, SeekPhotosActivity.class);
        SeekPhotosActivity seek = open(SeekPhotosActivity.class, seekIntent);
        ((EditText) seek.findViewById(R.id.et_seek)).setText("时光");
        seek.findViewById(R.id.tv_seek).performClick();
        ListView found = (ListView) seek.findViewById(R.id.lv_seek);
        pump(() -> found.getCount() == 1);
        found.performItemClick(null, 0, 0);
        assertTrue(seek.isFinishing());
        // The picked studio is passed back to the main screen by delivering the search result by
        // hand.
        shadowOf(m).receiveResult(seekIntent, SeekPhotosActivity.CAST_ABOUT_SEEK, shadowOf(seek).getResultIntent());
        // 上海市没有这家：只剩空面板
        pump(() -> m.findViewById(R.id.ll_default_photo_fragment).isShown() && !screen(m).contains("外滩婚纱摄影"));
        city(m, "全部");
        // Back on all cities, the list holds just the picked studio at 5.8 km.
        pump(() -> screen(m).contains("距您5.8km") && !screen(m).contains("小鹿写真") && !screen(m).contains("西湖影像馆"));
    }

    @Test
    public void emptyOrFailedFirstLoads() throws Exception {
        // 一家相馆也没有：换成好评榜，仍是空面板
        Backend.store.list("stores").clear();
        MainActivity m = open(MainActivity.class, null, "秋游的照片");
        m.findViewById(R.id.ll_indent).performClick();
        pump(() -> m.findViewById(R.id.ll_default_photo_fragment).isShown());
        m.findViewById(R.id.ll_good).performClick();
        ((ListView) popup().findViewById(R.id.lv_popup_distance)).performItemClick(null, 1, 1);
        // Rating order sends order "ping"; polling also waits until the list has an adapter.
        pump(() -> "ping".equals(Backend.last("store/index").p("order")) && ((XRecyclerView) m.findViewById(R.id.recyclerview)).getAdapter() != null);
        assertTrue(m.findViewById(R.id.ll_default_photo_fragment).isShown());
        // 搜索页第一页没加载成功，上拉加载出第2页
        Backend.Handler index = Backend.handlers.get("get/index");
        Backend.on("get/index", (rq, st) -> { throw new IllegalStateException("断网"); });
        SearchActivity s;
        try {
            s = open(SearchActivity.class, null);
            pump(() -> s.findViewById(R.id.ll_error_wifi).isShown());
        } finally {
            Backend.on("get/index", index);
        }
        View found = s.findViewById(R.id.refresh_found);
        // Loading more after a failed first load must still bring in page 2.
        drag(found).onLoadMore((PullToRefreshLayout) found);
        pump(() -> ((ListView) s.findViewById(R.id.content_found)).getCount() == 2);
    }

    @Test
    public void messages() throws Exception {
        login("token-parent");
        MainActivity m = open(MainActivity.class, null, "秋游的照片");
        // The unread badge shows 2 for the parent's seeded messages.
        pump(() -> "2".equals(((TextView) m.findViewById(R.id.tv_main_jb)).getText().toString()));
        m.findViewById(R.id.ll_message).performClick();
        MessageActivity msg = go(m, MessageActivity.class);
        ListView lv = (ListView) msg.findViewById(R.id.lv_message_view);
        pump(() -> lv.getCount() == 3);
        assertTrue(texts(lv.getChildAt(0)).startsWith("您的作品收到一条评论|未读|"));
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        MessageDetailActivity d = go(msg, MessageDetailActivity.class);
        pump(() -> screen(d).contains("王老师在运动会相册上传了新照片。"));
        // Opening a message marks its row read with state 1.
        assertEquals("1", String.valueOf(row("messages", 2).get("state")));
        Backend.store.add("messages", Backend.map("user_id", 1, "title", "新消息", "msg", "新消息", "addtime", "2026-12-16 08:00:00", "state", 0));
        pull(msg.findViewById(R.id.message_view));
        // Pull to refresh brings in the newly added unread message.
        pump(() -> lv.getCount() == 4 && screen(msg).contains("新消息|未读"));
        // Mark all read must clear every unread label and set state 1 on all of user 1's messages.
        msg.findViewById(R.id.tv_unread).performClick();
        pump(() -> !screen(msg).contains("未读"));
        for (Map<String, Object> r : Backend.store.where("messages", "user_id", 1)) assertEquals("1", String.valueOf(r.get("state")));
        // 整条消息就是一个手机号：点号码拨这个号
        Map<String, Object> tel = Backend.store.add("messages", Backend.map("user_id", 1, "title", "电话", "msg", "13800000002", "addtime", "2026-12-16 09:00:00", "state", 0));
        MessageDetailActivity t = open(MessageDetailActivity.class, new Intent().putExtra("ID", ((Number) tel.get("id")).intValue()));
        TextView tv = (TextView) t.findViewById(R.id.tv_msg);
        pump(() -> "13800000002".equals(tv.getText().toString()));
        // The call permission is granted first so tapping the link dials straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        ((Spanned) tv.getText()).getSpans(0, 11, ClickableSpan.class)[0].onClick(tv);
        assertEquals("tel:13800000002", shadowOf(t).getNextStartedActivity().getDataString());
    }

    @Test
    public void redPacketLookAndClaimOnce() throws Exception {
        login("token-parent");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("id", "2").putExtra("money", "money").putExtra("url", "http://m.photoapp.example/scrollBannerMsgApp.html?id=2");
        WebActivity w = open(WebActivity.class, i);
        TextView time = (TextView) w.findViewById(R.id.tv_time_money);
        pump(() -> time.getText().toString().contains("秒后开抢"));
        // Four seconds of simulated time end the countdown and turn the label into the claim
        // button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("   戳我抢红包", time.getText().toString());
        time.performClick();
        Dialog dia = ShadowDialog.getLatestDialog();
        dia.findViewById(R.id.iv_start).performClick();
        pump(() -> "1.88".equals(((TextView) dia.findViewById(R.id.tv_moneys)).getText().toString()));
        // Claiming credits 1.88 to the parent's balance, stored as "101.88".
        assertEquals("101.88", row("users", 1).get("balance"));
        dia.findViewById(R.id.iv_start).performClick();
        // A second claim of the same packet is refused by a toast.
        pump(() -> "您已经领过这个红包了".equals(ShadowToast.getTextOfLatestToast()));
        // 没有 token：看不了红包，页面关闭
        login("");
        WebActivity w2 = open(WebActivity.class, i);
        pump(() -> w2.isFinishing());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // 普通消息直接打开网页
        Intent page = new Intent(i);
        page.removeExtra("money");
        WebActivity w3 = open(WebActivity.class, page);
        assertEquals(i.getStringExtra("url"), shadowOf((WebView) w3.findViewById(R.id.mWebview)).getLastLoadedUrl());
    }

    @Test
    public void shopActivityListsAlbums() throws Exception {
        MainActivity m = open(MainActivity.class, null, "秋游的照片");
        ((EditText) m.findViewById(R.id.et_search)).setText("运动");
        m.findViewById(R.id.iv_album_seek).performClick();
        ShopActivity shop = go(m, ShopActivity.class);
        ListView lv = (ListView) shop.findViewById(R.id.content_found);
        // Searching for sports photos from the main screen opens the shop with a single matching
        // album.
        pump(() -> lv.getCount() == 1 && screen(shop).contains("运动会的照片"));
        lv.getChildAt(0).findViewById(R.id.ll_album_item).performClick();
        ShowActivity show = go(shop, ShowActivity.class);
        pump(() -> screen(show).contains("运动会的照片"));
        ((EditText) shop.findViewById(R.id.fx_search)).setText("");
        android.support.design.widget.TabLayout tabs = (android.support.design.widget.TabLayout) shop.findViewById(R.id.library_tablayout);
        // With the query cleared, the third tab lists three albums.
        tabs.getTabAt(2).select();
        pump(() -> lv.getCount() == 3);
        // 下拉刷新显示新作品
        Backend.store.add("albums", Backend.map("user_id", 2, "info", "雪景的照片", "type", java.util.Arrays.asList("风景"),
                "imgs", java.util.Arrays.asList("s.jpg"), "addtime", "2026-12-16 10:00:00"));
        pull(shop.findViewById(R.id.refresh_found));
        pump(() -> lv.getCount() == 4 && screen(shop).contains("雪景的照片"));
    }
}
