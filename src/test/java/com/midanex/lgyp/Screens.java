package com.midanex.lgyp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okhttputils.OkHttpUtils;
import com.midanex.lgyp.toolkit.PullToRefreshLayout;
import com.midanex.lgyp.util.SharedPreferencesUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import me.iwf.photopicker.PhotoPicker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** What the screen tests share: logging in, waiting for the screens, reading what they show, following them to the next. */
final class Screens {
    private Screens() {
    }

    /** Every request that carried a login token or a password went over TLS. */
    static void assertNoSecretInClear() {
        for (backend.Backend.Request rq : backend.Backend.requests)
            if ((rq.p("token") != null && !rq.p("token").isEmpty()) || rq.p("pass") != null) assertTrue("cleartext: " + rq, rq.secure);
    }

    static void login(String token) { SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "token", token); }

    /** Runs the main looper until done holds; a check that throws counts as not yet (the list isn't built yet). */
    static void pump(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                if (done.call()) return;
            } catch (RuntimeException e) {
                // 界面还没建好
            }
            Thread.sleep(30);
        }
        fail("timed out");
    }

    /** What PullToRefreshLayout calls when the user drags the list down or up and lets go. */
    static PullToRefreshLayout.OnRefreshListener drag(View layout) throws Exception {
        Field f = PullToRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        return (PullToRefreshLayout.OnRefreshListener) f.get(layout);
    }

    /** Pull to refresh. */
    static void pull(View layout) throws Exception { drag(layout).onRefresh((PullToRefreshLayout) layout); }

    /** Waits until no OkHttp call is out and its reply has reached the screen; some screens load the same list twice, and each reply rebuilds it. */
    static void settle() throws Exception {
        pump(() -> OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        pump(() -> true);
    }

    /** The texts of the visible views from v down, each followed by "|". */
    static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder b = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    static String screen(Activity a) { return texts(a.getWindow().getDecorView()); }

    static <T extends Activity> T open(Class<T> c, Intent i) throws Exception {
        T a = Robolectric.buildActivity(c, i).setup().get();
        pump(() -> true);
        return a;
    }

    /** Opens the screen and waits until it shows the text. */
    static <T extends Activity> T open(Class<T> c, Intent i, String shows) throws Exception {
        T a = open(c, i);
        pump(() -> screen(a).contains(shows));
        return a;
    }

    /** The screen that a started last, checked to be c. */
    static Intent next(Activity a, Class<?> c) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull("no screen started", i);
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Opens the screen that from started last, checked to be c. */
    static <T extends Activity> T go(Activity from, Class<T> c) throws Exception { return open(c, next(from, c)); }

    static void type(Activity a, int id, String s) { ((EditText) a.findViewById(id)).setText(s); }

    static void click(Activity a, int id) { a.findViewById(id).performClick(); }

    static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    /** The content of the popup window shown last. */
    static View popup() { return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(); }

    /** Clicks a view of the dialog shown last. */
    static void dlg(int id) { ShadowDialog.getLatestDialog().findViewById(id).performClick(); }

    /** Picks n new photo files through the picker. */
    static void pick(Activity a, int button, int n) throws Exception {
        a.findViewById(button).performClick();
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            File f = File.createTempFile("pic", ".jpg");
            try (FileOutputStream out = new FileOutputStream(f)) { out.write(new byte[]{1, 2, 3}); }
            paths.add(f.getPath());
        }
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, paths));
    }
}
