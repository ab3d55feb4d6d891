/*
 * Robolectric tests drive the account screens end to end against an in-process Backend whose store
 * the tests read directly to check what each request saved. Helpers in Screens (login, type,
 * click, pump, next, text, dlg) set tokens, fill fields and wait for asynchronous results; the
 * local helpers read store rows, start activities and fetch verification codes. Every test starts
 * from a reset store, and after each one the shared check for secrets kept in clear runs.
 */
package com.midanex.lgyp;

import static com.midanex.lgyp.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.Backend;
import com.midanex.lgyp.activity.*;
import com.midanex.lgyp.fragment.MyCenterFragment;
import com.midanex.lgyp.util.SharedPreferencesUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 账号界面：登录、注册、找回/修改密码、换手机号、昵称和个人说明、实名认证与资质认证、分享和关于我们 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Phone of the seeded parent account; the tests expect password "123456", token "token-parent"
     * and the nickname shown in settings.
     */
    private static final String PARENT = "13800000001";

    /**
     * The backend is started once for the class; reset below restores its data before every test.
     */
    @BeforeClass
    public static void up() { Backend.start(); }

    @Before
    public void reset() { Backend.reset(); }

    @After
    public void noSecretInClear() { assertNoSecretInClear(); }

    /**
     * Returns null when no user has that phone, but the string "null" when the user exists without
     * that field.
     */
    private static String user(String phone, String key) {
        // Reads hold the store's lock so they do not interleave with other code that locks the
        // same store.
        synchronized (Backend.store) {
            Map<String, Object> u = Backend.store.find("users", "phone", phone);
            return u == null ? null : String.valueOf(u.get(key));
        }
    }

    /**
     * Newest matching row is the last in list order; a null field means the whole table is
     * searched.
     */
    private static String last(String table, String key, String field, String value) {
        synchronized (Backend.store) {
            List<Map<String, Object>> l = field == null ? Backend.store.list(table) : Backend.store.where(table, field, value);
            return l.isEmpty() ? null : String.valueOf(l.get(l.size() - 1).get(key));
        }
    }

    private static <T extends Activity> T start(Class<T> c, Intent i) {
        // Clearing drawn image codes first means codes() waits for the code this new screen draws,
        // not one left from an earlier screen.
        synchronized (Backend.store) { Backend.store.list("imgcodes").clear(); }
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /**
     * Only the most recent toast is compared, so an earlier toast with the same text does not
     * count.
     */
    private static boolean toast(String s) { return s.equals(ShadowToast.getTextOfLatestToast()); }

    /**
     * Depth-first search over the view tree for a TextView whose whole text equals s.
     */
    private static boolean shows(View v, String s) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(s)) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            if (shows(((ViewGroup) v).getChildAt(i), s)) return true;
        return false;
    }

    /** 图形码：填入替界面画的码；短信码：请求后从记录里读出 */
    private static void codes(Activity a, int img, int smsButton, int sms, String phone) throws Exception {
        // Waits until the screen has drawn an image code, then types that recorded code.
        pump(() -> last("imgcodes", "str", null, null) != null);
        type(a, img, last("imgcodes", "str", null, null));
        click(a, smsButton);
        // The SMS code is recorded per mobile, so waiting on this phone ignores codes sent to
        // other numbers.
        pump(() -> last("codes", "code", "mobile", phone) != null);
        type(a, sms, last("codes", "code", "mobile", phone));
    }

    /**
     * Fills phone and password and presses login; callers wait for the outcome themselves.
     */
    private static void loginAs(LoginActivity a, String phone, String pw) {
        type(a, R.id.login_username, phone);
        type(a, R.id.login_password, pw);
        click(a, R.id.btn_login);
    }

    @Test
    public void loginRemembersTheNameAndLogsOut() throws Exception {
        LoginActivity a = start(LoginActivity.class, null);
        loginAs(a, PARENT, "123456");
        pump(a::isFinishing);
        next(a, MainActivity.class);
        assertEquals("token-parent", SharedPreferencesUtils.getParam(a, "token", ""));
        // A fresh login screen shows the phone remembered from the last successful login.
        assertEquals(PARENT, text(start(LoginActivity.class, null), R.id.login_username));

        PersonSetActivity set = start(PersonSetActivity.class, null);
        pump(() -> "小明妈妈".equals(text(set, R.id.tv_set_nickname)));
        assertEquals(PARENT, text(set, R.id.tv_set_phone));
        click(set, R.id.btn_login_out);
        // Logging out opens the login screen with isLoginOut set to "out".
        assertEquals("out", next(set, LoginActivity.class).getStringExtra("isLoginOut"));
        assertEquals("", SharedPreferencesUtils.getParam(set, "token", ""));
        // The token is cleared but the remembered phone survives logout.
        assertEquals(PARENT, text(start(LoginActivity.class, null), R.id.login_username));
    }

    @Test
    public void registerThenLogIn() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.btn_goregister);
        // The intent from clicking register is used to start the register screen itself.
        RegisterActivity r = start(RegisterActivity.class, next(login, RegisterActivity.class));
        type(r, R.id.et_registerphone, "13912345678");
        codes(r, R.id.et_register_xyzm, R.id.btn_registeryzm, R.id.et_registeryzm, "13912345678");
        type(r, R.id.et_registerpw, "qwe123");
        type(r, R.id.et_registerforpw, "qwe123");
        click(r, R.id.btn_registerok);
        pump(r::isFinishing);
        assertTrue(toast("注册成功"));

        // The first login screen is still live and is reused to log in with the new account.
        loginAs(login, "13912345678", "qwe123");
        pump(login::isFinishing);
        assertNotEquals("", SharedPreferencesUtils.getParam(login, "token", ""));
    }

    @Test
    public void resetChangePasswordAndPhone() throws Exception {
        ForgetPassWordActivity f = start(ForgetPassWordActivity.class, null);
        type(f, R.id.et_forgetphonenumber, PARENT);
        codes(f, R.id.et_forget_xyzm, R.id.btn_forgetyzm, R.id.et_forgetyzm, PARENT);
        type(f, R.id.et_forgetpw, "newpw1");
        type(f, R.id.et_forgetforpw, "newpw1");
        click(f, R.id.btn_forgetok);
        pump(f::isFinishing);
        assertEquals("newpw1", user(PARENT, "password"));

        // Sets the saved token directly so the following screens act as the logged-in parent.
        login("token-parent");
        ModifyPasswordActivity m = start(ModifyPasswordActivity.class, null);
        type(m, R.id.et_oldpw, "newpw1");
        type(m, R.id.et_newpw, "abc123");
        type(m, R.id.et_newreforpw, "abc123");
        click(m, R.id.btn_modifypw);
        pump(m::isFinishing);
        assertEquals("abc123", user(PARENT, "password"));

        ChangePhoneActivity c = start(ChangePhoneActivity.class, null);
        type(c, R.id.et_oldphone, PARENT);
        type(c, R.id.et_newphone, "13900000009");
        codes(c, R.id.etphotortxyzm, R.id.btn_phoneyzm, R.id.et_phonecode, "13900000009");
        type(c, R.id.et_phonepw, "abc123");
        click(c, R.id.btn_phoneok);
        pump(() -> toast("手机号修改成功"));
        // The account is now found under the new phone and keeps the password changed just before.
        assertEquals("abc123", user("13900000009", "password"));
    }

    @Test
    public void nicknameAndNoteShowInSettingsAndMineTab() throws Exception {
        login("token-parent");
        PersonSetActivity set = start(PersonSetActivity.class, null);
        click(set, R.id.ll_set_nickname);
        Intent ni = next(set, NickNameActivity.class);
        NickNameActivity n = start(NickNameActivity.class, ni);
        type(n, R.id.et_nickname, "小明爸爸");
        click(n, R.id.tv_nickname_sure);
        // Finishing proves the nickname was saved before the screen closed.
        pump(n::isFinishing); // 保存成功后才回到设置页
        assertEquals("小明爸爸", user(PARENT, "nickname"));
        // Delivering the result by hand makes the settings screen reload the nickname as if the
        // user came back to it.
        shadowOf(set).receiveResult(ni, NickNameActivity.REQUEST_HEAD_NICK, null);
        pump(() -> "小明爸爸".equals(text(set, R.id.tv_set_nickname)));

        click(set, R.id.ll_set_explain);
        Intent ei = next(set, PersonExplainActivity.class);
        PersonExplainActivity e = start(PersonExplainActivity.class, ei);
        assertEquals("个人说明", text(e, R.id.tv_nickname));
        type(e, R.id.et_nickname, "爱拍照的妈妈");
        click(e, R.id.tv_nickname_sure);
        pump(e::isFinishing);
        assertEquals("爱拍照的妈妈", user(PARENT, "info"));
        // Same hand-delivered result, this time with the request code for the personal note.
        shadowOf(set).receiveResult(ei, PersonExplainActivity.REQUEST_HEAD_INFO, null);
        pump(() -> "爱拍照的妈妈".equals(text(set, R.id.tv_set_explain)));

        // A bare host activity lets the Mine fragment load on its own and show the saved name and
        // note.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyCenterFragment()).commitNow();
        pump(() -> "小明爸爸".equals(text(host, R.id.tv_person_name)) && "爱拍照的妈妈".equals(text(host, R.id.tv_info)));
    }

    @Test
    public void bindIdCardThenQualify() throws Exception {
        login("token-parent");
        // The "bindID" extra marks the screen as the identity-card step.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), BindCardActivity.class).putExtra("bindID", "bindID");
        BindCardActivity b = start(BindCardActivity.class, i);
        type(b, R.id.et_username, "李红");
        type(b, R.id.et_bingcard, "11010519491231002X");
        type(b, R.id.et_bindcardphone, PARENT);
        codes(b, R.id.etbindcartxyzm, R.id.btn_bindcardyzm, R.id.et_bindcardyzm, PARENT);
        click(b, R.id.btn_bingcard);
        pump(() -> shadowOf(b).peekNextStartedActivity() != null);
        Intent q = next(b, QualificationActivity.class);
        // After a successful card binding the qualification screen is asked for as photographer,
        // and the user's idcard field becomes "1".
        assertEquals("PhotoID", q.getStringExtra("bindID"));
        assertEquals("1", user(PARENT, "idcard"));

        QualificationActivity a = start(QualificationActivity.class, q);
        assertEquals("摄影师认证", text(a, R.id.tv_qualification_title));
        type(a, R.id.et_qualification_school, "实验小学");
        click(a, R.id.btn_qualification);
        pump(a::isFinishing);
        // A submitted photographer qualification stores pho "3" and closes with result code 110.
        assertEquals("3", user(PARENT, "pho"));
        assertEquals(110, shadowOf(a).getResultCode());
    }

    @Test
    public void shareTheAppPictureAndReadAboutUs() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ShareImgActivity.class)
                .putExtra("url", "http://www.appserver.example/uploads/qrcode1.png");
        ShareImgActivity s = start(ShareImgActivity.class, i);
        click(s, R.id.mine_shareapp);
        // The share menu is a PopupWindow, fetched from the application shadow rather than from
        // the activity.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(p.isShowing());
        p.getContentView().findViewById(R.id.my_fridends_qqkj).performClick();
        pump(() -> toast("成功了"));
        // The share call records its platform and image in ShareAction.last, which the test reads
        // back.
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.last.platform);
        assertEquals("http://www.appserver.example/uploads/qrcode1.png", ShareAction.last.image.url);

        AboutUsActivity a = start(AboutUsActivity.class, null);
        assertEquals("1.0正式版", text(a, R.id.tv_edition));
        click(a, R.id.ll_about);
        JJActivity jj = start(JJActivity.class, next(a, JJActivity.class));
        // The intro and agreement screens must display their string resources verbatim somewhere
        // in the view tree.
        assertTrue(shows(jj.getWindow().getDecorView(), jj.getString(R.string.jj_text)));
        click(a, R.id.ll_xieyi);
        XYActivity xy = start(XYActivity.class, next(a, XYActivity.class));
        assertTrue(shows(xy.getWindow().getDecorView(), xy.getString(R.string.xy_text)));
        click(xy, R.id.xy_back);
        assertTrue(xy.isFinishing());

        CustomerCenterActivity c = start(CustomerCenterActivity.class, null);
        click(c, R.id.ll_customer_phone);
        // Idling the main looper lets the confirm dialog appear before dlg presses its OK button.
        shadowOf(Looper.getMainLooper()).idle();
        dlg(R.id.dialog_ok);
        Intent dial = shadowOf(c).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    @Test
    public void refusedInputsAndRequests() throws Exception {
        LoginActivity l = start(LoginActivity.class, null);
        // An empty password is refused on the spot by a toast, with no wait for a request.
        loginAs(l, PARENT, "");
        assertTrue(toast(l.getString(R.string.password_login)));
        // A wrong password gets an error toast from the server and the login screen stays open.
        loginAs(l, PARENT, "000000");
        pump(() -> toast("手机号或密码错误"));
        assertFalse(l.isFinishing());

        RegisterActivity r = start(RegisterActivity.class, null);
        type(r, R.id.et_registerphone, PARENT);
        // A wrong image code is refused before any SMS request is sent.
        type(r, R.id.et_register_xyzm, "0000");
        click(r, R.id.btn_registeryzm);
        assertTrue(toast("图形验证码不正确"));
        type(r, R.id.et_registerphone, "13912345678");
        codes(r, R.id.et_register_xyzm, R.id.btn_registeryzm, R.id.et_registeryzm, "13912345678");
        // Overwrites the correct SMS code with a wrong one so registration must fail and create no
        // user.
        type(r, R.id.et_registeryzm, "0000000");
        type(r, R.id.et_registerpw, "qwe123");
        type(r, R.id.et_registerforpw, "qwe123");
        click(r, R.id.btn_registerok);
        pump(() -> toast("验证码错误"));
        assertNull(user("13912345678", "id"));

        login("token-parent");
        ModifyPasswordActivity m = start(ModifyPasswordActivity.class, null);
        type(m, R.id.et_oldpw, "999999");
        type(m, R.id.et_newpw, "abc123");
        type(m, R.id.et_newreforpw, "abc123");
        click(m, R.id.btn_modifypw);
        // A wrong old password is refused and the stored password keeps its seeded value.
        pump(() -> toast("原密码错误"));
        assertEquals("123456", user(PARENT, "password"));

        BindCardActivity b = start(BindCardActivity.class, new Intent(l, BindCardActivity.class).putExtra("bindID", "bindID"));
        type(b, R.id.et_username, "李红");
        // This number differs from the accepted one only in its last character; it is refused
        // locally and no setidcard request is recorded.
        type(b, R.id.et_bingcard, "110105194912310021");
        type(b, R.id.et_bindcardyzm, "123456");
        click(b, R.id.btn_bingcard);
        assertTrue(toast("身份证无效，不是合法的身份证号码"));
        assertNull(Backend.last("user/setidcard"));

        // Applying as teacher before the identity step must end in a toast asking to finish
        // real-name verification first.
        QualificationActivity q = start(QualificationActivity.class, new Intent(l, QualificationActivity.class).putExtra("bindID", "TEACHER"));
        type(q, R.id.et_qualification_school, "实验小学");
        click(q, R.id.btn_qualification);
        pump(() -> toast("请先完成实名认证"));

        // With token-gone as the token, opening settings must end in a toast asking to log in
        // again.
        login("token-gone");
        start(PersonSetActivity.class, null);
        pump(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("请重新登"));
    }
}
