/*
 * Shows one album (a Found) in a single-row list, together with its like, comment and reward
 * counts. The album id comes from the "ShowID" extra. A "bean" extra with the same id is shown
 * without a request; otherwise the album is fetched by id and the first item in the reply is used.
 * Tapping an image opens the full-size viewer at that image, and tapping the author opens that
 * author's collection.
 */
package com.midanex.lgyp.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.midanex.lgyp.BaseActivity;
import com.midanex.lgyp.R;
import com.midanex.lgyp.adapter.AlbumAdapter;
import com.midanex.lgyp.bean.Found;
import com.midanex.lgyp.bean.Rollpicture;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作品展示：显示一个相册(Found)。extras 里带来的"bean"就是它；没有带时按"ShowID"向服务器取
 */
public class ShowActivity extends BaseActivity {
    private RelativeLayout rl_show_back;
    private ListView lv_show;
    private TextView tv_show_count;
    private List<Found> list = new ArrayList<>();
    private AlbumAdapter adapter;
    /**
     * The album id from "ShowID"; initData compares it with the bean's id and sends it in the
     * request.
     */
    private int id;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_show;
    }

    @Override
    public void initView() {
        rl_show_back = (RelativeLayout) findViewById(R.id.rl_show_back);
        lv_show = (ListView) findViewById(R.id.lv_show);
        tv_show_count = (TextView) findViewById(R.id.tv_show_count);
        // The intent must carry extras; getInt returns 0 when "ShowID" is missing.
        id = getIntent().getExtras().getInt("ShowID");
        adapter = new AlbumAdapter(this, list);
        adapter.setMyOnClickListener(new AlbumAdapter.MyOnClickListener() {
            @Override
            public void listClick(int position, int image) {
                // 点图片看大图
                ArrayList<Rollpicture> imgs = new ArrayList<>();
                // Each image string of the tapped album is wrapped in a Rollpicture, because the
                // viewer's "goodsxbanner" mode expects that type.
                for (String img : list.get(position).getImgs()) {
                    Rollpicture rp = new Rollpicture();
                    rp.setImg(img);
                    imgs.add(rp);
                }
                Intent intent = new Intent(ShowActivity.this, ImageDetailsActivity.class);
                intent.putExtra("Type", "goodsxbanner");
                intent.putExtra("goodsXbannerimg", imgs);
                // The image is the index within that album's images, so the viewer opens at the
                // tapped picture.
                intent.putExtra("image_position", image);
                startActivity(intent);
            }

            @Override
            public void albumitem(int position) {
                // 点作者进入他的作品集
                Intent intent = new Intent(ShowActivity.this, ShowGatherActivityItem.class);
                // The author's uid is passed under the same "ShowID" key that the collection
                // screen reads.
                intent.putExtra("ShowID", list.get(position).getUid());
                startActivity(intent);
            }
        });
        lv_show.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        rl_show_back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        Found bean = (Found) getIntent().getSerializableExtra("bean");
        // A passed bean is used only when its id matches ShowID; a bean for some other album falls
        // through to the request.
        if (bean != null && bean.getId() == id) {
            show(bean);
            return;
        }
        OkHttpUtils.post("https://m.photoapp.example/get/index.html")
                .params("id", id + "")
                .params("page", "1")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject json = new JSONObject(s);
                            List<Found> data = null;
                            if (json.getInt("result") == 1) {
                                data = gson.fromJson(json.getString("data"), new TypeToken<List<Found>>() {
                                }.getType());
                            }
                            // data stays null when result is not 1, so both a failed result and an
                            // empty list show "作品不存在".
                            if (data != null && data.size() > 0) {
                                show(data.get(0));
                            } else {
                                Toast.makeText(ShowActivity.this, "作品不存在", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A reply that is not JSON is only logged, and the screen stays empty
                            // with no message.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(ShowActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void show(Found found) {
        // Clearing first keeps the list at exactly one album, even if show runs more than once.
        list.clear();
        list.add(found);
        adapter.notif();
        tv_show_count.setText("点赞 " + found.getAgree_count() + "   评论 " + found.getReply_count() + "   打赏 " + found.getReward_count());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_show_back) {
            finish();
        }
    }
}
