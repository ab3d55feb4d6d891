/*
 * Shows one photo post (a Found passed in the intent) as a header above a paged list of its
 * comments. From this screen the user can follow or unfollow the author, delete their own post,
 * open the post's photos in a viewer, and post, reply to or delete comments. initView reads the
 * token and the post, builds the header and footer, then calls getData(0) for page 1.
 * Pull-to-refresh and reloads after a comment or delete go through getData(1), and load-more goes
 * through getLoadMore, which reads and writes the shared currentPage. The fields pid and NAME are
 * set by a tap on a comment span or by the comment button. popwin reads NAME for its hint, and
 * comment() reads pid.
 */
package com.midanex.lgyp.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.midanex.lgyp.BaseActivity;
import com.midanex.lgyp.R;
import com.midanex.lgyp.adapter.AlbumGridviewAdapter;
import com.midanex.lgyp.bean.CinuteListBean;
import com.midanex.lgyp.bean.Found;
import com.midanex.lgyp.bean.Show;
import com.midanex.lgyp.toolkit.CircleImageViewgit;
import com.midanex.lgyp.toolkit.NoScrollGridView;
import com.midanex.lgyp.util.SharedPreferencesUtils;
import com.midanex.lgyp.util.SoftKeyBoardListener;
import com.midanex.lgyp.util.ToastUtil;
import com.midanex.lgyp.util.UiUtils;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.PostRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every logged-in check below reads the token field, which is loaded once in initView. Null and
 * empty strings both count as logged out.
 */
public class CinuteCommentActivity extends BaseActivity {
    /**
     * Page number of the latest comment request. getData resets it to 1, onLoadMore raises it
     * before getLoadMore runs, and a failed load-more lowers it again so the same page is asked
     * for next time.
     */
    private int currentPage = 1;
    CircleImageViewgit iv_album_txrey;
    TextView album_usernamerey, tv_cancel, tv_add, tv_time, album_person_explainrey, tv_description, tv_evaluate_ok, tv_production, tv_comment;
    NoScrollGridView album_head_gridviewrey;
    ImageView iv_good, iv_delect;
    Found found;
    TextView animation;
    /**
     * Result code 105, passed to setResult on both exit paths: system back and the ll_comment_back
     * button.
     */
    public static final int CINUT_LIST = 105;
    private LinearLayout ll_comment_back;
    private XRecyclerView xr_complete;
    /**
     * Holds the most recently parsed page and is reassigned on every response. The adapter keeps
     * its own reference to whichever list it was given.
     */
    private List<CinuteListBean> list = new ArrayList<>();
    /**
     * Page size sent as limit. A page of exactly 30 items means more may follow; any shorter page
     * ends paging and shows the all-loaded footer.
     */
    private int limit = 30;
    private int page;
    private TextView tiew_connect;
    private ImageView refreshing_icon;
    private RotateAnimation refreshingAnimation;
    private FirstList firstList;
    private String token;
    /**
     * Measured natural size of the reply/delete popup content. The height is used to place that
     * popup vertically.
     */
    private int mShowMorePopupWindowWidth;
    private int mShowMorePopupWindowHeight;
    private PopupWindow mMorePopupWindow;
    /**
     * Id of the comment being replied to, sent as pid by comment(). An empty string means a
     * top-level comment on the post. FeedTextViewURLSpan.onClick sets it and the tv_comment click
     * clears it.
     */
    private String pid = "";
    /**
     * Trimmed text from the last send in popwin, read by comment() as the msg parameter.
     */
    private String msg = "";
    /**
     * Nick appended to the input hint in popwin. It is the post author's nick for a top-level
     * comment, or the commenter's nick after a span click.
     */
    private String NAME = "";
    private ImageView iv_album_seek;

    @Override
    public int getLayoutResId() {
        return R.layout.cinute_comment_activity;
    }

