/*
 * Reports taps on RecyclerView rows without consuming touches. Each event passes through
 * onInterceptTouchEvent, where the GestureDetector picks out a single tap-up. The row under the
 * finger and its adapter position are then handed to the listener.
 */
package com.midanex.lgyp.toolkit;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * RecyclerView的条目点击监听
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final OnItemClickListener mListener;
    private final GestureDetector mGestureDetector;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true here makes the detector's onTouchEvent report true on the up
                // event that ends a tap, which is the signal checked below.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        if (child != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
            // getChildAdapterPosition returns NO_POSITION, -1, when the row's adapter position is
            // unknown, and that value is passed on unchanged.
            mListener.onItemClick(child, rv.getChildAdapterPosition(child));
        }
        // Always false, so scrolling and the rows' own touch handling go on; onTouchEvent is
        // therefore never called on this listener.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
