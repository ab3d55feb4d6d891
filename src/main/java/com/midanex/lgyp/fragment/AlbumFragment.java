/*
 * Runs the home feed screen. Posts load page by page into a RecyclerView whose first row is a
 * header with an image banner, a scrolling text strip and shortcut buttons. Each post can be
 * liked, followed, deleted, rewarded, shared or commented on. initView sets up the window, a
 * refresh broadcast receiver and location, then calls init to find views before initData sends the
 * version, unread-count, banner, text-strip and first-page requests, whose callbacks write to
 * those views. The login token is reread from SharedPreferences at most entry points, and the
 * static currentPage is shared by paging, comment returns and the adapter's splice logic.
 */
package com.midanex.lgyp.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.AlertDialog;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.badgeview.BGABadgeLinearLayout;
import cn.bingoogolapple.badgeview.BGABadgeViewHelper;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.midanex.lgyp.BaseApplication;
import com.midanex.lgyp.BaseFragment;
import com.midanex.lgyp.R;
import com.midanex.lgyp.activity.CinuteCommentActivity;
import com.midanex.lgyp.activity.CommentListActivity;
import com.midanex.lgyp.activity.HomeCommentActivity;
import com.midanex.lgyp.activity.LoginActivity;
import com.midanex.lgyp.activity.MainActivity;
import com.midanex.lgyp.activity.MessageActivity;
import com.midanex.lgyp.activity.SearchActivity;
import com.midanex.lgyp.activity.SendAlbumActivity;
import com.midanex.lgyp.activity.ShopActivity;
import com.midanex.lgyp.activity.ShowActivity;
import com.midanex.lgyp.activity.StoreActivity;
import com.midanex.lgyp.activity.UpLoadPatActivity;
import com.midanex.lgyp.activity.UpLoadPhotoActivity;
import com.midanex.lgyp.activity.WebActivity;
import com.midanex.lgyp.adapter.AlbumAdapter;
import com.midanex.lgyp.adapter.AlbumGridviewAdapter;
import com.midanex.lgyp.bean.Found;
import com.midanex.lgyp.bean.ItemModel;
import com.midanex.lgyp.bean.MsgBean;
import com.midanex.lgyp.bean.Rollpicture;
import com.midanex.lgyp.location.LocationService;
import com.midanex.lgyp.toolkit.CircleImageViewgit;
import com.midanex.lgyp.toolkit.CustomProgress;
import com.midanex.lgyp.toolkit.NoScrollGridView;
import com.midanex.lgyp.toolkit.PullToRefreshLayout;
import com.midanex.lgyp.toolkit.SystemUtils;
import com.midanex.lgyp.toolkit.XBanner;
import com.midanex.lgyp.toolkit.characterBanner.ADTextView;
import com.midanex.lgyp.toolkit.characterBanner.AdEntity;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

// 首页

public class AlbumFragment extends BaseFragment {
    /**
     * Used as both the request code and the expected result code for the upload and photo screens.
     * onActivityResult reloads the feed with initData(1) only when both values are 162.
     */
    public static final int REQUEST_CODE_UPLOAD = 162;//上传区域关闭标志
    public static final int SEARCHPROJECT = 162;
    /**
     * Request code for the message screen. A return reloads the whole feed only when that screen
     * also finishes with result code 165.
     */
    public static final int REQUEST_CODE_ALBUM = 165;//首页区域关闭标志
    /**
     * Request code for the reply screen opened from a comment row. Coming back with result 200
     * refetches the page recorded in currentPage through getAddItem instead of reloading
     * everything.
     */
    private static final int HOMECOMMENT_ALBUM = 200;
    /**
     * Request code for the comment screens opened from a post's comment button. onActivityResult
     * accepts either CinuteCommentActivity.CINUT_LIST or HomeCommentActivity.HOMECOMMENT as the
     * result code, and both lead to getAddItem.
     */
    private static final int CINUTE_ALBUM = 205;
    private boolean isNeedFresh;
    private int mShowMorePopupWindowWidth;
    private PopupWindow mMorePopupWindow;
    private int mShowMorePopupWindowHeight;
    /**
     * Static, so the value is shared by every instance of this fragment. Refresh and first load
     * set it to 1, load-more increments it, and the comment button and reply deletion set it to a
     * post's stored page. getAddItem and RYAlbumAdapter.addItem both read it, so it must hold the
     * page being refetched when they run.
     */
    private static int currentPage;
    private AlbumAdapter albumadapter;
    private ListView albumListview;
    private View v;
    private RelativeLayout albumSearch;
    private EditText et_search;
    private LinearLayout onMessage;
    private TextView cityName;
    private LinearLayout ll_error_wifi;
    private TextView mseeage;
    private String pid;
    private TextView tv_error_wifi;

    private LinearLayout cityChose;
    private String city;
    private BGABadgeLinearLayout bg_ll_album;
    private FragmentManager fm;
    private ImageView refreshing_icon;
    private TextView tiew_connect;
    private RotateAnimation refreshingAnimation;

    private ImageView iv_album_seek;
    private String token;
    private List<Rollpicture> rollPictures;
    private View album_bar;
    private XBanner xBanner;
    private Gson gson;
    private StringRequest albumRequest, editionRequest, messageRequest, xbannerrequest, charbannerrequest;
    private List<Found> albumPage;
    private RequestQueue requestQueue;
    private List<Found> reumePage;
    private CustomProgress progressDialog;
    /**
     * Entries for the scrolling text strip. It is rebuilt in the same order as msgList on each
     * text-strip response, so index i here and index i in msgList describe the same message. The
     * click handler relies on that match.
     */
    private List<AdEntity> mList = new ArrayList<>();
    private String TName;
    private ProgressDialog dialog;
    private XRecyclerView album_recyclerview;
    private PullToRefreshLayout pullToRefreshLayout;
    private String appVersionName;
    private List<MsgBean.DataBean> msgList = new ArrayList<>();
    /**
     * The viewer's id as returned by the feed endpoint. CommentAdapter compares it with each
     * reply's author id to decide whether delete options appear, and it is passed to the show and
     * comment screens.
     */
    private int uid;
    /**
     * The page number reported by the server in the last feed response. It is stamped onto every
     * post and reply so a later reload from a comment or deletion knows which page to refetch.
     */
    private int page;
    /**
     * Created by addDigitalToGridView after the first feed response. Refresh, load-more,
     * getAddItem and initData(2) all call into it, so it must exist before they run.
     */
    private RYAlbumAdapter albumAdapter;
    private View view_shouye_perch;
    private RelativeLayout rl_shouye_wenzi;
    private ImageView iv_shouye_close;
    private ImageView popWind;
    private LinearLayout album_Dingzhi, album_Upload, album_Photo;
    private LinearLayout album_dingzhitwo;
    private int myId;
    private ADTextView mADTextView;
    private IWXAPI api;
    private int homeId;
    /**
     * Reward popup amount label, filled at the second step to show the chosen sum.
     */
    private TextView tv_select_money;
    /**
     * Reward amount in yuan while the user chooses, for example 5.0 for the 5元 preset. At the
     * final step it is multiplied by 100 in place before a payment method is called, so those
     * methods send 500.0.
     */
    private double rewardMoney = 0;
    /**
     * Step of the reward popup as set by the code. 1 means no valid amount, 2 means a positive
     * amount is chosen, and 3 means the summary is shown and the next press pays. Both the amount
     * grid and the confirm button read and write it.
     */
    private int isTs = 1;
    private TextView tv_give_a_reward;
    /**
     * paytype value sent by payZF. It starts as "APP" and is switched once on the first successful
     * response; nothing resets it afterwards.
     */
    String pau = "APP";

    // 程序跳转到分享后执行的方法
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reread first because the launched screen may have logged the user in or out, and the
        // reloads below send this token.
        token = (String) SharedPreferencesUtils.getParam(getActivity(), "token", "");
        // The share SDK needs the activity result to finish its own flow and fire shareListener
        // callbacks.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
        // Any return from another screen restores the text strip row and hides its spacer, undoing
        // what the iv_shouye_close tap does.
        rl_shouye_wenzi.setVisibility(View.VISIBLE);
        view_shouye_perch.setVisibility(View.GONE);
        // Both codes must match. A message screen that finishes without setting result 165 causes
        // no reload.
        if (requestCode == REQUEST_CODE_ALBUM && REQUEST_CODE_ALBUM == resultCode) {
            initData(1);
        }
        if (requestCode == HOMECOMMENT_ALBUM && HOMECOMMENT_ALBUM == resultCode) {//刷新
            getAddItem();
        }
        // Both comment screens are launched with this request code. Either screen's success result
        // triggers a refetch of the post's page, which the comment button stored in currentPage
        // before launching.
        if (requestCode == CINUTE_ALBUM) {
            if (CinuteCommentActivity.CINUT_LIST == resultCode) {
                getAddItem();
            }
            if (HomeCommentActivity.HOMECOMMENT == resultCode) {
                getAddItem();
            }
        }
        if (requestCode == REQUEST_CODE_UPLOAD && REQUEST_CODE_UPLOAD == resultCode) {
            initData(1);
        }
        // The parent is called last, after the share SDK and the reloads have seen the result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private MyReceiver receiver;

