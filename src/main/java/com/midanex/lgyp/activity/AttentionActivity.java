/*
 * Shows a paged list of entries (nickname, info text, round avatar) fetched by POST from the
 * follow_list endpoint, using the token stored in shared preferences. initView builds the
 * XRecyclerView and its footer, then loads page 1. Pull-to-refresh reloads page 1, and load-more
 * asks for the next page. The fields currentPage, isTrue and list carry paging state between these
 * callbacks. Tapping a row opens ShowGatherActivity for that entry's uid, and the back button
 * finishes the activity.
 */
package com.midanex.lgyp.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.midanex.lgyp.BaseActivity;
import com.midanex.lgyp.R;
import com.midanex.lgyp.bean.AttentionBean;
import com.midanex.lgyp.toolkit.CircleImageViewgit;
import com.midanex.lgyp.util.RecyclerViewDivider;
import com.midanex.lgyp.util.SharedPreferencesUtils;
import com.midanex.lgyp.util.ToastUtil;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AttentionActivity extends BaseActivity {
    private RelativeLayout modifypassword_back;
    private TextView tv_attention_title;
    private XRecyclerView rec_attention;
    private String token;
    private AttentionAdapter attentionAdapter;
    private TextView tiew_connect;
    private ImageView refreshing_icon;
    private RotateAnimation refreshingAnimation; //加载旋转动画
    /**
     * 1-based page number sent as "page". It is reset to 1 on the initial load and on refresh, and
     * incremented before each load-more. Both load-more failure paths step it back, so the next
     * load-more asks for the same page again.
     */
    private int currentPage;//页面
    /**
     * True once a response held fewer than limit items, meaning no further pages are expected.
     * onLoadMore reads it to choose between the "loading" and "loaded all" footer text.
     */
    private boolean isTrue;//加载是否完毕
    /**
     * Page size sent with every request and compared with the returned count. A page of exactly 10
     * items is taken to mean more pages may follow.
     */
    private int limit = 10; //加载条数
    /**
     * Starts as the same object the adapter is given. Each successful response reassigns it to the
     * newly parsed page, so afterwards it holds only the latest page.
     */
    List<AttentionBean> list = new ArrayList<>();

    @Override
    public int getLayoutResId() {
        return R.layout.activity_attention;
    }

    @Override
    public void initView() {
        // Read once when the view is built. If nothing is stored, every request sends an empty
        // token.
        token = (String) SharedPreferencesUtils.getParam(this, "token", "");
        modifypassword_back = (RelativeLayout) findViewById(R.id.modifypassword_back);
        tv_attention_title = (TextView) findViewById(R.id.tv_attention_title);
        rec_attention = (XRecyclerView) findViewById(R.id.rec_attention);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rec_attention.setLayoutManager(linearLayoutManager);
        rec_attention.addItemDecoration(new RecyclerViewDivider(this,LinearLayoutManager.VERTICAL,10, ContextCompat.getColor(this,R.color.grayf3)));
        rec_attention.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        rec_attention.setLoadingMoreProgressStyle(ProgressStyle.BallRotate);
        refreshingAnimation = (RotateAnimation) AnimationUtils.loadAnimation(this,
                R.anim.rotating);
        // The footer's text and spinner are kept in fields so load-more can switch them between
        // the loading state and "loaded all".
        View recyclefoot = LayoutInflater.from(this).inflate(R.layout.recycle_footview, null);
        rec_attention.setFootView(recyclefoot);
        tiew_connect = (TextView) recyclefoot.findViewById(R.id.tiew_connect);
        refreshing_icon = (ImageView) recyclefoot.findViewById(R.id.refreshing_icon);
        // The spin starts right away, so the footer looks like it is loading before any page
        // arrives.
        refreshing_icon.startAnimation(refreshingAnimation);
        tiew_connect.setText("正在加载中。。。");
        // The adapter must exist before getData runs, because the first response calls update on
        // it.
        attentionAdapter = new AttentionAdapter(this, list);
        rec_attention.setAdapter(attentionAdapter);
        // The first load sets currentPage to 1 but leaves isTrue at its default false, so the
        // first load-more shows the loading footer.
        getData();
        rec_attention.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts paging, so the next load-more asks for page 2.
                currentPage = 1;
                OkHttpUtils.post("https://m.app-host.example/my/follow_list.html").params("page", currentPage).params("limit", limit).params("token", token).execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int result = jsonObject.getInt("result");
                            if (result == 1) {
                                String data = jsonObject.getString("data");
                                list = gson.fromJson(data, new TypeToken<List<AttentionBean>>() {
                                }.getType());
                                // For example, with limit 10, 10 items back sets isTrue false
                                // because more may exist. 7 items back sets it true, so the next
                                // load-more shows "loaded all".
                                if (list.size() == limit) {
                                    isTrue = false;
                                } else {
                                    isTrue = true;
                                }
                                rec_attention.refreshComplete();
                                // Replaces all rows with this page, dropping any pages appended
                                // earlier.
                                attentionAdapter.update(list);
                                rec_attention.setLoadingMoreEnabled(true);
                            } else {
                                rec_attention.refreshComplete();
                                ToastUtil.showTextToast(AttentionActivity.this, "加载数据出错啦");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        rec_attention.refreshComplete();
                        ToastUtil.showTextToast(AttentionActivity.this, "加载数据出错啦");
                    }
                });
            }

            @Override
            public void onLoadMore() {
                // The page is advanced before sending. The failure branches below undo this
                // increment.
                currentPage++;
                // The footer state comes from the previous response's isTrue, not from this
                // request, which has not returned yet.
                if (isTrue == false) {
                    tiew_connect.setText("正在加载中。。。");
                    refreshing_icon.setVisibility(View.VISIBLE);
                    refreshing_icon.startAnimation(refreshingAnimation);
                } else {
                    tiew_connect.setText("已加载全部");
                    refreshing_icon.setVisibility(View.GONE);
                }
                OkHttpUtils.post("https://m.app-host.example/my/follow_list.html").params("page", currentPage).params("limit", limit).params("token", token).execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int result = jsonObject.getInt("result");
                            if (result == 1) {
                                String data = jsonObject.getString("data");
                                list = gson.fromJson(data, new TypeToken<List<AttentionBean>>() {
                                }.getType());
                                // A full page: finish the load-more, append the rows and keep
                                // loading enabled, because another page may exist.
                                if (list.size() == limit) {
                                    isTrue = false;
                                    refreshing_icon.setVisibility(View.VISIBLE);
                                    rec_attention.loadMoreComplete();
                                    attentionAdapter.addll(list);
                                    rec_attention.setLoadingMoreEnabled(true);
                                } else {
                                    isTrue = true;
                                    attentionAdapter.addll(list);
                                    tiew_connect.setText("已加载全部");
                                    refreshing_icon.setVisibility(View.GONE);
                                    rec_attention.setLoadingMoreEnabled(true);
                                }
                            } else {
                                // The server answered with a result other than 1: step the page
                                // back so a retry requests the same page.
                                currentPage--;
                                rec_attention.loadMoreComplete();
                                ToastUtil.showTextToast(AttentionActivity.this, "加载数据出错啦");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // The request itself failed: undo the increment and end the load-more
                        // spinner so the user can try again.
                        currentPage--;
                        rec_attention.loadMoreComplete();
                        ToastUtil.showTextToast(AttentionActivity.this, "加载数据出错啦");
                    }
                });
            }
        });
    }

    //获取数据
    private void getData() {
        // Always fetches the first page, whatever page was loaded before.
        currentPage = 1;
        OkHttpUtils.post("https://m.app-host.example/my/follow_list.html").params("page", currentPage).params("limit", limit).params("token", token).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int result = jsonObject.getInt("result");
                    if (result == 1) {
                        String data = jsonObject.getString("data");
                        list = gson.fromJson(data, new TypeToken<List<AttentionBean>>() {
                        }.getType());
                        rec_attention.refreshComplete();
                        attentionAdapter.update(list);
                        rec_attention.setLoadingMoreEnabled(true);
                    } else {
                        ToastUtil.showTextToast(AttentionActivity.this, "加载数据出错啦");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtil.showTextToast(AttentionActivity.this, "加载数据出错啦");
            }
        });
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        // Routes back-button taps to onClick, which finishes the activity.
        modifypassword_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modifypassword_back:
                finish();
                break;
        }
    }

    /**
     * Binds AttentionBean items to attention_item rows. It keeps the list reference it is given
     * rather than a copy, so later changes to that object show up in the rows.
     */
    class AttentionAdapter extends RecyclerView.Adapter<AttentionAdapter.ViewHolder> {
        Context context;
        List<AttentionBean> list;

        AttentionAdapter(Context context, List<AttentionBean> list) {
            this.context = context;
            this.list = list;
        }

        /**
         * Swaps in a new list reference and redraws every row.
         */
        public void update(List<AttentionBean> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        /**
         * Appends in place to whichever list was last passed to update or to the constructor, then
         * redraws every row.
         */
        public void addll(List<AttentionBean> list) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.attention_item, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            holder.names.setText(list.get(position).getNick());
            holder.itemContent.setText(list.get(position).getInfo());
            // The avatar URL is the uploads base joined with the bean's head value. For example, a
            // head of "x.jpg" loads ".../uploads/x.jpg". The placeholder shows while loading, and
            // a fallback drawable shows if loading fails.
            Glide.with(context)
                    .load("http://www.app-host.example/uploads/" + list.get(position).getHead())
                    .asBitmap()
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.shangchuan_wuzp)
                    .into(new BitmapImageViewTarget(holder.civ_item_head) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            holder.civ_item_head.setImageDrawable(circularBitmapDrawable);
                        }
                    });
            // Forwards this activity's own "album" and "uids" extras (uids defaults to 0). It
            // passes the row's uid twice: as a string under "uid" and as an int under "ShowID".
            holder.ll_my_attention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ShowGatherActivity.class);
                    intent.putExtra("album",getIntent().getStringExtra("album"));
                    intent.putExtra("uids",getIntent().getIntExtra("uids",0));
                    intent.putExtra("uid",list.get(position).getUid() + "");
                    Bundle bundle = new Bundle();
                    bundle.putInt("ShowID", list.get(position).getUid());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count follows the adapter's current list, so it changes after update or addll.
            return list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView names;
            TextView itemContent;
            CircleImageViewgit civ_item_head;
            LinearLayout ll_my_attention;

            /**
             * Looks up the row views once per holder so binding does not repeat findViewById.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                names = (TextView) itemView.findViewById(R.id.tv_item_name);
                itemContent = (TextView) itemView.findViewById(R.id.tv_item_conext);
                civ_item_head = (CircleImageViewgit) itemView.findViewById(R.id.civ_item_head);
                ll_my_attention = (LinearLayout) itemView.findViewById(R.id.ll_my_attention);
            }
        }
    }
}
