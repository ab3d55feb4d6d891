/*
 * Shows a scrolling list of either rewards ("打赏详情") or likes ("点赞成员") for one item, with
 * pull-to-refresh and paging. The "give" intent extra picks the endpoint and title, and the
 * adapter checks the same extra again for each row. getData loads page 1 and installs a new
 * adapter, while getLoadMore fetches the next page and appends it through CommentAdapter.addItem.
 * The shared page counter is advanced before a load-more request and rolled back if that request
 * fails. A page shorter than limit switches the footer to "已加载全部" and turns load-more off.
 */
package com.midanex.lgyp.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.midanex.lgyp.BaseActivity;
import com.midanex.lgyp.R;
import com.midanex.lgyp.bean.CommentListRewardBean;
import com.midanex.lgyp.toolkit.CircleImageViewgit;
import com.midanex.lgyp.util.RecyclerViewDivider;
import com.midanex.lgyp.util.SharedPreferencesUtils;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点赞或赏金列表
 */
public class CommentListActivity extends BaseActivity{
    private RelativeLayout bankcard_back;
    private TextView tv_title;
    private XRecyclerView xr_comment_list;
    /**
     * Holds the rows of the page parsed most recently; after a load-more it holds only that page,
     * while the adapter keeps the full list.
     */
    private List<CommentListRewardBean> list=new ArrayList<>();
    private CommentAdapter adapter;
    /**
     * Page size sent with each request; a reply with exactly this many rows is taken to mean more
     * pages may follow.
     */
    private int limit=10;
    /**
     * 1-based page number shared by refresh (which resets it to 1) and load-more (which increments
     * it).
     */
    private int page=1;
    private RotateAnimation refreshingAnimation;
    private ImageView refreshing_icon;
    private TextView tiew_connect;
    /**
     * Chosen in initView from the "give" extra, and used by both getData and getLoadMore.
     */
    private String URL="";
    private String token;
    private LinearLayout default_;
    private ImageView iv_del;
    @Override
    public int getLayoutResId() {
        return R.layout.activity_comment_list;
    }

