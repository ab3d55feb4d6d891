/*
 * Lets the user look up a shop by name, then hands the chosen name back to the screen that opened
 * it. When the user taps the search button or the keyboard's search key, one POST returns up to
 * ten shops ordered by "juli" near the inherited wei/jing position. The shop names fill a list
 * that the adapter shows as it is. Tapping a row, or searching with blank input, ends the screen
 * with the name in the result intent.
 */
package com.midanex.lgyp.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.midanex.lgyp.BaseActivity;
import com.midanex.lgyp.R;
import com.midanex.lgyp.bean.PhotoShopBean;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 搜索相馆：按名称查找，点选的相馆名回传给相馆页(PhotoShopFragment)
 */
public class SeekPhotosActivity extends BaseActivity {
    /**
     * This is sent as the result code, not as a request code, so the caller must compare
     * resultCode against 102 to read the returned name.
     */
    public static final int CAST_ABOUT_SEEK = 102;//搜索回传

    private EditText et_seek;
    private ListView lv_seek;
    private RelativeLayout rl_seek_back;
    private TextView tv_seek;
    /**
     * The adapter holds this same list, so the search callback clears and refills it in place and
     * then calls notifyDataSetChanged; replacing the list object would leave the adapter showing
     * stale rows.
     */
    private List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_seek_photos;
    }

    @Override
    public void initView() {
        et_seek = (EditText) findViewById(R.id.et_seek);
        lv_seek = (ListView) findViewById(R.id.lv_seek);
        rl_seek_back = (RelativeLayout) findViewById(R.id.rl_seek_back);
        tv_seek = (TextView) findViewById(R.id.tv_seek);
        // The search box starts with the "name" extra, so the term used last time can appear
        // already filled in.
        et_seek.setText(getIntent().getStringExtra("name"));
        // This makes the keyboard show a search key; the editor-action listener below runs seek
        // when it is pressed.
        et_seek.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        lv_seek.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        rl_seek_back.setOnClickListener(this);
        tv_seek.setOnClickListener(this);
        et_seek.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    seek();
                    // Returning true consumes the search action, so the keyboard does not also run
                    // its default handling.
                    return true;
                }
                return false;
            }
        });
        lv_seek.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes names directly because the adapter shows that same
                // list in the same order.
                back(names.get(position));
            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_seek_back:
                finish();
                break;
            case R.id.tv_seek:
                seek();
                break;
        }
    }

    // 回传选中的相馆名
    private void back(String name) {
        Intent intent = new Intent();
        intent.putExtra("name", name);
        // The name goes back under the "name" extra, paired with result code 102 rather than
        // RESULT_OK.
        setResult(CAST_ABOUT_SEEK, intent);
        finish();
    }

    // 没有输入时回传空名称，相馆页显示全部
    private void seek() {
        // Input is trimmed, so "  " counts as empty and returns "" right away with no request,
        // which the opening screen reads as showing all shops.
        String key = et_seek.getText().toString().trim();
        if ("".equals(key)) {
            back("");
            return;
        }
        // Only page 1, with limit 10, is asked for, so at most the first ten matches appear and
        // nothing loads more.
        OkHttpUtils.post("https://m.studio-app.example/store/index.html")
                .params("lat", wei + "")
                .params("long", jing + "")
                .params("city", "")
                .params("key", key)
                .params("order", "juli")
                .params("page", 1)
                .params("limit", "10")
                .params("gps", "bd09ll")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        PhotoShopBean bean = gson.fromJson(s, new TypeToken<PhotoShopBean>() {
                        }.getType());
                        // The old results are cleared before any check, so a reply whose result is
                        // not 1 leaves an empty list and shows the not-found toast.
                        names.clear();
                        if (bean.getResult() == 1) {
                            for (PhotoShopBean.DataBean d : bean.getData()) {
                                names.add(d.getName());
                            }
                        }
                        adapter.notifyDataSetChanged();
                        if (names.size() == 0) {
                            Toast.makeText(SeekPhotosActivity.this, "没有找到相馆", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(SeekPhotosActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
