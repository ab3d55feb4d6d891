package com.midanex.lgyp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midanex.lgyp.util.SharedPreferencesUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** What the screen tests share: logging in, waiting for the screens, reading what they show, following them to the next. */
final class Screens {
    private Screens() {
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
}
