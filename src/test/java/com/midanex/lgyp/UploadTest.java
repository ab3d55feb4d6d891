/*
 * Drives the upload side of the app under Robolectric with photographer and parent logins. It
 * covers the home tabs, an album's whole life, publishing a work, sending photos by phone and to a
 * group, and viewing and downloading received photos. setUp only resets the backend, so each test
 * logs in with the role it needs and may switch tokens midway. Screens started for a result are
 * built from the recorded intent, and their result is fed back with back. Backend handlers are
 * swapped inside try/finally to force failures.
 */
package com.midanex.lgyp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.midanex.lgyp.activity.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Map;

import backend.Backend;

import static com.midanex.lgyp.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Upload hosts, my albums, publishing a work, sending photos, received photos. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class UploadTest {
    @Before
    public void setUp() {
        // No login here; each test picks its own token.
        Backend.start();
        Backend.reset();
    }

    @After
    public void noSecretInClear() { assertNoSecretInClear(); }

    /**
     * Matches only the latest toast text, so an earlier toast with the same text also satisfies
     * it.
     */
    private static void toast(String text) throws Exception { pump(() -> text.equals(ShadowToast.getTextOfLatestToast())); }

    /**
     * Returns the child index of the first attached child whose texts contain the text followed by
     * '|', or -1. That index equals the adapter position only while the list starts at position 0,
     * which clickItem below assumes.
     */
    private static int row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains(text + "|")) return i;
        return -1;
    }

    /**
     * Uses the attached child at pos, which is null when that position is not laid out.
     */
    private static void clickItem(AdapterView<?> g, int pos) { g.performItemClick(g.getChildAt(pos), pos, pos); }

    /** Ends a screen started for a result and hands its result back. */
    private static void back(Activity from, IntentForResult started, Activity done) {
        // Delivers the result code and intent that done set to from, under the intent that started
        // done, as if done had returned.
        shadowOf(from).receiveResult(started.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    @Test
    public void hostsOpenFromHomeAndSwitchTabs() throws Exception {
        login("token-photographer");
        MainActivity m = open(MainActivity.class, null);
        pump(() -> m.findViewById(R.id.album_upload) != null);
        click(m, R.id.album_upload);
        UpLoadPhotoActivity up = go(m, UpLoadPhotoActivity.class);
        pump(() -> texts(up.getWindow().getDecorView()).contains("下载照片|"));
        click(m, R.id.album_photo);
        UpLoadPatActivity pat = go(m, UpLoadPatActivity.class);
        pump(() -> texts(pat.getWindow().getDecorView()).contains("传送历史(2)|"));
        ViewPager vp = (ViewPager) pat.findViewById(R.id.vp_phone_pat);
        click(pat, R.id.tv_phone_pat);
        // Tab tv_phone_pat selects page 1 of the ViewPager and tv_teacher_pat selects page 2.
        assertEquals(1, vp.getCurrentItem());
        click(pat, R.id.tv_teacher_pat);
        assertEquals(2, vp.getCurrentItem());
        click(pat, R.id.upload_back_pat);
        assertTrue(pat.isFinishing());
    }

    @Test
    public void albumCreateUploadRenameDelete() throws Exception {
        login("token-parent");
        UpLoadPhotoActivity up = open(UpLoadPhotoActivity.class, null);
        AdapterView<?> gv = (AdapterView<?>) up.findViewById(R.id.gv_myphoto);
        // The check is greater than 0, not at least 0: child 0 is the create-album tile that
        // clickItem(gv, 0) opens next, so only an album tile counts.
        pump(() -> row(gv, "周末全家福") > 0);
        clickItem(gv, 0);
        // Robolectric does not run the started screen, so it is built here from the recorded
        // intent and its finish and result are checked directly.
        IntentForResult started = shadowOf(up).getNextStartedActivityForResult();
        CreateAlbumActivity c = open(CreateAlbumActivity.class, started.intent);
        // An empty title breaks the 1 to 12 character rule.
        click(c, R.id.tv_create);
        toast("相册名称1-12个字");
        type(c, R.id.et_create_name, "毕业旅行");
        click(c, R.id.tv_create);
        toast("创建成功");
        assertTrue(c.isFinishing());
        // Hands the create screen's result back; the grid then has to show the new album.
        back(up, started, c);
        pump(() -> row(gv, "毕业旅行") > 0);
        // This same map is asserted on after the upload, so that check relies on the store
        // updating this map in place.
        Map<String, Object> album = Backend.store.find("albums", "title", "毕业旅行");
        clickItem(gv, row(gv, "毕业旅行"));
        started = shadowOf(up).getNextStartedActivityForResult();
        // The detail intent carries the album id as detailID; if the extra were missing, the
        // default of 0 would fail this check.
        assertEquals(((Number) album.get("id")).intValue(), started.intent.getIntExtra("detailID", 0));
        PhotoDetailActivity d = open(PhotoDetailActivity.class, started.intent);
        pump(() -> d.findViewById(R.id.ll_default_photo).getVisibility() == View.VISIBLE);
        click(d, R.id.tv_uploadphotos);
        IntentForResult upStarted = shadowOf(d).getNextStartedActivityForResult();
        MyPhotoActicity p = open(MyPhotoActicity.class, upStarted.intent);
        click(p, R.id.tv_my_photo_upload);
        toast("请选择照片");
        // Two photos are picked after the empty upload was refused, so the album's imgs list then
        // holds 2.
        pick(p, R.id.iv_my_photo_add, 2);
        click(p, R.id.tv_my_photo_upload);
        toast("上传成功");
        assertTrue(p.isFinishing());
        assertEquals(2, ((List<?>) album.get("imgs")).size());
        back(d, upStarted, p);
        ViewGroup lv = (ViewGroup) d.findViewById(R.id.detail_view);
        // The detail list's first row holds a grid of the album's photos, and it must show both
        // before one is opened.
        pump(() -> ((ViewGroup) lv.getChildAt(0).findViewById(R.id.gv_detail_photo)).getChildCount() == 2);
        AdapterView<?> photos = (AdapterView<?>) lv.getChildAt(0).findViewById(R.id.gv_detail_photo);
        clickItem(photos, 1);
        assertEquals("photodetail", next(d, ImageDetailsActivity.class).getStringExtra("Type"));
        // The long-click listener is called directly, then the AlertDialog's positive button
        // confirms the deletion.
        photos.getOnItemLongClickListener().onItemLongClick(photos, photos.getChildAt(0), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast("删除成功");
        pump(() -> ((List<?>) album.get("imgs")).size() == 1 && ((ViewGroup) lv.getChildAt(0).findViewById(R.id.gv_detail_photo)).getChildCount() == 1);
        click(d, R.id.tv_filename);
        Dialog dlg = ShadowDialog.getLatestDialog();
        ((EditText) dlg.findViewById(R.id.et_photoname)).setText("同学旅行");
        dlg.findViewById(R.id.ll_sure).performClick();
        toast("修改成功");
        pump(() -> "同学旅行".equals(text(d, R.id.tv_filename)));
        // alert_qd confirms the album deletion; the detail screen finishes and the store loses the
        // renamed album.
        click(d, R.id.detail_delete);
        dlg(R.id.alert_qd);
        assertTrue(d.isFinishing());
        pump(() -> Backend.store.find("albums", "title", "同学旅行") == null);
    }

    @Test
    public void publishAlbumPhotoByPhoto() throws Exception {
        login("token-photographer");
        UpLoadPatActivity pat = open(UpLoadPatActivity.class, null);
        pump(() -> pat.findViewById(R.id.btn_release_album).isShown());
        click(pat, R.id.btn_release_album);
        SendAlbumActivity s = go(pat, SendAlbumActivity.class);
        // Default prices load into the form before it is filled: 200.00, and 5.00 per photo.
        pump(() -> "200.00".equals(text(s, R.id.et_sole)));
        assertEquals("5.00", text(s, R.id.et_sole_money));
        // Three characters fall under the 10 character minimum; the next text has 13.
        type(s, R.id.send_explain, "太短了");
        click(s, R.id.tv_album_send);
        toast("作品说明不能少于10字");
        type(s, R.id.send_explain, "春天西湖边拍的一组人像照片");
        click(s, R.id.ll_city);
        ViewGroup picker = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Confirms the city picker with its default choice, which is where the stored province
        // asserted below comes from.
        clickText(picker, "确定");
        ViewGroup tags = (ViewGroup) s.findViewById(R.id.mobile_flow_layout);
        // Toggling the first two tags stores them, in that order, as the type list.
        tags.getChildAt(0).performClick();
        tags.getChildAt(1).performClick();
        // Picks add up: two photos are refused by the three-photo minimum, and one more makes
        // three so the send goes through.
        pick(s, R.id.iv_album_photo, 2);
        click(s, R.id.tv_album_send);
        toast("最少上传三张照片");
        pick(s, R.id.iv_album_photo, 1);
        click(s, R.id.tv_album_send);
        pump(s::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1111, shadowOf(s).getResultCode());
        List<Map<String, Object>> mine = Backend.store.where("albums", "user_id", 3);
        // The last of this user's albums is taken as the one just published.
        Map<String, Object> a = mine.get(mine.size() - 1);
        assertEquals(3, ((List<?>) a.get("imgs")).size());
        assertEquals("[人物, 风景]", a.get("type").toString());
        assertEquals("河南省", a.get("prov"));
        assertEquals(3, Backend.store.where("photos", "album_id", a.get("id")).size());
        // The 5.00 per photo shown in the form is stored as 500, in hundredths: 5.00 × 100.
        assertEquals("500", String.valueOf(Backend.store.where("photos", "album_id", a.get("id")).get(0).get("money")));
    }

    /**
     * Depth-first search for a TextView whose whole text equals text. A match whose performClick
     * returns false, because it has no click listener, does not stop the search.
     */
    private static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v.performClick();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (clickText(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void sendPhotosToPhoneWithHistoryAndToGroup() throws Exception {
        login("token-photographer");
        UpLoadPatActivity pat = open(UpLoadPatActivity.class, null);
        ViewGroup lv = (ViewGroup) pat.findViewById(R.id.photo_send_view);
        pump(() -> row(lv, "小明妈妈") >= 0);
        click(pat, R.id.btn_photo_send);
        IntentForResult started = shadowOf(pat).getNextStartedActivityForResult();
        PhotoSendActicity ps = open(PhotoSendActicity.class, started.intent);
        // Waiting for the field's adapter makes sure its list has been set before any number is
        // typed.
        EditText tel = (EditText) ps.findViewById(R.id.mACTV);
        pump(() -> ((android.widget.AutoCompleteTextView) tel).getAdapter() != null);
        tel.setText("13900000000");
        // Typing an unknown number raises a support AlertDialog; its positive button clears the
        // field, as the next wait checks.
        pump(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pump(() -> tel.getText().length() == 0);
        tel.setText("13800000001");
        type(ps, R.id.et_photo_money, "2.00");
        click(ps, R.id.tv_photo_send);
        // The amount is filled first, so the missing photo is what rejects this send.
        toast("请选择照片");
        pick(ps, R.id.iv_check_photo, 1);
        click(ps, R.id.tv_photo_send);
        pump(ps::isFinishing);
        assertEquals("传送成功", ShadowToast.getTextOfLatestToast());
        assertEquals(3, Backend.store.where("pho_sends", "tel", "13800000001").size());
        back(pat, started, ps);
        // The history row for this number must show the new total of 3 photos.
        pump(() -> row(lv, "共3张") >= 0);
        lv.getChildAt(row(lv, "共3张")).performClick();
        SendHistoryActivity h = go(pat, SendHistoryActivity.class);
        ViewGroup grid = (ViewGroup) h.findViewById(R.id.gv_send_history);
        // The grid must hold 3 items, and the just-sent price text must be on item 0.
        pump(() -> grid.getChildCount() == 3 && row(grid, "￥2.00") == 0);
        clickItem((AdapterView<?>) grid, 0);
        assertEquals("phoHistory", next(h, ImageDetailsActivity.class).getStringExtra("Type"));
        click(h, R.id.tv_send_history_more);
        // The more button reopens the send screen with this number passed in PhoneNumber.
        assertEquals("13800000001", next(h, PhotoSendActicity.class).getStringExtra("PhoneNumber"));
        // 未注册的号码被拒绝
        PhotoSendActicity ps2 = open(PhotoSendActicity.class, new Intent().putExtra("PhoneNumber", "13900000000"));
        // The screen is opened directly with an unregistered number; the price field loads 8.00
        // before the send is tried.
        pump(() -> "8.00".equals(text(ps2, R.id.et_photo_money)));
        pick(ps2, R.id.iv_check_photo, 1);
        click(ps2, R.id.tv_photo_send);
        toast("该号码还未注册，对方注册后才能接收照片");
        // 云拍群
        login("token-parent");
        FlockPotoActivity fl = open(FlockPotoActivity.class, new Intent().putExtra("ClassID", 1));
        // Nothing is filled yet, and the amount is checked before the photos.
        click(fl, R.id.tv_photo_send);
        toast("请输入金额");
        type(fl, R.id.et_photo_money, "1");
        pick(fl, R.id.iv_check_photo, 1);
        click(fl, R.id.tv_photo_send);
        toast("上传成功");
        assertTrue(fl.isFinishing());
        // ClassID 1 is used as the group id here, and group 1 now holds 4 cloud photos.
        assertEquals(4, Backend.store.where("cloud_photos", "group_id", 1).size());
        // ClassID 99 has no group, so the send is refused.
        FlockPotoActivity other = open(FlockPotoActivity.class, new Intent().putExtra("ClassID", 99));
        type(other, R.id.et_photo_money, "1");
        pick(other, R.id.iv_check_photo, 1);
        click(other, R.id.tv_photo_send);
        toast("协会不存在");
    }

    @Test
    public void receivedPhotosFromTeachersPhotographersAndGroups() throws Exception {
        login("token-parent");
        UpLoadPhotoActivity up = open(UpLoadPhotoActivity.class, null);
        pump(() -> up.getSupportFragmentManager().getFragments().get(0).getView() != null);
        View f = up.getSupportFragmentManager().getFragments().get(0).getView();
        // Each pair is a section header and its grid. Each case holds the key text used to find
        // the item, the expected photo count and the sender shown in its detail.
        int[][] ids = {{R.id.ll_teacher, R.id.gv_teacher_photo}, {R.id.ll_camera_man, R.id.gv_cameraman_photo}, {R.id.ll_cloud_man, R.id.gv_cloudman_photo}};
        String[][] cases = {{"2024-05-01", "共2张", "王老师"}, {"2024-05-03", "共2张", "李摄影"}, {"2024-05-02", "共1张", "王老师"}};
        for (int i = 0; i < 3; i++) {
            // k and g are fresh locals in each round because the lambdas may only capture
            // effectively final variables, not the loop index i.
            String[] k = cases[i];
            // The header click opens its section, and the grid must be shown and hold the keyed
            // row before that row is clicked.
            f.findViewById(ids[i][0]).performClick();
            ViewGroup g = (ViewGroup) f.findViewById(ids[i][1]);
            pump(() -> g.isShown() && row(g, k[0]) >= 0);
            assertTrue(texts(g.getChildAt(row(g, k[0]))).contains(k[1] + "|"));
            clickItem((AdapterView<?>) g, row(g, k[0]));
            TeacherReciverActivity t = go(up, TeacherReciverActivity.class);
            ViewGroup photos = (ViewGroup) t.findViewById(R.id.gv_student_detail);
            pump(() -> row(photos, k[2]) >= 0);
            photos.getChildAt(0).findViewById(R.id.iv_tr_detail).performClick();
            assertEquals("Reciver", next(t, ImageDetailsActivity.class).getStringExtra("Type"));
        }
        // 打开下载照片时收起云拍群
        f.findViewById(R.id.ll_my_photo).performClick();
        assertFalse(f.findViewById(R.id.gv_cloudman_photo).isShown());
        // 收费照片先付款
        TeacherReciverActivity t = open(TeacherReciverActivity.class, new Intent().putExtra("TName", "2024-05-01"));
        // Without a Type extra the photos are the paid kind, and the first photo's button leads to
        // payment.
        ViewGroup photos = (ViewGroup) t.findViewById(R.id.gv_student_detail);
        pump(() -> photos.getChildCount() == 2);
        photos.getChildAt(0).findViewById(R.id.btn_tr_detail).performClick();
        Intent pay = next(t, PayActivity.class);
        // PicMon 200 appears on the pay screen as 2.00元, the amount in hundredths.
        assertEquals("200", pay.getStringExtra("PicMon"));
        // 余额付清后下载照片，存不下时说下载失败
        Backend.Handler unpaid = Backend.handlers.get("yepay/pay");
        // The pay handler is replaced so it reports success with an image path, and the finally
        // block restores it even if an assertion fails.
        Backend.on("yepay/pay", (rq, st) -> "{\"result\":1,\"msg\":\"\",\"img\":\"big/t1.jpg\"}");
        try {
            // A plain file now holds the download folder's name, so the image cannot be saved and
            // the paid download fails; createNewFile returns false if that file already exists.
            assertTrue(new File(android.os.Environment.getExternalStorageDirectory(), "相册下载").createNewFile());
            PayActivity paid = open(PayActivity.class, pay);
            assertTrue(screen(paid).contains("2.00元"));
            paid.findViewById(R.id.pay_mode).performClick();
            popup().findViewById(R.id.pay_yue).performClick();
            paid.findViewById(R.id.btn_pay).performClick();
            toast("下载失败");
        } finally {
            Backend.on("yepay/pay", unpaid);
        }
        // 免费照片直接下载
        TeacherReciverActivity p = open(TeacherReciverActivity.class, new Intent().putExtra("Type", "Type").putExtra("TName", "2024-05-03"));
        // With a Type extra the photos are free; the second photo downloads after the confirm
        // dialog into a folder on external storage.
        ViewGroup sent = (ViewGroup) p.findViewById(R.id.gv_student_detail);
        pump(() -> sent.getChildCount() == 2);
        sent.getChildAt(1).findViewById(R.id.btn_tr_detail).performClick();
        dlg(R.id.state_sure);
        toast("下载成功");
        assertTrue(new File(android.os.Environment.getExternalStorageDirectory(), "龙果云拍/pho2.jpg").length() > 0);
        // 下拉刷新换掉第一页，不接在后面
        settle();
        pull(p.findViewById(R.id.student_detail_view));
        settle();
        // Appending the refreshed page would give 4 items; replacing it keeps 2.
        assertEquals(2, ((AdapterView<?>) sent).getAdapter().getCount());
        // 打开时没加载上，下拉刷新再加载
        Backend.Handler phophoto = Backend.handlers.get("my/phophoto");
        // The photo-list handler throws while the screen opens and is restored before the pull, so
        // only the refresh can fill the list.
        Backend.on("my/phophoto", (rq, st) -> { throw new IllegalStateException("断网"); });
        TeacherReciverActivity again;
        try {
            again = open(TeacherReciverActivity.class, new Intent().putExtra("Type", "Type").putExtra("TName", "2024-05-03"));
            settle();
        } finally {
            Backend.on("my/phophoto", phophoto);
        }
        pull(again.findViewById(R.id.student_detail_view));
        settle();
        assertEquals(2, ((AdapterView<?>) again.findViewById(R.id.gv_student_detail)).getAdapter().getCount());
        // 已下载过的照片只提示已存在，之后的下载照常进行
        int shown = ShadowToast.shownToastCount();
        for (int i = 1; i <= 2; i++) {
            int n = shown + i;
            // pho2.jpg was saved above, so each repeat gets the already-exists toast.
            sent.getChildAt(1).findViewById(R.id.btn_tr_detail).performClick();
            dlg(R.id.state_sure);
            pump(() -> ShadowToast.shownToastCount() == n && ShadowToast.getTextOfLatestToast().startsWith("该图片已存在"));
        }
        // 存不下时说下载失败
        File dir = new File(android.os.Environment.getExternalStorageDirectory(), "龙果云拍");
        // Deletes the saved file and then the folder, and puts a plain file at the folder's path;
        // && stops at the first step that fails, which fails the assertion.
        assertTrue(new File(dir, "pho2.jpg").delete() && dir.delete() && dir.createNewFile());
        sent.getChildAt(1).findViewById(R.id.btn_tr_detail).performClick();
        dlg(R.id.state_sure);
        toast("下载失败");
        // 登录失效
        login("token-gone");
        // The expired token is refused when the new host loads.
        Robolectric.buildActivity(UpLoadPhotoActivity.class).setup();
        toast("请重新登陆");
    }

}
