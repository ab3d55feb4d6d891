/*
 * Wraps one inflated row and caches its child views by id in a SparseArray, so repeated binds skip
 * findViewById. The setters look views up through getView and return this, so calls can be
 * chained; images load through Glide from a fixed upload-folder prefix and ratings go to the app's
 * own RatingBar.
 */
package com.midanex.lgyp.util.recyclerview.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.midanex.lgyp.util.RatingBar;

/**
 * 通用ViewHolder：按id查找并缓存子View，提供常用的设置方法
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    // 相馆图片地址前缀
    private static final String IMG_URL = "http://www.studio-app.example/uploads/";
    /**
     * One cache per row, filled lazily and kept for the holder's lifetime while it is recycled.
     */
    private final SparseArray<View> mViews = new SparseArray<>();

    public ViewHolder(View itemView) {
        super(itemView);
    }

    public static ViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId) {
        // Passing parent with attachToRoot false gives the row its parent's layout params, while
        // RecyclerView does the attaching itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        // A missing id stores null, and the next call looks it up again.
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked cast: asking for the wrong view type fails with ClassCastException at the
        // caller's assignment, not here.
        return (T) view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public ViewHolder setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    // 用Glide加载上传目录中的图片
    public ViewHolder setImgGlide(Context context, String name, int viewId) {
        ImageView iv = getView(viewId);
        // The name is appended to the fixed prefix; the image is decoded as a bitmap and
        // center-cropped into the view.
        Glide.with(context).load(IMG_URL + name).asBitmap().centerCrop().into(iv);
        return this;
    }

    // 设置评分星级
    public ViewHolder setStat(int viewId, float star) {
        RatingBar rb = getView(viewId);
        // The view under viewId must be the app's RatingBar, or the cast fails.
        rb.setStar(star);
        return this;
    }
}
