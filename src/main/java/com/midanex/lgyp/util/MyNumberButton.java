/*
 * A horizontal row of three TextViews: minus, count and plus. Clicks change the count by one. The
 * count is kept at 1 or more both in onClick and in setCurrentNumber. The listener fires only for
 * clicks, not for setCurrentNumber.
 */
package com.midanex.lgyp.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 数量选择：减号、数量、加号，数量最小为1，改变时回调OnNumChangeListener
 */
public class MyNumberButton extends LinearLayout implements View.OnClickListener {

    public interface OnNumChangeListener {
        void onNumChange(View view, int num);
    }

    private final TextView tvSub;
    private final TextView tvCount;
    private final TextView tvAdd;
    private int number = 1;
    private OnNumChangeListener onNumChangeListener;

    public MyNumberButton(Context context) {
        this(context, null);
    }

    public MyNumberButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        tvSub = addCell(context, "-");
        // The count starts from the field's initial value of 1.
        tvCount = addCell(context, String.valueOf(number));
        tvAdd = addCell(context, "+");
        tvSub.setOnClickListener(this);
        tvAdd.setOnClickListener(this);
    }

    private TextView addCell(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        // Each cell is at least 32dp wide with 4dp of vertical padding.
        tv.setMinWidth(DensityUtils.dp2px(context, 32));
        tv.setPadding(0, DensityUtils.dp2px(context, 4), 0, DensityUtils.dp2px(context, 4));
        addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return tv;
    }

    @Override
    public void onClick(View v) {
        // Only the minus and plus cells have this listener, so any click that is not from plus
        // counts as minus.
        int num = v == tvAdd ? number + 1 : number - 1;
        // Pressing minus at 1 gives 0, so the method returns with no change and no callback.
        if (num < 1) {
            return;
        }
        setCurrentNumber(num);
        if (onNumChangeListener != null) {
            onNumChangeListener.onNumChange(this, num);
        }
    }

    public void setCurrentNumber(int num) {
        // Values from code below 1 are clamped: setCurrentNumber(0) shows 1.
        number = Math.max(1, num);
        tvCount.setText(String.valueOf(number));
    }

    public int getNumber() {
        return number;
    }

    public void setOnNumChangeListener(OnNumChangeListener onNumChangeListener) {
        this.onNumChangeListener = onNumChangeListener;
    }
}
