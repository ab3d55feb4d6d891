/*
 * Lists transaction records, one item_transaction row per Transaction showing its title, time and
 * money. On first use, getView inflates a row, looks up its three TextViews once and keeps them in
 * a ViewHolder stored as the view tag. Recycled rows hand that holder back. Every call then
 * overwrites all three texts from the row at that position.
 */
package com.midanex.lgyp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midanex.lgyp.R;
import com.midanex.lgyp.bean.Transaction;

import java.util.List;

/**
 * 交易记录
 */
public class TransactionAdapter extends BaseAdapter {
    private List<Transaction> list;
    private LayoutInflater inflater;

    public TransactionAdapter(List<Transaction> list, Context context) {
        this.list = list;
        inflater = LayoutInflater.from(context);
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            // Inflating against the parent with attachToRoot false keeps the row's layout params,
            // and leaves attaching to the list.
            view = inflater.inflate(R.layout.item_transaction, viewGroup, false);
            viewHolder.title = (TextView) view.findViewById(R.id.transaction_title);
            viewHolder.time = (TextView) view.findViewById(R.id.transaction_time);
            viewHolder.money = (TextView) view.findViewById(R.id.transaction_money);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // All three texts are set on every call, so a recycled row keeps nothing from the
        // transaction it showed before.
        Transaction t = list.get(position);
        viewHolder.title.setText(t.getTitle());
        viewHolder.time.setText(t.getAddtime());
        viewHolder.money.setText(t.getMoney());
        return view;
    }

    /**
     * A plain field holder with no init method; getView fills its fields right after inflating.
     */
    class ViewHolder {
        TextView title, time, money;
    }
}