    /**
     * The intent must carry a Found under "bean"; otherwise getExtras or the cast fails here.
     * getHead must run after xr_complete is found, because it adds the header to it. The footer
     * views must be looked up before the loading listener can touch them. The first load uses tp 0
     * so that it creates the adapter.
     */
    @Override
    public void initView() {
        token = (String) SharedPreferencesUtils.getParam(this, "token", "");
        found = (Found) this.getIntent().getExtras().getSerializable("bean");
        tv_evaluate_ok = findViewById(R.id.tv_evaluate_ok);
        tv_comment = findViewById(R.id.tv_comment);
        tv_production = findViewById(R.id.tv_production);
        tv_evaluate_ok.setText("全部评论");
        // The production link is hidden only when the extra "showgather" carries that same string.
        if ("showgather".equals(getIntent().getStringExtra("showgather"))) {
            tv_production.setVisibility(View.GONE);
        }
        ll_comment_back = findViewById(R.id.ll_comment_back);
        xr_complete = findViewById(R.id.xr_complete);
        LinearLayoutManager layoutManager = new LinearLayoutManager(CinuteCommentActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xr_complete.setLayoutManager(layoutManager);
        xr_complete.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        xr_complete.setLoadingMoreProgressStyle(ProgressStyle.BallRotate);
        refreshingAnimation = (RotateAnimation) AnimationUtils.loadAnimation(this, R.anim.rotating);
        // A linear interpolator makes the footer icon rotate at a constant speed instead of easing
        // in and out on each turn.
        LinearInterpolator lir = new LinearInterpolator();
        refreshingAnimation.setInterpolator(lir);
        View recyclefoot = LayoutInflater.from(this).inflate(R.layout.recycle_footview, null);
        tiew_connect = recyclefoot.findViewById(R.id.tiew_connect);
        refreshing_icon = recyclefoot.findViewById(R.id.refreshing_icon);
        xr_complete.setFootView(recyclefoot);
        getHead();
        refreshing_icon.startAnimation(refreshingAnimation);
        xr_complete.setNestedScrollingEnabled(false);
        xr_complete.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads page 1 through getData(1), which updates the existing adapter
                // instead of replacing it.
                currentPage = 1;
                getData(1);
            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request because getLoadMore reads currentPage.
                // For example, 1 becomes 2 and page 2 is fetched; on failure it drops back to 1.
                currentPage++;
                tiew_connect.setText("正在加载中。。。");
                refreshing_icon.startAnimation(refreshingAnimation);
                getLoadMore();
            }
        });
        getData(0);
    }

    /**
     * Inflates the post header and adds it to the list. It fills the avatar, nick, info, age, type
     * tags and image grid from found, then shows exactly one of the follow, unfollow and delete
     * controls.
     */
    private void getHead() {
        final View itemView = LayoutInflater.from(this).inflate(R.layout.cinut_comment_title, null);
        album_usernamerey = itemView.findViewById(R.id.album_usernamerey);
        tv_cancel = itemView.findViewById(R.id.tv_cancel);
        tv_add = itemView.findViewById(R.id.tv_add);
        tv_time = itemView.findViewById(R.id.tv_time);
        album_person_explainrey = itemView.findViewById(R.id.album_person_explainrey);
        tv_description = itemView.findViewById(R.id.tv_description);
        album_head_gridviewrey = itemView.findViewById(R.id.album_head_gridviewrey);
        iv_album_txrey = itemView.findViewById(R.id.iv_album_txrey);
        iv_delect = itemView.findViewById(R.id.iv_delect);
        xr_complete.addHeaderView(itemView);
        // The avatar is decoded as a Bitmap so setResource can wrap it in a circular
        // RoundedBitmapDrawable. A placeholder shows while loading and an error image replaces it
        // on failure.
        Glide.with(context)
                .load("http://www.photoshare.example/uploads/" + found.getHead())
                .asBitmap()
                .placeholder(R.drawable.loading)
                .error(R.drawable.shangchuan_wuzp)
                .into(new BitmapImageViewTarget(iv_album_txrey) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        iv_album_txrey.setImageDrawable(circularBitmapDrawable);
                    }
                });
        album_usernamerey.setText(found.getNick());
        album_person_explainrey.setText(found.getInfo());
        tv_time.setText(UiUtils.getInterval(found.getAddtime()));
        // Each type tag is followed by two spaces, so [a, b] becomes "a  b  ". An empty list
        // leaves the text empty.
        String ss = "";
        for (int i = 0; i < found.getType().size(); i++) {
            ss += found.getType().get(i) + "  ";
        }
        tv_description.setText(ss);
        AlbumGridviewAdapter adapter = new AlbumGridviewAdapter(context, found.getImgs());
        album_head_gridviewrey.setAdapter(adapter);
        album_head_gridviewrey.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // The grid stays disabled until photoList gets a response, so repeated taps cannot
                // start several requests. Every callback path in photoList enables it again.
                album_head_gridviewrey.setEnabled(false);
                photoList(position);


            }
        });
        // "".equals(null) is false, so a null token still falls to the token != null test. When
        // logged in, the user's own post (getMy != 0) shows only delete; other posts show follow
        // when getFollow is 0 and unfollow otherwise. When logged out, follow is shown and its
        // click leads to login.
        if (!"".equals(token) && token != null) {
            if (found.getMy() == 0) {
                if (found.getFollow() == 0) {
                    tv_add.setVisibility(View.VISIBLE);
                    iv_delect.setVisibility(View.GONE);
                    tv_cancel.setVisibility(View.GONE);
                } else {
                    tv_cancel.setVisibility(View.VISIBLE);
                    iv_delect.setVisibility(View.GONE);
                    tv_add.setVisibility(View.GONE);
                }
            } else {
                tv_add.setVisibility(View.GONE);
                iv_delect.setVisibility(View.VISIBLE);
                tv_cancel.setVisibility(View.GONE);
            }
        } else {
            tv_add.setVisibility(View.VISIBLE);
            iv_delect.setVisibility(View.GONE);
            tv_cancel.setVisibility(View.GONE);
        }
        // Unfollow switches the buttons at once, before the request is sent. The response only
        // produces a toast of the server's msg, and the buttons stay switched whatever the result.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_add.setVisibility(View.VISIBLE);
                iv_delect.setVisibility(View.GONE);
                tv_cancel.setVisibility(View.GONE);
                // Follow and unfollow post to the same endpoint with the token and the author's
                // uid.
                PostRequest postRequest = OkHttpUtils.post("https://m.photoshare.example/my/follow.html");
                postRequest.params("token", token)
                        .params("id", found.getUid());
                postRequest.execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject json = new JSONObject(s);
                            int jres = json.getInt("result");
                            ToastUtil.showTextToast(context, json.getString("msg"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(CinuteCommentActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                    }


                });
            }
        });
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Following requires a token; without one the click opens LoginActivity through
                // isLogin.
                if (!"".equals(token) && token != null) {
                    tv_add.setVisibility(View.GONE);
                    iv_delect.setVisibility(View.GONE);
                    tv_cancel.setVisibility(View.VISIBLE);
                    PostRequest postRequest = OkHttpUtils.post("https://m.photoshare.example/my/follow.html");
                    postRequest.params("token", token)
                            .params("id", found.getUid());
                    postRequest.execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            try {
                                JSONObject json = new JSONObject(s);
                                int jres = json.getInt("result");
                                ToastUtil.showTextToast(context, json.getString("msg"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            Toast.makeText(CinuteCommentActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                        }


                    });
                } else {
                    isLogin(CinuteCommentActivity.this);

                }
            }
        });
        iv_delect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A confirmation dialog with a custom layout. Cancel only shows a toast and closes
                // it.
                final AlertDialog.Builder builder = new AlertDialog.Builder(CinuteCommentActivity.this);
                final AlertDialog dialog = builder.create();

                View cmm = LayoutInflater.from(CinuteCommentActivity.this).inflate(R.layout.evaluate_alert, null);
                LinearLayout dialog_cancel = (LinearLayout) cmm.findViewById(R.id.ll_evaluate_miss);
                LinearLayout dialog_ok = (LinearLayout) cmm.findViewById(R.id.ll_evaluate_sure);
                final TextView tv_order_hint = cmm.findViewById(R.id.tv_order_hint);
                final TextView tv_study = cmm.findViewById(R.id.tv_study);
                tv_study.setTextColor(getResources().getColor(R.color.cheng));
                tv_study.setText("温馨提示:");
                tv_order_hint.setText("确定删除这条云拍作品吗？");
                tv_order_hint.setTextColor(getResources().getColor(R.color.text43));
                dialog_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ToastUtil.showTextToast(context, "取消");
                        dialog.dismiss();
                    }
                });
                // Confirm sends the post id and closes the dialog right away. The activity
                // finishes only if the server returns result 1.
                dialog_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PostRequest postRequest = OkHttpUtils.post("https://m.photoshare.example/pho/del.html");
                        postRequest.params("token", token)
                                .params("id", found.getId());
                        postRequest.execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                try {
                                    JSONObject json = new JSONObject(s);
                                    int jres = json.getInt("result");
                                    ToastUtil.showTextToast(context, json.getString("msg"));
                                    if(jres == 1){
                                        finish();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                Toast.makeText(CinuteCommentActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                            }
                        });
                        dialog.dismiss();
                    }
                });
                dialog.setView(cmm);
                dialog.show();
            }
        });
    }

    /**
     * Fetches the post's full photo list using the "id" extra. It then opens ImageDetailsActivity
     * at the tapped grid position, with the list serialized and Type set to "show".
     */
    private void photoList(final int position) {
        PostRequest postRequest = OkHttpUtils.post("https://m.photoshare.example/get/photos.html");
        // String concatenation turns a missing "id" extra into the text "null" rather than a null
        // parameter.
        postRequest.params("id", "" + getIntent().getStringExtra("id"))
                .params("token", token);
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject json = new JSONObject(s);
                    int jres = json.getInt("result");
                    String jsinfo = json.getString("data");
                    // The grid is enabled again before the result check, so a result other than 1
                    // also frees it.
                    album_head_gridviewrey.setEnabled(true);
                    if (jres == 1) {
                        // Gson builds the List as an ArrayList, which is what lets the
                        // Serializable cast below succeed.
                        List<Show> lists = gson.fromJson(jsinfo, new TypeToken<List<Show>>() {
                        }.getType());
                        Intent intent = new Intent(CinuteCommentActivity.this, ImageDetailsActivity.class);
                        intent.putExtra("image_position", position);
                        intent.putExtra("list", (Serializable) lists);
                        intent.putExtra("Type", "show");
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    album_head_gridviewrey.setEnabled(true);
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                album_head_gridviewrey.setEnabled(true);
                Toast.makeText(CinuteCommentActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
            }


        });
    }

    /**
     * Fetches page currentPage and appends it to the adapter. It ends the load-more spinner and
     * disables further paging once a short page arrives.
     */
    private void getLoadMore() {
        PostRequest postRequest = OkHttpUtils.post("https://m.photoshare.example/get/reply_list.html");
        postRequest.params("page", currentPage)
                .params("limit", limit)
                .params("id", getIntent().getStringExtra("id"));
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject json = new JSONObject(s);
                    int jres = json.getInt("result");
                    if (jres == 1) {
                        int jcount = json.getInt("count");
                        String jsinfo = json.getString("data");
                        list = gson.fromJson(jsinfo, new TypeToken<List<CinuteListBean>>() {
                        }.getType());
                        // Appends the new page to the adapter's current list in place, after the
                        // rows already shown.
                        firstList.addItem(list);
                        // For example, 30 items out of a limit of 30 keeps load-more on. 12 items
                        // shows the all-loaded text, hides the spinner and turns paging off.
                        if (list.size() == limit) {
                            xr_complete.loadMoreComplete();
                        } else {
                            xr_complete.loadMoreComplete();
                            tiew_connect.setText("已加载全部");
                            refreshing_icon.setVisibility(View.GONE);
                            xr_complete.setLoadingMoreEnabled(false);
                        }
                    } else {
                        ToastUtil.showTextToast(CinuteCommentActivity.this, "加载数据出错啦");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Rolls the page back, so after a failure on page 3 the next load-more asks
                    // for page 3 again.
                    currentPage--;
                    xr_complete.loadMoreComplete();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                currentPage--;
                xr_complete.loadMoreComplete();
                ToastUtil.showTextToast(CinuteCommentActivity.this, "加载数据出错啦");
            }
        });
    }

    /**
     * Always loads page 1. tp is 0 for the first load and 1 for a refresh or a reload after a
     * comment or delete.
     */
    private void getData(final int tp) {
        // Resetting to page 1 means a reload drops any pages added by load-more and paging
        // restarts from page 2.
        currentPage = 1;
        PostRequest postRequest = OkHttpUtils.post("https://m.photoshare.example/get/reply_list.html");
        postRequest.params("page", currentPage)
                .params("limit", limit)
                .params("id", getIntent().getStringExtra("id"));
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject json = new JSONObject(s);
                    int jres = json.getInt("result");
                    if (jres == 1) {
                        int jcount = json.getInt("count");
                        String jsinfo = json.getString("data");
                        list = gson.fromJson(jsinfo, new TypeToken<List<CinuteListBean>>() {
                        }.getType());
                        // tp 0 builds a new adapter. Otherwise the existing one is reused, unless
                        // no adapter exists yet because the first load never succeeded.
                        if (tp == 0 || firstList == null) {
                            firstList = new FirstList(list, CinuteCommentActivity.this);
                            xr_complete.setAdapter(firstList);
                        } else {
                            firstList.update(list);
                        }
                        // A full page turns load-more back on, which an earlier short page may
                        // have turned off.
                        if (list.size() == limit) {
                            xr_complete.refreshComplete();
                            xr_complete.setLoadingMoreEnabled(true);
                        } else {
                            xr_complete.refreshComplete();
                            tiew_connect.setText("已加载全部");
                            refreshing_icon.setVisibility(View.GONE);
                            xr_complete.setLoadingMoreEnabled(false);
                        }
                    } else {
                        ToastUtil.showTextToast(CinuteCommentActivity.this, "加载数据出错啦");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    xr_complete.refreshComplete();
                    ToastUtil.showTextToast(CinuteCommentActivity.this, "加载数据出错啦");
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                xr_complete.refreshComplete();
                ToastUtil.showTextToast(CinuteCommentActivity.this, "加载数据出错啦");
            }
        });
    }

    /**
     * Posts msg as a comment on the post identified by the "id" extra. pid is empty for a
     * top-level comment or holds the id of the comment being answered.
     */
    private void comment() {
        PostRequest postRequest = OkHttpUtils.post("https://m.photoshare.example/get/reply.html");
        postRequest.params("token", token)
                .params("pid", pid)
                .params("msg", msg)
                .params("id", getIntent().getStringExtra("id"));
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject json = new JSONObject(s);
                    int jres = json.getInt("result");
                    ToastUtil.showTextToast(CinuteCommentActivity.this, json.getString("msg"));
                    if (jres == 1) {
                        // On success page 1 is reloaded so the new comment appears in the list.
                        getData(1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtil.showTextToast(CinuteCommentActivity.this, "加载数据出错啦");
            }
        });

    }

    @Override
    public void initListener() {
        // The activity itself is the click handler; onClick dispatches on the view id.
        ll_comment_back.setOnClickListener(this);
        tv_comment.setOnClickListener(this);
        tv_production.setOnClickListener(this);

    }

    @Override
    public void initData() {

    }

    @Override
    public void onBackPressed() {
        setResult(CINUT_LIST);
        finish();
    }

    /**
     * Opens LoginActivity with request code 0. It is used by every action that needs a token when
     * none is present.
     */
    public void isLogin(Context context) {

        Intent intent = new Intent(context, LoginActivity.class);
        startActivityForResult(intent, 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_comment_back:
                setResult(CINUT_LIST);
                finish();
                break;
            case R.id.tv_production:
                Intent intent1 = new Intent(CinuteCommentActivity.this, ShowGatherActivity.class);
                intent1.putExtra("album", getIntent().getStringExtra("album"));
                Bundle bundle1 = new Bundle();
                // The "uids" extra must be a numeric string. A missing or non-numeric value makes
                // parseInt throw.
                bundle1.putInt("ShowID", Integer.parseInt(getIntent().getStringExtra("uids")));
                intent1.putExtras(bundle1);
                startActivity(intent1);
                break;
            case R.id.tv_comment:
                // A top-level comment clears pid and uses the post author's nick in the hint.
                if (!"".equals(token) && token != null) {
                    NAME = found.getNick();
                    pid = "";
                    popwin("评论");
                } else {
                    isLogin(CinuteCommentActivity.this);
                }
                break;
        }
    }

    /**
     * Sets the alpha of the whole activity window. popwin dims it to 0.5 and the dismiss listener
     * restores 1.0.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Builds a new comment input popup on every call. The hint is reply plus NAME; for example "回复
     * " followed by a commenter's nick marks a reply. Sending stores the text in msg and calls
     * comment().
     */
    private void popwin(final String reply) {
        View popupWindowView = getLayoutInflater().inflate(R.layout.comment_all_pop, null);
        final EditText et = (EditText) popupWindowView.findViewById(R.id.et_content);
        final ImageView iv_send = popupWindowView.findViewById(R.id.iv_send);
        // Send stays disabled until afterTextChanged sees at least one character.
        iv_send.setEnabled(false);
        et.setEnabled(true);
        final SpannableString s = new SpannableString(reply + NAME);
        et.setHint(s);
        // The popup is created focusable so the EditText inside it can receive keyboard input.
        final PopupWindow popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                popupWindow.showAtLocation(getLayoutInflater().inflate(R.layout.activity_main, null), Gravity.TOP, 0, 230);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Switches the send icon and its enabled state by whether the field is empty.
                if (s.length() > 0) {
                    iv_send.setBackgroundResource(R.drawable.comment_write_sent_sel);
                    iv_send.setEnabled(true);
                } else {
                    iv_send.setBackgroundResource(R.drawable.comment_write_sent);
                    iv_send.setEnabled(false);
                }
                popupWindow.showAtLocation(getLayoutInflater().inflate(R.layout.activity_main, null), Gravity.TOP, 0, 230);
            }
        });
        iv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Text made only of spaces passes the length check but trims to an empty msg.
                msg = et.getText().toString().trim();
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                et.setText("");
                popupWindow.dismiss();

                comment();
            }
        });
        ColorDrawable cd = new ColorDrawable(0x0);
        popupWindow.setBackgroundDrawable(cd);
        //获取屏幕宽度和高度
        WindowManager wm = this.getWindowManager();
        // Screen size in pixels. heighta is later used to place the popup just above the keyboard.
        int width = wm.getDefaultDisplay().getWidth();
        int heighta = wm.getDefaultDisplay().getHeight();
        // Multiplying first keeps the full width, for example 1080 * 5 / 5 = 1080.
        popupWindow.setWidth(width * 5 / 5);         //设置宽度
        popupWindow.setHeight(150);                 //设置高度
        backgroundAlpha(0.5f);
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                // The popup is placed 130 px above the keyboard's top edge. For example, a 2000 px
                // screen with an 800 px keyboard gives y = 2000 - 800 - 130 = 1070.
                popupWindow.showAtLocation(getLayoutInflater().inflate(R.layout.activity_main, null), Gravity.TOP, 0, heighta - height - 130);

            }

            @Override
            public void keyBoardHide(int height) {
                // Hiding the keyboard closes the popup, which triggers the dismiss listener below.
                popupWindow.dismiss();
            }

        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow.dismiss();
                // Restores the window alpha that popwin dimmed.
                backgroundAlpha(1.0f);
            }
        });

    }

    /**
     * Adapter for the comment rows. Each row is one rich TextView whose nick, reply target and
     * content parts are clickable spans. A row tap either opens the reply/delete menu or goes
     * straight to the reply input.
     */
    class FirstList extends RecyclerView.Adapter<FirstList.CommentViewHolders> {


        /**
         * The adapter's own list: update replaces it, addItem appends to it in place, and
         * getItemCount counts it.
         */
        List<CinuteListBean> listBeen;

        Context context;
        SpannableStringBuilder spannableStringBuilderR;

        FirstList(List<CinuteListBean> listBeen, Context context) {
            this.listBeen = listBeen;
            this.context = context;
        }

        public void update(List<CinuteListBean> list) {
            this.listBeen = list;
            notifyDataSetChanged();
        }

        /**
         * An adapter-level header; getItemViewType reports a header at position 0 only while this
         * is set.
         */
        public void setHeaderView(View headerView) {
            mHeaderView = headerView;
            notifyItemInserted(0);
        }

        private View mHeaderView;
        public static final int TYPE_HEADER = 0;
        public static final int TYPE_NORMAL = 1;

        /**
         * Inserts a placeholder bean with empty content at index 0 of the given list, changing
         * that list, before adopting it.
         */
        public void setDatas(List<CinuteListBean> list) {
            CinuteListBean found = new CinuteListBean();
            found.setContent("");
            list.add(0, found);
            this.listBeen = list;
            notifyDataSetChanged();
        }


        public void addItem(List<CinuteListBean> list) {
            listBeen.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // For example, with no header view set, position 0 is TYPE_NORMAL and is bound as a
            // comment.
            return (mHeaderView != null && position == 0) ? TYPE_HEADER : TYPE_NORMAL;
        }

        @Override
        public CommentViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {

            if (mHeaderView != null && viewType == TYPE_HEADER) {
                return new CommentViewHolders(mHeaderView);
            }
            View view = LayoutInflater.from(context).inflate(R.layout.comment_item_lift, parent, false);
            return new CommentViewHolders(view);
        }

        @Override
        public void onBindViewHolder(final CommentViewHolders holder, final int position) {
            // Header rows keep whatever their inflated view shows; only normal rows are filled.
            if (getItemViewType(position) != TYPE_HEADER) {

                StringBuilder actionText = new StringBuilder();
                // Builds HTML with anchors whose href values are name, toName and content.
                // Html.fromHtml turns each anchor into a URLSpan whose getURL returns that href.
                actionText.append("<a style=\"text-decoration:none;\" href='name' ><font color='#1468a3'>" + listBeen.get(position).getU_nick() + "</font> </a>");

                // The reply marker and target nick are added only when r_nick is non-null and
                // non-empty.
                if (listBeen.get(position).getR_nick() != null && listBeen.get(position).getR_nick().length() > 0) {
                    actionText.append("回复 ");
                    actionText.append("<font color='#1468a3'><a style=\"text-decoration:none;\" href='toName'>" + listBeen.get(position).getR_nick() + "  </a></font>");
                }
                actionText.append("<font color='#484848'><a style=\"text-decoration:none;\" href='content'>:" + listBeen.get(position).getContent() + "  </a></font>");

                holder.tv_name.setText(Html.fromHtml(actionText.toString()));
                // Setting a movement method makes the TextView keep its text as a Spannable, which
                // the cast below depends on. It also routes taps on the text to ClickableSpans.
                holder.tv_name.setMovementMethod(LinkMovementMethod.getInstance());


                CharSequence text = holder.tv_name.getText();
                int ends = text.length();
                Spannable spannable = (Spannable) holder.tv_name.getText();
                URLSpan[] urlspan = spannable.getSpans(0, ends, URLSpan.class);
                SpannableStringBuilder stylesBuilder = new SpannableStringBuilder(text);
                // clearSpans removes every copied span, font colours included. Only the clickable
                // spans added next remain, so updateDrawState decides the colours.
                stylesBuilder.clearSpans();//should clear old spans
                for (URLSpan url : urlspan) {

                    // Each URLSpan is replaced over the same range by a FeedTextViewURLSpan
                    // carrying its href and this comment's nick, reply nick, content and id.
                    FeedTextViewURLSpan myURLSpan = new FeedTextViewURLSpan(url.getURL(), context, listBeen.get(position).getU_nick(), listBeen.get(position).getR_nick(), listBeen.get(position).getContent(), listBeen.get(position).getId(), holder.tv_name);
                    stylesBuilder.setSpan(myURLSpan, spannable.getSpanStart(url), spannable.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.tv_name.setText(stylesBuilder);
                holder.tv_name.setFocusable(false);
                holder.tv_name.setClickable(true);
                holder.tv_name.setLongClickable(false);
                holder.tv_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!"".equals(token) && token != null) {
                            // The "uid" extra must parse as an int. A comment's author, or the
                            // post's owner (getMy 1), gets the reply/delete menu; anyone else goes
                            // straight to the reply input.
                            if (Integer.parseInt(getIntent().getStringExtra("uid")) == listBeen.get(position).getU_id() || found.getMy()==1) {
                                final View content = ((LayoutInflater) CinuteCommentActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.cinute_comment_item, null, false);

                                // A new menu popup is built on each tap and stored in the shared
                                // mMorePopupWindow field, which showMore also uses.
                                mMorePopupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                mMorePopupWindow.setBackgroundDrawable(new BitmapDrawable());
                                mMorePopupWindow.setOutsideTouchable(true);
                                mMorePopupWindow.setTouchable(true);
                                // measure(0, 0) passes UNSPECIFIED for both dimensions, giving the
                                // content's natural size before it is shown.
                                content.measure(0, 0);
                                mShowMorePopupWindowWidth = content.getMeasuredWidth();
                                mShowMorePopupWindowHeight = content.getMeasuredHeight();
                                View parent = mMorePopupWindow.getContentView();
                                TextView tv_reply = (TextView) parent.findViewById(R.id.tv_reply);
                                TextView tv_delete = (TextView) parent.findViewById(R.id.tv_delete);
                                tv_reply.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mMorePopupWindow.dismiss();
                                        popwin("回复 ");
                                    }
                                });
                                tv_delete.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mMorePopupWindow.dismiss();
                                        // Deletes this comment by id and reloads page 1 if the
                                        // server returns result 1.
                                        PostRequest postRequest = OkHttpUtils.post("https://m.photoshare.example/get/reply_del.html");
                                        postRequest.params("id", listBeen.get(position).getId())
                                                .params("token", token);
                                        postRequest.execute(new StringCallback() {
                                            @Override
                                            public void onSuccess(String s, Call call, Response response) {
                                                try {
                                                    JSONObject json = new JSONObject(s);
                                                    int jres = json.getInt("result");
                                                    ToastUtil.showTextToast(context, json.getString("msg"));
                                                    if (jres == 1) {
                                                        getData(1);
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onError(Call call, Response response, Exception e) {
                                                super.onError(call, response, e);
                                                Toast.makeText(context, R.string.Network_error, Toast.LENGTH_SHORT).show();
                                            }
                                        });

                                    }
                                });

                                if (mMorePopupWindow.isShowing()) {
                                    mMorePopupWindow.dismiss();
                                } else {

                                    int heightMoreBtnView = holder.tv_name.getHeight();
                                    // The popup is shifted 50 px left and pulled up by half the
                                    // sum of its height, the row height and 150. For example, 100
                                    // + 60 + 150 = 310 gives an offset of -155.
                                    mMorePopupWindow.showAsDropDown(holder.tv_name, -50, -(mShowMorePopupWindowHeight + heightMoreBtnView + 150) / 2);
                                }
                            } else {
                                popwin("回复");
                            }
                        } else {
                            isLogin(CinuteCommentActivity.this);
                        }
                    }
                });
            }


        }


        @Override
        public int getItemCount() {
            return listBeen.size();
        }


        /**
         * Only tv_name is looked up; the other TextView fields stay null.
         */
        class CommentViewHolders extends RecyclerView.ViewHolder {
            TextView tv_con, tv_name_two, tv_name, tv_ok;

            public CommentViewHolders(View itemView) {
                super(itemView);
                tv_name = itemView.findViewById(R.id.tv_name);
            }
        }


    }

    /**
     * Span for one clickable part of a comment. clickString holds the anchor's href, which picks
     * the colour. A click records the comment's id and nick as the reply target.
     */
    class FeedTextViewURLSpan extends ClickableSpan {
        private String clickString;
        private Context context;
        private String name;
        private String toName;
        private String content;
        private int id;
        private View view;

        public FeedTextViewURLSpan(String clickString, Context context, String name, String toName, String content, int id, View view) {
            this.clickString = clickString;
            this.context = context;
            this.name = name;
            this.toName = toName;
            this.content = content;
            this.id = id;
            this.view = view;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // No underline is drawn. The name and toName parts take R.color.cheng, while content
            // keeps the paint's current colour because the base styling is not applied.
            ds.setUnderlineText(false);
            if (clickString.equals("toName")) {
                ds.setColor(context.getResources().getColor(R.color.cheng));
            } else if (clickString.equals("name")) {
                ds.setColor(context.getResources().getColor(R.color.cheng));
            }
        }

        @Override
        public void onClick(View widget) {
            // Every branch is empty, so all three parts record the same reply target.
            if (clickString.equals("toName")) {

            } else if (clickString.equals("name")) {

            } else if (clickString.equals("content")) {

            }
            // pid and NAME set here are read later by comment() and by popwin's hint.
            pid = id + "";
            NAME = name;

        }
    }

    /**
     * Holds five views of a comment list item, each found by its id.
     */
    class CommentViewHolder {
        ImageView userHeaderImg;
        TextView userNameTv;
        TextView createTimeTv;
        TextView contentTv;
        TextView replyBtn;

        CommentViewHolder(View parent) {
            userHeaderImg = (ImageView) parent.findViewById(R.id.commentListViewItem_userHeader_img);
            userNameTv = (TextView) parent.findViewById(R.id.commentListViewItem_userName_tv);
            createTimeTv = (TextView) parent.findViewById(R.id.commentListViewItem_createTime_tv);
            contentTv = (TextView) parent.findViewById(R.id.commentListViewItem_commentContent_tv);
            replyBtn = (TextView) parent.findViewById(R.id.commentListViewItem_reply_btn);
        }
    }

    /**
     * Only contentTv is looked up; userHeaderImg and userNameTv stay null.
     */
    class SubCommentViewHolder {
        ImageView userHeaderImg;
        TextView userNameTv;
        TextView contentTv;

        SubCommentViewHolder(View parent) {
            contentTv = (TextView) parent.findViewById(R.id.commentListViewChildItem_content_tv);
        }
    }


    /**
     * Builds the reply/delete popup only while mMorePopupWindow is null, then toggles it: a
     * showing popup is dismissed, otherwise it drops down next to moreBtnView. posin is shown as a
     * toast and sent as the comment id on delete.
     */
    private void showMore(final View moreBtnView, final int posin) {
        // The listeners are attached only when the popup is created, so they keep the posin of
        // that call. A popup already built by the adapter's row click is reused as it is.
        if (mMorePopupWindow == null) {
            final View content = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.cinute_comment_item, null, false);
            mMorePopupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mMorePopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mMorePopupWindow.setOutsideTouchable(true);
            mMorePopupWindow.setTouchable(true);
            content.measure(0, 0);
            mShowMorePopupWindowWidth = content.getMeasuredWidth();
            mShowMorePopupWindowHeight = content.getMeasuredHeight();
            View parent = mMorePopupWindow.getContentView();
            TextView tv_reply = (TextView) parent.findViewById(R.id.tv_reply);
            TextView tv_delete = (TextView) parent.findViewById(R.id.tv_delete);
            tv_reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMorePopupWindow.dismiss();
                    popwin("回复 ");
                }
            });
            tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMorePopupWindow.dismiss();
                    ToastUtil.showTextToast(CinuteCommentActivity.this, posin + "");

                    PostRequest postRequest = OkHttpUtils.post("https://m.photoshare.example/get/reply_del.html");
                    postRequest.params("id", posin)
                            .params("token", token);
                    postRequest.execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            try {
                                JSONObject json = new JSONObject(s);
                                int jres = json.getInt("result");
                                ToastUtil.showTextToast(context, json.getString("msg"));
                                if (jres == 1) {
                                    getData(1);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            Toast.makeText(context, R.string.Network_error, Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            });
        }

        if (mMorePopupWindow.isShowing()) {
            mMorePopupWindow.dismiss();
        } else {

            int heightMoreBtnView = moreBtnView.getHeight();
            // Uses the same offset rule as the adapter's menu: 50 px left, and up by half of the
            // popup height plus the button height plus 150.
            mMorePopupWindow.showAsDropDown(moreBtnView, -50, -(mShowMorePopupWindowHeight + heightMoreBtnView + 150) / 2);
        }
    }


}
