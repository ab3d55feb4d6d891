/*
 * Shows one product's detail page and lets the user add it to the cart or buy it now. initView
 * calls getGoodsList, which fires three independent requests: product details fill a header view
 * (banner, title, prices, HTML description), the spec tree in commmoList enables the two action
 * buttons, and the first comment page builds the list whose row 0 is that header. initPopupWindow
 * turns the spec tree into up to three cascading tag rows that set the shared selectedSpec, spce
 * and moneys fields. Its confirm posts addcart and stores goodsId and isStandard, which buy-now
 * then reads to skip the picker.
 */
package com.midanex.lgyp.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import android.widget.GridView;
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
import com.midanex.lgyp.bean.ShopCarListBean;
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
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Overrides getLayoutResId, initView, initListener and initData from BaseActivity and passes
 * itself as the click listener, so every button wired in initListener lands in onClick below.
 */
public class GoodsCommodityActivity extends BaseActivity {
    private XBanner xBanner;
    /**
     * Product name, price, original price and comment count live in the header view inflated in
     * initView; the cart and buy buttons come from the activity layout, and tiew_connect is the
     * status text in the load-more footer.
     */
    private TextView goods_details_name,tv_goods_current_price,tv_goods_original_price,tv_goods_details,tv_add_goods,goods_dp,goods_ps,goods_psbj,
            goods_pscp,goods_wj,goods_fs,tv_promptly_buy,tiew_connect;
    /**
     * The return and share icons come from the activity layout, the phone icon from the header
     * view, and refreshing_icon is the spinning image in the load-more footer.
     */
    private ImageView iv_goods_retrun,iv_goods_share,iv_commodity_phone ,refreshing_icon;
    private BackToTopView goods_commo_back_title;
    private LinearLayoutManager mLayoutManager;
    private WebView mWebview;
    /**
     * Request code passed to requestPermissions for CALL_PHONE and matched again in
     * onRequestPermissionsResult; it has the same value 1 as the payment request code, but the two
     * come back through different callbacks.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    /**
     * token is the login token read from preferences in initView; an empty string sends the
     * popup's confirm button to LoginActivity. tel holds the number to dial while the permission
     * dialog is open, so onRequestPermissionsResult can still reach it.
     */
    private String token,tel;
    /**
     * Product details from the goods request; it stays null until that request succeeds, which is
     * why share, phone and initPopupWindow return early on null.
     */
    private GoodsDatailsBean.DataBean dataList;
    /**
     * Spec tree and attribute names from the spec request. The cart and buy buttons are enabled
     * only after it is set, so initPopupWindow can read it without a null check.
     */
    private GoodsCommodityBean commmoList;
    private MyNumberButton num_add_goods;
    private FlowTagLayout standard_flow_layout,standard_flow_layout1,standard_flow_layout2;
    private TagStandardAdapter mMobileTagAdapter,mMobileTagAdapter1,mMobileTagAdapter2;
    private XRecyclerView strore_recyclerview;
    /**
     * Header view shown as row 0 of the comment list; it is inflated with no parent and handed to
     * MyAdapter once the first comment page arrives.
     */
    private View view;
    /**
     * Banner pages built from the product image paths; the same list is handed to
     * ImageDetailsActivity when a page is tapped.
     */
    private List<Rollpicture> rollPictures = new ArrayList<>();
    /**
     * Level-two names offered after a level-one choice; the level-two listener maps its selected
     * index through this list, so it is rebuilt on every level-one selection before the user picks
     * level two.
     */
    List<String> dataSourcesss;
    private RotateAnimation refreshingAnimation;
    /**
     * Most recently fetched comment page; the first page becomes MyAdapter's backing list, and
     * later pages are appended to that list.
     */
    private ArrayList<SroreTalkBean.DataBean> goodsData;
    private MyAdapter mAdapter;
    private  ProgressDialog dialog;
    int s = 1;
    /**
     * Spec names picked in the popup, one per attribute level; an empty string means nothing is
     * picked at that level, and the listeners check them in order one, two, three.
     */
    String selectedSpec1 ="",selectedSpec2="",selectedSpec3="";
    /**
     * Spec value ids of the picked combination, sent as spce1 to spce3 with addcart; they stay
     * empty for levels the product does not have.
     */
    private String spce1="",spce2="",spce3="";
    private UMWeb web;
    /**
     * isStandard becomes true after a successful addcart and, together with goodsId, lets buy-now
     * skip the picker. isClick records whether the popup was opened by buy-now (true) or
     * add-to-cart (false) and decides what happens after addcart succeeds. isGoods is set to false
     * in onActivityResult.
     */
    private boolean isStandard=false,isGoods=true,isClick=false;
    /**
     * Cart entry id returned by addcart and passed to the payment screen; reset to empty when the
     * payment screen reports an order.
     */
    private String goodsId="";
    private TextView tv_commo_money;
    /**
     * Amount computed from the chosen spec (price, or price plus shipping at or below the fee
     * threshold) and passed to the payment screen as commonMoney; it keeps its last value between
     * popups.
     */
    private int moneys=0;
    /**
     * Cart contents parsed by getShopCar and sent to the payment screen when a matching line is
     * found.
     */
    private ShopCarListBean orderTotalData;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_goods_commodity;
    }

    @Override
    public void initView() {
        // token is assigned only here, so later changes to the stored value are not picked up
        // while this activity lives.
        token = (String) SharedPreferencesUtils.getParam(GoodsCommodityActivity.this, "token","");
        dialog = new ProgressDialog( GoodsCommodityActivity.this);
        // The header layout is inflated detached; views inside it must be looked up through view,
        // while the bottom buttons and title icons come from the activity's own layout via
        // findViewById.
        view = LayoutInflater.from(GoodsCommodityActivity.this).inflate(R.layout.goods_commodit_title, null);
        goods_details_name = (TextView) view.findViewById(R.id.goods_details_name);   //商品名称
        tv_goods_current_price = (TextView) view.findViewById(R.id.tv_goods_current_price);  //商品价格
        tv_goods_original_price = (TextView) view.findViewById(R.id.tv_goods_original_price);   //原价
        tv_goods_details = (TextView) view.findViewById(R.id.tv_goods_details);//评论数
        tv_add_goods = (TextView) findViewById(R.id.tv_add_goods);//加入购物车
        tv_promptly_buy  = (TextView) findViewById(R.id.tv_promptly_buy);//立即购买

        mWebview = (WebView) view.findViewById(R.id.mWebview);
        iv_goods_retrun = (ImageView) findViewById(R.id.iv_goods_retrun);//返回
        iv_goods_share = (ImageView) findViewById(R.id.iv_goods_share);//分享
        iv_commodity_phone = (ImageView) view.findViewById(R.id.iv_commodity_phone);//联系电话
        xBanner = (XBanner) view.findViewById(R.id.goods_xBanner);
        //轮播图点击事件
        xBanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, int position) {
                Intent intent=new Intent(GoodsCommodityActivity.this,ImageDetailsActivity.class);
                intent.putExtra("Type","goodsxbanner");
                intent.putExtra("image_position",position);
                intent.putExtra("goodsXbannerimg",(Serializable)rollPictures);
                startActivity(intent);
            }
        });
        goods_commo_back_title   = (BackToTopView) findViewById(R.id.goods_commo_back_title);//点击回到顶部头
        // Hidden until the first comment page binds it to the list in the comment callback.
        goods_commo_back_title.setVisibility(View.GONE);
        //评论
        strore_recyclerview = (XRecyclerView) findViewById(R.id.goods_recyclerview);//商铺带刷新加载
        LinearLayoutManager layoutManager = new LinearLayoutManager(GoodsCommodityActivity.this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);//设置纵向布局
        strore_recyclerview.setLayoutManager(layoutManager);
        strore_recyclerview.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);//设置刷新样式
        strore_recyclerview.setLoadingMoreProgressStyle(ProgressStyle.BallRotate);//设置加载更多样式
        strore_recyclerview.setArrowImageView(R.drawable.ic_loading_rotate);//设置下拉刷新箭头
        // Only load-more is used; onRefresh below is left empty because pull-to-refresh is off.
        strore_recyclerview.setPullRefreshEnabled(false);//禁用下拉刷新
        // Rotation for the footer spinner; the linear interpolator keeps the speed constant so
        // each turn runs at the same rate.
        refreshingAnimation = (RotateAnimation) AnimationUtils.loadAnimation(GoodsCommodityActivity.this, R.anim.rotating);
        LinearInterpolator lir = new LinearInterpolator();
        refreshingAnimation.setInterpolator(lir);

        //更多
        View recyclefoot = LayoutInflater.from(GoodsCommodityActivity.this).inflate(R.layout.recycle_footview, null);
        // The custom footer replaces the list's own load-more view; its text and spinner are
        // switched off in getComment when the last page is reached.
        strore_recyclerview.setFootView(recyclefoot);
        tiew_connect = (TextView) recyclefoot.findViewById(R.id.tiew_connect);
        refreshing_icon = (ImageView) recyclefoot.findViewById(R.id.refreshing_icon);
        refreshing_icon.startAnimation(refreshingAnimation);
        ////加载更多
        strore_recyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Shows a loading message, then getComment asks for the next page; the list calls
                // back here only while loading more is enabled.
                tiew_connect.setText("正在加载中。。。");
                getComment();
            }
        });
        //获取商品、规格和评论数据
        getGoodsList();

    }

    @Override
    public void initListener() {
        iv_goods_retrun.setOnClickListener(this);
        iv_commodity_phone.setOnClickListener(this);
        iv_goods_share.setOnClickListener(this);
        tv_add_goods.setOnClickListener(this);
        tv_promptly_buy.setOnClickListener(this);
        // Both actions stay disabled until the spec request succeeds, since the popup they open
        // reads commmoList.
        tv_add_goods.setEnabled(false);
        tv_promptly_buy.setEnabled(false);

    }

    @Override
    public void initData() {

    }



    //获取商品
    private void getGoodsList(){
        // Fires the three requests one after another without waiting; their callbacks can run in
        // any order, and each updates only its own part of the screen. page and limits are
        // declared further down, but as field initialisers they are already set when initView
        // runs.
        OkHttpUtils.post("https://m.shopserver.example/store/good.html")//商品界面
                .params("id",getIntent().getStringExtra("id"))
                .params("page",page)
                .params("limit",limits)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject json = new JSONObject(s);
                            // Only result 1 is handled; any other result or a JSON error leaves
                            // the header views as inflated.
                            if(json.getInt("result")==1){
                                String data =json.getString("data");
                                // The data member is read as a JSON string and parsed again by
                                // Gson into the detail bean; gson is not declared in this class.
                                dataList = gson.fromJson(data,new TypeToken<GoodsDatailsBean.DataBean>() {
                                    }.getType());

                                // Image widths in the description are rewritten by getNewContent
                                // so pictures fit the WebView; with a null base URL, relative
                                // links in the HTML are not resolved against the server.
                                mWebview.loadDataWithBaseURL(null, getNewContent(dataList.getContent()), "text/html", "utf-8", null);
                                // Each image path becomes one banner page; the paths are relative
                                // and are prefixed with the uploads directory when loaded in
                                // addDigitalToXBanner.
                                for (int  i=0;i<dataList.getImgs().size();i++){
                                    Rollpicture rp =new Rollpicture();
                                    rp.setImg(dataList.getImgs().get(i));
                                    rollPictures.add(rp);
                                }
                                // The banner is filled before the text fields; both only touch
                                // header views, which exist even if the comment list has not
                                // attached the header yet.
                                addDigitalToXBanner();
                                setInitData();//数据设置
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(GoodsCommodityActivity.this,R.string.Network_error,Toast.LENGTH_SHORT).show();
                    }
                });
        //商品规格信息
        OkHttpUtils.post("https://m.shopserver.example/store/spce.html")//标签
                .params("id",getIntent().getStringExtra("id"))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject json = new JSONObject(s);
                            int result=json.getInt("result");
                            if(result==1){
                                String data =json.getString("data");
                                // Unlike the other two requests, the whole response s is parsed,
                                // because GoodsCommodityBean carries both the attribute names and
                                // the data tree; the extracted data string is not used for this.
                                commmoList = gson.fromJson(s,new TypeToken<GoodsCommodityBean>() {
                                }.getType());
                                Log.v("000000000000",json.toString());
                                // This is the only place the buttons become usable, so a failed or
                                // non-1 spec response keeps cart and buy-now disabled for the life
                                // of the screen.
                                tv_add_goods.setEnabled(true);
                                tv_promptly_buy.setEnabled(true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(GoodsCommodityActivity.this,R.string.Network_error,Toast.LENGTH_SHORT).show();
                    }
                });
        //接口数据获取
        OkHttpUtils.post("https://m.shopserver.example/store/talk.html")//商品评论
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
                                String data =json.getString("data");
                                // First comment page; its list is handed to MyAdapter below, which
                                // inserts a placeholder at index 0 into this same list.
                                goodsData = gson.fromJson(data,new TypeToken<List<SroreTalkBean.DataBean>>() {
                                }.getType());
                                tv_goods_details.setText("评论("+json.getInt("count")+")");
                                // count is the total number of comments. With count 0 load-more is
                                // first turned on, but the next check (0 below 10) turns it off
                                // again, so an empty list never loads more.
                                if(json.getInt("count")==0){
                                    tv_goods_details.setText("评论（0）");
                                    strore_recyclerview.setLoadingMoreEnabled(true);
                                }
                                // When the total is below one page, for example 7 with a page size
                                // of 10, there is nothing more to fetch, so the spinner is hidden
                                // and load-more is turned off; with 25 it stays on.
                                if(json.getInt("count")< limitsGoods){
                                    refreshing_icon.setVisibility(View.GONE);
                                    strore_recyclerview.setLoadingMoreEnabled(false);
                                }
                                // The header only appears through this adapter, so the product
                                // info becomes visible only after this comment request returns
                                // result 1.
                                mAdapter = new MyAdapter(goodsData);
                                //设置适配器及商品信息头布局
                                strore_recyclerview.setAdapter(mAdapter);
                                // Set after the adapter is attached; getItemViewType reports row 0
                                // as the header only once mHeaderView is non-null.
                                mAdapter.setHeaderView(view);
                                // Binds the back-to-top title to the list now that the list has an
                                // adapter and content.
                                goods_commo_back_title.setRecyclerView(strore_recyclerview, 1);


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(GoodsCommodityActivity.this,R.string.Network_error,Toast.LENGTH_SHORT).show();
                    }
                });

    }



    /**
     * Paging values: page and limits go with the goods request, pageGoods and limitsGoods with the
     * comment requests, limit with the cart request in getShopCar. Field initialisers run before
     * any method, so their position in the class does not matter.
     */
    private int limits = 10;
    private int limit = 10;
    private int page = 1;
    private int pageGoods =1;
    private int limitsGoods = 10;
    //加载更多
    private void getComment(){
       // Incremented before the request so the next page is asked for; onError undoes it so a
       // retry asks for the same page. Example: after the first page pageGoods is 1, so this call
       // sends 2.
       pageGoods++;
        OkHttpUtils.post("https://m.shopserver.example/store/talk.html")//商品评论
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
                                String data =json.getString("data");
                                goodsData = gson.fromJson(data,new TypeToken<List<SroreTalkBean.DataBean>>() {
                                }.getType());
                                tv_goods_details.setText("评论("+json.getInt("count")+")");
                                if(json.getInt("count")==0){
                                    tv_goods_details.setText("评论（0）");
                                }
                                 // A page shorter than the page size is the last one. Example: 4
                                 // comments with limit 10 are appended, then the footer says all
                                 // comments are loaded and load-more is turned off. An exactly
                                 // full page keeps load-more on; if the next page is empty, size 0
                                 // differs from 10 and ends it.
                                 if(goodsData.size()!=limitsGoods){
                                    // Appends after the placeholder and earlier pages, so existing
                                    // positions keep indexing the same comments.
                                    mAdapter.addAllItem(goodsData,true);
                                    refreshing_icon.setVisibility(View.GONE);
                                    tiew_connect.setText("已加载所有评论");
                                    strore_recyclerview.setLoadingMoreEnabled(false);
                                    mAdapter.notifyDataSetChanged();
                                }else {
                                     mAdapter.addAllItem(goodsData,true);
                                     // Tells the list this load finished so it can trigger the
                                     // next one when scrolled to the end.
                                     strore_recyclerview.loadMoreComplete();
                                     mAdapter.notifyDataSetChanged();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        // Undoes the page increment so the next load-more retries the same page,
                        // and ends the loading state so the list can ask again.
                        pageGoods--;
                        strore_recyclerview.loadMoreComplete();
                        Toast.makeText(GoodsCommodityActivity.this,R.string.Network_error,Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * 对富文本进行处理，图片宽度适应屏幕
     */
    public static String getNewContent(String htmltext) {
        // Parses the fragment into a full document, so the returned string includes html, head and
        // body wrappers around the content. Example: an img with width 800 comes back with width
        // 100% and height auto, whatever sizes it had.
        Document doc = Jsoup.parse(htmltext);
        Elements elements = doc.getElementsByTag("img");

        // Every img element is changed, including ones inside nested markup; other tags are left
        // as they are.
        for (Element element : elements) {
            element.attr("width", "100%").attr("height", "auto");
        }

        return doc.toString();
    }


    /**
     * Fills the header texts from dataList, so it must run only after the goods request has parsed
     * it; prices are shown as received, prefixed with the currency sign.
     */
    private void setInitData(){
        goods_details_name.setText(dataList.getTitle());
        tv_goods_current_price.setText("￥" +dataList.getMoney_min());
        tv_goods_original_price.setText("原价￥" +dataList.getFee_min()+"");
        // setFlags replaces the paint's flags with the strike-through flag alone, drawing a line
        // through the original price.
        tv_goods_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 添加删除线
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the share SDK first, since sharing reports back through
        // activity results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
       // Request code 1 comes from the payment screen starts in this class. When it returns result
       // 2 with pay set to order, goodsId and isStandard are reset, so the next buy-now opens the
       // spec picker again.
       if(requestCode==1&&resultCode==2&&"order".equals(data.getStringExtra("pay"))){
           goodsId ="";
           isStandard=false;
           isGoods=false;
       }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
    @Override
    public void onClick(View v) {
        // Each case matches a button registered in initListener; share and phone need dataList and
        // do nothing before the details load.
        switch (v.getId()) {
            case R.id.iv_goods_retrun://
                finish();
                break;
            case R.id.iv_goods_share://商品分享
                if(dataList==null){
                    break;
                }
                View sharepopup = getLayoutInflater().inflate(R.layout.share_item,null);
                TextView    my_weixin   = (TextView) sharepopup.findViewById(R.id.my_fridends_qqkj);//微信好友
                TextView    my_qq   = (TextView) sharepopup.findViewById(R.id.my_fridends_pyq);//QQ好友
                TextView    my_fridends_qqhy   = (TextView) sharepopup.findViewById(R.id.my_fridends_qqhy);//QQ好友空间
                TextView    my_fridends_wxhy   = (TextView) sharepopup.findViewById(R.id.my_fridends_wxhy);//微信圈
                TextView   tv_defaultad  = (TextView) sharepopup.findViewById(R.id.tv_defaultad);//取消
                // Focusable popup with a transparent background drawable; its width is then
                // stretched to the display width.
                final PopupWindow sharepopupWindow = new PopupWindow(sharepopup,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
                ColorDrawable cds = new ColorDrawable(0x0000);
                sharepopupWindow.setBackgroundDrawable(cds);
                WindowManager wms = this.getWindowManager();
                int width = wms.getDefaultDisplay().getWidth();
                int height = wms.getDefaultDisplay().getHeight();
                sharepopupWindow.setWidth(width);
                // Makes the activity window half transparent while the sheet is open; the dismiss
                // listener sets it back to fully opaque.
                backgroundAlpha(0.5f);

                // Shown at the bottom edge; the anchor is a freshly inflated layout, used only as
                // the parent argument.
                sharepopupWindow.showAtLocation(getLayoutInflater().inflate(R.layout.activity_main, null),
                        Gravity.BOTTOM, 0, 0);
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
                // The product title goes into the share description and the from-store sentence
                // into the share title; both are captured by the four platform listeners below.
                String title=dataList.getTitle();//分享描述
                String description="来自"+dataList.getName()+"【示例商城】"+"的精彩分享";//分享标题
                // The share link carries the store id from extra ID and the product id from extra
                // id; the thumbnail uses the getImg_200 path under the uploads directory.
                String url="http://m.shopserver.example/photoShopGoods.html?store="+getIntent().getStringExtra("ID")+"&id="+getIntent().getStringExtra("id")+"&app=app";//商品分享url
                final String titleurl="http://www.shopserver.example/uploads/"+dataList.getImg_200();
                backgroundAlpha(0.5f);
                // Each platform button dismisses the sheet, builds a fresh UMWeb link with the
                // same title, thumbnail and description, and shares to one platform; only the
                // SHARE_MEDIA constant differs between the four.
                my_weixin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sharepopupWindow.dismiss();
                        web = new UMWeb(url);
                        web.setTitle(description);//标题
                        web.setThumb(new UMImage(GoodsCommodityActivity.this,Uri.decode(titleurl)));
                        web.setDescription(title);//描述
                        // shareListener receives the outcome and shows a toast; results that come
                        // back through onActivityResult are forwarded to UMShareAPI there.
                        new ShareAction(GoodsCommodityActivity.this).withText("示例商城").withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener).share();
                    }
                });
                my_qq.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sharepopupWindow.dismiss();
                        web = new UMWeb(url);
                        web.setTitle(description);//标题
                        web.setThumb(new UMImage(GoodsCommodityActivity.this,Uri.decode(titleurl)));
                        web.setDescription(title);//描述
                        new ShareAction(GoodsCommodityActivity.this).withText("示例商城").withMedia(web).setPlatform(SHARE_MEDIA.QQ).setCallback(shareListener).share();
                    }
                });
                my_fridends_qqhy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sharepopupWindow.dismiss();
                        web = new UMWeb(url);
                        web.setTitle(description);//标题
                        web.setThumb(new UMImage(GoodsCommodityActivity.this,Uri.decode(titleurl)));
                        web.setDescription(title);//描述
                        new ShareAction(GoodsCommodityActivity.this).withText("示例商城").withMedia(web).setPlatform(SHARE_MEDIA.QZONE).setCallback(shareListener).share();
                    }
                });
                my_fridends_wxhy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sharepopupWindow.dismiss();
                        web = new UMWeb(url);
                        web.setTitle(description);//标题
                        web.setThumb(new UMImage(GoodsCommodityActivity.this,Uri.decode(titleurl)));
                        web.setDescription(title);//描述
                        new ShareAction(GoodsCommodityActivity.this).withText("示例商城").withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener).share();
                    }
                });
                // PopupWindow keeps one dismiss listener, so this replaces the one set above; it
                // restores opacity the same way.
                sharepopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        sharepopupWindow.dismiss();
                        backgroundAlpha(1f);
                    }
                });
                // Cancel only closes the sheet and restores opacity.
                tv_defaultad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sharepopupWindow.dismiss();
                        backgroundAlpha(1f);
                    }
                });
                break;
                    case R.id.tv_add_goods://加入购物车
                // Add-to-cart always opens the picker; isClick false tells the confirm callback to
                // show the server message instead of opening payment.
                isClick = false;
                initPopupWindow();
                        break;
                    case R.id.tv_promptly_buy://立即购买
                        isClick = true;
                        // Buy-now opens the picker only when no cart entry exists yet. After a
                        // successful addcart, goodsId and isStandard are set, so later taps go
                        // straight to payment with the stored goodsId and moneys until
                        // onActivityResult clears them.
                        if("".equals(goodsId)&&!isStandard){
                            initPopupWindow();
                        }else{
                            Intent intent = new Intent(this,PaymentSlipActivity.class);
                            intent.putExtra("putxx",dataList.getLine());
                            intent.putExtra("goodsId",goodsId);
                            intent.putExtra("types","goods");
                            intent.putExtra("commonMoney",moneys);
                            // Started for result with request code 1 so onActivityResult can reset
                            // the cart state after an order.
                            startActivityForResult(intent,1);
                        }
                        break;
            case R.id.iv_commodity_phone://拨打电话
                if(dataList==null){
                    break;
                }
                View popupWindowView = getLayoutInflater().inflate(R.layout.srore_phone_item, null);
                LinearLayout isPhone = (LinearLayout) popupWindowView.findViewById(R.id.tv_phone_store);//呼叫
                LinearLayout   phoneNot = (LinearLayout) popupWindowView.findViewById(R.id.tv_phone_not);//取消
                TextView ll_phone_store = (TextView) popupWindowView.findViewById(R.id.ll_phone_store);//电话号码
                // The number is shown before any permission check; the dialler is only reached
                // through the call button below.
                ll_phone_store.setText(dataList.getTel()+"");
                final PopupWindow popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                ColorDrawable cd = new ColorDrawable(0x0000);
                popupWindow.setBackgroundDrawable(cd);
                WindowManager wm = this.getWindowManager();
                int widths = wm.getDefaultDisplay().getWidth();
                int heights = wm.getDefaultDisplay().getHeight();
                // The call dialog is four fifths of the screen width, for example 864 pixels on a
                // 1080 pixel wide display, and is centred.
                popupWindow.setWidth(widths*4/5);
                backgroundAlpha(0.5f);
                popupWindow.showAtLocation(getLayoutInflater().inflate(R.layout.activity_main, null),
                        Gravity.CENTER, 0, 0);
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
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
                isPhone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Three paths: with permission already granted the number is dialled at
                        // once; if it was refused before, a toast appears and this app's system
                        // settings page opens; otherwise the number is kept in tel and the
                        // permission is requested, finishing in onRequestPermissionsResult.
                        if (ContextCompat.checkSelfPermission(GoodsCommodityActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            // 先判断有没有权限 ，没有就在这里进行权限的申请
                            if (ActivityCompat.shouldShowRequestPermissionRationale(GoodsCommodityActivity.this, Manifest.permission.CALL_PHONE)) {
                                //这个意思是这个权限已经被拒绝过一次
                                Toast.makeText(GoodsCommodityActivity.this,R.string.shouquan,Toast.LENGTH_LONG).show();
                                // Opens the app details screen so the user can grant the
                                // permission by hand; nothing is dialled on this path.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", GoodsCommodityActivity.this.getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            }else {
                                // 授权成功后拨打的号码
                                tel =""+ dataList.getTel();
                                //申请权限  参数二：权限的数组；参数三：请求码
                                ActivityCompat.requestPermissions(GoodsCommodityActivity.this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);

                            }
                        } else {
                            // 说明已经获取到拨打电话的权限了  直接拨打电话即可
                            tel =""+ dataList.getTel();
                            CallPhone(""+dataList.getTel());
                        }
                    }
                });

                break;

        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the share SDK's references to this activity.
        UMShareAPI.get(this).release();
    }



    /**
     * Fetches the first cart page and looks for the line matching this store, this product and the
     * selected specs; on a match it ticks that line and, when isClick is true, opens payment with
     * the whole cart list. It reads commmoList and dataList, so both must be loaded.
     */
    private void getShopCar() {
        OkHttpUtils.post("https://m.shopserver.example/store/mycart.html")
                .params("token",token)
                .params("page",page)
                .params("limit",limit)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject json = new JSONObject(s);
                            int result = json.getInt("result");
                            if(result==1){
                                String data =json.getString("data");
                                orderTotalData = gson.fromJson(s,new TypeToken<ShopCarListBean>() {}.getType());
                                    // Builds an attribute:name string from the picked specs in
                                    // order, stopping at the first empty level. Example:
                                    // attributes Color and Size with Red and L picked give
                                    // Color:Red;Size:L; while only Red gives Color:Red;.
                                    String ss ="";
                                    if(!"".equals(selectedSpec1)){
                                        ss=commmoList.getAttr().get(0)+":"+selectedSpec1+";";
                                        if(!"".equals(selectedSpec2)){
                                            ss=ss+commmoList.getAttr().get(1)+":"+selectedSpec2+";";
                                            if(!"".equals(selectedSpec3)){
                                                ss=ss+commmoList.getAttr().get(2)+":"+selectedSpec3;
                                            }
                                        }
                                    }
                                for(int i=0;i<orderTotalData.getData().size();i++){
                                    for(int j=0;j<orderTotalData.getData().get(i).getGoods().size();j++){
                                        // A cart line matches when its store pid equals extra ID,
                                        // its product equals extra id, and its spce text occurs
                                        // inside the built string; an empty spce occurs in any
                                        // string, so it always passes that test.
                                        if((""+orderTotalData.getData().get(i).getPid()).equals(getIntent().getStringExtra("ID"))
                                                &&(""+orderTotalData.getData().get(i).getGoods().get(j).getProduct()).equals(getIntent().getStringExtra("id"))
                                                &&ss.indexOf(orderTotalData.getData().get(i).getGoods().get(j).getSpce())!=-1){
                                            orderTotalData.getData().get(i).getGoods().get(j).setCbox(true);


                                            if(isClick){
                                                Intent   intent = new Intent(GoodsCommodityActivity.this,PaymentSlipActivity.class);
                                                intent.putExtra("putxx",dataList.getLine());
                                                // The cast binds to the parsed value before the
                                                // multiply, so the amount is the whole-number part
                                                // times 100. Example: money_max 12.5 gives 12, then
                                                // 1200.
                                                intent.putExtra("commonMoney",(int)Double.parseDouble(dataList.getMoney_max())*100);
                                                Bundle bundle = new Bundle();
                                                bundle.putSerializable("order",(Serializable)orderTotalData.getData());
                                                intent.putExtras(bundle);
                                                startActivity(intent);
                                            }
                                            // Stops at the first matching line, so at most one
                                            // line is ticked and payment opens at most once.
                                            return;
                                        }
                                    }
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(GoodsCommodityActivity.this,R.string.Network_error,Toast.LENGTH_SHORT).show();
                    }
                });


    }

    //初始化商品弹窗PopupWindow
    protected   void   initPopupWindow(){
        // Needs the detail data for the image, stock and price; commmoList is already set because
        // the buttons that call this are enabled only after the spec request.
        if(dataList==null){
            return;
        }
        View  popupWindowView = getLayoutInflater().inflate(R.layout.standard_goods_pop, null);
        RoundAngleImageView riv_title   = (RoundAngleImageView) popupWindowView.findViewById(R.id.riv_title);//商品图片
        tv_commo_money   = (TextView) popupWindowView.findViewById(R.id.tv_commo_money);//商品金额
        TextView  tv_commo_repertory    = (TextView) popupWindowView.findViewById(R.id.tv_commo_repertory);//库存
        TextView  tv_arrt    = (TextView) popupWindowView.findViewById(R.id.tv_arrt); //属性
        TextView  tv_arrt1    = (TextView) popupWindowView.findViewById(R.id.tv_arrt1); //属性
        TextView  tv_arrt2    = (TextView) popupWindowView.findViewById(R.id.tv_arrt2); //属性
        LinearLayout   ll_commt_one    = (LinearLayout) popupWindowView.findViewById(R.id.ll_commt_one); //属性布局1
        LinearLayout   ll_commt_two    = (LinearLayout) popupWindowView.findViewById(R.id.ll_commt_two); //属性布局2
        LinearLayout   ll_commt_count    = (LinearLayout) popupWindowView.findViewById(R.id.ll_commt_count); //属性布局3
        // Cases fall through: size 3 fills and shows rows three, two and one, size 2 rows two and
        // one, size 1 row one. Any other size shows none of the three rows.
        switch (commmoList.getAttr().size()) {
            case 3:
                tv_arrt2.setText(commmoList.getAttr().get(2));//属性3
                ll_commt_count.setVisibility(View.VISIBLE);//隐藏显示
            case 2:
                tv_arrt1.setText(commmoList.getAttr().get(1));//属性2
                ll_commt_two.setVisibility(View.VISIBLE);//隐藏显示
            case 1:
                tv_arrt.setText(commmoList.getAttr().get(0));//属性1
                ll_commt_one.setVisibility(View.VISIBLE);//隐藏显示
                break;
        }
     TextView  tv_commm_ok    = (TextView) popupWindowView.findViewById(R.id.tv_commm_ok); //确定
       TextView tv_yes = (TextView) popupWindowView.findViewById(R.id.tv_yes);//请选择
        LinearLayout    iv_commo_close   = (LinearLayout) popupWindowView.findViewById(R.id.iv_commo_close); //关闭弹窗
        // The quantity stepper is kept in a field; its value is read once when the price is
        // computed for a product with no attributes, and again when confirm posts addcart.
        num_add_goods    = (MyNumberButton) popupWindowView.findViewById(R.id.num_add_goods); //数量增减
        RecyclerView mRecyclerViews = (RecyclerView) popupWindowView.findViewById(R.id.rv_commodity);
        LinearLayoutManager mLayoutManagers = new LinearLayoutManager(this);
        mLayoutManagers.setSmoothScrollbarEnabled(true);
        mLayoutManagers.setAutoMeasureEnabled(true);
        mRecyclerViews.setLayoutManager(mLayoutManagers);
        mRecyclerViews.setHasFixedSize(true);
        mRecyclerViews.setNestedScrollingEnabled(false);

        // The popup's product image uses the same uploads path as the banner, with placeholder and
        // error drawables while it loads.
        Glide.with(this).load("http://www.shopserver.example/uploads/"+dataList.getImg_200()).asBitmap().centerCrop().placeholder(R.drawable.loading).error(R.drawable.shangchuan_wuzp).into(riv_title) ;
        tv_commo_repertory.setText("库存"+dataList.getNum()+"件");//库存
        tv_commo_money.setText("￥" +dataList.getMoney_min());//商品价格
        // Focusable popup with a white background, shown at the bottom over a half transparent
        // window; dismissing it restores opacity.
        final PopupWindow popupWindowComm = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ColorDrawable dw = new ColorDrawable(Color.WHITE);
        popupWindowComm.setBackgroundDrawable(dw);
        backgroundAlpha(0.5f);
        popupWindowComm.showAtLocation(getLayoutInflater().inflate(R.layout.activity_main, null), Gravity.BOTTOM, 0, 0);
        popupWindowComm.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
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
        // Confirm starts disabled and is enabled only when a full combination is picked, or at
        // once when the product has no attributes.
        tv_commm_ok.setEnabled(false);
        if(commmoList.getAttr().size()==0){
            tv_commm_ok.setEnabled(true);
            tv_commm_ok.setTextColor(getResources().getColor(R.color.white));
            tv_commm_ok.setBackgroundResource(R.color.cheng);
            // moneys adds shipping unless the total exceeds the fee threshold: money times
            // quantity if above fee, otherwise that plus express. Example: money 3000, quantity 1,
            // fee 5000, express 800 gives 3000, not above 5000, so 3800. The quantity is the
            // stepper's value at this moment.
            moneys=commmoList.getData().getMoney()*num_add_goods.getNumber()>commmoList.getData().getFee()?commmoList.getData().getMoney()*num_add_goods.getNumber():commmoList.getData().getMoney()*num_add_goods.getNumber()+commmoList.getData().getExpress();
            // The displayed price is the unit money formatted by getPrice on a new
            // SendAlbumActivity instance, while moneys above may include shipping.
            tv_commo_money.setText("￥"+new  SendAlbumActivity().getPrice(commmoList.getData().getMoney()));
            tv_commo_repertory.setText("库存"+commmoList.getData().getNum()+"件");
            if(commmoList.getData().getNum()==0){

            }
        }else if(commmoList.getAttr().size()!=0){


            // Each attribute level gets a single-choice tag row and its own adapter; rows for
            // levels the product lacks stay hidden by the switch above.
            standard_flow_layout = (FlowTagLayout) popupWindowView.findViewById(R.id.standard_flow_layout);//第一个属性
            standard_flow_layout.setTagCheckedMode(FlowTagLayout.FLOW_TAG_CHECKED_SINGLE);
            standard_flow_layout1 = (FlowTagLayout) popupWindowView.findViewById(R.id.standard_flow_layout1);//第二个属性
            standard_flow_layout1.setTagCheckedMode(FlowTagLayout.FLOW_TAG_CHECKED_SINGLE);
            standard_flow_layout2 = (FlowTagLayout) popupWindowView.findViewById(R.id.standard_flow_layout2);//第三个属性
            standard_flow_layout2.setTagCheckedMode(FlowTagLayout.FLOW_TAG_CHECKED_SINGLE);
            mMobileTagAdapter = new TagStandardAdapter<>(this);
            mMobileTagAdapter1 = new TagStandardAdapter<>(this);
            mMobileTagAdapter2 = new TagStandardAdapter<>(this);
            standard_flow_layout.setAdapter(mMobileTagAdapter);
            standard_flow_layout1.setAdapter(mMobileTagAdapter1);
            standard_flow_layout2.setAdapter(mMobileTagAdapter2);
            // dataSource holds level-one names, dataSources and dataSourcess the distinct
            // level-two and level-three names over the whole tree; the Add lists are scratch lists
            // refilled on each selection, and dataSourcesss and dataSourcessss map level-two and
            // level-three tag indexes back to names.
            final List<String> dataSource = new ArrayList<>();
            final List<String> dataSources =new ArrayList<>();
            final List<String> dataSourcess =new ArrayList<>();
            dataSourcesss =new ArrayList<>();
            final List<String> dataSourcessss =new ArrayList<>();
            List<String> dataSourcesAdds =new ArrayList<>();
            final List<String> dataSourcesAdd =new ArrayList<>();//第二个属性从新数组
           final List<String> dataSourcessAdd =new ArrayList<>();//第三个属性从新数组
            // Level-one names are added without a duplicate check; level-two and level-three names
            // are deduplicated. Level-three names are collected only under the first occurrence of
            // each level-two name. Example: Red has S and M, Blue has M and L; level two becomes
            // S, M, L, and the M under Blue is not scanned for level three.
            for (int i = 0; i < commmoList.getData().getSpces().size(); i++) {//第一个属性
                dataSource.add(commmoList.getData().getSpces().get(i).getSpceName());
                if(commmoList.getData().getSpces().get(i).getSpces().size()!=0){//第二个属性

                    for (int j=0;j<commmoList.getData().getSpces().get(i).getSpces().size();j++){
                        if(!(dataSources.contains(commmoList.getData().getSpces().get(i).getSpces().get(j).getSpceName()))){
                        dataSources.add(commmoList.getData().getSpces().get(i).getSpces().get(j).getSpceName());
                            if(commmoList.getData().getSpces().get(i).getSpces().get(j).getSpces().size()!=0){
                                for (int k=0;k<commmoList.getData().getSpces().get(i).getSpces().get(j).getSpces().size();k++){
                                    if(!(dataSourcess.contains(commmoList.getData().getSpces().get(i).getSpces().get(j).getSpces().get(k).getSpceName()))){
                                        dataSourcess.add(commmoList.getData().getSpces().get(i).getSpces().get(j).getSpces().get(k).getSpceName());
                                    }
                                }
                            }
                        }
                    }
                }

            }
            // Before any selection every row offers all names, so the user sees the full option
            // set.
            mMobileTagAdapter.onlyAddAll(dataSource);
            mMobileTagAdapter1.onlyAddAll(dataSources);
            mMobileTagAdapter2.onlyAddAll(dataSourcess);


            standard_flow_layout.setOnTagSelectListener(new OnTagSelectListener() {
                @Override
                public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                    // A non-empty list means a tag was picked, and single-check mode gives one
                    // index. Picking level one clears the lower names and spec ids and disables
                    // confirm, because an earlier pair may not exist under the new choice.
                    if (selectedList != null&&selectedList.size()!=0) {
                        selectedSpec1=dataSource.get(selectedList.get(0));
                        dataSourcesss.clear();
                        selectedSpec2="";
                        selectedSpec3="";
                        spce2="";
                        spce3="";
                        tv_commm_ok.setEnabled(false);
                        tv_commm_ok.setTextColor(getResources().getColor(R.color.text43));
                        tv_commm_ok.setBackgroundResource(R.color.textccc);
                        tv_yes.setText("已选“"+selectedSpec1+"”");//请选择
                        // Collects the level-two names found under the picked level-one entry into
                        // dataSourcesAdd and dataSourcesss, and the level-three names beneath them
                        // into dataSourcessAdd, skipping names already collected.
                        for(int i=0;i<commmoList.getData().getSpces().size();i++) {
                            if (dataSource.get(selectedList.get(0)).equals(commmoList.getData().getSpces().get(i).getSpceName())) {
                                for (int j = 0; j < commmoList.getData().getSpces().get(i).getSpces().size(); j++) {//第二属性组成
                                    if (!(dataSourcesAdd.contains(commmoList.getData().getSpces().get(i).getSpces().get(j).getSpceName()))) {
                                        dataSourcesAdd.add(commmoList.getData().getSpces().get(i).getSpces().get(j).getSpceName());
                                        dataSourcesss.add(commmoList.getData().getSpces().get(i).getSpces().get(j).getSpceName());
                                        for (int k = 0; k < commmoList.getData().getSpces().get(i).getSpces().get(j).getSpces().size(); k++) {//第三属性组成
                                            if (!(dataSourcessAdd.contains(commmoList.getData().getSpces().get(i).getSpces().get(j).getSpces().get(k).getSpceName()))) {
                                                dataSourcessAdd.add(commmoList.getData().getSpces().get(i).getSpces().get(j).getSpces().get(k).getSpceName());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // With a single attribute level the choice is already complete: spce1,
                        // price, stock and moneys come from the matched entry and confirm is
                        // enabled. Here moneys is money or money plus express, without multiplying
                        // by quantity.
                        if(commmoList.getAttr().size()==1){//如果只有第一个属性，点第一个属性时，一并选定最终属性id和规格
                            for(int i=0;i<commmoList.getData().getSpces().size();i++){
                                if(selectedSpec1.equals(commmoList.getData().getSpces().get(i).getSpceName())){
                                    spce1=commmoList.getData().getSpces().get(i).getSpceVal();
                                    tv_commm_ok.setEnabled(true);
                                    tv_commm_ok.setTextColor(getResources().getColor(R.color.white));
                                    tv_commm_ok.setBackgroundResource(R.color.cheng);
                                    moneys=commmoList.getData().getSpces().get(i).getMoney()>commmoList.getData().getSpces().get(i).getFee()?commmoList.getData().getSpces().get(i).getMoney():commmoList.getData().getSpces().get(i).getMoney()+commmoList.getData().getSpces().get(i).getExpress();
                                    tv_commo_money.setText("￥"+new  SendAlbumActivity().getPrice(commmoList.getData().getSpces().get(i).getMoney()));
                                    tv_commo_repertory.setText("库存"+commmoList.getData().getSpces().get(i).getNum()+"件");

                                }
                            }
                        }
                        // Rows two and three now offer only names that exist under the choice; the
                        // scratch lists are cleared afterwards so the next selection builds them
                        // from empty.
                        mMobileTagAdapter1.clearAndAddAll(dataSourcesAdd);
                        mMobileTagAdapter2.clearAndAddAll(dataSourcessAdd);
                        dataSourcesAdd.clear();
                        dataSourcessAdd.clear();
                    }else{
                        // Deselecting level one restores the full lists and clears all picked
                        // names, so the label returns to the please-choose text.
                        mMobileTagAdapter1.clearAndAddAll(dataSources);
                        mMobileTagAdapter2.clearAndAddAll(dataSourcess);
                        selectedSpec1= "";
                        selectedSpec2= "";
                        selectedSpec3= "";
                        tv_yes.setText("请选择");
                        tv_commm_ok.setEnabled(false);
                        tv_commm_ok.setTextColor(getResources().getColor(R.color.text43));
                        tv_commm_ok.setBackgroundResource(R.color.textccc);
                    }
                }

            });//第二个属性

            standard_flow_layout1.setOnTagSelectListener(new OnTagSelectListener() {
                @Override
                public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                    // Level two is refused until level one is picked; reloading the full list into
                    // row two drops the tag just tapped, and the toast names the first attribute.
                    if("".equals(selectedSpec1)){
                        mMobileTagAdapter1.clearAndAddAll(dataSources);
                        Toast.makeText(GoodsCommodityActivity.this,"请先选择"+commmoList.getAttr().get(0),Toast.LENGTH_SHORT).show();

                    }else{
                            if (selectedList != null&&selectedList.size()!=0) {//第二属性
                                // The index is mapped through dataSourcesss, the filtered
                                // level-two list, because row two shows only that list after a
                                // level-one pick.
                                selectedSpec2=dataSourcesss.get(selectedList.get(0));
                                dataSourcessss.clear();
                                tv_yes.setText("已选  “"+selectedSpec1+"”  “"+selectedSpec2+"”");//请选择
                                // Finds the picked level-one and level-two pair and collects its
                                // distinct level-three names into dataSourcessAdd for the adapter
                                // and into dataSourcessss for index lookup by the level-three
                                // listener.
                                for(int i=0;i<commmoList.getData().getSpces().size();i++) {
                                    if (selectedSpec1.equals(commmoList.getData().getSpces().get(i).getSpceName())) {
                                        for (int j = 0; j < commmoList.getData().getSpces().get(i).getSpces().size(); j++) {//第三属性组成
                                            if(selectedSpec2.equals(commmoList.getData().getSpces().get(i).getSpces().get(j).getSpceName())){

                                                for (int k = 0; k < commmoList.getData().getSpces().get(i).getSpces().get(j).getSpces().size(); k++) {//第三属性组成
                                                    if (!(dataSourcessAdd.contains(commmoList.getData().getSpces().get(i).getSpces().get(j).getSpces().get(k).getSpceName()))) {
                                                        dataSourcessAdd.add(commmoList.getData().getSpces().get(i).getSpces().get(j).getSpces().get(k).getSpceName());
                                                        dataSourcessss.add(commmoList.getData().getSpces().get(i).getSpces().get(j).getSpces().get(k).getSpceName());
                                                    }
                                                }
                                            }

                                        }
                                    }
                                }

                                // With two attribute levels the pair completes the choice: spce1
                                // and spce2, price, stock and moneys come from the matched
                                // level-two entry and confirm is enabled.
                                if(commmoList.getAttr().size()==2){//如果只有两个属性，点第2个属性时，一并选定最终属性id和规格
                                    for(int i=0;i<commmoList.getData().getSpces().size();i++){
                                        if(selectedSpec1.equals(commmoList.getData().getSpces().get(i).getSpceName())){
                                            spce1=commmoList.getData().getSpces().get(i).getSpceVal();
                                            for(int j=0;j<commmoList.getData().getSpces().get(i).getSpces().size();j++){
                                                if(selectedSpec2.equals(commmoList.getData().getSpces().get(i).getSpces().get(j).getSpceName())){

                                                    tv_commm_ok.setEnabled(true);
                                                    tv_commm_ok.setTextColor(getResources().getColor(R.color.white));
                                                    tv_commm_ok.setBackgroundResource(R.color.cheng);
                                                    spce2=commmoList.getData().getSpces().get(i).getSpces().get(j).getSpceVal();

                                                    moneys=commmoList.getData().getSpces().get(i).getSpces().get(j).getMoney()>commmoList.getData().getSpces().get(i).getSpces().get(j).getFee()?commmoList.getData().getSpces().get(i).getSpces().get(j).getMoney():commmoList.getData().getSpces().get(i).getSpces().get(j).getMoney()+commmoList.getData().getSpces().get(i).getSpces().get(j).getExpress();
                                                    tv_commo_money.setText("￥"+new  SendAlbumActivity().getPrice(commmoList.getData().getSpces().get(i).getSpces().get(j).getMoney()));
                                                    tv_commo_repertory.setText("库存"+commmoList.getData().getSpces().get(i).getSpces().get(j).getNum()+"件");
                                                }
                                            }

                                        }
                                    }
                                }
                                mMobileTagAdapter2.clearAndAddAll(dataSourcessAdd);
                                dataSourcessAdd.clear();
                            }else{
                                // On deselect selectedSpec2 still holds the old name, so this loop
                                // rebuilds row three from the old pair before the names are reset
                                // below.
                                for(int i=0;i<commmoList.getData().getSpces().size();i++){
                                    if(selectedSpec1.equals(commmoList.getData().getSpces().get(i).getSpceName())){
                                        for(int j=0;j<commmoList.getData().getSpces().get(i).getSpces().size();j++){
                                            if(selectedSpec2.equals(commmoList.getData().getSpces().get(i).getSpces().get(j).getSpceName())){
                                                for (int k = 0; k < commmoList.getData().getSpces().get(i).getSpces().get(j).getSpces().size(); k++) {//第三属性组成
                                                    if (!(dataSourcessAdd.contains(commmoList.getData().getSpces().get(i).getSpces().get(j).getSpces().get(k).getSpceName()))) {
                                                        dataSourcessAdd.add(commmoList.getData().getSpces().get(i).getSpces().get(j).getSpces().get(k).getSpceName());
                                                        dataSourcessss.add(commmoList.getData().getSpces().get(i).getSpces().get(j).getSpces().get(k).getSpceName());
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // Level-two and level-three names are cleared and confirm is
                                // disabled until a full choice is made again.
                                selectedSpec2="";
                                selectedSpec3="";
                                tv_yes.setText("已选  “"+selectedSpec1+"”");//请选择
                                mMobileTagAdapter2.clearAndAddAll(dataSourcessAdd);
                                dataSourcessAdd.clear();
                                tv_commm_ok.setEnabled(false);
                                tv_commm_ok.setTextColor(getResources().getColor(R.color.text43));
                                tv_commm_ok.setBackgroundResource(R.color.textccc);
                            }

                     }

                }
            });

            standard_flow_layout2.setOnTagSelectListener(new OnTagSelectListener() {
                @Override
                public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                    // Level three requires both upper levels; each missing one resets the row
                    // shown and toasts the name of the attribute to pick first.
                    if("".equals(selectedSpec1)){
                        mMobileTagAdapter1.clearAndAddAll(dataSources);
                        Toast.makeText(GoodsCommodityActivity.this,"请先选择"+commmoList.getAttr().get(0),Toast.LENGTH_SHORT).show();

                    }else if ("".equals(selectedSpec2)){
                        mMobileTagAdapter2.clearAndAddAll(dataSourcess);
                        Toast.makeText(GoodsCommodityActivity.this,"请先选择"+commmoList.getAttr().get(1),Toast.LENGTH_SHORT).show();
                    }else {
                        if(selectedList.size()!=0&&selectedList!=null){
                            // The index maps through dataSourcessss, the level-three names for the
                            // chosen pair.
                            selectedSpec3 =dataSourcessss.get(selectedList.get(0));
                            tv_yes.setText("已选  “"+selectedSpec1+"”  “"+selectedSpec2+"”  “"+selectedSpec3+"”");//请选择
                            tv_commm_ok.setTextColor(getResources().getColor(R.color.white));
                            tv_commm_ok.setBackgroundResource(R.color.cheng);
                            tv_commm_ok.setEnabled(true);
                            // Walks the tree to the picked triple and takes the three spec ids
                            // together with the leaf's price, stock and moneys.
                            if(!"".equals(selectedSpec1)&&!"".equals(selectedSpec2)&&!"".equals(selectedSpec3)){
                                for(int i=0;i<commmoList.getData().getSpces().size();i++){//第一个属性
                                    if(selectedSpec1.equals(commmoList.getData().getSpces().get(i).getSpceName())){
                                        spce1=commmoList.getData().getSpces().get(i).getSpceVal();//第一个属性的id
                                        for(int j=0;j<commmoList.getData().getSpces().get(i).getSpces().size();j++){//第二个属性组成
                                            if(selectedSpec2.equals(commmoList.getData().getSpces().get(i).getSpces().get(j).getSpceName())){
                                                spce2=commmoList.getData().getSpces().get(i).getSpces().get(j).getSpceVal();//第二个属性的id
                                                for (int k = 0; k < commmoList.getData().getSpces().get(i).getSpces().get(j).getSpces().size(); k++) {//第3个属性组成

                                                    if(selectedSpec3.equals(commmoList.getData().getSpces().get(i).getSpces().get(j).getSpces().get(k).getSpceName())){
                                                        moneys=commmoList.getData().getSpces().get(i).getSpces().get(j).getSpces().get(k).getMoney()>commmoList.getData().getSpces().get(i).getSpces().get(j).getSpces().get(k).getFee()?commmoList.getData().getSpces().get(i).getSpces().get(j).getSpces().get(k).getMoney():commmoList.getData().getSpces().get(i).getSpces().get(j).getSpces().get(k).getMoney()+commmoList.getData().getSpces().get(i).getSpces().get(j).getSpces().get(k).getExpress();
                                                        tv_commo_money.setText("￥"+new  SendAlbumActivity().getPrice(commmoList.getData().getSpces().get(i).getSpces().get(j).getSpces().get(k).getMoney()));
                                                        tv_commo_repertory.setText("库存"+commmoList.getData().getSpces().get(i).getSpces().get(j).getSpces().get(k).getNum()+"件");//库存
                                                        spce3=commmoList.getData().getSpces().get(i).getSpces().get(j).getSpces().get(k).getSpceVal();//第3个属性的id
                                                    }
                                                }
                                            }

                                        }
                                    }
                                }


                            }

                        }else{
                            // Deselecting level three clears only that name and disables confirm.
                            selectedSpec3 ="";
                             tv_yes.setText("已选“"+selectedSpec1+"”  “"+selectedSpec2+"”");//请选择
                            tv_commm_ok.setEnabled(false);
                            tv_commm_ok.setTextColor(getResources().getColor(R.color.text43));
                            tv_commm_ok.setBackgroundResource(R.color.textccc);
                        }
                    }

                }
            });




        }
        // Confirm checks login first, then stock, then posts addcart with the product id, spec ids
        // and quantity.
        tv_commm_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹窗确定接口
                if("".equals(token)){
                    Intent   intent=new Intent(GoodsCommodityActivity.this,LoginActivity.class);
                    startActivity(intent);
                }else if("0".equals(tv_commo_repertory.getText().toString().substring(2,tv_commo_repertory.getText().toString().length()-1))){
                    ToastUtil.showTextToast(context,"暂无库存");
                }else{
                    OkHttpUtils.post("https://m.shopserver.example/store/addcart.html")
                            .params("token",token)
                            .params("id",getIntent().getStringExtra("id"))
                            .params("spce1",spce1)
                            .params("num",num_add_goods.getNumber()+"")
                            .params("spce2",spce2)
                            .params("spce3",spce3)
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    try {
                                        JSONObject json = new JSONObject(s);
                                        String data =json.getString("msg");
                                        int result = json.getInt("result");
                                        // The popup closes on every parsed response, whether the
                                        // result is 1 or not.
                                        popupWindowComm.dismiss();
                                        if(result==1){
                                            // Saving the cart id and isStandard lets later buy-now
                                            // taps skip the picker.
                                            goodsId=json.getString("id");
                                            isStandard = true;
                                            // When opened from buy-now the payment screen starts
                                            // at once for result, with putxx fixed at 1 rather
                                            // than the product's line value used by the direct buy
                                            // path.
                                            if(isClick){
                                                isStandard = true;
                                                Intent intent = new Intent(GoodsCommodityActivity.this,PaymentSlipActivity.class);
                                                intent.putExtra("putxx",1);
                                                intent.putExtra("types","goods");
                                                intent.putExtra("goodsId",goodsId);
                                                intent.putExtra("commonMoney",moneys);
                                                startActivityForResult(intent,1);
                                            }else{
                                                Toast.makeText(GoodsCommodityActivity.this,data,Toast.LENGTH_SHORT).show();
                                            }
                                        }else{
                                            Toast.makeText(GoodsCommodityActivity.this,data,Toast.LENGTH_SHORT).show();
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                @Override
                                public void onError(Call call, okhttp3.Response response, Exception e) {
                                    super.onError(call, response, e);
                                    Toast.makeText(GoodsCommodityActivity.this,R.string.Network_error,Toast.LENGTH_SHORT).show();
                                }
                            });
                }


            }
        });



    }
    /**
     * Opens the dialler with the number filled in through ACTION_DIAL; the user still confirms the
     * call there.
     */
    public void CallPhone(String  tel) {
        Intent intent = new Intent();
        // 封装一个拨打电话的intent
        intent.setAction(Intent.ACTION_DIAL); // 设置动作
        Uri data = Uri.parse("tel:" + tel); // 设置数据
        intent.setData(data);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CALL_PHONE:
                // An empty result array, as when the request is interrupted, counts as refused. On
                // grant, the number saved in tel before the request is dialled.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    CallPhone(tel);
                } else {
                    // 授权失败，提示并停止拨打电话
                    Toast.makeText(this, R.string.shouquan_error, Toast.LENGTH_LONG)
                            .show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 管理popupWindow背景色透明度
     * 1 完全不透明，0 完全透明
     */
    public   void backgroundAlpha(float bgAlpha)
    {
        // Changes the alpha of the whole activity window, so 0.5 lets what lies behind show
        // through while a popup is open; every popup here sets it back to 1 on dismiss.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }


    /**
     * 给banner  xbanner添加数据
     */
    private void addDigitalToXBanner() {
        // With no images a single empty picture is added so the banner still has one page, showing
        // the loading drawable and no page dots.
        if (rollPictures.size()==0){
            rollPictures.add(new Rollpicture());
            xBanner.setmAutoPlayAble(true);
            xBanner.startAutoPlay();
            xBanner.setData(rollPictures);
            xBanner.setPointsIsVisible(false);
            xBanner.setmAdapter(new XBanner.XBannerAdapter() {
                @Override
                public void loadBanner(XBanner banner, View view, int position) {
                    Glide.with(GoodsCommodityActivity.this).load(R.drawable.loading).placeholder(R.drawable.loading).error(R.drawable.loading).into((ImageView)view);
                }
            });
        }else{
            // With images, each page loads its path under the uploads directory by position, and
            // dots show the current page.
            xBanner.setmAutoPlayAble(true);
            xBanner.startAutoPlay();
            xBanner.setData(rollPictures);
            xBanner.setPointsIsVisible(true);
            xBanner.setmAdapter(new XBanner.XBannerAdapter() {
                @Override
                public void loadBanner(XBanner banner, View view, int position) {
                    Glide.with(GoodsCommodityActivity.this).load("http://www.shopserver.example/uploads/"+rollPictures.get(position).getImg()).placeholder(R.drawable.loading).error(R.drawable.loading).into((ImageView)view);
                }
            });
        }

    }

   ////评论
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        /**
         * Row 0 is the header when one is set; all other rows are comments.
         */
        public static final int TYPE_HEADER = 0;  //说明是带有Header的
        public static final int TYPE_NORMAL = 1;  //说明是不带有header和footer的
        public ArrayList<SroreTalkBean.DataBean> datas = null;
        /**
         * Inserts a placeholder at index 0 of the passed list itself, so datas and the caller's
         * list are the same object and data positions match adapter positions. If no header is
         * set, the placeholder is bound as a normal row, and its ping of 1 keeps Float.parseFloat
         * from failing.
         */
        public  MyAdapter(ArrayList<SroreTalkBean.DataBean> datas){
            // 第0项为头布局占位
            SroreTalkBean.DataBean  dataBean =new SroreTalkBean.DataBean();
            dataBean.setPing("1");
            datas.add(0,dataBean);
            this.datas = datas;
        }
        private View mHeaderView;
        /**
         * Row 0 already exists as the placeholder; after this call getItemViewType reports it as
         * the header.
         */
        public void setHeaderView(View headerView) {
            mHeaderView = headerView;
            notifyItemInserted(0);
        }
        /**
         * Appends to the end, after the placeholder and earlier pages, so existing positions keep
         * pointing at the same comments.
         */
        public void addAllItem(List<SroreTalkBean.DataBean> items, boolean isNotify) {
            datas.addAll(items);
            if (isNotify) {
                notifyDataSetChanged();
            }
        }

        @Override
        public int getItemViewType(int position) {
            if(mHeaderView == null) return TYPE_NORMAL;
            if(position == 0) return TYPE_HEADER;
            return TYPE_NORMAL;
        }


        /**
         * 处理一下有Header的情况的position
         */
        public int getRealPosition(RecyclerView.ViewHolder holder) {
            // No offset is subtracted in either case because the placeholder already fills index
            // 0, so the layout position indexes datas directly.
            int position = holder.getLayoutPosition();
            if(mHeaderView == null) {
                return position;
            } else {
                return position;
            }
        }
        class ViewHolder extends RecyclerView.ViewHolder {
            public TextView talk_username, tv_talk_data, talk_person_explain, tv_talk_ping,tv_use,tv_useless;
            CircleImageViewgit iv_talk_tx;
            RatingBar rb_talk_pholv;
            GridView talk_head_gridview;
            /**
             * For the header holder these lookups run against the header layout; any view not
             * found there stays null, which does not matter because header rows return before
             * binding.
             */
            public ViewHolder(View view) {
                super(view);
                talk_username = (TextView) view.findViewById(R.id.talk_username);//用户昵称
                tv_talk_data = (TextView) view.findViewById(R.id.tv_talk_data);//评论时间点
                talk_person_explain = (TextView) view.findViewById(R.id.talk_person_explain);//评论内容
                tv_talk_ping = (TextView) view.findViewById(R.id.tv_talk_ping);//评分
                tv_use = (TextView) view.findViewById(R.id.tv_use);//有用
                tv_useless = (TextView) view.findViewById(R.id.tv_useless);//无用
                iv_talk_tx = (CircleImageViewgit) view.findViewById(R.id.iv_talk_tx);//评论头像
                rb_talk_pholv = (RatingBar) view.findViewById(R.id.rb_talk_pholv);//星星条
                talk_head_gridview = (GridView) view.findViewById(R.id.talk_head_gridview);//评论图片
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            ViewHolder holder = null;
                // The header holder wraps the one header view, so at most one header row is shown.
                if (mHeaderView != null && viewType == TYPE_HEADER) {
                    holder = new ViewHolder(mHeaderView);
                }else {
                    // Inflated with a null parent, so the list does not apply the root's layout
                    // attributes from the item layout.
                    View view = LayoutInflater.from(GoodsCommodityActivity.this).inflate(R.layout.strore_talk_item, null);
                    holder = new ViewHolder(view);
                }
            return holder;
        }
        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
            int n = getItemViewType(position);
            // Header rows have nothing to bind; their content is set by the goods request.
            if (n == TYPE_HEADER) {
                return;
            } else {
                viewHolder.talk_username.setText(datas.get(position).getNick());//用户昵称
                viewHolder.tv_talk_data.setText(datas.get(position).getDate());//评论时间点
                viewHolder.talk_person_explain.setText(datas.get(position).getInfo());//评论内容
                viewHolder.tv_talk_ping.setText(datas.get(position).getPing());//评分
                // ping is parsed as a float for the star bar, so a comment whose ping is not
                // numeric throws here.
                viewHolder.rb_talk_pholv.setStar(Float.parseFloat(datas.get(position).getPing()));
                viewHolder.tv_use.setText("有用"+datas.get(position).getYou()+"");
                viewHolder.tv_useless.setText("无用"+datas.get(position).getWu()+"");
                // isClick 1 marks a useful vote and 2 a useless vote; the voted count is shown one
                // higher. Example: you 4 with isClick 1 shows useful 5 highlighted and useless
                // greyed.
                if("1".equals(datas.get(position).getIsClick())){
                    viewHolder.tv_use.setBackgroundResource(R.drawable.btn_talk_item);
                    viewHolder.tv_use.setTextColor(getResources().getColor(R.color.cheng));
                    viewHolder.tv_use.setText("有用"+(datas.get(position).getYou()+1)+"");

                    viewHolder.tv_useless.setBackgroundResource(R.drawable.btn_talk_item_not);
                    viewHolder.tv_useless.setTextColor(getResources().getColor(R.color.textbf));
                }else if("2".equals(datas.get(position).getIsClick())){
                    viewHolder.tv_useless.setText("无用"+(datas.get(position).getWu()+1)+"");
                    viewHolder.tv_useless.setBackgroundResource(R.drawable.btn_talk_item);
                    viewHolder.tv_useless.setTextColor(getResources().getColor(R.color.cheng));
                    viewHolder.tv_use.setBackgroundResource(R.drawable.btn_talk_item_not);
                    viewHolder.tv_use.setTextColor(getResources().getColor(R.color.textbf));
                }else{
                    viewHolder.tv_useless.setBackgroundResource(R.drawable.btn_talk_item_not);
                    viewHolder.tv_useless.setTextColor(getResources().getColor(R.color.textbf));
                    viewHolder.tv_use.setBackgroundResource(R.drawable.btn_talk_item_not);
                    viewHolder.tv_use.setTextColor(getResources().getColor(R.color.textbf));
                }
                Glide.with(GoodsCommodityActivity.this).load("http://www.shopserver.example/uploads/" + datas.get(position).getHead()).centerCrop().placeholder(R.drawable.loading).error(R.drawable.shangchuan_wuzp).into(viewHolder.iv_talk_tx);
                // A new grid adapter is made on every bind from the comment's image list.
                AlbumGridviewAdapter adapter = new AlbumGridviewAdapter(GoodsCommodityActivity.this,datas.get(position).getImg_200());
                viewHolder.talk_head_gridview.setAdapter(adapter);//评论图片
                viewHolder.talk_head_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int i, long id) {
                        // Passes the whole comment list and this position, which matches the index
                        // in datas because of the placeholder.
                        Intent intent=new Intent(GoodsCommodityActivity.this,ImageDetailsActivity.class);
                        intent.putExtra("image_position",i);
                        intent.putExtra("sroreList",datas);
                        intent.putExtra("Type","sroreList");
                        intent.putExtra("pos",position);
                        startActivity(intent);
                    }
                });
                    viewHolder.tv_use.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A vote is accepted only when isClick is an empty string, so a
                            // comment takes one vote. The mark is set and redrawn before the
                            // request, so the count changes at once; the callbacks only re-apply
                            // the background or show the server's message.
                            if("".equals(datas.get(position).getIsClick())){
                                datas.get(position).setIsClick("1");
                                notifyDataSetChanged();//适配器重新刷新
                                OkHttpUtils.post("https://m.shopserver.example/store/ping.html")
                                        .params("id", datas.get(position).getId() + "")
                                        .params("ping","you")
                                        .execute(new StringCallback() {
                                            @Override
                                            public void onSuccess(String s, Call call, Response response) {
                                                try {
                                                    JSONObject json = new JSONObject(s);
                                                    if (json.getInt("result") == 1) {//
                                                        viewHolder.tv_use.setBackgroundResource(R.drawable.btn_talk_item);
                                                    } else {
                                                        ToastUtil.showTextToast(context, json.getString("msg"));
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onError(Call call, okhttp3.Response response, Exception e) {
                                                super.onError(call, response, e);
                                                Toast.makeText(GoodsCommodityActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                                            }
                                        });
                            }
                        }
                    });
                viewHolder.tv_useless.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same flow as the useful vote, with isClick 2 and ping wu.
                        if("".equals(datas.get(position).getIsClick())){
                            datas.get(position).setIsClick("2");
                            notifyDataSetChanged();//适配器重新刷新
                            OkHttpUtils.post("https://m.shopserver.example/store/ping.html")
                                    .params("id", datas.get(position).getId() + "")
                                    .params("ping","wu")
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onSuccess(String s, Call call, Response response) {
                                            try {
                                                JSONObject json = new JSONObject(s);
                                                if (json.getInt("result") == 1) {//
                                                    viewHolder.tv_useless.setBackgroundResource(R.drawable.btn_talk_item);
                                                } else {
                                                    ToastUtil.showTextToast(context, json.getString("msg"));
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onError(Call call, okhttp3.Response response, Exception e) {
                                            super.onError(call, response, e);
                                            Toast.makeText(GoodsCommodityActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                        }
                    }
                });

            }

        }

        @Override
        public int getItemCount() {
            // Includes the placeholder at index 0, so n comments give n plus 1 rows.
            return datas.size();
        }
    }

    //商品详情数据适配器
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
        public View getView(int pos, View view, ViewGroup viewGroup) {

            // Holder reuse: a new row inflates item_goods_deile and stores its holder as the tag,
            // and a recycled row gets its holder back from the tag. The click listeners set below
            // have empty bodies.
            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_goods_deile, null);
                holder.init(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.albumGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int i, long id) {
                }
            });
            holder.albumItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });



            return view;
        }

        class ViewHolder {
            TextView UserName;
            NoScrollGridView albumGv;
            LinearLayout albumItem;
            TextView personExplain;
            CircleImageViewgit imageOne;

            public void init(View view) {
                UserName = (TextView) view.findViewById(R.id.album_username);
                personExplain = (TextView) view.findViewById(R.id.album_person_explain);
                albumGv = (NoScrollGridView) view.findViewById(R.id.album_head_gridview);
                albumItem = (LinearLayout) view.findViewById(R.id.ll_album_item);
                imageOne = (CircleImageViewgit) view.findViewById(R.id.iv_album_tx);


            }

            /**
             * Fills a row from a Found item: nickname, info, avatar cropped into a circle, and the
             * image grid.
             */
            public void bind(final Found album) {

                UserName.setText(album.getNick());//用户名称
                personExplain.setText(album.getInfo());//用户说明
                //相册封面头像
                Glide.with(context).load("http://www.shopserver.example/uploads/" + album.getHead()).asBitmap().placeholder(R.drawable.loading).error(R.drawable.shangchuan_wuzp).into(new BitmapImageViewTarget(imageOne) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        imageOne.setImageDrawable(circularBitmapDrawable);
                    }
                });
                AlbumGridviewAdapter adapter = new AlbumGridviewAdapter(context,album.getImgs());//封面图集
                albumGv.setAdapter(adapter);
            }
        }
    }
 ///选规格数据适配器
    class StandardAdapter extends RecyclerView.Adapter<StandardAdapter.ViewHolder> {
        /**
         * One row per attribute name; each row shows a single-choice tag list for its level.
         */
        GoodsCommodityBean mList;
        List<String> dataSources ;
        StandardAdapter(GoodsCommodityBean mList){
            this.mList = mList;
        }
        String selectedSpec1="",selectedSpec2="",selectedSpec3="";
        @Override
        public StandardAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.commodity_item_standard, parent, false);
            ViewHolder vh = new ViewHolder(view);
            return vh;
        }

        @Override
        public void onBindViewHolder(final StandardAdapter.ViewHolder holder, final int position) {

            // Each bind rebuilds the level lists from the whole tree with the same rules as
            // initPopupWindow, and the row takes the list for its position: 0 level one, 1 level
            // two, 2 level three.
            List<String> dataSource = new ArrayList<>();
             dataSources =new ArrayList<>();
            List<String> dataSourcess =new ArrayList<>();
            List<String> dataSourcessss =new ArrayList<>();
            List<String> dataSourcesAdds =new ArrayList<>();
            List<String> dataSourcesAdd =new ArrayList<>();
            holder.tv_arrt.setText(mList.getAttr().get(position));//标签
            for (int i = 0; i < mList.getData().getSpces().size(); i++) {
                    dataSource.add(mList.getData().getSpces().get(i).getSpceName());
                     if(mList.getData().getSpces().get(i).getSpces().size()!=0){//第二个属性
                        for (int j=0;j<mList.getData().getSpces().get(i).getSpces().size();j++){
                            if(!(dataSources.contains(mList.getData().getSpces().get(i).getSpces().get(j).getSpceName()))){
                                dataSources.add(mList.getData().getSpces().get(i).getSpces().get(j).getSpceName());
                                if(mList.getData().getSpces().get(i).getSpces().get(j).getSpces().size()!=0){
                                    for (int k=0;k<mList.getData().getSpces().get(i).getSpces().get(j).getSpces().size();k++){
                                        if(!(dataSourcess.contains(mList.getData().getSpces().get(i).getSpces().get(j).getSpces().get(k).getSpceName()))){
                                            dataSourcess.add(mList.getData().getSpces().get(i).getSpces().get(j).getSpces().get(k).getSpceName());
                                        }
                                    }
                                }
                            }
                        }
                     }

                }if(position==0){
                holder.mMobileTagAdapter.onlyAddAll(dataSource);
            }else if (position==1){
                holder.mMobileTagAdapter.onlyAddAll(dataSources);
            }else if(position==2){
                holder.mMobileTagAdapter.onlyAddAll(dataSourcess);
            }
                holder.mMobileTagAdapter.isSelectedPosition(2);
            holder.standard_flow_layout.setOnTagSelectListener(new OnTagSelectListener() {
                @Override
                public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                    // Records the picked name for this row's level, or clears it on deselect, then
                    // toasts the current picks.
                    if (selectedList != null&&selectedList.size()!=0) {
                        if(position==0){
                            selectedSpec1 = dataSource.get(selectedList.get(0));
                        }else if(position==1){
                            selectedSpec2 = dataSources.get(selectedList.get(0));
                        }else if(position==2){
                            selectedSpec3 = dataSourcess.get(selectedList.get(0));
                        }
                        Toast.makeText(GoodsCommodityActivity.this, selectedSpec1+position, Toast.LENGTH_SHORT).show();
                    }else{
                        if(position==0){
                            selectedSpec1 = "";
                        }else if(position==1){
                            selectedSpec2 = "";
                        }else if(position==2){
                            selectedSpec3 = "";
                        }
                        Toast.makeText(GoodsCommodityActivity.this, selectedSpec1+selectedSpec2+selectedSpec3+position, Toast.LENGTH_SHORT).show();

                    }
                    // For the first row, collects the level-two names under the picked level-one
                    // entry, appends their level-three names to the local list, then points the
                    // field dataSources at the new level-two list.
                    if(position==0){
                        for(int i=0;i<mList.getData().getSpces().size();i++) {
                            if (selectedSpec1.equals(mList.getData().getSpces().get(i).getSpceName())) {
                                for (int j = 0; j < mList.getData().getSpces().get(i).getSpces().size(); j++) {//第二属性组成
                                        dataSourcesAdd.add(mList.getData().getSpces().get(i).getSpces().get(j).getSpceName());
                                    for (int k = 0; k < mList.getData().getSpces().get(i).getSpces().get(j).getSpces().size(); k++) {//第三属性组成
                                        dataSourcess.add(mList.getData().getSpces().get(i).getSpces().get(j).getSpces().get(k).getSpceName());
                                    }
                                }
                            }
                        }
                        dataSources=dataSourcesAdd;
                        holder.mMobileTagAdapter.isSelectedPosition(3);
                    }else if(position==1){

                    }else if(position==2){

                    }
                }
            });
        }
        @Override
        public int getItemCount() {
            // One row per attribute name, so a product with no attributes gives an empty list.
            return mList.getAttr().size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView tv_arrt;
            FlowTagLayout standard_flow_layout;//多标签
            TagStandardAdapter mMobileTagAdapter;//多标签适配器
            public ViewHolder(View itemView) {
                super(itemView);
                tv_arrt  = (TextView) itemView.findViewById(R.id.tv_arrt);//标签
                standard_flow_layout=(FlowTagLayout)itemView.findViewById(R.id.standard_flow_layout);
                // Each holder gets its own tag adapter, so rows do not share tag state.
                mMobileTagAdapter = new TagStandardAdapter<>(GoodsCommodityActivity.this);
                standard_flow_layout.setTagCheckedMode(FlowTagLayout.FLOW_TAG_CHECKED_SINGLE);
                standard_flow_layout.setAdapter(mMobileTagAdapter);
            }
        }
    }

    /**
     * Toasts the share outcome; nothing happens when sharing starts.
     */
    private UMShareListener shareListener = new UMShareListener() {//分享回调
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Toast.makeText(GoodsCommodityActivity.this, "成功了", Toast.LENGTH_LONG).show();
        }
        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            // Shows the failure text followed by the throwable's message.
            Toast.makeText(GoodsCommodityActivity.this, "失败" + throwable.getMessage(), Toast.LENGTH_LONG).show();
        }
        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(GoodsCommodityActivity.this, "取消了", Toast.LENGTH_LONG).show();
        }
    };
}
