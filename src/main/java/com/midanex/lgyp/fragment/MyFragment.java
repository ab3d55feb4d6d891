/*
 * Shows four collapsible photo sections: the user's own albums and three received-photo grids,
 * filled from the teacherlist, pholist and grouplist endpoints. Every request sends the token
 * stored in SharedPreferences. onCreateView builds the lists and views, reads the token, creates a
 * Volley queue and then calls inData, which fetches the first page of all four sections. onResume
 * installs pull-to-refresh and load-more handlers that use OkHttpUtils and share the page counters
 * tpage, ppage and cpage with inData. onClick opens and closes the sections. Grid taps start
 * detail activities, and results from album screens come back through onActivityResult, which
 * triggers a reload.
 */
package com.midanex.lgyp.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.midanex.lgyp.R;
import com.midanex.lgyp.activity.CreateAlbumActivity;
import com.midanex.lgyp.activity.LoginActivity;
import com.midanex.lgyp.activity.PhotoDetailActivity;
import com.midanex.lgyp.activity.TeacherReciverActivity;
import com.midanex.lgyp.adapter.MyGridAdapter;
import com.midanex.lgyp.adapter.PhotoReciverAdapter;
import com.midanex.lgyp.adapter.TeacherReciverAdapter;
import com.midanex.lgyp.bean.AlbumName;
import com.midanex.lgyp.bean.CloudFragBean;
import com.midanex.lgyp.bean.TecaherReciver;
import com.midanex.lgyp.toolkit.MyListener;
import com.midanex.lgyp.toolkit.PullToRefreshLayout;
import com.midanex.lgyp.util.SharedPreferencesUtils;
import com.midanex.lgyp.util.ToastUtil;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.PostRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so the four section header layouts can share one onClick that
 * switches on the view id.
 */
