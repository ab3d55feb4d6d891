/*
 * Lists gallery entries fetched from a remote endpoint in a pull-to-refresh list with paging. The
 * entries are filtered by a category tab and by an optional keyword. initView sets up the status
 * bar spacer and Gson, then calls init to bind views and search actions. initData builds the
 * category tabs and selects the starting one, which triggers the first load. oneList, getSearch
 * and the refresh and load-more handlers set in onResume all post the same three parameters: type
 * from catePosition, page, and keywords. They also share the list, page and progressDialog fields.
 * addFound builds a new adapter over list and opens ShowActivity with the tapped entry's id.
 */
package com.midanex.lgyp.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.midanex.lgyp.BaseActivity;
import com.midanex.lgyp.R;
import com.midanex.lgyp.adapter.FoundAdapter;
import com.midanex.lgyp.bean.Found;
import com.midanex.lgyp.toolkit.CustomProgress;
import com.midanex.lgyp.toolkit.MyListener;
import com.midanex.lgyp.toolkit.PullToRefreshLayout;
import com.midanex.lgyp.toolkit.PullableListView;
import com.midanex.lgyp.toolkit.SystemUtils;
import com.midanex.lgyp.util.SharedPreferencesUtils;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopActivity extends BaseActivity {
    private StringRequest stringRequest;
    private RequestQueue requestQueue;
    private String token;
    private LinearLayout ll_message;
    private FoundAdapter adapter;
    /**
     * list backs the adapter and is replaced as a whole on any page-1 load. catelist holds only
     * the page just fetched by load-more, before it is merged into list.
     */
    private List<Found> list, catelist;
    private PullableListView foundListView;
    private Gson gson;
    /**
     * Page number sent with every request. Search, tab loads and refresh set it back to 1, and
     * load-more moves it forward.
     */
    private int page;
    private String deptName;
    private List<String> tablename;
    private  PullToRefreshLayout foundRefresh;
    private TabLayout libraryTablayout;
    private LinearLayout ll_error_wifi;
    private TextView tv_error_wifi;
    private LinearLayout foundNothing;
    private EditText Search;
    private TextView tvSearch;
    private View shop_bar;
    private ImageView iv_search;
    /**
     * This value is also sent as the type parameter. The tab order in initData therefore decides
     * which type number each category sends.
     */
    private int catePosition = 0;//存储用户点击的tag
    private int recordFirstPosition = 0;//记录第一次进入时的tag位置
    private boolean isFirst = true;//只加载一次数据
    private LinearLayout ll_add_function;
    private CustomProgress progressDialog;
    private int searchid;

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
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
    public int getLayoutResId() {
        return R.layout.shop_fragment;
    }

    @Override
    public void initView() {
        shop_bar = findViewById(R.id.shop_bar);
        // On KitKat and later the status bar goes translucent and shop_bar is sized to its height,
        // so the list starts below it. Earlier versions hide the spacer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            shop_bar.setVisibility(View.VISIBLE);
            shop_bar.getLayoutParams().height = SystemUtils.getStatusHeight(this);
            shop_bar.setLayoutParams(shop_bar.getLayoutParams());
        } else {
            shop_bar.setVisibility(View.GONE);
        }
        gson = new Gson();
        list = new ArrayList<>();
        catelist = new ArrayList<>();
        token= (String) SharedPreferencesUtils.getParam(this,"token","");
        requestQueue = Volley.newRequestQueue(this);
        // The starting category is recordFirstPosition. initData later selects the tab at that
        // index.
        catePosition = recordFirstPosition;
        init();
        // An "album" extra fills the search box and runs a keyword search for that text at once.
        if (getIntent().getStringExtra("album")!=null){
            Search.setText(getIntent().getStringExtra("album"));
            getSearch(getIntent().getStringExtra("album"));
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void init() {
        libraryTablayout = (TabLayout) findViewById(R.id.library_tablayout);
        foundRefresh = (PullToRefreshLayout) findViewById(R.id.refresh_found);
        foundListView = (PullableListView) findViewById(R.id.content_found);
        foundNothing = (LinearLayout) findViewById(R.id.found_nothing);
        ll_message= (LinearLayout) findViewById(R.id.ll_messagea);
        // This activity is the click listener. Its onClick finishes the activity for ll_messagea.
        ll_message.setOnClickListener(this);
        Search = (EditText) findViewById(R.id.fx_search);
        Search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        Search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true only for the search action consumes it, so other editor actions
                // keep their default handling.
                boolean bRet=false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    String keywords=Search.getText().toString();
                    // Empty keywords show a hint instead of sending a request. A real search
                    // starts again at page 1 and shows a spinner that the response handler closes.
                    if (!"".equals(keywords)&&keywords!=null){
                        progressDialog = CustomProgress.show(ShopActivity.this,"加载中。。。",false,null);
                        page=1;
                        searchid=0;
                        getSearch(keywords);
                    }else {
                        Toast.makeText(ShopActivity.this,"请输入搜索内容",Toast.LENGTH_SHORT).show();
                    }

                    bRet=true;
                }
                return bRet;
            }
        });
        iv_search= (ImageView) findViewById(R.id.iv_search);
        tv_error_wifi= (TextView) findViewById(R.id.tv_error_wifi);
        ll_error_wifi= (LinearLayout) findViewById(R.id.ll_error_wifi);
        // Tapping the network-error panel retries page 1 of the current category, using the text
        // now in the search box.
        ll_error_wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                oneList();
            }
        });
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same check and reset as the keyboard search action, so the icon and the search
                // key behave the same.
                String keywords=Search.getText().toString();
                if (!"".equals(keywords)&&keywords!=null){
                    progressDialog = CustomProgress.show(ShopActivity.this,"加载中。。。",false,null);
                    page=1;
                    searchid=0;
                    getSearch(keywords);
                }else {
                    Toast.makeText(ShopActivity.this,"请输入搜索内容",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * A result of 1 with data other than "[]" replaces the list and rebuilds the adapter. "[]"
     * shows the empty view. Any other result leaves the list as it was. Parse errors close the
     * spinner and show a message.
     */
    private void getSearch(String keywords) {
        OkHttpUtils.post("https://m.gallery-api.example/get/index.html")
                .params("type",""+catePosition)
                .params("page",""+page)
                .params("keywords",keywords)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The spinner is closed only after result has been read. A body without an
                        // int result jumps to the catch, which closes it there instead.
                        try {
                            JSONObject json = new JSONObject(s);
                            int result = json.getInt("result");
                            progressDialog.dismiss();
                            if (result == 1) {
                                String data = json.getString("data");
                                Log.v("搜索结果",data);
                                if (!"[]".equals(data)&&data!=null) {
                                    foundNothing.setVisibility(View.GONE);
                                    foundRefresh.setVisibility(View.VISIBLE);
                                    // Gson returns a new list here. The old adapter keeps pointing
                                    // at the previous list until addFound builds a new one.
                                    list = gson.fromJson(data, new TypeToken<List<Found>>() {
                                    }.getType());
                                    addFound();
                                } else {
                                    foundNothing.setVisibility(View.VISIBLE);
                                    foundRefresh.setVisibility(View.GONE);
                                }
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                            if (progressDialog != null) progressDialog.dismiss();
                            Toast.makeText(ShopActivity.this, "加载数据出错啦", Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        progressDialog.dismiss();
                        Toast.makeText(ShopActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void initData() {
        // Tab positions 0 to 8 follow this order and are sent as the type number. For example,
        // tapping the third tab sends type 2.
        tablename= new ArrayList<>();
        // 分类栏目或数据
        tablename.add("全部");
        tablename.add("人物");
        tablename.add("风景");
        tablename.add("儿童");
        tablename.add("婚纱");
        tablename.add("写真");
        tablename.add("纪实");
        tablename.add("怀旧");
        tablename.add("古典");
        // 实例化tab导航条
        libraryTablayout.addTab(libraryTablayout.newTab().setText(tablename.get(0)));
        libraryTablayout.addTab(libraryTablayout.newTab().setText(tablename.get(1)));
        libraryTablayout.addTab(libraryTablayout.newTab().setText(tablename.get(2)));
        libraryTablayout.addTab(libraryTablayout.newTab().setText(tablename.get(3)));
        libraryTablayout.addTab(libraryTablayout.newTab().setText(tablename.get(4)));
        libraryTablayout.addTab(libraryTablayout.newTab().setText(tablename.get(5)));
        libraryTablayout.addTab(libraryTablayout.newTab().setText(tablename.get(6)));
        libraryTablayout.addTab(libraryTablayout.newTab().setText(tablename.get(7)));
        libraryTablayout.addTab(libraryTablayout.newTab().setText(tablename.get(8)));
        // 单个tab添加点击监听事件
        libraryTablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Switching category empties the shown list before the reload, so entries of the
                // old category disappear at once.
                catePosition=tab.getPosition();
                list.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                oneList();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // TabLayout selects the first added tab by itself before this listener exists.
                // Selecting it again at the end of initData therefore lands here instead of in
                // onTabSelected. isFirst limits this path to a single load, and later reselections
                // do nothing.
                if (recordFirstPosition == tab.getPosition() && isFirst) {
                    oneList();
                    isFirst = false;
                }
            }
        });
        // With catePosition 0 this reselects the already-selected tab and loads through
        // onTabReselected. Any other index is a real change and loads through onTabSelected.
        libraryTablayout.getTabAt(catePosition).select();
    }

    /**
     * Loads page 1 of the current category with whatever is in the search box as keywords. On
     * result 1 it hides the error panel and replaces list. On a network error it shows the retry
     * panel. Any other result only closes the spinner.
     */
    private void oneList() {
        progressDialog = CustomProgress.show(this,"加载中。。。",false,null);
        page = 1;
        OkHttpUtils.post("https://m.gallery-api.example/get/index.html")
                .params("type",""+catePosition)
                .params("page",""+page)
                .params("keywords",Search.getText().toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject json = new JSONObject(s);
                            int result = json.getInt("result");
                            // Closed before the result check, so the spinner goes away whatever
                            // the server's result code is.
                            progressDialog.dismiss();
                            if (result == 1) {
                                ll_error_wifi.setVisibility(View.GONE);
                                String data = json.getString("data");
                                foundNothing.setVisibility(View.GONE);
                                foundRefresh.setVisibility(View.VISIBLE);
                                list = gson.fromJson(data, new TypeToken<List<Found>>() {}.getType());
                                addFound();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            Toast.makeText(ShopActivity.this, "加载数据出错啦", Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        progressDialog.dismiss();
                        ll_error_wifi.setVisibility(View.VISIBLE);
                        Toast.makeText(ShopActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set in onResume, so the listener is installed again each time the activity comes back to
        // the foreground.
        foundRefresh.setOnRefreshListener(new MyListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                super.onRefresh(pullToRefreshLayout);
                // A pull-down refresh reloads page 1 for the current category and keyword and
                // replaces list. The layout is told SUCCEED or FAIL so its indicator can close.
                page = 1;
                OkHttpUtils.post("https://m.gallery-api.example/get/index.html")
                        .params("type",""+catePosition)
                        .params("page",""+page)
                        .params("keywords",Search.getText().toString())
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                try {
                                    JSONObject json = new JSONObject(s);
                                    int result = json.getInt("result");
                                    progressDialog.dismiss();
                                    if (result == 1) {
                                        String data = json.getString("data");
                                        list = gson.fromJson(data, new TypeToken<List<Found>>() {}.getType());
                                        addFound();
                                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                                    } else {
                                        Toast.makeText(ShopActivity.this, "加载数据出错啦", Toast.LENGTH_SHORT).show();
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
                                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                                Toast.makeText(ShopActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                            }
                        });
            }
            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // page advances before the request and is moved back on a network error, so the
                // next load-more asks for that page again.
                page += 1;
                OkHttpUtils.post("https://m.gallery-api.example/get/index.html")
                        .params("type",""+catePosition)
                        .params("page",""+page)
                        .params("keywords",Search.getText().toString())
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                try {
                                    JSONObject json = new JSONObject(s);
                                    int result = json.getInt("result");
                                    // Only result 1 counts as success. Any other code, or a parse
                                    // failure, closes the indicator with FAIL and leaves list
                                    // unchanged.
                                    if (result == 1) {
                                        String data = json.getString("data");
                                        // New items are appended to list, which the current
                                        // adapter already holds, so notifyDataSetChanged is
                                        // enough. addFound is used only when no adapter exists
                                        // yet. Clearing catelist afterwards does not affect list,
                                        // because addAll has already added its elements.
                                        catelist = gson.fromJson(data, new TypeToken<List<Found>>() {
                                        }.getType());
                                        list.addAll(catelist);
                                        if (adapter == null) {
                                            addFound();
                                        } else {
                                            adapter.notifyDataSetChanged();
                                        }
                                        catelist.clear();
                                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                                    } else {
                                        Toast.makeText(ShopActivity.this, "加载数据出错啦", Toast.LENGTH_SHORT).show();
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
                                page -= 1;
                                progressDialog.dismiss();
                                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                                Toast.makeText(ShopActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });
    }

    /**
     * Closes any spinner and shows the empty view when list is empty. It then builds a new
     * FoundAdapter over list, so every call replaces the adapter and its click listener.
     */
    private void addFound() {
        if (progressDialog != null) progressDialog.dismiss();
        if (list.size() == 0) {
            foundNothing.setVisibility(View.VISIBLE);
        } else {
            foundNothing.setVisibility(View.GONE);
        }
        adapter = new FoundAdapter(this, list, true);
        foundListView.setAdapter(adapter);
        // Both callbacks open ShowActivity with the entry's id under "ShowID". listClick also adds
        // an "album" extra of "about", which albumitem leaves out.
        adapter.setFoundOnClickListener(new FoundAdapter.FoundOnClickListener() {
            @Override
            public void listClick(int position) {
                Intent showintent=new Intent(ShopActivity.this,ShowActivity.class);
                Bundle bundle=new Bundle();
                // position indexes list, so list must still be the same list the adapter is
                // showing.
                bundle.putInt("ShowID",list.get(position).getId());
                showintent.putExtras(bundle);
                showintent.putExtra("album","about");
                startActivity(showintent);
            }
            @Override
            public void albumitem(int position) {
                Intent show= new Intent(ShopActivity.this,ShowActivity.class);
                Bundle bundle= new Bundle();
                bundle.putInt("ShowID",list.get(position).getId());
                show.putExtras(bundle);
                startActivity(show);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_messagea:
                finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Stops the Volley queue before the superclass teardown runs.
        if (requestQueue != null) requestQueue.stop();
        super.onDestroy();
    }
}