    @Override
    public void initView() {
        token = (String) SharedPreferencesUtils.getParam(this, "token", "");
        tv_title=(TextView)findViewById(R.id.tv_title);
        bankcard_back=(RelativeLayout)findViewById(R.id.bankcard_back);
        default_ =(LinearLayout)findViewById(R.id.default_);
        iv_del =(ImageView)findViewById(R.id.iv_del);
        // The mode depends on the "give" extra being the exact string "give"; any other value, or
        // a missing extra, selects the likes list.
        if("give".equals(getIntent().getStringExtra("give"))){
            tv_title.setText("打赏详情");
            URL = "https://m.sample-host.example/pho/reward.html";
            iv_del.setBackgroundResource(R.drawable.shouye_oneself_noreward);
        }else {
            URL = "https://m.sample-host.example/my/agree_list.html";
            tv_title.setText("点赞成员");
        }
        xr_comment_list=(XRecyclerView)findViewById(R.id.xr_comment_list);
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xr_comment_list.setLayoutManager(layoutManager);
        // Draws a 12-unit separator in the grayf3 color between rows.
        xr_comment_list.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.HORIZONTAL, 12,
                ContextCompat.getColor(this, R.color.grayf3)));
        xr_comment_list.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        xr_comment_list.setLoadingMoreProgressStyle(ProgressStyle.BallRotate);
        // A linear interpolator keeps the footer spinner turning at a constant speed instead of
        // easing in and out.
        refreshingAnimation = (RotateAnimation) AnimationUtils.loadAnimation(this, R.anim.rotating);
        LinearInterpolator lir = new LinearInterpolator();
        refreshingAnimation.setInterpolator(lir);
        // The custom footer holds the status text and spinner that the load-more callbacks update.
        View recyclefoot=LayoutInflater.from(this).inflate(R.layout.recycle_footview,null);
        tiew_connect=(TextView)recyclefoot.findViewById(R.id.tiew_connect);
        refreshing_icon=(ImageView)recyclefoot.findViewById(R.id.refreshing_icon);
        xr_comment_list.setFootView(recyclefoot);
        xr_comment_list.setNestedScrollingEnabled(false);
        xr_comment_list.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
             // A refresh always restarts from the first page, so getData replaces the list rather
             // than appending to it.
             page=1;
                getData();
            }
            @Override
            public void onLoadMore() {

             // Incremented before the request so getLoadMore sends the next page; onError in
             // getLoadMore decrements it again, so a failed page is requested again next time.
             page++;
             tiew_connect.setText("正在加载中。。。");

             refreshing_icon.startAnimation(refreshingAnimation);
             getLoadMore();
            }
        });

        // Loads the first page as soon as the views are ready, without waiting for a pull gesture.
        getData();
    }

    @Override
    public void initListener() {
      bankcard_back.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    /**
     * Posts the id extra with page and limit, and on result 1 builds a new adapter around the
     * parsed list, so a refresh discards any pages that were appended.
     */
    private void getData() {

        PostRequest postHeader = OkHttpUtils
                .post(URL)
                .params("id",getIntent().getStringExtra("id"))
                .params("page",page+"")
                .params("limit",limit+"")
                ;



        postHeader.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject json=new JSONObject(s);
                    int result=json.getInt("result");
                    // Only a result of 1 is handled; any other value leaves the list and footer as
                    // they were.
                    if(result==1){
                        String data=json.getString("data");
                        Log.i("0000000",data);
                        // Gson turns the "data" JSON array into CommentListRewardBean objects via
                        // the TypeToken's generic type.
                        list = gson.fromJson(data, new TypeToken<List<CommentListRewardBean>>(){}.getType());
                        adapter=new CommentAdapter(list,new CommentListActivity());
                        xr_comment_list.setAdapter(adapter);
                        // An empty first page shows the default_ placeholder view; any rows hide
                        // it.
                        if(list.size()==0){
                            default_.setVisibility(View.VISIBLE);
                        }else {
                            default_.setVisibility(View.GONE);
                        }
                        // With limit 10, a reply of 10 rows keeps load-more on, while a reply of 7
                        // rows marks the end. If the last page holds exactly 10 rows, the next
                        // load-more returns 0 rows and ends it then.
                        if(list.size()==limit){
                            xr_comment_list.refreshComplete();
                            xr_comment_list.setLoadingMoreEnabled(true);
                        }else
                        {
                            xr_comment_list.refreshComplete();
                            // The spinner is hidden and load-more is disabled, so onLoadMore is
                            // not triggered again until a refresh turns it back on.
                            tiew_connect.setText("已加载全部");
                            refreshing_icon.setVisibility(View.GONE);
                            xr_comment_list.setLoadingMoreEnabled(false);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Toast.makeText(CommentListActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                xr_comment_list.refreshComplete();
            }
        });
    }

    /**
     * Requests the page already advanced by onLoadMore and appends the result to the current
     * adapter. It expects getData to have created the adapter first.
     */
    private void getLoadMore() {

        PostRequest postHeader = OkHttpUtils
                .post(URL)
                .params("id",""+getIntent().getStringExtra("id"))
                .params("page",""+page)
                .params("limit",""+limit)
                ;



        postHeader.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject json=new JSONObject(s);
                    int result=json.getInt("result");
                    if(result==1){
                        String data=json.getString("data");
                        Log.i("0000000",data);
                        list = gson.fromJson(data, new TypeToken<List<CommentListRewardBean>>(){}.getType());
                        // Appends into the adapter's own backing list, which is the list object
                        // installed by the last refresh.
                        adapter.addItem(list);
                        // Uses the same end-of-data check as getData, where fewer than limit rows
                        // means no further pages.
                        if(list.size()==limit){
                            xr_comment_list.loadMoreComplete();
                        }else
                        {
                            xr_comment_list.loadMoreComplete();
                            tiew_connect.setText("已加载全部");
                            refreshing_icon.setVisibility(View.GONE);
                            xr_comment_list.setLoadingMoreEnabled(false);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Toast.makeText(CommentListActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                // Undoes the increment from onLoadMore so the failed page number is requested
                // again.
                page--;
                xr_comment_list.loadMoreComplete();
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bankcard_back:
                finish();
                break;
        }
    }
   /**
    * Binds each CommentListRewardBean row to item_comment_reward, showing a nickname, a round
    * avatar and either the reward amount or the like text.
    */
   class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder> {
        Context context;
        List<CommentListRewardBean> listRewardBeen;
        CommentAdapter(List<CommentListRewardBean> listRewardBean,Context context){
            listRewardBeen=listRewardBean;
            this.context=context;
        }
        /**
         * Adds the new rows to the end of the existing list and refreshes every visible row.
         */
        public  void addItem(List<CommentListRewardBean> list) {
            listRewardBeen.addAll(list);
            notifyDataSetChanged();
        }
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_reward,parent,false);
            return new  ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            // Re-reads the activity's "give" extra, so rows follow the same mode as the title: the
            // money value goes through getPrice in reward mode, otherwise the info text is shown
            // in the text82 color.
            if ("give".equals(getIntent().getStringExtra("give"))) {
                holder.tv_reward_conn.setText("打赏金额 : ￥" + new SendAlbumActivity().getPrice(listRewardBeen.get(position).getMoney()));
            }else {
                holder.tv_reward_conn.setText(listRewardBeen.get(position).getInfo());
                holder.tv_reward_conn.setTextColor(getResources().getColor(R.color.text82));
            }

            holder.tv_reward_name.setText( listRewardBeen.get(position).getNick());
            holder.bind(listRewardBeen.get(position));
            // The avatar URL is the upload base plus the bean's head path. It is loaded as a
            // Bitmap so setResource below receives raw pixels, and shangchuan_wuzp is shown while
            // loading and on failure.
            Glide.with(CommentListActivity.this)
                    .load("http://www.sample-host.example/uploads/"+listRewardBeen.get(position).getHead())
                    .asBitmap() //必须
                    .placeholder(R.drawable.shangchuan_wuzp)//设置占位图
                    .error(R.drawable.shangchuan_wuzp)
                    .into(new BitmapImageViewTarget(holder.cv_git_title){
                        @Override
                        protected void setResource(Bitmap resource) {
                            // Wraps the downloaded bitmap in a circular drawable, so the avatar
                            // appears round whatever the image's shape.
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            holder.cv_git_title.setImageDrawable(circularBitmapDrawable);
                        }});
        }

        @Override
        public int getItemCount() {
            return listRewardBeen.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            CircleImageViewgit cv_git_title;
            TextView tv_reward_name;
            TextView tv_reward_conn;
            LinearLayout ll_my_attention;
            public ViewHolder(View itemView) {
                super(itemView);
                tv_reward_conn=(TextView)itemView.findViewById(R.id.tv_reward_conn);
                tv_reward_name=(TextView)itemView.findViewById(R.id.tv_reward_name);
                cv_git_title=(CircleImageViewgit)itemView.findViewById(R.id.cv_git_title);
                ll_my_attention=(LinearLayout)itemView.findViewById(R.id.ll_my_attention);

            }
            public void bind(CommentListRewardBean myPraiseBean) {

            }
        }

    }
}