    //构造广播接收者MyReceiver（内部类）
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //隐式意图过滤
            if (intent.getAction().equals("com.xjg.homepage.refresh")) {
                // obtainMessage reuses a pooled Message tied to this handler.
                Message message = handler.obtainMessage();
                message.what = 150;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * 收到刷新广播后重新加载数据
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 150:
                    token = (String) SharedPreferencesUtils.getParam(getActivity(), "token", "");
                    initData(0);
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public int getLayoutResID() {
        return R.layout.album_fragment;
    }

    @Override
    public void initView(View view) {
        album_bar = view.findViewById(R.id.album_bar);
        fm = getFragmentManager();
        // On API 19 and above the status bar is made translucent, and album_bar is resized to the
        // status bar height so the top content is not drawn under it. Older systems hide the bar
        // view instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            album_bar.setVisibility(View.VISIBLE);
            album_bar.getLayoutParams().height = SystemUtils.getStatusHeight(getActivity());
            album_bar.setLayoutParams(album_bar.getLayoutParams());
        } else {
            album_bar.setVisibility(View.GONE);
        }
        rollPictures = new ArrayList<>();
        albumPage = new ArrayList<>();
        reumePage = new ArrayList<>();
        dialog = new ProgressDialog(getActivity());
        // The payment API is created and registered with the same app id that payWX later puts
        // into each PayReq. Both values must stay equal.
        api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        token = (String) SharedPreferencesUtils.getParam(getActivity(), "token", "");
        IntentFilter intentFilter = new IntentFilter("com.xjg.homepage.refresh");
        receiver = new MyReceiver();
        // Registered on the host activity, so onDestroyView must unregister it. It does so and
        // sets the field to null to avoid a second unregister.
        getActivity().registerReceiver(receiver, intentFilter);
        requestQueue = Volley.newRequestQueue(getActivity());
        gson = new Gson();
        PackageManager manager = getActivity().getPackageManager();
        // The installed version name is compared as a string with the server value in the version
        // check. If the lookup fails, appVersionName stays null.
        try {
            PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
            appVersionName = info.versionName; // 版本名
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // 定位初始化
        mLocationClient = new LocationClient(BaseApplication.getInstance());
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);
        //通过LocationClientOption设置LocationClient相关参数
        InitLocation();
        // 开始定位
        mLocationClient.start();
        init(view);
        initData(0);

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    /**
     * Sends five requests that do not wait on each other: a version check, the unread count,
     * banner images, text-strip messages and feed page 1. loadType only affects how the feed page
     * is applied. With 2, the existing adapter is reused, and since currentPage is reset to 1 just
     * before the request, setDatas normally replaces the list. Any other value, such as 0 or 1,
     * builds a new adapter and header through addDigitalToGridView.
     */
    private void initData(final int loadType) {
        // Version check. With result 1, the fields "app" and "address" are themselves JSON strings
        // and are parsed again to read each "value". A mismatch with the installed version name
        // opens a dialog that cannot be dismissed by tapping outside.
        editionRequest = new StringRequest(Request.Method.POST, "http://admin.photoapp.example/login/android.html", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.v("版本号", s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int result = jsonObject.getInt("result");
                    if (result == 1) {
                        String app = jsonObject.getString("app");
                        final String address = jsonObject.getString("address");
                        JSONObject object = new JSONObject(app);
                        JSONObject json = new JSONObject(address);
                        String value = object.getString("value");
                        final String jsonvalue = json.getString("value");
                        // Plain string inequality, so any difference from the installed name shows
                        // the dialog, not only a higher number.
                        if (!appVersionName.equals(value)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setCancelable(false);
                            builder.setMessage("发现新版本，是否前去更新？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Confirm opens the address from the response in a viewer and
                                    // then ends the process with System.exit(0). Cancel also ends
                                    // the process. No path here returns to the app.
                                    Uri uri = Uri.parse(jsonvalue);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                    System.exit(0);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    System.exit(0);
                                }
                            });
                            builder.create().show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        requestQueue.add(editionRequest);
        // Unread message count for the badge text. A count of 0 hides the text, and any other
        // count shows the number. Error responses leave the badge as it was.
        messageRequest = new StringRequest(Request.Method.POST, "https://m.photoapp.example/user/read.html", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.v("消息数量", s);
                try {
                    JSONObject josn = new JSONObject(s);
                    int result = josn.getInt("result");
                    if (result == 1) {
                        int count = josn.getInt("count");
                        if (count == 0) {
                            mseeage.setVisibility(View.GONE);
                        } else {
                            mseeage.setVisibility(View.VISIBLE);
                            mseeage.setText(count + "");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            // The token is read when Volley builds the body, not when the request is created, so
            // the latest field value is sent.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("token", token);
                return map;
            }
        };
        // 20 second timeout, one retry, and backoff multiplier 1.0, so the retry also waits 20
        // seconds.
        messageRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        requestQueue.add(messageRequest);
        // Banner images. A result of 1 replaces rollPictures with the parsed list and redraws the
        // banner. Any other result shows the server's msg. A network failure shows the generic
        // error toast.
        xbannerrequest = new StringRequest(Request.Method.POST, "https://m.photoapp.example/get/banner.html", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.v("请求轮播图", s);
                try {
                    JSONObject json = new JSONObject(s);
                    int result = json.getInt("result");
                    String msg = json.getString("msg");
                    if (result == 1) {
                        String data = json.getString("data");
                        rollPictures = gson.fromJson(data, new TypeToken<List<Rollpicture>>() {
                        }
                                .getType());
                        addDigitalToXBanner();
                    } else {
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(getActivity(), R.string.Network_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            // The body is sent with no parameters.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                return map;
            }
        };
        requestQueue.add(xbannerrequest);
        // Text-strip messages, requested with state=1. Each message becomes an AdEntity with an
        // empty first field, the title and the id as a string. The strip then shows them one after
        // another every 2000 ms, in red on black.
        charbannerrequest = new StringRequest(Request.Method.POST, "https://m.photoapp.example/get/msglist.html", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.v("请求轮播文字", s);
                try {
                    JSONObject json = new JSONObject(s);
                    int result = json.getInt("result");
                    String msg = json.getString("msg");
                    if (result == 1) {
                        {
                            String data = json.getString("data");
                            if (data != null) {
                                msgList = gson.fromJson(data, new TypeToken<List<MsgBean.DataBean>>() {
                                }
                                        .getType());
                                // mList is cleared before refilling, so repeated responses do not
                                // stack duplicates. It is filled in msgList order, which the click
                                // handler depends on.
                                mList.clear();
                                for (int i = 0; i < msgList.size(); i++) {
                                    mList.add(new AdEntity("", msgList.get(i).getTitle(), msgList.get(i).getId() + ""));
                                }
                                mADTextView.setSpeed(1);
                                mADTextView.setInterval(2000);
                                mADTextView.setFrontColor(Color.RED);
                                mADTextView.setBackColor(Color.BLACK);
                                mADTextView.setTexts(mList);
                                mADTextView.setOnItemClickListener(new ADTextView.OnItemClickListener() {
                                    @Override
                                    public void onClick(String mUrl) {
                                        String urls = "http://m.photoapp.example/scrollBannerMsgApp.html?id=" + mUrl;
                                        Intent intent = new Intent(getActivity(), WebActivity.class);
                                        intent.putExtra("url", urls);
                                        intent.putExtra("id", mUrl);
                                        for (int i = 0; i < mList.size(); i++) {
                                            if (mUrl.equals(mList.get(i).getmUrl())) {
                                                if (msgList.get(i).getState() == 1) {
                                                    intent.putExtra("money", "money");
                                                    break;
                                                }
                                            }
                                        }
                                        startActivity(intent);
                                    }
                                });
                            }
                        }
                    } else {
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(getActivity(), R.string.Network_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("state", "1");
                return map;
            }
        };
        requestQueue.add(charbannerrequest);
        // Reset before the request, so the loadType 2 path sees page 1 and replaces the list
        // unless load-more changed the value while the request was in flight.
        currentPage = 1;
        OkHttpUtils.post("https://m.photoapp.example/get/amigo.html")
                .params("page", currentPage + "", true)
                .params("token", token, true)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, okhttp3.Response response) {
                        try {
                            JSONObject json = new JSONObject(s);
                            int result = json.getInt("result");
                            // uid and page are read before the result check. If either key is
                            // missing, getInt throws, the catch prints the error and the whole
                            // response is ignored, including the data.
                            uid = json.getInt("uid");
                            page = json.getInt("page");
                            // The error row is hidden as soon as any parsable response arrives,
                            // even one with a non-1 result.
                            ll_error_wifi.setVisibility(View.GONE);
                            if (result == 1) {
                                String data = json.getString("data");
                                albumPage = gson.fromJson(data, new TypeToken<List<Found>>() {
                                }.getType());
                                // Every post and every reply is stamped with the server's page
                                // number. A null reply list counts as zero replies. Example: with
                                // page 3 and a post with two replies, all three objects get page
                                // 3.
                                for (int index = 0; index < albumPage.size(); index++) {
                                    albumPage.get(index).setPage(page);
                                    for (int j = 0; j < (albumPage.get(index).getReply() != null ? albumPage.get(index).getReply().size() : 0); j++) {
                                        albumPage.get(index).getReply().get(j).setPage(page);
                                    }
                                }
                                if (loadType == 2) {
                                    if (currentPage != 1) {
                                        albumAdapter.addItem(albumPage);
                                    } else {
                                        albumAdapter.setDatas(albumPage);
                                    }
                                } else {
                                    addDigitalToGridView();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        ll_error_wifi.setVisibility(View.VISIBLE);
                        ToastUtil.showTextToast(getActivity(), "网络错误");
                    }
                });
    }

    /**
     * 重新加载当前页数据
     */
    private void getAddItem() {
        OkHttpUtils.post("https://m.photoapp.example/get/amigo.html")
                .params("page", currentPage + "", true)
                .params("token", token, true)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, okhttp3.Response response) {
                        try {
                            JSONObject json = new JSONObject(s);
                            int result = json.getInt("result");
                            uid = json.getInt("uid");
                            page = json.getInt("page");
                            ll_error_wifi.setVisibility(View.GONE);
                            if (result == 1) {
                                String data = json.getString("data");
                                albumPage = gson.fromJson(data, new TypeToken<List<Found>>() {
                                }.getType());
                                for (int index = 0; index < albumPage.size(); index++) {
                                    albumPage.get(index).setPage(page);
                                    for (int j = 0; j < (albumPage.get(index).getReply() != null ? albumPage.get(index).getReply().size() : 0); j++) {
                                        albumPage.get(index).getReply().get(j).setPage(page);
                                    }
                                }
                                if (currentPage != 1) {
                                    albumAdapter.addItem(albumPage);
                                } else {
                                    albumAdapter.setDatas(albumPage);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        ll_error_wifi.setVisibility(View.VISIBLE);
                        ToastUtil.showTextToast(getActivity(), "网络错误");
                    }
                });
    }

    /**
     * 获取轮片
     */
    private void getRoll(String iId) {
        OkHttpUtils.post("https://m.photoapp.example/get/msg.html")
                .params("id", iId, true)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, okhttp3.Response response) {
                        try {
                            JSONObject json = new JSONObject(s);
                            int result = json.getInt("result");
                            if (result == 1) {
                                String data = json.getString("data");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(getActivity(), R.string.Network_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Builds a new adapter each time it is called, attaches the header view v and sets the data
     * before setAdapter. This order ensures getItemCount never runs against a null list. setDatas
     * inserts the placeholder that stands for the header row.
     */
    private void addDigitalToGridView() {
        album_recyclerview.setHasFixedSize(true);
        albumAdapter = new RYAlbumAdapter(getActivity());
        albumAdapter.setHeaderView(v);
        albumAdapter.setDatas(albumPage);
        album_recyclerview.setAdapter(albumAdapter);
    }

    /**
     * API19及以上版本实现透明状态栏
     *
     * @param on
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getActivity().getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }


    @Override
    public void onResume() {
        super.onResume();
        token = (String) SharedPreferencesUtils.getParam(getActivity(), "token", "");
        xBanner.startAutoPlay();
        album_recyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always restarts at page 1. On success it ends the refresh
                // animation, replaces the list through setDatas and turns load-more back on, since
                // the footer may have shown the all-loaded state. A non-1 result or a network
                // failure ends the refresh and shows the error row.
                currentPage = 1;
                OkHttpUtils.post("https://m.photoapp.example/get/amigo.html")
                        .params("page", currentPage, true)
                        .params("token", token, true)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, okhttp3.Response response) {
                                try {
                                    JSONObject json = new JSONObject(s);
                                    int result = json.getInt("result");
                                    page = json.getInt("page");
                                    ll_error_wifi.setVisibility(View.GONE);
                                    if (result == 1) {
                                        ll_error_wifi.setVisibility(View.GONE);
                                        String data = json.getString("data");
                                        albumPage = gson.fromJson(data, new TypeToken<List<Found>>() {
                                        }.getType());
                                        for (int index = 0; index < albumPage.size(); index++) {
                                            albumPage.get(index).setPage(page);
                                            for (int j = 0; j < (albumPage.get(index).getReply() != null ? albumPage.get(index).getReply().size() : 0); j++) {
                                                albumPage.get(index).getReply().get(j).setPage(page);
                                            }
                                        }
                                        //刷新-断开刷新状态-并重启装在更多
                                        refreshing_icon.setVisibility(View.VISIBLE);
                                        album_recyclerview.refreshComplete();
                                        albumAdapter.setDatas(albumPage);
                                        album_recyclerview.setLoadingMoreEnabled(true);
                                    } else {
                                        ll_error_wifi.setVisibility(View.VISIBLE);
                                        album_recyclerview.refreshComplete();
                                        Toast.makeText(getActivity(), "加载数据出错啦", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            @Override
                            public void onError(Call call, okhttp3.Response response, Exception e) {
                                super.onError(call, response, e);
                                album_recyclerview.refreshComplete();
                                ll_error_wifi.setVisibility(View.VISIBLE);
                                Toast.makeText(getActivity(), R.string.Network_error, Toast.LENGTH_SHORT).show();
                            }
                        });
            }

            @Override
            public void onLoadMore() {
                tiew_connect.setText("正在加载中。。。");
                refreshing_icon.startAnimation(refreshingAnimation);
                currentPage++;
                OkHttpUtils.post("https://m.photoapp.example/get/amigo.html")
                        .params("page", currentPage + "", true)
                        .params("token", token, true)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, okhttp3.Response response) {
                                try {
                                    JSONObject json = new JSONObject(s);
                                    int result = json.getInt("result");
                                    if (result == 1) {
                                        String data = json.getString("data");
                                        page = json.getInt("page");
                                        albumPage = gson.fromJson(data, new TypeToken<List<Found>>() {
                                        }.getType());
                                        // A page of exactly 10 posts counts as full and only ends
                                        // the loading state. Fewer marks the end. Example: 7 posts
                                        // switch the footer to "已加载全部" and hide the spinner, and
                                        // the 7 are still appended below.
                                        if (albumPage.size() == 10) {
                                            album_recyclerview.loadMoreComplete();
                                        } else {
                                            tiew_connect.setText("已加载全部");
                                            refreshing_icon.setVisibility(View.GONE);
                                            album_recyclerview.setLoadingMoreEnabled(true);
                                        }
                                        for (int index = 0; index < albumPage.size(); index++) {
                                            albumPage.get(index).setPage(page);
                                            for (int j = 0; j < (albumPage.get(index).getReply() != null ? albumPage.get(index).getReply().size() : 0); j++) {
                                                albumPage.get(index).getReply().get(j).setPage(page);
                                            }
                                        }
                                        // addItems appends without removing anything, unlike
                                        // addItem, which trims the list first.
                                        albumAdapter.addItems(albumPage);
                                    } else {
                                        currentPage--;
                                        album_recyclerview.loadMoreComplete();
                                        Toast.makeText(getActivity(), "加载数据出错啦", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Call call, okhttp3.Response response, Exception e) {
                                super.onError(call, response, e);
                                album_recyclerview.loadMoreComplete();
                                ll_error_wifi.setVisibility(View.VISIBLE);
                                Toast.makeText(getActivity(), R.string.Network_error, Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });
    }


    /**
     * Finds the fragment's views, sets up the feed list with a vertical layout, styled progress
     * indicators and a custom footer, and inflates the header layout into v without a parent.
     * Header widgets such as the banner and text strip are looked up through v because that view
     * joins the screen only when the adapter shows it as row 0.
     */
    private void init(View view) {
        cityName = (TextView) view.findViewById(R.id.tv_cityname);
        mseeage = (TextView) view.findViewById(R.id.tv_main_jb);
        tv_error_wifi = (TextView) view.findViewById(R.id.tv_error_wifi);
        iv_album_seek = (ImageView) view.findViewById(R.id.iv_album_seek);
        et_search = (EditText) view.findViewById(R.id.et_search);
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        album_recyclerview = (XRecyclerView) view.findViewById(R.id.album_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        album_recyclerview.setLayoutManager(layoutManager);
        album_recyclerview.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        album_recyclerview.setLoadingMoreProgressStyle(ProgressStyle.BallRotate);
        // The rotating animation is shared by the footer icon here and by onLoadMore, which
        // restarts it on each page request. A linear interpolator keeps the spin speed steady.
        refreshingAnimation = (RotateAnimation) AnimationUtils.loadAnimation(getActivity(), R.anim.rotating);
        LinearInterpolator lir = new LinearInterpolator();
        refreshingAnimation.setInterpolator(lir);
        View recyclefoot = LayoutInflater.from(getActivity()).inflate(R.layout.recycle_footview, null);
        album_recyclerview.setFootView(recyclefoot);
        tiew_connect = (TextView) recyclefoot.findViewById(R.id.tiew_connect);
        refreshing_icon = (ImageView) recyclefoot.findViewById(R.id.refreshing_icon);
        refreshing_icon.startAnimation(refreshingAnimation);
        // Nested scrolling is turned off so the list handles its own scroll gestures.
        album_recyclerview.setNestedScrollingEnabled(false);
        albumListview = (ListView) view.findViewById(R.id.content_view);
        albumSearch = (RelativeLayout) view.findViewById(R.id.home_page_search);
        cityChose = (LinearLayout) view.findViewById(R.id.ll_city_chose);
        onMessage = (LinearLayout) view.findViewById(R.id.ll_message);
        ll_error_wifi = (LinearLayout) view.findViewById(R.id.ll_error_wifi);
        cityChose.setOnClickListener(this);
        onMessage.setOnClickListener(this);
        albumSearch.setOnClickListener(this);
        this.bg_ll_album = (BGABadgeLinearLayout) view.findViewById(R.id.bg_ll_album);
        // The badge starts hidden and is styled with 8sp white text on red in the top right.
        // Dragging the badge is enabled.
        bg_ll_album.hiddenBadge();
        this.bg_ll_album.getBadgeViewHelper().setBadgeTextSizeSp(8);
        this.bg_ll_album.getBadgeViewHelper().setBadgeTextColorInt(Color.WHITE);
        this.bg_ll_album.getBadgeViewHelper().setBadgeBgColorInt(Color.RED);
        this.bg_ll_album.getBadgeViewHelper().setDragable(true);
        this.bg_ll_album.getBadgeViewHelper().setBadgeGravity(BGABadgeViewHelper.BadgeGravity.RightTop);
        // 列表头部
        v = LayoutInflater.from(getActivity()).inflate(R.layout.homepager_head, null);
        xBanner = (XBanner) v.findViewById(R.id.home_xBanner);
        album_Upload = (LinearLayout) v.findViewById(R.id.album_upload);
        album_Dingzhi = (LinearLayout) v.findViewById(R.id.album_dingzhi);
        album_dingzhitwo = (LinearLayout) v.findViewById(R.id.album_dingzhitwo);
        album_Photo = (LinearLayout) v.findViewById(R.id.album_photo);
        rl_shouye_wenzi = (RelativeLayout) v.findViewById(R.id.rl_shouye_wenzi);
        view_shouye_perch = v.findViewById(R.id.view_shouye_perch);
        mADTextView = (ADTextView) v.findViewById(R.id.ad_textview);
        iv_shouye_close = (ImageView) v.findViewById(R.id.iv_shouye_close);
        album_Upload.setOnClickListener(this);
        album_Dingzhi.setOnClickListener(this);
        album_Photo.setOnClickListener(this);
        tv_error_wifi.setOnClickListener(this);
        ll_error_wifi.setOnClickListener(this);
        iv_album_seek.setOnClickListener(this);
        iv_shouye_close.setOnClickListener(this);
        album_dingzhitwo.setOnClickListener(this);
        // Banner taps require a login. Only an item whose url is "dingzhi" opens StoreActivity
        // with ID "1"; other items, including the placeholder entry, do nothing.
        xBanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, int position) {
                // The literal's equals is called first and returns false for null, so a null token
                // reaches the second check without an exception. The same pattern guards every
                // login check in this class.
                if ("".equals(token) || token == null) {
                    goLogin();
                } else {
                    if ("dingzhi".equals(rollPictures.get(position).getUrl())) {
                        Intent intent = new Intent(getActivity(), StoreActivity.class);
                        intent.putExtra("ID", "1");
                        startActivity(intent);
                    }
                }
            }
        });
        pullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        // 点击键盘搜索按钮后
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Intent intent = new Intent(getActivity(), ShopActivity.class);
                    intent.putExtra("album", et_search.getText().toString());
                    startActivity(intent);
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * Asks for high-accuracy positions in bd09ll coordinates with GPS on and caching disabled. It
     * also asks for the address, which is needed for getCity in the listener to return a value.
     */
    private void InitLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，设置定位模式，高精度
        option.setCoorType("bd09ll");//可选，设置返回经纬度坐标类型，bd09ll：百度经纬度坐标
        option.setProdName("通过GPS定位我当前的位置");//可选，设置产品线名称
        option.disableCache(true);//可选，禁止启用缓存定位
        option.setPriority(1);//可选，设置定位优先级
        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        mLocationClient.setLocOption(option);
    }

    /**
     * 轮播图功能显示
     */
    private void addDigitalToXBanner() {
        // With no banner data, a single empty Rollpicture is added so the banner has one page to
        // show the loading drawable, and the page indicators are hidden. Otherwise each page loads
        // its image by appending getImg() to the upload base path.
        if (rollPictures.size() == 0) {
            rollPictures.add(new Rollpicture());
            xBanner.setmAutoPlayAble(true);
            xBanner.startAutoPlay();
            xBanner.setData(rollPictures);
            xBanner.setPointsIsVisible(false);
            xBanner.setmAdapter(new XBanner.XBannerAdapter() {
                @Override
                public void loadBanner(XBanner banner, View view, int position) {
                    Glide.with(AlbumFragment.this)
                            .load(R.drawable.loading)
                            .placeholder(R.drawable.loading)
                            .error(R.drawable.loading)
                            .into((ImageView) view);
                }
            });
        } else {
            xBanner.setmAutoPlayAble(true);
            xBanner.startAutoPlay();
            xBanner.setData(rollPictures);
            xBanner.setPointsIsVisible(true);
            xBanner.setmAdapter(new XBanner.XBannerAdapter() {
                @Override
                public void loadBanner(XBanner banner, View view, int position) {
                    Glide.with(AlbumFragment.this)
                            .load("http://www.photoapp.example/uploads/" + rollPictures.get(position).getImg())
                            .placeholder(R.drawable.loading)
                            .error(R.drawable.loading)
                            .into((ImageView) view);
                }
            });
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        token = (String) SharedPreferencesUtils.getParam(getActivity(), "token", "");
        switch (view.getId()) {
            case R.id.home_page_search:
                Intent intents = new Intent(getActivity(), SearchActivity.class);
                startActivity(intents);
                break;
            case R.id.ll_message:
                if ("".equals(token) || token == null) {
                    goLogin();
                }else {
                    Intent messageintent = new Intent(getActivity(), MessageActivity.class);
                    startActivityForResult(messageintent, REQUEST_CODE_ALBUM);
                }
                break;
            case R.id.iv_album_seek:
                Intent intent = new Intent(getActivity(), ShopActivity.class);
                intent.putExtra("album", et_search.getText().toString());
                startActivity(intent);
                break;
            // Tapping the error row retries with initData(1), which rebuilds the adapter and
            // header.
            case R.id.ll_error_wifi:
                initData(1);
                break;
            // Hides the text strip row and shows a spacer in its place. onActivityResult restores
            // the row after any return from another screen.
            case R.id.iv_shouye_close:
                rl_shouye_wenzi.setVisibility(View.GONE);
                view_shouye_perch.setVisibility(View.VISIBLE);
                break;
            case R.id.album_upload:
                if ("".equals(token) || token == null) {
                    goLogin();
                }else {
                    Intent uploadintent = new Intent(getActivity(), UpLoadPhotoActivity.class);
                    uploadintent.putExtra("upload", "upload");
                    startActivityForResult(uploadintent, REQUEST_CODE_UPLOAD);
                }
                break;
            case R.id.album_dingzhi:
                if ("".equals(token) || token == null) {
                    goLogin();
                }else {
                    Intent dingzhiintent = new Intent(getActivity(), ShopActivity.class);
                    startActivity(dingzhiintent);
                }
                break;
            case R.id.album_dingzhitwo:
                if ("".equals(token) || token == null) {
                    goLogin();
                }else {
                    Intent dingzhiintents = new Intent(getActivity(), StoreActivity.class);
                    dingzhiintents.putExtra("ID", "1");
                    startActivity(dingzhiintents);
                }
                break;
            case R.id.album_photo:
                if ("".equals(token) || token == null) {
                    goLogin();
                }else {
                    Intent photointent = new Intent(getActivity(), UpLoadPatActivity.class);
                    startActivityForResult(photointent, REQUEST_CODE_UPLOAD);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Opens the login screen with isLoginOut "N" and does not wait for a result, unlike isLogin.
     */
    private void goLogin() {
        Intent gologin = new Intent(getActivity(), LoginActivity.class);
        gologin.putExtra("isLoginOut", "N");
        startActivity(gologin);
    }


    public LocationClient mLocationClient;
    public MyLocationListener mMyLocationListener;
    /**
     * Static, so the last fix's latitude, longitude and city outlive this fragment instance.
     */
    public static double wei, jing;
    public static String cityname;
    BDLocation location;

    /*
      显示请求字符串
      @param str
     */
    public void logMsg(String str) {
        try {
            if ((cityName != null) && (str == null)) {
                str = "定位中...";
            }
            cityName.setText(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private LocationService locationService;

    /*****
     * 实现实位回调监听
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation != null) {
                if (isNeedFresh) {
                    isNeedFresh = false;
                }
                wei = bdLocation.getLatitude();
                jing = bdLocation.getLongitude();
                cityname = bdLocation.getCity();
                cityName.setText(new MainActivity().getName());
            }
        }

    }


    /**
     * 友盟分享
     */
    private UMWeb web;

    @Override
    public void onDestroyView() {
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(mMyLocationListener);
            mLocationClient.stop();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(getActivity()).release();
    }

    /**
     * Reports the share outcome with long toasts. Nothing happens when sharing starts.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(getActivity(), "成功了", Toast.LENGTH_LONG).show();
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(getActivity(), "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(getActivity(), "取消了", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Dims or restores the whole activity window. Popups set 0.5 when they open, and their dismiss
     * listeners set it back to 1.0.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Opens login for a result with request code 0. onActivityResult has no branch for 0, so the
     * return only rereads the token and restores the text strip row.
     */
    public void isLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        startActivityForResult(intent, 0);
    }


    /**
     * Backs the feed list. Index 0 of list is a placeholder Found standing for the header, so
     * adapter positions and list indices are the same and getItemCount includes the header. Every
     * method that replaces the list must keep that placeholder at index 0.
     */
    class RYAlbumAdapter extends RecyclerView.Adapter<RYAlbumAdapter.ViewHodler> {
        public static final int TYPE_HEADER = 0;  //说明是带有Header的
        public static final int TYPE_NORMAL = 1;  //说明是不带有header和footer的
        private View mHeaderView;
        private List<Found> list; // 填充数据
        private Animation animation;
        /**
         * Selected payment method for the reward popup. "wx" is the default; "zfb" and "yue" are
         * set by the method rows.
         */
        String payPattern = "wx";
        Context context;

        /**
         * 构造方法
         *
         * @param context 上下文
         */
        public RYAlbumAdapter(Context context) {
            this.context = context;
        }

        /**
         * @param headerView 头部view
         * description 头部view
         */
        public void setHeaderView(View headerView) {
            mHeaderView = headerView;
            notifyItemInserted(0);
        }

        /**
         * @param list
         * description 设置数据
         */
        public void setDatas(List<Found> list) {
            Found found = new Found();
            found.setCity("");
            list.add(0, found);
            this.list = list;
            notifyDataSetChanged();
        }

        /**
         * Swaps in a list without adding a placeholder. It is used after follow changes with the
         * adapter's own list, which already has one.
         */
        public void update(List<Found> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        /**
         * Trims the tail so only the placeholder and the pages before currentPage remain, then
         * appends the fresh page. si = size − currentPage·10 + 9 leaves currentPage·10 − 9
         * entries. Example: size 41 (placeholder plus four pages) with currentPage 3 gives si =
         * 20, leaving 21 entries (placeholder plus pages 1–2), and page 3 is appended. Pages after
         * it are dropped. When si ≤ 0 nothing is removed.
         */
        public void addItem(List<Found> list) {
            int si = this.list.size() - (currentPage * 10) + 9;
            for (int i = 0; i < si; i++) {
                this.list.remove((this.list.size() - 1));
            }
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * Appends a page as is. Used by load-more, where the new page always follows the existing
         * ones.
         */
        public void addItems(List<Found> list) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        public void not() {
            notifyDataSetChanged();
        }

        /**
         * 需要判断是否是头部
         *
         * @param position 下标
         * @return position 返回值
         */
        @Override
        public int getItemViewType(int position) {
            if (mHeaderView == null) {
                return TYPE_NORMAL;
            }
            if (position == 0) {
                //第一个item应该加载Header
                return TYPE_HEADER;

            }
            return TYPE_NORMAL;
        }

        /**
         * 如果是头部直接返回一个带有头部view的holder
         *
         * @param parent   父布局
         * @param viewType 条目类型
         * @return 返回值
         */
        @Override
        public ViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
            if (mHeaderView != null && viewType == TYPE_HEADER) {
                return new ViewHodler(mHeaderView);
            }
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_recy, null);
            ViewHodler hodler = new ViewHodler(view);
            return hodler;


        }

        /**
         * @return
         * 返回数据的数量，头部占位也在数据中
         */
        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Converts a holder's layout position to a post index by subtracting 1 when a header
         * exists.
         */
        public int getRealPosition(RecyclerView.ViewHolder holder) {
            int position = holder.getLayoutPosition();
            return mHeaderView == null ? position : position - 1;
        }

        /**
         * 绑定条目数据，头部不处理
         *
         * @param holder   holder
         * @param position 下标
         */
        @Override
        public void onBindViewHolder(final ViewHodler holder, final int position) {
            token = (String) SharedPreferencesUtils.getParam(getActivity(), "token", "");
            if (getItemViewType(position) == TYPE_HEADER) return;
            final int pos = getRealPosition(holder);
            final Found found = list.get(position);
            holder.album_usernamerey.setText(found.getNick());
            // Zero replies show the word "评论" instead of a count. The comment button later tests
            // this exact text to choose between the two comment screens.
            holder.tv_comment.setText(list.get(position).getReply_count() == 0 ? "评论" : list.get(position).getReply_count() + "");
            String ss = "";
            // Joins the post's type tags, each followed by two spaces. getType() must not be null
            // for this loop.
            for (int i = 0; i < list.get(position).getType().size(); i++) {
                ss += list.get(position).getType().get(i) + "  ";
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
            // Logged-in users see their own like state. Everyone else always sees the unliked
            // icon.
            if (token != "" && token != null) {
                if (list.get(position).getAgree() == 0) {
                    holder.iv_good.setBackgroundResource(R.drawable.shouye_production_like_nor);
                } else {
                    holder.iv_good.setBackgroundResource(R.drawable.shouye_production_like_sel);
                }
            } else {
                holder.iv_good.setBackgroundResource(R.drawable.shouye_production_like_nor);
            }
            holder.album_person_explainrey.setText(found.getInfo());
            // 发布时间
            holder.tv_time.setText(UiUtils.getInterval(list.get(position).getAddtime()));
            // Loads the avatar as a bitmap and wraps it in a circular RoundedBitmapDrawable before
            // setting it. Failures show the no-photo drawable.
            Glide.with(context)
                    .load("http://www.photoapp.example/uploads/" + found.getHead())
                    .asBitmap()
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.shangchuan_wuzp)
                    .into(new BitmapImageViewTarget(holder.iv_album_txrey) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            holder.iv_album_txrey.setImageDrawable(circularBitmapDrawable);
                        }
                    });
            holder.ll_item_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            // Tapping any image opens ShowActivity with the author, the viewer's uid, the counts,
            // the relations, the whole bean and ShowID set to the post id.
            holder.album_head_gridviewrey.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent showintent = new Intent(getActivity(), ShowActivity.class);
                    showintent.putExtra("uid", list.get(position).getUid() + "");
                    showintent.putExtra("uids", uid);
                    showintent.putExtra("agree_count", list.get(position).getAgree_count());
                    showintent.putExtra("reply_count", list.get(position).getReply_count());
                    showintent.putExtra("reward_count", list.get(position).getReward_count());
                    showintent.putExtra("follow", list.get(position).getFollow());
                    showintent.putExtra("my", list.get(position).getMy());
                    showintent.putExtra("agree", list.get(position).getAgree());
                    showintent.putExtra("bean", list.get(position));
                    Bundle bundle = new Bundle();
                    bundle.putInt("ShowID", list.get(position).getId());
                    showintent.putExtras(bundle);
                    showintent.putExtra("album", "album");
                    startActivity(showintent);
                }
            });
            // Logged-in viewers of someone else's post see the follow or the cancel button
            // according to the post's follow flag. The post owner sees delete. The post's my flag
            // is also copied to its first reply, because CommentAdapter reads the first reply's my
            // flag to let the post owner manage comments.
            if (token != "" && token != null) {
                if (list.get(position).getMy() == 0) {
                    //表示的是不是我
                    if (list.get(position).getReply() == null || list.get(position).getReply().size() == 0) {
                    } else {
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
                    //是我
                    if (list.get(position).getReply() == null || list.get(position).getReply().size() == 0) {
                    } else {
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
            // The buttons flip before the request is sent. Only a result of 1 updates the stored
            // follow flag to 0 and rebinds through update. The same endpoint is used to follow and
            // unfollow; only the local flag set on success differs.
            holder.tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ToastUtil.showTextToast(context, "取消关注");
                    if ("".equals(token) || token == null) {
                        isLogin(getActivity());
                    }else {
                        //取消关注
                        holder.tv_add.setVisibility(View.VISIBLE);
                        holder.iv_delect.setVisibility(View.GONE);
                        holder.tv_cancel.setVisibility(View.GONE);
                        OkHttpUtils.post("https://m.photoapp.example/my/follow.html")
                                .params("token", token, true)
                                .params("id", list.get(position).getUid(), true)
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(String s, Call call, okhttp3.Response response) {
                                        try {
                                            JSONObject json = new JSONObject(s);
                                            int result = json.getInt("result");
                                            ToastUtil.showTextToast(getActivity(), json.getString("msg"));
                                            if (result == 1) {
                                                list.get(position).setFollow(0);
                                                update(list);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError(Call call, okhttp3.Response response, Exception e) {
                                        super.onError(call, response, e);
                                        Toast.makeText(getActivity(), R.string.Network_error, Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }
                }
            });
            // Follow also flips the buttons first, then posts to the same endpoint and sets the
            // stored flag to 1 on success.
            holder.tv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ("".equals(token) || token == null) {
                        isLogin(getActivity());
                    } else {
                        holder.tv_add.setVisibility(View.GONE);
                        holder.iv_delect.setVisibility(View.GONE);
                        holder.tv_cancel.setVisibility(View.VISIBLE);
                        OkHttpUtils.post("https://m.photoapp.example/my/follow.html")
                                .params("token", token, true)
                                .params("id", list.get(position).getUid(), true)
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(String s, Call call, okhttp3.Response response) {
                                        try {
                                            JSONObject json = new JSONObject(s);
                                            int result = json.getInt("result");
                                            ToastUtil.showTextToast(getActivity(), json.getString("msg"));
                                            if (result == 1) {
                                                list.get(position).setFollow(1);
                                                update(list);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError(Call call, okhttp3.Response response, Exception e) {
                                        super.onError(call, response, e);
                                        Toast.makeText(getActivity(), R.string.Network_error, Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }
                }
            });
            // Deletion asks for confirmation in a custom dialog. On success the post is removed
            // locally and initData(2) reloads page 1 into the existing adapter, which resets the
            // list to the first page.
            holder.iv_delect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ("".equals(token) || token == null) {
                        isLogin(getActivity());
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        final AlertDialog dialog = builder.create();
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
                            public void onClick(View view) {
                                ToastUtil.showTextToast(context, "取消");
                                dialog.dismiss();
                            }
                        });
                        dialog_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                OkHttpUtils.post("https://m.photoapp.example/pho/del.html")
                                        .params("token", token, true)
                                        .params("id", list.get(position).getId(), true)
                                        .execute(new StringCallback() {
                                            @Override
                                            public void onSuccess(String s, Call call, okhttp3.Response response) {
                                                try {
                                                    JSONObject json = new JSONObject(s);
                                                    int result = json.getInt("result");
                                                    ToastUtil.showTextToast(context, json.getString("msg"));
                                                    if (result == 1) {
                                                        list.remove(position);
                                                        initData(2);
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onError(Call call, okhttp3.Response response, Exception e) {
                                                super.onError(call, response, e);
                                                Toast.makeText(getActivity(), R.string.Network_error, Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                dialog.dismiss();
                            }
                        });
                        dialog.setView(cmm);
                        dialog.show();
                    }
                }
            });
            //触发打赏功能,弹出popupwindow
            //弹出收银台，填写要打赏的金额
            holder.ll_production_exceptional.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ("".equals(token) || token == null) {
                        isLogin(getActivity());
                    } else {
                        if (list.get(position).getMy() == 1) {
                            Intent intent = new Intent(context, CommentListActivity.class);
                            intent.putExtra("id", list.get(position).getId() + "");
                            intent.putExtra("give", "give");
                            startActivity(intent);
                        } else {
                            homeId = list.get(position).getId();
                            View popupWindowView = getActivity().getLayoutInflater().inflate(R.layout.album_give_a_reward, null);
                            RecyclerView recylerview_recharge = (RecyclerView) popupWindowView.findViewById(R.id.recylerview_recharge);
                            tv_give_a_reward = (TextView) popupWindowView.findViewById(R.id.tv_give_a_reward);
                            tv_select_money = (TextView) popupWindowView.findViewById(R.id.tv_select_money);
                            LinearLayout iv_close = (LinearLayout) popupWindowView.findViewById(R.id.iv_close);
                            final ImageView iv_pattern_weixin = (ImageView) popupWindowView.findViewById(R.id.iv_pattern_weixin);
                            final ImageView iv_pattern_zfb = (ImageView) popupWindowView.findViewById(R.id.iv_pattern_zfb);
                            final ImageView iv_pattern_yue = (ImageView) popupWindowView.findViewById(R.id.iv_pattern_yue);
                            RelativeLayout rl_weixin_pay = (RelativeLayout) popupWindowView.findViewById(R.id.rl_weixin_pay);
                            RelativeLayout rl_zfb_pay = (RelativeLayout) popupWindowView.findViewById(R.id.rl_zfb_pay);
                            RelativeLayout rl_yue_pay = (RelativeLayout) popupWindowView.findViewById(R.id.rl_yue_pay);
                            final LinearLayout ll_pay_money = (LinearLayout) popupWindowView.findViewById(R.id.ll_pay_money);
                            final LinearLayout ll_money_select = (LinearLayout) popupWindowView.findViewById(R.id.ll_money_select);
                            // The popup takes focus so back can close it. Its width is then
                            // narrowed to four fifths of the screen width.
                            final PopupWindow popupWindow = new PopupWindow(popupWindowView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, true);
                            // 点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener
                            ColorDrawable cd = new ColorDrawable(0);
                            popupWindow.setBackgroundDrawable(cd);
                            WindowManager wm = getActivity().getWindowManager();
                            int width = wm.getDefaultDisplay().getWidth();
                            int height = wm.getDefaultDisplay().getHeight();
                            popupWindow.setWidth(width * 4 / 5);
                            recylerview_recharge.setHasFixedSize(true);
                            // Amounts are shown in a three-column grid. getData supplies five
                            // presets and one custom-entry cell, which makes two rows.
                            recylerview_recharge.setLayoutManager(new GridLayoutManager(context, 3));
                            DemoAdapter adapter = new DemoAdapter();
                            recylerview_recharge.setAdapter(adapter);
                            adapter.replaceAll(getData());
                            // 背景变暗
                            backgroundAlpha(0.5f);
                            popupWindow.showAtLocation(getActivity().getLayoutInflater().inflate(R.layout.activity_main, null), Gravity.CENTER, 0, 0);
                            //对popupWindow设置监听
                            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    backgroundAlpha(1.0f);
                                }
                            });
                            // 设置popupWindow监听
                            popupWindowView.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    return false;
                                }
                            });
                            // The three method rows set payPattern and mark only the tapped row as
                            // selected. The confirm button later dispatches on that value.
                            rl_weixin_pay.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    payPattern = "wx";
                                    iv_pattern_weixin.setBackgroundResource(R.drawable.gouwuche_xuanze_sel);
                                    iv_pattern_zfb.setBackgroundResource(R.drawable.gouwuche_xuanze_nor);
                                    iv_pattern_yue.setBackgroundResource(R.drawable.gouwuche_xuanze_nor);
                                }
                            });
                            rl_zfb_pay.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    payPattern = "zfb";
                                    iv_pattern_weixin.setBackgroundResource(R.drawable.gouwuche_xuanze_nor);
                                    iv_pattern_zfb.setBackgroundResource(R.drawable.gouwuche_xuanze_sel);
                                    iv_pattern_yue.setBackgroundResource(R.drawable.gouwuche_xuanze_nor);
                                }
                            });
                            rl_yue_pay.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    payPattern = "yue";
                                    iv_pattern_weixin.setBackgroundResource(R.drawable.gouwuche_xuanze_nor);
                                    iv_pattern_zfb.setBackgroundResource(R.drawable.gouwuche_xuanze_nor);
                                    iv_pattern_yue.setBackgroundResource(R.drawable.gouwuche_xuanze_sel);
                                }
                            });
                            iv_close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    popupWindow.dismiss();
                                }
                            });
                            // Starts disabled. Picking a preset or typing a positive amount
                            // enables it.
                            tv_give_a_reward.setEnabled(false);
                            tv_give_a_reward.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Confirm works in two presses. With isTs 2 it hides the grid,
                                    // shows the amount through getPrice of the value in fen (5
                                    // yuan gives 500), moves isTs to 3 and hides the keyboard.
                                    // With isTs 3 it multiplies rewardMoney by 100, sends it
                                    // through yuE, payZF or payWX according to payPattern, and
                                    // closes the popup.
                                    if (rewardMoney == 0) {
                                        ToastUtil.showTextToast(context, "打赏金额必须大于0");
                                    } else {
                                        if (isTs == 2) {
                                            ll_pay_money.setVisibility(View.VISIBLE);
                                            ll_money_select.setVisibility(View.GONE);
                                            tv_select_money.setText(new SendAlbumActivity().getPrice((int) (rewardMoney * 100)) + "元");
                                            tv_give_a_reward.setBackgroundResource(R.drawable.reward_button_sel);
                                            isTs = 3;
                                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                            if (imm.isActive()) {
                                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                            }
                                        } else if (isTs == 3) {
                                            rewardMoney = rewardMoney * 100;
                                            if ("yue".equals(payPattern)) {
                                                yuE();
                                            }else if ("zfb".equals(payPattern)){
                                                payZF();
                                            }else {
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

            // The like animation is loaded again on every bind and shared by that row's like
            // click.
            animation = AnimationUtils.loadAnimation(context, R.anim.applaud_animation);
            //按钮点击事件,实现相关赞的功能
            holder.lL_production_like_nor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    token = (String) SharedPreferencesUtils.getParam(getActivity(), "token", "");
                    if ("".equals(token) || token == null) {
                        isLogin(getActivity());
                    } else {
                        if (list.get(position).getMy() == 1) {
                            //表明是自己
                            Intent intent = new Intent(context, CommentListActivity.class);
                            intent.putExtra("id", list.get(position).getId() + "");
                            intent.putExtra("uid", uid + "");
                            startActivity(intent);
                        } else {
                            if (list.get(position).getAgree() == 1) {
                                holder.iv_good.setBackgroundResource(R.drawable.shouye_production_like_nor);
                                list.get(position).setAgree(0);
                                list.get(position).setAgree_count(list.get(position).getAgree_count() - 1);
                                if (list.get(position).getAgree_count() == 0) {
                                    holder.tv_like.setText("点赞");
                                } else {
                                    holder.tv_like.setText(list.get(position).getAgree_count() + "");
                                }
                            } else {
                                holder.animation.startAnimation(animation);
                                list.get(position).setAgree(1);
                                holder.iv_good.setBackgroundResource(R.drawable.shouye_production_like_sel);
                                // The label shows count + 1 before the stored count is raised, so
                                // both read the same number afterwards.
                                holder.tv_like.setText((list.get(position).getAgree_count() + 1) + "");
                                list.get(position).setAgree_count(list.get(position).getAgree_count() + 1);
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        holder.animation.setVisibility(View.GONE);
                                    }
                                }, 1000);
                                holder.animation.setVisibility(View.VISIBLE);
                            }
                            OkHttpUtils.post("https://m.photoapp.example/my/agree.html")
                                    .params("token", token, true)
                                    .params("id", list.get(position).getId(), true)
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onSuccess(String s, Call call, okhttp3.Response response) {
                                            try {
                                                JSONObject json = new JSONObject(s);
                                                int result = json.getInt("result");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onError(Call call, okhttp3.Response response, Exception e) {
                                            super.onError(call, response, e);
                                            Toast.makeText(getActivity(), R.string.Network_error, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                        }
                    }
                }
            });
            // Opens a bottom share panel. All four targets share the same link, title, thumbnail
            // and description. The platform comes from setPlatform in each handler, not from the
            // view's name: my_weixin goes to WEIXIN, my_qq to QQ, my_fridends_qqhy to QZONE and
            // my_fridends_wxhy to WEIXIN_CIRCLE.
            holder.ll_production_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    View sharepopup = getActivity().getLayoutInflater().inflate(R.layout.share_item, null);
                    TextView my_weixin = (TextView) sharepopup.findViewById(R.id.my_fridends_qqkj);
                    TextView my_qq = (TextView) sharepopup.findViewById(R.id.my_fridends_pyq);
                    TextView my_fridends_qqhy = (TextView) sharepopup.findViewById(R.id.my_fridends_qqhy);
                    TextView my_fridends_wxhy = (TextView) sharepopup.findViewById(R.id.my_fridends_wxhy);
                    TextView tv_defaultad = (TextView) sharepopup.findViewById(R.id.tv_defaultad);
                    // 点back键和其他地方使其消失
                    final PopupWindow popupWindow = new PopupWindow(sharepopup, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, true);
                    // 设置popupWindow的背景
                    ColorDrawable cd = new ColorDrawable(0);
                    popupWindow.setBackgroundDrawable(cd);
                    WindowManager wm = getActivity().getWindowManager();
                    int width = wm.getDefaultDisplay().getWidth();
                    int height = wm.getDefaultDisplay().getHeight();
                    //设置popupWindow的宽
                    popupWindow.setWidth(width);
                    // 背景变暗
                    backgroundAlpha(0.5f);
                    //设置popupWindow的位置
                    popupWindow.showAtLocation(getActivity().getLayoutInflater().inflate(R.layout.activity_main, null), Gravity.BOTTOM, 0, 0);
                    //对popupWindow设置监听
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            backgroundAlpha(1.0f);
                        }
                    });
                    // 设置popupWindow监听
                    sharepopup.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return false;
                        }
                    });
                    // The share link carries the post id, and the avatar URL is decoded before it
                    // becomes the thumbnail.
                    final String description = "来自" + list.get(position).getNick() + "【晨光相册】的精彩分享";
                    final String url = "http://app.photoapp.example/photoShow02.html?id=" + list.get(position).getId() + "&history=index&app=app";
                    final String titleurl = "http://www.photoapp.example/uploads/" + list.get(position).getHead();
                    backgroundAlpha(0.5f);
                    my_weixin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            popupWindow.dismiss();
                            web = new UMWeb(url);
                            web.setTitle(description);//标题
                            web.setThumb(new UMImage(getActivity(), Uri.decode(titleurl)));  //缩略图
                            web.setDescription("这是一个可以分享图片，充满爱的摄影平台");//描述
                            new ShareAction(getActivity()).withText("晨光相册").withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener).share();
                        }
                    });
                    my_qq.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            popupWindow.dismiss();
                            web = new UMWeb(url);
                            web.setTitle(description);//标题
                            web.setThumb(new UMImage(getActivity(), Uri.decode(titleurl)));  //缩略图
                            web.setDescription("这是一个可以分享图片，充满爱的摄影平台");//描述
                            new ShareAction(getActivity()).withText("晨光相册").withMedia(web).setPlatform(SHARE_MEDIA.QQ).setCallback(shareListener).share();
                        }
                    });
                    my_fridends_qqhy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            popupWindow.dismiss();
                            web = new UMWeb(url);
                            web.setTitle(description);//标题
                            web.setThumb(new UMImage(getActivity(), Uri.decode(titleurl)));  //缩略图
                            web.setDescription("这是一个可以分享图片，充满爱的摄影平台");//描述
                            new ShareAction(getActivity()).withText("晨光相册").withMedia(web).setPlatform(SHARE_MEDIA.QZONE).setCallback(shareListener).share();
                        }
                    });
                    my_fridends_wxhy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            popupWindow.dismiss();
                            web = new UMWeb(url);
                            web.setTitle(description);//标题
                            web.setThumb(new UMImage(getActivity(), Uri.decode(titleurl)));  //缩略图
                            web.setDescription("这是一个可以分享图片，充满爱的摄影平台");//描述
                            new ShareAction(getActivity()).withText("晨光相册").withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener).share();
                        }
                    });
                    // The cancel item closes the panel and restores the window brightness
                    // directly.
                    tv_defaultad.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            popupWindow.dismiss();
                            backgroundAlpha(1f);
                        }
                    });
                }
            });
            // Stores the post's page in currentPage so the refetch after returning reloads that
            // page. HomeCommentActivity opens when the label is "评论" (no replies yet), and
            // CinuteCommentActivity otherwise. Both are launched with CINUTE_ALBUM.
            holder.ll_production_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    currentPage = list.get(position).getPage();
                    Intent intent;
                    if ("评论".equals(holder.tv_comment.getText().toString())) {
                        intent = new Intent(getActivity(), HomeCommentActivity.class);
                    } else {
                        intent = new Intent(getActivity(), CinuteCommentActivity.class);
                    }
                    intent.putExtra("bean", list.get(position));
                    intent.putExtra("uid", uid + "");
                    intent.putExtra("uids", list.get(position).getUid() + "");
                    intent.putExtra("name", list.get(position).getNick());
                    intent.putExtra("id", list.get(position).getId() + "");
                    startActivityForResult(intent, CINUTE_ALBUM);
                }
            });
            // The reply block shows only when the post has at least one reply.
            if (list.get(position).getReply() == null || list.get(position).getReply().size() == 0) {
                holder.ll_item_comment.setVisibility(View.GONE);
            } else {
                holder.ll_item_comment.setVisibility(View.VISIBLE);
            }
            // Each bind creates a new image grid adapter and a new reply list adapter. The reply
            // adapter gets the post id for reply actions.
            AlbumGridviewAdapter adapter=new AlbumGridviewAdapter(context,found.getImgs());
            holder.album_head_gridviewrey.setAdapter(adapter);
            holder.recy_comment.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));
            CommentAdapter adapter1 = new CommentAdapter(context, list.get(position).getReply(), list.get(position).getId());
            holder.recy_comment.setAdapter(adapter1);
        }

        /**
         * Five presets (1, 2, 5, 8 and 10 yuan) of type 1001, labelled with "元" and carrying their
         * amount, followed by one type 1002 cell for a custom amount with no label and amount 0.
         */
        public ArrayList<ItemModel> getData() {
            ArrayList<ItemModel> list = new ArrayList<>();
            int[] ss = {1, 2, 5, 8, 10};
            for (int i = 0; i < ss.length; i++) {
                String count = ss[i] + "元";
                list.add(new ItemModel(1001, count, ss[i]));
            }
            list.add(new ItemModel(1002, null, 0));
            return list;
        }


        /**
         * The header row is also wrapped in this holder. Its lookups find nothing in the header
         * layout, which is harmless because the header returns before binding.
         */
        class ViewHodler extends RecyclerView.ViewHolder {
            TextView tv_exceptional, tv_cancel, tv_comment, tv_time, album_usernamerey, album_person_explainrey, tv_add, tv_description, tv_like, animation;
            LinearLayout ll_production_share, ll_production_comment, ll_production_exceptional, ll_item_comment, lL_production_like_nor;
            CircleImageViewgit iv_album_txrey;
            NoScrollGridView album_head_gridviewrey;
            ImageView iv_delect, iv_good;
            RecyclerView recy_comment;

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
                tv_comment = (TextView) itemView.findViewById(R.id.tv_comment);
                album_usernamerey = (TextView) itemView.findViewById(R.id.album_usernamerey);
                tv_cancel = (TextView) itemView.findViewById(R.id.tv_cancel);
                tv_add = (TextView) itemView.findViewById(R.id.tv_add);
                tv_like = (TextView) itemView.findViewById(R.id.tv_like);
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
     * Replaces the spans Html.fromHtml creates for the comment anchors. clickString is the
     * anchor's href: "name", "toName" or "content". Name parts are drawn in the cheng color
     * without underline. A click on content stores the replier's name in TName.
     */
    class FeedTextViewURLSpan extends ClickableSpan {
        private String clickString;
        private Context context;
        private String name;
        private String toName;
        private String content;
        private int id;
        private int pids;

        public FeedTextViewURLSpan(String clickString, Context context, String name, String toName, String content, int id, int pids) {
            super();
            this.clickString = clickString;
            this.context = context;
            this.name = name;
            this.toName = toName;
            this.content = content;
            this.id = id;
            this.pids = pids;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false); //去掉下划线
            if (clickString.equals("toName")) {
                ds.setColor(context.getResources().getColor(R.color.cheng));
            } else if (clickString.equals("name")) {
                ds.setColor(context.getResources().getColor(R.color.cheng));
            }
        }

        @Override
        public void onClick(View widget) {
            if (clickString.equals("content")) {
                TName = name;
            }
        }
    }

    /**
     * 实现评论
     */
    class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {
        Context context;// 上下文
        List<Found.ReplyBean> listBeen;
        int ids;

        CommentAdapter(Context context, List<Found.ReplyBean> comm, int ids) {
            this.context = context;
            this.listBeen = comm;
            this.ids = ids;
        }

        @Override
        public CommentAdapter.CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.comment_item, parent, false);
            CommentViewHolder vh = new CommentViewHolder(view);
            return vh;
        }

        @Override
        public void onBindViewHolder(final CommentAdapter.CommentViewHolder holder, final int position) {
            StringBuilder actionText = new StringBuilder();
            // Nicknames and content pass through htmlEncode, so markup in user text is shown as
            // text instead of being parsed.
            actionText.append("<a style=\"text-decoration:none;\" href='name' ><font color='#1468a3'>" + TextUtils.htmlEncode(String.valueOf(listBeen.get(position).getU_nick())) + "</font> </a>");//需添加html的超链接才能在下面的setText中精确的获取值
            // The "回复" segment and the reply-to name appear only when r_nick is non-empty.
            if (listBeen.get(position).getR_nick() == null || listBeen.get(position).getR_nick().length() <= 0) {
            } else {
                actionText.append("回复");
                actionText.append("<font color='#1468a3'><a style=\"text-decoration:none;\" href='toName'>" + TextUtils.htmlEncode(listBeen.get(position).getR_nick()) + "  </a></font>");
            }
            actionText.append("<font color='#484848'><a style=\"text-decoration:none;\" href='content'>:" + TextUtils.htmlEncode(String.valueOf(listBeen.get(position).getContent())) + "  </a></font>");
            holder.tv_name.setText(Html.fromHtml(actionText.toString()));
            //设置TextView中点击的链接可以生效
            holder.tv_name.setMovementMethod(LinkMovementMethod.getInstance());
            CharSequence text = holder.tv_name.getText();
            int ends = text.length();
            Spannable spannable = (Spannable) holder.tv_name.getText();
            URLSpan urlspan[] = spannable.getSpans(0, ends, URLSpan.class);
            SpannableStringBuilder stylesBuilder = new SpannableStringBuilder(text);
            // clearSpans drops every span from the copy, including the font colors from the HTML.
            // Only the custom spans added below, placed at the original start and end of each
            // link, remain.
            stylesBuilder.clearSpans();
            for (URLSpan url : urlspan) {
                FeedTextViewURLSpan myURLSpan = new FeedTextViewURLSpan(url.getURL(), context, listBeen.get(position).getU_nick(), listBeen.get(position).getR_nick(), listBeen.get(position).getContent(), ids, listBeen.get(position).getId());
                stylesBuilder.setSpan(myURLSpan, spannable.getSpanStart(url), spannable.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.tv_name.setText(stylesBuilder);
            holder.tv_name.setFocusable(false);
            holder.tv_name.setClickable(true);
            holder.tv_name.setLongClickable(false);
            holder.tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The reply's author, or the post owner (marked by the my flag copied onto the
                    // first reply), gets a small popup with reply and delete. Everyone else goes
                    // straight to the reply screen with the post id, the replier's name and the
                    // reply id as pid.
                    if (uid == listBeen.get(position).getU_id() || listBeen.get(0).getMy() == 1) {
                        //点击回复删除页面
                        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View content = inflater.inflate(R.layout.cinute_comment_item, null, false);

                        // A new popup is created on each tap. Its content is measured with
                        // unspecified specs to get its natural size for placing it.
                        mMorePopupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                        mMorePopupWindow.setBackgroundDrawable(new BitmapDrawable());
                        mMorePopupWindow.setOutsideTouchable(true);
                        mMorePopupWindow.setTouchable(true);
                        content.measure(0, 0);
                        mShowMorePopupWindowWidth = content.getMeasuredWidth();
                        mShowMorePopupWindowHeight = content.getMeasuredHeight();

                        View parent = mMorePopupWindow.getContentView();
                        TextView tv_reply = (TextView) parent.findViewById(R.id.tv_reply);
                        TextView tv_delete = (TextView) parent.findViewById(R.id.tv_delete);
                        tv_reply.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mMorePopupWindow.dismiss();
                                Intent intent = new Intent(getActivity(), HomeCommentActivity.class);
                                intent.putExtra("id", ids + "");
                                intent.putExtra("confirm", "confirm");
                                intent.putExtra("name", listBeen.get(position).getU_nick() + "");
                                intent.putExtra("pid", listBeen.get(position).getId() + "");
                                // 需要跳转回评论区域，点击回复
                                startActivityForResult(intent, HOMECOMMENT_ALBUM);
                            }
                        });
                        // Deleting here refetches the reply's page through getAddItem on success
                        // instead of removing the row locally.
                        tv_delete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mMorePopupWindow.dismiss();
                                OkHttpUtils.post("https://m.photoapp.example/get/reply_del.html")
                                        .params("id", listBeen.get(position).getId(), true)
                                        .params("token", token, true)
                                        .execute(new StringCallback() {
                                            @Override
                                            public void onSuccess(String s, Call call, okhttp3.Response response) {
                                                try {
                                                    JSONObject json = new JSONObject(s);
                                                    int result = json.getInt("result");
                                                    ToastUtil.showTextToast(context, json.getString("msg"));
                                                    if (result == 1) {
                                                        currentPage = listBeen.get(position).getPage();
                                                        getAddItem();
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onError(Call call, okhttp3.Response response, Exception e) {
                                                super.onError(call, response, e);
                                                Toast.makeText(context, R.string.Network_error, Toast.LENGTH_SHORT).show();
                                            }
                                        });
                            }
                        });
                        if (mMorePopupWindow.isShowing()) {
                            mMorePopupWindow.dismiss();
                        } else {
                            // The popup is placed relative to the comment text: 50 px left, and
                            // raised by half of the popup height plus the row height plus 150.
                            // Example: a 100 px popup over a 60 px row gives a y offset of −155.
                            int heightMoreBtnView = holder.tv_name.getHeight();
                            mMorePopupWindow.showAsDropDown(holder.tv_name, -50, -(mShowMorePopupWindowHeight + heightMoreBtnView + 150) / 2);
                        }
                    } else {
                        //点击回复跳到详情界面
                        Intent intent = new Intent(getActivity(), HomeCommentActivity.class);
                        intent.putExtra("id", ids + "");
                        intent.putExtra("confirm", "confirm");
                        intent.putExtra("name", listBeen.get(position).getU_nick() + "");
                        intent.putExtra("pid", listBeen.get(position).getId() + "");
                        // 需要跳转回评论区域，点击回复
                        startActivityForResult(intent, HOMECOMMENT_ALBUM);
                    }
                }
            });
            // A long press shows the delete dialog only to the reply's author. It always returns
            // true, which consumes the press so the normal click does not also fire.
            holder.tv_name.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if ("".equals(token) || token == null) {
                        isLogin(getActivity());
                    } else {
                        if (uid == listBeen.get(position).getU_id()) {
                            View sharepopup = getActivity().getLayoutInflater().inflate(R.layout.deler_pop, null);
                            TextView tv_defaultad = (TextView) sharepopup.findViewById(R.id.tv_defaultad);
                            // 点back键和其他地方使其消失
                            final PopupWindow popupWindow = new PopupWindow(sharepopup, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, true);
                            // 设置popupWindow的背景
                            ColorDrawable cd = new ColorDrawable(0);
                            popupWindow.setBackgroundDrawable(cd);
                            WindowManager wm = getActivity().getWindowManager();
                            int width = wm.getDefaultDisplay().getWidth();
                            int height = wm.getDefaultDisplay().getHeight();
                            //设置popupWindow的宽
                            popupWindow.setWidth(width * 3 / 5);
                            // 背景变暗
                            backgroundAlpha(0.5f);
                            //设置popupWindow的位置
                            popupWindow.showAtLocation(getActivity().getLayoutInflater().inflate(R.layout.activity_main, null), Gravity.CENTER, 0, 0);
                            //对popupWindow设置监听
                            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    backgroundAlpha(1.0f);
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
                                public void onClick(View view) {
                                    //删除评论
                                    OkHttpUtils.post("https://m.photoapp.example/get/reply_del.html")
                                            .params("id", listBeen.get(position).getId(), true)
                                            .params("token", token, true)
                                            .execute(new StringCallback() {
                                                @Override
                                                public void onSuccess(String s, Call call, okhttp3.Response response) {
                                                    try {
                                                        JSONObject json = new JSONObject(s);
                                                        int result = json.getInt("result");
                                                        // The popup closes once any parsable response
                                                        // arrives. Only result 1 removes the reply from this
                                                        // adapter's list and redraws it.
                                                        popupWindow.dismiss();
                                                        ToastUtil.showTextToast(context, json.getString("msg"));
                                                        if (result == 1) {
                                                            listBeen.remove(position);
                                                            notifyDataSetChanged();
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                @Override
                                                public void onError(Call call, okhttp3.Response response, Exception e) {
                                                    super.onError(call, response, e);
                                                    Toast.makeText(context, R.string.Network_error, Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                }
                            });
                        }
                    }
                    return true;
                }
            });
        }

        /**
         * Posts without replies have a null list, which counts as zero rows.
         */
        public int getItemCount() {
            return listBeen == null ? 0 : listBeen.size();
        }

        class CommentViewHolder extends RecyclerView.ViewHolder {
            TextView tv_name, tv_con;

            public CommentViewHolder(View itemView) {
                super(itemView);
                tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            }
        }

    }

    /***
     * 打赏接口
     */
    //余额接口
    private void yuE() {
        OkHttpUtils.post("https://m.photoapp.example/yepay/pay.html")
                .params("token", token, true)
                .params("type", "11", true)
                .params("id", homeId + "", true)
                .params("money", rewardMoney, true)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, okhttp3.Response response) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int result = jsonObject.getInt("result");
                            String msg = jsonObject.getString("msg");
                            ToastUtil.showTextToast(getActivity(), msg);
                            if (result == 1) {
                                String img = jsonObject.getString("img");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(getActivity(), R.string.Network_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //支付宝接口
    private void payZF() {
        OkHttpUtils.post("https://m.photoapp.example/alpay/pay.html")
                .params("token", token, true)
                .params("type", "11", true)
                .params("paytype", pau, true)
                .params("id", homeId, true)
                .params("money", rewardMoney, true)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, okhttp3.Response response) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int result = jsonObject.getInt("result");
                            if (result == 1) {
                                if ("APP".equals(pau)) {
                                    pau = "app//";
                                    payZF();
                                    shouldOverrideUrlLoading("https://m.photoapp.example/alpay/pay.html" + "?type=11&token=" + token + "&money=" + rewardMoney + "&id=" + homeId + "&paytype=" + pau);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(getActivity(), R.string.Network_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //微信端
    private void payWX() {
        OkHttpUtils.post("https://m.photoapp.example/wxpay/pay.html")
                .params("token", token, true)
                .params("type", "11", true)
                .params("paytype", "APP", true)
                .params("id", homeId, true)
                .params("money", rewardMoney + "", true)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, okhttp3.Response response) {
                        try {
                            JSONObject jsons = new JSONObject(s);
                            int result = jsons.getInt("result");
                            ToastUtil.showTextToast(getActivity(), jsons.getString("msg"));
                            if (result == 1) {
                                String j = jsons.getString("data");
                                String appId = "YOUR_WECHAT_APP_ID";
                                JSONObject json = new JSONObject(j);
                                Log.i("wxapi", json.toString());
                                PayReq request = new PayReq();
                                request.appId = appId;
                                request.partnerId = json.getString("partnerid");
                                request.prepayId = json.getString("prepayid");
                                request.packageValue = json.getString("package");
                                request.nonceStr = json.getString("noncestr");
                                request.timeStamp = json.getInt("timestamp") + "";
                                request.sign = json.getString("sign");
                                api.sendReq(request);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(getActivity(), R.string.Network_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /***
     * 判断是不是支付宝链接
     *
     * @param url 链接
     * @return true
     */
    public boolean shouldOverrideUrlLoading(final String url) {
        // 判断是否是支付宝网页支付的请求，如果是的话就调用本地支付宝支付，否则交给浏览器打开
        final PayTask task = new PayTask(getActivity());
        String ex = task.fetchOrderInfoFromH5PayUrl(url);
        if (!TextUtils.isEmpty(ex)) {
            final String ex2 = ex;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 调用h5支付接口进行支付
                    H5PayResultModel result = task.h5Pay(ex2, true);
                    //H5PayResultModel 这个结果里面的 returnUrl的 值就是网页版的同步返回结果处理,是后台配置的同步通知地址
                    if (!TextUtils.isEmpty(result.getReturnUrl())) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        String urls = result.getReturnUrl();
                        Uri content_url = Uri.parse(urls);
                        intent.setData(content_url);
                        startActivity(intent);
                    }
                }
            }).start();
        } else {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            startActivity(intent);
        }
        return true;
    }

    /***
     * 打赏金额选择列表
     */
    class DemoAdapter extends RecyclerView.Adapter<DemoAdapter.BaseViewHolder> {
        private ArrayList<ItemModel> dataList = new ArrayList<>();

        //我需要记住上一个view被点击了。 如果一次性更改，如果布局过于复杂，代码过于繁琐
        //所以我这里使用一个int型数据表示点击了哪一个item
        private int lastPressIndex = -1;

        /**
         * Clears before copying, so a null or empty list leaves the grid empty, and redraws
         * afterwards.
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
            switch (viewType) {
                case 1001:
                    holder = new OneViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.one, parent, false));
                    break;
                case 1002:
                    holder = new TWoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.two, parent, false));
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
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
         * Custom amount cell. watcherAdded keeps the watcher from being added again when
         * notifyDataSetChanged rebinds this holder after a preset tap.
         */
        private class TWoViewHolder extends BaseViewHolder {
            private EditText et;
            private boolean watcherAdded;

            public TWoViewHolder(View view) {
                super(view);
                et = (EditText) view.findViewById(R.id.et);
            }

            @Override
            void setData(Object data) {
                super.setData(data);
                if (watcherAdded) return;
                watcherAdded = true;
                et.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        //如果输入的字符包含.-限制输入两位
                        if (charSequence.toString().contains(".")) {
                            // Keeps at most two decimals. Example: "12.345" has 6 − 1 − 2 = 3
                            // digits after the point, so it is cut to "12.34" and the cursor moves
                            // to the end. setText runs the watcher again, and the shorter text
                            // passes this check.
                            if (charSequence.length() - 1 - charSequence.toString().indexOf(".") > 2) {
                                charSequence = charSequence.toString().subSequence(0, charSequence.toString().indexOf(".") + 3);
                                et.setText(charSequence);
                                et.setSelection(charSequence.length());
                            }
                        }
                        //以.开头就在数字前加入0-
                        if (charSequence.toString().trim().substring(0).equals(".")) {
                            charSequence = "0" + charSequence;
                            et.setText(charSequence);
                            et.setSelection(2);
                        }
                        //以0开头 如果第二个数不是.就只保留0
                        if (charSequence.toString().startsWith("0") && charSequence.toString().trim().length() > 1) {
                            if (!charSequence.toString().substring(1, 2).equals(".")) {
                                et.setText(charSequence.subSequence(0, 1));
                                et.setSelection(1);
                            }
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        //调整弹自定义金额
                        if (editable.toString().length() == 0) {
                            isTs = 1;
                            tv_give_a_reward.setBackgroundResource(R.drawable.reward_sum_button_norl);
                        } else {
                            try {
                                rewardMoney = Double.parseDouble(editable.toString());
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
         * Preset amount cell. Tapping the selected cell again clears the choice (−1), disables
         * confirm and sets rewardMoney to 0. Tapping another cell selects it and copies its
         * amount. Example: tapping the 5元 cell gives lastPressIndex 2 and rewardMoney 5.0.
         * Whichever of this tap or typing a custom amount runs last sets rewardMoney.
         */
        private class OneViewHolder extends BaseViewHolder {
            private TextView tv;

            public OneViewHolder(View view) {
                super(view);
                tv = (TextView) view.findViewById(R.id.tv);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e("TAG", "OneViewHolder: ");
                        int position = getAdapterPosition();
                        if (lastPressIndex == position) {
                            //如果为同一个item再次被点击，返回-1
                            lastPressIndex = -1;
                        } else {
                            lastPressIndex = position;
                        }
                        if (lastPressIndex == -1) {
                            //都没选中，禁用确定按钮
                            tv_give_a_reward.setEnabled(false);
                            isTs = 1;
                            rewardMoney = 0;
                            tv_give_a_reward.setEnabled(false);
                            tv_give_a_reward.setBackgroundResource(R.drawable.reward_sum_button_norl);
                        } else {
                            //选中了，启用确定按钮
                            tv_give_a_reward.setEnabled(true);
                            isTs = 2;
                            tv_give_a_reward.setEnabled(true);
                            tv_give_a_reward.setBackgroundResource(R.drawable.reward_sum_button_sel);
                            rewardMoney = dataList.get(position).money;
                        }
                        // Rebinding every cell lets setData repaint the highlight on the new
                        // selection and clear it on the old one.
                        notifyDataSetChanged();
                        notifyDataSetChanged();
                    }
                });
            }

            /**
             * Highlights the cell only when its adapter position equals lastPressIndex. Selected
             * cells use white text, the others qun8C.
             */
            @Override
            void setData(Object data) {
                if (data != null) {
                    String text = (String) data;
                    tv.setText(text);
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

        /**
         * Common holder type so onBindViewHolder can call setData without knowing which cell it
         * has. The default does nothing.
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
