/*
 * Shows the user's messages from a paged POST endpoint, sending the stored token and a page number
 * with each request. onCreate reads the token, creates the empty lists and Gson, binds views in
 * init and loads page 1 through inData. onResume then installs pull-to-refresh and load-more
 * handlers, which share the page counter, the list and the adapter fields with inData. Tapping a
 * row opens MessageDetailActivity for a result, and a return carrying the shared code 155 reloads
 * page 1. The unread button posts a mark-all-read request and updates the adapter in place.
 */
package com.midanex.lgyp.activity;

import android.app.Activity;
import android.content.Intent;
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
import com.midanex.lgyp.adapter.MessageAdapter;
import com.midanex.lgyp.bean.Message;
import com.midanex.lgyp.fragment.AlbumFragment;
import com.midanex.lgyp.toolkit.CustomProgress;
import com.midanex.lgyp.toolkit.MyListener;
import com.midanex.lgyp.toolkit.PullToRefreshLayout;
import com.midanex.lgyp.toolkit.PullableListView;
import com.midanex.lgyp.util.SharedPreferencesUtils;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息列表
 */

public class MessageActivity extends Activity implements View.OnClickListener {

    /**
     * Result code set by both exit paths, the back press and the back view, when this screen
     * finishes.
     */
    public static final int REQUEST_HEAD_ALBUM = 165;
    /**
     * Request code for the detail screen. MessageDetailActivity returns the same value, 155, as
     * its result code, and that match is what onActivityResult looks for.
     */
    public static final int REQUEST_CODE_MESSAGE= 155;

    //token
    private String token;

    //返回
    private RelativeLayout back;

    //没有消息时展示的布局
    private LinearLayout noMessage;

    //一键阅读
    private TextView unread;

    //下拉刷新,上拉加载
    private PullToRefreshLayout messageView;
    private PullableListView lvMessage;

    //加载布局
    private CustomProgress progressDialog;

    //初始化数据
    private List<Message> list;
    /**
     * Holds one page fetched by load-more until its items are appended to list. It is cleared
     * after each append, so it is empty between loads.
     */
    private List<Message> catelist;

    /**
     * Recreated whenever list is replaced by a fresh page-1 parse. Load-more only appends to list
     * and then notifies whichever adapter is current.
     */
    private MessageAdapter adapter;

    //分页
    private int page;


    private Gson gson;

    private RequestQueue requestQueue;
    private StringRequest mseeageRequest;
    private StringRequest readRequest;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both codes must be 155. The detail screen sets that result on its back press and on its
        // back view, so leaving any opened message this way reloads page 1.
        if (REQUEST_CODE_MESSAGE == requestCode && REQUEST_CODE_MESSAGE == resultCode) {
            inData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        //SP获取相关数据
        token = (String) SharedPreferencesUtils.getParam(MessageActivity.this, "token", "");


        requestQueue = Volley.newRequestQueue(this);

        list = new ArrayList<>();
        catelist = new ArrayList<>();


        gson = new Gson();

        //初始化
        init();
        //请求数据
        inData();
    }

