/*
 * Keeps a toast on screen for a chosen number of milliseconds by showing a fresh short toast every
 * INTERVAL and cancelling it when the time runs out. For example, show(text, 5000) shows at 0,
 * 2000 and 4000 ms, then cancels at 5000. The callbacks run on the thread of the Handler passed
 * in.
 */
package com.midanex.lgyp.util;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

/**
 * 可指定显示时长（毫秒）的提示：时长内反复显示，到时关闭
 */
public class CustomToast {

    private static final int INTERVAL = 2000;
    private final Context context;
    private final Handler handler;
    private Toast toast;
    private Runnable pending;

    public CustomToast(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void show(final String text, final int duration) {
        // A new call cancels the previous toast and its pending callback, so only one chain runs
        // at a time.
        if (toast != null) {
            toast.cancel();
        }
        if (pending != null) {
            handler.removeCallbacks(pending);
        }
        toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.show();
        if (duration > INTERVAL) {
            handler.postDelayed(pending = new Runnable() {
                @Override
                public void run() {
                    show(text, duration - INTERVAL);
                }
            }, INTERVAL);
        } else {
            handler.postDelayed(pending = new Runnable() {
                @Override
                public void run() {
                    toast.cancel();
                }
            }, duration);
        }
    }
}
