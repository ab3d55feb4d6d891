/*
 * Holds tag values of any type in its own list and shows each one as a tag_standard_item view,
 * with tv_tag set to String.valueOf of the value. Callers fill it through onlyAddAll or
 * clearAndAddAll, and both end in notifyDataSetChanged so the attached layout redraws.
 */
package com.midanex.lgyp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midanex.lgyp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品规格标签适配器（FlowTagLayout 用），默认不预选任何标签
 */
public class TagStandardAdapter<T> extends BaseAdapter {

    private final Context mContext;
    /**
     * Private and final, and changed only through the two add methods, so every change to the
     * shown tags comes with a notification.
     */
    private final List<T> mDataList = new ArrayList<>();

    public TagStandardAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.tag_standard_item, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_tag);
        // String.valueOf makes any T printable and turns a null element into the text null.
        textView.setText(String.valueOf(mDataList.get(position)));
        return view;
    }

    //追加标签
    public void onlyAddAll(List<T> datas) {
        mDataList.addAll(datas);
        notifyDataSetChanged();
    }

    //清空后换成新的标签
    public void clearAndAddAll(List<T> datas) {
        // Clearing first and then delegating means only one notifyDataSetChanged fires, from
        // inside onlyAddAll.
        mDataList.clear();
        onlyAddAll(datas);
    }

    public boolean isSelectedPosition(int position) {
        // Always false, so no position starts selected.
        return false;
    }
}