public class MyFragment extends Fragment implements View.OnClickListener{
    private LinearLayout llMyPhoto;
    private LinearLayout ll_cloud_man;
    private GridView gvMyphoto;
    /**
     * Serves both as the request code for CreateAlbumActivity and as the result code
     * onActivityResult expects back; albums reload only when both match.
     */
    public static final int REQUEST_CODE_MY = 122;
    /**
     * Same pairing as REQUEST_CODE_MY, but for PhotoDetailActivity opened from an existing album
     * tile.
     */
    public static final int REQUEST_CODE_DETAIL = 170;
    private LinearLayout llTeacher;
    private GridView gvTeacher;
    private LinearLayout llCameraMan;
    private GridView gvCamera;
    /**
     * For the album grid, true means the grid is currently shown, so the next header tap hides it.
     */
    private boolean myPhoto=true;
    /**
     * For the teacher, cameraman and cloudman flags the meaning is reversed: true means the
     * section is hidden, so the next tap opens it.
     */
    private boolean teacher=true;
    private boolean cameraman=true;
    private boolean cloudman=true;
    private ImageView ivMyPhoto;
    private ImageView ivMyTeacher;
    private ImageView ivMyCameraMan;
    private ImageView iv_my_cloudman;
    /**
     * Backs the album grid. Index 0 always holds an empty AlbumName that the grid treats as the
     * create-album tile, and real albums follow from index 1. The placeholder is added in init and
     * re-added after every clear.
     */
    private List<AlbumName> list;
    /**
     * Holds the last album array parsed from the server before it is appended to list.
     */
    private List<AlbumName> albumlist;
    private PullToRefreshLayout teacherPullToRefreshLayout;
    private PullToRefreshLayout photoPullToRefreshLayout;
    private MyGridAdapter myadapter;
    private TeacherReciverAdapter ttAdapter;
    private PhotoReciverAdapter ppAdapter;
    /**
     * Backs the teacher grid. The first fetch replaces the object; refresh and load-more change it
     * in place.
     */
    private List<TecaherReciver> tlist;
    /**
     * Backs the photographer grid; the first fetch replaces it and load-more appends to it.
     */
    private List<TecaherReciver> plist;
    private StringRequest teacherRequest;
    private StringRequest photoRequest;
    private RequestQueue requestQueue;
    private String token;
    /**
     * Page numbers sent as the "page" parameter for the teacher and photographer lists. They start
     * at 1 in inData and move with load-more.
     */
    private int tpage;
    private int ppage;
    /**
     * Scratch lists holding one parsed page before it is copied into tlist or plist.
     */
    private List<TecaherReciver> catetlist;
    private List<TecaherReciver> cateplist;
    private Gson gson;
    private PullToRefreshLayout cloud_reciver_view;
    private GridView gv_cloudman_photo;
    private StringRequest cloudRequest;
    private CloudReciverAdapter ccAdapter;
    /**
     * Group list page. cloudlimit is always recomputed as cpage*10, so page 3 sends limit 30.
     */
    private int cpage;
    /**
     * Scratch list for one parsed group page; clist is the list the group adapter shows.
     */
    private List<CloudFragBean.DataBean> cloudlist;
    private List<CloudFragBean.DataBean> clist;
    private int cloudlimit;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // After album creation returns with the matching code, the list is reset to just the
        // placeholder before inData appends the fresh albums. inData also re-issues the other
        // three section requests.
        if(REQUEST_CODE_MY==requestCode && REQUEST_CODE_MY==resultCode){
            list.clear();
            list.add(new AlbumName());
            inData();
        }
        // Same reload after returning from an album's detail screen.
        if(REQUEST_CODE_DETAIL==requestCode && REQUEST_CODE_DETAIL==resultCode){
            list.clear();
            list.add(new AlbumName());
            inData();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_fragment,null);
        // The lists must exist before init, because init hands list to MyGridAdapter and adds the
        // placeholder to it.
        list = new ArrayList<>();
        albumlist=new ArrayList<>();
        tlist=new ArrayList<>();
        catetlist=new ArrayList<>();
        plist=new ArrayList<>();
        cateplist=new ArrayList<>();
        init(view);
        // Must be read before inData, since every request below sends it; it defaults to an empty
        // string when no token is stored.
        token = (String) SharedPreferencesUtils.getParam(getActivity(), "token", "");
        // One queue per created view. It is stopped in onDestroyView, and the next onCreateView
        // makes a new one.
        requestQueue = Volley.newRequestQueue(getActivity());
        gson=new Gson();
        inData();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Stops this view's Volley dispatchers together with the view, before the fragment's own
        // teardown.
        requestQueue.stop();
        super.onDestroyView();
    }

    /**
     * Fires four independent first-page requests: albums through OkHttpUtils and three Volley
     * POSTs. Responses can arrive in any order, and each one fills only its own grid.
     */
    private void inData() {
        PostRequest request =OkHttpUtils.post("https://m.photocloud.example/my/album.html")
                .params("token",token);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    Log.v("已下载照片",s);
                    JSONObject albumjson=new JSONObject(s);
                    int result = albumjson.getInt("result");
                    String msg = albumjson.getString("msg");
                    // On result 1 the albums are appended after the placeholder, so with two
                    // albums list becomes [placeholder, a1, a2].
                    if(result==1){
                        String data = albumjson.getString("data");
                        albumlist = gson.fromJson(data, new TypeToken<List<AlbumName>>() {}.getType());
                            list.addAll(albumlist);
                        myadapter.notifyDataSetChanged();
                    }else if(result==2){
                        if (!"".equals(token) && token != null) {
                            ToastUtil.showTextToast(getActivity(), "请重新登陆");
                            SharedPreferencesUtils.deleteAll(getActivity());
                            // Written after deleteAll so the firstUse flag survives the wipe with
                            // value "N".
                            SharedPreferencesUtils.setParam(getActivity(), "firstUse", "N");
                            Intent challengeIntent = new Intent(getActivity(),LoginActivity.class);
                            challengeIntent.putExtra("isLoginOut", "out");
                            startActivity(challengeIntent);
                        }
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Toast.makeText(getActivity(), R.string.Network_error, Toast.LENGTH_SHORT).show();
            }
        });
        // Reset before the request is queued. getParams reads tpage when Volley builds the body,
        // so this always asks for page 1 even after earlier load-more calls.
        tpage=1;
        teacherRequest = new StringRequest(Request.Method.POST, "https://m.photocloud.example/my/teacherlist.html", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.v("老师传送",s);
                try {
                    JSONObject json=new JSONObject(s);
                    int result = json.getInt("result");
                    if(result==1){
                        String data = json.getString("data");
                        // Replaces tlist with a new list object, so addTeacher builds a fresh
                        // adapter around it. Later refreshes change this same object in place.
                        tlist = gson.fromJson(data, new TypeToken<List<TecaherReciver>>() {}.getType());
                        addTeacher();
                    }else if(result==2){
                        String msg = json.getString("msg");
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(getActivity(), R.string.Network_error, Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map=new HashMap<String, String>();
                map.put("token",token);
                map.put("page",tpage+"");
                return map;
            }

        };
        // 20 s initial timeout with one retry. With multiplier 1.0 the retry's timeout grows to
        // 20000 + 20000 = 40000 ms.
        teacherRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        requestQueue.add(teacherRequest);
        // Photographer list starts again from page 1, read lazily in getParams just like tpage.
        ppage=1;
        photoRequest = new StringRequest(Request.Method.POST, "https://m.photocloud.example/my/pholist.html", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.v("摄影师传送",s);
                try {
                    JSONObject json=new JSONObject(s);
                    int result = json.getInt("result");
                    if(result==1){
                        String data = json.getString("data");
                        plist = gson.fromJson(data, new TypeToken<List<TecaherReciver>>() {}.getType());
                        addPhoto();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            // Network errors for the photographer list produce no message.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map=new HashMap<String, String>();
                map.put("token",token);
                map.put("page",ppage+"");
                return map;
            }

        };
        photoRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        requestQueue.add(photoRequest);
        cpage=1;
        // First group page asks for limit 1*10 = 10.
        cloudlimit=cpage*10;
        cloudRequest = new StringRequest(Request.Method.POST, "https://m.photocloud.example/my/grouplist.html", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.v("云拍群",s);
                try {
                    JSONObject json=new JSONObject(s);
                    int result = json.getInt("result");
                    if(result==1){
                        String data = json.getString("data");
                        // Replaces clist. It stays null until this succeeds, which load-more
                        // checks for.
                        clist=gson.fromJson(data,new TypeToken<List<CloudFragBean.DataBean>>(){}.getType());
                        addCloud();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map=new HashMap<String, String>();
                map.put("token",token);
                map.put("page",cpage+"");
                map.put("limit",cloudlimit+"");
                return map;
            }

        };
        cloudRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        requestQueue.add(cloudRequest);
    }

    /**
     * Wraps the current plist object in a new adapter and rebinds the grid. It is called after the
     * first page, and by load-more only when no adapter exists yet.
     */
    private void addPhoto() {
        ppAdapter = new PhotoReciverAdapter(getActivity(),plist);
        gvCamera.setAdapter(ppAdapter);
        gvCamera.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent t=new Intent(getActivity(), TeacherReciverActivity.class);
                Bundle bundle = new Bundle();
                // The "Type" value "Type" marks photographer items, while group items send "Cloud"
                // and teacher items send no Type.
                bundle.putString("Type","Type");
                // The item's time string is passed under TName.
                bundle.putString("TName",plist.get(i).getTime());
                t.putExtras(bundle);
                startActivity(t);
            }
        });
    }
    private void addCloud() {
        // Same rebinding as addPhoto, but for the group grid. The adapter keeps the clist object
        // it receives, so in-place appends show after notifyDataSetChanged.
        ccAdapter = new CloudReciverAdapter(getActivity(),clist);
        gv_cloudman_photo.setAdapter(ccAdapter);
        gv_cloudman_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent t=new Intent(getActivity(), TeacherReciverActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("Type","Cloud");
                bundle.putString("TName",clist.get(i).getTime());
                t.putExtras(bundle);
                startActivity(t);
            }
        });
    }

    /**
     * Rebinds the teacher grid around the current tlist. Its clicks put only TName in the bundle,
     * with no Type key.
     */
    private void addTeacher() {
        ttAdapter = new TeacherReciverAdapter(getActivity(),tlist);
        gvTeacher.setAdapter(ttAdapter);
        gvTeacher.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent t=new Intent(getActivity(), TeacherReciverActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("TName",tlist.get(i).getTime());
                t.putExtras(bundle);
                startActivity(t);
            }
        });
    }
    /**
     * Runs on every resume and installs fresh listeners each time. The teacher listener handles
     * both refresh and load-more; the photographer and group listeners override only onLoadMore.
     */
    @Override
    public void onResume() {
        super.onResume();
        teacherPullToRefreshLayout.setOnRefreshListener(new MyListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                super.onRefresh(pullToRefreshLayout);
                // A pull-down always goes back to page 1.
                tpage=1;
                PostRequest request =OkHttpUtils.post("https://m.photocloud.example/my/teacherlist.html")
                        .params("token",token)
                        .params("page",tpage+"");
                request.execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject json=new JSONObject(s);
                            int result = json.getInt("result");
                            if(result==1){
                                String data = json.getString("data");
                                catetlist=gson.fromJson(data,new TypeToken<List<TecaherReciver>>() {}.getType());
                                // tlist is cleared and refilled rather than reassigned, so it
                                // stays the same object that addTeacher handed to the adapter.
                                tlist.clear();
                                tlist.addAll(catetlist);
                                // The adapter is still null when the first teacher fetch never
                                // succeeded, so this builds it now.
                                if (ttAdapter == null) {
                                    addTeacher();
                                } else {
                                    ttAdapter.notifyDataSetChanged();
                                }
                                // Emptied once its items are copied, ready for the next page.
                                catetlist.clear();
                                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                            }else{
                                Toast.makeText(getActivity(), "加载数据出错啦", Toast.LENGTH_SHORT).show();
                                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                            }
                        }catch (JSONException e) {
                            e.printStackTrace();
                            pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                        Toast.makeText(getActivity(), R.string.Network_error, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Incremented before the request is sent. A network error undoes it at onError, so
                // the same page is asked for again next time.
                tpage++;
                PostRequest request =OkHttpUtils.post("https://m.photocloud.example/my/teacherlist.html")
                        .params("token",token)
                        .params("page",tpage+"");
                request.execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject json=new JSONObject(s);
                            int result = json.getInt("result");
                            if(result==1){
                                String data = json.getString("data");
                                catetlist=gson.fromJson(data,new TypeToken<List<TecaherReciver>>(){}.getType());
                                // Appends the new page after the items already shown. For example,
                                // tpage 2 adds its rows after page 1's rows.
                                tlist.addAll(catetlist);
                                if (ttAdapter == null) {
                                    addTeacher();
                                } else {
                                    ttAdapter.notifyDataSetChanged();
                                }
                                catetlist.clear();
                                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                            }else{
                                Toast.makeText(getActivity(), "加载数据出错啦", Toast.LENGTH_SHORT).show();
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
                        // Undoes the increment from onLoadMore so the page counter matches what
                        // was actually loaded.
                        tpage--;
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                        Toast.makeText(getActivity(), R.string.Network_error, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
         photoPullToRefreshLayout.setOnRefreshListener(new MyListener() {
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
               // Same advance-then-undo-on-network-error pattern as the teacher load-more.
               ppage++;
                PostRequest request =OkHttpUtils.post("https://m.photocloud.example/my/pholist.html")
                        .params("token",token)
                        .params("page",ppage+"");
                request.execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject json=new JSONObject(s);
                            int result = json.getInt("result");
                            if(result==1){
                                String data = json.getString("data");
                                cateplist=gson.fromJson(data,new TypeToken<List<TecaherReciver>>() {}.getType());
                                // Appends in place to the plist object that addPhoto gave the
                                // adapter.
                                plist.addAll(cateplist);
                                if (ppAdapter == null) {
                                    addPhoto();
                                } else {
                                    ppAdapter.notifyDataSetChanged();
                                }
                                cateplist.clear();
                                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                            }else{
                                Toast.makeText(getActivity(), "加载数据出错啦", Toast.LENGTH_SHORT).show();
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
                        // Keeps ppage on the last page that loaded.
                        ppage--;
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                        Toast.makeText(getActivity(), R.string.Network_error, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
         cloud_reciver_view.setOnRefreshListener(new MyListener() {
             @Override
             public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                 // Page and limit move together; going from page 1 to 2 sends page=2 and limit=20.
                 cpage++;
                 cloudlimit=cpage*10;
                 PostRequest request =OkHttpUtils.post("https://m.photocloud.example/my/grouplist.html")
                         .params("token",token)
                         .params("page",cpage+"")
                         .params("limit",cloudlimit+"");
                 request.execute(new StringCallback() {
                     @Override
                     public void onSuccess(String s, Call call, Response response) {
                         try {
                             JSONObject json=new JSONObject(s);
                             int result = json.getInt("result");
                             if(result==1){
                                 String data = json.getString("data");
                                 cloudlist=gson.fromJson(data,new TypeToken<List<CloudFragBean.DataBean>>() {}.getType());
                               // clist is null if the first group fetch never succeeded, so it is
                               // created before anything is appended.
                               if(clist==null){
                                   clist=new ArrayList<>();
                               }
                               // A page is appended when either list is empty. Otherwise it is
                               // appended only when its last img_200 differs from the last one
                               // shown. If both end in the same image, the new page is treated as
                               // already present and dropped.
                               if(cloudlist.size()==0||clist.size()==0){
                                   clist.addAll(cloudlist);
                               }else if(!cloudlist.get(cloudlist.size()-1).getImg_200().equals(clist.get(clist.size()-1).getImg_200())){
                                   clist.addAll(cloudlist);
                               }
                                 // The adapter is built on first data; otherwise the existing
                                 // adapter, which shares clist, is told to redraw.
                                 if(ccAdapter==null){
                                     addCloud();
                                 }else{
                                     ccAdapter.notifyDataSetChanged();
                                 }
                                 cateplist.clear();
                                 pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                             }else{
                                 Toast.makeText(getActivity(), "加载数据出错啦", Toast.LENGTH_SHORT).show();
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
                         // Rolls back cpage. cloudlimit keeps the higher value until the next
                         // load-more recomputes it.
                         cpage--;
                         pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                         Toast.makeText(getActivity(), R.string.Network_error, Toast.LENGTH_SHORT).show();
                     }
                 });
             }
         });
    }

    /**
     * The adapter is created on the same list object that then gets the placeholder, so the album
     * grid starts with only the create tile.
     */
    private void init(View view) {
        myadapter= new MyGridAdapter(getActivity(),list);
        gvMyphoto = (GridView) view.findViewById(R.id.gv_myphoto);
        list.add(new AlbumName());
        gvMyphoto.setAdapter(myadapter);
        gvTeacher = (GridView) view.findViewById(R.id.gv_teacher_photo);
        gvCamera = (GridView) view.findViewById(R.id.gv_cameraman_photo);
        gv_cloudman_photo = (GridView) view.findViewById(R.id.gv_cloudman_photo);
        ivMyPhoto = (ImageView) view.findViewById(R.id.iv_my_photo);
        ivMyTeacher = (ImageView) view.findViewById(R.id.iv_my_teacher);
        ivMyCameraMan = (ImageView) view.findViewById(R.id.iv_my_cameraman);
        iv_my_cloudman = (ImageView) view.findViewById(R.id.iv_my_cloudman);
        llTeacher = (LinearLayout) view.findViewById(R.id.ll_teacher);
        llMyPhoto = (LinearLayout) view.findViewById(R.id.ll_my_photo);
        llCameraMan = (LinearLayout) view.findViewById(R.id.ll_camera_man);
        ll_cloud_man = (LinearLayout) view.findViewById(R.id.ll_cloud_man);
        teacherPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.teacher_send_view);
        photoPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.photo_reciver_view);
        cloud_reciver_view = (PullToRefreshLayout) view.findViewById(R.id.cloud_reciver_view);
        llCameraMan.setOnClickListener(this);
        llMyPhoto.setOnClickListener(this);
        llTeacher.setOnClickListener(this);
        ll_cloud_man.setOnClickListener(this);
        // Registered once per view. The placeholder at index 0 opens album creation; any other
        // tile opens its album.
        gvMyphoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is always the placeholder, so real albums are read from index 1
                // onward.
                if(i==0){
                    Intent creat = new Intent(getActivity(), CreateAlbumActivity.class);
                    startActivityForResult(creat,REQUEST_CODE_MY);
                }else {
                    Intent photo = new Intent(getActivity(), PhotoDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The same album id is sent under both detailID and sendId.
                    bundle.putInt("detailID", list.get(i).getId());
                    bundle.putInt("sendId", list.get(i).getId());
                    photo.putExtras(bundle);
                    startActivityForResult(photo,REQUEST_CODE_DETAIL);
                }
            }
        });
    }

    /**
     * Works like an accordion. Opening a section hides every other section and resets their flags
     * and arrow icons, while closing a section hides only itself.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // When the teacher section opens, myPhoto becomes false to match the hidden album
            // grid, and the other two flags become true to mark them closed.
            case R.id.ll_teacher:
                if (teacher) {
                    teacher = false;
                   cameraman=true;
                   myPhoto=false;
                   cloudman=true;
                    /*老师接收照片*/
                    teacherPullToRefreshLayout.setVisibility(View.VISIBLE);
                    ivMyTeacher.setImageResource(R.drawable.shangchuan_icon_sanjiao_sel);
                   /*下载照片*/
                    gvMyphoto.setVisibility(View.GONE);
                    ivMyPhoto.setImageResource(R.drawable.shangchuan_icon_sanjiao_norl);
                    /*摄影师接收照片*/
                    photoPullToRefreshLayout.setVisibility(View.GONE);
                    ivMyCameraMan.setImageResource(R.drawable.shangchuan_icon_sanjiao_norl);
                    /*云拍群*/
                    cloud_reciver_view.setVisibility(View.GONE);
                    iv_my_cloudman.setImageResource(R.drawable.shangchuan_icon_sanjiao_norl);
                } else {
                    teacher = true;
                    /*老师接收照片*/
                    teacherPullToRefreshLayout.setVisibility(View.GONE);
                    ivMyTeacher.setImageResource(R.drawable.shangchuan_icon_sanjiao_norl);

                }
                break;

            // Because myPhoto true means the grid is shown, this branch hides it. The else branch
            // shows it and closes the rest.
            case R.id.ll_my_photo:
                if (myPhoto) {
                    myPhoto = false;
                    /*下载照片*/
                    gvMyphoto.setVisibility(View.GONE);
                    ivMyPhoto.setImageResource(R.drawable.shangchuan_icon_sanjiao_norl);

                } else {
                    myPhoto = true;
                    /*下载照片*/
                    gvMyphoto.setVisibility(View.VISIBLE);
                    ivMyPhoto.setImageResource(R.drawable.shangchuan_icon_sanjiao_sel);
                 /*老师接收照片*/
                    teacher = true;
                    teacherPullToRefreshLayout.setVisibility(View.GONE);
                    ivMyTeacher.setImageResource(R.drawable.shangchuan_icon_sanjiao_norl);
                /*摄影师接收照片*/
                    cameraman = true;
                    photoPullToRefreshLayout.setVisibility(View.GONE);
                    ivMyCameraMan.setImageResource(R.drawable.shangchuan_icon_sanjiao_norl);
                    /*云拍群*/
                    cloudman = true;
                    cloud_reciver_view.setVisibility(View.GONE);
                    iv_my_cloudman.setImageResource(R.drawable.shangchuan_icon_sanjiao_norl);
                }
                break;

            // Opening the photographer section closes the teacher, album and group sections in the
            // same way.
            case R.id.ll_camera_man:
                if (cameraman) {
                    cameraman = false;
                    /*摄影师接收照片*/
                    photoPullToRefreshLayout.setVisibility(View.VISIBLE);
                    ivMyCameraMan.setImageResource(R.drawable.shangchuan_icon_sanjiao_sel);

                    /*老师接收照片*/
                    teacher = true;
                    teacherPullToRefreshLayout.setVisibility(View.GONE);
                    ivMyTeacher.setImageResource(R.drawable.shangchuan_icon_sanjiao_norl);

                   /*下载照片*/
                    myPhoto = false;
                    gvMyphoto.setVisibility(View.GONE);
                    ivMyPhoto.setImageResource(R.drawable.shangchuan_icon_sanjiao_norl);

                    /*云拍群*/
                    cloudman=true;
                    cloud_reciver_view.setVisibility(View.GONE);
                    iv_my_cloudman.setImageResource(R.drawable.shangchuan_icon_sanjiao_norl);
                } else {
                    cameraman = true;
                    /*摄影师接收照片*/
                    photoPullToRefreshLayout.setVisibility(View.GONE);
                    ivMyCameraMan.setImageResource(R.drawable.shangchuan_icon_sanjiao_norl);

                }
                break;

            // Opening the group section closes the other three. Closing it changes nothing else.
            case R.id.ll_cloud_man:
                if (cloudman) {
                    cloudman = false;
                    /*云拍群*/
                    cloud_reciver_view.setVisibility(View.VISIBLE);
                    iv_my_cloudman.setImageResource(R.drawable.shangchuan_icon_sanjiao_sel);
                    /*老师接收照片*/
                    teacher = true;
                    teacherPullToRefreshLayout.setVisibility(View.GONE);
                    ivMyTeacher.setImageResource(R.drawable.shangchuan_icon_sanjiao_norl);
                    /*下载照片*/
                    myPhoto = false;
                    gvMyphoto.setVisibility(View.GONE);
                    ivMyPhoto.setImageResource(R.drawable.shangchuan_icon_sanjiao_norl);
                    /*摄影师接收照片*/
                    cameraman = true;
                    photoPullToRefreshLayout.setVisibility(View.GONE);
                    ivMyCameraMan.setImageResource(R.drawable.shangchuan_icon_sanjiao_norl);

                } else {
                    cloudman = true;
                    /*云拍群*/
                    cloud_reciver_view.setVisibility(View.GONE);
                    iv_my_cloudman.setImageResource(R.drawable.shangchuan_icon_sanjiao_norl);

                }
                break;

        }

    }
    /**
     * A non-static inner adapter for the group grid. It reads the list it was given on every call,
     * so appends to that same object show up after notifyDataSetChanged.
     */
    public class CloudReciverAdapter extends BaseAdapter{
        private Context context;
        private List<CloudFragBean.DataBean> listcl;
        private LayoutInflater inflater;

        public CloudReciverAdapter(Context context,List<CloudFragBean.DataBean> list) {
            this.context = context;
            this.listcl = list;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Yields the list size; an empty list gives 0.
            return listcl.size()==0?0:listcl.size();
        }

        @Override
        public Object getItem(int i) {
            return listcl.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0, so the long argument in item clicks carries no row identity.
            return 0;
        }

        /**
         * Reuses recycled rows through the holder in the view tag and inflates item_my only when
         * no view is passed in. Attaching to the parent is false so the grid adds the row itself.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHoler holer;
            if (view==null){
                view = inflater.inflate(R.layout.item_my, viewGroup, false);
                holer= new ViewHoler();
                holer.init(view);
                view.setTag(holer);
            }else{
                holer= (ViewHoler) view.getTag();
            }
            // Set on every bind because a recycled row view keeps whatever visibility it last had.
            holer.bg.setVisibility(View.VISIBLE);
            Log.i("000000000000w",i+"");
            holer.textView.setText(listcl.get(i).getTime());
            // Shows the photo count inside the "共…张" text.
            holer.myNumber.setText("共"+listcl.get(i).getCount()+"张");
            // The thumbnail URL is the uploads base path followed by the item's img_200. The same
            // drawable shows while loading and on failure.
            Glide.with(context).load("http://www.photocloud.example/uploads/"+listcl.get(i).getImg_200()).asBitmap().centerCrop().placeholder(R.drawable.shangchuan_wuzp).error(R.drawable.shangchuan_wuzp).into(holer.imageView);
            return view;
        }
        /**
         * Caches the four child views so findViewById runs once per inflated row instead of on
         * every bind.
         */
        class ViewHoler {
            ImageView imageView;
            TextView textView;
            TextView myNumber;
            LinearLayout bg;

            public void init(View view) {
                imageView = (ImageView) view.findViewById(R.id.iv_my);
                textView = (TextView) view.findViewById(R.id.tv_mymy);
                myNumber = (TextView) view.findViewById(R.id.tv_my_number);
                bg = (LinearLayout) view.findViewById(R.id.item_bg_my);
            }

            public void bind(CloudFragBean i) {

            }
        }
    }
}
