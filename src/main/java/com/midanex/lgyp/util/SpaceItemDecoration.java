/*
 * Gives every RecyclerView item an equal half-space inset on all four sides, so two neighbouring
 * items end up about space pixels apart.
 */
package com.midanex.lgyp.util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表（网格）项之间留出space像素的间距
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Integer division drops an odd pixel: space 5 gives 2 per side, so neighbours sit 4 apart
        // and outer edges get only a half gap.
        int half = space / 2;
        outRect.set(half, half, half, half);
    }
}
