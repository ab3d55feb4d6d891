/*
 * Shows one product's detail screen and lets the user order it. On start it sends three
 * independent POST requests keyed by the intent's "id" extra: detail content, the first page of
 * comments, and the spec tree. Each callback fills its own part of the screen, and the spec
 * callback is what unlocks the buy button. Comments page further through XRecyclerView load-more
 * into the same adapter list. The buy button opens a popup in which up to three levels of spec
 * tags narrow one another. The chosen level's spce values and the payable amount in moneys feed
 * the create-order request, and a successful order sets isStandard so later buy taps go straight
 * to payment.
 */
package com.midanex.lgyp.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.reflect.TypeToken;
import com.hhl.library.FlowTagLayout;
import com.hhl.library.OnTagSelectListener;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.midanex.lgyp.BaseActivity;
import com.midanex.lgyp.R;
import com.midanex.lgyp.adapter.AlbumGridviewAdapter;
import com.midanex.lgyp.adapter.TagStandardAdapter;
import com.midanex.lgyp.bean.Found;
import com.midanex.lgyp.bean.GoodsCommodityBean;
import com.midanex.lgyp.bean.GoodsDatailsBean;
import com.midanex.lgyp.bean.Rollpicture;
import com.midanex.lgyp.bean.SroreTalkBean;
import com.midanex.lgyp.toolkit.CircleImageViewgit;
import com.midanex.lgyp.toolkit.NoScrollGridView;
import com.midanex.lgyp.toolkit.XBanner;
import com.midanex.lgyp.util.BackToTopView;
import com.midanex.lgyp.util.MyNumberButton;
import com.midanex.lgyp.util.RatingBar;
import com.midanex.lgyp.util.RoundAngleImageView;
import com.midanex.lgyp.util.SharedPreferencesUtils;
import com.midanex.lgyp.util.ToastUtil;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.PostRequest;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情
 */

