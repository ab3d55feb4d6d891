/*
 * Watches the decor view's global layouts and compares the visible frame height with the last
 * recorded height. The first layout only records that baseline. A change larger than
 * MIN_KEYBOARD_HEIGHT pixels is reported as the keyboard showing or hiding, with the size of the
 * change. Smaller changes are ignored and leave the baseline unchanged.
 */
package com.midanex.lgyp.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软键盘弹出/收起监听：根据窗口可见高度的变化判断，回调键盘高度
 */
public class SoftKeyBoardListener {

    // 可见高度变化超过此值才算键盘弹出或收起
    private static final int MIN_KEYBOARD_HEIGHT = 200;
    /**
     * The decor view is used so that the window's whole visible frame is measured.
     */
    private final View rootView;
    private int rootViewVisibleHeight;
    private OnSoftKeyBoardChangeListener listener;

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    public SoftKeyBoardListener(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                // The first layout has nothing to compare with, so it only records the height.
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }
                int diff = rootViewVisibleHeight - visibleHeight;
                // With a baseline of 1800 and a visible height of 1000, the difference is 800, so
                // keyBoardShow(800) fires. A later height of 1800 then gives -800, so
                // keyBoardHide(800) fires.
                if (listener != null && diff > MIN_KEYBOARD_HEIGHT) {
                    listener.keyBoardShow(diff);
                } else if (listener != null && -diff > MIN_KEYBOARD_HEIGHT) {
                    listener.keyBoardHide(-diff);
                } else {
                    // Skipping the baseline update means small changes are always measured from
                    // the last reported keyboard state. With no listener set, the baseline also
                    // stays unchanged.
                    return;
                }
                rootViewVisibleHeight = visibleHeight;
            }
        });
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        // The new instance is not kept anywhere else; the layout listener registered in the
        // constructor references it, so each call adds one more listener to the activity.
        new SoftKeyBoardListener(activity).listener = listener;
    }
}
