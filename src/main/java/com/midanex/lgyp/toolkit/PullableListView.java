/*
 * ListView implementing Pullable. Its package-level down and up helpers hold the scroll-edge tests
 * that the grid and expandable list also call.
 */
package com.midanex.lgyp.toolkit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的ListView
 */
public class PullableListView extends ListView implements Pullable {

    public PullableListView(Context context) {
        super(context);
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean canPullDown() {
        return down(this);
    }

    @Override
    public boolean canPullUp() {
        return up(this);
    }

    // 没有数据或者滑到顶部时可以下拉（PullableGridview、PullableExpandableListView 共用）
    static boolean down(AbsListView v) {
        // Children are indexed from the first visible position, so child 0 is the top visible row.
        View first = v.getChildAt(0);
        // An empty adapter always allows the pull. Otherwise position 0 must be showing with its
        // top not cut off above the list.
        return v.getCount() == 0 || (v.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= 0);
    }

    // 没有数据或者滑到底部时可以上拉
    static boolean up(AbsListView v) {
        // The child index is the offset of the last visible position; for example, positions 5 to
        // 12 visible gives child 7.
        View last = v.getChildAt(v.getLastVisiblePosition() - v.getFirstVisiblePosition());
        // The last item must be visible, with its bottom within the measured height.
        return v.getCount() == 0 || (v.getLastVisiblePosition() == v.getCount() - 1 && last != null && last.getBottom() <= v.getMeasuredHeight());
    }
}
