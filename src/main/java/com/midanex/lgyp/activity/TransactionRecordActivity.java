/*
 * Shows the user's transaction records in a pull-to-refresh list, requested by page from the trade
 * endpoint with the stored token. The first page is fetched with Volley in initData. Later
 * refreshes and load-mores, attached in onResume, use OkHttpUtils POST requests instead. Responses
 * are parsed with Gson into Transaction items held in the list field, which TransactionAdapter
 * displays. An empty first page hides the list and shows a no-records panel.
 */
package com.midanex.lgyp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.midanex.lgyp.R;
import com.midanex.lgyp.adapter.TransactionAdapter;
import com.midanex.lgyp.bean.Transaction;
import com.midanex.lgyp.toolkit.MyListener;
import com.midanex.lgyp.toolkit.PullToRefreshLayout;
import com.midanex.lgyp.toolkit.PullableListView;
import com.midanex.lgyp.util.SharedPreferencesUtils;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.PostRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

//交易记录
public class TransactionRecordActivity extends Activity implements View.OnClickListener {
    private RequestQueue requestQueue;
    private Gson gson;
    private StringRequest stringRequest;
    private TransactionAdapter adapter;
    /**
     * Items currently shown. The first load and each refresh replace this reference and rebuild
     * the adapter, while load-more appends in place.
     */
    private List<Transaction> list;
    private List<Transaction> catalist;//加载更多的数据

    /**
     * Page number of the latest request. Load-more increments it before sending and decrements it
     * again on every failure path.
     */
    private int page;
    private RelativeLayout bankCardBack;
    private PullableListView banckCardLv;
    private PullToRefreshLayout pullToRefreshLayout;
    private String token;
    private LinearLayout noTransaction;//无交易记录

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bankcard);

        // Empty string when no token is stored, so the "token" parameter is still sent.
        token = (String)SharedPreferencesUtils.getParam(this,"token","");
        requestQueue = Volley.newRequestQueue(this);
        list = new ArrayList<>();
        catalist = new ArrayList<>();
        gson = new Gson();
        // inint must run first, because initData's callback uses the noTransaction panel and the
        // refresh layout that inint finds.
        inint();
        initData();
    }

    private void initData(){
        page = 1;
        stringRequest = new StringRequest(Request.Method.POST, "https://m.school.example/my/trade.html", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.v("交易记录",s);
                try {
                    JSONObject jb =new JSONObject(s);
                    int result = jb.getInt("result");
                    if(result ==1){
                        String data = jb.getString("data");
                        // The panel swap happens only on the first load: a "[]" data string shows
                        // the no-records view and hides the list.
                        if("[]".equals(data) || data == null){
                            noTransaction.setVisibility(View.VISIBLE);
                            pullToRefreshLayout.setVisibility(View.GONE);
                        }else{
                            noTransaction.setVisibility(View.GONE);
                            pullToRefreshLayout.setVisibility(View.VISIBLE);
                            // Replaces the list reference, so addTransaction must follow to give
                            // the list view an adapter over the new instance.
                            list = gson.fromJson(data,new TypeToken<List<Transaction>>(){}.getType());
                            addTransaction();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(TransactionRecordActivity.this,R.string.Network_error,Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String,String>getParams() throws AuthFailureError{
                Map<String,String>map =new HashMap<>();
                map.put("token",token);
                map.put("page",page+"");
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Creates a fresh adapter on each call, dropping any earlier one. It runs after the first
     * load, after each refresh, and on load-more when no adapter exists yet.
     */
    private void addTransaction(){
        adapter = new TransactionAdapter(list,this);
        banckCardLv.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        pullToRefreshLayout.setOnRefreshListener(new MyListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                super.onRefresh(pullToRefreshLayout);
                page = 1;
                // page is reset before the request is built, since its value is copied into the
                // params at this point. Example: after loading pages 1 to 3, page is 3; a
                // pull-down sends page 1.
                PostRequest postRequest = OkHttpUtils.post("https://m.school.example/my/trade.html").params("token", token).params("page",page+"");
                postRequest.execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, okhttp3.Response response) {
                        try {
                            JSONObject jb =new JSONObject(s);
                            int result = jb.getInt("result");
                            if(result ==1){
                                String data = jb.getString("data");
                                // Unlike initData, a successful refresh always shows the list,
                                // even when the returned array is empty.
                                noTransaction.setVisibility(View.GONE);
                                pullToRefreshLayout.setVisibility(View.VISIBLE);
                                // Keeps only page 1, discarding appended pages, and addTransaction
                                // rebuilds the adapter on the new list.
                                list = gson.fromJson(data,new TypeToken<List<Transaction>>(){}.getType());
                                addTransaction();
                                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                            }else {
                                Toast.makeText(TransactionRecordActivity.this, "加载数据出错啦", Toast.LENGTH_SHORT).show();
                                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                        }
                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                        Toast.makeText(TransactionRecordActivity.this,R.string.Network_error,Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // Incremented before sending so the request asks for the next page. Example: page
                // 2 becomes 3; a result other than 1 sets it back to 2, so the next pull asks for
                // 3 again.
                page = page+1;
                PostRequest postRequest = OkHttpUtils.post("https://m.school.example/my/trade.html").params("token", token).params("page",page+"");
                postRequest.execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, okhttp3.Response response) {
                        try {
                            JSONObject jb = new JSONObject(s);
                            int result = jb.getInt("result");
                            if (result == 1) {
                                String data = jb.getString("data");
                                noTransaction.setVisibility(View.GONE);
                                pullToRefreshLayout.setVisibility(View.VISIBLE);
                                catalist = gson.fromJson(data, new TypeToken<List<Transaction>>() {
                                }.getType());
                                // Appends in place, so an existing adapter, which holds list, only
                                // needs notifyDataSetChanged.
                                list.addAll(catalist);
                                if (adapter == null) {
                                    addTransaction();
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                                // catalist only carries one page; clearing it after the copy
                                // leaves it empty between loads.
                                catalist.clear();
                                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                            } else {
                                page = page-1;
                                Toast.makeText(TransactionRecordActivity.this, "加载数据出错啦", Toast.LENGTH_SHORT).show();
                                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            page = page-1;
                            pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                        }
                    }
                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        page = page-1;
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                        Toast.makeText(TransactionRecordActivity.this,R.string.Network_error,Toast.LENGTH_SHORT).show();
                    }
                });
            }

        });
    }

    /**
     * Finds the list, refresh layout, back button and empty-records panel in activity_bankcard,
     * and routes the back button to onClick.
     */
    private void inint(){
        banckCardLv = (PullableListView) findViewById(R.id.bankcard_content_view);
        pullToRefreshLayout = (PullToRefreshLayout)findViewById(R.id.bankcard_view);
        bankCardBack = (RelativeLayout)findViewById(R.id.bankcard_back);
        bankCardBack.setOnClickListener(TransactionRecordActivity.this);

        noTransaction = (LinearLayout)findViewById(R.id.ll_no_transaction);
    }

    @Override
    public void onClick(View view) {
        // Only the back button is registered here, so a click closes the screen.
        switch (view.getId()){
            case R.id.bankcard_back:
                finish();
                break;
        }
    }
}
