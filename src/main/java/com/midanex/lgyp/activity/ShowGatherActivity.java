/*
 * Shows one user's photo gallery: a header with avatar, nickname, bio and star level sits above an
 * XRecyclerView of that user's works, fetched ten at a time from the amigo endpoint with the
 * intent's ShowID and the stored token. init() builds the views, initData(1) loads page one and
 * creates RYAlbumAdapter, and onResume attaches refresh and load-more handlers that call that
 * adapter directly. Works loaded into the recycler list are stamped with their page number, and
 * comment, reply and delete actions copy that number back into the shared page field so getAddItem
 * can reload just that page and splice it into the adapter's list. Each row offers like, follow,
 * delete, share and comment actions, plus a reward popup whose DemoAdapter writes rewardMoney and
 * the isTs step into activity fields before yuE, payZF or payWX send the payment. CommentAdapter
 * renders replies as clickable HTML spans and opens reply or delete popups.
 */
package com.midanex.lgyp.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.midanex.lgyp.R;
import com.midanex.lgyp.adapter.ShowGatherAdapter;
import com.midanex.lgyp.bean.Found;
import com.midanex.lgyp.bean.ItemModel;
import com.midanex.lgyp.bean.ShowGatherBothBean;
import com.midanex.lgyp.toolkit.BitmapUtil;
import com.midanex.lgyp.toolkit.CircleImageViewgit;
import com.midanex.lgyp.toolkit.CustomProgress;
import com.midanex.lgyp.toolkit.MyListener;
import com.midanex.lgyp.toolkit.NoScrollGridView;
import com.midanex.lgyp.toolkit.PullToRefreshLayout;
import com.midanex.lgyp.util.RatingBar;
import com.midanex.lgyp.util.SharedPreferencesUtils;
import com.midanex.lgyp.util.ToastUtil;
import com.midanex.lgyp.util.UiUtils;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that also hosts the inner adapters, which read and write its fields directly (page,
 * list, token, nick, head, uid, rewardMoney, isTs, homeId, tv_give_a_reward), so changing what one
 * of these fields means here also changes the row, comment and reward code further down.
 */
public class ShowGatherActivity extends Activity implements View.OnClickListener {
    private String TName;
    private ListView showListview;
    private ShowGatherAdapter showadapter;
    private XRecyclerView xre_gather;
    private Button callPerson;
    private RelativeLayout showBack;
    private CircleImageViewgit showPersonHead;
    private TextView personName, tv_album_title;
    private TextView personExplain, report;
    private View showHead;
    /**
     * Most recent page of works parsed by initData, getAddItem or a refresh;
     * RYAlbumAdapter.setDatas and update keep this very list object as their backing list, so
     * later addItems calls grow it in place.
     */
    private List<ShowGatherBothBean.DataBean> list;
    /**
     * Gallery owner's bean, parsed from the user object in initData; the star level, the share
     * thumbnail and the comment screen extras read it, so those actions expect initData to have
     * succeeded first.
     */
    ShowGatherBothBean.UserBean uert;
    /**
     * Holds the latest load-more page before it is appended to the adapter (XRecyclerView path) or
     * to list (PullToRefreshLayout path).
     */
    private List<ShowGatherBothBean.DataBean> showList;
    private PullToRefreshLayout pullToRefreshLayout;
    private StringRequest stringRequest;
    /**
     * Number shown in the call dialog and dialed by CallPhone; initData fills it from the user
     * object's user field.
     */
    private String tel;
    /**
     * Gallery id from the ShowID extra; sent as id on every list request, and also used as the
     * follow target and as the report id.
     */
    private int id;
    private Button call;
    private TextView showFee;
    /**
     * Avatar file name from the user object; it is appended to the uploads base URL for the header
     * image and for the avatar in every row.
     */
    private String head;
    private String nick;
    private Gson gson;
    /**
     * Starts as the uids extra and is overwritten by the uid field of each getAddItem response;
     * CommentAdapter compares it with a reply's author id to decide whether the reply is the
     * viewer's own.
     */
    private int uid;
    /**
     * Login token from SharedPreferences; an empty or null value counts as logged out, and the row
     * actions then open LoginActivity instead of posting.
     */
    private String token;
    /**
     * Fee read from the user object; the call dialog's pay button passes it through
     * SendAlbumActivity.getPrice to PayActivity.
     */
    private int fee;
    private TextView tv_photo;
    /**
     * iId is the user object's id, sent as PicId to PayActivity; homeId is the work id stored when
     * a reward popup opens, and yuE, payZF and payWX send it.
     */
    private int iId, homeId;
    private RequestQueue requestQueue;
    /**
     * Page number shared by every list request: load-more bumps it before sending and steps it
     * back on failure, and comment actions overwrite it with a work's stamped page so that
     * getAddItem reloads that page.
     */
    private int page = 1;
    /**
     * Page size sent with each list request; every path here sets it to 10 (initData computes 1 *
     * 10), and the ten-item test for the last page depends on that value.
     */
    private int limit;
    private int myId;
    private int money;
    /**
     * Spinner shown by initData and dismissed by its callbacks; the PullToRefreshLayout error
     * handlers dismiss it as well.
     */
    private CustomProgress progressDialog;
    /**
     * 打赏金额
     */
    private double rewardMoney = 0;
    /**
     * 判断钱是否可以点击
     */
    private int isTs = 1;
    /**
     * Confirm button and amount label of the reward popup opened last. DemoAdapter's holders
     * enable or disable this button as the amount changes, in step with isTs: 1 means no amount, 2
     * means an amount is chosen, and 3 means the amount is shown and the next press pays.
     */
    private TextView tv_give_a_reward, tv_select_money;
    private List<String> lists = new ArrayList<>();
    private RotateAnimation refreshingAnimation;
    private ImageView refreshing_icon;
    private RatingBar rb_rank;
    /**
     * 支付的方式
     */
    String pau = "APP";

    /**
     * Request code for the comment and reply screens; onActivityResult reloads the current page
     * when they return with HOMECOMMENT_ALBUM (200).
     */
    private static final int CINUTE_ALBUM = 205;
    /**
     * Reply/delete popup for the viewer's own comment; a new one is built on each such tap and
     * kept here so that its button handlers can dismiss it.
     */
    private PopupWindow mMorePopupWindow;
    //弹出点赞和评论的布局宽和高
    private int mShowMorePopupWindowWidth;
    private int mShowMorePopupWindowHeight;
    /**
     * 图集评论成功的返回码
     */
    private static final int HOMECOMMENT_ALBUM = 200;
    /**
     * 判断是不是真的加载到了最后一页
     */
    private boolean isTrue = false;
    /**
     * Footer text that reports loading or all-loaded; init assigns it twice, and the footer's view
     * is the one kept.
     */
    private TextView tiew_connect;
    private TextView tv_album_works;

    //分享模块
    private ProgressDialog dialog;
    /**
     * Share payload; each share button rebuilds it before ShareAction sends it.
     */
    private UMWeb web;
    /**
     * Receives results from the share SDK and reports success, failure (with the exception
     * message) or cancel as long toasts; onStart does nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(ShowGatherActivity.this, "成功了", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(ShowGatherActivity.this, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(ShowGatherActivity.this, "取消了", Toast.LENGTH_LONG).show();
        }
    };
    /**
     * Created by initData(1) on the first successful response; the refresh, load-more and
     * getAddItem callbacks call it directly, so they expect that first load to have succeeded.
     */
    private RYAlbumAdapter albumAdapter;
    /**
     * 拨打电话权限的请求码
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    /**
     * 支付页面的请求码
     */
    private static final int REQUEST_CODE_YUPAI = 0x1;

