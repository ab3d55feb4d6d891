/*
 * Shows the signed-in user's personal center: it loads the profile and a share image path from the
 * server with the stored token, and routes taps on each entry row to another screen. initView
 * looks up views, registers a broadcast receiver and issues the first load. inDate runs again from
 * onResume, from the refresh broadcast and after the avatar screen returns with code 110. It sends
 * two Volley POSTs whose main-thread callbacks fill the name, info and avatar, and cache money and
 * the share path in fields that onClick reads later. A result of 2 on the profile call clears
 * stored preferences and opens the login screen.
 */
package com.midanex.lgyp.fragment;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.midanex.lgyp.BaseFragment;
import com.midanex.lgyp.R;
import com.midanex.lgyp.activity.AdressManageActivity;
import com.midanex.lgyp.activity.AttentionActivity;
import com.midanex.lgyp.activity.BalanceActivity;
import com.midanex.lgyp.activity.BindCardActivity;
import com.midanex.lgyp.activity.CustomerCenterActivity;
import com.midanex.lgyp.activity.LoginActivity;
import com.midanex.lgyp.activity.OrderTotalActivity;
import com.midanex.lgyp.activity.PersonSetActivity;
import com.midanex.lgyp.activity.ShareImgActivity;
import com.midanex.lgyp.activity.ShopCarActivity;
import com.midanex.lgyp.activity.TransactionRecordActivity;
import com.midanex.lgyp.toolkit.BitmapUtil;
import com.midanex.lgyp.toolkit.SystemUtils;
import com.midanex.lgyp.util.SharedPreferencesUtils;
import com.midanex.lgyp.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCenterFragment extends BaseFragment {

    private LinearLayout ll_my_attention;
    private LinearLayout ll_total_order;
    private LinearLayout ll_mygoods;
    private LinearLayout customerCenter;
    private LinearLayout TransactionRecord;
    private LinearLayout myWallet;
    private LinearLayout Qualifition;
    private LinearLayout adressManage;
    private LinearLayout llShare;
    private MyReceiver receiver;
    /**
     * Read from preferences each time inDate runs and sent as the token form field of both
     * requests.
     */
    private String token;
    private RequestQueue requestQueue;
    private StringRequest stringRequest;
    private ImageView tx;

    private String nick;
    private String info;

    private TextView UserName;
    private TextView tvInfo;
    private Gson gson;
    private String head;
    private String sex;
    /**
     * Last money value read from the profile; it stays 0 until a profile load succeeds and is
     * passed to the wallet screen as is.
     */
    private int money;
    /**
     * Share image path from the qrcode call; it stays null until that call returns result 1, and
     * onClick checks it before opening the share screen.
     */
    private String data;
    private View mycenter_bar;
    private StringRequest stringRequests;
    //头像请求码
    public static final int REQUEST_CODE_HEAD = 110;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only when both codes are 110, so the avatar screen must call setResult with 110;
        // a plain RESULT_OK (-1) or a cancel leaves the old profile shown.
        if (REQUEST_CODE_HEAD == requestCode && REQUEST_CODE_HEAD == resultCode) {
            inDate();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.mycenter_fragment;
    }

    @Override
    public void initView(View view) {
        // The queue is made before inDate runs below, because inDate adds its requests to it.
        requestQueue = Volley.newRequestQueue(getActivity());
        IntentFilter filter = new IntentFilter("com.xjg.center.refresh");
        receiver = new MyReceiver();
        // Each view creation registers a new receiver and onDestroyView unregisters it, so the two
        // calls must stay paired.
        getActivity().registerReceiver(receiver, filter);
        token = (String) SharedPreferencesUtils.getParam(getActivity(), "token", "");
        // Views are looked up before inDate so the response callbacks have UserName, tvInfo and tx
        // to write to.
        init(view);

        mycenter_bar = view.findViewById(R.id.mycenter_bar);
        // On KitKat and later the status bar is made translucent and the placeholder bar is sized
        // to the status bar height so content is not drawn under it; older versions hide the
        // placeholder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.setTranslucentStatus(true);
            mycenter_bar.setVisibility(View.VISIBLE);
            mycenter_bar.getLayoutParams().height = SystemUtils.getStatusHeight(getActivity());
            mycenter_bar.setLayoutParams(mycenter_bar.getLayoutParams());
        } else {
            mycenter_bar.setVisibility(View.GONE);
        }
        gson = new Gson();
        inDate();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getActivity().getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Setting or clearing only this bit leaves the window's other flags as they were.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // The changed attributes take effect only once written back to the window.
        win.setAttributes(winParams);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here picks up changes made on other screens, such as a new login or an edited
        // profile.
        inDate();
    }

    @Override
    public void onDestroyView() {
        // Matches registerReceiver in initView; without it the activity would keep a receiver that
        // points at a destroyed view.
        getActivity().unregisterReceiver(receiver);
        super.onDestroyView();
    }

    private void inDate() {
        // Re-read so the requests use the current login, since the token may change between calls.
        token = (String) SharedPreferencesUtils.getParam(getActivity(), "token", "");
        // Volley delivers onResponse on the main thread, so the views can be set directly here.
        stringRequest = new StringRequest(StringRequest.Method.POST, "https://m.appserver.example/user/user.html", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.v("查询个人信息", s);
                try {
                    JSONObject jsonperson = new JSONObject(s);
                    int result = jsonperson.getInt("result");
                    // Result 1 means success and 2 is handled as an expired login; any other value
                    // leaves the screen untouched.
                    if (result == 1) {
                        String data = jsonperson.getString("data");
                        // data holds a JSON string, so it is parsed a second time. A missing key
                        // throws JSONException at that point and leaves earlier fields updated: if
                        // money is absent, nick, info, head and sex have already changed.
                        JSONObject person = new JSONObject(data);
                        nick = person.getString("nick");
                        UserName.setText(nick);
                        info = person.getString("info");
                        tvInfo.setText(info);
                        head = person.getString("head");
                        sex = person.getString("sex");
                        money = person.getInt("money");
                        // Created here on the main thread so handleMessage runs there and may set
                        // the ImageView.
                        final Handler handler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                Bitmap bitmap = (Bitmap) msg.obj;
                                tx.setImageBitmap(bitmap);
                                super.handleMessage(msg);
                            }
                        };
                        // The image is fetched on a new thread because network access is not
                        // allowed on the main thread; its URL is the uploads base plus the head
                        // path.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap bitmap = BitmapUtil.getBitmap("http://www.appserver.example/uploads/" + head);
                                Message msg = new Message();
                                msg.obj = bitmap;
                                handler.sendMessage(msg);
                            }
                        }).start();
                    } else if (result == 2) {
                        // Only a user who had a token is logged out; with an empty token nothing
                        // happens.
                        if (!"".equals(token) && token != null) {
                            ToastUtil.showTextToast(getActivity(), "请重新登陆");
                            // Clearing everything first and then writing firstUse back keeps that
                            // flag; the other order would wipe it.
                            SharedPreferencesUtils.deleteAll(getActivity());
                            SharedPreferencesUtils.setParam(getActivity(),"firstUse","N");
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            intent.putExtra("isLoginOut", "out");
                            startActivity(intent);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The response can arrive after the fragment is detached, when getActivity returns
                // null.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.Network_error, Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            // Volley calls this when it builds the request body, so it sends the token field as it
            // is at send time.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // 新建Map
                Map<String, String> map = new HashMap<String, String>();
                // 将你的参数对像放到Map里边
                map.put("token", token);
                return map;
            }
        };
        // 20000 ms timeout with one retry; with multiplier 1.0 the retry's timeout grows by its
        // own size, 20000 + 20000 = 40000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        // 将请求添加到队列中
        requestQueue.add(stringRequest);

        // Second request, for the share image path; it runs independently of the profile call and
        // only sets data.
        stringRequests = new StringRequest(StringRequest.Method.POST, "https://m.appserver.example/user/qrcode.html", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.v("查询个人信息", s);
                try {
                    JSONObject jsonperson = new JSONObject(s);
                    int result = jsonperson.getInt("result");
                    if (result == 1) {
                        // Any other result keeps the previous path, or null if none has been
                        // loaded yet.
                        data = jsonperson.getString("share");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.Network_error, Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // 新建Map
                Map<String, String> map = new HashMap<String, String>();
                // 将你的参数对像放到Map里边
                map.put("token", token);
                return map;
            }
        };
        stringRequests.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        // 将请求添加到队列中
        requestQueue.add(stringRequests);
    }

    /**
     * 初始化控件
     *
     * @param v
     */
    private void init(View v) {
        ll_my_attention = (LinearLayout) v.findViewById(R.id.ll_my_attention);
        ll_total_order = (LinearLayout) v.findViewById(R.id.ll_total_order);
        ll_mygoods = (LinearLayout) v.findViewById(R.id.ll_mygoods);
        customerCenter = (LinearLayout) v.findViewById(R.id.ll_customer_center);
        TransactionRecord = (LinearLayout) v.findViewById(R.id.ll_transactionrecord);
        myWallet = (LinearLayout) v.findViewById(R.id.ll_mywallet);
        adressManage = (LinearLayout) v.findViewById(R.id.ll_adressmanage);
        llShare = (LinearLayout) v.findViewById(R.id.ll_share);
        Qualifition = (LinearLayout) v.findViewById(R.id.ll_qualifition);
        UserName = (TextView) v.findViewById(R.id.tv_person_name);
        tvInfo = (TextView) v.findViewById(R.id.tv_info);
        tx = (ImageView) v.findViewById(R.id.iv_tx);
        // All clickable rows share this fragment as their listener, and onClick tells them apart
        // by view id.
        tx.setOnClickListener(this);
        TransactionRecord.setOnClickListener(this);
        customerCenter.setOnClickListener(this);
        adressManage.setOnClickListener(this);
        llShare.setOnClickListener(this);
        myWallet.setOnClickListener(this);
        Qualifition.setOnClickListener(this);
        ll_my_attention.setOnClickListener(this);
        ll_mygoods.setOnClickListener(this);
        ll_total_order.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_my_attention:
                Intent inten = new Intent(getActivity(), AttentionActivity.class);
                startActivity(inten);
                break;
            case R.id.iv_tx:
                Intent personset = new Intent(getActivity(), PersonSetActivity.class);
                // Started for result so onActivityResult can reload the profile when this screen
                // returns with code 110.
                startActivityForResult(personset, REQUEST_CODE_HEAD);
                break;
            case R.id.ll_total_order:
                Intent intenorder = new Intent(getActivity(), OrderTotalActivity.class);
                startActivity(intenorder);
                break;
            case R.id.ll_mygoods:
                Intent shopcar = new Intent(getActivity(), ShopCarActivity.class);
                startActivity(shopcar);
                break;
            case R.id.ll_mywallet:
                Intent walletintent = new Intent(getActivity(), BalanceActivity.class);
                Bundle bundle = new Bundle();
                // Sends the last loaded money, which is 0 if no profile load has succeeded yet.
                bundle.putInt("Money", money);
                walletintent.putExtras(bundle);
                startActivity(walletintent);
                break;
            case R.id.ll_transactionrecord:
                Intent transactionintent = new Intent(getActivity(), TransactionRecordActivity.class);
                startActivity(transactionintent);
                break;
            case R.id.ll_adressmanage:
                Intent adressmanage = new Intent(getActivity(), AdressManageActivity.class);
                adressmanage.putExtra("froms", "");
                startActivity(adressmanage);
                break;
            case R.id.ll_qualifition:
                Intent bindintent = new Intent(getActivity(), BindCardActivity.class);
                startActivity(bindintent);
                break;
            case R.id.ll_share:
                // Without a share path there is nothing to open, so the network error toast is
                // shown and no screen starts.
                if (data == null) {
                    Toast.makeText(getActivity(), R.string.Network_error, Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent intent = new Intent(getActivity(), ShareImgActivity.class);
                intent.putExtra("url", "http://www.appserver.example/uploads/" + data);
                startActivity(intent);
                break;
            case R.id.ll_customer_center:
                Intent center = new Intent(getActivity(), CustomerCenterActivity.class);
                startActivity(center);
                break;
            default:
                break;
        }
    }

    /**
     * Reloads the profile when the refresh action is broadcast; an instance is registered in
     * initView and removed in onDestroyView.
     */
    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.xjg.center.refresh")) {
                Log.v("进入Master", "Master");
                // inDate reads the token again itself, so this line does not change what is sent.
                token = (String) SharedPreferencesUtils.getParam(getActivity(), "token", "");
                inDate();
            }
        }

    }
}
