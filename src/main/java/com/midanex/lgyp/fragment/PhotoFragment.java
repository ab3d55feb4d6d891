/*
 * Drives a photographer's screen. When the view is created, and when some activities it started
 * return, it posts the saved login token to a profile endpoint and to a transfer-history endpoint
 * through one Volley queue. The profile reply decides which of the attestation, authenticating and
 * photo panels is visible, and it stores the idcard and pho flags that the button clicks read
 * later. The history reply replaces the list from page 1. Pull-up loading, registered in onResume,
 * uses OkHttpUtils to request the next page and appends it to the same list, sharing the page
 * counter with the first load.
 */
package com.midanex.lgyp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.midanex.lgyp.R;
import com.midanex.lgyp.activity.BindCardActivity;
import com.midanex.lgyp.activity.LoginActivity;
import com.midanex.lgyp.activity.PhotoSendActicity;
import com.midanex.lgyp.activity.QualificationActivity;
import com.midanex.lgyp.activity.SendAlbumActivity;
import com.midanex.lgyp.adapter.SendHistoryAdapter;
import com.midanex.lgyp.bean.PhotoHistory;
import com.midanex.lgyp.toolkit.MyListener;
import com.midanex.lgyp.toolkit.PullToRefreshLayout;
import com.midanex.lgyp.toolkit.PullableListView;
import com.midanex.lgyp.util.RatingBar;
import com.midanex.lgyp.util.SharedPreferencesUtils;
import com.midanex.lgyp.util.ToastUtil;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoFragment extends Fragment implements View.OnClickListener{

    /**
     * Reload happens only when a returning activity's result code also equals this value.
     */
    public static final int REQUEST_CODE = 100;

    private LinearLayout llAttestation, ll_authenticating;
    private LinearLayout llPhoto,ll_button;
    private Button btnAttestation, photoSend;
    private Button btnphotoSend;
    private Button btnReleaseAlbum;
    private ImageView iv_stop_photo;
    private TextView tvsendHistory, tv_car_cameraman;
    private PullableListView lvPhoto;
    private PullToRefreshLayout pullToRefreshLayout;
    private SendHistoryAdapter adapter;
    private String token;
    private RequestQueue requestQueue;
    private StringRequest stringRequest, historyRequest;
    private Gson gson;
    private List<PhotoHistory> list;
    /**
     * Stays 0 until a profile reply arrives, so clicks made before then take the card-binding
     * branch.
     */
    private int idcard;  //是否绑定银行卡

    /**
     * Used for the qualification and photo-send screens; a returned result of 177 or 110 triggers
     * a full reload.
     */
    public static final int REQUEST_CODE_SENDPHOTO = 177;
    /**
     * Filled from the profile reply's pho field; the values 1, 2 and 3 each pick a panel, and any
     * other value shows the blocked layout.
     */
    private int pho;
    /**
     * The history page sent to the server. initData resets it to 1, each load-more raises it by
     * one, and a failed load-more lowers it again so the next pull asks for the same page.
     */
    private int page;
    /**
     * Holds one page from a load-more reply only until it is appended to list.
     */
    private List<PhotoHistory> catelist;
    private RatingBar iv_star_level;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Both request codes end up calling initData, which refetches the profile and restarts
        // history at page 1.
        if(requestCode == REQUEST_CODE_SENDPHOTO){
            if(REQUEST_CODE_SENDPHOTO == resultCode){
                initData();
            }
            if(110 == resultCode){
                this.initData();
            }

        }

        if (requestCode == REQUEST_CODE) {
            if (REQUEST_CODE == resultCode) {
                this.initData();
            }
        }

        // Passed on after handling so the base Fragment still sees every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The token is read before initData runs, and an absent key yields "".
        View view = inflater.inflate(R.layout.photo_fragment,null);
        token = (String) SharedPreferencesUtils.getParam(getActivity(), "token", "");//获取本地token

        // One queue per created view, stopped in onDestroyView.
        requestQueue = Volley.newRequestQueue(getActivity());//创建请求队列
        gson = new Gson();//创建解析json的对象

        list = new ArrayList<PhotoHistory>();
        catelist = new ArrayList<>();

        // init must run first because the response handlers write to views that it looks up.
        init(view);
        this.initData();
        return view;
    }

    private void initData() {
        // An empty token shows the attestation panel, but both requests are still sent afterwards.
        if ("".equals(token) || token == null) {
            llAttestation.setVisibility(View.VISIBLE);
            llPhoto.setVisibility(View.GONE);
        }
        stringRequest = new StringRequest(Request.Method.POST, "https://m.photo-app.example/user/user.html", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.v("查询个人信息", s);

                try {
                    JSONObject jsonperson = new JSONObject(s);
                    // Result 1 fills the flags and panels, and 2 forces a new login when a token
                    // exists. Any other value changes nothing.
                    int result = jsonperson.getInt("result");//数据获取是否成功状态

                    if (result == 1) {
                        String data = jsonperson.getString("data");

                        JSONObject person = new JSONObject(data);
                        idcard = person.getInt("idcard");//是否绑定银行卡  0否    1是
                        pho = person.getInt("pho"); //摄影师是否认证
                        // Example: idcard 1 with pho 3 hides both the attestation and photo panels
                        // and shows the authenticating panel. idcard 0 shows attestation whatever
                        // pho is.
                        if (idcard == 0) {
                            tv_car_cameraman.setText("亲爱哒摄影师，请先认证您的身份呦！");
                            llAttestation.setVisibility(View.VISIBLE);
                            llPhoto.setVisibility(View.GONE);
                        } else if (idcard == 1) {
                            if(pho==1){
                                ll_button.setVisibility(View.VISIBLE);
                                // pholv arrives as a string and is parsed to an int for the star
                                // count, so it must hold decimal digits; for example "4" sets four
                                // stars.
                                iv_star_level.setStar( Integer.parseInt(person.getString("pholv")));
                                iv_star_level.setClickable(false);
                                llAttestation.setVisibility(View.GONE);
                                llPhoto.setVisibility(View.VISIBLE);
                            }else if (pho==3){
                                llAttestation.setVisibility(View.GONE);
                                llPhoto.setVisibility(View.GONE);
                                ll_authenticating.setVisibility(View.VISIBLE);
                            }else if(pho==2){
                                llAttestation.setVisibility(View.VISIBLE);
                                llPhoto.setVisibility(View.GONE);
                                tv_car_cameraman.setText("亲爱哒摄影师，请先认证您的身份呦！");
                            }else  {
                                llAttestation.setVisibility(View.VISIBLE);
                                tv_car_cameraman.setText("");
                                llPhoto.setVisibility(View.GONE);
                                iv_stop_photo.setBackgroundResource(R.drawable.shenfen_jinzhi);
                                btnAttestation.setVisibility(View.GONE);
                            }
                        }
                    }else if(result == 2){
                        // Only a logged-in session is reset. All preferences are cleared, then
                        // firstUse is written back as N before LoginActivity opens with
                        // isLoginOut=out.
                        if (!"".equals(token) && token != null) {
                            ToastUtil.showTextToast(getActivity(), "请重新登陆");
                            SharedPreferencesUtils.deleteAll(getActivity());
                            SharedPreferencesUtils.setParam(getActivity(), "firstUse", "N");
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            intent.putExtra("isLoginOut", "out");
                            startActivity(intent);
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A detached fragment has no context for a toast, so the error is dropped.
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), R.string.Network_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            //重写这个方法, 传入参数
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("token", token);
                return map;
            }
        };
        //把这个请求添加到请求队列里面去
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);



        // Resetting here makes getParams send page 1 and lets a later pull-up continue from page
        // 2.
        page=1;
        historyRequest = new StringRequest(Request.Method.POST,"https://m.photo-app.example/pho/history.html",new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.v("摄影师传送历史",s);
                try {
                    JSONObject json = new JSONObject(s);
                    int result = json.getInt("result");
                    // count is read before the result check, so the header updates even when
                    // result is not 1. A missing count throws JSONException and skips the list
                    // update.
                    int count = json.getInt("count");
                    tvsendHistory.setText("传送历史("+count+")");
                    if(result == 1){
                        String data = json.getString("data");
                        // Gson builds a new list that replaces the field, dropping pages appended
                        // by earlier load-mores.
                        list = gson.fromJson(data,new TypeToken<List<PhotoHistory>>(){}.getType());

                        // Each full reload builds a fresh adapter rather than notifying the old
                        // one.
                        addData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), R.string.Network_error,Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map = new HashMap<String,String>();
                map.put("token", token);
                map.put("page", page+"");
                return map;
            }
        };
        historyRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(historyRequest);
    }

    //给历史传送图片适配数据
    private void addData() {
        // Also used by load-more when no adapter exists yet; otherwise load-more only appends to
        // list and notifies.
        adapter = new SendHistoryAdapter(getActivity(), list);
        lvPhoto.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered again on every resume, replacing the listener from the previous one; only
        // onLoadMore is overridden.
        pullToRefreshLayout.setOnRefreshListener(new MyListener() {
            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // Example: after the first load page is 1, so this pull requests page 2. If the
                // request fails, page returns to 1 and the next pull asks for page 2 again.
                page = page+1;
                OkHttpUtils.post("https://m.photo-app.example/pho/history.html")
                    .params("token",token)
                    .params("page",page).execute(new StringCallback(){
                    @Override
                    public void onSuccess(String s, Call call, okhttp3.Response response) {
                        try {
                            JSONObject json = new JSONObject(s);
                            int result = json.getInt("result");
                            int count = json.getInt("count");
                            tvsendHistory.setText("传送历史("+count+")");
                            if(result == 1){
                                String data = json.getString("data");
                                catelist = gson.fromJson(data,new TypeToken<List<PhotoHistory>>(){}.getType());

                                // Items are appended after the existing rows, and the buffer is
                                // then emptied for the next page.
                                list.addAll(catelist);
                                if (adapter == null) {
                                    addData();
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                                catelist.clear();
                                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                            }else {
                                Toast.makeText(getActivity(),"加载数据出错啦",Toast.LENGTH_SHORT).show();
                                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parse failure rolls the page back and ends the loading indicator
                            // as failed.
                            page = page - 1;
                            pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                        }
                    }
                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        // The page is rolled back and the indicator ended before the detached
                        // check, so the layout leaves its loading state even without a context.
                        page = page - 1;
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                        if (getActivity() == null) {
                            return;
                        }
                        Toast.makeText(getActivity(),R.string.Network_error,Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the queue made in onCreateView; onCreateView creates a new one when the view is
        // rebuilt.
        requestQueue.stop();
    }

    /**
     * Looks up every view the handlers touch and registers this fragment for the attestation,
     * photo-send and release-album clicks.
     */
    private void init(View view) {
        pullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.photo_view);
        lvPhoto = (PullableListView) view.findViewById(R.id.photo_send_view);
        llAttestation = (LinearLayout) view.findViewById(R.id.ll_attestation);
        ll_authenticating = (LinearLayout) view.findViewById(R.id.ll_authenticating);

        llPhoto = (LinearLayout) view.findViewById(R.id.ll_photo);
        ll_button = (LinearLayout) view.findViewById(R.id.ll_button);
        iv_star_level = (RatingBar) view.findViewById(R.id.iv_star_level);

        btnAttestation = (Button) view.findViewById(R.id.btn_attestation);
        photoSend = (Button) view.findViewById(R.id.btn_photo_send);
        btnAttestation.setOnClickListener(this);
        photoSend.setOnClickListener(this);

        tvsendHistory = (TextView) view.findViewById(R.id.tv_send_history);
        tv_car_cameraman = (TextView) view.findViewById(R.id.tv_car_cameraman);
        btnReleaseAlbum = (Button) view.findViewById(R.id.btn_release_album);
        btnReleaseAlbum.setOnClickListener(this);

        // Same id as photoSend, so both fields refer to one button, and the listener is set on it
        // a second time.
        btnphotoSend = (Button) view.findViewById(R.id.btn_photo_send);
        btnphotoSend.setOnClickListener(this);

        iv_stop_photo = (ImageView) view.findViewById(R.id.iv_stop_photo);

    }


    @Override
    public void onClick(View view) {
        // The action depends on the idcard and pho values from the most recent profile reply.
        switch(view.getId()){

            case R.id.btn_attestation:

                // Card binding is started without a result, so returning from it does not reload
                // the profile.
                if (idcard == 0) {//判断银行卡是否绑定
                    Intent bindintent = new Intent(getActivity(), BindCardActivity.class);
                    bindintent.putExtra("bindID", "bindID");
                    startActivity(bindintent);
                }else if(idcard==1&&pho!=1){
                    Intent intent = new Intent(getActivity(), QualificationActivity.class);
                    intent.putExtra("bindID", "PhotoID");
                    startActivityForResult(intent,REQUEST_CODE_SENDPHOTO);
                }

                break;

            case R.id.btn_photo_send:
                // Started for a result so that a 177 or 110 return refreshes the profile and
                // history.
                Intent sendintent = new Intent(getActivity(), PhotoSendActicity.class);
                Bundle bundle = new Bundle();
                bundle.putString("PhoneNumber", "Send");
                sendintent.putExtras(bundle);
                startActivityForResult(sendintent,REQUEST_CODE_SENDPHOTO);
                break;

            case R.id.btn_release_album:
                // Started without a result, so returning from the album screen does not refresh
                // the fragment.
                Intent sendalbum = new Intent(getActivity(), SendAlbumActivity.class);
                startActivity(sendalbum);
                break;
        }
    }

}