    /**
     * Refreshes the current page through getAddItem when a comment screen reports success. Two
     * request/result pairs are accepted: CINUTE_ALBUM with HOMECOMMENT_ALBUM, and
     * HOMECOMMENT_ALBUM with CinuteCommentActivity.CINUT_LIST. Any other pair, including login's
     * code 0, leaves the list untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CINUTE_ALBUM && HOMECOMMENT_ALBUM == resultCode) {
//            如果返回成功的话就刷新列表
            getAddItem();
        }
        if ((requestCode == HOMECOMMENT_ALBUM && CinuteCommentActivity.CINUT_LIST == resultCode)) {
//            如果是返回成功的话就刷新列表
            getAddItem();
        }
    }

    /**
     * Reads the token, registers the WeChat API, reads the owner id and gallery id from the
     * intent, builds the views and starts the first load. init must run before initData because
     * the response handler writes into the header views and the footer that init creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aciticity_album_gather);
//      获取token
        token = (String) SharedPreferencesUtils.getParam(this, "token", "");
        requestQueue = Volley.newRequestQueue(this);
        gson = new Gson();
        //初始化微信API
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
//        上一页面传过来的用户id
        uid = getIntent().getIntExtra("uids", 0);
        init();
        // ShowID is read from the extras Bundle, where a missing key gives 0; the value becomes
        // the id parameter of every list request.
        id = getIntent().getExtras().getInt("ShowID");
        dialog = new ProgressDialog(this);
        // tp 1 tells initData to create RYAlbumAdapter and attach it to the list.
        initData(1);
    }

    //    网络请求
//    初始化数据，和上啦加载请求数据
    private void initData(int tp) {
        for (int i = 0; i < 3; i++) {
            lists.add(i + "");
        }
        // Shows the loading spinner until the response arrives; both the success and the error
        // callback dismiss it.
        progressDialog = CustomProgress.show(this, "加载中。。。", false, null);
        // initData restarts at page 1 every time, so limit = page * 10 evaluates to 10, the same
        // size the other loaders set.
        page = 1;
        limit = page * 10;
        // Posts id, page, limit and token to the gallery endpoint; the response carries result,
        // the owner's user object and the data array of works.
        OkHttpUtils.post("https://m.pictures-app.example/pho/amigo.html")
                .params("id", id + "")
                .params("page", page)
                .params("limit", limit)
                .params("token", token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            // Dismissed before parsing so that the spinner also closes when the
                            // JSON below throws.
                            progressDialog.dismiss();
                            JSONObject json = new JSONObject(s);
                            int result = json.getInt("result");
                            // result 1 is the success branch; result 0 shows a toast, and any
                            // other value does nothing.
                            if (result == 1) {
                                String user = json.getString("user");
                                // The same user JSON text is parsed twice: Gson fills uert for its
                                // typed getters, and a JSONObject supplies the individual header
                                // fields below.
                                uert = gson.fromJson(user, new TypeToken<ShowGatherBothBean.UserBean>() {
                                }.getType());
                                JSONObject jsonObject = new JSONObject(user);
                                head = jsonObject.getString("head");
//                        加载用户头像
                                final Handler handler = new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        Bitmap bitmap = (Bitmap) msg.obj;
                                        showPersonHead.setImageBitmap(bitmap);
                                        super.handleMessage(msg);
                                    }
                                };
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Bitmap bitmap = BitmapUtil.getBitmap("http://www.pictures-app.example/uploads/" + head);
                                        Message msg = new Message();
                                        msg.obj = bitmap;
                                        handler.sendMessage(msg);
                                    }
                                }).start();
                                //        昵称
                                nick = jsonObject.getString("nick");
                                tv_album_works.setText(nick);
                                personName.setText(nick);
                                //    个性名片
                                String info = jsonObject.getString("info");
                                personExplain.setText(info);
                                // The phone number comes from the user field of the user object;
                                // fee and id feed the call dialog's pay button.
                                tel = jsonObject.getString("user");
                                fee = jsonObject.getInt("fee");
                                iId = jsonObject.getInt("id");
//                                图片展示部分
                                String data = json.getString("data");
                                Log.e("00000000000000",data);

                                rb_rank.setStar(uert.getLv());
                                rb_rank.setClickable(false);
                                list = gson.fromJson(data, new TypeToken<List<ShowGatherBothBean.DataBean>>() {
                                }.getType());
                                // Stamps each work and each of its replies with the page that
                                // fetched it; the comment button and the reply and delete handlers
                                // later copy this value back into page so that getAddItem reloads
                                // the right page.
                                for (int i = 0; i < list.size(); i++) {
                                    list.get(i).setPage(page);
                                    for (int j = 0; j < list.get(i).getReply().size(); j++) {
                                        list.get(i).getReply().get(j).setPage(page);
                                    }
                                }
                                // tp 1 builds a fresh RYAlbumAdapter and attaches it; any other tp
                                // swaps the data into the existing adapter, which must already
                                // exist.
                                if (tp == 1) {
                                    albumAdapter = new RYAlbumAdapter(ShowGatherActivity.this);
                                    xre_gather.setAdapter(albumAdapter);
                                    albumAdapter.setDatas(list);
                                } else {
                                    albumAdapter.setDatas(list);
                                }
                                isTrue = false;
                                // A page with any count other than 10 is taken as the last one.
                                // For 7 works, isTrue becomes true, the adapter is flagged
                                // all-loaded, the footer shows the all-loaded text and its spinner
                                // is hidden. Exactly 10 works leaves load-more open for the next
                                // page.
                                if (list.size() != 10) {
                                    isTrue = true;
                                    albumAdapter.setAllLoaded(true);
                                    tiew_connect.setText("已加载全部");
                                    refreshing_icon.setVisibility(View.GONE);
//                                    一直设置true，用这条数据
                                    xre_gather.setLoadingMoreEnabled(true);
                                }
                            } else if (result == 0) {
                                ToastUtil.showTextToast(ShowGatherActivity.this, "");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // On a network failure the spinner closes and the network error string is
                    // shown; in this case albumAdapter is not created.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        progressDialog.dismiss();
                        Toast.makeText(ShowGatherActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Looks up the screen's views and builds the gallery header and footer. It sends no requests,
     * but initData's handler relies on the header views and footer fields assigned here.
     */
    private void init() {
        list = new ArrayList<>();
        showList = new ArrayList<>();
        tv_album_works = (TextView) findViewById(R.id.tv_album_works);
        tv_album_title = (TextView) findViewById(R.id.tv_album_title);
        tv_album_works.setOnClickListener(this);
//        下拉刷新的listview
        showListview = (ListView) findViewById(R.id.content_view);
//将评论列表设置为下拉刷新
        xre_gather = (XRecyclerView) findViewById(R.id.xre_gather);
        // A vertical linear layout stacks one work per row; the refresh and load-more styles come
        // from XRecyclerView's ProgressStyle set.
        LinearLayoutManager mLayoutManager3 = new LinearLayoutManager(this);
        mLayoutManager3.setOrientation(LinearLayoutManager.VERTICAL);
        xre_gather.setLayoutManager(mLayoutManager3);
        //设置默认刷新样式
        xre_gather.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        //设置上拉加载更多动画
        xre_gather.setLoadingMoreProgressStyle(ProgressStyle.BallRotate);
        // Rotation used by the footer spinner; onLoadMore restarts it when another page is
        // requested.
        refreshingAnimation = (RotateAnimation) AnimationUtils.loadAnimation(this,
                R.anim.rotating);
        //        设置返回的点击事件
        showBack = (RelativeLayout) findViewById(R.id.show_back);
        showBack.setOnClickListener(this);
        // Pull-to-refresh container whose handlers are attached in onResume; its loaders fill list
        // and notify showadapter, and they are separate from the XRecyclerView adapter.
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        //图集聚合的头部
        showHead = View.inflate(this, R.layout.head_album, null);
        showPersonHead = (CircleImageViewgit) showHead.findViewById(R.id.iv_showhead);
        personName = (TextView) showHead.findViewById(R.id.tv_personname);
        personExplain = (TextView) showHead.findViewById(R.id.tv_personexplain);
        TextView at_present = (TextView) showHead.findViewById(R.id.at_present);
        tiew_connect = (TextView) showHead.findViewById(R.id.tiew_connect);//头部中的这个控件暂时没有用到

        // Custom footer with a status text and a spinning icon, installed as the XRecyclerView
        // footer.
        View recyclefoot = LayoutInflater.from(this).inflate(R.layout.recycle_footview, null);
        xre_gather.setFootView(recyclefoot);
        // This overwrites the header lookup above, so the loading and all-loaded messages appear
        // in the list footer.
        tiew_connect = (TextView) recyclefoot.findViewById(R.id.tiew_connect);
        refreshing_icon = (ImageView) recyclefoot.findViewById(R.id.refreshing_icon);
        refreshing_icon.startAnimation(refreshingAnimation);
        //        设置高
        LinearLayout relative_layout = (LinearLayout) showHead.findViewById(R.id.relative_layout);
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) relative_layout.getLayoutParams(); //取控件当前的布局参数
        // LayoutParams.height is in pixels, so the header block's physical height differs with
        // screen density.
        linearParams.height = 430;// 控件的高强制设成430
        relative_layout.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
        call = (Button) showHead.findViewById(R.id.btn_callperson);
        call.setOnClickListener(this);
        // The call button and the report link are hidden; when shown, their clicks route through
        // onClick to onCall and ReportActivity.
        call.setVisibility(View.GONE);
        showFee = (TextView) showHead.findViewById(R.id.tv_show_fee);
        report = (TextView) showHead.findViewById(R.id.tv_report);
        tv_photo = (TextView) showHead.findViewById(R.id.tv_photo);
        tv_photo.setText("作品集");
        report.setVisibility(View.GONE);
        report.setOnClickListener(this);
        //        等级评定
        rb_rank = (RatingBar) showHead.findViewById(R.id.rb_rank);
        rb_rank.setVisibility(View.VISIBLE);
        at_present.setVisibility(View.VISIBLE);
        // The header is attached through XRecyclerView rather than RYAlbumAdapter.setHeaderView,
        // so the adapter's mHeaderView stays null and getItemViewType reports every row as
        // TYPE_NORMAL.
        xre_gather.addHeaderView(showHead);

