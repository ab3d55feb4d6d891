/*
 * Draws STAR_COUNT stars from one precomputed Path. Each star is drawn grey, then clipped to its
 * filled fraction and drawn again in the fill colour. The rating is kept between 0 and 5. Touches
 * are handled only while the view is clickable. They map the x position to a rating rounded up to
 * a half or whole star, and they notify the listener only when the rating changes.
 */
package com.midanex.lgyp.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 星级评分条：setStar显示星数（可为小数），可点击时按StepSize取整后回调OnRatingChangeListener
 */
public class RatingBar extends View {

    public enum StepSize {
        Half, Full
    }

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }

    private static final int STAR_COUNT = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    private final int starSize;
    private final int starPadding;
    private float star;
    private StepSize stepSize = StepSize.Half;
    private OnRatingChangeListener onRatingChangeListener;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        starSize = DensityUtils.dp2px(context, 16);
        starPadding = DensityUtils.dp2px(context, 4);
        // 五角星外形，边长为starSize
        float r = starSize / 2f, ri = r * 0.382f;
        for (int i = 0; i < 10; i++) {
            double a = Math.PI / 5 * i - Math.PI / 2;
            float rr = i % 2 == 0 ? r : ri;
            float x = r + (float) (rr * Math.cos(a)), y = r + (float) (rr * Math.sin(a));
            if (i == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    public void setStar(float starCount) {
        // Clamped to the drawable range: 7 becomes 5 and -1 becomes 0.
        star = Math.max(0, Math.min(STAR_COUNT, starCount));
        invalidate();
    }

    public void setStepSize(StepSize stepSize) {
        this.stepSize = stepSize;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five stars and four gaps: 48px stars and 12px gaps give 240 + 48 = 288, plus horizontal
        // padding.
        int w = STAR_COUNT * starSize + (STAR_COUNT - 1) * starPadding + getPaddingLeft() + getPaddingRight();
        int h = starSize + getPaddingTop() + getPaddingBottom();
        // resolveSize lets an exact or at-most parent spec override the natural size.
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < STAR_COUNT; i++) {
            canvas.save();
            // Star i starts i times (starSize + starPadding) from the left padding.
            canvas.translate(getPaddingLeft() + i * (starSize + starPadding), getPaddingTop());
            paint.setColor(Color.parseColor("#FFDDDDDD"));
            canvas.drawPath(starPath, paint);
            // With star = 3.5, stars 0 to 2 get a fill of 1, star 3 gets 0.5, and star 4 gets
            // -0.5, so it stays grey.
            float fill = Math.min(1f, star - i);
            if (fill > 0) {
                // The clip is made between save and restore, so it does not carry over to the next
                // star.
                canvas.clipRect(0, 0, starSize * fill, starSize);
                paint.setColor(Color.parseColor("#FFFF8A00"));
                canvas.drawPath(starPath, paint);
            }
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isClickable()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_DOWN
                || event.getAction() == MotionEvent.ACTION_MOVE) {
            float x = event.getX() - getPaddingLeft();
            // Divides by the step from one star to the next: with a step of 60, x = 130 gives
            // about 2.17. Whole steps round up to 3, and half steps give ceil(4.33)/2 = 2.5.
            float rating = x / (starSize + starPadding);
            rating = stepSize == StepSize.Full ? (float) Math.ceil(rating) : (float) Math.ceil(rating * 2) / 2f;
            // Touches left of the first star give the minimum of 1 or 0.5, and touches past the
            // last star give 5.
            rating = Math.max(stepSize == StepSize.Full ? 1 : 0.5f, Math.min(STAR_COUNT, rating));
            // A drag within the same step does not repeat the callback.
            if (rating != star) {
                setStar(rating);
                if (onRatingChangeListener != null) {
                    onRatingChangeListener.onRatingChange(rating);
                }
            }
        }
        // Returning true keeps move and up events coming for the rest of the gesture.
        return true;
    }
}
