/*
 * Shows one user's albums as list rows. Every row repeats the same user's nick and circular
 * avatar, taken from listUser, then adds that album's info text and a nested grid of photo
 * thumbnails filled by the inner AlbumShowAdapter. Rows and grid cells are recycled: each inflated
 * view keeps a holder in its tag, and every getView call rebinds data and listeners to it. Taps on
 * a grid photo or on the row container reach MyOnClickListener with the row position. The public
 * select flag is read only while a row is bound, so changing it affects only rows bound
 * afterwards.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.midanex.lgyp.R;
import com.midanex.lgyp.bean.ShowGatherBean;
import com.midanex.lgyp.toolkit.CircleImageViewgit;
import com.midanex.lgyp.toolkit.NoScrollGridView;
import com.midanex.lgyp.util.RatingBar;

import java.util.List;

public class ShowGatherAdapter extends BaseAdapter {
    private Context context;
    private List<ShowGatherBean.DataBean> list;
    /**
     * One user shared by every row; its nick and head are shown on each album row.
     */
    private ShowGatherBean.UserBean listUser;
    private LayoutInflater inflater;
    /**
     * Read only inside getView, where true hides the rating bar.
     */
    public boolean select = false;
    /**
     * Called without a null check from both click handlers, so it must be set before any row or
     * photo can be tapped.
     */
    private MyOnClickListener myOnClickListener;

    public void setMyOnClickListener(MyOnClickListener myOnClickListener) {
        this.myOnClickListener = myOnClickListener;
    }

    public ShowGatherAdapter(Context context, List<ShowGatherBean.DataBean> list, ShowGatherBean.UserBean listUser) {
        this.context = context;
        this.list = list;
        this.listUser = listUser;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // An empty list gives zero rows.
        return list.size() == 0 ? 0 : list.size();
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
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Passing a null parent means the root layout_* attributes of item_album are not
            // measured against the list.
            convertView = inflater.inflate(R.layout.item_album, null);
            viewHolder.init(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Bind runs on fresh and recycled views alike, so every field shown must be reset here.
        viewHolder.bind(list.get(position));
        viewHolder.phoLv.setClickable(false);
        // Listeners are replaced on every bind because a recycled view would otherwise keep the
        // position of the row it showed before. The grid's own cell index is ignored, so tapping
        // the third photo of row 4 calls listClick(4).
        viewHolder.albumGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                myOnClickListener.listClick(position);
            }
        });
        viewHolder.albumItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myOnClickListener.albumitem(position);
            }
        });
        // Hides the rating bar on each row bound while select is true, and shows it again
        // otherwise.
        if(select){
            viewHolder.phoLv.setVisibility(View.GONE);
        } else {
            viewHolder.phoLv.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
    /**
     * Looks up the row's child views once per inflated view so that rebinding needs no further
     * findViewById calls.
     */
    class ViewHolder {
        TextView UserName;
        TextView personExplain;
        NoScrollGridView albumGv;
        LinearLayout albumItem;
        CircleImageViewgit imageOne;
        RatingBar phoLv;

        public void init(View convertView) {
            UserName = (TextView) convertView.findViewById(R.id.album_username);
            personExplain = (TextView) convertView.findViewById(R.id.album_person_explain);
            albumGv = (NoScrollGridView) convertView.findViewById(R.id.album_head_gridview);
            albumItem = (LinearLayout) convertView.findViewById(R.id.ll_album_item);
            imageOne = (CircleImageViewgit) convertView.findViewById(R.id.iv_album_tx);
            phoLv = (RatingBar) convertView.findViewById(R.id.rb_pholv);
            phoLv.setClickable(false);
        }
        public void bind(ShowGatherBean.DataBean album) {
            // Takes the name from listUser rather than the album, so all rows show the same nick.
            UserName.setText(listUser.getNick());
            personExplain.setText(album.getInfo());
            // The avatar URL is the fixed upload base followed by the user's head value. The same
            // drawable is used while loading and on failure.
            Glide.with(context)
                    .load("http://www.gallery-host.example/uploads/" + listUser.getHead())
                    .asBitmap()
                    .placeholder(R.drawable.shangchuan_wuzp)
                    .error(R.drawable.shangchuan_wuzp)
                    .into(new BitmapImageViewTarget(imageOne) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            imageOne.setImageDrawable(circularBitmapDrawable);
                        }
                    });

            // A new adapter is made on every bind, so a recycled grid always shows the current
            // album's photos.
            AlbumShowAdapter adapter = new AlbumShowAdapter(context, album.getPhotos());
            albumGv.setAdapter(adapter);
        }
    }

    /**
     * Feeds one album's photo list to the row's grid. It keeps its own context and inflater
     * fields, which hide the outer adapter's fields of the same names.
     */
    class AlbumShowAdapter extends BaseAdapter {
        private Context context;
        private List<ShowGatherBean.DataBean.PhotosBean> list;
        private LayoutInflater inflater;

        public AlbumShowAdapter(Context context, List<ShowGatherBean.DataBean.PhotosBean> list) {
            this.context = context;
            this.list = list;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size() == 0 ? 0 : list.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_show, null);
                viewHolder.imageShow = (ImageView) convertView.findViewById(R.id.iv_show);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.bind(list.get(position));
            return convertView;
        }

        /**
         * Inside AlbumShowAdapter this name means this nested holder, not the outer row holder.
         */
        class ViewHolder {
            ImageView imageShow;

            private void bind(ShowGatherBean.DataBean.PhotosBean s) {
                Glide.with(context)
                        .load("http://www.gallery-host.example/uploads/" + s.getImg_200())
                        .asBitmap()
                        .placeholder(R.drawable.loading)
                        .error(R.drawable.shangchuan_wuzp)
                        .into(imageShow);
            }
        }
    }
    /**
     * listClick receives the row position from a photo tap, and albumitem receives it from a tap
     * on the row container.
     */
    public interface MyOnClickListener {
        void listClick(int position);
        void albumitem(int position);
    }
}
