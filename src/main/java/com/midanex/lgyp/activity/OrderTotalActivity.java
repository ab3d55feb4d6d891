/*
 * Loads the signed-in user's orders from the server and shows them in an expandable list, with one
 * group per order and one child row per product; the user can filter by state, refresh, page, and
 * act on each order. initView binds the views and badges, initListener sends header taps to
 * onClick, and initData and onResume both call initDataList, which posts the token, the
 * putxx+state filter and page 1, then rebuilds the adapter from the "data" array and the badges
 * from "count" through setNum. Pull-to-refresh reloads page 1, and load-more appends the next page
 * to the same orderTotalData list the adapter holds. Shared fields putxx, state, connt and page
 * are read by the requests and by the adapter while it renders, so onClick sets them before it
 * starts a load. Row buttons post state changes to the editstate endpoint, then remove the order
 * locally or open another screen.
 */
package com.midanex.lgyp.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.badgeview.BGABadgeTextView;
import cn.bingoogolapple.badgeview.BGABadgeView;
import cn.bingoogolapple.badgeview.BGABadgeViewHelper;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.midanex.lgyp.BaseActivity;
import com.midanex.lgyp.R;
import com.midanex.lgyp.bean.OrderTotalExpanBean;
import com.midanex.lgyp.toolkit.PullToRefreshLayout;
import com.midanex.lgyp.toolkit.PullableExpandableListView;
import com.midanex.lgyp.util.SharedPreferencesUtils;
import com.midanex.lgyp.util.ToastUtil;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Supplies BaseActivity with a layout id and the initView, initListener and initData hooks, and
 * acts as the single click listener for the header views. The gson and context fields used below
 * are not declared here, so they come from BaseActivity.
 */
public class OrderTotalActivity extends BaseActivity {

