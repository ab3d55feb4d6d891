/*
 * Feeds an album's image grid from a list of image path strings, loading each path under the
 * uploads base URL into a recycled cell. The list is held by reference, so the owner updates it
 * and then notifies this adapter.
 */
package com.midanex.lgyp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.midanex.lgyp.R;

import java.util.List;

/**
 * 相册条目里的图片九宫格：每格一张 uploads 下的图片
 */
public class AlbumGridviewAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;
    private LayoutInflater inflater;

    public AlbumGridviewAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // A new cell is inflated only when there is no recycled view to reuse; a reused cell keeps
        // its layout and just gets a new image.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_album_grid, parent, false);
        }
        // The ImageView is looked up on every bind because no view holder is cached.
        imageView = (ImageView) convertView.findViewById(R.id.iv_album_grid);
        // The string is appended to the uploads base URL; the loading image shows until the load
        // finishes, and the fallback image shows if it fails.
        Glide.with(context)
                .load("http://www.photoapp.example/uploads/" + list.get(position))
                .placeholder(R.drawable.loading)
                .error(R.drawable.shangchuan_wuzp)
                .into(imageView);
        return convertView;
    }
}
