/*
 * Lists the phone numbers a photographer has sent photos to, one row per number with nick, number,
 * photo count, time and a thumbnail. Tapping a row opens SendHistoryActivity for that number,
 * passing the same "tel" and "nick" extras that the activity reads.
 */
package com.midanex.lgyp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.midanex.lgyp.R;
import com.midanex.lgyp.activity.SendHistoryActivity;
import com.midanex.lgyp.bean.PhotoHistory;

import java.util.List;

/**
 * 摄影师传送历史：每个接收号码一行，点击进入该号码的传送记录
 */
public class SendHistoryAdapter extends BaseAdapter {
    private Context context;
    private List<PhotoHistory> list;

    public SendHistoryAdapter(Context context, List<PhotoHistory> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_send_history, viewGroup, false);
        }
        // h is final so the click listener created during this bind opens the number that this row
        // now shows.
        final PhotoHistory h = list.get(i);
        ((TextView) view.findViewById(R.id.tv_history_nick)).setText(h.getNick());
        ((TextView) view.findViewById(R.id.tv_history_tel)).setText(h.getUser());
        ((TextView) view.findViewById(R.id.tv_history_count)).setText("共" + h.getCount() + "张");
        ((TextView) view.findViewById(R.id.tv_history_time)).setText(h.getTime());
        Glide.with(context).load("http://www.photo-app.example/uploads/" + h.getImg_200()).asBitmap().centerCrop()
                .placeholder(R.drawable.loading).error(R.drawable.shangchuan_wuzp).into((ImageView) view.findViewById(R.id.iv_history));
        // The listener is set again on every bind and replaces the earlier one, so a recycled row
        // never opens the number it showed before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SendHistoryActivity.class);
                intent.putExtra("tel", h.getUser());
                intent.putExtra("nick", h.getNick());
                context.startActivity(intent);
            }
        });
        return view;
    }
}
