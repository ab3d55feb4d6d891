/*
 * Shows short toasts through one shared static Toast, cancelling the one still on screen before a
 * new one is made, so rapid calls replace rather than queue.
 */
package com.midanex.lgyp.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 短提示：新的提示替换还在显示的旧提示，不排队
 */
public class ToastUtil {

    private static Toast toast;

    public static void showTextToast(Context context, String msg) {
        if (toast != null) {
            toast.cancel();
        }
        // The application context is used because the toast outlives any single screen that calls
        // this.
        toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }
}
