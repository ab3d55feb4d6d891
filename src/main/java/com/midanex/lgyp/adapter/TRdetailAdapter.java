/*
 * Shows a list of TRdetail items. Each row has a thumbnail, two text lines with fallback values,
 * and a button whose background depends on the item's state. Rows are recycled through a holder
 * kept in the view tag, and getView rebinds the data and both click listeners each time. Taps on
 * the button or the image are passed to TrMyOnClickListener with the item index.
 */
package com.midanex.lgyp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.midanex.lgyp.R;
import com.midanex.lgyp.bean.TRdetail;

import java.util.ArrayList;

public class TRdetailAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<TRdetail> list;
    private LayoutInflater inflater;

    public void setTrMyOnClickListener(TrMyOnClickListener trMyOnClickListener) {
        this.trMyOnClickListener = trMyOnClickListener;
    }

    /**
     * Used without a null check by both row click handlers, so it has to be set before a button or
     * image is tapped.
     */
    private TrMyOnClickListener trMyOnClickListener;

    public TRdetailAdapter(Context context, ArrayList<TRdetail> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);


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
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHoler holer;
        if (view == null) {
            // Inflating against the parent with attachToRoot false keeps item_trdetail's layout
            // params without adding the view to the list itself.
            view = inflater.inflate(R.layout.item_trdetail, viewGroup, false);
            holer = new ViewHoler();
            holer.init(view);
            view.setTag(holer);
        } else {
            holer = (ViewHoler) view.getTag();
        }
        holer.bind(list.get(i));
        // Both listeners are reassigned on each call, so a recycled row reports its current index
        // i and not the one it held before.
        holer.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trMyOnClickListener.trClick(i);
            }
        });
        holer.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trMyOnClickListener.ImageClick(i);
            }
        });

        return view;
    }

    class ViewHoler {
        ImageView imageView;
        TextView one;
        TextView two;
        Button button;

        public void init(View view) {
            imageView = (ImageView) view.findViewById(R.id.iv_tr_detail);
            one = (TextView) view.findViewById(R.id.tv_tr_one);
            two = (TextView) view.findViewById(R.id.tv_tr_two);
            button = (Button) view.findViewById(R.id.btn_tr_detail);
        }

        public void bind(final TRdetail tRdetail) {
            // A state of 0 picks one button background, and any other value, including negatives,
            // picks the other.
            if (tRdetail.getState() == 0) {
                button.setBackgroundResource(R.drawable.dianjixiazai);
            } else {
                button.setBackgroundResource(R.drawable.yixiazai);
            }
            // Falls back to the nick only when the name is null. An empty name is still shown, so
            // a null name with nick "x" displays "x".
            one.setText(tRdetail.getName() == null ? tRdetail.getNick() : tRdetail.getName());
            // Shows the user value only when tel is null, using the same null-only rule as the
            // line above.
            two.setText(tRdetail.getTel() == null ? tRdetail.getUser() : tRdetail.getTel());

            // The thumbnail is center-cropped to fill the ImageView, and the same drawable covers
            // loading and errors.
            Glide.with(context)
                    .load("http://www.gallery-host.example/uploads/" + tRdetail.getImg_200())
                    .asBitmap()
                    .centerCrop()
                    .placeholder(R.drawable.shangchuan_wuzp)
                    .error(R.drawable.shangchuan_wuzp)
                    .into(imageView);
        }
    }

    public interface TrMyOnClickListener {
        void trClick(int i);

        void ImageClick(int i);
    }
}