        //      设置评论内容的监听
        showListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }


    /**
     * 加载列表的方法
     */
    private void getAddItem() {
        // Requests the current page again, with page and limit as last set, and merges it into the
        // adapter. Page 1 replaces the whole list; a later page goes through addItem, which cuts
        // the list back to the end of the previous page before appending. Callers set page to a
        // work's stamped page first, and a failure only shows a toast.
        OkHttpUtils.post("https://m.pictures-app.example/pho/amigo.html")
                .params("id", id + "")
                .params("page", page)
                .params("limit", limit)
                .params("token", token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject json = new JSONObject(s);
                            int result = json.getInt("result");
                            // uid is read before result is checked; a response without uid throws
                            // JSONException, the catch below swallows it, and nothing is updated.
                            uid = json.getInt("uid");
                            if (result == 1) {
//                        图片展示部分
                                String data = json.getString("data");
                                list = gson.fromJson(data, new TypeToken<List<ShowGatherBothBean.DataBean>>() {
                                }.getType());
                                for (int i = 0; i < list.size(); i++) {
                                    list.get(i).setPage(page);
                                    for (int j = 0; j < list.get(i).getReply().size(); j++) {
                                        list.get(i).getReply().get(j).setPage(page);
                                    }
                                }
                                // Example: with 30 works shown and page 2, addItem removes 30 - 20
                                // + 10 = 20 rows, which leaves page 1, and then appends the
                                // refreshed page 2.
                                if (page != 1) {
                                    albumAdapter.addItem(list);
                                } else {
                                    albumAdapter.setDatas(list);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showTextToast(ShowGatherActivity.this, "网络错误");
                    }
                });
    }

    /**
     * The back area and the owner-name text both finish the activity; the call button opens the
     * call dialog, and the report link opens ReportActivity with this gallery's id as ReportID.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.show_back:
                finish();
                break;
            case R.id.tv_album_works:
                finish();
                break;
            case R.id.btn_callperson:
                onCall();
                break;
            case R.id.tv_report:
                Intent intent = new Intent(ShowGatherActivity.this, ReportActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("ReportID", id);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    /**
     * Attaches refresh and load-more handlers to both list widgets each time the activity resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
//        xre_gather的刷新，上啦，下拉
        xre_gather.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A pull-down refresh resets to page 1 with limit 10 and replaces the adapter's
                // list; the load-more state and footer spinner are reset before the last-page test
                // runs again.
                page = 1;
                limit = 10;
                OkHttpUtils.post("https://m.pictures-app.example/pho/amigo.html")
                        .params("id", id + "")
                        .params("page", page)
                        .params("limit", limit)
                        .params("token", token)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                try {
                                    JSONObject json = new JSONObject(s);
                                    int result = json.getInt("result");
                                    if (result == 1) {
//                        图片展示部分
                                        String data = json.getString("data");
                                        list = gson.fromJson(data, new TypeToken<List<ShowGatherBothBean.DataBean>>() {
                                        }.getType());
                                        for (int i = 0; i < list.size(); i++) {
                                            list.get(i).setPage(page);
                                            for (int j = 0; j < list.get(i).getReply().size(); j++) {
                                                list.get(i).getReply().get(j).setPage(page);
                                            }
                                        }
                                        refreshing_icon.setVisibility(View.VISIBLE);
                                        xre_gather.setLoadingMoreEnabled(true);
                                        xre_gather.refreshComplete();
                                        // update swaps in the fresh page and setAllLoaded(false)
                                        // reopens loading; the test below closes it again when any
                                        // count other than 10 comes back.
                                        albumAdapter.update(list);
                                        albumAdapter.setAllLoaded(false);
                                        isTrue = false;
                                        if (list.size() != 10) {
                                            isTrue = true;
                                            albumAdapter.setAllLoaded(true);
                                            tiew_connect.setText("已加载全部");
                                            refreshing_icon.setVisibility(View.GONE);
                                            xre_gather.setLoadingMoreEnabled(true);
                                        }
                                    } else {
                                        Toast.makeText(ShowGatherActivity.this, "加载数据出错啦", Toast.LENGTH_SHORT).show();
                                        xre_gather.refreshComplete();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                xre_gather.refreshComplete();
                                Toast.makeText(ShowGatherActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                            }
                        });
            }

            // Requests the next page. page is bumped before sending and stepped back on a non-1
            // result or a network error, so a failed attempt at page 4 leaves page at 3 and the
            // next pull asks for 4 again.
            @Override
            public void onLoadMore() {
                page += 1;
                limit = 10;
                // isTrue only chooses the footer text; the request is still sent after the last
                // page has been reached.
                if (!isTrue) {
                    tiew_connect.setText("正在加载中。。。");
                    refreshing_icon.setVisibility(View.VISIBLE);
                    refreshing_icon.startAnimation(refreshingAnimation);
                } else {
                    tiew_connect.setText("已加载全部");
                    refreshing_icon.setVisibility(View.GONE);
                }
                OkHttpUtils.post("https://m.pictures-app.example/pho/amigo.html")
                        .params("id", id + "")
                        .params("page", page)
                        .params("limit", limit)
                        .params("token", token)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                try {
                                    JSONObject json = new JSONObject(s);
                                    int result = json.getInt("result");
                                    if (result == 1) {
//                        图片展示部分
                                        String data = json.getString("data");
                                        // The new page goes into showList, is stamped with its
                                        // page number, and is appended to the adapter's list by
                                        // addItems.
                                        showList = gson.fromJson(data, new TypeToken<List<ShowGatherBothBean.DataBean>>() {
                                        }.getType());
                                        for (int i = 0; i < showList.size(); i++) {
                                            showList.get(i).setPage(page);
                                            for (int j = 0; j < showList.get(i).getReply().size(); j++) {
                                                showList.get(i).getReply().get(j).setPage(page);
                                            }
                                        }
//                                        加载时
                                        albumAdapter.addItems(showList);

                                        // Exactly 10 works means more may follow, so loading is
                                        // completed and reopened; any other count marks the end
                                        // the same way initData does.
                                        if (showList.size() == 10) {
                                            xre_gather.loadMoreComplete();
                                            albumAdapter.setAllLoaded(false);
                                        } else {
                                            isTrue = true;
                                            tiew_connect.setText("已加载全部");
                                            refreshing_icon.setVisibility(View.GONE);
                                            xre_gather.setLoadingMoreEnabled(true);
                                            albumAdapter.setAllLoaded(true);
                                        }
                                    } else {
                                        Toast.makeText(ShowGatherActivity.this, "加载数据出错啦", Toast.LENGTH_SHORT).show();
                                        page -= 1;
                                        xre_gather.loadMoreComplete();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                page -= 1;
                                xre_gather.loadMoreComplete();
                                Toast.makeText(ShowGatherActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });

        // Handlers for the PullToRefreshLayout: they fill the activity's list and notify
        // showadapter when it is set, and they do not touch RYAlbumAdapter.
        pullToRefreshLayout.setOnRefreshListener(new MyListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                super.onRefresh(pullToRefreshLayout);
                // A refresh from page 1 replaces list with the response and reports SUCCEED or
                // FAIL to the layout; a JSON error also reports FAIL so that the layout's
                // indicator stops.
                page = 1;
                limit = 10;
                OkHttpUtils.post("https://m.pictures-app.example/pho/amigo.html")
                        .params("id", id + "")
                        .params("page", page)
                        .params("token", token)
                        .params("limit", limit)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                try {
                                    JSONObject json = new JSONObject(s);
                                    int result = json.getInt("result");
                                    if (result == 1) {
//                        图片展示部分
                                        String data = json.getString("data");
                                        list = gson.fromJson(data, new TypeToken<List<ShowGatherBothBean.DataBean>>() {
                                        }.getType());
                                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                                        if (showadapter != null) {
                                            showadapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        Toast.makeText(ShowGatherActivity.this, "加载数据出错啦", Toast.LENGTH_SHORT).show();
                                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                progressDialog.dismiss();
                                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                                Toast.makeText(ShowGatherActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                            }
                        });

            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // Load-more here asks the lists endpoint for page + 1 and appends the result to
                // list. page is stepped back on a non-1 result or a network error, while a JSON
                // error reports FAIL without stepping back.
                page = page + 1;
                limit = 10;
                OkHttpUtils.post("https://m.pictures-app.example/pho/lists.html")
                        .params("id", id + "")
                        .params("token", token)
                        .params("page", page)
                        .params("limit", limit)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                try {
                                    JSONObject json = new JSONObject(s);
                                    int result = json.getInt("result");
                                    if (result == 1) {
//                        图片展示部分
                                        String data = json.getString("data");
                                        showList = gson.fromJson(data, new TypeToken<List<ShowGatherBothBean.DataBean>>() {
                                        }.getType());
                                        list.addAll(showList);
                                        if (showadapter != null) {
                                            showadapter.notifyDataSetChanged();
                                        }
                                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                                    } else {
                                        page -= 1;
                                        Toast.makeText(ShowGatherActivity.this, "加载数据出错啦", Toast.LENGTH_SHORT).show();
                                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                progressDialog.dismiss();
                                page -= 1;
                                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                                Toast.makeText(ShowGatherActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });
    }

    /**
     * 打电话弹窗
     */
    private void onCall() {
        // Builds the contact dialog: its cancel button closes it, the pay button opens PayActivity
        // for a result, and the OK button dials tel once CALL_PHONE is granted.
        AlertDialog.Builder builder = new AlertDialog.Builder(ShowGatherActivity.this);
        final AlertDialog dialog = builder.create();
        View view = View.inflate(this, R.layout.alert_call_photo, null);
        Button miss = (Button) view.findViewById(R.id.alert_miss);
        Button but_show_pay = (Button) view.findViewById(R.id.but_show_pay);
        TextView phoneNubmer = (TextView) view.findViewById(R.id.alert_call);
        phoneNubmer.setText(tel);
        Button dialog_ok = (Button) view.findViewById(R.id.alert_show_ok);
        miss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        but_show_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PayActivity receives Type 5, the owner's id as PicId and the fee formatted by
                // SendAlbumActivity.getPrice, and is started with REQUEST_CODE_YUPAI.
                Intent intent = new Intent(ShowGatherActivity.this, PayActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("Type", "5");
                bundle.putInt("PicId", iId);
                bundle.putString("PicMon", new SendAlbumActivity().getPrice(fee));
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_CODE_YUPAI);
            }
        });
        dialog_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Permission path: if already granted, the number is dialed at once. If it was
                // refused before (the rationale flag is true), a toast is shown and this app's
                // system settings page opens. Otherwise the runtime request goes out and
                // onRequestPermissionsResult finishes the call.
                if (ContextCompat.checkSelfPermission(ShowGatherActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {//先获取打电话权限
                    if (ActivityCompat.shouldShowRequestPermissionRationale(ShowGatherActivity.this, Manifest.permission.CALL_PHONE)) {
                        //提示去手动设置权限
                        Toast.makeText(ShowGatherActivity.this, R.string.shouquan, Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    } else {
                        ActivityCompat.requestPermissions(ShowGatherActivity.this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);//请求打电话权限
                    }
                } else {
                    CallPhone();
                }
            }
        });
        dialog.setView(view);
        dialog.show();
    }

    /**
     * Opens the dialer with tel prefilled through a tel: URI; ACTION_DIAL leaves the user to
     * confirm rather than placing the call directly.
     */
    private void CallPhone() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + tel);
        intent.setData(data);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CALL_PHONE:
                // An empty grantResults array, as for an interrupted request, counts as a denial
                // and shows the manual-permission toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//拿到权限
                    CallPhone();
                } else {
                    // 提示用户去手动设置权限了
                    Toast.makeText(ShowGatherActivity.this, R.string.shouquan_error, Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the share SDK's resources held for this activity.
        UMShareAPI.get(this).release();
    }

    //更改透明度
    public void backgroundAlpha(final float bgAlpha) {
        // Dims or restores the whole activity window: popups call it with 0.5 when shown and with
        // 1 from their dismiss listeners. Values are passed through without clamping.
        WindowManager.LayoutParams lp = ShowGatherActivity.this.getWindow()
                .getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        ShowGatherActivity.this.getWindow().setAttributes(lp);
    }


    /**
     * Opens LoginActivity for a result with request code 0; the context argument is used only to
     * build the intent, and onActivityResult matches no case for code 0.
     */
    public void isLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        startActivityForResult(intent, 0);
    }

    /**
     * 余额打赏支付接口
     */
    private void yuE() {
        // Balance payment for a reward: posts type 11 with homeId and rewardMoney, which the
        // reward button has already multiplied by 100. The server's msg is shown whatever the
        // result.
        OkHttpUtils.post("https://m.pictures-app.example/yepay/pay.html")
                .params("token", token)
                .params("type", "11")
                .params("id", homeId + "")
                .params("money", rewardMoney)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int result = jsonObject.getInt("result");
                            String msg = jsonObject.getString("msg");
                            ToastUtil.showTextToast(ShowGatherActivity.this, msg);
                            if (result == 1) {
                                jsonObject.getString("img");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(ShowGatherActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 支付宝支付接口
     */
    private void payZF() {
        // Alipay reward payment in two passes keyed on pau. The first call sends paytype APP. If
        // that returns result 1, pau becomes app//, the same request is posted again, and a query
        // URL with the same fields and the new pau is passed to shouldOverrideUrlLoading. The
        // second response does nothing further because pau no longer equals APP.
        OkHttpUtils.post("https://m.pictures-app.example/alpay/pay.html")
                .params("token", token)
                .params("type", "11")
                .params("paytype", pau)
                .params("id", homeId)
                .params("money", rewardMoney)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
//                        paytype默认为APP
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int result = jsonObject.getInt("result");
                            if ((result == 1) && "APP".equals(pau)) {
                                pau = "app//";
                                payZF();
                                shouldOverrideUrlLoading("https://m.pictures-app.example/alpay/pay.html?type=11&token=" + token + "&money=" + rewardMoney + "&id=" + homeId + "&paytype=" + pau);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(ShowGatherActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private IWXAPI api;

    /**
     * 微信支付接口
     */
    private void payWX() {
        // WeChat reward payment: the server returns signed order fields under data, and these are
        // copied into a PayReq and handed to the WeChat app through api, using the same app id
        // string that onCreate registered.
        OkHttpUtils.post("https://m.pictures-app.example/wxpay/pay.html")
                .params("token", token)
                .params("type", "11")
                .params("paytype", "APP")
                .params("id", homeId)
                .params("money", rewardMoney + "")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject jsons = new JSONObject(s);
                            int result = jsons.getInt("result");
                            ToastUtil.showTextToast(ShowGatherActivity.this, jsons.getString("msg"));
                            if (result == 1) {
                                String j = jsons.getString("data");
                                JSONObject json = new JSONObject(j);
                                Log.i("wxapi", json.toString());
                                PayReq payRequest = new PayReq();
                                payRequest.appId = "YOUR_WECHAT_APP_ID";
                                payRequest.partnerId = json.getString("partnerid");
                                payRequest.prepayId = json.getString("prepayid");
                                payRequest.packageValue = json.getString("package");
                                payRequest.nonceStr = json.getString("noncestr");
                                // timestamp is read as an int and turned into text for the PayReq
                                // string field; a non-integer timestamp throws and skips sendReq.
                                payRequest.timeStamp = json.getInt("timestamp") + "";
                                payRequest.sign = json.getString("sign");
                                api.sendReq(payRequest);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(ShowGatherActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Alipay
     * 支付宝打开的html链接
     */
    public boolean shouldOverrideUrlLoading(String url) {
        // Lets the Alipay SDK turn an H5 pay URL into native order info. When
        // fetchOrderInfoFromH5PayUrl returns text, h5Pay runs on a new thread and a non-empty
        // return URL is opened with ACTION_VIEW. When it returns nothing, the URL itself is opened
        // in a viewer. The method returns true in both cases.
        final PayTask task = new PayTask(this);
        String flag = task.fetchOrderInfoFromH5PayUrl(url);
        if (!TextUtils.isEmpty(flag)) {
            final String orderInfo = flag;
            new Thread(new Runnable() {
                public void run() {
                    H5PayResultModel result = task.h5Pay(orderInfo, true);
                    // startActivity runs on the worker thread here, after h5Pay returns.
                    if (!TextUtils.isEmpty(result.getReturnUrl())) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        String urls = result.getReturnUrl();
                        Uri content_url = Uri.parse(urls);
                        intent.setData(content_url);
                        startActivity(intent);
                    }


                }
            }).start();
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            startActivity(intent);
        }
        return true;
    }

    /**
     * 图集聚合显示图片适配器
     */
    class AlbumShowAdapter extends BaseAdapter {
        private Context context;
        private List<String> list;
        private LayoutInflater inflater;

        /**
         * Grid adapter for one work's image names; it keeps the list by reference, and each name
         * is loaded from the uploads base URL.
         */
        public AlbumShowAdapter(Context context, List<String> list) {
            this.context = context;
            this.list = list;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Both branches return list.size(), so an empty list gives 0 and a null list throws.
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
            // Usual convertView reuse: a row is inflated only when the grid offers no view to
            // recycle, and its holder is stored in the view's tag.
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

        class ViewHolder {
            ImageView imageShow;

            /**
             * Glide decodes the image as a bitmap, and the same drawable serves as both the
             * placeholder and the error image.
             */
            private void bind(String url) {
                Glide.with(context)
                        .load("http://www.pictures-app.example/uploads/" + url).asBitmap()
                        .placeholder(R.drawable.shangchuan_wuzp)
                        .error(R.drawable.shangchuan_wuzp)
                        .into(imageShow);
            }

        }
    }

    /**
     * 图集聚合adapter
     */
    public class AlbumAdapter extends BaseAdapter {
        private Context context;
        private List<ShowGatherBothBean.DataBean> lista;
        private LayoutInflater inflater;

        /**
         * ListView adapter for works; rows show the owner's nick and avatar from the activity
         * fields, plus each work's info and image grid.
         */
        public AlbumAdapter(Context context, List<ShowGatherBothBean.DataBean> lista) {
            this.context = context;
            this.lista = lista;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return lista.size() == 0 ? 0 : lista.size();
        }

        @Override
        public Object getItem(int position) {
            return lista.get(position);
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
                convertView = inflater.inflate(R.layout.item_album, null);
                viewHolder.init(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.bind(lista.get(position));
            // The click listener is set again on every getView so that the toast shows the row's
            // current position, not the position from when the view was first created.
            viewHolder.ll_item_album.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.showTextToast(context, position + "");
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView UserName;
            TextView personExplain;
            NoScrollGridView albumGv;
            CircleImageViewgit imageOne;
            LinearLayout albumItem, _add_function, ll_item_album;
            RatingBar phoLv;

            public void init(View convertView) {
//                布局
                UserName = (TextView) convertView.findViewById(R.id.album_username);
                personExplain = (TextView) convertView.findViewById(R.id.album_person_explain);
                albumGv = (NoScrollGridView) convertView.findViewById(R.id.album_head_gridview);
                albumItem = (LinearLayout) convertView.findViewById(R.id.ll_album_item);
                ll_item_album = (LinearLayout) convertView.findViewById(R.id.ll_item_album);
                _add_function = (LinearLayout) convertView.findViewById(R.id._add_function);
                imageOne = (CircleImageViewgit) convertView.findViewById(R.id.iv_album_tx);
                phoLv = (RatingBar) convertView.findViewById(R.id.rb_pholv);
            }

            public void bind(ShowGatherBothBean.DataBean album) {
                UserName.setText(nick);
                personExplain.setText(album.getInfo());
                // BitmapImageViewTarget is overridden so that the decoded avatar is wrapped in a
                // circular RoundedBitmapDrawable before it is shown.
                Glide.with(context).load("http://www.pictures-app.example/uploads/" + head).asBitmap()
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
                // A new AlbumShowAdapter is created on each bind because the image list differs
                // from work to work.
                AlbumShowAdapter adapter = new AlbumShowAdapter(context, album.getImgs());
                albumGv.setAdapter(adapter);
            }
        }


    }

    /**
     * 图集作品列表适配器
     */
    class RYAlbumAdapter extends RecyclerView.Adapter<RYAlbumAdapter.ViewHodler> {
        /**
         * View types for an optional header at position 0; both types inflate the same row layout
         * in onCreateViewHolder.
         */
        public static final int TYPE_HEADER = 0;  //说明是带有Header的
        public static final int TYPE_NORMAL = 1;  //说明是不带有header和footer的
        private View mHeaderView;
        /**
         * Backing list; setDatas and update keep the caller's list object, and addItem, addItems
         * and row deletion change that object in place.
         */
        private List<ShowGatherBothBean.DataBean> list;
        private boolean allLoaded;
        /**
         * Payment method picked in the reward popup: wx, zfb or yue. It starts as wx and persists
         * across popups opened from this adapter, so confirming without choosing pays through
         * WeChat.
         */
        String payPattern = "wx";
        Context context;
        /**
         * Applause animation, reloaded on each bind and shared by all rows' like buttons.
         */
        private Animation animation;

        public RYAlbumAdapter(Context context) {
            this.context = context;
        }

        /**
         * Stores a header so that position 0 reports TYPE_HEADER and getRealPosition subtracts
         * one.
         */
        public void setHeaderView(View headerView) {
            mHeaderView = headerView;
//           更新header数据
            notifyItemInserted(0);
        }

        /**
         * setDatas and update behave the same way: they keep the given list and redraw everything.
         */
        public void setDatas(List<ShowGatherBothBean.DataBean> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        public void update(List<ShowGatherBothBean.DataBean> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        public void addItem(List<ShowGatherBothBean.DataBean> list) {
            // Trims the list back to the end of page - 1 before appending the new page. With 45
            // rows and page 3, si = 45 - 30 + 10 = 25, so 25 rows go and 20 (pages 1 and 2)
            // remain. Rows from later pages are dropped as well. If the list has fewer than (page
            // - 1) * 10 rows, si is zero or negative and nothing is removed.
            int si = this.list.size() - page * 10 + 10;
            for (int i = 0; i < si; i++) {
                this.list.remove(this.list.size() - 1);
            }
            this.list.addAll(list);

            notifyDataSetChanged();
        }

        /**
         * Appends a load-more page after the rows already shown.
         */
        public void addItems(List<ShowGatherBothBean.DataBean> list) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * Stores the flag and rebinds every row.
         */
        public void setAllLoaded(boolean allLoaded) {
            this.allLoaded = allLoaded;
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            if (mHeaderView == null) return TYPE_NORMAL;
            if (position == 0) return TYPE_HEADER;
            return TYPE_NORMAL;
        }

        @Override
        public ViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_recy, null);
            ViewHodler vh = new ViewHodler(view);
            return vh;
        }

        /**
         * A null list, as before setDatas, counts as empty.
         */
        @Override
        public int getItemCount() {
            return list == null ? 0 : list.size();
        }

        /**
         * Maps a layout position to a list index: with a header, layout position 3 is list index
         * 2.
         */
        public int getRealPosition(RecyclerView.ViewHolder holder) {
            int position = holder.getLayoutPosition();
            return mHeaderView == null ? position : position - 1;
        }

        /**
         * Binds one work and wires all of its actions. The listeners are recreated on every bind
         * and capture position, so they act on whichever work sits at that index when tapped.
         */
        @Override
        public void onBindViewHolder(final ViewHodler holder, final int position) {
            holder.tv_time.setText(UiUtils.getInterval(list.get(position).getAddtime()));
            // A zero reply count shows the plain comment label instead of a number; the comment
            // button later compares against that label to choose between writing a first comment
            // and opening the comment list.
            holder.tv_comment.setText(list.get(position).getReply_count() == 0 ? "评论" : list.get(position).getReply_count() + "");
            String ss = "";
            // Joins the work's type tags, each followed by two spaces, so tags A and B give A, two
            // spaces, B, two spaces.
            for (int i = 0; i < list.get(position).getType().size(); i++) {
                ss = ss + list.get(position).getType().get(i) + "  ";
            }
            holder.tv_description.setText(ss);
            if (list.get(position).getReward_count() == 0) {
                holder.tv_exceptional.setText("打赏");
            } else {
                holder.tv_exceptional.setText(list.get(position).getReward_count() + "");
            }
            if (list.get(position).getAgree_count() == 0) {
                holder.tv_like.setText("点赞");
            } else {
                holder.tv_like.setText(list.get(position).getAgree_count() + "");
            }
            // The liked state is shown only to a logged-in viewer; without a token the empty heart
            // is used whatever agree says.
            if (!"".equals(token) && token != null) {
                if (list.get(position).getAgree() == 0) {
                    holder.iv_good.setBackgroundResource(R.drawable.shouye_production_like_nor);
                } else {
                    holder.iv_good.setBackgroundResource(R.drawable.shouye_production_like_sel);
                }
            } else {
                holder.iv_good.setBackgroundResource(R.drawable.shouye_production_like_nor);
            }
            // Name and avatar come from the activity's nick and head, so every row shows the
            // gallery owner.
            holder.album_usernamerey.setText(nick);
            holder.album_person_explainrey.setText(list.get(position).getInfo());
            Glide.with(context).load("http://www.pictures-app.example/uploads/" + head).asBitmap()
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.shangchuan_wuzp)
                    .into(new BitmapImageViewTarget(holder.iv_album_txrey) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            holder.iv_album_txrey.setImageDrawable(circularBitmapDrawable);
                        }
                    });
//            评论每条的点击事件
            holder.ll_item_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            // Tapping an image opens ShowActivity for this work, passing its counters, follow and
            // ownership flags, the owner id, and two markers saying it was opened from this
            // gallery.
            holder.album_head_gridviewrey.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int ggposition, long id) {
                    Intent showintent = new Intent(ShowGatherActivity.this, ShowActivity.class);
                    // bean is copied from this activity's own launch intent, not from the tapped
                    // work.
                    showintent.putExtra("bean", (Found) getIntent().getExtras().getSerializable("bean"));
                    //            点赞数
                    showintent.putExtra("agree_count", list.get(position).getAgree_count());
                    //            评论数
                    showintent.putExtra("reply_count", list.get(position).getReply_count());
                    //            打赏数
                    showintent.putExtra("reward_count", list.get(position).getReward_count());
                    showintent.putExtra("follow", list.get(position).getFollow());
                    showintent.putExtra("my", list.get(position).getMy());
                    //            是否已点赞
                    showintent.putExtra("agree", list.get(position).getAgree());
                    showintent.putExtra("uids", uid);
                    Bundle bundle = new Bundle();
                    bundle.putInt("ShowID", list.get(position).getId());
                    showintent.putExtras(bundle);
//            是从图集聚合进入的
                    showintent.putExtra("gather", "gather");
                    showintent.putExtra("album", "album");
                    startActivityForResult(showintent, 0);
                }
            });
            //            可不可以取消关注
            if (!"".equals(token) && token != null) {
                // Ownership flags. For someone else's work, the first reply gets my = 0 and the
                // follow or unfollow button is shown according to follow. For the viewer's own
                // work, the first reply gets my = 1 and only the delete icon is shown.
                // CommentAdapter reads the first reply's flag to decide how its taps behave.
                // Logged-out viewers see the follow button.
                if (list.get(position).getMy() == 0) {
                    if (list.get(position).getReply().size() != 0 && list.get(position).getReply() != null) {
                        list.get(position).getReply().get(0).setMy(0);
                    }
                    if (list.get(position).getFollow() == 0) {
                        holder.tv_add.setVisibility(View.VISIBLE);
                        holder.iv_delect.setVisibility(View.GONE);
                        holder.tv_cancel.setVisibility(View.GONE);
                    } else {
                        holder.tv_cancel.setVisibility(View.VISIBLE);
                        holder.iv_delect.setVisibility(View.GONE);
                        holder.tv_add.setVisibility(View.GONE);
                    }
                } else {
                    if (list.get(position).getReply().size() != 0 && list.get(position).getReply() != null) {
                        list.get(position).getReply().get(0).setMy(1);
                    }
                    holder.tv_add.setVisibility(View.GONE);
                    holder.iv_delect.setVisibility(View.VISIBLE);
                    holder.tv_cancel.setVisibility(View.GONE);
                }
            } else {
                holder.tv_add.setVisibility(View.VISIBLE);
                holder.iv_delect.setVisibility(View.GONE);
                holder.tv_cancel.setVisibility(View.GONE);
            }
            holder.tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("".equals(token) || token == null) {
                        isLogin(ShowGatherActivity.this);
                    } else {
                        // The buttons swap before the request is sent; the server's msg is shown
                        // when the answer arrives.
                        holder.tv_add.setVisibility(View.VISIBLE);
                        holder.iv_delect.setVisibility(View.GONE);
                        holder.tv_cancel.setVisibility(View.GONE);
                        // Follow and unfollow post to the same endpoint with the gallery id, not
                        // the row's work id.
                        OkHttpUtils.post("https://m.pictures-app.example/my/follow.html")
                                .params("token", token)
                                .params("id", id + "")
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(String s, Call call, Response response) {
                                        try {
                                            JSONObject json = new JSONObject(s);
                                            int result = json.getInt("result");
                                            ToastUtil.showTextToast(ShowGatherActivity.this, json.getString("msg"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError(Call call, Response response, Exception e) {
                                        super.onError(call, response, e);
                                        Toast.makeText(ShowGatherActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }
                }
            });
            // A logged-out viewer goes to login; otherwise the buttons swap to unfollow first, and
            // then the same follow endpoint is posted.
            holder.tv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("".equals(token) || token == null) {
                        isLogin(context);
                    } else {
                        holder.tv_add.setVisibility(View.GONE);
                        holder.iv_delect.setVisibility(View.GONE);
                        holder.tv_cancel.setVisibility(View.VISIBLE);
                        OkHttpUtils.post("https://m.pictures-app.example/my/follow.html")
                                .params("token", token)
                                .params("id", id + "")
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(String s, Call call, Response response) {
                                        try {
                                            JSONObject json = new JSONObject(s);
                                            int result = json.getInt("result");
                                            ToastUtil.showTextToast(ShowGatherActivity.this, json.getString("msg"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError(Call call, Response response, Exception e) {
                                        super.onError(call, response, e);
                                        Toast.makeText(ShowGatherActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }
                }
            });
            holder.iv_delect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("".equals(token) || token == null) {
                        isLogin(context);
                    } else {
                        // Confirmation dialog shown before the work is deleted; a logged-out
                        // viewer goes to login instead.
                        final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
                        final android.support.v7.app.AlertDialog dialog = builder.create();
                        View cmm = View.inflate(context, R.layout.evaluate_alert, null);
                        LinearLayout dialog_cancel = (LinearLayout) cmm.findViewById(R.id.ll_evaluate_miss);
                        LinearLayout dialog_ok = (LinearLayout) cmm.findViewById(R.id.ll_evaluate_sure);
                        TextView tv_order_hint = (TextView) cmm.findViewById(R.id.tv_order_hint);
                        TextView tv_study = (TextView) cmm.findViewById(R.id.tv_study);
                        tv_study.setTextColor(getResources().getColor(R.color.cheng));
                        tv_study.setText("温馨提示:");
                        tv_order_hint.setText("确定删除这条云拍作品吗？");
                        tv_order_hint.setTextColor(getResources().getColor(R.color.text43));
                        dialog_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ToastUtil.showTextToast(ShowGatherActivity.this, "取消");
                                dialog.dismiss();
                            }
                        });
                        dialog_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Deletes by the work's id; on result 1 the row at the bound
                                // position is removed from the backing list and everything is
                                // redrawn.
                                OkHttpUtils.post("https://m.pictures-app.example/pho/del.html")
                                        .params("token", token)
                                        .params("id", list.get(position).getId())
                                        .execute(new StringCallback() {
                                            @Override
                                            public void onSuccess(String s, Call call, Response response) {
                                                try {
                                                    JSONObject json = new JSONObject(s);
                                                    int result = json.getInt("result");
                                                    ToastUtil.showTextToast(ShowGatherActivity.this, json.getString("msg"));
                                                    if (result == 1) {
                                                        list.remove(position);
                                                        notifyDataSetChanged();
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onError(Call call, Response response, Exception e) {
                                                super.onError(call, response, e);
                                                Toast.makeText(ShowGatherActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                // The dialog closes as soon as the request is queued, before any
                                // answer arrives.
                                dialog.dismiss();
                            }
                        });
                        dialog.setView(cmm);
                        dialog.show();

                    }
                }
            });
            // Reward button: a logged-out viewer goes to login, the viewer's own work (my 1) opens
            // CommentListActivity with the give marker, and any other work opens the amount and
            // payment popup, after homeId is set to this work's id for the payment calls.
            holder.ll_production_exceptional.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("".equals(token) || token == null) {
                        isLogin(context);
                    } else {
                        if (1 == list.get(position).getMy()) {//是否是用户自己
                            Intent intent = new Intent(context, CommentListActivity.class);
                            intent.putExtra("id", list.get(position).getId() + "");
                            intent.putExtra("give", "give");
                            startActivity(intent);
                        } else {
//                            点击打赏
                            homeId = list.get(position).getId();
                            // Popup content: a three-column grid of amounts (DemoAdapter), three
                            // payment rows, a close button, and the confirm button, whose label
                            // and state are driven through the activity's tv_give_a_reward and
                            // isTs.
                            View popupWindowView = getLayoutInflater().inflate(R.layout.album_give_a_reward, null);
                            RecyclerView recylerview_recharge = (RecyclerView) popupWindowView.findViewById(R.id.recylerview_recharge);
                            tv_give_a_reward = (TextView) popupWindowView.findViewById(R.id.tv_give_a_reward);
                            tv_select_money = (TextView) popupWindowView.findViewById(R.id.tv_select_money);
                            LinearLayout iv_close = (LinearLayout) popupWindowView.findViewById(R.id.iv_close);
//                            点击三种支付方式的多选框
                            final ImageView iv_pattern_weixin = (ImageView) popupWindowView.findViewById(R.id.iv_pattern_weixin);
                            final ImageView iv_pattern_zfb = (ImageView) popupWindowView.findViewById(R.id.iv_pattern_zfb);
                            final ImageView iv_pattern_yue = (ImageView) popupWindowView.findViewById(R.id.iv_pattern_yue);
//                            微信支付
                            RelativeLayout rl_weixin_pay = (RelativeLayout) popupWindowView.findViewById(R.id.rl_weixin_pay);
//                            支付宝支付
                            RelativeLayout rl_zfb_pay = (RelativeLayout) popupWindowView.findViewById(R.id.rl_zfb_pay);
//                            余额支付
                            RelativeLayout rl_yue_pay = (RelativeLayout) popupWindowView.findViewById(R.id.rl_yue_pay);
                            final LinearLayout ll_pay_money = (LinearLayout) popupWindowView.findViewById(R.id.ll_pay_money);
                            final LinearLayout ll_money_select = (LinearLayout) popupWindowView.findViewById(R.id.ll_money_select);
                            // Focusable popup; with a background drawable set, touches outside it
                            // dismiss it, and the dismiss listener restores the window alpha.
                            final PopupWindow popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                            ColorDrawable cd = new ColorDrawable(0x000000);
                            popupWindow.setBackgroundDrawable(cd);
                            WindowManager wm = getWindowManager();
                            int width = wm.getDefaultDisplay().getWidth();
                            int height = wm.getDefaultDisplay().getHeight();
                            // Width is four fifths of the display, so 1080 px gives 864 px.
                            popupWindow.setWidth(width * 4 / 5);
                            recylerview_recharge.setHasFixedSize(true);
                            recylerview_recharge.setLayoutManager(new GridLayoutManager(context, 3));
                            DemoAdapter adapter = new DemoAdapter();
                            recylerview_recharge.setAdapter(adapter);
                            // Fills the grid with five preset amounts and one free-entry cell from
                            // getData.
                            adapter.replaceAll(getData());
                            backgroundAlpha(0.5f);
                            popupWindow.showAtLocation(getLayoutInflater().inflate(R.layout.activity_main, null), Gravity.CENTER, 0, 0);
                            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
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
                            //   选择微信支付
                            rl_weixin_pay.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Each payment row stores its code in payPattern and marks
                                    // only its own check image as selected.
                                    payPattern = "wx";
                                    iv_pattern_weixin.setBackgroundResource(R.drawable.gouwuche_xuanze_sel);
                                    iv_pattern_zfb.setBackgroundResource(R.drawable.gouwuche_xuanze_nor);
                                    iv_pattern_yue.setBackgroundResource(R.drawable.gouwuche_xuanze_nor);
                                }
                            });
                            //   选择支付宝支付
                            rl_zfb_pay.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    payPattern = "zfb";
                                    iv_pattern_weixin.setBackgroundResource(R.drawable.gouwuche_xuanze_nor);
                                    iv_pattern_zfb.setBackgroundResource(R.drawable.gouwuche_xuanze_sel);
                                    iv_pattern_yue.setBackgroundResource(R.drawable.gouwuche_xuanze_nor);
                                }
                            });
                            //   选择余额支付
                            rl_yue_pay.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    payPattern = "yue";
                                    iv_pattern_weixin.setBackgroundResource(R.drawable.gouwuche_xuanze_nor);
                                    iv_pattern_zfb.setBackgroundResource(R.drawable.gouwuche_xuanze_nor);
                                    iv_pattern_yue.setBackgroundResource(R.drawable.gouwuche_xuanze_sel);
                                }
                            });
                            iv_close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    popupWindow.dismiss();
                                }
                            });
                            // Confirm starts disabled; a preset pick or a positive typed amount
                            // enables it and sets isTs to 2.
                            tv_give_a_reward.setEnabled(false);
                            tv_give_a_reward.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
