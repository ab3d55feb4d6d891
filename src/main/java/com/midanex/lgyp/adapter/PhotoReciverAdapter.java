/*
 * Shows TecaherReciver entries as tiles in the same item_my layout that MyGridAdapter uses. Each
 * tile shows a time label, a photo count and a center-cropped image. Unlike MyGridAdapter there is
 * no add tile: every position, including 0, shows its entry's data.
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

public class PhotoReciverAdapter extends BaseAdapter {
    private Context context;
    private  List<TecaherReciver>list;

    public PhotoReciverAdapter(Context context, List<TecaherReciver> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size()==0?0:list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHoler viewHoler;
        if (view == null) {
            // Passing the parent with attachToRoot false applies the tile's layout params. The
            // holder goes into the tag so reused tiles skip the lookups.
            view = LayoutInflater.from(context).inflate(R.layout.item_my,viewGroup,false);
            viewHoler = new ViewHoler();
            viewHoler.init(view);
          view.setTag(viewHoler);
        } else {
        viewHoler = (ViewHoler)  view.getTag();
        }
        viewHoler.bind(list.get(position));

       return view;
    }
   class ViewHoler {
       ImageView imageView;
       TextView textView,myNumber;
       LinearLayout bg;
       public  void init(View view){
          imageView = (ImageView) view.findViewById(R.id.iv_my);
           textView = (TextView) view.findViewById(R.id.tv_mymy);
           myNumber = (TextView) view.findViewById(R.id.tv_my_number);
           bg = (LinearLayout)  view.findViewById(R.id.item_bg_my);
       }
       /**
        * Called on every getView. It sets every field it shows, so a reused tile carries nothing
        * over from the entry it showed before.
        */
       public void  bind(TecaherReciver taecher){
              // Every tile here is a data tile, so the text block is always shown.
              bg.setVisibility(View.VISIBLE);
              textView.setText(taecher.getTime());
              // Shows the count as 共N张 (N photos in total), e.g. a count of 5 gives 共5张.
              myNumber.setText("共" + taecher.getCount() + "张");

              // The image is loaded from the upload base path plus getImg_200's value and
              // center-cropped. The loading drawable shows while it loads, and the other drawable
              // shows if the load fails.
              Glide.with(context).load("http://www.album-server.example/uploads/"+taecher.getImg_200()).asBitmap().centerCrop().placeholder(R.drawable.loading).error(R.drawable.shangchuan_wuzp).into(imageView);

       }
   }
}
