/*
 * GridView that takes part in PullToRefreshLayout by delegating canPullDown and canPullUp to
 * PullableListView's shared checks.
 */
package com.midanex.lgyp.toolkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 可下拉刷新、上拉加载的GridView
 */
public class PullableGridview extends GridView implements Pullable {

    public PullableGridview(Context context) {
        super(context);
    }

    public PullableGridview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableGridview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean canPullDown() {
        return PullableListView.down(this);
    }

    @Override
    public boolean canPullUp() {
        // The last visible position is the last cell, so a short final row counts as the bottom
        // once that cell is fully shown.
        return PullableListView.up(this);
    }
}
