/*
 * Shows a list of Found entries in the item_album row layout. Each row has a nickname, an info
 * text, a round avatar loaded with Glide, a rating bar that cannot be clicked, and an inner grid
 * filled by FoundGridviewAdapter. The isT flag, fixed at construction, hides the _add_function
 * block in every row. A tap anywhere in a row's grid and a tap on the row's main block both report
 * only the row position, through FoundOnClickListener. Call setFoundOnClickListener before any
 * tap, since the handlers call it without a check.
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

public class FoundAdapter extends BaseAdapter
{
    private Context context;
    private List<Found> list;
    private LayoutInflater inflater;
    private FoundOnClickListener myOnClickListener;
    /**
     * Only the constructor sets this. It applies the same way to every row.
     */
    private boolean isT = false;

    public interface FoundOnClickListener
    {
        void listClick(int position);
        /**
         * Both callbacks get the outer row position. listClick is not told which image in the grid
         * was tapped.
         */
        void albumitem(int local);
    }

    public void setFoundOnClickListener(FoundOnClickListener myOnClickListener)
    {
        this.myOnClickListener = myOnClickListener;
    }

    public FoundAdapter(Context context, List<Found> list, boolean isT)
    {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        this.isT = isT;
    }

    @Override
    public int getCount()
    {
       return list.size() == 0 ? 0 : list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final  int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_album, null);
            viewHolder.init(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The block is only ever hidden here, never shown again. That holds for reused rows
        // because isT has the same value for every row.
        if (isT) {
            viewHolder._add_function.setVisibility(View.GONE);
        }
        viewHolder.bind(list.get(position));

        // Repeats the call from init on every bind, so reused rows keep a rating bar that cannot
        // be clicked.
        viewHolder.phoLv.setClickable(false);

        // The grid index i is ignored: a tap on any image in the grid reports only the row
        // position.
        viewHolder.albumGv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l)
            {
                myOnClickListener.listClick(position);
            }
        });

        // Listeners are set again on every bind, so a reused row reports its current position.
        viewHolder.albumItem.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                myOnClickListener.albumitem(position);
            }
        });

        return convertView;
    }

    class ViewHolder {
        protected CircleImageViewgit imageOne;
        protected TextView UserName;
        protected TextView personExplain;
        protected NoScrollGridView albumGv;
        protected LinearLayout albumItem;
        protected RatingBar phoLv;
        protected LinearLayout _add_function;

        /**
         * Runs once per inflated row. It caches the child views that bind and getView use later.
         */
        public void init(View convertView)
        {
            imageOne = (CircleImageViewgit) convertView.findViewById(R.id.iv_album_tx);
            UserName = (TextView) convertView.findViewById(R.id.album_username);
            personExplain = (TextView) convertView.findViewById(R.id.album_person_explain);
            albumGv = (NoScrollGridView) convertView.findViewById(R.id.album_head_gridview);
            albumItem = (LinearLayout) convertView.findViewById(R.id.ll_album_item);
            phoLv = (RatingBar) convertView.findViewById(R.id.rb_pholv);
            _add_function = (LinearLayout) convertView.findViewById(R.id._add_function);

            phoLv.setClickable(false);
        }

        /**
         * Sets the texts, starts the round avatar load and gives the grid a fresh adapter for this
         * entry.
         */
        public void bind(Found f)
        {
            UserName.setText(f.getNick());
            personExplain.setText(f.getInfo());
            // The avatar is loaded as a Bitmap from the upload base path plus the head file name,
            // with loading and failure drawables.
            Glide.with(context).load("http://www.album-server.example/uploads/" + f.getHead()).asBitmap().placeholder(R.drawable.loading).error(R.drawable.shangchuan_wuzp).into(new BitmapImageViewTarget(imageOne) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    imageOne.setImageDrawable(circularBitmapDrawable);
                }
            });
            // A new grid adapter is made on every bind, so a reused row never shows the earlier
            // entry's images.
            FoundGridviewAdapter adapter = new FoundGridviewAdapter(context, f.getImgs());
            albumGv.setAdapter(adapter);
        }
    }
}
