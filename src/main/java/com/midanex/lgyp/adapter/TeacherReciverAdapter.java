/*
 * Lists TecaherReciver entries as rows. Each row shows a time, a photo count label and a
 * center-cropped thumbnail. Rows are recycled through a holder stored in the view tag and rebound
 * on every getView call. The adapter registers no click handling of its own.
 */
package com.midanex.lgyp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.midanex.lgyp.R;
import com.midanex.lgyp.bean.TecaherReciver;

import java.util.List;

public class TeacherReciverAdapter extends BaseAdapter {
    private Context context;
    private List<TecaherReciver> list;
    private LayoutInflater inflater;

    public TeacherReciverAdapter(Context context, List<TecaherReciver> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // An empty list yields zero rows.
        return list.size() == 0 ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every entry reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHoler holer;
        if (view == null) {
            // Inflating with the parent and attachToRoot false applies item_my's layout params
            // without attaching the view twice.
            view = inflater.inflate(R.layout.item_my, viewGroup, false);
            holer = new ViewHoler();
            holer.init(view);
            view.setTag(holer);
        } else {
            holer = (ViewHoler) view.getTag();
        }
        holer.bind(list.get(i));
        return view;
    }

    class ViewHoler {
        TextView textView;
        TextView myNumber;
        ImageView imageView;
        /**
         * Row container whose visibility is set on each bind.
         */
        LinearLayout bg;


        public void init(View view) {
            imageView = (ImageView) view.findViewById(R.id.iv_my);
            textView = (TextView) view.findViewById(R.id.tv_mymy);
            myNumber = (TextView) view.findViewById(R.id.tv_my_number);
            bg= (LinearLayout) view.findViewById(R.id.item_bg_my);
            
        }

        public void bind(TecaherReciver item) {
            // Runs on both fresh and recycled rows, so the container is visible whatever state the
            // view was in before.
            bg.setVisibility(View.VISIBLE);
            textView.setText(item.getTime());
            // The count sits between a fixed prefix and suffix, so a count of 5 becomes "共5张".
            myNumber.setText("共" + item.getCount() + "张");
            // Loads img_200 from the fixed upload base, with one drawable while loading and
            // another on error.
            Glide.with(context)
                    .load("http://www.gallery-host.example/uploads/" + item.getImg_200())
                    .asBitmap()
                    .centerCrop()
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.shangchuan_wuzp)
                    .into(imageView);
        }

    }
}
