/*
 * Shows, page by page, the photos already sent to one phone number, and can open the send screen
 * to send that number more. The number, a display nick and the stored login token are read once in
 * onCreate; initData then fetches a page and either replaces or extends the shared list, which the
 * inner grid adapter reads. Pulling down reloads page 1 and pulling up asks for the page after the
 * last one that loaded. When a send with the matching result code finishes, page 1 is loaded
 * again.
 */
package com.midanex.lgyp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.midanex.lgyp.R;
import com.midanex.lgyp.bean.PhotoDetailHistory;
import com.midanex.lgyp.toolkit.MyListener;
import com.midanex.lgyp.toolkit.PullToRefreshLayout;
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
 * 传送给一个号码的照片记录，可继续给该号码传送
 */
public class SendHistoryActivity extends Activity implements View.OnClickListener {
    /**
     * It is used both as the request code and as the result code that the send screen must return
     * before the list reloads.
     */
    public static final int REQUEST_CODE_SEND = 0x6E;
    private ArrayList<PhotoDetailHistory> list = new ArrayList<>();
    private GridView gridView;
    private BaseAdapter adapter;
    /**
     * The token comes from shared preferences and defaults to ""; tel is the "tel" extra and is
     * sent with every history request.
     */
    private String token, tel;
    /**
     * Holds the last page that loaded successfully. It changes only in onSuccess, so a failed
     * load-more asks for the same next page again the next time.
     */
    private int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_history);
        token = (String) SharedPreferencesUtils.getParam(this, "token", "");
        tel = getIntent().getStringExtra("tel");
        ((TextView) findViewById(R.id.tv_send_history_title)).setText(getIntent().getStringExtra("nick") + " " + tel);
        findViewById(R.id.send_history_back).setOnClickListener(this);
        findViewById(R.id.tv_send_history_more).setOnClickListener(this);
        gridView = (GridView) findViewById(R.id.gv_send_history);
        adapter = new PhotoGridAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(SendHistoryActivity.this, ImageDetailsActivity.class);
                intent.putExtra("Type", "phoHistory");
                intent.putExtra("image_position", i);
                // The grid position and the whole list are passed on together, so the detail
                // screen can open at the tapped photo and page through the rest.
                intent.putExtra("Pholist", list);
                startActivity(intent);
            }
        });
        ((PullToRefreshLayout) findViewById(R.id.send_history_view)).setOnRefreshListener(new MyListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                super.onRefresh(pullToRefreshLayout);
                // A pull-down always restarts at page 1, and that load clears the list once it
                // succeeds.
                initData(1);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                super.onLoadMore(pullToRefreshLayout);
                // With page 3 loaded, a pull-up asks for page 4; the result is appended only if it
                // arrives.
                initData(page + 1);
            }
        });
        initData(1);
    }

    //第 p 页的传送记录，第一页替换列表，之后追加
    private void initData(final int p) {
        OkHttpUtils.post("https://m.photo-app.example/pho/history_img.html")
                .params("token", token)
                .params("tel", tel)
                .params("page", "" + p)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject json = new JSONObject(s);
                            if (json.getInt("result") == 1) {
                                List<PhotoDetailHistory> data = new Gson().fromJson(json.getString("data"), new TypeToken<List<PhotoDetailHistory>>() {
                                }.getType());
                                // Page 1 replaces the list and any later page appends to it; for
                                // example page 1 followed by page 2 gives both pages, and a
                                // refresh after that leaves only page 1 again.
                                if (p == 1) {
                                    list.clear();
                                }
                                list.addAll(data);
                                page = p;
                                adapter.notifyDataSetChanged();
                            } else {
                                // A result other than 1 leaves the list and page unchanged and
                                // shows the server's "msg" text.
                                Toast.makeText(SendHistoryActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply that does not parse as JSON gives the same toast as a failed
                            // request.
                            Toast.makeText(SendHistoryActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(SendHistoryActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_history_back:
                finish();
                break;
            case R.id.tv_send_history_more:
                Intent intent = new Intent(this, PhotoSendActicity.class);
                intent.putExtra("PhoneNumber", tel);
                // The result comes back in onActivityResult, which reloads only when the codes
                // match.
                startActivityForResult(intent, REQUEST_CODE_SEND);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must equal 0x6E; a send screen that closes with any other result code leaves
        // the list as it was.
        if (requestCode == REQUEST_CODE_SEND && resultCode == REQUEST_CODE_SEND) {
            initData(1);
        }
    }

    class PhotoGridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The grid reads the activity's list directly, so every change to it must be followed
            // by notifyDataSetChanged.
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
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(SendHistoryActivity.this).inflate(R.layout.item_send_photo, viewGroup, false);
            }
            ((TextView) view.findViewById(R.id.tv_send_photo_money)).setText("￥" + new SendAlbumActivity().getPrice(list.get(i).getMoney()));
            // The getImg_200 value is a path under the uploads base URL; the bitmap is
            // center-cropped, a loading image shows first, and a fallback image appears if loading
            // fails.
            Glide.with(SendHistoryActivity.this).load("http://www.photo-app.example/uploads/" + list.get(i).getImg_200()).asBitmap().centerCrop()
                    .placeholder(R.drawable.loading).error(R.drawable.shangchuan_wuzp).into((ImageView) view.findViewById(R.id.iv_send_photo));
            return view;
        }
    }
}
