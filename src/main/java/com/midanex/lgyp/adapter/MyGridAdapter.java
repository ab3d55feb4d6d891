/*
 * Shows AlbumName entries as tiles. Position 0 is always a fixed add tile, and every later
 * position shows an album's name, its photo count and a cover image. getView passes the position
 * to bind, which picks the tile kind from it. The list still needs an entry at index 0, because
 * getView reads it even though its fields are not shown. Covers are loaded with Glide and
 * center-cropped.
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
import com.midanex.lgyp.bean.AlbumName;

import java.util.List;

public class MyGridAdapter extends BaseAdapter {
  private Context context;
  private  List<AlbumName>list;
private LayoutInflater inflater;

    public MyGridAdapter(Context context, List<AlbumName> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHoler viewHoler;
        if (view == null) {
            // Passing the parent with attachToRoot false applies the tile's layout params without
            // adding it to the grid.
            view = inflater.inflate(R.layout.item_my,viewGroup,false);
            viewHoler = new ViewHoler();
            viewHoler.init(view);
          view.setTag(viewHoler);
        } else {
        viewHoler = (ViewHoler)  view.getTag();
        }
        // The position is passed because the tile kind depends on it, not on the data.
        viewHoler.bind(list.get(position),position);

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
       public void  bind(AlbumName albumName,int position){
          // Cancels any Glide load still pending on this reused ImageView. Without it, a late
          // cover from an earlier tile could land on the add tile or on a tile whose album has no
          // image.
          Glide.clear(imageView);
          // Index 0 hides the text block and shows the fixed drawable. For example, a list of 3
          // gives one add tile and two album tiles.
          if (  position==0) {
              bg.setVisibility(View.GONE);
      imageView.setImageResource(R.drawable.shangchaun_tianjia);
          } else {
              // Made visible again because a reused view may have been the add tile, where it was
              // hidden.
              bg.setVisibility(View.VISIBLE);
              textView.setText(albumName.getFile());
              // Shows the count as 共N张 (N photos in total), e.g. a count of 12 gives 共12张.
              myNumber.setText("共" + albumName.getCount() + "张");
              // A null image name shows the no-photo drawable directly, with no load request.
              if (albumName.getImg() == null) {
                  imageView.setImageResource(R.drawable.shangchuan_wuzp);
              } else {
Glide.with(context).load("http://www.album-server.example/uploads/"+albumName.getImg()).asBitmap().centerCrop().placeholder(R.drawable.loading).error(R.drawable.shangchuan_wuzp).into(imageView);
           }
           }
       }
   }
}