//                                    如果没有填写支付的钱数
                                    if (rewardMoney == 0) {
                                        ToastUtil.showTextToast(context, "打赏金额必须大于0");
                                    } else {
                                        // Two-step confirm. At isTs 2 the first press hides the
                                        // amount grid, shows the chosen sum (rewardMoney * 100
                                        // cast to int, so 5.0 gives 500, passed through getPrice)
                                        // and moves to 3. At isTs 3 the next press multiplies
                                        // rewardMoney by 100 (5.0 becomes 500.0), sends it with
                                        // the chosen method and closes the popup. At isTs 1 a
                                        // press does nothing.
                                        if (2 == isTs) {
//                                    点击打赏按钮购买显示输入费用
                                            ll_pay_money.setVisibility(View.VISIBLE);
                                            ll_money_select.setVisibility(View.GONE);
//                                    显示支付的金额
                                            tv_select_money.setText(new SendAlbumActivity().getPrice((int) (rewardMoney * 100)) + "元");
                                            tv_give_a_reward.setBackgroundResource(R.drawable.reward_button_sel);
                                            isTs = 3;

//                                    收起软键盘
                                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                            if (imm.isActive()) {
                                                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                            }
                                        } else if (3 == isTs) {
//                                    支付打赏费用
                                            rewardMoney = rewardMoney * 100;
                                            // zfb goes to Alipay, yue to balance, and anything
                                            // else, including the default wx, to WeChat.
                                            if ("yue".equals(payPattern)) {
                                                yuE();
                                            } else if ("zfb".equals(payPattern)) {
                                                payZF();

                                            } else {
                                                payWX();
                                            }
                                            popupWindow.dismiss();
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            });
            animation = AnimationUtils.loadAnimation(context,
                    R.anim.applaud_animation);
            // Like button: on the viewer's own work it opens CommentListActivity. Otherwise it
            // flips the local agree flag and count at once, then posts to agree.html, the same
            // endpoint for liking and unliking.
            holder.lL_production_like_nor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("".equals(token) || token == null) {
                        isLogin(ShowGatherActivity.this);
                    } else {
                        if (1 == list.get(position).getMy()) {//是否是用户自己
                            Intent intent = new Intent(context, CommentListActivity.class);
                            intent.putExtra("id", list.get(position).getId() + "");
                            startActivity(intent);
                        } else {
                            // Unlike: the count drops by one, and the plain like label returns at
                            // 0, so a count of 1 becomes 0 and shows the label.
                            if (1 == list.get(position).getAgree()) {
                                holder.iv_good.setBackgroundResource(R.drawable.shouye_production_like_nor);
                                list.get(position).setAgree(0);
                                list.get(position).setAgree_count(list.get(position).getAgree_count() - 1);
                                if (list.get(position).getAgree_count() == 0) {
                                    holder.tv_like.setText("点赞");
                                } else {
                                    holder.tv_like.setText(list.get(position).getAgree_count() + "");
                                }
                            } else {
                                // Like: the text is set to count + 1 before the field is updated,
                                // and the applause view is shown and then hidden 1000 ms later by
                                // a Handler posting to the main thread.
                                holder.animation.startAnimation(animation);
                                list.get(position).setAgree(1);
                                holder.iv_good.setBackgroundResource(R.drawable.shouye_production_like_sel);
                                holder.tv_like.setText((list.get(position).getAgree_count() + 1) + "");
                                list.get(position).setAgree_count(list.get(position).getAgree_count() + 1);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        holder.animation.setVisibility(View.GONE);
                                    }
                                }, 1000);
                                holder.animation.setVisibility(View.VISIBLE);
                            }
                            OkHttpUtils.post("https://m.pictures-app.example/my/agree.html")
                                    .params("token", token)
                                    .params("id", list.get(position).getId())
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onSuccess(String s, Call call, Response response) {
                                            try {
                                                JSONObject json = new JSONObject(s);
                                                json.getInt("result");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onError(Call call, Response response, Exception e) {
                                            super.onError(call, response, e);
                                            Toast.makeText(ShowGatherActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                        }
                    }
                }
            });
            // The share button opens a bottom popup with four targets; each builds a UMWeb link
            // for this work and shares through the platform named in its setPlatform call.
            holder.ll_production_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View sharepopup = getLayoutInflater().inflate(R.layout.share_item, null);
                    TextView my_weixin = (TextView) sharepopup.findViewById(R.id.my_fridends_qqkj);
                    TextView my_qq = (TextView) sharepopup.findViewById(R.id.my_fridends_pyq);
                    TextView my_fridends_qqhy = (TextView) sharepopup.findViewById(R.id.my_fridends_qqhy);
                    TextView my_fridends_wxhy = (TextView) sharepopup.findViewById(R.id.my_fridends_wxhy);
                    TextView tv_defaultad = (TextView) sharepopup.findViewById(R.id.tv_defaultad);
                    final PopupWindow popupWindow = new PopupWindow(sharepopup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    ColorDrawable cd = new ColorDrawable(0x000000);
                    popupWindow.setBackgroundDrawable(cd);
                    WindowManager wm = ShowGatherActivity.this.getWindowManager();
                    int width = wm.getDefaultDisplay().getWidth();
                    int height = wm.getDefaultDisplay().getHeight();
                    // Full display width, anchored at the bottom.
                    popupWindow.setWidth(width);
                    backgroundAlpha(0.5f);
                    popupWindow.showAtLocation(getLayoutInflater().inflate(R.layout.activity_main, null), Gravity.BOTTOM, 0, 0);
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        public void onDismiss() {
                            ShowGatherActivity.this.backgroundAlpha(1f);
                        }
                    });
                    sharepopup.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return false;
                        }
                    });
                    // The share title names the work's author, the link carries the work id, and
                    // the thumbnail is the gallery owner's avatar from uert.
                    final String description = "来自" + list.get(position).getNick() + "【光影相册】" + "的精彩分享";
                    final String url = "http://app.pictures-app.example/photoShow02.html?id=" + list.get(position).getId() + "&" + "history=index" + "&app=app";
                    final String titleurl = "http://www.pictures-app.example/uploads/" + uert.getHead();
                    backgroundAlpha(0.5f);
                    my_weixin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                            web = new UMWeb(url);
                            web.setTitle(description);//标题
                            web.setThumb(new UMImage(context, Uri.decode(titleurl)));  //缩略图
                            web.setDescription("这是一个可以分享图片，充满爱的摄影平台");//描述
                            new ShareAction(ShowGatherActivity.this)
                                    .withText("光影相册")
                                    .withMedia(web)
                                    .setPlatform(SHARE_MEDIA.WEIXIN)
                                    .setCallback(shareListener)
                                    .share();

                        }
                    });
                    my_qq.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This button and the two below it also dismiss the activity's
                            // ProgressDialog field before sharing.
                            dialog.dismiss();
                            popupWindow.dismiss();
                            web = new UMWeb(url);
                            web.setTitle(description);//标题
                            web.setThumb(new UMImage(context, Uri.decode(titleurl)));  //缩略图
                            web.setDescription("这是一个可以分享图片，充满爱的摄影平台");//描述
                            new ShareAction(ShowGatherActivity.this)
                                    .withText("光影相册")
                                    .withMedia(web)
                                    .setPlatform(SHARE_MEDIA.QQ)
                                    .setCallback(shareListener)
                                    .share();
                        }
                    });
                    my_fridends_qqhy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            popupWindow.dismiss();
                            web = new UMWeb(url);
                            web.setTitle(description);//标题
                            web.setThumb(new UMImage(context, Uri.decode(titleurl)));  //缩略图
                            web.setDescription("这是一个可以分享图片，充满爱的摄影平台");//描述
                            new ShareAction(ShowGatherActivity.this)
                                    .withText("光影相册")
                                    .withMedia(web)
                                    .setPlatform(SHARE_MEDIA.QZONE)
                                    .setCallback(shareListener)
                                    .share();
                        }
                    });
                    my_fridends_wxhy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            popupWindow.dismiss();
                            web = new UMWeb(url);
                            web.setTitle(description);//标题
                            web.setThumb(new UMImage(context, Uri.decode(titleurl)));  //缩略图
                            web.setDescription("这是一个可以分享图片，充满爱的摄影平台");//描述
                            new ShareAction(ShowGatherActivity.this)
                                    .withText("光影相册")
                                    .withMedia(web)
                                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                    .setCallback(shareListener)
                                    .share();
                        }
                    });
                    tv_defaultad.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                            backgroundAlpha(1f);
                        }
                    });
                }

            });
            // Comment button: stores the work's stamped page in page so that, when the comment
            // screen returns success to onActivityResult, getAddItem reloads just that page. With
            // no replies yet it opens HomeCommentActivity to write one; otherwise it opens
            // CinuteCommentActivity to read the list.
            holder.ll_production_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    page = list.get(position).getPage();
                    Intent intent;
                    //                没有评论时直接进入发表评论
                    if ("评论".equals(holder.tv_comment.getText().toString())) {
                        intent = new Intent(context, HomeCommentActivity.class);
                    } else {
                        //                        点击查看评论列表
                        intent = new Intent(context, CinuteCommentActivity.class);
                    }
