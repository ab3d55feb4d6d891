/*
 * An item decoration that reserves dividerHeight pixels below every item, the last one included,
 * through getItemOffsets. onDraw fills each gap across the list's width, inside its horizontal
 * padding. ItemDecoration.onDraw runs before the items are drawn, so the items paint over it.
 */
package com.midanex.lgyp.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分割线：每项之后留出dividerHeight像素并以dividerColor填充。
 * 用到它的列表都是纵向LinearLayoutManager，分割线画在每项下方（orientation不再使用）
 */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {

    private final int dividerHeight;
    private final Paint paint = new Paint();

    public RecyclerViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        this.dividerHeight = dividerHeight;
        paint.setColor(dividerColor);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only a bottom offset is reserved, so the items themselves keep their full size.
        outRect.set(0, 0, 0, dividerHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The gap begins below the child's bottom margin, which is where the reserved offset
            // starts.
            int top = child.getBottom() + params.bottomMargin;
            c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + dividerHeight, paint);
        }
    }
}
