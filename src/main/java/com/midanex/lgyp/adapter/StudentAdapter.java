/*
 * Feeds a grid of per-day summary cells: each Student row becomes one inflated item_student view
 * with a date, a photo count and a thumbnail. getView reuses a recycled view when one is passed in
 * and takes its ViewHolder from the view tag. Otherwise it inflates a new view and caches the
 * holder there. bind then fills the holder from the row at that position. The list is kept by
 * reference, not copied.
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
import com.midanex.lgyp.bean.Student;

import java.util.List;

/**
 * 宝宝adapter：传送历史按天的网格
 */
public class StudentAdapter extends BaseAdapter {

    /**
     * Kept so ViewHolder.bind can hand it to Glide.
     */
    private Context context;
    private List<Student> list;
    private LayoutInflater inflater;

    public StudentAdapter(Context context, List<Student> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return list.size()==0 ? 0 :list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_student,null);
            viewHolder.init(convertView);
            // The tag carries the holder, so a recycled view skips the findViewById lookups done
            // in init.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.bind(list.get(i));
        return convertView;
    }

    /**
     * An inner, non-static class, so bind can reach the adapter's context field.
     */
    class ViewHolder {
        TextView time;
        TextView count;
        ImageView imageOne;
        public void init(View convertView) {
            time = (TextView) convertView.findViewById(R.id.tv_time_item);
            count = (TextView) convertView.findViewById(R.id.tv_count_item);
            imageOne = (ImageView) convertView.findViewById(R.id.iv_student_item);
        }
        public void bind(Student album) {
            String times = album.getTime();
            // Needs getTime() to be at least 10 characters long. Characters 0-3, 5-6 and 8-9 are
            // joined with dots, so a value shaped yyyy-MM-dd hh:mm becomes yyyy.MM.dd. A shorter
            // string throws StringIndexOutOfBoundsException.
            times = times.subSequence(0,4) +"."+times.subSequence(5,7)+"."+times.subSequence(8,10);
            time.setText(times);
            // The count is placed between a fixed Chinese prefix and suffix.
            count.setText("共"+album.getCount()+"张");
            // Loads img_200 appended to a fixed upload URL as a bitmap, center-cropped to fill the
            // ImageView. If the load fails, the loading drawable is shown instead.
            Glide.with(context)
                    .load("http://www.photo-hall.example/uploads/"+album.getImg_200())
                    .asBitmap()
                    .centerCrop()
                    .error(R.drawable.loading)
                    .into(imageOne);
        }
    }
}
