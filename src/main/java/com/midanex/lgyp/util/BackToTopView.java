/*
 * A TextView that attaches a scroll listener to a RecyclerView and shows itself once the list has
 * scrolled past showPosition. Clicking it jumps the list back to position 0 and hides it.
 */
package com.midanex.lgyp.util;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * 回到顶部：列表第一个可见项的位置超过showPosition时显示，点击滚回顶部
 */
public class BackToTopView extends TextView implements View.OnClickListener {

    private RecyclerView recyclerView;

    public BackToTopView(Context context) {
        this(context, null);
    }

    public BackToTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default label is used only when the layout gave no text.
        if (getText().length() == 0) {
            setText("回到顶部");
        }
        setGravity(Gravity.CENTER);
        setOnClickListener(this);
    }

    public void setRecyclerView(RecyclerView recyclerView, final int showPosition) {
        // Passing the same RecyclerView again does not add a second listener. Passing a different
        // one leaves the earlier listener on the previous view.
        if (this.recyclerView == recyclerView) {
            return;
        }
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                RecyclerView.LayoutManager lm = rv.getLayoutManager();
                // Covers LinearLayoutManager and its subclasses such as GridLayoutManager; with
                // any other manager the visibility is left unchanged.
                if (lm instanceof LinearLayoutManager) {
                    int first = ((LinearLayoutManager) lm).findFirstVisibleItemPosition();
                    // The comparison is strict: with showPosition 10, the button appears once the
                    // first visible item is 11.
                    setVisibility(first > showPosition ? VISIBLE : GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (recyclerView != null) {
            // The jump is not animated, so the button hides right away instead of waiting for
            // onScrolled.
            recyclerView.scrollToPosition(0);
            setVisibility(GONE);
        }
    }
}
