/*
 * Drives PullToRefreshLayout with synthetic touch drags on a bare activity. It checks that a pull
 * down calls onRefresh and a pull up calls onLoadMore, and that the header and footer texts follow
 * the working and finished states. It also checks that, after a finish, the layout returns to idle
 * on its own once the main looper has run for two seconds.
 */
package com.midanex.lgyp.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.midanex.lgyp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * Uses the plain Application, so the app's own application class is not started for these
 * view-only tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullToRefreshLayoutTest {

    /**
     * Counts how often onRefresh (index 0) and onLoadMore (index 1) were called; each test
     * instance starts both at zero.
     */
    private final int[] calls = new int[2];

    private PullToRefreshLayout layout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshLayout layout = new PullToRefreshLayout(activity);
        layout.addView(new PullableListView(activity));
        layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout l) {
                calls[0]++;
            }

            @Override
            public void onLoadMore(PullToRefreshLayout l) {
                calls[1]++;
            }
        });
        activity.setContentView(layout);
        // Runs the work the activity queued, including layout, before any drag.
        shadowOf(Looper.getMainLooper()).idle();
        return layout;
    }

    /**
     * Sends a down at fromY, ten moves in equal steps to toY and an up there, then runs 300 ms of
     * the main looper so the release can take effect.
     */
    private void drag(PullToRefreshLayout layout, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, fromY + (toY - fromY) * i / 10, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, toY, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private String text(PullToRefreshLayout layout, int id) {
        return ((TextView) layout.findViewById(id)).getText().toString();
    }

    @Test
    public void pullDownRefreshesAndRefreshFinishGoesBack() {
        PullToRefreshLayout layout = layout();
        drag(layout, 20, 400);
        assertEquals(1, calls[0]);
        assertEquals("正在刷新...", text(layout, R.id.pull_state_tv));
        layout.refreshFinish(PullToRefreshLayout.SUCCEED);
        assertEquals("刷新成功", text(layout, R.id.pull_state_tv));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("下拉刷新", text(layout, R.id.pull_state_tv));
        // The header's container ends at or above the layout's top, so it is out of view again.
        assertTrue(((android.view.View) layout.findViewById(R.id.pull_state_tv).getParent()).getBottom() <= 0);
    }

    @Test
    public void pullUpLoadsMoreAndLoadmoreFinishGoesBack() {
        PullToRefreshLayout layout = layout();
        // The same 380 px as the pull down, but upwards.
        drag(layout, 400, 20);
        assertEquals(1, calls[1]);
        assertEquals("正在加载...", text(layout, R.id.load_state_tv));
        layout.loadmoreFinish(PullToRefreshLayout.FAIL);
        assertEquals("加载失败", text(layout, R.id.load_state_tv));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("上拉加载更多", text(layout, R.id.load_state_tv));
    }
}
