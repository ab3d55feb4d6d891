/*
 * Shows a pull-to-refresh grid of photo entries for the record that the launching intent names
 * through its "nameID" and "detailName" extras. onCreate reads the stored token, binds the views
 * and calls initData, which posts for page 1 and builds the adapter from the parsed entries.
 * onResume installs the pull listener: a refresh reloads page 1 into the same list, and a
 * load-more fetches the next page and appends it. The page counter and the list field are state
 * shared by all these callbacks, and tapping a cell opens ImageDetailsActivity with the tapped
 * position and the whole list.
 */
package com.midanex.lgyp.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.midanex.lgyp.R;
import com.midanex.lgyp.adapter.StudentDetailAdapter;
import com.midanex.lgyp.bean.StudentDetail;
import com.midanex.lgyp.toolkit.MyListener;
import com.midanex.lgyp.toolkit.PullToRefreshLayout;
import com.midanex.lgyp.toolkit.PullableGridview;
import com.midanex.lgyp.util.SharedPreferencesUtils;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudDetailActivity extends Activity implements View.OnClickListener{
    private RelativeLayout back;
    private TextView time;
    private LinearLayout add;
    /**
     * The token is sent with every request; name is sent as the "data" parameter.
     */
    private String token,name;
    private Gson gson;
    private StudentDetailAdapter adapter;
    /**
     * list backs the grid; catelist only holds one loaded page until it is appended to list.
     */
    private ArrayList<StudentDetail> list,catelist;
    private RequestQueue requestQueue;
    private  StringRequest stringRequest;
    /**
     * Record id from the intent, sent as the "id" parameter.
     */
    private int id;
    /**
     * Page size sent as "limit"; every request path sets it back to 10.
     */
    private int limit =10;
    /**
     * Page number of the last page requested; refresh resets it to 1 and load-more advances it.
     */
    private int page;
    private PullToRefreshLayout pullToRefreshLayout;
    private PullableGridview gvStudent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitity_detail_cloud);
        // Falls back to an empty string when no token has been stored.
        token = (String) SharedPreferencesUtils.getParam(CloudDetailActivity.this, "token", "");
        requestQueue = Volley.newRequestQueue(CloudDetailActivity.this);
        gson = new Gson();
        list = new ArrayList<>();
        catelist = new ArrayList<>();
        // init must run before the title is set below, because it binds the time view.
        init();

        Bundle bundle = getIntent().getExtras();
        // These extras travel unchanged into every request that this screen sends.
        id = bundle.getInt("nameID");
        name = bundle.getString("detailName");
        time.setText("协会相册");
        time.setTextColor(Color.WHITE);


       initData();
    }

    private void initData() {
        // The first load always starts from page 1.
        page = 1;
        OkHttpUtils.post("https://m.service.example/group/photoinfo.html")
                .params("token",token)
                .params("id",id+"")
                .params("limit",limit+"")
                .params("data",name)
                .params("page",page+"")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject object = new JSONObject(s);
                            // getInt throws JSONException when "result" is absent, and the catch
                            // below then only logs the error.
                            int result = object.getInt("result");
                            // Any result other than 1 is dropped here with no message, so the grid
                            // stays empty.
                            if (result==1){
                                String data = object.getString("data");
                                // This replaces list with a new object, and the adapter built next
                                // holds that object.
                                list = gson.fromJson(data,new TypeToken<List<StudentDetail>>(){}.getType());
                                addAdapter();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(CloudDetailActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Each call creates a new adapter bound to the current list field.
     */
    private void addAdapter() {
        adapter = new StudentDetailAdapter(CloudDetailActivity.this,list);
        gvStudent.setAdapter(adapter);
        gvStudent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click handler reads the list field when the tap happens, so after a refresh
                // it passes the refilled entries.
                Intent intent = new Intent(CloudDetailActivity.this,ImageDetailsActivity.class);
                // The position indexes list directly, because the adapter shows that same list.
                intent.putExtra("image_position",position);
                intent.putExtra("Stulist",list);
                intent.putExtra("Type","Student");
                startActivity(intent);
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registering here means each resume installs a fresh listener in place of the previous
        // one.
        pullToRefreshLayout.setOnRefreshListener(new MyListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout  pullToRefreshLayout) {
                super.onRefresh(pullToRefreshLayout);
                // Resetting to page 1 makes the next load-more ask for page 2.
                page = 1;
                limit = 10;
                OkHttpUtils.post("https://m.service.example/group/photoinfo.html")
                        .params("token",token)
                        .params("id",id+"")
                        .params("limit",limit+"")
                        .params("data",name)
                        .params("page",page+"")
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                try {
                                    JSONObject object = new JSONObject(s);
                                    int result = object.getInt("result");
                                    if (result==1){
                                        String data = object.getString("data");
                                        List<StudentDetail> refreshed = gson.fromJson(data,new TypeToken<List<StudentDetail>>(){}.getType());
                                        // the adapter holds this list, so refill it in place
                                        list.clear();
                                        // Gson can return null, for example when "data" holds a
                                        // JSON null; list then stays empty.
                                        if (refreshed != null){
                                            list.addAll(refreshed);
                                        }
                                        // The adapter is still null if the first load in initData
                                        // never succeeded.
                                        if (adapter == null){
                                            addAdapter();
                                        }else {
                                            adapter.notifyDataSetChanged();
                                        }
                                        catelist.clear();
                                         // Every outcome of a refresh ends with refreshFinish,
                                         // with SUCCEED or FAIL, so the pull indicator always
                                         // stops.
                                         pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                                    }else {
                                        Toast.makeText(CloudDetailActivity.this, "加载数据出错啦", Toast.LENGTH_SHORT).show();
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
                                Toast.makeText(CloudDetailActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                            }
                        });
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout  pullToRefreshLayout) {
                // The page is advanced before the request is sent. Each failure path steps it
                // back, so a retry asks for the same page: with page 1 shown, load-more requests
                // 2, and on failure page returns to 1.
                page = page+1;
                limit = 10;
                OkHttpUtils.post("https://m.service.example/group/photoinfo.html")
                        .params("token",token)
                        .params("id",id+"")
                        .params("limit",limit+"")
                        .params("data",name)
                        .params("page",page+"")
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                try {
                                    JSONObject object = new JSONObject(s);
                                    int result = object.getInt("result");
                                    if (result==1){
                                        String data = object.getString("data");
                                        catelist = gson.fromJson(data,new TypeToken<List<StudentDetail>>(){}.getType());
                                        // Rows are appended after those already shown; if page 1
                                        // gave 10 entries and page 2 gives 10, the grid holds 20.
                                        list.addAll(catelist);
                                        // This covers a load-more that happens before any adapter
                                        // exists.
                                        if (adapter == null){
                                            addAdapter();
                                        }else {
                                            adapter.notifyDataSetChanged();
                                        }
                                        // Clearing is safe here because addAll has already copied
                                        // the element references into list.
                                        catelist.clear();
                                        // Load-more finishes through loadmoreFinish, not
                                        // refreshFinish, on each path.
                                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                                    }else {
                                        // The server refused this page, so the counter is rolled
                                        // back.
                                        page = page-1;
                                        Toast.makeText(CloudDetailActivity.this, "加载数据出错啦", Toast.LENGTH_SHORT).show();
                                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // A response that cannot be parsed rolls the counter back as
                                    // well.
                                    page = page-1;
                                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                // A network failure also rolls the counter back, so page keeps
                                // matching the last page that loaded.
                                page = page-1;
                                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                                Toast.makeText(CloudDetailActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                            }
                        });

            }
        });

    }

    private void init() {
        add = (LinearLayout) findViewById(R.id.ll_add);
        // The add control is hidden because this screen offers no add action.
        add.setVisibility(View.GONE);
        back = (RelativeLayout) findViewById(R.id.student_detail_back);
        back.setOnClickListener(this);
        gvStudent = (PullableGridview) findViewById(R.id.gv_student_detail);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.student_detail_view);
        time = (TextView) findViewById(R.id.tv_detail_student);

    }

    @Override
    public void onClick(View v) {
        // The back view is the only view that registers this listener, and it closes the screen.
        switch (v.getId()) {
            case R.id.student_detail_back:
                finish();
                break;
        }
    }







}
