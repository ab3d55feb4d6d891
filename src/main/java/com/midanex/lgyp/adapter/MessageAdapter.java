/*
 * Shows Message rows with a title, a time and a label saying whether the message is read. The
 * label depends on both the message's state and the adapter-wide showUnread flag. markAllRead only
 * flips the flag. Rows already on screen keep their label until the list is drawn again, for
 * example after notifyDataSetChanged.
 */
package com.midanex.lgyp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midanex.lgyp.R;
import com.midanex.lgyp.bean.Message;

import java.util.List;

/**
 * 消息中心
 */
public class MessageAdapter extends BaseAdapter {
    private List<Message> list;
    private Context context;
    private LayoutInflater inflater;
    /**
     * This stays true until markAllRead() is called. After that, every message shows as read whatever
     * its state.
     */
    private boolean showUnread = true;

    public MessageAdapter(Context context, List<Message> list) {

        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Has no effect on visible rows until they are bound again.
     */
    public void markAllRead() {
        this.showUnread = false;
    }

    @Override
    public int getCount() {
        return list.size() == 0 ? 0 : list.size();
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
            // With a null parent, the layout params of the row's root element are not applied. The
            // holder is kept in the tag for reuse.
            view = inflater.inflate(R.layout.item_message, null);
            viewHolder.init(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
       viewHolder.bind(list.get(position));
        return view;
    }

    class ViewHolder {
        TextView tittle, read, time;

        public void init(View v) {
            tittle = (TextView) v.findViewById(R.id.message_tittle);
            read = (TextView) v.findViewById(R.id.tv_read);
            time = (TextView) v.findViewById(R.id.message_time);
        }

        public void bind(Message m) {
            tittle.setText(m.getTitle());
            time.setText(m.getAddtime());
            // The row shows "未读" (unread) only when state is 0 and showUnread is still true. For
            // example, state 0 after markAllRead shows "已读" (read), and any other state always
            // shows "已读". Both branches also set the text colour, so reused rows never keep the
            // old colour.
            if (m.getState() == 0&&showUnread) {
                read.setText("未读");
                read.setTextColor(context.getResources().getColor(R.color.cheng));
            } else {
                read.setText("已读");
                read.setTextColor(context.getResources().getColor(R.color.lv_click_color));
            }
        }
    }

}