    private RelativeLayout order_totl_back;
    private TextView tv_order_show_title;
    private String token;
    private PullableExpandableListView shopping_car_lv;
    /**
     * Filled with 0..4 by initData; only OrderTotalAdapter reads it, for its row count and to pick
     * each row's button layout.
     */
    private List<Integer> list = new ArrayList<>();
    private PullToRefreshLayout pullToRefreshLayout;
    private LinearLayout ll_no_from;
    private TextView tv_complete;
    private TextView tv_wifi_oreder;
    private ImageView iv_wifi_oreder;
    /**
     * The two top buttons switch putxx between 1 and 2 and swap their own backgrounds and text
     * colours so the active one stands out.
     */
    private Button but_order_xs, but_order_xx;
    /**
     * Holds only 1 or 2. It is joined in front of state to form the server's "state" parameter,
     * and the adapter and setNum also branch on it to choose labels, badge slots and row layout.
     */
    private int putxx = 1;//定义使用的时消息还是使用
    /**
     * Number of orders expected for the current filter. It is copied from a count field when a
     * filter is chosen, or from c0 on a load while it is still 0. getChildView compares it with
     * the loaded group count to decide when to show the "all loaded" footer. A successful cancel
     * decrements it.
     */
    private int connt = 0;
    /**
     * Five tab views that double as badge holders; the order in which initView adds them to
     * badgeTextViews fixes the indexes 0..4 that setNum and the cancel handler use.
     */
    private BGABadgeTextView tv_obligation, tv_shipments, tv_take, tv_evaluate, tv_use;
    private List<BGABadgeTextView> badgeTextViews = new ArrayList<>();
    /**
     * Last parsed "count" object. It stays null until the first successful load, so every onClick
     * branch checks for null before it reads a count from it.
     */
    private OrderTotalExpanBean.CountBean orderTotalCount;
    /**
     * Copy of c1 kept apart from orderTotalCount so the cancel handler can decrement the first
     * badge locally without asking the server again.
     */
    private int orderTotalCountOne;
    /**
     * The list the current adapter was built with. A full load replaces the reference and a new
     * adapter is built; load-more appends to this same list, so notifyDataSetChanged is enough to
     * show the new orders.
     */
    private List<OrderTotalExpanBean.DataBean> orderTotalData = new ArrayList<>();
    private ShoppingCarDefautAdapter shoppingAdapter;
    /**
     * One-based page index. Load-more increments it before the request and every failure path
     * decrements it again, so the next pull asks for the same page.
     */
    private int page;
    private int limit;
    /**
     * Holds only the page that was parsed last, before it is appended to orderTotalData.
     */
    private List<OrderTotalExpanBean.DataBean> addOrderTotalData = new ArrayList<>();
    /**
     * Request code passed to requestPermissions for CALL_PHONE and matched again in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    /**
     * Number saved when the user taps a phone row, so onRequestPermissionsResult can still dial it
     * after the permission dialog returns.
     */
    private String tel;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_order_total;
    }

    @Override
    public void initView() {



        new BGABadgeView(this);



        // Read once from shared preferences with "" as the default when no login is stored. Every
        // request in this class sends it.
        token = (String) SharedPreferencesUtils.getParam(this, "token", "");
        order_totl_back = (RelativeLayout) findViewById(R.id.order_totl_back);
        tv_order_show_title = (TextView) findViewById(R.id.tv_order_show_title);
        shopping_car_lv = (PullableExpandableListView) findViewById(R.id.shopping_car_lv);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.teacher_send_view);
        ll_no_from = (LinearLayout) findViewById(R.id.ll_no_from);
        tv_complete = (TextView) findViewById(R.id.tv_complete);
        tv_wifi_oreder = (TextView) findViewById(R.id.tv_wifi_oreder);
        iv_wifi_oreder = (ImageView) findViewById(R.id.iv_wifi_oreder);
        tv_obligation = (BGABadgeTextView) findViewById(R.id.tv_obligation);
        tv_shipments = (BGABadgeTextView) findViewById(R.id.tv_shipments);
        tv_take = (BGABadgeTextView) findViewById(R.id.tv_take);
        tv_evaluate = (BGABadgeTextView) findViewById(R.id.tv_evaluate);
        tv_use = (BGABadgeTextView) findViewById(R.id.tv_use);
        badgeTextViews.add(tv_obligation);
        badgeTextViews.add(tv_shipments);
        badgeTextViews.add(tv_take);
        badgeTextViews.add(tv_evaluate);
        badgeTextViews.add(tv_use);
        // Starts every badge hidden and gives each the same style: white 8sp text on red, pinned
        // to the top-right corner and draggable. setNum later decides which ones to show.
        for (int i = 0; i < badgeTextViews.size(); i++) {

            badgeTextViews.get(i).hiddenBadge();
            badgeTextViews.get(i).getBadgeViewHelper().setBadgeTextSizeSp(8);
            badgeTextViews.get(i).getBadgeViewHelper().setBadgeTextColorInt(Color.WHITE);
            badgeTextViews.get(i).getBadgeViewHelper().setBadgeBgColorInt(Color.RED);
            badgeTextViews.get(i).getBadgeViewHelper().setDragable(true);
            badgeTextViews.get(i).getBadgeViewHelper().setBadgeGravity(BGABadgeViewHelper.BadgeGravity.RightTop);

        }

        but_order_xs = (Button) findViewById(R.id.but_order_xs);
        but_order_xx = (Button) findViewById(R.id.but_order_xx);

        tv_order_show_title.setText("我的订单");

        // Handles group taps by hand: it collapses an expanded group and expands a collapsed one
        // with animation. Returning true consumes the tap so the list does not toggle the group a
        // second time.
        shopping_car_lv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                if (parent.isGroupExpanded(groupPosition)) {
                    parent.collapseGroup(groupPosition);
                } else {
                    parent.expandGroup(groupPosition, true);
                }
                return true;
            }
        });

    }

    @Override
    public void initListener() {
        // Every view registered here is handled by the activity's onClick switch on view id.
        order_totl_back.setOnClickListener(this);
        but_order_xs.setOnClickListener(this);
        but_order_xx.setOnClickListener(this);
        tv_complete.setOnClickListener(this);
        tv_obligation.setOnClickListener(this);
        tv_shipments.setOnClickListener(this);
        tv_take.setOnClickListener(this);
        tv_evaluate.setOnClickListener(this);
        tv_use.setOnClickListener(this);
        ll_no_from.setOnClickListener(this);
        // The empty or retry view only becomes tappable after a load error turns it into a retry
        // prompt; while it is disabled, taps on the plain empty view do nothing.
        ll_no_from.setEnabled(false);

    }

    /**
     * "" means every state; "1" to "4" select one state. The request sends putxx + state, so putxx
     * 1 with state "2" sends "12", and putxx 2 with state "" sends "2".
     */
    private String state = "";//用来判断请求订单的数据

    @Override
    public void initData() {
        // Gives OrderTotalAdapter five entries, valued 0 to 4, which decide which buttons each of
        // its rows hides.
        for (int i = 0; i < 5; i++) {
            list.add(i);
        }
        initDataList();

    }

    /*一开始接口*/
    private void initDataList() {
        // Resets paging here, so a later load-more continues from page 2 of whatever filter this
        // call loads.
        page = 1;
        limit = 10;
        // Builds the post from the current token, putxx, state and page. Those values are read
        // when the request is built, so callers must set putxx and state first.
        PostRequest shoppingurl = OkHttpUtils.post("https://m.orders-site.example/order/all.html")
                .params("token", token)
                .params("state", putxx + state)
                .params("page", page + "")
                .params("view", "");
        shoppingurl.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject json = new JSONObject(s);
                    int result = json.getInt("result");

                    // Any reply from the server switches the retry view back off; only onError
                    // enables it again.
                    ll_no_from.setEnabled(false);
                    if (result == 1) {
                        // A result of 1 means the reply carries a "count" object and a "data"
                        // array. getString throws JSONException if either is missing, and the
                        // catch below only logs it, leaving the list unchanged.
                        String count = json.getString("count");
                        String data = json.getString("data");
                        // Counts are parsed before the list so that setNum works with this reply's
                        // numbers.
                        orderTotalCount = gson.fromJson(count, new TypeToken<OrderTotalExpanBean.CountBean>() {
                        }.getType());

                        setNum();
                        orderTotalData = gson.fromJson(data, new TypeToken<List<OrderTotalExpanBean.DataBean>>() {
                        }.getType());
                        Log.i("orderTotalData", data);
                        // Builds a new adapter over the new list every time. It must be set on the
                        // list view before the expand loop, because expandGroup works through the
                        // adapter.
                        shoppingAdapter = new ShoppingCarDefautAdapter(OrderTotalActivity.this, orderTotalData);

                        shopping_car_lv.setAdapter(shoppingAdapter);
                        // With no orders, the empty view is shown. Otherwise it is hidden and
                        // every group is expanded, so products show without extra taps. For 3
                        // orders, groups 0, 1 and 2 are expanded.
                        if (orderTotalData.size() == 0 || orderTotalData == null) {
                            ll_no_from.setVisibility(View.VISIBLE);
                        } else {
                            ll_no_from.setVisibility(View.GONE);
                            for (int j = 0; j < orderTotalData.size(); j++) {
                                shopping_car_lv.expandGroup(j);//全部展开
                            }

                        }

                    } else {
                        // Any result other than 1 only shows the network error toast; the list and
                        // badges keep their old content.
                        Toast.makeText(OrderTotalActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);

                ll_no_from.setVisibility(View.VISIBLE);
                iv_wifi_oreder.setBackgroundResource(R.drawable.xinhao);
                tv_wifi_oreder.setText("点击屏幕，重新加载");
                ll_no_from.setEnabled(true);
                tv_wifi_oreder.setTextColor(getResources().getColor(R.color.cheng));
                Toast.makeText(OrderTotalActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Maps the counts onto the five badges. Every badge is hidden first, so a zero count leaves
     * its badge hidden. Index 0 shows c1, index 3 shows c4, and c2 and c3 go to different tabs
     * depending on putxx.
     */
    private void setNum() {

        badgeTextViews.get(0).hiddenBadge();
        badgeTextViews.get(1).hiddenBadge();
        badgeTextViews.get(2).hiddenBadge();
        badgeTextViews.get(3).hiddenBadge();
        badgeTextViews.get(4).hiddenBadge();


        // connt takes c0 only while it is 0. Example: the first load returns c0 = 12, so connt
        // becomes 12; later loads keep whatever value a filter click set, until cancels bring it
        // back down to 0.
        if (connt == 0) {
            connt = orderTotalCount.getC0();
        }
        // Starts the local count that the cancel handler decrements.
        orderTotalCountOne = orderTotalCount.getC1();


        // A nonzero c1 shows the number on the first tab. When c1 is 0, indexes 2 to 4 are hidden
        // again; the checks below can still show them.
        if (orderTotalCount.getC1() != 0) {
            badgeTextViews.get(0).showCirclePointBadge();
            badgeTextViews.get(0).showTextBadge(orderTotalCount.getC1() + "");
        } else {
            badgeTextViews.get(2).hiddenBadge();
            badgeTextViews.get(3).hiddenBadge();
            badgeTextViews.get(4).hiddenBadge();
        }
        // With putxx 2, c2 goes to the tv_use badge (index 4); otherwise it goes to tv_shipments
        // (index 1).
        if (orderTotalCount.getC2() != 0) {
            if (putxx == 2) {
                badgeTextViews.get(4).showCirclePointBadge();
                badgeTextViews.get(4).showTextBadge(orderTotalCount.getC2() + "");
            } else {
                badgeTextViews.get(1).showCirclePointBadge();
                badgeTextViews.get(1).showTextBadge(orderTotalCount.getC2() + "");
            }
        }
        // With putxx 1, c3 goes to tv_take (index 2); otherwise it also goes to index 4, and since
        // it is written after c2 it wins. Example: putxx 2, c2 = 3, c3 = 5, so tv_use shows 5.
        if (orderTotalCount.getC3() != 0) {
            if (putxx == 1) {
                badgeTextViews.get(2).showCirclePointBadge();
                badgeTextViews.get(2).showTextBadge(orderTotalCount.getC3() + "");
            } else {
                badgeTextViews.get(4).showCirclePointBadge();
                badgeTextViews.get(4).showTextBadge(orderTotalCount.getC3() + "");
            }
        }
        if (orderTotalCount.getC4() != 0) {
            // c4 always goes to tv_evaluate (index 3), whatever putxx is.
            badgeTextViews.get(3).showCirclePointBadge();
            badgeTextViews.get(3).showTextBadge(orderTotalCount.getC4() + "");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 11 is the one the evaluate button uses with startActivityForResult. When
        // that screen returns result code 1111, the current filter is reloaded from page 1.
        if (requestCode == 11 && resultCode == 1111) {


            initDataList();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume so state changes made on other screens show up. The refresh
        // listener is installed again each time; it reads putxx, state and token from the fields
        // when the pull happens, not when it is installed.
        initDataList();
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // A pull from the top asks for page 1 with limit 10 and view "yes" under the
                // current filter. The reply replaces the list and the adapter.
                page = 1;
                limit = 10;
                PostRequest orderListRequest = OkHttpUtils.post("https://m.orders-site.example/order/all.html")

                        .params("token", token)
                        .params("state", putxx + state)
                        .params("page", page + "")
                        .params("limit", limit + "")
                        .params("view", "yes");
                orderListRequest.execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, okhttp3.Response response) {
                        try {
                            JSONObject json = new JSONObject(s);
                            int result = json.getInt("result");
                            // Result 1 rebuilds the list; 2 means the session is no longer valid;
                            // any other value is treated as a failure.
                            switch (result) {
                                case 1:
                                    String count = json.getString("count");
                                    String data = json.getString("data");
                                    // orderTotalCount is updated here, so later filter clicks read
                                    // the refreshed counts. Badges are only redrawn by setNum,
                                    // which initDataList calls.
                                    orderTotalCount = gson.fromJson(count, new TypeToken<OrderTotalExpanBean.CountBean>() {
                                    }.getType());

                                    orderTotalData = gson.fromJson(data, new TypeToken<List<OrderTotalExpanBean.DataBean>>() {
                                    }.getType());

                                    shoppingAdapter = new ShoppingCarDefautAdapter(OrderTotalActivity.this, orderTotalData);

                                    shopping_car_lv.setAdapter(shoppingAdapter);

                                    if (orderTotalData.size() == 0 || orderTotalData == null) {
                                        ll_no_from.setVisibility(View.VISIBLE);
                                    } else {
                                        ll_no_from.setVisibility(View.GONE);
                                        for (int j = 0; j < orderTotalData.size(); j++) {
                                            shopping_car_lv.expandGroup(j);//全部展开
                                        }
                                    }
                                    // The refresh spinner has to be closed on every path. The
                                    // success, default, parse-error and onError branches each call
                                    // refreshFinish; the re-login branch finishes the activity
                                    // instead.
                                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                                    break;
                                case 2:
                                    ToastUtil.showTextToast(context, "请重新登陆");
                                    // Clears every stored preference, including the token, then
                                    // writes firstUse back as "N" so the wipe does not reset that
                                    // flag.
                                    SharedPreferencesUtils.deleteAll(context);
                                    SharedPreferencesUtils.setParam(context, "firstUse", "N");
                                    // Opens the login screen with isLoginOut set to "out" and
                                    // finishes this activity, so Back does not return to a list
                                    // that needs the old token.
                                    Intent intent = new Intent(context, LoginActivity.class);
                                    intent.putExtra("isLoginOut", "out");
                                    startActivity(intent);
                                    finish();
                                    break;
                                default:
                                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                                    Toast.makeText(OrderTotalActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                                    break;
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
                        Toast.makeText(OrderTotalActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                    }
                });

            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {


                // Page is advanced before the request. Example: after page 1, this asks for page
                // 2; if it fails, the failure paths set page back to 1, so the next pull asks for
                // page 2 again.
                page = page + 1;
                limit = 10;

                PostRequest orderListRequest = OkHttpUtils.post("https://m.orders-site.example/order/all.html")

                        .params("token", token)
                        .params("state", putxx + state)
                        .params("page", page + "")
                        .params("limit", limit + "")
                        .params("view", "yes");
                orderListRequest.execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, okhttp3.Response response) {
                        try {
                            JSONObject json = new JSONObject(s);
                            int result = json.getInt("result");
                            switch (result) {
                                case 1:
                                    // Only "data" is read here; counts and badges stay as the last
                                    // full load left them.
                                    String data = json.getString("data");

                                    addOrderTotalData = gson.fromJson(data, new TypeToken<List<OrderTotalExpanBean.DataBean>>() {
                                    }.getType());

                                    // Appends into the list the current adapter holds, since
                                    // load-more never replaces the orderTotalData reference.
                                    // notifyDataSetChanged then redraws the longer list.
                                    orderTotalData.addAll(addOrderTotalData);
                                    shoppingAdapter.notifyDataSetChanged();

                                    if (orderTotalData.size() == 0 || orderTotalData == null) {
                                        ll_no_from.setVisibility(View.VISIBLE);
                                    } else {
                                        ll_no_from.setVisibility(View.GONE);
                                        // New groups arrive collapsed, so the loop expands all of
                                        // them again, old ones included.
                                        for (int j = 0; j < orderTotalData.size(); j++) {
                                            shopping_car_lv.expandGroup(j);//全部展开
                                        }
                                    }
                                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                                    break;

                                default:
                                    // A non-1 result rolls the page back and closes the load-more
                                    // footer as failed.
                                    page = page - 1;
                                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                                    Toast.makeText(OrderTotalActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parse failure also rolls the page back, so the same page can be
                            // asked for again.
                            page = page - 1;
                            pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);

                        }
                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        page = page - 1;
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                        Toast.makeText(OrderTotalActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                    }
                });
            }

        });
    }

    @Override
    public void onClick(View view) {
        // Filter branches follow one pattern: clear the tab colours, set putxx and state, copy the
        // matching count into connt, colour the chosen tab, then call initDataList. The load is
        // asynchronous, so connt and putxx are in place before any row is rendered from the reply.
        switch (view.getId()) {
            case R.id.order_totl_back:
                finish();
                break;
            // Switches to putxx 1 with every state: shows the shipments and take tabs, hides the
            // use tab, marks this button active and the other inactive, and colours the "all" tab.
            case R.id.but_order_xs://点击消息
                state = "";
                clear();
                tv_complete.setTextColor(getResources().getColor(R.color.cheng));

                tv_use.setVisibility(View.GONE);
                tv_shipments.setVisibility(View.VISIBLE);
                tv_take.setVisibility(View.VISIBLE);
                but_order_xs.setBackgroundResource(R.drawable.btn_order_xs);
                but_order_xs.setTextColor(getResources().getColor(R.color.white));
                putxx = 1;
                state = "";
                if (orderTotalCount != null) {
                    connt = orderTotalCount.getC0();
                }

                but_order_xx.setBackgroundResource(R.drawable.btn_order_xx);
                but_order_xx.setTextColor(getResources().getColor(R.color.cheng));
                initDataList();
                break;
            // Switches to putxx 2 with every state: shows only the use tab in place of shipments
            // and take, and swaps the two buttons' looks. The badge slot mapping in setNum changes
            // with it.
            case R.id.but_order_xx:
                clear();
                tv_complete.setTextColor(getResources().getColor(R.color.cheng));
                tv_use.setVisibility(View.VISIBLE);
                tv_shipments.setVisibility(View.GONE);
                tv_take.setVisibility(View.GONE);

                but_order_xx.setBackgroundResource(R.drawable.btn_order_xx_not);
                but_order_xx.setTextColor(getResources().getColor(R.color.white));
                putxx = 2;
                if (orderTotalCount != null) {
                    connt = orderTotalCount.getC0();
                }
                state = "";
                but_order_xs.setBackgroundResource(R.drawable.btn_order_xs_not);
                but_order_xs.setTextColor(getResources().getColor(R.color.cheng));
                initDataList();
                break;
            // Keeps putxx and only clears state, so the list shows every state within the current
            // group of orders.
            case R.id.tv_complete://全部订单
                clear();
                state = "";
                if (orderTotalCount != null) {
                    connt = orderTotalCount.getC0();
                }
                tv_complete.setTextColor(getResources().getColor(R.color.cheng));

                initDataList();
                break;
            // State "1", with connt taken from c1, so the footer appears once c1 orders are
            // loaded.
            case R.id.tv_obligation://待付款
                clear();
                state = "1";
                if (orderTotalCount != null) {
                    connt = orderTotalCount.getC1();
                }
                tv_obligation.setTextColor(getResources().getColor(R.color.cheng));

                initDataList();
                break;
            // State "2", with connt from c2.
            case R.id.tv_shipments://待发货
                clear();
                state = "2";
                if (orderTotalCount != null) {
                    connt = orderTotalCount.getC2();
                }
                tv_shipments.setTextColor(getResources().getColor(R.color.cheng));

                initDataList();
                break;
            // State "3", with connt from c3.
            case R.id.tv_take://待收货
                clear();
                state = "3";
                if (orderTotalCount != null) {
                    connt = orderTotalCount.getC3();
                }
                tv_take.setTextColor(getResources().getColor(R.color.cheng));

                initDataList();
                break;
            // The use tab sends state "3" like the take tab. connt is assigned after initDataList
            // here, but the reply arrives asynchronously, so rows still see the new value.
            case R.id.tv_use://可使用订单
                clear();
                state = "3";
                tv_use.setTextColor(getResources().getColor(R.color.cheng));

                initDataList();
                if (orderTotalCount != null) {
                    connt = orderTotalCount.getC3();
                }
                break;
            // Hides this tab's badge as soon as it is tapped, then loads state "4" with connt from
            // c4.
            case R.id.tv_evaluate://评价
                tv_evaluate.hiddenBadge();
                clear();
                state = "4";
                if (orderTotalCount != null) {
                    connt = orderTotalCount.getC4();
                }
                tv_evaluate.setTextColor(getResources().getColor(R.color.cheng));

                initDataList();
                break;
            // Disables the retry view again before retrying, so repeated taps cannot start several
            // loads; only the next error enables it.
            case R.id.ll_no_from://刷新
                ll_no_from.setEnabled(false);
                initDataList();
                break;
            default:
                break;
        }
    }

    /**
     * Resets all six filter labels to the text5f colour. Each caller then colours only the chosen
     * one, so exactly one label is highlighted after a filter click.
     */
    private void clear() {
        tv_complete.setTextColor(getResources().getColor(R.color.text5f));
        tv_obligation.setTextColor(getResources().getColor(R.color.text5f));
        tv_shipments.setTextColor(getResources().getColor(R.color.text5f));
        tv_take.setTextColor(getResources().getColor(R.color.text5f));
        tv_evaluate.setTextColor(getResources().getColor(R.color.text5f));
        tv_use.setTextColor(getResources().getColor(R.color.text5f));
    }


    /**
     * List adapter over the five entries in list. Each row inflates order_total_adapter and hides
     * buttons according to the entry's value; its click handlers show a toast with the position,
     * and some of them open a screen.
     */
    class OrderTotalAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        @Override
        public int getCount() {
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

        /**
         * Position 0 maps to type 0, position 1 to type 1, and every later position to type 2.
         * Together with getViewTypeCount returning 3, recycling only reuses views within the same
         * type.
         */
        @Override
        public int getItemViewType(int position) {
            int i;
            switch (position) {
                case 0:
                    i = 0;
                    break;
                case 1:
                    i = 1;
                    break;
                default:
                    i = 2;
                    break;
            }
            return i;
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Button visibility is set only when a view is freshly inflated; a recycled view keeps
            // the layout it was given then.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LinearLayout.inflate(OrderTotalActivity.this, R.layout.order_total_adapter, null);//添加布局
                viewHolder.init(view);
                view.setTag(viewHolder);
                // Entry value 0 to 4 selects isStatus, isWaitMoney, isDeliverGoods, isTakeGoods or
                // isEvaluate.
                switch (list.get(position)) {
                    case 0:
                        viewHolder.isStatus();
                        break;
                    case 1:
                        viewHolder.isWaitMoney();
                        break;
                    case 2:
                        viewHolder.isDeliverGoods();
                        break;
                    case 3:
                        viewHolder.isTakeGoods();
                        break;
                    case 4:
                        viewHolder.isEvaluate();
                        break;
                }
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // These listeners are set on every bind so they capture the current position. They
            // replace the ViewHolder listeners set in init, because a view keeps only one click
            // listener.
            viewHolder.ll_goods_show.setOnClickListener(new View.OnClickListener() {//商品简介点击事件
                @Override
                public void onClick(View view) {
                    ToastUtil.showTextToast(context, "查看店铺" + position);
                    Intent intent = new Intent(OrderTotalActivity.this, GoodsDetailsActivity.class);
                    // Opens the goods screen with an empty "id" extra.
                    intent.putExtra("id", "");
                    startActivity(intent);
                }
            });
            viewHolder.but_evaluate.setOnClickListener(new View.OnClickListener() {//评价点击事件
                @Override
                public void onClick(View view) {
                    ToastUtil.showTextToast(context, "评价" + position);
                    Intent intent = new Intent(OrderTotalActivity.this, EvaluateInterfaceActivity.class);
                    startActivity(intent);
                }
            });
            viewHolder.but_ok_goods.setOnClickListener(new View.OnClickListener() {//确认收货点击事件
                @Override
                public void onClick(View view) {
                    ToastUtil.showTextToast(context, "确认收货" + position);
                    Intent intent = new Intent(OrderTotalActivity.this, EvaluateInterfaceActivity.class);
                    startActivity(intent);
                }
            });
            viewHolder.but_abolish_indent.setOnClickListener(new View.OnClickListener() {//取消订单点击事件
                @Override
                public void onClick(View view) {
                    ToastUtil.showTextToast(context, "取消订单" + position);
                    showDog();
                }
            });
            viewHolder.but_del_indent.setOnClickListener(new View.OnClickListener() {//删除订单点击事件
                @Override
                public void onClick(View view) {
                    ToastUtil.showTextToast(context, "删除订单" + position);
                }
            });
            viewHolder.but_payment.setOnClickListener(new View.OnClickListener() {//付款点击事件
                @Override
                public void onClick(View view) {
                    ToastUtil.showTextToast(context, "付款" + position);
                }
            });
            return view;
        }
    }

    /**
     * Holds the views of one order_total_adapter row. init finds them and registers the holder as
     * their click listener; an adapter that sets its own listeners afterwards replaces these.
     */
    class ViewHolder implements View.OnClickListener {
        TextView tv_upload_complete;
        TextView id_univalence;
        TextView tv_goods_num_univalence;
        TextView tv_goods_name;
        TextView tv_numbers;
        TextView tv_express;
        TextView tv_express_money;
        TextView tv_googs_money;
        ImageView iv_shop_img;
        Button but_del_indent;
        Button but_evaluate;
        Button but_abolish_indent;
        Button but_payment;
        Button but_ok_goods;
        Button but_off_the;
        TextView tv_goods_num;
        LinearLayout ll_goods_show, ll_hide_hide;
        RelativeLayout rl_order_frame, rl_xs_jk;
        TextView tv_xx_num;
        TextView tv_xx_money;


        /**
         * Must run before any field is used. getChildView also calls it again on recycled rows,
         * which finds the same views and re-registers this holder as listener before the adapter's
         * listeners override it.
         */
        public void init(View view) {

            tv_upload_complete = (TextView) view.findViewById(R.id.tv_upload_complete);
            id_univalence = (TextView) view.findViewById(R.id.id_univalence);
            tv_goods_num_univalence = (TextView) view.findViewById(R.id.tv_goods_num_univalence);
            tv_goods_name = (TextView) view.findViewById(R.id.tv_goods_names);
            tv_numbers = (TextView) view.findViewById(R.id.tv_numbers);
            tv_goods_num = (TextView) view.findViewById(R.id.tv_goods_num);
            tv_express = (TextView) view.findViewById(R.id.tv_express);
            tv_express_money = (TextView) view.findViewById(R.id.tv_express_money);
            tv_googs_money = (TextView) view.findViewById(R.id.tv_googs_money);
            tv_xx_num = (TextView) view.findViewById(R.id.tv_xx_num);
            tv_xx_money = (TextView) view.findViewById(R.id.tv_xx_money);

            iv_shop_img = (ImageView) view.findViewById(R.id.iv_shop_img);
            but_del_indent = (Button) view.findViewById(R.id.but_del_indent);
            but_evaluate = (Button) view.findViewById(R.id.but_evaluate);
            but_abolish_indent = (Button) view.findViewById(R.id.but_abolish_indent);
            but_payment = (Button) view.findViewById(R.id.but_payment);
            but_ok_goods = (Button) view.findViewById(R.id.but_ok_goods);
            but_off_the = (Button) view.findViewById(R.id.but_off_the);
            rl_order_frame = (RelativeLayout) view.findViewById(R.id.rl_order_frame);
            rl_xs_jk = (RelativeLayout) view.findViewById(R.id.rl_xs_jk);

            ll_goods_show = (LinearLayout) view.findViewById(R.id.ll_goods_show);
            ll_hide_hide = (LinearLayout) view.findViewById(R.id.ll_hide_hide);
            but_del_indent.setOnClickListener(this);
            but_evaluate.setOnClickListener(this);
            but_abolish_indent.setOnClickListener(this);
            but_payment.setOnClickListener(this);
            but_ok_goods.setOnClickListener(this);
            ll_goods_show.setOnClickListener(this);
            but_off_the.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Toasts the button's action. ll_goods_show and but_off_the are registered too but
            // have no case, so tapping them here does nothing.
            switch (view.getId()) {
                case R.id.but_del_indent:
                    ToastUtil.showTextToast(context, "删除订单");
                    break;
                case R.id.but_evaluate:
                    ToastUtil.showTextToast(context, "评价");
                    break;
                case R.id.but_abolish_indent:
                    ToastUtil.showTextToast(context, "取消订单");
                    break;
                case R.id.but_payment:
                    ToastUtil.showTextToast(context, "付款");
                    break;
                case R.id.but_ok_goods:
                    ToastUtil.showTextToast(context, "确认收货");
                    break;
            }
        }

        /**
         * Hides every action button and both putxx-2 summary fields. getChildView calls this first
         * on each bind, so a recycled row does not keep buttons from the order it showed before.
         */
        private void isShow() {
            but_del_indent.setVisibility(View.GONE);
            but_evaluate.setVisibility(View.GONE);
            but_abolish_indent.setVisibility(View.GONE);
            but_payment.setVisibility(View.GONE);
            but_ok_goods.setVisibility(View.GONE);
            but_off_the.setVisibility(View.GONE);
            tv_xx_num.setVisibility(View.GONE);
            tv_xx_money.setVisibility(View.GONE);
        }

        /**
         * Used for entry 0: hides delete, evaluate and cancel, and the shipping-fee text.
         */
        public void isStatus() {

            but_del_indent.setVisibility(View.GONE);
            but_evaluate.setVisibility(View.GONE);
            but_abolish_indent.setVisibility(View.GONE);
            tv_express_money.setVisibility(View.GONE);//隐藏快递钱
        }

        /**
         * Used for entry 1: hides confirm-receipt, delete and evaluate, leaving payment and
         * cancel.
         */
        public void isWaitMoney() {

            but_ok_goods.setVisibility(View.GONE);
            but_del_indent.setVisibility(View.GONE);
            but_evaluate.setVisibility(View.GONE);
        }

        /**
         * Used for entry 2: hides delete, evaluate and cancel.
         */
        public void isDeliverGoods() {

            but_del_indent.setVisibility(View.GONE);
            but_evaluate.setVisibility(View.GONE);
            but_abolish_indent.setVisibility(View.GONE);
        }

        /**
         * Used for entry 3: hides delete, evaluate, cancel and payment, leaving confirm-receipt.
         */
        public void isTakeGoods() {

            but_del_indent.setVisibility(View.GONE);
            but_evaluate.setVisibility(View.GONE);
            but_abolish_indent.setVisibility(View.GONE);
            but_payment.setVisibility(View.GONE);
        }

        /**
         * Used for entry 4: hides only the shipping-fee text, leaving every button visible.
         */
        public void isEvaluate() {

            tv_express_money.setVisibility(View.GONE);//隐藏快递钱
        }

    }

    /*
    * 背景变暗
    * */
    public void backgroundAlpha(float bgAlpha) {
        // Window alpha runs from 0.0 to 1.0. 0.5 dims the whole activity while a popup shows and 1
        // restores it. The attributes have to be set back on the window for the change to apply.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /*
    * 打电话
    * */
    public void CallPhone(String tel) {

        // Builds a "tel:" URI from the given text and starts ACTION_DIAL, which opens the dialer
        // with the number filled in rather than placing the call. For example "123" becomes
        // "tel:123".
        Intent intent = new Intent();

        intent.setAction(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + tel);
        intent.setData(data);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handles only the CALL_PHONE request code. If the first result is granted, it dials the
        // number saved in tel; an empty result array or a denial shows the permission error toast.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CALL_PHONE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                    CallPhone(tel);

                } else {
                    Toast.makeText(this, R.string.shouquan_error, Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    private void showDog() {
    }


    /*
    *  一开始的数据
    */
    class ShoppingCarDefautAdapter extends BaseExpandableListAdapter {
        /**
         * Expandable adapter: each group is one order and each child one of its products. It keeps
         * the list it was given; Java assignment does not copy it, so the activity's appends and
         * this adapter's removals act on the same list. This context field hides the activity's
         * own field inside the adapter.
         */
        Context context;

        /**
         * The empty list is only a default; the constructor replaces it with the caller's list.
         */
        List<OrderTotalExpanBean.DataBean> goodsList = new ArrayList<>();

        public ShoppingCarDefautAdapter(Context context, List<OrderTotalExpanBean.DataBean> goodsList) {
            this.goodsList = goodsList;
            this.context = context;
        }

        @Override
        public int getGroupCount() {
            return goodsList.size();
        }

        //获取指定组中的子元素个数
        @Override
        public int getChildrenCount(int groupPosition) {
            // Each order's product list sets its child count and must not be null; an order with
            // two products gives two child rows.
            return goodsList.get(groupPosition).getProduct().size();
        }

        //获取指定组中的数据
        @Override
        public Object getGroup(int groupPosition) {
            return goodsList.get(groupPosition);
        }

        //获取指定组中的指定子元素数据。
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return goodsList.get(groupPosition).getProduct().get(childPosition);
        }

        //获取指定组的ID
        @Override
        public long getGroupId(int groupPosition) {
            // Group and child ids are plain positions within the list.
            return groupPosition;
        }

        //获取指定组中的指定子元素ID
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        //获取组的显示View，为了方便操作，我们将其复用布局和视图ID作为组的ViewHolder
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Fills the order header with the order's name and a state label.
            final GroupViewHolder holder;
            if (convertView == null) {
                holder = new GroupViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_elv_group_farm,
                        null);
                holder.tv_payment = (TextView) convertView.findViewById(R.id.tv_payment);
                holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }

            convertView.setClickable(true);
            holder.tv_goods_name.setText(goodsList.get(groupPosition).getName());
            // Label by state: 1 is pay pending; 2 and 3 get their shipping labels under putxx 1
            // but both read "usable" under putxx 2; 4 is evaluate pending in both modes. Example:
            // state 3 with putxx 2 gives "可使用". Any other state sets no text, so a recycled header
            // keeps its previous label.
            switch (goodsList.get(groupPosition).getState()) {

                case 1:
                    holder.tv_payment.setText("待付款");
                    break;
                case 2:
                    if (putxx == 1) {
                        holder.tv_payment.setText("待发货");
                    } else {
                        holder.tv_payment.setText("可使用");
                    }
                    break;
                case 3:
                    if (putxx == 1) {
                        holder.tv_payment.setText("待收货");
                    } else {
                        holder.tv_payment.setText("可使用");
                    }
                    break;
                case 4:
                    if (putxx == 1) {
                        holder.tv_payment.setText("待评价");
                    } else {
                        holder.tv_payment.setText("待评价");
                    }
                    break;
            }

            return convertView;
        }

        //获取子元素的显示View，为了方便操作，我们将其复用布局和视图ID作为子元素的ViewHolder
        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // Builds one product row. The fresh and recycled branches apply the same visibility
            // rules, then shared code below binds the texts, the image, the footers and every
            // button handler for this group and child position.
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LinearLayout.inflate(context, R.layout.order_total_adapter, null);//添加布局
                viewHolder.init(convertView);
                convertView.setTag(viewHolder);
                // Clears all buttons first, then re-shows the action frame; the switch below turns
                // on only the buttons the order's state needs.
                viewHolder.isShow();
                viewHolder.rl_order_frame.setVisibility(View.VISIBLE);
                // Putxx-2 layout: hides the express line, the block that holds the unit count, and
                // the unit count itself, and shows the count and total fields. tv_numbers is
                // orange and enabled only for type 5, whose row holds a phone number the tap
                // handler dials.
                if (putxx == 2) {
                    viewHolder.tv_express.setVisibility(View.GONE);
                    viewHolder.rl_xs_jk.setVisibility(View.GONE);
                    viewHolder.tv_xx_num.setVisibility(View.VISIBLE);
                    viewHolder.tv_xx_money.setVisibility(View.VISIBLE);
                    viewHolder.tv_goods_num_univalence.setVisibility(View.GONE);
                    if (goodsList.get(groupPosition).getType() == 5) {
                        viewHolder.tv_numbers.setTextColor(getResources().getColor(R.color.cheng));
                        viewHolder.tv_numbers.setEnabled(true);
                    } else {
                        viewHolder.tv_numbers.setTextColor(getResources().getColor(R.color.text82));
                        viewHolder.tv_numbers.setEnabled(false);
                    }
                } else {
                    viewHolder.tv_express.setVisibility(View.VISIBLE);
                    viewHolder.rl_xs_jk.setVisibility(View.VISIBLE);
                    viewHolder.tv_xx_num.setVisibility(View.GONE);
                    viewHolder.tv_xx_money.setVisibility(View.GONE);
                    viewHolder.tv_goods_num_univalence.setVisibility(View.VISIBLE);
                }
                // Buttons by order state. 1 shows pay and cancel. 2 hides the whole action frame.
                // 3 shows confirm-receipt under putxx 1, or but_off_the for type 5 under putxx 2.
                // 4 shows delete and evaluate, but evaluate is hidden again for type 5.
                switch (goodsList.get(groupPosition).getState()) {
                    case 1:
                        //待付款
                        viewHolder.but_payment.setVisibility(View.VISIBLE);
                        viewHolder.but_abolish_indent.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        //待发货
                        viewHolder.rl_order_frame.setVisibility(View.GONE);
                        break;
                    case 3:
                        if (putxx == 1) {
                            viewHolder.but_ok_goods.setVisibility(View.VISIBLE);
                        } else {
                            if (goodsList.get(groupPosition).getType() == 5) {
                                viewHolder.but_off_the.setVisibility(View.VISIBLE);
                            } else {
                                viewHolder.but_off_the.setVisibility(View.GONE);
                            }
                        }

                        break;
                    case 4:
                        if (putxx == 1) {
                            viewHolder.but_del_indent.setVisibility(View.VISIBLE);
                            viewHolder.but_evaluate.setVisibility(View.VISIBLE);

                            if (goodsList.get(groupPosition).getType() == 5) {
                                viewHolder.but_evaluate.setVisibility(View.GONE);
                            }
                        } else {
                            viewHolder.but_del_indent.setVisibility(View.VISIBLE);
                            viewHolder.but_evaluate.setVisibility(View.VISIBLE);
                            if (goodsList.get(groupPosition).getType() == 5) {
                                viewHolder.but_evaluate.setVisibility(View.GONE);
                            }
                        }

                        break;
                }
                // Every child except the last hides ll_hide_hide; further down, the last child
                // shows it. So the order footer appears once, under the order's final product.
                if ((goodsList.get(groupPosition).getProduct().size() - 1) != childPosition) {
                    if (putxx == 1) {

                        viewHolder.ll_hide_hide.setVisibility(View.GONE);
                    } else {
                        viewHolder.ll_hide_hide.setVisibility(View.GONE);
                    }

                }
            } else {


                // Reuses the holder from the tag, then runs the same configuration as a fresh row,
                // so the outcome does not depend on which order the view showed before.
                viewHolder = (ViewHolder) convertView.getTag();
                viewHolder.isShow();
                viewHolder.init(convertView);
                viewHolder.rl_order_frame.setVisibility(View.VISIBLE);
                if (putxx == 2) {
                    viewHolder.tv_express.setVisibility(View.GONE);
                    viewHolder.rl_xs_jk.setVisibility(View.GONE);
                    viewHolder.tv_xx_num.setVisibility(View.VISIBLE);
                    viewHolder.tv_xx_money.setVisibility(View.VISIBLE);
                    viewHolder.tv_goods_num_univalence.setVisibility(View.GONE);
                    if (goodsList.get(groupPosition).getType() == 5) {
                        viewHolder.tv_numbers.setTextColor(getResources().getColor(R.color.cheng));
                        viewHolder.tv_numbers.setEnabled(true);
                    } else {
                        viewHolder.tv_numbers.setTextColor(getResources().getColor(R.color.text82));
                        viewHolder.tv_numbers.setEnabled(false);
                    }
                } else {
                    viewHolder.tv_express.setVisibility(View.VISIBLE);
                    viewHolder.rl_xs_jk.setVisibility(View.VISIBLE);
                    viewHolder.tv_xx_num.setVisibility(View.GONE);
                    viewHolder.tv_xx_money.setVisibility(View.GONE);
                    viewHolder.tv_goods_num_univalence.setVisibility(View.VISIBLE);
                }

                switch (goodsList.get(groupPosition).getState()) {
                    case 1:
                        //待付款
                        viewHolder.but_payment.setVisibility(View.VISIBLE);
                        viewHolder.but_abolish_indent.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        //待发货
                        viewHolder.rl_order_frame.setVisibility(View.GONE);
                        break;
                    case 3:
                        if (putxx == 1) {
                            viewHolder.but_ok_goods.setVisibility(View.VISIBLE);
                        } else {
                            if (goodsList.get(groupPosition).getType() == 5) {
                                viewHolder.but_off_the.setVisibility(View.VISIBLE);
                            } else {
                                viewHolder.but_off_the.setVisibility(View.GONE);
                            }
                        }

                        break;
                    case 4:
                        // State 4 shows delete and evaluate in both putxx modes, with evaluate
                        // hidden for type 5.
                        viewHolder.but_del_indent.setVisibility(View.VISIBLE);
                        viewHolder.but_evaluate.setVisibility(View.VISIBLE);
                        if (goodsList.get(groupPosition).getType() == 5) {
                            viewHolder.but_evaluate.setVisibility(View.GONE);
                        }
                        break;
                }
                if ((goodsList.get(groupPosition).getProduct().size() - 1) != childPosition) {
                    if (putxx == 1) {
                        viewHolder.ll_hide_hide.setVisibility(View.GONE);
                    } else {
                        viewHolder.ll_hide_hide.setVisibility(View.GONE);
                    }

                }
            }


            // Under putxx 2, state 3 forces but_off_the and the action frame on; every other case
            // hides but_off_the. The type check further down narrows this again, so in the end
            // only type 5 keeps the button.
            if (goodsList.get(groupPosition).getState() == 3 && putxx == 2) {
                viewHolder.but_off_the.setVisibility(View.VISIBLE);
                viewHolder.rl_order_frame.setVisibility(View.VISIBLE);
            } else {
                viewHolder.but_off_the.setVisibility(View.GONE);
            }

            // The child row's title is this product's name; order-level fields come from the
            // group.
            viewHolder.tv_goods_name.setText(goodsList.get(groupPosition).getProduct().get(childPosition).getName());


            int moneys = 0;

            for (int j = 0; j < goodsList.get(groupPosition).getProduct().size(); j++) {
                int money = goodsList.get(groupPosition).getProduct().get(j).getMoney();
                moneys += goodsList.get(groupPosition).getProduct().get(j).getNum() * money;
            }

            // Shows the order's own money field, formatted through getPrice on a new
            // SendAlbumActivity instance, not a sum over the products.
            viewHolder.tv_googs_money.setText("合计:￥" + new SendAlbumActivity().getPrice(goodsList.get(groupPosition).getMoney()));

            if (putxx == 2) {
                viewHolder.tv_xx_money.setText("合计:￥" + new SendAlbumActivity().getPrice(goodsList.get(groupPosition).getMoney()));
                // Under putxx 2 the count field first shows the order's count; the summed product
                // count written further down replaces that text.
                viewHolder.tv_xx_num.setText("数量:" + goodsList.get(groupPosition).getCount());
            }
            // Type 5 rows show a five-character label followed by the product's attr. The span
            // covers indexes 0 to 4, exactly the label, so only the label is grey and the number
            // keeps the default colour. Other types show the express number under putxx 2, or the
            // product attr under putxx 1.
            if (goodsList.get(groupPosition).getType() == 5) {//判断是集锦类型
                SpannableStringBuilder style = new SpannableStringBuilder("手机号码：" + goodsList.get(groupPosition).getProduct().get(childPosition).getAttr());
                //设置部分文字颜色
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.text82));
                style.setSpan(foregroundColorSpan, 0, 5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                viewHolder.tv_numbers.setText(style);
            } else {
                if (putxx == 2) {
                    viewHolder.tv_numbers.setText("消费单号:" + goodsList.get(groupPosition).getExpress());
                } else {
                    viewHolder.tv_numbers.setText(goodsList.get(groupPosition).getProduct().get(childPosition).getAttr());
                }
            }


            // Unit price of this product, formatted the same way as the order total.
            viewHolder.id_univalence.setText("￥" + new SendAlbumActivity().getPrice(goodsList.get(groupPosition).getProduct().get(childPosition).getMoney()));
            // Adds up num over every product in the order. Example: two products with num 2 and 3
            // give "共5件商品" and "数量:5".
            int nums = 0;
            for (int k = 0; k < goodsList.get(groupPosition).getProduct().size(); k++) {
                nums += goodsList.get(groupPosition).getProduct().get(k).getNum();
            }
            viewHolder.tv_goods_num.setText("共" + nums + "件商品");
            viewHolder.tv_xx_num.setText("数量:" + nums);
            // Per-product quantity, shown as "X" followed by the number.
            viewHolder.tv_goods_num_univalence.setText("X" + goodsList.get(groupPosition).getProduct().get(childPosition).getNum());
            // Shipping fee comes from the order, not the product, so every child of an order shows
            // the same fee.
            viewHolder.tv_express_money.setText("（含快递:￥" + new SendAlbumActivity().getPrice(goodsList.get(groupPosition).getFee()) + ")");
            // The courier line is shown only when the order has a non-empty company and its state
            // is not 1, as company name plus express number.
            if (!"".equals(goodsList.get(groupPosition).getCompany()) && goodsList.get(groupPosition).getState() != 1 && goodsList.get(groupPosition).getState() != 1) {
                viewHolder.tv_express.setVisibility(View.VISIBLE);
                viewHolder.tv_express.setText(goodsList.get(groupPosition).getCompany() + "快递单号:" + goodsList.get(groupPosition).getExpress());
            }

            // Marks the last product of the order so its footer block shows.
            if ((goodsList.get(groupPosition).getProduct().size() - 1) == childPosition) {

                //到头了
                viewHolder.ll_hide_hide.setVisibility(View.VISIBLE);
            }


            // Final say on but_off_the: under putxx 2 with state 3, only type 5 shows it, and the
            // action frame stays visible for every type.
            if (goodsList.get(groupPosition).getState() == 3 && putxx == 2) {
                if (goodsList.get(groupPosition).getType() == 5) {
                    viewHolder.but_off_the.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.but_off_the.setVisibility(View.GONE);
                }
                viewHolder.rl_order_frame.setVisibility(View.VISIBLE);
            } else {
                viewHolder.but_off_the.setVisibility(View.GONE);


            }

            // The "all loaded" footer shows only under the last child of the last group, and only
            // when the group count equals connt. Example: connt 12 with 12 orders loaded shows it
            // under the twelfth order's last product; with 10 loaded it stays hidden. The text
            // follows the last order's state, and an empty state replaces it with the all-orders
            // text.
            if (goodsList.size() == connt && (goodsList.size() - 1) == groupPosition && (goodsList.get(groupPosition).getProduct().size() - 1) == childPosition) {

                //到头了
                viewHolder.tv_upload_complete.setVisibility(View.VISIBLE);
                switch (goodsList.get(groupPosition).getState()) {
                    case 1:
                        viewHolder.tv_upload_complete.setText("已加载全部待付款订单");
                        break;
                    case 2:
                        if (putxx == 1) {
                            viewHolder.tv_upload_complete.setText("已加载全部待发货订单");
                        }
                        break;
                    case 3:
                        if (putxx == 1) {
                            viewHolder.tv_upload_complete.setText("已加载全部待收货订单");
                        } else {
                            viewHolder.tv_upload_complete.setText("已加载全部可使用订单");
                        }
                        break;
                    case 4:
                        if (putxx == 1) {
                            viewHolder.tv_upload_complete.setText("已加载全部待评价订单");
                        } else {
                            viewHolder.tv_upload_complete.setText("已加载全部待评价订单");
                        }
                        break;
                }
                if ("".equals(state)) {
                    viewHolder.tv_upload_complete.setText("已加载全部订单");
                }
            } else {
                viewHolder.tv_upload_complete.setVisibility(View.GONE);
            }


            // Loads the product's 200-size image as a centre-cropped bitmap, showing the loading
            // drawable while it loads and if it fails.
            Glide.with(context)
                    .load("http://www.orders-site.example/uploads/" + goodsList.get(groupPosition).getProduct().get(childPosition).getImg_200())
                    .asBitmap().centerCrop()
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.loading)
                    .into(viewHolder.iv_shop_img);

            // Routing on tap: type 5 opens ShowGatherActivity with the order's pid. State 1 opens
            // GoodsCommodityActivity under putxx 1 or GoodsDetailsActivity under putxx 2. Any
            // other state opens GoodsDetailsActivity under putxx 2, or PaymentSlipActivity with
            // the order's id as goodsId under putxx 1. "id" carries the product id and "ID" the
            // order's pid.
            viewHolder.ll_goods_show.setOnClickListener(new View.OnClickListener() {//商品简介点击事件
                @Override
                public void onClick(View view) {

                    if (goodsList.get(groupPosition).getType() == 5) {
                        Intent intent = new Intent(OrderTotalActivity.this, ShowGatherActivity.class);
                        intent.putExtra("ShowID", goodsList.get(groupPosition).getPid());
                        startActivity(intent);
                    } else if (goodsList.get(groupPosition).getState() == 1) {
                        if (putxx == 1) {
                            Intent intent = new Intent(OrderTotalActivity.this, GoodsCommodityActivity.class);
                            intent.putExtra("id", goodsList.get(groupPosition).getProduct().get(childPosition).getId() + "");
                            intent.putExtra("ID", goodsList.get(groupPosition).getPid() + "");
                            startActivity(intent);
                        } else if (putxx == 2) {
                            Intent intent = new Intent(OrderTotalActivity.this, GoodsDetailsActivity.class);
                            intent.putExtra("id", goodsList.get(groupPosition).getProduct().get(childPosition).getId() + "");
                            intent.putExtra("ID", goodsList.get(groupPosition).getPid() + "");
                            startActivity(intent);
                        }
                    } else {
                        if (putxx == 2) {
                            Intent intent = new Intent(OrderTotalActivity.this, GoodsDetailsActivity.class);
                            intent.putExtra("id", goodsList.get(groupPosition).getProduct().get(childPosition).getId() + "");
                            intent.putExtra("ID", goodsList.get(groupPosition).getPid() + "");
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(OrderTotalActivity.this, PaymentSlipActivity.class);
                            intent.putExtra("putxx", putxx);
                            intent.putExtra("order", "order");
                            intent.putExtra("orders", "orders");
                            intent.putExtra("selected", -1);
                            intent.putExtra("id", goodsList.get(groupPosition).getProduct().get(childPosition).getId() + "");
                            intent.putExtra("ID", goodsList.get(groupPosition).getPid() + "");
                            intent.putExtra("goodsId", goodsList.get(groupPosition).getId() + "");
                            startActivity(intent);
                        }
                    }
                }
            });

            // Opens the evaluate screen for result with request code 11; onActivityResult reloads
            // the list when that screen returns 1111.
            viewHolder.but_evaluate.setOnClickListener(new View.OnClickListener() {//评价点击事件
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(OrderTotalActivity.this, EvaluateInterfaceActivity.class);
                    intent.putExtra("id", goodsList.get(groupPosition).getId() + "");
                    intent.putExtra("putxx", putxx + "");
                    intent.putExtra("name", goodsList.get(groupPosition).getName() + "");
                    startActivityForResult(intent, 11);
                }
            });
            viewHolder.but_ok_goods.setOnClickListener(new View.OnClickListener() {//确认收货点击事件
                @Override
                public void onClick(View view) {
                    // Confirm-receipt popup: a custom layout whose hint reads "received". OK posts
                    // state "4" for this order; cancel only closes the popup.
                    View popupWindowView = getLayoutInflater().inflate(R.layout.evaluate_alert_pop, null);
                    LinearLayout dialog_cancel = (LinearLayout) popupWindowView.findViewById(R.id.ll_evaluate_miss);
                    LinearLayout dialog_ok = (LinearLayout) popupWindowView.findViewById(R.id.ll_evaluate_sure);

                    final TextView tv_order_hint = (TextView) popupWindowView.findViewById(R.id.tv_order_hint);
                    tv_order_hint.setText("已收到宝贝");
                    // Created focusable at full width and wrap height; ColorDrawable(0) gives it a
                    // transparent background.
                    final PopupWindow popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    ColorDrawable dw = new ColorDrawable(0);
                    popupWindow.setBackgroundDrawable(dw);
                    WindowManager wm = getWindowManager();
                    int width = wm.getDefaultDisplay().getWidth();
                    wm.getDefaultDisplay().getHeight();
                    // The width is then narrowed to four fifths of the display width: a
                    // 1080-pixel-wide screen gives 864.
                    popupWindow.setWidth((width * 4) / 5);


                    //背景变暗
                    OrderTotalActivity.this.backgroundAlpha(0.5f);
                    //居中显示
                    popupWindow.showAtLocation(getLayoutInflater().inflate(R.layout.activity_main, null), Gravity.CENTER, 0, 0);
                    //关闭时恢复背景
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            OrderTotalActivity.this.backgroundAlpha(1f);
                        }
                    });

                    popupWindowView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return false;
                        }
                    });

                    dialog_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                        }
                    });

                    dialog_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                            // Sends the token, state "4" and the order id. On result 1 it opens
                            // the evaluate screen, not for result, so the list is reloaded later
                            // by onResume rather than by onActivityResult.
                            PostRequest editStateRequest = OkHttpUtils.post("https://m.orders-site.example/order/editstate.html")
                                    .params("token", token)
                                    .params("state", "4")
                                    .params("id", goodsList.get(groupPosition).getId() + "");
                            editStateRequest.execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, okhttp3.Response response) {
                                    try {
                                        JSONObject json = new JSONObject(s);
                                        int result = json.getInt("result");
                                        // The server's msg is shown whatever the result. A missing
                                        // "msg" or "result" throws JSONException, which is only
                                        // logged.
                                        String msg = json.getString("msg");
                                        ToastUtil.showTextToast(context, msg);
                                        if (result == 1) {
                                            Intent intent = new Intent(OrderTotalActivity.this, EvaluateInterfaceActivity.class);
                                            intent.putExtra("id", goodsList.get(groupPosition).getId() + "");
                                            intent.putExtra("putxx", putxx + "");
                                            startActivity(intent);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(Call call, okhttp3.Response response, Exception e) {
                                    super.onError(call, response, e);
                                    Toast.makeText(context, R.string.Network_error, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                    });
                }
            });

            // Acts only on type 5 rows. The number is stored in tel before any permission step so
            // the permission callback can dial it. If a rationale should be shown, app settings
            // are opened instead of asking; otherwise the permission is requested. When it is
            // already granted, the number is dialled at once.
            viewHolder.tv_numbers.setOnClickListener(new View.OnClickListener() {//拨打手机号
                @Override
                public void onClick(View view) {

                    if (goodsList.get(groupPosition).getType() == 5) {

                        tel = goodsList.get(groupPosition).getProduct().get(childPosition).getAttr();
                        if (ContextCompat.checkSelfPermission(OrderTotalActivity.this,
                                Manifest.permission.CALL_PHONE)
                                != PackageManager.PERMISSION_GRANTED) {

                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(OrderTotalActivity.this,
                                    Manifest.permission.CALL_PHONE)) {

                                Toast.makeText(OrderTotalActivity.this, R.string.shouquan, Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);

                            } else {

                                // No explanation needed, we can request the permission.

                                ActivityCompat.requestPermissions(OrderTotalActivity.this,
                                        new String[]{Manifest.permission.CALL_PHONE},
                                        MY_PERMISSIONS_REQUEST_CALL_PHONE);
                            }
                        } else {
                            tel = goodsList.get(groupPosition).getProduct().get(childPosition).getAttr();
                            CallPhone(goodsList.get(groupPosition).getProduct().get(childPosition).getAttr());
                            // Permission has already been granted
                        }

                    }

                }
            });

            // Cancel-order confirmation in an AlertDialog with a custom view. OK posts state "0"
            // for this order, and cancel only closes the dialog.
            viewHolder.but_abolish_indent.setOnClickListener(new View.OnClickListener() {//取消订单点击事件
                @Override
                public void onClick(View view) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    final AlertDialog dialog = builder.create();
                    View cmm = View.inflate(context, R.layout.evaluate_alert, null);
                    LinearLayout dialog_cancel = (LinearLayout) cmm.findViewById(R.id.ll_evaluate_miss);
                    LinearLayout dialog_ok = (LinearLayout) cmm.findViewById(R.id.ll_evaluate_sure);
                    TextView tv_order_hint = (TextView) cmm.findViewById(R.id.tv_order_hint);
                    tv_order_hint.setText("真的要取消该订单吗？");
                    dialog_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            PostRequest editStateRequest = OkHttpUtils.post("https://m.orders-site.example/order/editstate.html")
                                    .params("token", token)
                                    .params("state", "0")
                                    .params("id", goodsList.get(groupPosition).getId() + "");
                            editStateRequest.execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, okhttp3.Response response) {
                                    try {
                                        JSONObject json = new JSONObject(s);
                                        int result = json.getInt("result");
                                        String msg = json.getString("msg");
                                        ToastUtil.showTextToast(context, msg);
                                        if (result == 1) {
                                            // On success the order is removed by the group
                                            // position captured at bind time. The first badge is
                                            // shown with the local count minus one (3 becomes
                                            // "2"), and connt drops by one so the "all loaded"
                                            // check matches the shorter list.
                                            goodsList.remove(groupPosition);
                                            //显示小红点
                                            badgeTextViews.get(0).showCirclePointBadge();
                                            connt--;
                                            orderTotalCountOne--;
                                            badgeTextViews.get(0).showTextBadge(orderTotalCountOne + "");
                                            notifyDataSetChanged();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(Call call, okhttp3.Response response, Exception e) {
                                    super.onError(call, response, e);
                                    Toast.makeText(context, R.string.Network_error, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });

                    dialog.setView(cmm);
                    dialog.show();
                    OrderTotalActivity.this.showDog();
                }
            });
            // Delete dialog. For type 5 orders the two labels are swapped and the hint says the
            // session has ended; other orders are invited to evaluate first. ll_evaluate_miss
            // sends the delete request, while ll_evaluate_sure only opens evaluation for
            // non-type-5 orders.
            viewHolder.but_del_indent.setOnClickListener(new View.OnClickListener() {//删除订单点击事件
                @Override
                public void onClick(View view) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(ShoppingCarDefautAdapter.this.context);
                    final AlertDialog dialog = builder.create();
                    View cmm = View.inflate(ShoppingCarDefautAdapter.this.context, R.layout.evaluate_alert, null);
                    LinearLayout dialog_cancel = (LinearLayout) cmm.findViewById(R.id.ll_evaluate_miss);
                    LinearLayout dialog_ok = (LinearLayout) cmm.findViewById(R.id.ll_evaluate_sure);
                    TextView tv_sure = (TextView) cmm.findViewById(R.id.tv_sure);
                    TextView tv_miss = (TextView) cmm.findViewById(R.id.tv_miss);
                    TextView tv_order_hint = (TextView) cmm.findViewById(R.id.tv_order_hint);
                    if (goodsList.get(groupPosition).getType() == 5) {//如果是集锦

                        //把确定和取消的位置取反
                        tv_sure.setText("取消");
                        tv_miss.setText("确定");
                        tv_miss.setTextColor(getResources().getColor(R.color.cheng));
                        tv_order_hint.setText("本次约拍已结束");
                    } else {
                        tv_sure.setText("去评价");
                        tv_miss.setText("确定删除");
                        tv_order_hint.setText("您真的不去评价一下该订单吗？");
                    }
                    dialog_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // For type 5 this button only closes the dialog; other orders go to
                            // the evaluate screen, not for result.
                            if (goodsList.get(groupPosition).getType() != 5) {
                                Intent intent = new Intent(OrderTotalActivity.this, EvaluateInterfaceActivity.class);
                                intent.putExtra("id", goodsList.get(groupPosition).getId() + "");
                                intent.putExtra("putxx", putxx + "");
                                startActivity(intent);
                            }
                        }
                    });
                    dialog_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Posts state "5" for this order. On result 1 the group is removed
                            // from the shared list and the activity's current adapter is notified.
                            PostRequest editStateRequest = OkHttpUtils.post("https://m.orders-site.example/order/editstate.html")
                                    .params("token", token)
                                    .params("state", "5")
                                    .params("id", goodsList.get(groupPosition).getId() + "");
                            editStateRequest.execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, okhttp3.Response response) {
                                    try {
                                        JSONObject json = new JSONObject(s);
                                        int result = json.getInt("result");
                                        String msg = json.getString("msg");
                                        ToastUtil.showTextToast(context, msg);
                                        if (result == 1) {
                                            goodsList.remove(groupPosition);
                                            shoppingAdapter.notifyDataSetChanged();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(Call call, okhttp3.Response response, Exception e) {
                                    super.onError(call, response, e);
                                    Toast.makeText(context, R.string.Network_error, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });

                    dialog.setView(cmm);
                    dialog.show();
                }
            });

            // Payment: type 5 orders open PayActivity with Type "5", PicId set to the order's pid,
            // and PicMon set to its formatted money. Other orders open PaymentSlipActivity with
            // putxx, the order flag, selected -1, and the order id as goodsId.
            viewHolder.but_payment.setOnClickListener(new View.OnClickListener() {//付款点击事件
                @Override
                public void onClick(View view) {

                    ArrayList<OrderTotalExpanBean.DataBean> goodsLists = new ArrayList<OrderTotalExpanBean.DataBean>();
                    OrderTotalExpanBean.DataBean dataBean = new OrderTotalExpanBean.DataBean();//订单总对象
                    dataBean.setId(goodsList.get(groupPosition).getId());
                    dataBean.setPid(goodsList.get(groupPosition).getPid());
                    dataBean.setState(goodsList.get(groupPosition).getState());
                    dataBean.setCompany(goodsList.get(groupPosition).getCompany());
                    dataBean.setName(goodsList.get(groupPosition).getName());
                    dataBean.setMoney(goodsList.get(groupPosition).getMoney());
                    dataBean.setCount(goodsList.get(groupPosition).getCount());
                    dataBean.setFee(goodsList.get(groupPosition).getFee());
                    //商品规格
                    ArrayList<OrderTotalExpanBean.DataBean.ProductBean> prr = new ArrayList<>();

                    for (int j = 0; j < goodsList.get(groupPosition).getProduct().size(); j++) {
                        OrderTotalExpanBean.DataBean.ProductBean pr = new OrderTotalExpanBean.DataBean.ProductBean();
                        pr.setId(goodsList.get(groupPosition).getProduct().get(j).getId());
                        pr.setName(goodsList.get(groupPosition).getProduct().get(j).getName());
                        pr.setAttr(goodsList.get(groupPosition).getProduct().get(j).getAttr());
                        pr.setFee(goodsList.get(groupPosition).getProduct().get(j).getFee());
                        pr.setImg_200(goodsList.get(groupPosition).getProduct().get(j).getImg_200());
                        pr.setMoney(goodsList.get(groupPosition).getProduct().get(j).getMoney());
                        pr.setNum(goodsList.get(groupPosition).getProduct().get(j).getNum());
                        prr.add(pr);
                    }
                    dataBean.setProduct(prr);
                    goodsLists.add(dataBean);

                    goodsLists.add(dataBean);
                    goodsLists.add(dataBean);


                    if (goodsList.get(groupPosition).getType() == 5) {
                        Intent intent = new Intent(OrderTotalActivity.this, PayActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("Type", "5");
                        bundle.putInt("PicId", goodsList.get(groupPosition).getPid());
                        bundle.putString("PicMon", new SendAlbumActivity().getPrice(goodsList.get(groupPosition).getMoney()));
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(OrderTotalActivity.this, PaymentSlipActivity.class);
                        intent.putExtra("putxx", putxx);
                        intent.putExtra("order", "order");
                        intent.putExtra("selected", -1);
                        intent.putExtra("goodsId", goodsList.get(groupPosition).getId() + "");
                        startActivity(intent);
                    }

                }
            });
            // Confirms ending the session, then posts state "4" for this order and removes it from
            // the list once the server returns result 1.
            viewHolder.but_off_the.setOnClickListener(new View.OnClickListener() {//下线
                @Override
                public void onClick(View view) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    final AlertDialog dialog = builder.create();
                    View cmm = View.inflate(context, R.layout.evaluate_alert, null);
                    LinearLayout dialog_cancel = (LinearLayout) cmm.findViewById(R.id.ll_evaluate_miss);
                    LinearLayout dialog_ok = (LinearLayout) cmm.findViewById(R.id.ll_evaluate_sure);
                    TextView tv_order_hint = (TextView) cmm.findViewById(R.id.tv_order_hint);

                    tv_order_hint.setText("本次约拍已结束");

                    dialog_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                        }
                    });

                    dialog_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            PostRequest editStateRequest = OkHttpUtils.post("https://m.orders-site.example/order/editstate.html")
                                    .params("token", token)
                                    .params("state", "4")
                                    .params("id", goodsList.get(groupPosition).getId() + "");
                            editStateRequest.execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, okhttp3.Response response) {
                                    try {
                                        JSONObject json = new JSONObject(s);
                                        int result = json.getInt("result");
                                        String msg = json.getString("msg");
                                        ToastUtil.showTextToast(context, msg);
                                        if (result == 1) {
                                            goodsList.remove(groupPosition);
                                            shoppingAdapter.notifyDataSetChanged();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(Call call, okhttp3.Response response, Exception e) {
                                    super.onError(call, response, e);
                                    Toast.makeText(context, R.string.Network_error, Toast.LENGTH_SHORT).show();
                                }
                            });

                        }
                    });

                    dialog.setView(cmm);
                    dialog.show();

                }
            });


            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Every product row is selectable, so child taps reach the list.
            return true;
        }

    }

    /**
     * Static because it only holds the two header views and needs no activity instance.
     */
    private static class GroupViewHolder {
        TextView tv_payment;
        TextView tv_goods_name;
    }


}
