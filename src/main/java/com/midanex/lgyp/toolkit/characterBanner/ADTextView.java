/*
 * A single-line text ticker that shows one AdEntity at a time. The mRoll Runnable grows mOffset
 * step by step. onDraw draws the current entry shifted up by that offset and the next entry one
 * view height lower, so the two slide together. The loop starts only when there is more than one
 * entry, from setTexts or from attach, and it is removed on detach. A tap reports the current
 * entry's URL to the listener.
 */
package com.midanex.lgyp.toolkit.characterBanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 向上滚动的文字轮播（头条）：每条显示interval毫秒后向上滚出，下一条从下面滚入
 */
public class ADTextView extends View {

    public interface OnItemClickListener {
        void onClick(String mUrl);
    }

    private final Paint mFrontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<AdEntity> mTexts = new ArrayList<>();
    /**
     * Index of the entry shown at rest; every read reduces it modulo the list size.
     */
    private int mIndex;
    /**
     * Pixels scrolled so far: 0 while resting, and reset to 0 once a full view height has been
     * scrolled.
     */
    private float mOffset;
    private int mSpeed = 1;
    private int mInterval = 2000;
    private OnItemClickListener mOnItemClickListener;
    // 停留interval后每16毫秒上移speed个dp，移完一行换下一条
    private final Runnable mRoll = new Runnable() {
        @Override
        public void run() {
            // Speed is in dp per 16ms step: speed 2 at density 3 moves 6px per step, so a
            // 150px-high view scrolls through in 25 steps.
            mOffset += mSpeed * getResources().getDisplayMetrics().density;
            // Once the next entry is fully in place it becomes the current one and waits mInterval
            // before scrolling again.
            if (mOffset >= getHeight()) {
                mOffset = 0;
                // The modulo wraps from the last entry back to the first.
                mIndex = (mIndex + 1) % mTexts.size();
                postDelayed(this, mInterval);
            } else {
                postDelayed(this, 16);
            }
            invalidate();
        }
    };

    public ADTextView(Context context) {
        this(context, null);
    }

    public ADTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The text is 14sp, and both paints share the size so their lines have the same height.
        float size = 14 * getResources().getDisplayMetrics().scaledDensity;
        mFrontPaint.setTextSize(size);
        mBackPaint.setTextSize(size);
        mFrontPaint.setColor(Color.RED);
        mBackPaint.setColor(Color.BLACK);
    }

    public void setSpeed(int speed) {
        // Clamped to at least 1, so each step moves the text and every scroll finishes.
        mSpeed = Math.max(1, speed);
    }

    public void setInterval(int interval) {
        mInterval = interval;
    }

    public void setFrontColor(int color) {
        mFrontPaint.setColor(color);
    }

    public void setBackColor(int color) {
        mBackPaint.setColor(color);
    }

    public void setTexts(List<AdEntity> texts) {
        mTexts = texts == null ? new ArrayList<AdEntity>() : texts;
        mIndex = 0;
        mOffset = 0;
        start();
        invalidate();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    private void start() {
        removeCallbacks(mRoll);
        // With 0 or 1 entries there is nothing to scroll to, so no task is posted.
        if (mTexts.size() > 1) postDelayed(mRoll, mInterval);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            Paint.FontMetrics fm = mBackPaint.getFontMetrics();
            // When the height is not exact, it becomes one text line plus vertical padding plus
            // 16dp.
            int h = (int) (fm.descent - fm.ascent) + getPaddingTop() + getPaddingBottom() + (int) (16 * getResources().getDisplayMetrics().density);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mTexts.isEmpty()) return;
        Paint.FontMetrics fm = mBackPaint.getFontMetrics();
        // Centres the text vertically, since ascent is negative: height 100, ascent -30 and
        // descent 8 give (100+30-8)/2 = 61, then the scroll offset is subtracted.
        float baseline = (getHeight() - fm.ascent - fm.descent) / 2 - mOffset;
        drawEntity(canvas, mTexts.get(mIndex % mTexts.size()), baseline);
        // The next entry is drawn exactly one view height lower, so it lands where the current one
        // was when mOffset reaches the height.
        if (mOffset > 0) drawEntity(canvas, mTexts.get((mIndex + 1) % mTexts.size()), baseline + getHeight());
    }

    // 前缀用front颜色，正文用back颜色，超出宽度的部分不画
    private void drawEntity(Canvas canvas, AdEntity entity, float y) {
        float x = getPaddingLeft();
        if (!TextUtils.isEmpty(entity.getmFront())) {
            canvas.drawText(entity.getmFront(), x, y, mFrontPaint);
            // A gap of half the text size separates the prefix from the body.
            x += mFrontPaint.measureText(entity.getmFront()) + mFrontPaint.getTextSize() / 2;
        }
        if (entity.getmBack() != null) {
            // breakText counts how many body characters fit in the remaining width. If the prefix
            // already fills the width, the width is clamped to 0 and nothing is drawn.
            int count = mBackPaint.breakText(entity.getmBack(), true, Math.max(0, getWidth() - getPaddingRight() - x), null);
            canvas.drawText(entity.getmBack(), 0, count, x, y, mBackPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // During a scroll this reports the entry at mIndex, which is the one moving out.
        if (event.getAction() == MotionEvent.ACTION_UP && mOnItemClickListener != null && !mTexts.isEmpty()) {
            mOnItemClickListener.onClick(mTexts.get(mIndex % mTexts.size()).getmUrl());
        }
        // Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture
        // coming so that ACTION_UP arrives.
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mRoll);
        super.onDetachedFromWindow();
    }
}
