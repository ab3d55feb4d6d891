/*
 * Drives the teacher screens end to end under Robolectric. Each test resets the backend store,
 * logs in with the teacher token and clicks through fragments, dialogs and popups. It waits with
 * pump until a condition on the views holds, then asserts on Backend.store rows. Fields and
 * buttons are reached by id through the latest dialog or through a freshly built upload host, and
 * list rows are found by their text. assertNoSecretInClear runs as a shared check after every
 * test.
 */
package com.midanex.lgyp;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.midanex.lgyp.activity.*;
import com.midanex.lgyp.fragment.CloudFragment;
import com.midanex.lgyp.fragment.TeacherFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import static com.midanex.lgyp.Screens.*;
import static org.junit.Assert.*;

/** A teacher's classes and students, photo sends and their history, the school, cloud groups. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class TeacherTest {
    @Before
    public void setUp() {
        Backend.start();
        // Reset runs before login in every test, so the seeded counts asserted later, such as two
        // classes and three students, hold whatever earlier tests stored.
        Backend.reset();
        login("token-teacher");
    }

    @After
    public void noSecretInClear() { assertNoSecretInClear(); }

    /**
     * The condition compares only against the latest toast, so an earlier toast with the same text
     * already satisfies it; see the reset before the second length check.
     */
    private static void toast(String text) throws Exception { pump(() -> text.equals(ShadowToast.getTextOfLatestToast())); }

    /**
     * Searches only the list's attached children and returns the first whose texts contain the
     * text followed by '|', or null. The appended '|' stops a name from matching where it is only
     * the start of a longer text, as with the student name and its renamed form below.
     */
    private static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains(text + "|")) return list.getChildAt(i);
        return null;
    }

    /** The upload host's tab (首页 → 上传), then its fragment. */
    private static <F extends Fragment> F host(Class<F> c, int tab) {
        // Each call builds a new host activity, so no fragment from an earlier call is reused; the
        // tab view is clicked before the fragment list is scanned.
        UpLoadPatActivity a = Robolectric.buildActivity(UpLoadPatActivity.class).setup().get();
        a.findViewById(tab).performClick();
        // The manager lists every added fragment, not only the selected tab's, so the first
        // instance of the class is returned; if none is found, an AssertionError naming the class
        // is raised.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (c.isInstance(f)) return c.cast(f);
        throw new AssertionError(c.getName());
    }

    /**
     * Reads only the latest dialog, so it must follow the click that opened the dialog holding
     * that field.
     */
    private static void fill(int edit, String text) { ((EditText) ShadowDialog.getLatestDialog().findViewById(edit)).setText(text); }

    private static void tap(ExpandableListView lv, String text) { View r = row(lv, text); lv.performItemClick(r, lv.getPositionForView(r), 0); }

    /** The group row's 管理 button, then an item of its popup. */
    private static void menu(ExpandableListView lv, String group, int item) {
        // This is the group row's own button, so the popup belongs to that group; popup() is then
        // used to reach the item.
        row(lv, group).findViewById(R.id.ll_group_function).performClick();
        popup().findViewById(item).performClick();
    }

    /**
     * Builds a fresh item view from the adapter with no convertView instead of taking an attached
     * child, so positions that are not laid out can still be clicked; pos also serves as the item
     * id.
     */
    private static void clickItem(AdapterView<?> g, int pos) { g.performItemClick(g.getAdapter().getView(pos, null, g), pos, pos); }

    @Test
    public void classesAndStudents() throws Exception {
        Fragment f = host(TeacherFragment.class, R.id.tv_phone_pat);
        View v = f.getView();
        ExpandableListView lv = (ExpandableListView) v.findViewById(R.id.expandlist);
        pump(() -> row(lv, "一年级二班") != null);
        v.findViewById(R.id.add_group).performClick();
        fill(R.id.et_photoname, "三年级一班");
        dlg(R.id.ll_sure);
        pump(() -> row(lv, "三年级一班") != null);
        // The rename item opens a dialog with the same name field and confirm ids as the add
        // dialog.
        menu(lv, "三年级一班", R.id.ll_cmm);
        fill(R.id.et_photoname, "三年级二班");
        dlg(R.id.ll_sure);
        // Waiting for both the new name and the absence of the old one shows the row was renamed,
        // not added next to the old one.
        pump(() -> row(lv, "三年级二班") != null && row(lv, "三年级一班") == null);
        menu(lv, "三年级二班", R.id.ll_add_student);
        fill(R.id.et_studentname, "小华");
        fill(R.id.et_studentphone, "13900000009");
        dlg(R.id.ll_group_sure);
        pump(() -> row(lv, "13900000009") != null);
        row(lv, "小华").findViewById(R.id.img_child).performClick();
        fill(R.id.ed_new_name, "小华华");
        // In the student dialog, tv_delete_student_ok confirms the rename; for the deletion below,
        // tv_delete_student is clicked first and the same id then confirms.
        dlg(R.id.tv_delete_student_ok);
        pump(() -> row(lv, "小华华") != null);
        row(lv, "小华华").findViewById(R.id.img_child).performClick();
        dlg(R.id.tv_delete_student);
        dlg(R.id.tv_delete_student_ok);
        pump(() -> row(lv, "小华华") == null);
        menu(lv, "三年级二班", R.id.ll_delete_group);
        dlg(R.id.tv_delete_sure);
        pump(() -> row(lv, "三年级二班") == null);
        assertNull(Backend.store.find("classes", "name", "三年级二班"));
        // 点学生进入传照片页面
        tap(lv, "一年级一班");
        // The tap on the class row expands it, and its student rows are waited for before a
        // student is tapped.
        pump(() -> row(lv, "小红") != null);
        tap(lv, "小红");
        assertEquals("小红", ((TextView) go(f.getActivity(), StudentActivity.class).findViewById(R.id.tv_student)).getText().toString());
    }

    @Test
    public void classRulesAndRefusedToken() throws Exception {
        View v = host(TeacherFragment.class, R.id.tv_phone_pat).getView();
        ExpandableListView lv = (ExpandableListView) v.findViewById(R.id.expandlist);
        pump(() -> row(lv, "一年级一班") != null);
        v.findViewById(R.id.add_group).performClick();
        // An empty name breaks the 1 to 12 character rule for class names.
        fill(R.id.et_photoname, "");
        dlg(R.id.ll_sure);
        toast("班级名称1-12个字");
        // 取消后还能再点“添加班级”
        dlg(R.id.ll_miss);
        pump(() -> true);
        assertTrue(v.findViewById(R.id.add_group).isEnabled());
        // The same toast text is already the latest one, so without clearing it the next toast
        // check would pass with no new toast.
        ShadowToast.reset();
        v.findViewById(R.id.add_group).performClick();
        // Thirteen characters, one over the 12 character limit.
        fill(R.id.et_photoname, "一二三四五六七八九十一二三");
        dlg(R.id.ll_sure);
        toast("班级名称1-12个字");
        menu(lv, "一年级一班", R.id.ll_add_student);
        fill(R.id.et_studentname, "小华");
        fill(R.id.et_studentphone, "12345");
        dlg(R.id.ll_group_sure);
        toast("请输入正确的手机号");
        // The counts equal the seeded data, so none of the three rejected inputs reached the
        // store.
        assertEquals(2, Backend.store.list("classes").size());
        assertEquals(3, Backend.store.list("students").size());

        // The new token replaces the teacher session; the fresh host's request is refused, which
        // shows the re-login toast and starts LoginActivity.
        login("no-such-token");
        Activity a = host(TeacherFragment.class, R.id.tv_phone_pat).getActivity();
        toast("请重新登陆");
        next(a, LoginActivity.class);
    }

    @Test
    public void uploadsAndHistory() throws Exception {
        Intent in = new Intent().putExtra("studentID", 1).putExtra("name", "小明");
        StudentActivity s = Robolectric.buildActivity(StudentActivity.class, in).setup().get();
        AdapterView<?> gv = (AdapterView<?>) s.findViewById(R.id.gv_student);
        // Two history entries are expected from the seed, matching the count in the title.
        pump(() -> gv.getAdapter() != null && gv.getAdapter().getCount() == 2);
        assertEquals("传送历史（2）", ((TextView) s.findViewById(R.id.tv_student_count)).getText().toString());
        // Item 0 must show its date and its photo count as separate texts.
        assertTrue(texts(gv.getAdapter().getView(0, null, gv)).contains("2024.05.01|共2张|"));
        clickItem(gv, 0);
        StudentDetailActivity d = go(s, StudentDetailActivity.class);
        AdapterView<?> photos = (AdapterView<?>) d.findViewById(R.id.gv_student_detail);
        pump(() -> photos.getAdapter() != null && photos.getAdapter().getCount() == 2);
        assertTrue(texts(photos.getAdapter().getView(0, null, photos)).contains("小明|13800000001|"));
        clickItem(photos, 1);
        assertEquals(1, next(d, ImageDetailsActivity.class).getIntExtra("image_position", -1));
        // 下拉刷新显示新传的照片
        Backend.store.add("student_photos", Backend.map("student_id", 1, "img", "new.jpg", "time", "2024-05-01 12:00:00", "user", "13800000001", "nick", "小明"));
        // The row above is added straight to the store after the detail grid has loaded, so only a
        // refresh can raise the count from 2 to 3.
        View pull = d.findViewById(R.id.student_detail_view);
        long t = SystemClock.uptimeMillis();
        // This is a downward drag at x 10. Each update first adds 40 to y and then picks the
        // action from the new y, so the events are DOWN at 20, MOVE at 60 through 380 (nine of
        // them) and UP at 420: eleven in all.
        for (int y = 20, a = MotionEvent.ACTION_DOWN; y <= 420; y += 40, a = y < 420 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP)
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, a, 10, y, 0));
        pump(() -> photos.getAdapter().getCount() == 3);

        // 给一个学生传照片：先不填金额
        pick(s, R.id.iv_student_add, 1);
        s.findViewById(R.id.btn_student_send).performClick();
        toast("请输入金额");
        ((EditText) s.findViewById(R.id.et_import_money)).setText("2");
        s.findViewById(R.id.btn_student_send).performClick();
        pump(s::isFinishing);
        toast("上传成功");
        assertEquals(5, Backend.store.where("student_photos", "student_id", 1).size());

        // 全班传送：班级1的两个学生各一张
        AllClassActivity a = Robolectric.buildActivity(AllClassActivity.class, new Intent().putExtra("ClassID", 1)).setup().get();
        ((EditText) a.findViewById(R.id.et_photo_money)).setText("3");
        // The amount is filled first, so the missing photo is what rejects this send.
        a.findViewById(R.id.tv_photo_send).performClick();
        toast("请选择照片");
        pick(a, R.id.iv_check_photo, 1);
        a.findViewById(R.id.tv_photo_send).performClick();
        pump(a::isFinishing);
        // Student 1 goes from 5 to 6 photos, one per class send.
        assertEquals(6, Backend.store.where("student_photos", "student_id", 1).size());
        assertEquals(1, Backend.store.where("student_photos", "student_id", 2).size());
        // The typed amount 3 is stored with two decimals, as 3.00.
        assertEquals("3.00", Backend.store.where("student_photos", "student_id", 2).get(0).get("money"));
    }

    @Test
    public void changeSchool() throws Exception {
        Fragment f = host(TeacherFragment.class, R.id.tv_phone_pat);
        f.getView().findViewById(R.id.tv_change_school).performClick();
        ChangeSchoolActivity c = go(f.getActivity(), ChangeSchoolActivity.class);
        EditText name = (EditText) c.findViewById(R.id.et_school_name), zone = (EditText) c.findViewById(R.id.et_school_code);
        // Waits for the seeded school name to load into the field before editing it.
        pump(() -> "阳光小学".equals(name.getText().toString()));
        name.setText("");
        c.findViewById(R.id.tv_album_send).performClick();
        toast("请填写学校名称");
        name.setText("希望中学");
        // Letters break the rule of 3 to 4 digits; the 021 below has three digits and passes.
        zone.setText("abc");
        c.findViewById(R.id.tv_album_send).performClick();
        toast("地区号为3-4位数字");
        zone.setText("021");
        c.findViewById(R.id.tv_album_send).performClick();
        pump(c::isFinishing);
        toast("修改成功");
        assertEquals("希望中学", Backend.store.find("schools", "user_id", 2).get("school"));
    }

    @Test
    public void cloudGroupsAndMembers() throws Exception {
        View v = host(CloudFragment.class, R.id.tv_teacher_pat).getView();
        ExpandableListView lv = (ExpandableListView) v.findViewById(R.id.expandlist);
        pump(() -> row(lv, "校园摄影协会") != null && row(lv, "亲子摄影协会") != null);
        v.findViewById(R.id.add_group).performClick();
        // Two characters break the 3 to 12 rule for groups, which is stricter than the 1 to 12
        // rule for classes.
        fill(R.id.et_photoname, "ab");
        dlg(R.id.ll_sure);
        toast("协会名称3-12个字");
        v.findViewById(R.id.add_group).performClick();
        fill(R.id.et_photoname, "风光摄影协会");
        dlg(R.id.ll_sure);
        pump(() -> row(lv, "风光摄影协会") != null);
        menu(lv, "风光摄影协会", R.id.ll_cmm);
        fill(R.id.et_photoname, "风光摄影俱乐部");
        dlg(R.id.ll_sure);
        pump(() -> row(lv, "风光摄影俱乐部") != null && row(lv, "风光摄影协会") == null);
        menu(lv, "风光摄影俱乐部", R.id.ll_add_student);
        // Members are added by phone only, with no name field filled, and the new row shows that
        // phone.
        fill(R.id.et_studentphone, "13800000001");
        dlg(R.id.ll_group_sure);
        pump(() -> row(lv, "13800000001") != null);
        row(lv, "13800000001").findViewById(R.id.img_child).performClick();
        fill(R.id.ed_new_name, "小明的妈妈");
        dlg(R.id.tv_delete_student_ok);
        pump(() -> row(lv, "小明的妈妈") != null);
        row(lv, "小明的妈妈").findViewById(R.id.img_child).performClick();
        dlg(R.id.tv_delete_student);
        dlg(R.id.tv_delete_student_ok);
        pump(() -> row(lv, "小明的妈妈") == null);
        // After the added member is removed, exactly one member row remains for group 3, the group
        // created above.
        assertEquals(1, Backend.store.where("cloud_members", "group_id", 3).size());
        menu(lv, "风光摄影俱乐部", R.id.ll_delete_group);
        dlg(R.id.tv_delete_sure);
        pump(() -> row(lv, "风光摄影俱乐部") == null);
        // Deleting the group removes its store row with id 3.
        assertNull(Backend.store.find("cloud_groups", "id", 3));
    }

    @Test
    public void cloudPhotoHistoryAndMember() throws Exception {
        Fragment f = host(CloudFragment.class, R.id.tv_teacher_pat);
        ExpandableListView lv = (ExpandableListView) f.getView().findViewById(R.id.expandlist);
        pump(() -> row(lv, "校园摄影协会") != null);
        // The album item of the group's popup opens that group's photo history.
        menu(lv, "校园摄影协会", R.id.ll_photo_album);
        CloudHistoryActivity h = go(f.getActivity(), CloudHistoryActivity.class);
        AdapterView<?> gv = (AdapterView<?>) h.findViewById(R.id.gv_student);
        pump(() -> gv.getAdapter() != null && gv.getAdapter().getCount() == 2);
        assertTrue(texts(gv.getAdapter().getView(0, null, gv)).contains("2024.05.02|共2张|"));
        clickItem(gv, 0);
        CloudDetailActivity d = go(h, CloudDetailActivity.class);
        AdapterView<?> photos = (AdapterView<?>) d.findViewById(R.id.gv_student_detail);
        pump(() -> photos.getAdapter() != null && photos.getAdapter().getCount() == 2);
        assertTrue(texts(photos.getAdapter().getView(1, null, photos)).contains("王老师|13800000002|"));
        clickItem(photos, 0);
        // Cloud photo details open the image viewer with Type set to Student.
        assertEquals("Student", next(d, ImageDetailsActivity.class).getStringExtra("Type"));
        // 点成员
        pump(() -> row(lv, "小明妈妈") != null);
        tap(lv, "小明妈妈");
        CloudShowActivity s = go(f.getActivity(), CloudShowActivity.class);
        assertEquals("13800000001", ((TextView) s.findViewById(R.id.tv_cloud_show_tel)).getText().toString());
    }
}
