/*
 * Fetches one store's image list with a POST carrying the "ID" intent extra, and shows the images
 * in a vertical RecyclerView. Tapping an image opens ImageDetailsActivity at that image. initView
 * sets up the list, and initData sends the request. Only a response whose result is 1 fills
 * listData and rollPictures, and only then is the adapter attached. Because of this order, the
 * adapter never reads listData before it is set. A click on the back container finishes the
 * activity.
 */
package com.midanex.lgyp.activity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.midanex.lgyp.BaseActivity;
import com.midanex.lgyp.R;
import com.midanex.lgyp.bean.GoodsDatailsBean;
import com.midanex.lgyp.bean.Rollpicture;
import com.midanex.lgyp.bean.StoreLBBean;
import com.midanex.lgyp.util.RecyclerViewDivider;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.PostRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsShowImgActivity extends BaseActivity {

    private RelativeLayout jj_back;
    /**
     * Parsed from the response's "data" object; the adapter reads image names from it by position.
     */
    private StoreLBBean.DataBean listData;
    private GoodsDatailsBean.DataBean dataList;
    /**
     * Holds one entry per image name, in the same order as listData's images, so an adapter
     * position indexes both; the whole list is sent to the detail screen.
     */
    private List<Rollpicture> rollPictures = new ArrayList<>();
    private RecyclerView mRecyclerViews;
    private LinearLayoutManager mLayoutManagers;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_goods_show_img;
    }

    @Override
    public void initView() {
        jj_back = (RelativeLayout)findViewById(R.id.jj_back);
        mRecyclerViews = (RecyclerView) findViewById(R.id.rc_goods_showimg);
        mLayoutManagers = new LinearLayoutManager(this);
        // 滚动是否采取平滑的方式.
        mLayoutManagers.setSmoothScrollbarEnabled(true);
        // 宽度, 高度不定时此参数需要设置
        mLayoutManagers.setAutoMeasureEnabled(true);
        mRecyclerViews.setLayoutManager(mLayoutManagers);
        mRecyclerViews.setHasFixedSize(true);
        // With nested scrolling off, the list does not dispatch nested scroll events to a
        // scrolling parent.
        mRecyclerViews.setNestedScrollingEnabled(false);
        // Vertical divider of size 20 drawn in the white colour resource between items.
        mRecyclerViews.addItemDecoration(new RecyclerViewDivider(this,LinearLayoutManager.VERTICAL,20, ContextCompat.getColor(this,R.color.white)));
    }

    @Override
    public void initListener() {
        jj_back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Asks for page 1 with a limit of 10, keyed by the "ID" extra the caller put in the
        // intent.
        PostRequest postRequest = OkHttpUtils.post("https://m.shop.example/store/store.html")
                .params("id", getIntent().getStringExtra("ID"))
                .params("page", "1")
                .params("limit", "10");
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject json = new JSONObject(s);
                    int result = json.getInt("result");
                    // Any result other than 1 leaves the list without an adapter and shows no
                    // message.
                    if (result == 1) {
                        String data = json.getString("data");
                        listData = gson.fromJson(data, new TypeToken<StoreLBBean.DataBean>(){}.getType());
                        // Example: imgs ["a.jpg", "b.jpg"] gives two Rollpicture entries in that
                        // order, so position 1 maps to "b.jpg" in both lists.
                        for (int i = 0; i < listData.getImgs().size(); i++) {
                            Rollpicture re = new Rollpicture();
                            re.setImg(listData.getImgs().get(i));
                            rollPictures.add(re);
                        }
                        // The adapter is created only here, after listData is assigned, because
                        // getItemCount and onBindViewHolder dereference listData.
                        GoodsShowAdapter mAdapter = new GoodsShowAdapter();
                        mRecyclerViews.setAdapter(mAdapter);
                    }
                } catch (JSONException e) {
                    // A body that is not the expected JSON is reported with the same toast as a
                    // network failure.
                    e.printStackTrace();
                    Toast.makeText(GoodsShowImgActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Toast.makeText(GoodsShowImgActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // jj_back is the only view registered with this listener, so any click here closes the
        // screen.
        finish();
    }

    class GoodsShowAdapter extends RecyclerView.Adapter<GoodsShowAdapter.ViewHolder> {

        @Override
        public GoodsShowAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.goods_show_img_item, parent, false);
            ViewHolder vh = new ViewHolder(view);
            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // The URL is the uploads base path followed by the stored image name. Glide decodes it
            // as a bitmap and centre-crops it, showing the loading drawable until it arrives and
            // the fallback drawable if it fails.
            Glide.with(GoodsShowImgActivity.this)
                    .load("http://www.shop.example/uploads/" + listData.getImgs().get(position))
                    .asBitmap()
                    .centerCrop()
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.shangchuan_wuzp)
                    .into(holder.iv_goods_item_img);
            holder.iv_goods_item_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(GoodsShowImgActivity.this,ImageDetailsActivity.class);
                    intent.putExtra("Type","goodsxbanner");
                    // The bound position is passed with the full image list, so the detail screen
                    // can open at the tapped image.
                    intent.putExtra("image_position",position);
                    intent.putExtra("goodsXbannerimg", (Serializable) rollPictures);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts from listData rather than rollPictures; after a load both have the same
            // length.
            return listData.getImgs().size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView iv_goods_item_img;
            public ViewHolder(View itemView) {
                super(itemView);
                iv_goods_item_img = (ImageView) itemView.findViewById(R.id.iv_goods_item_img);
            }
        }
    }
}
