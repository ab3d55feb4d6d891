package com.midanex.lgyp.toolkit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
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
        // 没有数据或者滑到顶部时可以下拉
        View first = getChildAt(0);
        return getCount() == 0 || (getFirstVisiblePosition() == 0 && first != null && first.getTop() >= 0);
    }

    @Override
    public boolean canPullUp() {
        // 没有数据或者滑到底部时可以上拉
        View last = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
        return getCount() == 0 || (getLastVisiblePosition() == getCount() - 1 && last != null && last.getBottom() <= getMeasuredHeight());
    }
}
