/*
 * Image view that zooms between 1x and 4x with a pinch and pans once zoomed, by editing one
 * Matrix. The first pinch copies the matrix the current scale type produced and switches to MATRIX
 * mode. Later scale and pan steps are posted onto that matrix, and scale tracks the total zoom
 * that gates panning.
 */
package com.midanex.lgyp.toolkit;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、单指拖动的图片
 */
public class TouchImageView extends ImageView {

    private final Matrix matrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    /**
     * scale is the accumulated zoom relative to the starting image, kept between 1 and 4.
     */
    private float lastX, lastY, scale = 1f;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // 缩放范围1到4倍
                float factor = Math.max(1f, Math.min(4f, scale * detector.getScaleFactor())) / scale;
                // factor is the step that keeps the total in range. For example, at scale 3.5 a
                // gesture factor of 1.5 would give 5.25, which clamps to 4, so the step is 4 / 3.5
                // ≈ 1.143.
                scale *= factor;
                startMatrix();
                // Scaling around the focus point keeps the spot between the fingers in place.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    // 第一次缩放时从当前显示的位置开始
    private void startMatrix() {
        // Called before every scale step, but only the first call copies the matrix; afterwards
        // MATRIX mode keeps the edited one.
        if (getScaleType() != ScaleType.MATRIX) {
            matrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event reaches the scale detector first, so isInProgress is current before panning
        // is decided.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // 抬起一指后从剩下手指的位置继续拖动
                int index = event.getActionIndex() == 0 ? 1 : 0;
                // index picks the pointer that stays: if pointer 0 lifts, pointer 1 remains,
                // otherwise pointer 0. Without this, the next move would jump by the distance
                // between the fingers.
                lastX = event.getX(index);
                lastY = event.getY(index);
                break;
            case MotionEvent.ACTION_MOVE:
                // 放大后拖动图片，不让外层翻页
                getParent().requestDisallowInterceptTouchEvent(scale > 1f);
                // Panning is skipped during a pinch and at scale 1. A scale above 1 means a pinch
                // already ran startMatrix, so the matrix matches the displayed image; getX and
                // getY here read pointer 0.
                if (scale > 1f && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(matrix);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        // Returning true keeps this view receiving the whole gesture.
        return true;
    }
}