//            bean对象：这一条作品
                    intent.putExtra("bean", gson.fromJson(gson.toJson(list.get(position)), Found.class));
                    // The work is converted to Found by a Gson round trip, so fields carry over
                    // only where the JSON names match; uid, the owner's id and nick, and the
                    // showgather marker are passed along with it.
                    intent.putExtra("uid", uid + "");
                    intent.putExtra("uids", uert.getId());
                    intent.putExtra("name",  uert.getNick());
//                    是否是图集聚合的评论
                    intent.putExtra("showgather", "showgather");
//                    点击展示大图中评论（ID）
                    intent.putExtra("id", list.get(position).getId() + "");
                    startActivityForResult(intent, CINUTE_ALBUM);
                }
            });
            // Replies get their own adapter on each bind, together with this work's id for reply
            // and delete requests; the reply block is hidden when the list is null or empty.
            CommentAdapter adapter = new CommentAdapter(context, list.get(position).getReply(), list.get(position).getId());
            holder.recy_comment.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            holder.recy_comment.setAdapter(adapter);
            AlbumShowAdapter showAdapter = new AlbumShowAdapter(context, list.get(position).getImgs());
            holder.album_head_gridviewrey.setAdapter(showAdapter);
            if (list.get(position).getReply() == null || list.get(position).getReply().size() == 0) {
                holder.ll_item_comment.setVisibility(View.GONE);
            } else {
                holder.ll_item_comment.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Amount choices for DemoAdapter: type 1001 cells for 1, 2, 5, 8 and 10, each with a label
         * and a money value, then one type 1002 free-entry cell with no label. The type numbers
         * must match the cases in DemoAdapter.onCreateViewHolder; the local list shadows the
         * adapter's field.
         */
        public ArrayList<ItemModel> getData() {
            ArrayList<ItemModel> list = new ArrayList<>();
            int[] ss = new int[]{1, 2, 5, 8, 10};
            for (int i = 0; i < ss.length; i++) {
                String count = ss[i] + "元";
                list.add(new ItemModel(1001, count, ss[i]));
            }
            list.add(new ItemModel(1002, null, 0));
            return list;
        }

        /**
         * Holder for one work row; the field comments name the views it binds.
         */
        class ViewHodler extends RecyclerView.ViewHolder {
            LinearLayout ll_item_comment;//评论布局
            LinearLayout ll_production_exceptional;//点击打赏
            LinearLayout ll_production_comment;//点击评论
            LinearLayout lL_production_like_nor;//点击点赞
            LinearLayout ll_production_share;//点击分享
            RecyclerView recy_comment;//评论列表
            TextView animation;//点赞动画
            TextView tv_exceptional;//打赏数
            TextView tv_like;//点赞数
            TextView album_usernamerey;//用户名字
            TextView tv_comment;//评论
            TextView tv_cancel;//取消关注
            TextView tv_add;//关注
            TextView tv_time;//发布时间
            TextView album_person_explainrey;//个人简介
            TextView tv_description;//作品类型
            NoScrollGridView album_head_gridviewrey;//展示的图片gridView
            CircleImageViewgit iv_album_txrey;//用户头像
            ImageView iv_delect;//删除
            ImageView iv_good;//点赞后点赞为图片改变

            public ViewHodler(View itemView) {
                super(itemView);
                ll_item_comment = (LinearLayout) itemView.findViewById(R.id.ll_item_comment);
                ll_production_exceptional = (LinearLayout) itemView.findViewById(R.id.ll_production_exceptional);
                ll_production_comment = (LinearLayout) itemView.findViewById(R.id.ll_production_comment);
                lL_production_like_nor = (LinearLayout) itemView.findViewById(R.id.lL_production_like_nor);
                ll_production_share = (LinearLayout) itemView.findViewById(R.id.ll_production_share);
                recy_comment = (RecyclerView) itemView.findViewById(R.id.recy_comment);
                animation = (TextView) itemView.findViewById(R.id.animation);
                tv_exceptional = (TextView) itemView.findViewById(R.id.tv_exceptional);
                tv_like = (TextView) itemView.findViewById(R.id.tv_like);
                album_usernamerey = (TextView) itemView.findViewById(R.id.album_usernamerey);
                tv_comment = (TextView) itemView.findViewById(R.id.tv_comment);
                tv_cancel = (TextView) itemView.findViewById(R.id.tv_cancel);
                tv_add = (TextView) itemView.findViewById(R.id.tv_add);
                tv_time = (TextView) itemView.findViewById(R.id.tv_time);
                album_person_explainrey = (TextView) itemView.findViewById(R.id.album_person_explainrey);
                tv_description = (TextView) itemView.findViewById(R.id.tv_description);
                album_head_gridviewrey = (NoScrollGridView) itemView.findViewById(R.id.album_head_gridviewrey);
                iv_album_txrey = (CircleImageViewgit) itemView.findViewById(R.id.iv_album_txrey);
                iv_delect = (ImageView) itemView.findViewById(R.id.iv_delect);
                iv_good = (ImageView) itemView.findViewById(R.id.iv_good);

            }
        }
    }

    /**
     * 显示作品下的评论
     */
    class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {
        Context context;
        List<ShowGatherBothBean.DataBean.ReplyBean> listBeen;
        /**
         * Id of the work these replies belong to; sent as id when replying.
         */
        private final int ids;

        /**
         * Keeps the reply list by reference, the same list the work bean holds.
         */
        CommentAdapter(Context context, List<ShowGatherBothBean.DataBean.ReplyBean> comm, int ids) {
            this.context = context;
            this.listBeen = comm;
            this.ids = ids;
        }

        @Override
        public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.comment_item, parent, false);
            CommentViewHolder vh = new CommentViewHolder(view);
            return vh;
        }

        /**
         * Renders one reply as HTML with up to three anchors (author, optional reply target,
         * content), replaces each link span with a FeedTextViewURLSpan so that taps are handled
         * in-app, and wires the tap and long-press handlers.
         */
        @Override
        public void onBindViewHolder(final CommentViewHolder holder, final int position) {

            StringBuilder actionText = new StringBuilder();
            // htmlEncode keeps names and text containing < or & from breaking the markup;
            // String.valueOf turns a null nick or content into the text null.
            actionText.append("<a style=\"text-decoration:none;\" href='name' " +
                    "><font color='#1468a3'>" + TextUtils.htmlEncode(String.valueOf(listBeen.get(position).getU_nick())) + "</font> </a>");
            // The reply-target segment is added only when r_nick is non-null and non-empty.
            if (listBeen.get(position).getR_nick() != null && listBeen.get(position).getR_nick().length() > 0) {
                actionText.append("回复");
                actionText.append("<font color='#1468a3'><a style=\"text-decoration:none;\" href='toName'>" + TextUtils.htmlEncode(listBeen.get(position).getR_nick()) + "  </a></font>");
            }
            actionText.append("<font color='#484848'><a style=\"text-decoration:none;\" href='content'>:" + TextUtils.htmlEncode(String.valueOf(listBeen.get(position).getContent())) + "  </a></font>");
            holder.tv_name.setText(Html.fromHtml(actionText.toString()));
            // LinkMovementMethod makes the spans respond to taps; afterwards the displayed text is
            // read back as a Spannable to locate each URLSpan.
            holder.tv_name.setMovementMethod(LinkMovementMethod.getInstance());

            CharSequence text = holder.tv_name.getText();
            int ends = text.length();
            Spannable spannable = (Spannable) holder.tv_name.getText();
            URLSpan[] urlspan = spannable.getSpans(0, ends, URLSpan.class);
            SpannableStringBuilder stylesBuilder = new SpannableStringBuilder(text);
            // clearSpans removes the font colors and links that fromHtml produced, so only the
            // replacement spans style the text: name and toName are drawn in cheng, and content
            // keeps the view's own color.
            stylesBuilder.clearSpans();
            for (URLSpan url : urlspan) {
                FeedTextViewURLSpan myURLSpan = new FeedTextViewURLSpan(url.getURL(), context, listBeen.get(position).getU_nick(), listBeen.get(position).getR_nick(), listBeen.get(position).getContent(), ids, listBeen.get(position).getId());
                // Each new span covers exactly the old link's range and is keyed by that link's
                // href (name, toName or content).
                stylesBuilder.setSpan(myURLSpan, spannable.getSpanStart(url), spannable.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
            holder.tv_name.setText(stylesBuilder);

            // The view is made clickable and not long-clickable here, but setting the long-click
            // listener below turns long-clicking back on.
            holder.tv_name.setFocusable(false);
            // 设置是否为可点击
            holder.tv_name.setClickable(true);
            holder.tv_name.setLongClickable(false);
            // Tap on a reply: if it is someone else's reply on someone else's work, go straight to
            // the reply screen; otherwise show a small popup with reply and delete.
            holder.tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //                不是自己的评论且不是自己的作品时直接回复
                    if ((uid != listBeen.get(position).getU_id()) && listBeen.get(0).getMy() != 1) {
                        // The test above uses listBeen.get(0).getMy(), the flag RYAlbumAdapter
                        // copies from the work onto its first reply. page is set to the reply's
                        // stamped page before the reply screen opens, so a successful return
                        // reloads that page.
                        page = listBeen.get(position).getPage();
                        // id is the work id, pid is the reply being answered and name is that
                        // reply's author; CINUTE_ALBUM routes the result to onActivityResult.
                        Intent intent = new Intent(ShowGatherActivity.this, HomeCommentActivity.class);
                        intent.putExtra("id", ids + "");
                        intent.putExtra("confirm", "confirm");
                        intent.putExtra("name", listBeen.get(position).getU_nick() + "");
                        intent.putExtra("pid", listBeen.get(position).getId() + "");
                        startActivityForResult(intent, CINUTE_ALBUM);
                    } else {
//                        是自己
                        View contentView = ((LayoutInflater) context.getSystemService(
                                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.cinute_comment_item, null, false);
                        mMorePopupWindow = new PopupWindow(contentView,
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);

                        mMorePopupWindow.setBackgroundDrawable(new BitmapDrawable());
                        // 设置PopupWindow是否能响应外部点击事件
                        mMorePopupWindow.setOutsideTouchable(true);
                        // 设置PopupWindow是否能响应点击事件
                        mMorePopupWindow.setTouchable(true);
                        // 测量弹窗大小
                        contentView.measure(0, 0);
                        // Natural size from the measure call with unspecified specs; the height is
                        // used below to place the popup.
                        mShowMorePopupWindowWidth = contentView.getMeasuredWidth();
                        mShowMorePopupWindowHeight = contentView.getMeasuredHeight();
                        View parent = mMorePopupWindow.getContentView();
                        TextView tv_reply = (TextView) parent.findViewById(R.id.tv_reply);
                        TextView tv_delete = (TextView) parent.findViewById(R.id.tv_delete);
                        tv_reply.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mMorePopupWindow.dismiss();
//                    id为用户的拍id,pid为回复的id
                                Intent intent = new Intent(ShowGatherActivity.this, HomeCommentActivity.class);
                                intent.putExtra("id", ids + "");
                                intent.putExtra("confirm", "confirm");
                                intent.putExtra("name", listBeen.get(position).getU_nick() + "");
                                intent.putExtra("pid", listBeen.get(position).getId() + "");
                                startActivityForResult(intent, CINUTE_ALBUM);
                            }
                        });
                        tv_delete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mMorePopupWindow.dismiss();
                                //    删除自己的评论
                                OkHttpUtils.post("https://m.pictures-app.example/get/reply_del.html")
                                        .params("id", listBeen.get(position).getId())
                                        .params("token", token)
                                        .execute(new StringCallback() {
                                            @Override
                                            public void onSuccess(String s, Call call, Response response) {
                                                try {
                                                    JSONObject json = new JSONObject(s);
                                                    int result = json.getInt("result");
                                                    ToastUtil.showTextToast(context, json.getString("msg"));
                                                    if (result == 1) {
//                                         更新最新的一页列表
                                                        page = listBeen.get(position).getPage();
                                                        // After a successful delete, page is taken from the
                                                        // reply's stamp and getAddItem reloads that page of
                                                        // works.
                                                        getAddItem();
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onError(Call call, Response response, Exception e) {
                                                super.onError(call, response, e);
                                                Toast.makeText(context, R.string.Network_error, Toast.LENGTH_SHORT).show();
                                            }
                                        });
                            }
                        });
                        if (mMorePopupWindow.isShowing()) {
                            mMorePopupWindow.dismiss();
                        } else {
                            int heightMoreBtnView = holder.tv_name.getHeight();
                            // The y offset is -(popup height + tap view height + 150) / 2, so 120
                            // and 60 give -165, lifting the popup that far from the anchor's
                            // bottom edge, shifted 50 px to the left.
                            mMorePopupWindow.showAsDropDown(holder.tv_name, -50, -(mShowMorePopupWindowHeight + heightMoreBtnView + 150) / 2);
                        }
                    }
                }
            });

            // Long press: makes the text unclickable, then shows a centered delete popup at three
            // fifths of the display width when the logged-in viewer wrote this reply; logged-out
            // viewers go to login. Returning true consumes the long press.
            holder.tv_name.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    //                    判断是否是自己
                    holder.tv_name.setClickable(false);
                    if (!"".equals(token) && token != null) {
                        if (uid == listBeen.get(position).getU_id()) {
                            View sharepopup = getLayoutInflater().inflate(R.layout.deler_pop, null);
                            TextView tv_defaultad = (TextView) sharepopup.findViewById(R.id.tv_defaultad);
                            final PopupWindow popupWindow = new PopupWindow(sharepopup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                            ColorDrawable cd = new ColorDrawable(0x000000);
                            popupWindow.setBackgroundDrawable(cd);
                            WindowManager wm = getWindowManager();
                            int width = wm.getDefaultDisplay().getWidth();
                            int height = wm.getDefaultDisplay().getHeight();
                            popupWindow.setWidth(width * 3 / 5);
                            backgroundAlpha(0.5f);
                            popupWindow.showAtLocation(getLayoutInflater().inflate(R.layout.activity_main, null), Gravity.CENTER, 0, 0);

                            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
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
                            tv_defaultad.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //    删除自己的评论
                                    OkHttpUtils.post("https://m.pictures-app.example/get/reply_del.html")
                                            .params("id", listBeen.get(position).getId())
                                            .params("token", token)
                                            .execute(new StringCallback() {
                                                @Override
                                                public void onSuccess(String s, Call call, Response response) {
                                                    try {
                                                        JSONObject json = new JSONObject(s);
                                                        int result = json.getInt("result");
                                                        // The popup closes and the text becomes clickable
                                                        // again only after a response that parses; result 1
                                                        // then reloads the reply's page.
                                                        popupWindow.dismiss();
                                                        ToastUtil.showTextToast(context, json.getString("msg"));
                                                        holder.tv_name.setClickable(true);
                                                        if (result == 1) {
                                                            page = listBeen.get(position).getPage();
                                                            getAddItem();
                                                        }

                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                @Override
                                                public void onError(Call call, Response response, Exception e) {
                                                    super.onError(call, response, e);
                                                    Toast.makeText(context, R.string.Network_error, Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                }
                            });
                        }
                    } else {
//                        跳到登陆页面
                        isLogin(context);
                    }
                    return true;
                }
            });
        }


        @Override
        public int getItemCount() {
            // Counts the reply list directly; RYAlbumAdapter hides this list's block when the list
            // is empty.
            return listBeen.size();
        }


        class CommentViewHolder extends RecyclerView.ViewHolder {
            TextView tv_name;

            public CommentViewHolder(View itemView) {
                super(itemView);
                tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            }
        }
    }

    //    评论中可点击的文字
    class FeedTextViewURLSpan extends ClickableSpan {
        private String clickString;
        private Context context;
        private String name, toName, content;
        private int id, pids;

        /**
         * Span for one anchor of a reply: clickString is the href, and the remaining arguments are
         * the reply's author, target, text, work id and reply id.
         */
        public FeedTextViewURLSpan(String clickString, Context context, String name, String toName, String content, int id, int pids) {
            this.clickString = clickString;
            this.context = context;
            this.name = name;
            this.toName = toName;
            this.content = content;
            this.id = id;
            this.pids = pids;
        }

        /**
         * Draws links without underline; name and toName get the cheng color, and content keeps
         * the paint's current color.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);      //去掉下划线
            if (clickString.equals("toName")) {
                ds.setColor(context.getResources().getColor(R.color.cheng));//设置文字颜色
            } else if (clickString.equals("name")) {
                ds.setColor(context.getResources().getColor(R.color.cheng));//设置文字颜色
            }
        }

        @Override
        public void onClick(View widget) {
            // Only the content anchor acts here: tapping it stores the author's name in TName, and
            // name or toName taps do nothing.
            if (clickString.equals("content")) {
                TName = name;
            }
        }
    }

        /**
         * Amount picker in the reward popup: preset cells allow one selection at a time, and the
         * free-entry cell parses typed text. Both write rewardMoney and isTs and set the enabled
         * state of tv_give_a_reward.
         */
        class DemoAdapter extends RecyclerView.Adapter<DemoAdapter.BaseViewHolder> {

            private ArrayList<ItemModel> dataList = new ArrayList<>();

            /**当前被选中的position*/
            private int lastPressIndex = -1;

            /**
             * Replaces the contents in place; a null or empty list leaves the adapter empty.
             */
            public void replaceAll(ArrayList<ItemModel> list) {
                dataList.clear();
                if (list != null && list.size() > 0) {
                    dataList.addAll(list);
                }
                notifyDataSetChanged();
            }



            @Override
            public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = null;
                // 1001 and 1002 match the types from getData; any other type returns a null
                // holder.
                switch (viewType) {
                    case 1001:
                        holder = new ShowGatherActivity.DemoAdapter.OneViewHolder(LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.one, parent, false));
                        break;
                    case 1002:
                        holder = new ShowGatherActivity.DemoAdapter.TWoViewHolder(LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.two, parent, false));
                        break;

                }
                return holder;
            }
            @Override
            public void onBindViewHolder(ShowGatherActivity.DemoAdapter.BaseViewHolder holder, int position) {
                // Passes the cell's label, which is null for the free-entry cell, to its holder.
                holder.setData(dataList.get(position).data);
            }
            @Override
            public int getItemViewType(int position) {
                return dataList.get(position).type;
            }
            @Override
            public int getItemCount() {
                return dataList != null ? dataList.size() : 0;
            }

            /**
             * Preset amount cell with toggle selection.
             */
            private class OneViewHolder extends ShowGatherActivity.DemoAdapter.BaseViewHolder {

                private TextView tv;

                public OneViewHolder(View view) {
                    super(view);
                    tv = (TextView) view.findViewById(R.id.tv);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.e("TAG", "OneViewHolder: ");
                            // Toggle selection: tapping the selected cell sets lastPressIndex back
                            // to -1, and tapping another cell moves it there. Clearing resets isTs
                            // to 1 and rewardMoney to 0 and greys the button. A pick enables the
                            // button, sets isTs to 2 and copies that cell's money, so the 8 cell
                            // gives 8.0. notifyDataSetChanged then redraws the highlight.
                            int position = getAdapterPosition();
                            if (lastPressIndex == position) {//如果在再次选中了当前选中过的选项，状态置空
                                lastPressIndex = -1;

                            } else {
                                lastPressIndex = position;
                            }
                            if (lastPressIndex == -1) {
                                tv_give_a_reward.setEnabled(false);
                                isTs = 1;
                                rewardMoney = 0;
                                tv_give_a_reward.setEnabled(false);
                                tv_give_a_reward.setBackgroundResource(R.drawable.reward_sum_button_norl);
                            } else {//选中金额后打赏按钮可点击
                                tv_give_a_reward.setEnabled(true);
                                isTs = 2;
                                tv_give_a_reward.setEnabled(true);
                                tv_give_a_reward.setBackgroundResource(R.drawable.reward_sum_button_sel);
                                rewardMoney = dataList.get(position).money;
                            }
                            notifyDataSetChanged();
                        }
                    });
                }

                @Override
                void setData(Object data) {
                    if (data != null) {
                        String text = (String) data;
                        tv.setText(text);
                        // The highlight follows lastPressIndex: the selected cell gets white text
                        // and the others qun8C.
                        if (getAdapterPosition() == lastPressIndex) {
                            tv.setSelected(true);
                            tv.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.white));
                        } else {
                            tv.setSelected(false);
                            tv.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.qun8C));
                        }
                    }
                }
            }

            private class TWoViewHolder extends ShowGatherActivity.DemoAdapter.BaseViewHolder {

                private EditText et;
                /**
                 * Prevents a second TextWatcher from being added when notifyDataSetChanged rebinds
                 * the same holder.
                 */
                private boolean watching;

                public TWoViewHolder(View view) {
                    super(view);
                    et = (EditText) view.findViewById(R.id.et);
                }

                @Override
                void setData(Object data) {
                    super.setData(data);
                    if (watching) {
                        return;
                    }
                    watching = true;
//                    输入金额合理化监听
                    et.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            if (s.toString().contains(".")) {//小数点后超过两位就截掉多余部分
                                // Cuts the text to two decimals: for 12.345 the dot is at index 2
                                // and 6 - 1 - 2 = 3 digits follow, so the text becomes 12.34 and
                                // the cursor moves to the end.
                                if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                                    s = s.toString().subSequence(0,
                                            s.toString().indexOf(".") + 3);
                                    et.setText(s);
                                    et.setSelection(s.length());
                                }
                            }
                            // A lone dot becomes 0. with the cursor after it.
                            if (s.toString().trim().substring(0).equals(".")) {
                                s = "0" + s;
                                et.setText(s);
                                et.setSelection(2);
                            }
//    以0开头且第二位不是小数点时只保留0
                            if (s.toString().startsWith("0")
                                    && s.toString().trim().length() > 1) {
                                // A leading zero followed by a digit collapses to 0, so 05 becomes
                                // 0; 0.5 passes because its second character is the dot.
                                if (!s.toString().substring(1, 2).equals(".")) {
                                    et.setText(s.subSequence(0, 1));
                                    et.setSelection(1);
                                    return;
                                }
                            }

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Empty text sets isTs back to 1 and greys the button.
                            if (s.toString().length() == 0) {
                                isTs = 1;//判断打赏的钱是不是为0
                                tv_give_a_reward.setBackgroundResource(R.drawable.reward_sum_button_norl);
                            } else {
                                try {
                                    // Otherwise the text is parsed: a positive value becomes
                                    // rewardMoney and enables the button at isTs 2, while zero
                                    // (such as 0.) disables it at isTs 1. A parse failure is
                                    // swallowed and leaves the earlier state.
                                    rewardMoney = Double.parseDouble(s.toString());
                                    if (rewardMoney > 0) {
                                        isTs = 2;
                                        tv_give_a_reward.setEnabled(true);
                                        tv_give_a_reward.setBackgroundResource(R.drawable.reward_sum_button_sel);
                                    } else {
                                        tv_give_a_reward.setEnabled(false);
                                        isTs = 1;
                                    }
                                } catch (Exception e) {

                                }
                            }

                        }
                    });
                }
            }

            /**
             * Common holder type; its default setData ignores the data, and OneViewHolder
             * overrides it.
             */
            public class BaseViewHolder extends RecyclerView.ViewHolder {

                public BaseViewHolder(View itemView) {
                    super(itemView);
                }

                void setData(Object data) {


                }
            }
        }

}
