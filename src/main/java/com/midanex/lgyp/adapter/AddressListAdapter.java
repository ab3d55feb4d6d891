/*
 * Shows a list of AddressDetails rows. Each row has a name, a phone number, the zone and address
 * joined as one text, and an icon chosen by the row's state. Each row also has three tappable
 * areas: set default, edit and delete. getView inflates a row or reuses one, lets ViewHolder bind
 * the data, then wires the three areas to DoSthListener with that row's position. The adapter
 * never changes the list itself. Call setDoSthListener before any area can be tapped, because the
 * click handlers call the listener without a check.
 */
package com.midanex.lgyp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midanex.lgyp.R;
import com.midanex.lgyp.bean.AddressDetails;

import java.util.List;

/**
 * 地址管理Adapter
 */
public class AddressListAdapter extends BaseAdapter
{
    private Context context;
    private List<AddressDetails> objectList;
    private LayoutInflater inflater;
    private DoSthListener doSthListener;

    /**
     * Each callback gets the list position of the row whose area was tapped. Acting on it, such as
     * removing the entry and refreshing, is up to the implementer.
     */
    public interface DoSthListener
    {
        public void doSetDefault(int position);
        public void doEdit(int position);
        public void doDelete(int position);
    }

    public AddressListAdapter(Context context, List<AddressDetails> objectList)
    {
        this.context = context;
        this.objectList = objectList;
        inflater = LayoutInflater.from(context);
    }

    public void setDoSthListener(DoSthListener doSthListener)
    {
        this.doSthListener = doSthListener;
    }

    @Override
    public int getCount()
    {
        return objectList.size();
    }

    @Override
    public Object getItem(int i)
    {
        return objectList.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        return 0;
    }

    @Override
    public View getView(final  int position, View view, ViewGroup viewGroup)
    {
        ViewHolder viewHolder;
        // Passing the parent with attachToRoot false lets the row take layout params from the list
        // without adding it to the list. The holder is kept in the tag, so a reused row skips the
        // findViewById lookups.
        if (view == null) {
            view = inflater.inflate(R.layout.item_adressmange, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.init(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)view.getTag();
        }
        viewHolder.bind(objectList.get(position));
        // All three listeners are set again on every call, for new and reused rows alike. A reused
        // row's old listeners would otherwise report the position it showed before.
        viewHolder.setDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doSthListener.doSetDefault(position);
            }
        });
        viewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doSthListener.doDelete(position);
            }
        });
        viewHolder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doSthListener.doEdit(position);
            }
        });
        return view;
    }
    class ViewHolder
    {
        TextView consigneeName;
        TextView phoneNum;
        TextView addressDetails;
        RelativeLayout setDefault;
        ImageView setDefaultImg;
        RelativeLayout edit;
        RelativeLayout delete;
        public void init(View v)
        {
            consigneeName = (TextView) v.findViewById(R.id.item_consigneeName);
            phoneNum = (TextView) v.findViewById(R.id.item_phoneNum);
            addressDetails = (TextView) v.findViewById(R.id.item_addressDetails);
            setDefaultImg = (ImageView) v.findViewById(R.id.item_set_default_img);
            setDefault = (RelativeLayout) v.findViewById(R.id.item_set_default);
            edit = (RelativeLayout) v.findViewById(R.id.item_edit);
            delete = (RelativeLayout) v.findViewById(R.id.item_delete);
        }
        /**
         * Fills one row from an AddressDetails. It is called on every getView, so every field must
         * be set here, or a reused row would keep the previous entry's values.
         */
        public void bind(AddressDetails add)
        {
            consigneeName.setText(add.getName());
            phoneNum.setText(add.getTel());
            // Zone and address are joined with no separator, e.g. zone "AB" and address "12 Road"
            // give "AB12 Road".
            StringBuffer sb = new StringBuffer();
            sb.append(add.getZone());
            sb.append(add.getAddress());
            addressDetails.setText(sb.toString());

            int imageRes ;
            // The state is turned into text before the compare, so this works whatever type
            // getState returns. Only a state whose text is exactly "0" picks the first icon; any
            // other value picks the second.
            if (("" + add.getState()).equals("0")) {
                imageRes = R.drawable.dz_icon_dz_nor;
            } else {
                imageRes = R.drawable.dz__icon_dz_sel;
            }
            setDefaultImg.setImageResource(imageRes);
        }
    }
}
