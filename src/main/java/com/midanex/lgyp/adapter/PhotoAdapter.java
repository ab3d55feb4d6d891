/*
 * Shows local photo files in a RecyclerView grid, one cell per file path in the caller's list.
 * Clicks are not handled here.
 */
package com.midanex.lgyp.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.midanex.lgyp.R;

import java.io.File;
import java.util.List;

/**
 * 已选照片的网格（本地路径），点击由调用方的 RecyclerItemClickListener 处理
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {
    private List<String> photoPaths;
    private Context mContext;
    private LayoutInflater inflater;

    /**
     * The path list is held by reference; the caller edits it and must notify this adapter
     * afterwards.
     */
    public PhotoAdapter(Context mContext, List<String> photoPaths) {
        this.mContext = mContext;
        this.photoPaths = photoPaths;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoViewHolder(inflater.inflate(R.layout.show_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        // Each path is turned into a file Uri, so the entries must be absolute local file paths,
        // not URLs.
        Glide.with(mContext)
                .load(Uri.fromFile(new File(photoPaths.get(position))))
                .centerCrop()
                .placeholder(R.drawable.shangchuan_wuzp)
                .error(R.drawable.shangchuan_wuzp)
                .into(holder.ivPhoto);
    }

    @Override
    public int getItemCount() {
        return photoPaths.size();
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivPhoto;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            ivPhoto = (ImageView) itemView.findViewById(R.id.iv_photo);
            // The selection overlay in the shared cell layout is hidden, because this grid only
            // displays photos.
            itemView.findViewById(R.id.v_selected).setVisibility(View.GONE);
        }
    }
}
