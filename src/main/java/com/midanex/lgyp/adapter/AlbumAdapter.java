/*
 * Shows a list of Found entries. Each row has a nickname, an info text, a round avatar loaded with
 * Glide, and an inner grid of that entry's images filled by AlbumGridviewAdapter. getView reuses
 * rows through ViewHolder and binds the entry. It then wires two MyOnClickListener callbacks: one
 * for a tap on an image in the grid and one for a tap on the row's main block. Call
 * setMyOnClickListener before any tap, because the handlers call it without a check.
 */
package com.midanex.lgyp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.midanex.lgyp.R;
import com.midanex.lgyp.bean.Found;
import com.midanex.lgyp.toolkit.CircleImageViewgit;
import com.midanex.lgyp.toolkit.NoScrollGridView;
import com.midanex.lgyp.util.RatingBar;

import java.util.List;

public class AlbumAdapter extends BaseAdapter {
    private Context context;
    private List<Found>list;
    private MyOnClickListener myOnClickListener;
    /**
     * listClick gets the outer row position and the index of the tapped image inside that row's
     * grid. albumitem gets only the row position.
     */
    public interface MyOnClickListener{
        void listClick(int position, int image);
        void albumitem(int position);
    }

    public void setMyOnClickListener(MyOnClickListener myOnClickListener) {
        this.myOnClickListener = myOnClickListener;
    }

    public AlbumAdapter(Context context, List<Found> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // Both branches give the same value, so the count is just the list size, and 0 for an
        // empty list.
        return list.size()==0?0:list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // With a null parent, the layout params of the row's root element are not applied. The
            // holder is stored in the tag so reused rows skip the lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_album, null);
            viewHolder.init(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.bind(list.get(position));
        // A tap on an image in the inner grid reports the outer row's position and the image index i.
        viewHolder.albumGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                myOnClickListener.listClick(position, i);
            }
        });
        // Set again on every bind so that a reused row reports its current position.
        viewHolder.albumItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myOnClickListener.albumitem(position);
            }
        });
        return convertView;
    }

    /**
     * The adapter reads the list passed to the constructor on every getCount and getView. Call
     * this after changing that list so the rows are drawn again.
     */
    public void notif() {
        notifyDataSetChanged();
    }

    class ViewHolder {

        protected TextView UserName;
        protected TextView personExplain;
        protected NoScrollGridView albumGv;
        protected LinearLayout albumItem;
        protected CircleImageViewgit imageOne;
        protected RatingBar phoLv;
public void init(View convertView){
    this.UserName = (TextView) convertView.findViewById(R.id.album_username);
    this.personExplain = (TextView) convertView.findViewById(R.id.album_person_explain);
    this.albumGv = (NoScrollGridView) convertView.findViewById(R.id.album_head_gridview);
    this.albumItem = (LinearLayout) convertView.findViewById(R.id.ll_album_item);
    this.imageOne = (CircleImageViewgit) convertView.findViewById(R.id.iv_album_tx);
    this.phoLv = (RatingBar) convertView.findViewById(R.id.rb_pholv);
}
        /**
         * Sets the texts, starts the avatar load and gives the inner grid a fresh adapter for this
         * entry.
         */
        public void bind(Found album){
            UserName.setText(album.getNick());
            personExplain.setText(album.getInfo());
            // The avatar is loaded as a Bitmap from the upload base path plus the head file name.
            // The loading drawable shows while it loads, and the other drawable shows if the load
            // fails.
            Glide.with(context).load("http://www.album-server.example/uploads/"+album.getHead()).asBitmap().placeholder(R.drawable.loading).error(R.drawable.shangchuan_wuzp).into(new BitmapImageViewTarget(imageOne) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    imageOne.setImageDrawable(circularBitmapDrawable);
                }
            });
            // A new grid adapter is built on every bind, so a reused row's grid shows the current
            // entry's images rather than the previous entry's.
            AlbumGridviewAdapter adapter = new AlbumGridviewAdapter(context, album.getImgs());
            albumGv.setAdapter(adapter);
        }

    }

}
