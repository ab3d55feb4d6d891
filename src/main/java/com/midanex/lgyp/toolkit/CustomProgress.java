/*
 * Builds and shows a loading dialog whose content is made entirely in code. The content is a
 * vertical, rounded, translucent black panel holding a spinner and an optional white message. It
 * sits on a transparent, lightly dimmed window. The static show method is the entry point; the
 * constructor alone gives an empty Dialog.
 */
package com.midanex.lgyp.toolkit;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框：转圈加提示文字
 */
public class CustomProgress extends Dialog {

    public CustomProgress(Context context) {
        super(context);
    }

    /**
     * 弹出对话框
     *
     * @param message        提示文字
     * @param cancelable     是否按返回键取消
     * @param cancelListener 取消的监听
     */
    public static CustomProgress show(Context context, CharSequence message, boolean cancelable,
                                      DialogInterface.OnCancelListener cancelListener) {
        CustomProgress dialog = new CustomProgress(context);
        // requestWindowFeature must run before setContentView or the Dialog throws, so it stays
        // first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16dp converted to pixels, for example 32 px at density 2.0. Half of it is used for the
        // corner radius and for the gap above the text.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        // ARGB value with alpha 0xCC, roughly 80% opaque black.
        bg.setColor(0xCC000000);
        bg.setCornerRadius(pad / 2);
        layout.setBackgroundDrawable(bg);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setPadding(0, pad / 2, 0, 0);
        // A null or empty message hides the text view, so only the spinner shows.
        if (TextUtils.isEmpty(message)) {
            text.setVisibility(View.GONE);
        } else {
            text.setText(message);
        }
        layout.addView(text);
        dialog.setContentView(layout);
        // Clearing the window background leaves only the rounded panel visible, without the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setDimAmount(0.2f);
        dialog.setCancelable(cancelable);
        // Touching outside never dismisses, even when cancelable is true; only the back key can
        // cancel, and only when cancelable is true.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
}
