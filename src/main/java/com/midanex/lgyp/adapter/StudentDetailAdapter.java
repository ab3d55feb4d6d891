/*
 * Feeds a grid of the photos sent on one day, one item_cloud_detai_girdview cell per
 * StudentDetail, showing the image, getNick and getUser. getView follows the holder pattern. A new
 * view is inflated against the parent and its ViewHolder is stored as the tag. A recycled view
 * gives its holder back, and bind then fills that holder for the position.
 */
package com.midanex.lgyp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.midanex.lgyp.R;
import com.midanex.lgyp.bean.StudentDetail;

import java.util.ArrayList;

/**
 * 某天传送照片的网格：图片、接收人昵称和账号
 */
public class StudentDetailAdapter extends BaseAdapter {


    private LayoutInflater inflater;
    private Context context;
    private ArrayList<StudentDetail> list;

    public StudentDetailAdapter(Context context, ArrayList<StudentDetail> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {

        return list.size() == 0 ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Passing parent with attachToRoot false lets the item's layout params resolve against
            // the grid without attaching the view, since the grid adds whatever getView returns.
            convertView = inflater.inflate(R.layout.item_cloud_detai_girdview, parent, false);
            holder = new ViewHolder();
            holder.init(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.bind(list.get(position));

        return convertView;
    }

    /**
     * Inner class, so bind can use the adapter's context for Glide.
     */
    class ViewHolder {

        ImageView img;
        TextView tv_name_img,tv_phone_img;

        public void init(View v) {
            img = (ImageView) v.findViewById(R.id.album_photo_gridview);
            tv_name_img = (TextView) v.findViewById(R.id.tv_name_img);
            tv_phone_img = (TextView) v.findViewById(R.id.tv_phone_img);

        }

        /**
         * Private, yet still callable from getView, because the outer class can reach members of
         * its nested class.
         */
        private void bind(StudentDetail s) {
            tv_name_img.setText(s.getNick());
            tv_phone_img.setText(s.getUser());
            // The loading drawable shows while the fetch runs and stays if the fetch fails. The
            // path is img_200 after a fixed upload URL, center-cropped.
            Glide.with(context).load("http://www.service.example/uploads/" + s.getImg_200()).asBitmap().centerCrop().placeholder(R.drawable.loading).error(R.drawable.loading).into(img);
        }
    }
}
