/*
 * Robolectric tests cover a photographer's gather page and the screens reached from it: following,
 * liking, comments and replies, likers and rewards, full-size pictures, downloads and reports.
 * Each test restarts and resets the in-process Backend, acts through the screens with the Screens
 * helpers, and checks both what is shown and the rows saved in the store. A tall screen qualifier
 * keeps long lists laid out in full, so rows can be found among the list's children.
 */
package com.midanex.lgyp;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoViewAttacher;
import com.midanex.lgyp.activity.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.Backend;

import static com.midanex.lgyp.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A photographer's gather pages, comments, who liked and rewarded, full-size pictures, reports. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class AlbumTest {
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

    /**
     * Returns the first list child whose collected texts contain the text, and fails the test at
     * once if none does.
     */
    private static View row(Activity a, int list, String text) {
        ViewGroup g = a.findViewById(list);
        for (int i = 0; i < g.getChildCount(); i++) if (texts(g.getChildAt(i)).contains(text)) return g.getChildAt(i);
        throw new AssertionError("no row " + text);
    }

    /**
     * Counts store rows whose key equals value, such as follows of user 2 or agrees on album 10.
     */
    private static int count(String table, String key, Object value) { return Backend.store.where(table, key, value).size(); }

    /** 王老师的作品集，像关注列表那样打开 */
    private static ShowGatherActivity gather(String token) throws Exception {
        login(token);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ShowGatherActivity.class).putExtra("ShowID", 2).putExtra("uid", "2");
        return open(ShowGatherActivity.class, i, "秋游的照片");
    }

    /** 首页点"秋游"的评论数进入全部评论 */
    private static CinuteCommentActivity comments() throws Exception {
        login("token-parent");
        MainActivity m = open(MainActivity.class, null, "秋游的照片");
        row(m, R.id.album_recyclerview, "秋游的照片").findViewById(R.id.ll_production_comment).performClick();
        return open(CinuteCommentActivity.class, next(m, CinuteCommentActivity.class), "拍得真好");
    }

    @Test
    public void gatherPageFollowLikeAndDeleteOwn() throws Exception {
        ShowGatherActivity g = gather("token-parent");
        // Header texts must appear in this order, joined by "|".
        assertTrue(screen(g).contains("王老师|当前等级|热爱摄影的班主任|"));
        View autumn = row(g, R.id.xre_gather, "秋游的照片");
        assertTrue(texts(autumn).contains("拍得真好") && texts(autumn).contains("2|"));
        autumn.findViewById(R.id.tv_add).performClick();
        // Following is written through a request, so the store is polled until the follow row
        // exists.
        pump(() -> count("follows", "follow_id", 2) == 1);
        View school = row(g, R.id.xre_gather, "校园一日的照片");
        school.findViewById(R.id.lL_production_like_nor).performClick();
        // The like count changes on screen right away, before the saved agree row is checked.
        assertEquals("1", ((TextView) school.findViewById(R.id.tv_like)).getText().toString());
        pump(() -> count("agrees", "album_id", 10) == 1);
        // 摄影师删除自己的作品
        ShowGatherActivity t = gather("token-teacher");
        row(t, R.id.xre_gather, "校园一日的照片").findViewById(R.id.iv_delect).performClick();
        dlg(R.id.ll_evaluate_sure);
        // Deletion must remove the album row and the album from the screen.
        pump(() -> Backend.store.find("albums", "id", 10) == null && !screen(t).contains("校园一日的照片"));
    }

    @Test
    public void albumListFromShowScreenAndItsAuthor() throws Exception {
        login("token-parent");
        MainActivity m = open(MainActivity.class, null, "秋游的照片");
        AdapterView<?> grid = row(m, R.id.album_recyclerview, "秋游的照片").findViewById(R.id.album_head_gridviewrey);
        // Tapping the first picture of a feed row opens the album's show screen.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        ShowActivity show = open(ShowActivity.class, next(m, ShowActivity.class), "秋游的照片");
        AdapterView<?> pics = row(show, R.id.lv_show, "秋游的照片").findViewById(R.id.album_head_gridview);
        pics.performItemClick(pics.getChildAt(1), 1, 1);
        // Tapping the second picture passes index 1 as image_position.
        assertEquals(1, next(show, ImageDetailsActivity.class).getIntExtra("image_position", 0));
        row(show, R.id.lv_show, "秋游的照片").findViewById(R.id.ll_album_item).performClick();
        ShowGatherActivityItem item = open(ShowGatherActivityItem.class, next(show, ShowGatherActivityItem.class), "秋游的照片");
        assertTrue(screen(item).contains("王老师|当前等级|热爱摄影的班主任|") && screen(item).contains("手工课的照片"));
    }

    @Test
    public void commentReplyAndDelete() throws Exception {
        ShowGatherActivity g = gather("token-parent");
        // 没有评论的作品：直接写评论；空评论不发
        row(g, R.id.xre_gather, "校园一日的照片").findViewById(R.id.ll_production_comment).performClick();
        Intent write = next(g, HomeCommentActivity.class);
        // "0/100" is the empty counter, shown once the comment screen is ready.
        HomeCommentActivity h = open(HomeCommentActivity.class, write, "0/100");
        h.findViewById(R.id.tv_evaluate_ok).performClick();
        // An empty comment is refused by a toast without sending.
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) h.findViewById(R.id.et_content)).setText("拍得很自然");
        h.findViewById(R.id.tv_evaluate_ok).performClick();
        pump(h::isFinishing);
        // Delivering the result code by hand makes the gather page reload the album's comments.
        shadowOf(g).receiveResult(write, HomeCommentActivity.HOMECOMMENT, null);
        pump(() -> texts(row(g, R.id.xre_gather, "校园一日的照片")).contains("拍得很自然"));
        // 回复王老师的评论
        RecyclerView said = row(g, R.id.xre_gather, "秋游的照片").findViewById(R.id.recy_comment);
        View thanks = null;
        // Keeps the last comment row containing the thanks text; it must exist or the next line
        // throws.
        for (int i = 0; i < said.getChildCount(); i++) if (texts(said.getChildAt(i)).contains("谢谢")) thanks = said.getChildAt(i);
        thanks.findViewById(R.id.tv_name).performClick();
        HomeCommentActivity r = open(HomeCommentActivity.class, next(g, HomeCommentActivity.class), "0/100");
        // Tapping a commenter's name turns the editor into a reply addressed to them.
        assertEquals("回复 王老师", ((EditText) r.findViewById(R.id.et_content)).getHint().toString());
        ((EditText) r.findViewById(R.id.et_content)).setText("不客气");
        r.findViewById(R.id.tv_evaluate_ok).performClick();
        pump(r::isFinishing);
        // 全部评论：看到回复，删掉自己的评论
        CinuteCommentActivity c = comments();
        assertTrue(screen(c).contains("不客气"));
        row(c, R.id.xr_complete, "拍得真好").findViewById(R.id.tv_name).performClick();
        popup().findViewById(R.id.tv_delete).performClick();
        pump(() -> !screen(c).contains("拍得真好") && screen(c).contains("不客气"));
        // After deleting one comment, album 12 keeps two reply rows.
        assertEquals(2, count("replies", "album_id", 12));
        // 作品集按钮回到摄影师的作品集，在那里关注他
        c.findViewById(R.id.tv_production).performClick();
        Intent works = next(c, ShowGatherActivity.class);
        // The works button opens the gather page of user 2.
        assertEquals(2, works.getIntExtra("ShowID", 0));
        row(open(ShowGatherActivity.class, works, "秋游的照片"), R.id.xre_gather, "秋游的照片").findViewById(R.id.tv_add).performClick();
        pump(() -> count("follows", "follow_id", 2) == 1);
        // 从作品集的一行进入全部评论：有摄影师，可关注
        row(g, R.id.xre_gather, "秋游的照片").findViewById(R.id.ll_production_comment).performClick();
        CinuteCommentActivity all = open(CinuteCommentActivity.class, next(g, CinuteCommentActivity.class), "不客气");
        assertNotNull(((com.midanex.lgyp.bean.Found) all.getIntent().getSerializableExtra("bean")).getHead());
        all.findViewById(R.id.tv_add).performClick();
        // The follow from earlier is toggled off from the full comment list, leaving no follow
        // rows.
        pump(() -> count("follows", "follow_id", 2) == 0);
    }

    @Test
    public void likersRewardsAndUnpaidReward() throws Exception {
        ShowGatherActivity t = gather("token-teacher");
        View autumn = row(t, R.id.xre_gather, "秋游的照片");
        // On the owner's own album the like button opens the list of likers instead of liking.
        autumn.findViewById(R.id.lL_production_like_nor).performClick();
        CommentListActivity likes = open(CommentListActivity.class, next(t, CommentListActivity.class), "小明妈妈");
        assertTrue(screen(likes).contains("点赞成员|") && screen(likes).contains("王老师|"));
        autumn.findViewById(R.id.ll_production_exceptional).performClick();
        // The reward button on the owner's album opens the reward details with amounts.
        CommentListActivity gifts = open(CommentListActivity.class, next(t, CommentListActivity.class), "打赏金额 : ￥5.00");
        assertTrue(screen(gifts).contains("打赏详情|") && screen(gifts).contains("打赏金额 : ￥2.00"));
        // 家长打赏：付款未完成，打赏记录不变
        ShowGatherActivity g = gather("token-parent");
        row(g, R.id.xre_gather, "校园一日的照片").findViewById(R.id.ll_production_exceptional).performClick();
        View pop = popup();
        RecyclerView money = pop.findViewById(R.id.recylerview_recharge);
        pump(() -> money.getChildCount() > 0);
        money.getChildAt(0).performClick();
        pop.findViewById(R.id.tv_give_a_reward).performClick();
        // The first press with an amount chosen only shows the confirmation with the amount; the
        // second press pays.
        assertTrue(texts(pop).contains("1.00元"));
        pop.findViewById(R.id.tv_give_a_reward).performClick();
        pump(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        // An unfinished payment adds no reward rows.
        assertEquals(0, count("rewards", "album_id", 10));
    }

    @Test
    public void pictureFullSizeSwipeZoomAndDownload() throws Exception {
        CinuteCommentActivity c = comments();
        AdapterView<?> grid = c.findViewById(R.id.album_head_gridviewrey);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        pump(() -> shadowOf(c).peekNextStartedActivity() != null);
        ImageDetailsActivity d = open(ImageDetailsActivity.class, next(c, ImageDetailsActivity.class), "1/3");
        View page = d.findViewById(R.id.zoom_image_view);
        // PhotoViewAttacher as the touch listener is what makes the picture zoomable.
        assertTrue(shadowOf(page).getOnTouchListener() instanceof PhotoViewAttacher);
        ViewPager pager = d.findViewById(R.id.view_pager);
        pager.setCurrentItem(1);
        pump(() -> screen(d).contains("2/3"));
        // 第二张收费且未付款：去付款
        d.findViewById(R.id.tv_img_download).performClick();
        Intent pay = next(d, PayActivity.class);
        // The second picture is charged and unpaid, so download opens payment with Type "8" and
        // PicMon "500".
        assertEquals("8", pay.getStringExtra("Type"));
        assertEquals("500", pay.getStringExtra("PicMon"));
        pager.setCurrentItem(2);
        d.findViewById(R.id.tv_img_download).performClick();
        // Polls every folder under external storage for a non-empty album12_3.jpg, then requires
        // the screen to close.
        pump(() -> { // 保存到外部存储下应用的相册文件夹
            File[] dirs = Environment.getExternalStorageDirectory().listFiles();
            if (dirs != null) for (File dir : dirs) if (new File(dir, "album12_3.jpg").length() > 0) return d.isFinishing();
            return false;
        });
    }

    @Test
    public void reportAlbum() throws Exception {
        ShowGatherActivity g = gather("token-parent");
        g.findViewById(R.id.tv_report).performClick();
        Intent i = next(g, ReportActivity.class);
        // Reporting from the gather page targets user 2.
        assertEquals(2, i.getIntExtra("ReportID", 0));
        ReportActivity r = open(ReportActivity.class, i, "提交");
        r.findViewById(R.id.tv_report_ok).performClick();
        // An empty reason is refused by a toast.
        assertEquals("举报原因不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) r.findViewById(R.id.et_report)).setText("盗用他人作品");
        r.findViewById(R.id.tv_report_ok).performClick();
        pump(r::isFinishing);
        assertEquals("盗用他人作品", Backend.store.find("reports", "target_id", 2).get("content"));
        // 未登录去登录
        login("");
        ReportActivity out = open(ReportActivity.class, i, "提交");
        ((EditText) out.findViewById(R.id.et_report)).setText("x");
        out.findViewById(R.id.tv_report_ok).performClick();
        next(out, LoginActivity.class);
    }
}