public class GoodsDetailsActivity extends BaseActivity {
    private ImageView iv_goods_retrun;
    private ImageView iv_goods_share;
    private ImageView iv_goods_phone;
    private XRecyclerView mRecyclerView;
    /**
     * Second-level tag names offered for the current first-level choice, in display order. The
     * first-level listener rebuilds it, and the second-level listener maps a tapped index back to
     * a name through it, so its order must match what mMobileTagAdapter1 shows.
     */
    private List<String> dataSourcesss;
    private MyAdapter myAdapter;                                  //自定义Adapter对象
    private LinearLayoutManager mLayoutManager;                   //线性布局管理器对象
    private Button but_goods_promptly;
    private ProgressDialog dialog;
    private String token;
    private TextView goods_details_name;
    private TextView tv_goods_current_price;
    private TextView tv_goods_original_price;
    private TextView goods_details_site; //地址
    private WebView details_webview;
    private TextView goods_time; //时间
    private TextView goods_regulation;  //规定
    private TextView goods_dp;
    private TextView goods_wj;
    private TextView goods_ok_prices;
    private TextView goods_original_prices;
    private TextView tv_goods_details;   //评论
    private TextView goods_fs;
    private TextView goods_ps;
    private TextView goods_psbj;
    private TextView goods_pscp;
    /**
     * Holds the most recently parsed comment page. The first page's list is handed to MyAdapter
     * and becomes its backing list. Later pages are parsed into a fresh list stored here and then
     * appended to the adapter, so after the first load this field and the adapter's list are
     * different objects.
     */
    private ArrayList<SroreTalkBean.DataBean> goodsData;
    /**
     * Number stored before asking for CALL_PHONE, because the grant arrives later in
     * onRequestPermissionsResult, which dials whatever is held here.
     */
    private String tel;
    /**
     * Stays null until the detail request succeeds. Share, buy and the phone popup check it before
     * reading title, prices or phone.
     */
    private GoodsDatailsBean.DataBean dataList;
    /**
     * Spec bean from the spce request. The buy button is enabled only after this is assigned, and
     * initPopupWindow dereferences it at once.
     */
    private GoodsCommodityBean commmoList;
    private BackToTopView goods_details_back_title;
    /**
     * Replaced each time the spec popup is built; the order request reads its current number.
     */
    private MyNumberButton num_add_goods;  //商品数量
    private TextView tiew_connect;        //上拉加载文字
    private ImageView refreshing_icon;    //上拉加载样式
    private RotateAnimation refreshingAnimation;  //上拉加载样式
    //流式布局
    private FlowTagLayout standard_flow_layout;
    private FlowTagLayout standard_flow_layout1;
    private FlowTagLayout standard_flow_layout2;
    private TagStandardAdapter mMobileTagAdapter;
    private TagStandardAdapter mMobileTagAdapter1;
    private TagStandardAdapter mMobileTagAdapter2;
    private View viewtitle;
    /**
     * Sent only with the detail request and never changed.
     */
    private int limits=10;
    private int page =1;
    /**
     * Comment paging: the first request asks for page 1, and every load-more raises the page
     * first. The load-more handler treats a page of exactly limitsGoods items as not the last.
     */
    private int pageGoods=1;
    private int limitsGoods=10;
    private XBanner xBanner;
    private List<Rollpicture> rollPictures = new ArrayList<>();
    /**
     * Names of the tags chosen at each spec level, with "" meaning not chosen. Choosing or
     * clearing a higher level resets the lower ones to "".
     */
    String selectedSpec1 = "", selectedSpec2 = "", selectedSpec3 = "";
    /**
     * Payable amount passed to the payment screen as commonMoney. Each spec listener sets it to
     * money when money is greater than fee, otherwise to money plus express. With money 80, fee
     * 100 and express 10 it becomes 90; with money 120 it stays 120.
     */
    private int moneys=0;
    /**
     * getSpceVal values of the chosen spec nodes, posted as spce1 to spce3. They start as "" and
     * are fields, so values set in one popup remain until a later choice overwrites them.
     */
    private String spce1="";
    private String spce2="";
    private String spce3="";
    private TextView tv_commo_money;
    /**
     * Order id from a successful create response, reused by the buy button once isStandard is
     * true.
     */
    private String order="";
    /**
     * Set only after a successful order; from then on a buy tap opens payment with the stored
     * order and moneys instead of the spec popup.
     */
    private boolean isStandard=false;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_goods_details;
    }

    @Override
    public void initView() {
        // Read when the screen is built and again at confirm. An empty string means no login,
        // and the confirm button tests for that.
        token = (String) SharedPreferencesUtils.getParam(GoodsDetailsActivity.this, "token", "");
        dialog = new ProgressDialog(this);
        // The header holds most detail widgets, so those are looked up in viewtitle, while the
        // fixed bottom bar and buttons are looked up in the activity layout.
        viewtitle = LayoutInflater.from(this).inflate(R.layout.activity_goods_details_title, null);
        mRecyclerView = (XRecyclerView) findViewById(R.id.rv_goods);
        mRecyclerView.addHeaderView(viewtitle);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        mRecyclerView.setLoadingMoreProgressStyle(ProgressStyle.BallRotate);
        mRecyclerView.setArrowImageView(R.drawable.ic_loading_rotate);
        // Pull-to-refresh is off, so onRefresh stays empty; only scrolling to the bottom triggers
        // a request.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // The footer text changes before the request; getComment itself advances the page
                // number.
                tiew_connect.setText("正在加载中。。。");
                getComment();

            }
        });

        refreshingAnimation = (RotateAnimation) AnimationUtils.loadAnimation(this, R.anim.rotating);
        LinearInterpolator lir = new LinearInterpolator();
        // A linear interpolator keeps the footer icon spinning at a constant speed instead of
        // easing in and out each turn.
        refreshingAnimation.setInterpolator(lir);

        View recyclefoot = LayoutInflater.from(this).inflate(R.layout.recycle_footview, null);
        // The custom footer replaces the library's default one; tiew_connect and refreshing_icon
        // are the widgets the comment callbacks change to show the end of paging.
        mRecyclerView.setFootView(recyclefoot);
        tiew_connect = (TextView) recyclefoot.findViewById(R.id.tiew_connect);
        refreshing_icon = (ImageView) recyclefoot.findViewById(R.id.refreshing_icon);
        tiew_connect = (TextView) recyclefoot.findViewById(R.id.tiew_connect);
        refreshing_icon.startAnimation(refreshingAnimation);

        //商品详情的头部
        goods_details_name = (TextView) viewtitle.findViewById(R.id.goods_details_name);
        tv_goods_current_price = (TextView) viewtitle.findViewById(R.id.tv_goods_current_price);
        tv_goods_original_price = (TextView) viewtitle.findViewById(R.id.tv_goods_original_price);
        goods_details_site=(TextView)viewtitle.findViewById(R.id.goods_details_site);//地址
        details_webview=(WebView)viewtitle.findViewById(R.id.details_webview);//详细内容
        goods_time=(TextView)viewtitle.findViewById(R.id.goods_time);  //使用时间
        goods_regulation=(TextView)viewtitle.findViewById(R.id.goods_regulation); //规定
        // These two price views are searched in the activity layout, not in the header, and
        // setInitData fills them with the same values as the header prices.
        goods_ok_prices=(TextView)findViewById(R.id.goods_ok_prices);
        goods_original_prices=(TextView)findViewById(R.id.goods_original_prices);

        tv_goods_details=(TextView)viewtitle.findViewById(R.id.tv_goods_details);//评论
        iv_goods_retrun = (ImageView) findViewById(R.id.iv_goods_retrun);       //返回
        iv_goods_share = (ImageView) findViewById(R.id.iv_goods_share);         //分享
        iv_goods_phone = (ImageView) viewtitle.findViewById(R.id.iv_goods_phones); //联系商家
        but_goods_promptly = (Button) findViewById(R.id.but_goods_promptly);  //立即购买
        //轮播图
        xBanner=(XBanner)viewtitle.findViewById(R.id.goods_xBanner);
        xBanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, int position) {
                Intent intent = new Intent(GoodsDetailsActivity.this, ImageDetailsActivity.class);
                intent.putExtra("Type","goodsxbanner");
                intent.putExtra("image_position", position);
                // The cast works because the field holds an ArrayList; the viewer gets the whole
                // image list plus the tapped position.
                intent.putExtra("goodsXbannerimg", (Serializable) rollPictures);
                startActivity(intent);
            }
        });

        goods_details_back_title=(BackToTopView)findViewById(R.id.goods_details_back_title);
        // Starts hidden; the comment callbacks attach it to the list through setRecyclerView.
        goods_details_back_title.setVisibility(View.GONE);
        // The three requests run in parallel, so their callbacks can arrive in any order.
        getGoodsList();



    }

    /**
     * One listener serves all four share targets and only reports the outcome with a toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
//                分享开始的回调
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(GoodsDetailsActivity.this, "成功了", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(GoodsDetailsActivity.this, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(GoodsDetailsActivity.this, "取消了", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Rebuilt on every share tap from the current url, title and thumbnail.
     */
    private UMWeb web;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share library needs the result of the activity it started for the target app;
        // without this forward the shareListener callbacks are not delivered.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void initListener() {
        iv_goods_retrun.setOnClickListener(this);
        but_goods_promptly.setOnClickListener(this);
        iv_goods_phone.setOnClickListener(this);
        iv_goods_share.setOnClickListener(this);
        // Kept disabled until the spec callback parses GoodsCommodityBean, so the popup code
        // behind this button does not run with a null commmoList.
        but_goods_promptly.setEnabled(false);

    }

    @Override
    public void initData() {

    }
    /**
     * 接口
     */

    private void getGoodsList() {
        //商品详情内容
        OkHttpUtils.post("https://m.shopapp.example/store/good.html")
                .params("id",getIntent().getStringExtra("id"))
                .params("page",page)
                .params("limit",limits)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject json = new JSONObject(s);
                            // Only result 1 counts as success; any other value leaves the screen
                            // empty without a message.
                            if (json.getInt("result") == 1) {
                                String data=json.getString("data");
                                dataList = gson.fromJson(data, new TypeToken<GoodsDatailsBean.DataBean>() {
                                }.getType());
                                // The content HTML goes through
                                // GoodsCommodityActivity.getNewContent and is loaded with a null
                                // base URL, so relative links inside it have no site to resolve
                                // against.
                                details_webview.loadDataWithBaseURL(null,GoodsCommodityActivity.getNewContent(dataList.getContent()),"text/html","utf-8",null);
                                //轮播图
                                for (int i = 0; i < dataList.getImgs().size(); i++) {
                                    Rollpicture rp=new Rollpicture();
                                    rp.setImg(dataList.getImgs().get(i));
                                    rollPictures.add(rp);
                                }
                                // The banner is configured only after rollPictures is filled, and
                                // setInitData then writes the header text.
                                addDigitalToXBanner();
                                setInitData();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(GoodsDetailsActivity.this, R.string.Network_error,Toast.LENGTH_SHORT).show();
                    }
                });

        //评论
        OkHttpUtils.post("https://m.shopapp.example/store/talk.html")
                .params("store",getIntent().getStringExtra("ID"))
                .params("id",getIntent().getStringExtra("id"))
                .params("page",pageGoods)
                .params("limit",limitsGoods)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject json = new JSONObject(s);
                            int result=json.getInt("result");
                            if(result==1){
                                String data = json.getString("data");
                                goodsData = gson.fromJson(data, new TypeToken<List<SroreTalkBean.DataBean>>() {
                                }.getType());
                                // count is the total number of comments, not the size of this
                                // page.
                                tv_goods_details.setText("评论("+json.getInt("count")+")");
                                if(json.getInt("count")==0){
                                    tv_goods_details.setText("评论(0)");
                                    refreshing_icon.setVisibility(View.GONE);
                                    mRecyclerView.setLoadingMoreEnabled(true);
                                }
                                // A total below the page size means everything fits in page one,
                                // so the spinner is hidden. A total of 7 with limit 10 hides it,
                                // and so does a total of 0.
                                if(json.getInt("count")<limitsGoods){
                                    refreshing_icon.setVisibility(View.GONE);
                                    mRecyclerView.setLoadingMoreEnabled(true);
                                }
                                // The adapter keeps this same list object, so later pages appended
                                // through addAllItem land in it.
                                myAdapter = new MyAdapter(goodsData);
                                mRecyclerView.setAdapter(myAdapter);
                                goods_details_back_title.setRecyclerView(mRecyclerView,1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(GoodsDetailsActivity.this, R.string.Network_error,Toast.LENGTH_SHORT).show();
                    }
                });
        //规格接口
        OkHttpUtils.post("https://m.shopapp.example/store/spce.html")
                .params("id",getIntent().getStringExtra("id"))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject json = new JSONObject(s);
                            int result=json.getInt("result");
                            if(result==1){
                                // The value is discarded, but getString throws JSONException when
                                // "data" is missing, which skips the parse and leaves the buy
                                // button disabled.
                                json.getString("data");
                                try {
                                    // The whole response, not only "data", is mapped to
                                    // GoodsCommodityBean. A mapping failure is swallowed, and the
                                    // buy button then stays disabled.
                                    commmoList = gson.fromJson(s, new TypeToken<GoodsCommodityBean>() {
                                    }.getType());
                                    // Enabled only after the parse succeeded; a mapping failure is
                                    // caught and leaves it off.
                                    but_goods_promptly.setEnabled(true);

                                }catch (Exception e){

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(GoodsDetailsActivity.this, R.string.Network_error,Toast.LENGTH_SHORT).show();
                    }
                });
    }
    //解除持有的Activity
    @Override
    protected void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();
    }


    //评论做刷新加载的
    private void getComment() {
        pageGoods++;
        OkHttpUtils.post("https://m.shopapp.example/store/talk.html")
                .params("store",getIntent().getStringExtra("ID"))
                .params("id",getIntent().getStringExtra("id"))
                .params("page",pageGoods)
                .params("limit",limitsGoods)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject json = new JSONObject(s);
                            int result=json.getInt("result");
                            if(result==1){
                                String data = json.getString("data");
                                // The new page goes into a fresh list; the adapter's own list
                                // receives it through addAllItem.
                                goodsData = gson.fromJson(data, new TypeToken<List<SroreTalkBean.DataBean>>() {
                                }.getType());
                                tv_goods_details.setText("评论(" + json.getInt("count") + ")");
                                if (json.getInt("count") == 0) {
                                    tv_goods_details.setText("评论（0）");
                                }
                                // A page shorter than the limit ends paging. With limit 10, a page
                                // of 4 is appended and the footer shows the end. A full page of 10
                                // calls loadMoreComplete so the next scroll fetches again, so when
                                // the total is a multiple of 10 paging ends on an empty page.
                                if (goodsData.size() != limitsGoods) {
                                    myAdapter.addAllItem(goodsData, true);
                                    tiew_connect.setText("没有了");
                                    refreshing_icon.setVisibility(View.GONE);
                                    mRecyclerView.setLoadingMoreEnabled(true);
                                    myAdapter.notifyDataSetChanged();
                                } else {
                                    myAdapter.addAllItem(goodsData, true);
                                    // Clears the library's loading state; without it onLoadMore is
                                    // not raised again.
                                    mRecyclerView.loadMoreComplete();
                                    myAdapter.notifyDataSetChanged();
                                }
                                goods_details_back_title.setRecyclerView(mRecyclerView,1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Undo the increment made before the request so the same page is asked for
                        // next time.
                        pageGoods--;
                        mRecyclerView.loadMoreComplete();
                        Toast.makeText(GoodsDetailsActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                    }
                });


    }




    /**
     * Comment rows. getIsClick on each bean marks the user's vote: "1" means marked useful, "2"
     * means marked useless, and "" means no vote yet. Tapping a count sets the mark locally,
     * redraws, and posts the vote.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        /**
         * The list given to the constructor; addAllItem appends into it.
         */
        public ArrayList<SroreTalkBean.DataBean> datas=null;
        public void setData(List<SroreTalkBean.DataBean> goodsDataAdd) {
            goodsData.addAll(goodsDataAdd);
            goodsDataAdd.clear();
            notifyDataSetChanged();
        }
        public void addAllItem(List<SroreTalkBean.DataBean> items, boolean isNotify) {
            // With isNotify true the whole list redraws at once.
            datas.addAll(items);
            if (isNotify) {
                notifyDataSetChanged();
            }
        }
        public MyAdapter(ArrayList<SroreTalkBean.DataBean> list) {
            this.datas=list;
        }
        public void setisSelect(){
            notifyDataSetChanged();
        }
        class ViewHolder extends RecyclerView.ViewHolder {
            public TextView talk_username;
            public TextView tv_talk_data;
            public TextView talk_person_explain;
            public TextView tv_talk_ping;
            public TextView tv_use;
            public TextView tv_useless;
            //img
            CircleImageViewgit iv_talk_tx; //头部图片
            RatingBar rb_talk_pholv;        //评论的橙色五星图
            NoScrollGridView talk_head_gridview;         //头部下面的组件


            public ViewHolder(View view) {
                super(view);
                talk_username=(TextView)view.findViewById(R.id.talk_username);
                tv_talk_data=(TextView)view.findViewById(R.id.tv_talk_data);
                talk_person_explain=(TextView)view.findViewById(R.id.talk_person_explain);
                tv_talk_ping=(TextView)view.findViewById(R.id.tv_talk_ping);
                tv_use=(TextView)view.findViewById(R.id.tv_use);
                tv_useless=(TextView)view.findViewById(R.id.tv_useless);
                iv_talk_tx=(CircleImageViewgit)view.findViewById(R.id.iv_talk_tx);
                rb_talk_pholv=(RatingBar)view.findViewById(R.id.rb_talk_pholv);
                talk_head_gridview=(NoScrollGridView)view.findViewById(R.id.talk_head_gridview);
            }
        }
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflating with the parent but attachToRoot false applies the parent's layout params
            // while leaving attachment to RecyclerView.
            View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.strore_talk_item,viewGroup,false);
            ViewHolder vh=new ViewHolder(view);
            return vh;
        }

        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
            viewHolder.talk_username.setText(datas.get(position).getNick());
            viewHolder.tv_talk_data.setText(datas.get(position).getDate());
            viewHolder.talk_person_explain.setText(datas.get(position).getInfo());
            viewHolder.tv_talk_ping.setText(datas.get(position).getPing());
            // The rating text is parsed as a float for the stars, so "4.5" shows four and a half;
            // Float.parseFloat throws NumberFormatException on non-numeric text.
            viewHolder.rb_talk_pholv.setStar(Float.parseFloat(datas.get(position).getPing()));
            viewHolder.tv_use.setText("有用" + datas.get(position).getYou());
            viewHolder.tv_useless.setText("无用" + datas.get(position).getWu());
            if ("1".equals(datas.get(position).getIsClick())) {
                viewHolder.tv_use.setBackgroundResource(R.drawable.btn_talk_item);
                viewHolder.tv_use.setTextColor(getResources().getColor(R.color.cheng));
                // A marked vote is shown with one added to the loaded count, so a stored 3 shows
                // as 4 without reloading the list.
                viewHolder.tv_use.setText("有用" + (datas.get(position).getYou() + 1));
                viewHolder.tv_useless.setBackgroundResource(R.drawable.btn_talk_item_not);
                viewHolder.tv_useless.setTextColor(getResources().getColor(R.color.textbf));
            } else if ("2".equals(datas.get(position).getIsClick())) {
                viewHolder.tv_useless.setText("无用" + (datas.get(position).getWu() + 1));
                viewHolder.tv_useless.setBackgroundResource(R.drawable.btn_talk_item);
                viewHolder.tv_useless.setTextColor(getResources().getColor(R.color.cheng));
                viewHolder.tv_use.setBackgroundResource(R.drawable.btn_talk_item_not);
                viewHolder.tv_use.setTextColor(getResources().getColor(R.color.textbf));
            } else {
                viewHolder.tv_useless.setBackgroundResource(R.drawable.btn_talk_item_not);
                viewHolder.tv_useless.setTextColor(getResources().getColor(R.color.textbf));
                viewHolder.tv_use.setBackgroundResource(R.drawable.btn_talk_item_not);
                viewHolder.tv_use.setTextColor(getResources().getColor(R.color.textbf));
            }
            // Avatar path is appended to the uploads prefix; the placeholder shows while loading
            // and the error image on failure.
            Glide.with(GoodsDetailsActivity.this)
                    .load("http://www.shopapp.example/uploads/" + datas.get(position).getHead())
                    .centerCrop()
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.shangchuan_wuzp)
                    .into(viewHolder.iv_talk_tx);
            // A new grid adapter is built on each bind from the row's thumbnail list.
            AlbumGridviewAdapter adapter=new AlbumGridviewAdapter(GoodsDetailsActivity.this,datas.get(position).getImg_min());
            viewHolder.talk_head_gridview.setAdapter(adapter);
            //评论九宫格详情
            viewHolder.talk_head_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int positions, long id) {
                    Intent intent = new Intent(GoodsDetailsActivity.this, ImageDetailsActivity.class);
                    intent.putExtra("image_position", positions);
                    // The whole comment list goes to the viewer as a Serializable extra together
                    // with the row ("pos") and the tapped image index, so it can find the right
                    // images.
                    intent.putExtra("sroreList", datas);
                    intent.putExtra("Type","sroreList");
                    intent.putExtra("pos", position);
                    startActivity(intent);
                }
            });
            //评论的上下
            viewHolder.tv_use.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //判断clicks是否为空
                    if ("".equals(datas.get(position).getIsClick())) {
                        datas.get(position).setIsClick("1");
                        // Marking and redrawing before the request makes the incremented count
                        // appear immediately, whatever the server later answers.
                        notifyDataSetChanged();
                        OkHttpUtils.post("https://m.shopapp.example/store/ping.html")
                                .params("id", "" + datas.get(position).getId())
                                .params("ping", "you")
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(String s, Call call, Response response) {
                                        try {
                                            JSONObject json = new JSONObject(s);
                                            if (json.getInt("result") == 1) {
                                                viewHolder.tv_use.setBackgroundResource(R.drawable.btn_talk_item);
                                            } else {
                                                // Any result other than 1 shows the server's msg
                                                // text.
                                                ToastUtil.showTextToast(context, json.getString("msg"));
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError(Call call, Response response, Exception e) {
                                        super.onError(call, response, e);
                                        Toast.makeText(GoodsDetailsActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }
                }

            });

            viewHolder.tv_useless.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same flow as the useful button, with mark "2" and vote value "wu".
                    if ("".equals(datas.get(position).getIsClick())) {
                        datas.get(position).setIsClick("2");
                        notifyDataSetChanged();
                        OkHttpUtils.post("https://m.shopapp.example/store/ping.html")
                                .params("id", "" + datas.get(position).getId())
                                .params("ping", "wu")
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(String s, Call call, Response response) {
                                        try {
                                            JSONObject json = new JSONObject(s);
                                            if (json.getInt("result") == 1) {
                                                // Writes the same incremented count that the bind
                                                // already shows for mark "2".
                                                viewHolder.tv_useless.setText("无用" + (datas.get(position).getWu() + 1));
                                            } else {
                                                ToastUtil.showTextToast(context,json.getString("msg"));
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError(Call call, Response response, Exception e) {
                                        super.onError(call, response, e);
                                        Toast.makeText(GoodsDetailsActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }
                }
            });


        }


        @Override
        public int getItemCount() {
            return datas.size();
        }
    }

    /**
     * Fills the header and the bottom price bar from dataList; called only from the detail
     * callback, after dataList is set.
     */
    private void setInitData() {
        goods_details_name.setText(dataList.getTitle());
        tv_goods_current_price.setText("￥"+dataList.getMoney_min());
        tv_goods_original_price.setText("门市价￥"+dataList.getFee_min());
        // Paint.setFlags replaces the whole flag set rather than adding to it, so the strike-through
        // flag is combined with the flags already on this paint, such as anti-aliasing.
        tv_goods_original_price.getPaint().setFlags(tv_goods_original_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // The bottom bar repeats the header's current and original prices with the same
        // strike-through.
        goods_ok_prices.setText("￥"+dataList.getMoney_min());
        goods_original_prices.setText("门市价￥"+dataList.getFee_min());
        goods_original_prices.getPaint().setFlags(goods_original_prices.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        goods_details_site.setText(dataList.getAddress());
        goods_time.setText(dataList.getTime());
        goods_regulation.setText(dataList.getRule());

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_goods_retrun:  //返回
                finish();
                break;
            case R.id.iv_goods_share:   //分享
                // Share needs the title, store name and image from dataList, so it does nothing
                // before the detail request succeeds.
                if (dataList == null) {
                    break;
                }
                View sharepopup = getLayoutInflater().inflate(R.layout.share_item, null);
                TextView my_weixin=(TextView)sharepopup.findViewById(R.id.my_fridends_qqkj); //微信
                TextView my_qq=(TextView)sharepopup.findViewById(R.id.my_fridends_pyq);
                TextView my_fridends_qqhy=(TextView)sharepopup.findViewById(R.id.my_fridends_qqhy);
                TextView my_fridends_wxhy=(TextView)sharepopup.findViewById(R.id.my_fridends_wxhy);
                TextView tv_defaultad=(TextView)sharepopup.findViewById(R.id.tv_defaultad);
                final PopupWindow sharepopupWindow = new PopupWindow(sharepopup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                // A PopupWindow needs a background drawable to close on outside taps and back; a
                // fully transparent ColorDrawable(0) supplies one without showing any color.
                ColorDrawable cds = new ColorDrawable(0);
                sharepopupWindow.setBackgroundDrawable(cds);
                WindowManager wms = this.getWindowManager();
                int width = wms.getDefaultDisplay().getWidth();
                // Full display width, so the share sheet spans the screen at the bottom.
                sharepopupWindow.setWidth(width);
                // Dims the activity behind the popup; the dismiss listener restores full opacity.
                backgroundAlpha(0.5f);
                sharepopupWindow.showAtLocation(getLayoutInflater().inflate(R.layout.activity_main, null), Gravity.BOTTOM, 0, 0);
                //背景恢复
                sharepopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1f);
                    }
                });
                sharepopup.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
                // Values are captured as finals so the four share handlers build identical cards.
                final String title = dataList.getTitle();
                final String description= "来自"+dataList.getName()+"【星光影像】的精彩分享";
                // The shared link carries both the "ID" and "id" extras.
                final  String url="http://m.shopapp.example/photoShopTaocan.html?store="+getIntent().getStringExtra("ID")+"&id="+getIntent().getStringExtra("id")+"&app=app";
                final String titleurl="http://www.shopapp.example/uploads/" +dataList.getImg_200();
                backgroundAlpha(0.5f);
                my_weixin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sharepopupWindow.dismiss();
                        web = new UMWeb(url);
                        // The card title is the description string and the card description is the
                        // goods title.
                        web.setTitle(description);
                        //标题
                        web.setThumb(new UMImage(GoodsDetailsActivity.this, Uri.decode(titleurl)));
                        //缩略图
                        web.setDescription(title);
                        new ShareAction(GoodsDetailsActivity.this).withText("星光影像")
                                .withMedia(web)
                                .setPlatform(SHARE_MEDIA.WEIXIN)
                                .setCallback(shareListener)
                                .share();
                    }
                });
                // This option shares to SHARE_MEDIA.QQ.
                my_qq.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sharepopupWindow.dismiss();
                        web = new UMWeb(url);
                        web.setTitle(description);
                        web.setThumb(new UMImage(GoodsDetailsActivity.this, Uri.decode(titleurl)));  //缩略图
                        web.setDescription(title);
                        new ShareAction(GoodsDetailsActivity.this).withText("星光影像")
                                .withMedia(web)
                                .setPlatform(SHARE_MEDIA.QQ)
                                .setCallback(shareListener)
                                .share();
                    }
                });

                // This option shares to SHARE_MEDIA.QZONE.
                my_fridends_qqhy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sharepopupWindow.dismiss();
                        web = new UMWeb(url);
                        web.setTitle(description);
                        web.setThumb(new UMImage(GoodsDetailsActivity.this, Uri.decode(titleurl)));  //缩略图
                        web.setDescription(title);
                        new ShareAction(GoodsDetailsActivity.this).withText("星光影像")
                                .withMedia(web)
                                .setPlatform(SHARE_MEDIA.QZONE)
                                .setCallback(shareListener)
                                .share();
                    }
                });
                // This option shares to SHARE_MEDIA.WEIXIN_CIRCLE.
                my_fridends_wxhy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sharepopupWindow.dismiss();
                        web = new UMWeb(url);
                        web.setTitle(description);
                        web.setThumb(new UMImage(GoodsDetailsActivity.this, Uri.decode(titleurl)));  //缩略图
                        web.setDescription(title);
                        new ShareAction(GoodsDetailsActivity.this).withText("星光影像")
                                .withMedia(web)
                                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                .setCallback(shareListener)
                                .share();
                    }
                });
                // Cancel closes the sheet; the dismiss listener also resets the alpha.
                tv_defaultad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sharepopupWindow.dismiss();
                        backgroundAlpha(1f);
                    }
                });
                break;
            case R.id.but_goods_promptly:    //立即购买
                // After a successful order the stored order and moneys are reused without
                // reopening the popup; before that the popup opens only once detail data exists.
                if(isStandard){
                    Intent intent = new Intent(GoodsDetailsActivity.this, PaymentSlipActivity.class);
                    intent.putExtra("putxx",2);
                    intent.putExtra("goodsId",order);
                    intent.putExtra("commonMoney",moneys);
                    startActivity(intent);
                }else if(dataList!=null){
                    initPopupWindow();
                }
                break;
            case R.id.iv_goods_phones:
                View popupWindowView = getLayoutInflater().inflate(R.layout.srore_phone_item, null);
                LinearLayout isPhone=(LinearLayout)popupWindowView.findViewById(R.id.tv_phone_store);
                LinearLayout phoneNot=(LinearLayout)popupWindowView.findViewById(R.id.tv_phone_not);
                TextView ll_phone_store=(TextView)popupWindowView.findViewById(R.id.ll_phone_store);
                // Without detail data the call row is disabled and a placeholder text replaces the
                // number.
                if(dataList!=null){
                    ll_phone_store.setText(""+dataList.getTel());
                }else{
                    ll_phone_store.setText("暂无电话");  //没有打开按钮
                    isPhone.setEnabled(false);
                }
                final PopupWindow popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                ColorDrawable cd = new ColorDrawable(0);
                popupWindow.setBackgroundDrawable(cd);
                WindowManager wm = this.getWindowManager();
                int widths = wm.getDefaultDisplay().getWidth();
                // Integer math on the display width: 1080 px gives 864 px.
                popupWindow.setWidth(widths*4/5);  //确定弹窗的宽度
                backgroundAlpha(0.5f);
                popupWindow.showAtLocation(getLayoutInflater().inflate(R.layout.activity_main, null), Gravity.CENTER, 0, 0);
                //背景恢复
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1f);

                    }
                });
                popupWindowView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
                phoneNot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                    }
                });
                //打电话
                isPhone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Granted: dial right away. Not granted with a rationale due: show a toast
                        // and open this app's settings page. Otherwise store the number and
                        // request the permission; onRequestPermissionsResult dials on grant.
                        if (ContextCompat.checkSelfPermission(GoodsDetailsActivity.this,
                                Manifest.permission.CALL_PHONE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(GoodsDetailsActivity.this,
                                    Manifest.permission.CALL_PHONE)) {
                                Toast.makeText(GoodsDetailsActivity.this, R.string.shouquan, Toast.LENGTH_LONG).show();
                                Intent intent =new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri= Uri.fromParts("package",getPackageName(),null);
                                intent.setData(uri);
                                startActivity(intent);
                            } else {
                                tel=""+dataList.getTel();
                                ActivityCompat.requestPermissions(GoodsDetailsActivity.this,
                                        new String[]{Manifest.permission.CALL_PHONE},
                                        MY_PERMISSIONS_REQUEST_CALL_PHONE);
                            }
                        } else {
                            tel=""+dataList.getTel();
                            CallPhone(""+dataList.getTel());
                        }
                    }
                });
                break;
        }

    }
    /**
     * ACTION_DIAL opens the dialer with the number filled in from a tel: URI; the user still has
     * to start the call.
     */
    public void CallPhone(String tel) {
        // 用intent启动拨打电话
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + tel);
        intent.setData(data);
        startActivity(intent);

    }

    /**
     * The request code links requestPermissions to its case in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CALL_PHONE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    CallPhone(tel);
                } else {
                    Toast.makeText(this, R.string.shouquan_error, Toast.LENGTH_LONG).show();
                }
                return;
            }
        }

    }

    /**
     * Changes the alpha of the whole activity window: popups pass 0.5 while open and 1 on dismiss.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }
    private void addDigitalToXBanner() {
        // With no images a single empty Rollpicture is added so the banner has a page; it then
        // shows the loading drawable and no page dots.
        if (rollPictures.size() == 0) {
            rollPictures.add(new Rollpicture());
            xBanner.setmAutoPlayAble(true);
            xBanner.startAutoPlay();
            xBanner.setData(rollPictures);
            xBanner.setPointsIsVisible(false);
            xBanner.setmAdapter(new XBanner.XBannerAdapter() {
                @Override
                public void loadBanner(XBanner banner, View view, int position) {
                    Glide.with(GoodsDetailsActivity.this)
                            .load(R.drawable.loading)
                            .placeholder(R.drawable.loading)
                            .error(R.drawable.shangchuan_wuzp)
                            .into(((ImageView) view));
                }
            });
        } else {
            xBanner.setmAutoPlayAble(true);
            xBanner.startAutoPlay();
            xBanner.setData(rollPictures);
            // Page dots appear only when real images exist.
            xBanner.setPointsIsVisible(true);
            xBanner.setmAdapter(new XBanner.XBannerAdapter() {
                @Override
                public void loadBanner(XBanner banner, View view, int position) {
                    Glide.with(GoodsDetailsActivity.this)
                            .load("http://www.shopapp.example/uploads/" + rollPictures.get(position).getImg())
                            .placeholder(R.drawable.loading)
                            .error(R.drawable.shangchuan_wuzp)
                            .into(((ImageView) view));
                }
            });
        }

    }

    /**
     * 规格
     */
    protected void initPopupWindow() {
        // Builds the spec popup; it needs both dataList and commmoList, which the buy button
        // guarantees before calling it.
        View popupWindowView = getLayoutInflater().inflate(R.layout.standard_goods_pop, null);
        RoundAngleImageView riv_title=(RoundAngleImageView)popupWindowView.findViewById(R.id.riv_title);
        tv_commo_money = (TextView) popupWindowView.findViewById(R.id.tv_commo_money);
        final TextView tv_commo_repertory = (TextView) popupWindowView.findViewById(R.id.tv_commo_repertory);
        final TextView tv_arrt=(TextView)popupWindowView.findViewById(R.id.tv_arrt);
        final TextView tv_arrt1=(TextView)popupWindowView.findViewById(R.id.tv_arrt1);
        final TextView tv_arrt2=(TextView)popupWindowView.findViewById(R.id.tv_arrt2);
        LinearLayout ll_commt_one=(LinearLayout) popupWindowView.findViewById(R.id.ll_commt_one);
        LinearLayout ll_commt_two=(LinearLayout) popupWindowView.findViewById(R.id.ll_commt_two);
        LinearLayout ll_commt_count=(LinearLayout) popupWindowView.findViewById(R.id.ll_commt_count);
        // 按规格层数显示对应的选择行
        switch (commmoList.getAttr().size()){
            case 3:
                tv_arrt2.setText(commmoList.getAttr().get(2));
                ll_commt_count.setVisibility(View.VISIBLE);
            case 2:
                tv_arrt1.setText(commmoList.getAttr().get(1));
                ll_commt_two.setVisibility(View.VISIBLE);
            case 1:
                tv_arrt.setText(commmoList.getAttr().get(0));
                ll_commt_one.setVisibility(View.VISIBLE);
                break;
        }

        final TextView tv_commm_ok=(TextView)popupWindowView.findViewById(R.id.tv_commm_ok);
        final TextView tv_yes=(TextView)popupWindowView.findViewById(R.id.tv_yes);
        final LinearLayout iv_commo_close=(LinearLayout)popupWindowView.findViewById(R.id.iv_commo_close);

        num_add_goods = (MyNumberButton) popupWindowView.findViewById(R.id.num_add_goods);
        final RecyclerView mRecyclerViews = (RecyclerView) popupWindowView.findViewById(R.id.rv_commodity);
        LinearLayoutManager mLayoutManagers = new LinearLayoutManager(this);
        mLayoutManagers.setSmoothScrollbarEnabled(true);
        mLayoutManagers.setAutoMeasureEnabled(true);
        mRecyclerViews.setLayoutManager(mLayoutManagers);
        mRecyclerViews.setHasFixedSize(true);
        mRecyclerViews.setNestedScrollingEnabled(false);
        Glide.with(this)
                .load("http://www.shopapp.example/uploads/" + dataList.getImg_200())
                .asBitmap()
                .centerCrop()
                .placeholder(R.drawable.loading)
                .error(R.drawable.shangchuan_wuzp)
                .into(riv_title);
        tv_commo_money.setText("￥"+dataList.getMoney_min());
        tv_commo_repertory.setText("库存"+dataList.getNum()+"件");
        final PopupWindow popupWindowComm = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Opaque white here, unlike the transparent backgrounds of the share and phone popups.
        ColorDrawable dw = new ColorDrawable(0xffffffff);  //颜色都是白
        popupWindowComm.setBackgroundDrawable(dw);  //確保點popupwindowComm以外的地方也能讓popupwindowComm消失
        backgroundAlpha(0.5f);
        popupWindowComm.showAtLocation(getLayoutInflater().inflate(R.layout.activity_main, null), Gravity.BOTTOM, 0, 0);  //popupwindowComm在屏幕上的顯示位置
        popupWindowComm.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        //popupwindow关闭按钮
        iv_commo_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backgroundAlpha(1f);
                popupWindowComm.dismiss();

            }
        });
        popupWindowView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });
        // Confirm stays disabled until a full spec choice, except for goods without attributes.
        tv_commm_ok.setEnabled(false);
        if(commmoList.getAttr().size()==0){
            tv_commm_ok.setEnabled(true);
            tv_commm_ok.setTextColor(getResources().getColor(R.color.white));
            tv_commm_ok.setBackgroundResource(R.color.cheng);
            // Goods without attributes use the top-level price times the quantity shown when the
            // popup opens. With money 50, quantity 2, fee 150 and express 10, 100 is not above
            // 150, so moneys becomes 110.
            moneys=commmoList.getData().getMoney()*num_add_goods.getNumber()>commmoList.getData().getFee()? commmoList.getData().getMoney()*num_add_goods.getNumber(): commmoList.getData().getMoney()*num_add_goods.getNumber()+commmoList.getData().getExpress();
            // The displayed price goes through getPrice on a new SendAlbumActivity instance, while
            // moneys keeps the raw values.
            tv_commo_money.setText("￥" + new SendAlbumActivity().getPrice(commmoList.getData().getMoney()));
            tv_commo_repertory.setText("库存" + commmoList.getData().getNum() + "件");
        }else if(commmoList.getAttr().size()!=0){
            //流式布局
            standard_flow_layout = (FlowTagLayout) popupWindowView.findViewById(R.id.standard_flow_layout);
            standard_flow_layout.setTagCheckedMode(FlowTagLayout.FLOW_TAG_CHECKED_SINGLE);
            standard_flow_layout1 = (FlowTagLayout) popupWindowView.findViewById(R.id.standard_flow_layout1);
            standard_flow_layout1.setTagCheckedMode(FlowTagLayout.FLOW_TAG_CHECKED_SINGLE);
            standard_flow_layout2 = (FlowTagLayout) popupWindowView.findViewById(R.id.standard_flow_layout2);
            standard_flow_layout2.setTagCheckedMode(FlowTagLayout.FLOW_TAG_CHECKED_SINGLE);
            mMobileTagAdapter = new TagStandardAdapter<String>(this);
            mMobileTagAdapter1 = new TagStandardAdapter<String>(this);
            mMobileTagAdapter2 = new TagStandardAdapter<String>(this);
            standard_flow_layout.setAdapter(mMobileTagAdapter);
            standard_flow_layout1.setAdapter(mMobileTagAdapter1);
            standard_flow_layout2.setAdapter(mMobileTagAdapter2);
            // dataSource holds level-1 names, dataSources all distinct level-2 names, and
            // dataSourcess all distinct level-3 names. dataSourcessss holds level-3 names under
            // the current pair, and the two Add lists are scratch lists used to avoid duplicates.
            final List<String>dataSource=new ArrayList<>();
            final List<String>dataSources=new ArrayList<>();
            final List<String>dataSourcess=new ArrayList<>();
            dataSourcesss=new ArrayList<>();
            final List<String>dataSourcessss=new ArrayList<>();
            final List<String>dataSourcesAdd=new ArrayList<>();
            final List<String>dataSourcessAdd=new ArrayList<>();
            // Fills the full tag lists for all levels. contains checks drop duplicates, so two
            // colors that both offer S and M give level two [S, M].
            if (commmoList.getData().getSpces().size()!=0){
                for (int i=0;i<commmoList.getData().getSpces().size();i++){
                    dataSource.add(commmoList.getData().getSpces().get(i).getSpceName());
                    if(commmoList.getData().getSpces().get(i).getSpces().size()!=0){
                        for (int j=0;j<commmoList.getData().getSpces().get(i).getSpces().size();j++){
                            if(!dataSources.contains(commmoList.getData().getSpces().get(i).getSpces().get(j).getSpceName())){
                                dataSources.add(commmoList.getData().getSpces().get(i).getSpces().get(j).getSpceName());
                                if(commmoList.getData().getSpces().get(i).getSpces().get(j).getSpces().size()!=0){
                                    for (int k=0;k<commmoList.getData().getSpces().get(i).getSpces().get(j).getSpces().size();k++){
                                        if(!dataSourcess.contains(commmoList.getData().getSpces().get(i).getSpces().get(j).getSpces().get(k).getSpceName())){
                                            dataSourcess.add(commmoList.getData().getSpces().get(i).getSpces().get(j).getSpces().get(k).getSpceName());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            mMobileTagAdapter.onlyAddAll(dataSource);
            mMobileTagAdapter1.onlyAddAll(dataSources);
            mMobileTagAdapter2.onlyAddAll(dataSourcess);

            // Level-1 choice. Clearing it resets all picks and restores the full lower lists.
            // Choosing one resets the lower picks, narrows levels two and three to that node's
            // children, and completes the choice for goods with a single attribute.
            standard_flow_layout.setOnTagSelectListener(new OnTagSelectListener() {
                @Override
                public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                    if(selectedList==null||selectedList.size()==0){
                        selectedSpec1 = "";
                        selectedSpec2 = "";
                        selectedSpec3 = "";
                        mMobileTagAdapter1.clearAndAddAll(dataSources);
                        mMobileTagAdapter2.clearAndAddAll(dataSourcess);
                        tv_yes.setText("请选择");
                        tv_commm_ok.setEnabled(false);
                        tv_commm_ok.setTextColor(getResources().getColor(R.color.text43));
                        tv_commm_ok.setBackgroundResource(R.color.textccc);
                    }else {
                        // Single-check mode gives at most one index, and it maps back through
                        // dataSource because the adapter was filled from that list in the same
                        // order.
                        selectedSpec1=dataSource.get(selectedList.get(0));
                        selectedSpec2 = "";
                        selectedSpec3 = "";
                        tv_commm_ok.setEnabled(false);
                        tv_commm_ok.setTextColor(getResources().getColor(R.color.text43));
                        tv_commm_ok.setBackgroundResource(R.color.textccc);
                        tv_commo_money.setText("￥"+dataList.getMoney_min());
                        tv_commo_repertory.setText("库存"+dataList.getNum()+"件");
                        dataSourcesss.clear();
                        tv_yes.setText("已选“" +selectedSpec1+"”");
                        int i;
                        for ( i=0;i<commmoList.getData().getSpces().size();i++){
                            if (dataSource.get(selectedList.get(0)).equals(commmoList.getData().getSpces().get(i).getSpceName())){
                                for (int j=0;j<commmoList.getData().getSpces().get(i).getSpces().size();j++){
                                    // dataSourcesAdd is empty at the start of each selection
                                    // because it is cleared after its contents are handed to the
                                    // adapter.
                                    if(!dataSourcesAdd.contains(commmoList.getData().getSpces().get(i).getSpces().get(j).getSpceName())){
                                        dataSourcesAdd.add(commmoList.getData().getSpces().get(i).getSpces().get(j).getSpceName());
                                        dataSourcesss.add(commmoList.getData().getSpces().get(i).getSpces().get(j).getSpceName());
                                        if(commmoList.getData().getSpces().get(i).getSpces().get(j).getSpces().size()!=0){
                                            for (int k=0;k<commmoList.getData().getSpces().get(i).getSpces().get(j).getSpces().size();k++){
                                                if(!dataSourcessAdd.contains(commmoList.getData().getSpces().get(i).getSpces().get(j).getSpces().get(k).getSpceName())){
                                                    dataSourcessAdd.add(commmoList.getData().getSpces().get(i).getSpces().get(j).getSpces().get(k).getSpceName());
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // One-attribute goods are complete after level one: spce1, the displayed
                        // price, the stock and moneys come from the matching level-1 node.
                        if(commmoList.getAttr().size()==1){
                            for (i=0;i<commmoList.getData().getSpces().size();i++){
                                if(selectedSpec1.equals(commmoList.getData().getSpces().get(i).getSpceName())){
                                    spce1=commmoList.getData().getSpces().get(i).getSpceVal();
                                    tv_commm_ok.setEnabled(true);
                                    tv_commm_ok.setTextColor(getResources().getColor(R.color.white));
                                    tv_commm_ok.setBackgroundResource(R.color.cheng);
                                    moneys=commmoList.getData().getSpces().get(i).getMoney()>commmoList.getData().getSpces().get(i).getFee()?commmoList.getData().getSpces().get(i).getMoney(): commmoList.getData().getSpces().get(i).getMoney()+commmoList.getData().getSpces().get(i).getExpress();
                                    tv_commo_money.setText("￥" +new  SendAlbumActivity().getPrice(commmoList.getData().getSpces().get(i).getMoney()));
                                    tv_commo_repertory.setText("库存" +commmoList.getData().getSpces().get(i).getNum()+ "件");
                                }
                            }
                        }

                        // The lower tags now show only children of the chosen level-1 name.
                        mMobileTagAdapter1.clearAndAddAll(dataSourcesAdd);
                        mMobileTagAdapter2.clearAndAddAll(dataSourcessAdd);
                        dataSourcesAdd.clear();
                        dataSourcessAdd.clear();

                    }

                }
            });
            // Level-2 choice. Without a level-1 pick it restores the full list and names the first
            // attribute in a toast.
            standard_flow_layout1.setOnTagSelectListener(new OnTagSelectListener() {
                @Override
                public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                    if("".equals(selectedSpec1)){
                        mMobileTagAdapter1.clearAndAddAll(dataSources);
                        Toast.makeText(GoodsDetailsActivity.this,"请先选择"+commmoList.getAttr().get(0),Toast.LENGTH_SHORT).show();
                    }else {
                        // The loop runs while selectedSpec2 still holds the previous pick, so
                        // level three is refilled with that pick's children before both lower
                        // picks are cleared.
                        if(selectedList==null||selectedList.size()==0){
                            for (int i=0;i<commmoList.getData().getSpces().size();i++){
                                if (selectedSpec1.equals(commmoList.getData().getSpces().get(i).getSpceName())){
                                    for (int j=0;j<commmoList.getData().getSpces().get(i).getSpces().size();j++){
                                        if (selectedSpec2.equals(commmoList.getData().getSpces().get(i).getSpces().get(j).getSpceName())){
                                            for (int k=0;k<commmoList.getData().getSpces().get(i).getSpces().get(j).getSpces().size();k++){
                                                if(!dataSourcessAdd.contains(commmoList.getData().getSpces().get(i).getSpces().get(j).getSpces().get(k).getSpceName())){
                                                    dataSourcessAdd.add(commmoList.getData().getSpces().get(i).getSpces().get(j).getSpces().get(k).getSpceName());
                                                    dataSourcessss.add(commmoList.getData().getSpces().get(i).getSpces().get(j).getSpces().get(k).getSpceName());
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            selectedSpec2 = "";
                            selectedSpec3 = "";
                            tv_yes.setText("已选  “"+selectedSpec1+"”");
                            mMobileTagAdapter2.clearAndAddAll(dataSourcessAdd);
                            dataSourcessAdd.clear();
                            tv_commm_ok.setEnabled(false);
                            tv_commm_ok.setTextColor(getResources().getColor(R.color.text43));
                            tv_commm_ok.setBackgroundResource(R.color.textccc);
                        }else {
                            // Maps the index through the level-2 names last loaded by the level-1
                            // listener.
                            selectedSpec2=dataSourcesss.get(selectedList.get(0));
                            // Rebuilt with the level-3 names under the chosen pair, which the
                            // level-3 listener uses to map its index.
                            dataSourcessss.clear();
                            tv_yes.setText("已选  " +"“"+selectedSpec1+"”"+"  "+"“"+selectedSpec2+"”");
                            int i;
                            for ( i=0;i<commmoList.getData().getSpces().size();i++){
                                if (selectedSpec1.equals(commmoList.getData().getSpces().get(i).getSpceName())){
                                    for (int j=0;j<commmoList.getData().getSpces().get(i).getSpces().size();j++){
                                        if(selectedSpec2.equals(commmoList.getData().getSpces().get(i).getSpces().get(j).getSpceName())){
                                            for (int k=0;k<commmoList.getData().getSpces().get(i).getSpces().get(j).getSpces().size();k++){
                                                if(!dataSourcessAdd.contains(commmoList.getData().getSpces().get(i).getSpces().get(j).getSpces().get(k).getSpceName())){
                                                    dataSourcessAdd.add(commmoList.getData().getSpces().get(i).getSpces().get(j).getSpces().get(k).getSpceName());
                                                    dataSourcessss.add(commmoList.getData().getSpces().get(i).getSpces().get(j).getSpces().get(k).getSpceName());

                                                }
                                            }

                                        }
                                    }
                                }
                            }
                            // Two-attribute goods are complete here: spce1 and spce2, the price,
                            // the stock and moneys come from the matching level-2 node.
                            if(commmoList.getAttr().size()==2){
                                for (i=0;i<commmoList.getData().getSpces().size();i++){
                                    if(selectedSpec1.equals(commmoList.getData().getSpces().get(i).getSpceName())){
                                        spce1=commmoList.getData().getSpces().get(i).getSpceVal();
                                        for (int j=0;j<commmoList.getData().getSpces().get(i).getSpces().size();j++){
                                            if(selectedSpec2.equals(commmoList.getData().getSpces().get(i).getSpces().get(j).getSpceName())){
                                                tv_commm_ok.setEnabled(true);
                                                tv_commm_ok.setTextColor(getResources().getColor(R.color.white));
                                                tv_commm_ok.setBackgroundResource(R.color.cheng);
                                                spce2=commmoList.getData().getSpces().get(i).getSpces().get(j).getSpceVal();
                                                moneys=commmoList.getData().getSpces().get(i).getSpces().get(j).getMoney()>commmoList.getData().getSpces().get(i).getSpces().get(j).getFee()?commmoList.getData().getSpces().get(i).getSpces().get(j).getMoney(): commmoList.getData().getSpces().get(i).getSpces().get(j).getMoney()+commmoList.getData().getSpces().get(i).getSpces().get(j).getExpress();
                                                tv_commo_money.setText("￥" +new  SendAlbumActivity().getPrice(commmoList.getData().getSpces().get(i).getSpces().get(j).getMoney()));
                                                tv_commo_repertory.setText("库存" +commmoList.getData().getSpces().get(i).getSpces().get(j).getNum()+ "件");
                                            }
                                        }

                                    }
                                }
                            }

                            mMobileTagAdapter2.clearAndAddAll(dataSourcessAdd);
                            dataSourcessAdd.clear();
                        }
                    }

                }
            });
            // Level-3 choice; it requires both higher picks and names the first missing attribute
            // in a toast.
            standard_flow_layout2.setOnTagSelectListener(new OnTagSelectListener() {
                @Override
                public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                    if("".equals(selectedSpec1)){
                        mMobileTagAdapter2.clearAndAddAll(dataSourcess);
                        Toast.makeText(GoodsDetailsActivity.this,"请先选择"+commmoList.getAttr().get(0),Toast.LENGTH_SHORT).show();
                    }else if("".equals(selectedSpec2)){
                        mMobileTagAdapter2.clearAndAddAll(dataSourcess);
                        Toast.makeText(GoodsDetailsActivity.this,"请先选择"+commmoList.getAttr().get(1),Toast.LENGTH_SHORT).show();
                    }else{
                        if(selectedList.size()!=0){
                            // Maps the index through the level-3 names built by the level-2
                            // listener.
                            selectedSpec3=dataSourcessss.get(selectedList.get(0));
                            tv_yes.setText("已选  " +"“"+selectedSpec1+"”"+"  "+"“"+selectedSpec2+"”"+"  "+"“"+selectedSpec3+"”");
                            tv_commm_ok.setTextColor(getResources().getColor(R.color.white));
                            tv_commm_ok.setBackgroundResource(R.color.cheng);
                            tv_commm_ok.setEnabled(true);
                            int i,j,k;
                            if(!"".equals(selectedSpec1)&&!"".equals(selectedSpec2)&&!"".equals(selectedSpec3)){
                                for (i=0;i<commmoList.getData().getSpces().size();i++){
                                    if(selectedSpec1.equals(commmoList.getData().getSpces().get(i).getSpceName())){
                                        spce1=commmoList.getData().getSpces().get(i).getSpceVal();
                                        for (j=0;j<commmoList.getData().getSpces().get(i).getSpces().size();j++){
                                            if(selectedSpec2.equals(commmoList.getData().getSpces().get(i).getSpces().get(j).getSpceName())){
                                                spce2=commmoList.getData().getSpces().get(i).getSpces().get(j).getSpceVal();
                                                for (k=0;k<commmoList.getData().getSpces().get(i).getSpces().get(j).getSpces().size();k++){
                                                    if(selectedSpec3.equals(commmoList.getData().getSpces().get(i).getSpces().get(j).getSpces().get(k).getSpceName())){
                                                        // Same payable rule as the other levels, applied to
                                                        // the matching level-3 node.
                                                        moneys=commmoList.getData().getSpces().get(i).getSpces().get(j).getSpces().get(k).getMoney()>commmoList.getData().getSpces().get(i).getSpces().get(j).getSpces().get(k).getFee()?commmoList.getData().getSpces().get(i).getSpces().get(j).getSpces().get(k).getMoney(): commmoList.getData().getSpces().get(i).getSpces().get(j).getSpces().get(k).getMoney()+commmoList.getData().getSpces().get(i).getSpces().get(j).getSpces().get(k).getExpress();
                                                        tv_commo_money.setText("￥"+new SendAlbumActivity().getPrice(commmoList.getData().getSpces().get(i).getSpces().get(j).getSpces().get(k).getMoney()));
                                                        tv_commo_repertory.setText("库存"+commmoList.getData().getSpces().get(i).getSpces().get(j).getSpces().get(k).getNum()+"件");
                                                        spce3=commmoList.getData().getSpces().get(i).getSpces().get(j).getSpces().get(k).getSpceVal();

                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                        }else{
                            // Clearing level three keeps the first two picks but disables confirm
                            // again.
                            selectedSpec3="";
                            tv_yes.setText("已选“"+selectedSpec1+"”"+"  "+"“"+selectedSpec2+"”");
                            tv_commm_ok.setEnabled(false);
                            tv_commm_ok.setTextColor(getResources().getColor(R.color.text43));
                            tv_commm_ok.setBackgroundResource(R.color.textccc);

                        }
                    }

                }
            });
        }

        tv_commm_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                token = (String) SharedPreferencesUtils.getParam(GoodsDetailsActivity.this, "token", "");
                if ("".equals(token)) {
                    // Without a stored token the login screen opens and the popup stays, so the
                    // user can confirm again after logging in.
                    Intent intent = new Intent(GoodsDetailsActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // Locked while the create request is out, so a second tap cannot send another
                    // order. It is unlocked again once the request ends.
                    tv_commm_ok.setEnabled(false);
                    //下单
                    OkHttpUtils.post("https://m.shopapp.example/store/create.html")
                            .params("token",token)
                            .params("id",getIntent().getStringExtra("id"))
                            .params("num",num_add_goods.getNumber())
                            .params("spce1",spce1)
                            .params("spce2",spce2)
                            .params("spce3", spce3)
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    try {
                                        JSONObject json = new JSONObject(s);
                                        int result=json.getInt("result");
                                        tv_commm_ok.setEnabled(true);
                                        if(result==1){
                                            // Success switches the buy button to direct payment,
                                            // closes the popup and opens payment with the new
                                            // order id and moneys.
                                            isStandard=true;
                                            popupWindowComm.dismiss();
                                            order=json.getString("order");
                                            Intent intent = new Intent(GoodsDetailsActivity.this, PaymentSlipActivity.class);
                                            intent.putExtra("putxx",2);
                                            intent.putExtra("goodsId",order);
                                            intent.putExtra("commonMoney",moneys);
                                            startActivity(intent);
                                        }else{
                                            ToastUtil.showTextToast(context,json.getString("msg"));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        tv_commm_ok.setEnabled(true);
                                        Toast.makeText(GoodsDetailsActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    tv_commm_ok.setEnabled(true);
                                    Toast.makeText(GoodsDetailsActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                                }

                            });


                }

            }
        });
    }

    /**
     * ListView adapter over a string list that recycles rows through a ViewHolder kept in the view
     * tag; ViewHolder.bind fills a row from a Found bean.
     */
    class GoodsDetailsAdapter extends BaseAdapter {
        Context context;
        List<String> list;

        GoodsDetailsAdapter(List<String> list, Context context) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // A new row is inflated and given its holder only when no recycled view is passed in;
            // otherwise the cached holder is reused.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_goods_deile, null);
                viewHolder.init(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Handlers are set again on every call, so a recycled row never keeps a listener from
            // its earlier position.
            viewHolder.albumGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int positions, long id) {
                }
            });
            viewHolder.albumItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView UserName;
            NoScrollGridView albumGv;
            LinearLayout albumItem;
            CircleImageViewgit imageOne;
            TextView personExplain;

            public void init(View convertView) {
                UserName = (TextView) convertView.findViewById(R.id.album_username);
                personExplain = (TextView) convertView.findViewById(R.id.album_person_explain);
                albumGv = (NoScrollGridView) convertView.findViewById(R.id.album_head_gridview);
                albumItem = (LinearLayout) convertView.findViewById(R.id.ll_album_item);
                imageOne = (CircleImageViewgit) convertView.findViewById(R.id.iv_album_tx);
            }

            public void bind(Found album) {
                UserName.setText(album.getNick());
                personExplain.setText(album.getInfo());
                //圆形头像
                Glide.with(context)
                        .load("http://www.shopapp.example/uploads/" + album.getHead())
                        .asBitmap()
                        .placeholder(R.drawable.loading)
                        .error(R.drawable.shangchuan_wuzp)
                        .into(new BitmapImageViewTarget(imageOne) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                imageOne.setImageDrawable(circularBitmapDrawable);
                            }
                        });
                // Each bind gives the grid a new adapter over the bean's image list.
                AlbumGridviewAdapter adapter = new AlbumGridviewAdapter(context, album.getImgs());
                albumGv.setAdapter(adapter);
            }
        }
    }

}
