/*
 * ExpandableListView that tells PullToRefreshLayout when it may be pulled, reusing
 * PullableListView's edge checks.
 */
package com.midanex.lgyp.toolkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 可下拉刷新、上拉加载的ExpandableListView
 */
public class PullableExpandableListView extends ExpandableListView implements Pullable {

    public PullableExpandableListView(Context context) {
        super(context);
    }

    public PullableExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean canPullDown() {
        // Positions here are flattened visible rows, so group and expanded child rows both count.
        return PullableListView.down(this);
    }

    @Override
    public boolean canPullUp() {
        return PullableListView.up(this);
    }
}
