/*
 * Draws the current drawable as a circle. The drawable is turned into a Bitmap once and wrapped in
 * a clamped BitmapShader on the paint. Each onDraw rescales that shader so the image covers the
 * padded area, then fills a circle with it. shaderDrawable and bitmap cache the conversion, so the
 * bitmap is rebuilt only when the drawable changes.
 */
package com.midanex.lgyp.toolkit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片（头像），图片居中裁剪后画成圆
 */
public class CircleImageViewgit extends ImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private Drawable shaderDrawable;
    private Bitmap bitmap;

    public CircleImageViewgit(Context context) {
        super(context);
    }

    public CircleImageViewgit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageViewgit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is never called, so ImageView's normal rendering is replaced entirely by
        // the circle.
        Drawable d = getDrawable();
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Nothing at all is drawn when there is no image or no room inside the padding.
        if (d == null || w <= 0 || h <= 0) return;
        // The check compares references, so only setting a different Drawable rebuilds the shader;
        // a drawable whose content changes in place keeps the old bitmap.
        if (d != shaderDrawable || bitmap == null) {
            bitmap = toBitmap(d, w, h);
            shaderDrawable = d;
            if (bitmap == null) return;
            paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        // 居中裁剪
        float scale = Math.max((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
        // Center-crop: the larger ratio makes the image cover both sides. For example, a 200x100
        // bitmap in a 100x100 area gives scale max(0.5, 1.0) = 1. The width then overflows by 100,
        // so the translate below shifts it left by 50.
        matrix.setScale(scale, scale);
        matrix.postTranslate(getPaddingLeft() + (w - bitmap.getWidth() * scale) / 2,
                getPaddingTop() + (h - bitmap.getHeight() * scale) / 2);
        paint.getShader().setLocalMatrix(matrix);
        // The radius is half the shorter side, so a non-square view gets a centered circle rather
        // than an oval.
        canvas.drawCircle(getPaddingLeft() + w / 2f, getPaddingTop() + h / 2f, Math.min(w, h) / 2f, paint);
    }

    private static Bitmap toBitmap(Drawable d, int w, int h) {
        // A BitmapDrawable's own bitmap is used directly at its own size and is not copied.
        if (d instanceof BitmapDrawable) return ((BitmapDrawable) d).getBitmap();
        // Drawables with no intrinsic size are drawn at the view's content size instead; for
        // example, a ColorDrawable reports -1 and is rendered at w x h.
        int bw = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : w;
        int bh = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : h;
        Bitmap b = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        d.setBounds(0, 0, bw, bh);
        d.draw(c);
        return b;
    }
}