    /**
     * 请求数据
     */
    private void inData() {
        // Always restarts at page 1, so a reload after returning from a detail drops any pages
        // that load-more had added.
        page = 1;

        // The dialog is kept in a field so the callbacks can close it. Each path through both
        // callbacks dismisses it, the JSON-error path included.
        progressDialog = CustomProgress.show(MessageActivity.this, "加载中。。。", false, null);

        OkHttpUtils.post("https://m.app.example/user/msg.html")
                .params("token", token)
                .params("page", page + "")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject json = new JSONObject(s);
                            int result = json.getInt("result");
                            // Dismissed as soon as result parses, before the branch. A result
                            // other than 1 therefore leaves the current list and views unchanged
                            // and shows no message.
                            progressDialog.dismiss();
                            if (1 == result) {
                                String data = json.getString("data");
                                // An empty string or an empty JSON array counts as no messages. In
                                // that case the placeholder layout is shown and the mark-all-read
                                // button is hidden.
                                if (!"".equals(data) && null != data && !"[]".equals(data)) {

                                    noMessage.setVisibility(View.GONE);
                                    unread.setVisibility(View.VISIBLE);

                                    // Replaces the list field as a whole. The click listener below
                                    // reads the field when a row is tapped, so it indexes
                                    // whichever list was assigned last, including one grown by
                                    // load-more.
                                    list = gson.fromJson(data, new TypeToken<List<Message>>() {
                                    }.getType());

                                    adapter = new MessageAdapter(MessageActivity.this, list);
                                    lvMessage.setAdapter(adapter);
                                    // Set again on every successful full load, and each call
                                    // replaces the previous listener.
                                    lvMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                            Intent intent = new Intent(MessageActivity.this, MessageDetailActivity.class);
                                            // MessageDetailActivity reads this value back with
                                            // getInt under the same ID key.
                                            intent.putExtra("ID", list.get(i).getId());
                                            startActivityForResult(intent, REQUEST_CODE_MESSAGE);
                                        }
                                    });
                                } else {
                                    noMessage.setVisibility(View.VISIBLE);
                                    unread.setVisibility(View.GONE);
                                }
                            }
                        } catch (JSONException e) {
                            progressDialog.dismiss();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Network or HTTP failures arrive here. The dialog closes, a generic
                        // network-error toast is shown, and the current list is left as it is.
                        super.onError(call, response, e);
                        progressDialog.dismiss();
                        Toast.makeText(MessageActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                    }
                });
    } // end of inData

    @Override
    protected void onResume() {
        // The refresh and load-more listener is created again on each resume. It works on the same
        // token, page, list and adapter fields as inData.
        super.onResume();

        //下拉刷新,上啦加载
        messageView.setOnRefreshListener(new MyListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                super.onRefresh(pullToRefreshLayout);

                // Refresh also uses page 1, which resets the shared counter that load-more
                // advances. Unlike inData it shows no dialog, does not toggle the empty-state
                // views and sets no item click listener. A click listener already on lvMessage, if
                // any, stays in place and reads the new list.
                page = 1;
                OkHttpUtils.post("https://m.app.example/user/msg.html")
                        .params("token", token)
                        .params("page", page + "")
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                try {
                                    JSONObject json = new JSONObject(s);
                                    int result = json.getInt("result");
                                    if (1 == result) {
                                        String data = json.getString("data");
                                        list = gson.fromJson(data, new TypeToken<List<Message>>() {
                                        }.getType());
                                        // Assigns the field and the list view's adapter in one
                                        // step, so later load-more calls notify this new adapter.
                                        lvMessage.setAdapter(adapter = new MessageAdapter(MessageActivity.this, list));
                                        // refreshFinish is called on every path (success, result
                                        // not 1, JSON error, network error) so the pull header
                                        // leaves its refreshing state.
                                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);

                                    } else {
                                        Toast.makeText(MessageActivity.this, "加载数据出错啦", Toast.LENGTH_SHORT).show();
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
                                Toast.makeText(MessageActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                            }
                        });
            }


            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // The page is advanced before the request and stepped back by one on each failure
                // path, so a failed load asks for the same page next time. Example: after page 1,
                // load-more asks for 2; if that fails page goes back to 1, and the next pull asks
                // for 2 again.
                page = page + 1;
                OkHttpUtils.post("https://m.app.example/user/msg.html")
                        .params("token", token)
                        .params("page", page + "")
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                try {
                                    JSONObject json = new JSONObject(s);
                                    int result = json.getInt("result");
                                    if (1 == result) {
                                        String data = json.getString("data");
                                        catelist = gson.fromJson(data, new TypeToken<List<Message>>() {
                                        }.getType());
                                        // New items are appended to list. If the server returns an
                                        // empty array nothing is added, but page stays advanced.
                                        list.addAll(catelist);
                                        // adapter stays null until a page-1 load or refresh has
                                        // built one. In that case a new adapter is created over
                                        // the combined list.
                                        if (null == adapter) {
                                            lvMessage.setAdapter(adapter = new MessageAdapter(MessageActivity.this, list));
                                        } else {
                                            adapter.notifyDataSetChanged();
                                        }
                                        // Safe to clear because addAll has already copied the
                                        // entries into list.
                                        catelist.clear();
                                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);

                                    } else {
                                        Toast.makeText(MessageActivity.this, "加载数据出错啦", Toast.LENGTH_SHORT).show();
                                        page = page - 1;
                                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    page = page - 1;
                                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                page = page - 1;
                                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                                Toast.makeText(MessageActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                            }
                        });

            }
        });
    }

    @Override
    protected void onDestroy() {
        requestQueue.stop();
        super.onDestroy();
    }

    //初始化
    private void init() {
        //没有消息时显示的
        noMessage = (LinearLayout) findViewById(R.id.ll_no_message);

        //下拉刷新父组件,listview
        messageView = (PullToRefreshLayout) findViewById(R.id.message_view);
        lvMessage = (PullableListView) findViewById(R.id.lv_message_view);

        //一键阅读
        unread = (TextView) findViewById(R.id.tv_unread);
        unread.setOnClickListener(this);

        back = (RelativeLayout) findViewById(R.id.message_back);
        back.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, AlbumFragment.class);
        // The intent names AlbumFragment as its component and carries result code 165 back to
        // whatever started this screen.
        setResult(REQUEST_HEAD_ALBUM, intent);
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // The back view repeats onBackPressed with the same result, and the unread text calls
        // read().
        switch (view.getId()) {
            case R.id.message_back:
                Intent intent = new Intent(this, AlbumFragment.class);
                setResult(REQUEST_HEAD_ALBUM, intent);
                finish();
                break;
            case R.id.tv_unread:
                read();
                break;
            default:
                break;
        }
    }

    /**
     * 一键已读
     */
    private void read() {
        // Posts only the token. On result 1 the current adapter marks every entry read locally and
        // redraws; on any other result the server's msg text is shown as a toast.
        OkHttpUtils.post("https://m.app.example/user/all.html")
                .params("token", token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject json = new JSONObject(s);
                            int result = json.getInt("result");
                            // msg is read before result is checked. A reply without a msg key
                            // therefore goes to the JSON catch even on success, and nothing is
                            // updated.
                            String msg = json.getString("msg");
                            if (1 == result) {
                                adapter.markAllRead();
                                adapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(MessageActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(MessageActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
