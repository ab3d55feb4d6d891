/*
 * Runs the order confirmation and payment screen: a delivery-address header above an expandable
 * list whose groups are shops and whose children are goods. initView reads the intent extras that
 * fix the mode ("types", "putxx", "order", "orders"). It then calls getLocation, which loads the
 * order; once the order arrives, setSite fills the header from the order's own contact or from the
 * user's default address. The submit button either checks that the goods have all their photos,
 * creates the order and switches the screen into pay mode, or opens the payment popup. The popup's
 * rows call back into onClick, which starts balance, WeChat Pay or Alipay H5 payment. These steps
 * share category, order, addressid, Pxx and isClickAdd.
 */
package com.midanex.lgyp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.midanex.lgyp.BaseActivity;
import com.midanex.lgyp.R;
import com.midanex.lgyp.bean.AddressDetails;
import com.midanex.lgyp.bean.PayOderBean;
import com.midanex.lgyp.bean.ShopCarListBean;
import com.midanex.lgyp.util.SharedPreferencesUtils;
import com.midanex.lgyp.util.ToastUtil;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.PostRequest;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付单
 */
public class PaymentSlipActivity extends BaseActivity {

    private RelativeLayout order_alip_back; //返回
    private TextView     tv_common_moner;   //提交
    private ExpandableListView pay_slip_lv;  //商品信息显示
    private List<ShopCarListBean.DataBean> orderTotalData = new ArrayList<>(); //全部订单  未付款
    private List<ShopCarListBean.DataBean> orderTotalDatas = new ArrayList<>(); //全部订单  未付款

    private Gson gson;
    /**
     * Session token loaded in initView and sent as the token parameter on each request this screen
     * makes, so it must be read before isShoot and getLocation run.
     */
    private String token;

    private int times = 0;
    private int timess = 0;
    private TextView     tv_phone;      //选择地点显示电话
    private TextView     tv_ex_def;     //默认物流地址请选择一个你的收货地址
    private TextView     ll_phone_store;//提示窗口内容
    private TextView     tv_sh_name;    //选择地点显示姓名
    private TextView     tv_location;   //选择地点显示地址
    private LinearLayout ll_select_site;//选择地点

    /**
     * Starts from the "types" extra and is switched to "order" once createorder succeeds, which
     * turns the submit button from creating an order into opening the payment popup.
     */
    private String category;            //goods 确认订单页面 order 订单详情
    private TextView tv_order_show_title;
    private LinearLayout ll_location;
    private List<AddressDetails> list;
    private String          firstPhoto;
    /**
     * Mode from the "putxx" extra, 0 if absent. 2 hides the address picker and the per-shop
     * express text. 1 makes an address mandatory, runs the photo check and adds express fees to
     * shops below their free-shipping threshold.
     */
    private int             Pxx;
    /**
     * Payment-method popup; set by initPopupWindow and dismissed by onClick after each payment
     * choice.
     */
    private PopupWindow     popupWindow;  //窗口显示
    private TextView        tv_money_yue; //用户可用余额
    private LinearLayout    ll_weixin_pay;//微信支付
    private LinearLayout    ll_zhifubao_pay;//支付宝支付
    private LinearLayout    ll_yue_pay;//余额支付
    private ImageView       iv_close_pop; //关闭窗口
    /**
     * Account money from isShoot's user lookup, shown in the payment popup; it stays 0 until that
     * response arrives.
     */
    private int balance;  //用户余额

    /**
     * Request code for PaySelectPhotosActivity; onActivityResult reloads the order when it returns
     * with BACK_PAY_PHOTO.
     */
    private static final int PAYMENT_PHOTO = 101; //选择照片请求码

    /**
     * Scratch sum used by the adapter while building totals; it is reset to 0 after each use, so
     * it carries no value between binds.
     */
    private int orderMoney;                 //合计金额总数
    private int imgId=-1;
    /**
     * Alipay pay-type parameter; payZF replaces "APP" with "app//" on its first successful
     * response, so the H5 step runs at most once per activity instance.
     */
    private String pau = "APP";
    /**
     * Chosen address id, with -1 meaning none; set from the default address in setSite or from the
     * address picker result, and sent to createorder.
     */
    private int addressid = -1;
    private List<AddressDetails> cacheList;
    /**
     * Order id: the "goodsId" extra when not confirming goods, or the id returned by createorder.
     * The payment calls send it as id.
     */
    private String order;
    private ImageView img_pay_location;
    private ImageView iv_pay_back;
    private String isClickPhoto = "N";
    /**
     * True once the order can no longer be edited (opened from an order, or after createorder);
     * the adapter then hides each item's photo picker.
     */
    private boolean isClickAdd = false;

    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    public int getLayoutResId() {
        return R.layout.activity_payment_slip;
    }

    @Override
    public void initView() {
        gson = new Gson();
        // Token and intent extras are read first because the requests started below need them.
        token = (String) SharedPreferencesUtils.getParam(this, "token", "");
        // Fetches the balance in the background; the value lands in balance whenever the response
        // arrives.
        isShoot();
        firstPhoto = (String) SharedPreferencesUtils.getParam(context, "firstPhoto", "");
        category = getIntent().getStringExtra("types");
        // Registered here so payWX can later send its PayReq through api.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");
        order_alip_back = (RelativeLayout) findViewById(R.id.order_alip_back);
        tv_common_moner = (TextView) findViewById(R.id.tv_common_moner);
        pay_slip_lv = (ExpandableListView) findViewById(R.id.pay_slip_lv);
        tv_order_show_title = (TextView) findViewById(R.id.tv_order_show_title);
        // "goods" means confirming a new order; any other value treats the "goodsId" extra as an
        // existing order id.
        if ("goods".equals(category)) {
            //判断是否是确认订单过来的
            tv_order_show_title.setText("确认订单");
        } else {
            //订单详情过来的
            order = getIntent().getStringExtra("goodsId");
        }
        // The address block is a list header rather than part of the layout, so it scrolls with
        // the goods; its views are kept in fields for setSite and onActivityResult.
        View view = LayoutInflater.from(this).inflate(R.layout.payment_ex, null);
        tv_ex_def = (TextView) view.findViewById(R.id.tv_ex_def);
        tv_sh_name = (TextView) view.findViewById(R.id.tv_sh_name);
        tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        tv_location = (TextView) view.findViewById(R.id.tv_location);
        ll_location = (LinearLayout) view.findViewById(R.id.ll_location);
        ll_select_site = (LinearLayout) view.findViewById(R.id.ll_select_site);
        img_pay_location = (ImageView) view.findViewById(R.id.img_pay_location);
        iv_pay_back = (ImageView) view.findViewById(R.id.iv_pay_back);
        // Added before any adapter is set, since getLocation's callbacks call setAdapter only
        // later.
        pay_slip_lv.addHeaderView(view);
        // Starts both order loads; setSite and adapter creation happen in their callbacks.
        getLocation();

        //拦截一级条目点击，防止列表折叠
        pay_slip_lv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                // Returning true consumes the click, so groups stay expanded after getLocation
                // expands them.
                return true;
            }
        });
         // 0 when the extra is missing, which keeps the picker visible but skips the address
         // requirement and photo check that are tied to 1.
         Pxx = getIntent().getIntExtra("putxx", 0);
        if (Pxx == 2) {
            ll_select_site.setVisibility(View.GONE);
        } else {
            ll_select_site.setVisibility(View.VISIBLE);
        }
        // Opened from an existing order: the header is locked, the address icon is swapped, and
        // isClickAdd hides photo pickers. With "orders" also set the submit button is hidden and
        // the title becomes order details.
        if ("order".equals(getIntent().getStringExtra("order"))) { //订单详情过来的
            if ("orders".equals(getIntent().getStringExtra("orders"))){  //付款之后的查看信息
                tv_common_moner.setVisibility(View.GONE);
                tv_order_show_title.setText("订单详情");
            }
            view.setEnabled(false);
            ll_select_site.setEnabled(false);
            img_pay_location.setBackgroundResource(R.drawable.photoshop_dress_icon);
            iv_pay_back.setVisibility(View.GONE);
            isClickAdd = true;
        }
    }

    @Override
    public void initListener() {
        order_alip_back.setOnClickListener(this);
        ll_select_site.setOnClickListener(this);
        tv_common_moner.setOnClickListener(this);
    }

    @Override
    public void initData() {
        
    }

    /**
     * Latest order loaded by getLocation; setSite reads its first group's contact fields and the
     * submit check walks its goods.
     */
    private PayOderBean orderList;
    /**
     * Rebuilt on each order load; createorder's success rebinds it through notifyDataSetChanged.
     */
    private PaymentSlipAdapter paymentSlipAdapter;

    /**
     * 获取订单数据和物流地址
     */
    private void getLocation() {
        //获取订单数据
        PostRequest postRequest = OkHttpUtils.post("https://m.shop.example/store/neetpay.html");
        postRequest.params("token", token)
                .params("id", getIntent().getStringExtra("goodsId"))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int result = jsonObject.getInt("result");
                            String msg = jsonObject.getString("msg");
                            if (result == 1) {
                                // The whole response body is parsed into PayOderBean, not just its
                                // data field.
                                orderList = gson.fromJson(s, new TypeToken<PayOderBean>() {}.getType());
                                // An empty data list leaves the list without an adapter and the
                                // header unfilled.
                                if (orderList.getData().size() != 0) {
                                    setSite();
                                    // A new adapter is built on each load, so reloads after photo
                                    // selection show fresh photo counts and totals.
                                    paymentSlipAdapter = new PaymentSlipAdapter(PaymentSlipActivity.this, orderList.getData());
                                    pay_slip_lv.setAdapter(paymentSlipAdapter);
                                    // Every group is expanded; group clicks are consumed in
                                    // initView so they stay open.
                                    for (int i = 0; i < orderList.getData().size(); i++) {
                                        pay_slip_lv.expandGroup(i);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
        // Second load with the same parameters and the same handling as above.
        PostRequest postRequest1 = OkHttpUtils.post("https://m.shop.example/store/waitorder.html");
        postRequest1.params("token", token)
                .params("id", getIntent().getStringExtra("goodsId"))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int result = jsonObject.getInt("result");
                            String msg = jsonObject.getString("msg");
                            if (result == 1) {
                                orderList = gson.fromJson(s, new TypeToken<PayOderBean>() {}.getType());
                                if (orderList.getData().size() != 0) {
                                    setSite();
                                    paymentSlipAdapter = new PaymentSlipAdapter(PaymentSlipActivity.this, orderList.getData());
                                    pay_slip_lv.setAdapter(paymentSlipAdapter);
                                    for (int i = 0; i < orderList.getData().size(); i++) {
                                        pay_slip_lv.expandGroup(i);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Fetches all of the user's addresses and fills the header. It is only called after orderList
     * is set, because it reads the order's first group.
     */
    private void setSite() {
        //获取全部收货地址
        PostRequest post_type = OkHttpUtils.post("https://m.shop.example/address/all.html");
        post_type.params("token", token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int result = jsonObject.getInt("result");
                            String msg = jsonObject.getString("msg");
                            if (result == 1) {
                                String data = jsonObject.getString("data");
                                list = gson.fromJson(data, new TypeToken<List<AddressDetails>>() {}.getType());
                                // Any exception thrown while filling the header is caught and
                                // ignored, leaving the header as it was.
                                try {
                                    // An order that already carries a phone number shows its own
                                    // contact and address; the fetched address list is then not
                                    // used for the header.
                                    if (orderList.getData().get(0).getTel() != null && !"".equals(orderList.getData().get(0).getTel())) {
                                        tv_phone.setText(orderList.getData().get(0).getTel());
                                        tv_sh_name.setText(orderList.getData().get(0).getLink());
                                        tv_location.setText(orderList.getData().get(0).getAddress());
                                    } else {
                                        // No saved addresses: the hint replaces the address block.
                                        if (list.size() == 0) {
                                            tv_ex_def.setVisibility(View.VISIBLE);
                                            ll_location.setVisibility(View.GONE);
                                        }
                                        // A default is picked only while nothing is chosen, so an
                                        // address taken from the picker is not overwritten by a
                                        // later reload.
                                        if (addressid == -1) {
                                            for (int i = 0; i < list.size(); i++) {
                                                // Each non-default entry before the default shows
                                                // the hint; the default hides it again, fills the
                                                // header and stops the loop. Example: states [0, 1]
                                                // show the hint, then the second address and its id;
                                                // states [0, 0] leave the hint showing and addressid
                                                // at -1.
                                                if (list.get(i).getState() == 1) {  //为默认地址则显示
                                                    tv_ex_def.setVisibility(View.GONE);
                                                    ll_location.setVisibility(View.VISIBLE);
                                                    tv_sh_name.setText(list.get(i).getName());
                                                    tv_phone.setText(list.get(i).getTel());
                                                    tv_location.setText(list.get(i).getZone() + list.get(i).getAddress());
                                                    addressid = list.get(i).getId();
                                                    break;
                                                } else {
                                                    tv_ex_def.setVisibility(View.VISIBLE);
                                                    ll_location.setVisibility(View.GONE);
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Network failure only shows a toast; the header keeps its initial state.
                        Toast.makeText(PaymentSlipActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }


    private void getDatas() {
        for (int i = 0; i < orderTotalData.size(); i++) {
            for (int j = 0; j < orderTotalData.get(i).getGoods().size(); j++) {
                if (orderTotalData.get(i).getGoods().get(j).getCbox() != true || orderTotalData.get(i).getGoods().get(j).getState() == 0) { //筛选出所选的商品
                    orderTotalData.get(i).getGoods().remove(j);
                }
            }
        }
        for (int i = 0; i < orderTotalData.size(); i++) {
            if (orderTotalData.get(i).getGoods().size() == 0) {
                orderTotalData.remove(i);
            }

        }

        for (int i = 0; i < orderTotalData.size(); i++) {
            for (int j = 0; j < orderTotalData.get(i).getGoods().size(); j++) {
                if (orderTotalData.get(i).getGoods().get(j).getCbox() != true || orderTotalData.get(i).getGoods().get(j).getState() == 0) { //筛选出所选的商品
                    orderTotalData.get(i).getGoods().remove(j);
                }
            }
        }


        for (int i = 0; i < orderTotalData.size(); i++) {
            if (orderTotalData.get(i).getGoods().size() == 0) {
                orderTotalData.remove(i);
            }

        }

    }

    /**
     * 提交订单时探出提示窗口
     */
    private void setPopSlect() {
        View popupWindowView = getLayoutInflater().inflate(R.layout.pay_slip_item, null);
        TextView tv_hint_cancle = (TextView) popupWindowView.findViewById(R.id.tv_hint_cancle);

        ll_phone_store = (TextView) popupWindowView.findViewById(R.id.ll_phone_store);

        TextView tv_hint_ok = (TextView) popupWindowView.findViewById(R.id.tv_hint_ok);

        final PopupWindow popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ColorDrawable cd = new ColorDrawable(0x000000);
        popupWindow.setBackgroundDrawable(cd);

        WindowManager wm = this.getWindowManager();
        //窗口的宽度
        int width = wm.getDefaultDisplay().getWidth();
        //窗口高度
        int height = wm.getDefaultDisplay().getHeight();
        //窗口宽度为屏幕的4/5
        popupWindow.setWidth(width * 4 / 5);
        //设置窗口外的背景半透明显示
        backgroundAlpha(0.5f);
        //设置窗口显示位置，在正中央显示
        popupWindow.showAtLocation(this.getLayoutInflater().inflate(R.layout.activity_main, null), Gravity.CENTER, 0,
                0);
        //添加pop窗口关闭事件，主要是实现关闭时改变背景的透明度
        popupWindow.setOnDismissListener(new popupDismissListener());

        popupWindowView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });

        tv_hint_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                category = "order";
            }
        });
        tv_hint_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

            }
        });
    }

    /**
     * Handles the two child screens: the address picker (request code 0) and the photo picker
     * (PAYMENT_PHOTO).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            // On the picker's back code the address list is fetched again and the chosen entry is
            // looked up by id.
            if (resultCode == AdressManageActivity.RESULT_CODE_BACK) {
                //获取全部收货地址
                PostRequest post_type = OkHttpUtils.post("https://m.shop.example/address/all.html");
                post_type.params("token", token)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                try {
                                    JSONObject jsonObject = new JSONObject(s);
                                    int result = jsonObject.getInt("result");
                                    String msg = jsonObject.getString("msg");
                                    if (result == 1) {
                                        String datas = jsonObject.getString("data");
                                        list = gson.fromJson(datas, new TypeToken<List<AddressDetails>>() {}.getType());
                                        // The address block is shown before the lookup, so if the
                                        // id is not in the list the previous header text stays
                                        // visible.
                                        tv_ex_def.setVisibility(View.GONE);
                                        ll_location.setVisibility(View.VISIBLE);
                                        // The chosen id arrives as the string extra "address" and
                                        // is parsed each time; if it equals the current addressid
                                        // nothing changes.
                                        if (addressid != Integer.parseInt(data.getStringExtra("address"))) {
                                            // addressid takes the new id before the search, so it
                                            // changes even when no entry matches.
                                            addressid = Integer.parseInt(data.getStringExtra("address"));
                                            for (int i = 0; i < list.size(); i++) {
                                                if (list.get(i).getId() == Integer.parseInt(data.getStringExtra("address"))) {
                                                    tv_phone.setText(list.get(i).getTel());
                                                    tv_sh_name.setText(list.get(i).getName());
                                                    tv_location.setText(list.get(i).getZone() + list.get(i).getAddress());
                                                    addressid = list.get(i).getId();
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                Toast.makeText(PaymentSlipActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        } else if (requestCode == PAYMENT_PHOTO) {
            // After photos are picked the order is reloaded, so per-item counts and the submit
            // check use the new totals.
            if (resultCode == PaySelectPhotosActivity.BACK_PAY_PHOTO) {
                getLocation();
                isClickPhoto = "Y";
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Handles the activity's own buttons and, through initPopupWindow, the rows of the payment
        // popup.
        switch (v.getId()) {
            case R.id.order_alip_back:      //关闭
                // In order mode, leaving reports result code 2 with pay="order" and opens the
                // order list before finishing.
                if ("order".equals(category)){
                    setResult(2,new Intent().putExtra("pay","order"));
                    Intent intent=new Intent(PaymentSlipActivity.this,OrderTotalActivity.class);
                    startActivity(intent);
                }
                finish();
                break;
            case R.id.tv_common_moner:      //提交
                // Goods confirmation in mode 1 needs an address before anything else is checked.
                if ("goods".equals(category) && addressid == -1 && Pxx == 1) {
                    ToastUtil.showTextToast(context,"请选择地址");
                    break;
                } else if (Pxx == 1 && !"order".equals(getIntent().getStringExtra("order"))){
                    if (orderList == null) {
                        break;
                    }
                    String ss = "";
                    // Builds a list of shops with items still missing photos; the inner break
                    // records at most one item per shop.
                    for (int i = 0; i < orderList.getData().size(); i++) {
                        for (int j = 0; j < orderList.getData().get(i).getGoods().size(); j++) {
                            // An item is complete when upimg times num equals c_img. Example:
                            // upimg 2, num 3 and c_img 4 give 6 against 4, so that item is listed.
                            if ((orderList.getData().get(i).getGoods().get(j).getUpimg() * orderList.getData().get(i)
                                    .getGoods().get(j).getNum() != (orderList.getData().get(i).getGoods().get(j).getC_img()))) {
                                // Each entry ends with a full-width comma, which the message below
                                // trims off.
                                ss += " “" + orderList.getData().get(i).getName() + "”相馆里的“" + orderList.getData().get(i).getGoods().get(j).getTitle() + "”，";
                                break;
                            }
                        }
                    }
                    // Missing photos open a centered hint popup and stop the submit; the user must
                    // pick photos and press submit again.
                    if (!"".equals(ss)) {
                        View popupWindowView = getLayoutInflater().inflate(R.layout.pay_slip_item, null);
                        TextView tv_hint_cancle = (TextView) popupWindowView.findViewById(R.id.tv_hint_cancle);
                        ll_phone_store = (TextView) popupWindowView.findViewById(R.id.ll_phone_store);
                        // ss starts with a space and ends with the comma; substring drops only the
                        // last character.
                        ll_phone_store.setText("您在  "+ss.substring(0, ss.length() - 1) + "  还有照片没有选择，请先选择完照片再提交订单");
                        TextView tv_hint_ok = (TextView) popupWindowView.findViewById(R.id.tv_hint_ok);
                        // Focusable popup at four fifths of the screen width, with the window
                        // dimmed to 0.5 until popupDismissListener restores it.
                        final PopupWindow popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                        ColorDrawable cd = new ColorDrawable(0x000000);
                        popupWindow.setBackgroundDrawable(cd);

                        WindowManager wm = this.getWindowManager();
                        //窗口的宽度
                        int width = wm.getDefaultDisplay().getWidth();
                        //窗口高度
                        int height = wm.getDefaultDisplay().getHeight();
                        //窗口宽度为屏幕的4/5
                        popupWindow.setWidth(width * 4 / 5);
                        //设置窗口外的背景半透明显示
                        backgroundAlpha(0.5f);
                        //设置窗口显示位置，在正中央显示
                        popupWindow.showAtLocation(this.getLayoutInflater().inflate(R.layout.activity_main, null), Gravity.CENTER, 0,
                                0);
                        //添加pop窗口关闭事件，主要是实现关闭时改变背景的透明度
                        popupWindow.setOnDismissListener(new popupDismissListener());

                        popupWindowView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                return false;
                            }
                        });

                        tv_hint_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                                // Confirming switches to order mode only when an order id exists,
                                // so a goods confirmation stays in goods mode.
                                if (order != null) {
                                    category = "order";
                                }
                            }
                        });
                        tv_hint_cancle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();

                            }
                        });
                        // Leaves the switch so that neither createorder nor the payment popup
                        // runs.
                        break;
                    }
                }
                // Goods mode creates the order; any other mode goes straight to choosing a payment
                // method.
                if ("goods".equals(category)) {
                    if (addressid == -1 && Pxx == 1) {
                        ToastUtil.showTextToast(this, "请选择地址");
                        break;
                    }
                    // Creates the order for the "goodsId" extra with the chosen address; outside
                    // mode 1, addressid can still be -1 here if none was picked.
                    PostRequest postRequest1 = OkHttpUtils.post("https://m.shop.example/store/createorder.html");
                    postRequest1.params("token", token)
                            .params("id", getIntent().getStringExtra("goodsId"))
                            .params("addressid", addressid)
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(s);
                                        int result = jsonObject.getInt("result");
                                        String msg = jsonObject.getString("msg");
                                        if (result == 1) {
                                            // On success the screen switches to pay mode without
                                            // reloading: the returned order id is kept for the
                                            // payment calls and the address can no longer be
                                            // changed.
                                            order = jsonObject.getString("order");
                                            category = "order";
                                            tv_order_show_title.setText("支付订单");
                                            // Replaces the first four characters of the button
                                            // text, the "提交订单" prefix set by the adapter, with
                                            // "确认支付" and keeps the amount.
                                            tv_common_moner.setText("确认支付" + tv_common_moner.getText().toString().substring(4, tv_common_moner.getText().toString().length()));
                                            ll_select_site.setEnabled(false);
                                            isClickAdd = true;
                                            img_pay_location.setBackgroundResource(R.drawable.photoshop_dress_icon);
                                            iv_pay_back.setVisibility(View.GONE);
                                            // Rebinding with isClickAdd now true hides the photo
                                            // pickers and lets the adapter rewrite the button for
                                            // the new category.
                                            paymentSlipAdapter.notifyDataSetChanged();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                } else {
                    // The popup's rows are wired back to this method.
                    initPopupWindow();
                }
                break;
            // These cases come from views inside the payment popup, so popupWindow has already
            // been set by initPopupWindow.
            case R.id.iv_close_pop:   //关闭支付窗口
                popupWindow.dismiss();    //关闭窗口
                break;
            case R.id.ll_weixin_pay:  //微信支付
                payWX();
                popupWindow.dismiss();    //关闭窗口
                break;
            case R.id.ll_zhifubao_pay://支付宝支付
                payZF();
                popupWindow.dismiss();    //关闭窗口
                break;
            case R.id.ll_yue_pay:     //余额支付
                // Disabled to block repeated taps while the balance request is pending; yuE
                // re-enables it in both callbacks.
                ll_yue_pay.setEnabled(false);
                yuE();
                popupWindow.dismiss();    //关闭窗口
                break;
            case R.id.ll_select_site:
                // The picked address comes back through onActivityResult with request code 0.
                Intent adressmanage = new Intent(this, AdressManageActivity.class);
                adressmanage.putExtra("froms", "froms");
                startActivityForResult(adressmanage, 0);
                break;
        }

    }

    private PopupWindow mPopup;

    /**
     * Reads the user record and keeps only its money field, in balance.
     */
    private void isShoot() {
        PostRequest request = OkHttpUtils.post("https://m.shop.example/user/user.html");
        request.params("token", token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int result = jsonObject.getInt("result");
                            if (result == 1) {
                                String data = jsonObject.getString("data");
                                JSONObject json = new JSONObject(data);
                                balance = json.getInt("money");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(PaymentSlipActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Balance payment for the current order; the server message is shown whatever the result, and
     * success moves to the order list.
     */
    private void yuE() {
        PostRequest postRequest1 = OkHttpUtils.post("https://m.shop.example/yepay/pay.html");
        postRequest1.params("token", token)
                .params("type", "910")
                .params("id", order)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int result = jsonObject.getInt("result");
                            String msg = jsonObject.getString("msg");
                            // Re-enabled on every parsed response, as onError does on failure.
                            ll_yue_pay.setEnabled(true);
                            Toast.makeText(PaymentSlipActivity.this, msg, Toast.LENGTH_SHORT).show();
                            if (result == 1) {
                                Intent intent = new Intent(PaymentSlipActivity.this, OrderTotalActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ll_yue_pay.setEnabled(true);
                        Toast.makeText(PaymentSlipActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 微信支付
     */
    private void payWX() {

        // WeChat Pay: the server returns signed prepay data, which is handed to the WeChat app as
        // a PayReq.
        PostRequest post_job = OkHttpUtils.post("https://m.shop.example/wxpay/pay.html");
        post_job.params("token", token)
                .params("type", "910")
                .params("paytype", "APP")
                .params("id", order)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, okhttp3.Call call, okhttp3.Response response) {
                        try {
                            JSONObject jsons = new JSONObject(s);
                            int result = jsons.getInt("result");
                            // The message is toasted before the result is checked.
                            ToastUtil.showTextToast(PaymentSlipActivity.this, jsons.getString("msg"));
                            if (result == 1) {
                                // Only a newly confirmed order navigates to the order list; an
                                // order opened from elsewhere just finishes.
                                if (!"order".equals(getIntent().getStringExtra("order"))) {
                                    Intent intents = new Intent(PaymentSlipActivity.this, OrderTotalActivity.class);
                                    startActivity(intents);
                                }
                                // finish() only schedules the activity's destruction, so the code
                                // below still runs and sends the request.
                                PaymentSlipActivity.this.finish();
                                Log.e("00000000000000000", s);
                                String j = jsons.getString("data");
                                JSONObject json = new JSONObject(j);
                                Log.i("wxapi", json.toString());
                                //掉起微信支付,发起支付请求
                                PayReq payRequest = new PayReq();
                                payRequest.appId = "YOUR_WX_APP_ID";
                                payRequest.partnerId = json.getString("partnerid");
                                payRequest.prepayId = json.getString("prepayid");
                                payRequest.packageValue = json.getString("package");
                                payRequest.nonceStr = json.getString("noncestr");
                                // timestamp is read as a number and turned into the string field
                                // PayReq uses.
                                payRequest.timeStamp = json.getInt("timestamp") + "";
                                payRequest.sign = json.getString("sign");
                                api.sendReq(payRequest);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(okhttp3.Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(PaymentSlipActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 支付宝支付
     */
    private void payZF() {
        // Alipay: a first request with the order parameters is sent, and on success an H5 pay URL
        // with the same parameters is handed to shouldOverrideUrlLoading.
        PostRequest postRequest1 = OkHttpUtils.post("https://m.shop.example/alpay/pay.html");
        postRequest1.params("token", token)
                .params("id", order)
                .params("paytype", pau)
                .params("type", "910")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int result = jsonObject.getInt("result");
                            if (result == 1) {
                                if ("APP".equals(pau)) {
                                    // pau is changed before the URL is built, so the URL carries
                                    // paytype=app// while the first request sent APP.
                                    pau = "app//";
                                    shouldOverrideUrlLoading("https://m.shop.example/alpay/pay.html" + "?" + "type=" + 910 + "&" + "token=" + token + "&" + "id=" + order + "&" + "paytype=" + pau);
                                }
                            } else {
                                // Failures only show the server message.
                                ToastUtil.showTextToast(PaymentSlipActivity.this, jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(PaymentSlipActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //支付宝H5支付跳转
    public boolean shouldOverrideUrlLoading(String url) {
        // Turns an Alipay H5 pay URL into a native payment when PayTask can extract order info
        // from it, and otherwise opens the URL in a viewer app. It always returns true.
        final PayTask task = new PayTask(this);
        // Navigation and finish() happen first; finish() only schedules destruction, so the
        // payment steps below still run.
        if (!"order".equals(getIntent().getStringExtra("order"))){
            Intent intents = new Intent(this, OrderTotalActivity.class);
            startActivity(intents);
        }
        finish();

        // An empty result means PayTask found no order info in the URL, which sends control to the
        // fallback.
        String ex = task.fetchOrderInfoFromH5PayUrl(url);
        if (!TextUtils.isEmpty(ex)) {
            final String ex2 = ex;
            // h5Pay runs on a new thread so the main thread is not held while the payment is in
            // progress.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    H5PayResultModel result = task.h5Pay(ex2, true);
                    // A non-empty return URL from the payment is opened with ACTION_VIEW.
                    if (!TextUtils.isEmpty(result.getReturnUrl())) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        String url = result.getReturnUrl();
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    }
                }
            }).start();
        } else {
            // Fallback: the original URL is handed to whatever app handles ACTION_VIEW.
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            startActivity(intent);

        }

        return true;
    }

    private void isPopupwindowGood() {

        final View popupWindow = LayoutInflater.from(this).inflate(R.layout.popup_photo_distance_good, null);
        mPopup = new PopupWindow(popupWindow, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopup.setFocusable(true);
        mPopup.setBackgroundDrawable(new BitmapDrawable());//要为popupwindow设置一个背景才有效
        mPopup.setOutsideTouchable(true);
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        float density = dm.density;
        int width1 = dm.widthPixels;//竖屏下的宽度，单位是像素
        int heightPixels = dm.heightPixels;//竖屏下的高度，单位是像素

        mPopup.setWidth(width1);//获取屏幕的宽度，为popupwindow设置宽度

        //设置popupwindow以外的区域半透明
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.8f;
        getWindow().setAttributes(params);

        mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1.0f);
            }
        });
        mPopup.showAsDropDown(new ChildViewHolder().ll_select_picture);
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }



    /**
     * Created and registered in initView; payWX sends its request through it.
     */
    private IWXAPI api;

    /**
     * 支付订单方式选择窗口显示
     **/
    protected void initPopupWindow() {
        // Builds the bottom payment sheet each time submit is pressed in pay mode; its views
        // replace the fields that onClick uses.
        View popupWindowView = getLayoutInflater().inflate(R.layout.item_pay_slip, null);
        iv_close_pop = (ImageView) popupWindowView.findViewById(R.id.iv_close_pop);
        tv_money_yue = (TextView) popupWindowView.findViewById(R.id.tv_money_yue);
        ll_weixin_pay = (LinearLayout) popupWindowView.findViewById(R.id.ll_weixin_pay);
        ll_zhifubao_pay = (LinearLayout) popupWindowView.findViewById(R.id.ll_zhifubao_pay);
        ll_yue_pay = (LinearLayout) popupWindowView.findViewById(R.id.ll_yue_pay);
        iv_close_pop.setOnClickListener(this);
        ll_weixin_pay.setOnClickListener(this);
        ll_zhifubao_pay.setOnClickListener(this);
        // Each option routes to this activity's onClick. The balance text set next uses whatever
        // isShoot last stored, so it shows 0 if that response has not arrived.
        ll_yue_pay.setOnClickListener(this);  //余额支付
        //用户可用余额
        tv_money_yue.setText("可用余额" + new SendAlbumActivity().getPrice(balance) + "元");
        //PopupWindow浮动下拉框布局
        popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Opaque white background; the window behind is dimmed to half alpha until the dismiss
        // listener restores it.
        ColorDrawable dw = new ColorDrawable(0xffffffff);//白色
        popupWindow.setBackgroundDrawable(dw);
        //设置窗口外的背景半透明显示
        backgroundAlpha(0.5f);

        popupWindow.setAnimationStyle(R.style.AnimationFade);
        // Anchored at the bottom, centered horizontally, using the fade animation style.
        popupWindow.showAtLocation(this.getLayoutInflater().inflate(R.layout.activity_main, null), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                0);
        //添加pop窗口关闭事件，主要是实现关闭时改变背景的透明度
        popupWindow.setOnDismissListener(new popupDismissListener());
        // Returning false lets touches reach the popup's own views.
        popupWindowView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
    }

    /**
     * Sets the whole window's alpha: 1 is normal, and 0.5 is used while a popup is open.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = this.getWindow()
                .getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        this.getWindow().setAttributes(lp);

    }

    //添加pop窗口关闭事件
    class popupDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            // Undoes the 0.5 dimming whenever a popup using this listener closes, however it was
            // closed.
            backgroundAlpha(1f);
        }

    }

    /**
     * Groups are shops from the PayOderBean data and children are their goods. Each child binding
     * also recomputes its shop's total and, for the first child, the grand total on the submit
     * button.
     */
    class PaymentSlipAdapter extends BaseExpandableListAdapter {
        Context context;
        List<PayOderBean.DataBean> orderTotalData;

        public PaymentSlipAdapter(Context context, List<PayOderBean.DataBean> dataBeanList) {
            //存放一级条目数据
            this.context = context;
            this.orderTotalData = dataBeanList;
        }

        @Override
        public int getGroupCount() {
            return orderTotalData.size();
        }

        @Override
        public int getChildrenCount(int i) {
            return orderTotalData.get(i).getGoods().size();
        }

        @Override
        public Object getGroup(int i) {
            return orderTotalData.get(i);
        }

        @Override
        public Object getChild(int i, int i1) {
            return orderTotalData.get(i).getGoods().get(i1);
        }

        @Override
        public long getGroupId(int i) {
            // Group and child ids are simply their positions.
            return i;
        }

        @Override
        public long getChildId(int i, int i1) {
            return i1;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
            //一级条目
            GroupViewHolder holder;
            // A recycled view keeps its holder in the tag, so lookups happen once per inflated
            // row.
            if (view == null) {
                holder = new GroupViewHolder();
                view = LayoutInflater.from(context).inflate(
                        R.layout.item_elv_group_farm, null);
                holder.tv_payment = (TextView) view.findViewById(R.id.tv_payment);
                //商家店名
                holder.tv_goods_name = (TextView) view.findViewById(R.id.tv_goods_name);
                // The payment label of the group layout is hidden on this screen.
                holder.tv_payment.setVisibility(View.GONE);
                view.setTag(holder);
            } else {
                holder = (GroupViewHolder) view.getTag();
            }
            //商家店名
            holder.tv_goods_name.setText(orderTotalData.get(i).getName());
            return view;
        }

        /**
         * Running per-shop sum; getChildView adds each good's money times num and resets it to 0
         * once the shop's last good is reached.
         */
        int moneys = 0;

        @Override
        public View getChildView(final int i, final int i1, boolean b, View view, ViewGroup viewGroup) {
            //二级条目
            final ChildViewHolder childViewHolder;
            if (view == null) {
                childViewHolder = new ChildViewHolder();
                view = LinearLayout.inflate(context, R.layout.order_total_adapter, null);
                view.setTag(childViewHolder);
                childViewHolder.init(view);
                // isShow hides the action buttons and extra count fields on every bind, whether
                // the row is new or recycled.
                childViewHolder.isShow();
            } else {
                childViewHolder = (ChildViewHolder) view.getTag();
                childViewHolder.isShow();
            }
            childViewHolder.view_title.setVisibility(View.VISIBLE);
            // Only the last good of a shop shows the summary area; other goods show the frame
            // instead.
            if (i1 == orderTotalData.get(i).getGoods().size() - 1) {
                childViewHolder.ll_hide_hide.setVisibility(View.VISIBLE);
                childViewHolder.rl_order_frame.setVisibility(View.GONE);
            } else {
                childViewHolder.ll_hide_hide.setVisibility(View.GONE);
                childViewHolder.rl_order_frame.setVisibility(View.VISIBLE);
            }
            //快递价格
            childViewHolder.tv_express.setVisibility(View.INVISIBLE);
            childViewHolder.tv_googs_money.setTextColor(getResources().getColor(R.color.qun8401));
            childViewHolder.tv_googs_money.setTextSize(14);
            // Mode 2 hides the express text, although the fee is still worked out below.
            if (Pxx == 2) {
                childViewHolder.tv_express_money.setVisibility(View.GONE);
            }
            if (i1 == orderTotalData.get(i).getGoods().size() - 1 && i == orderTotalData.size() - 1) { //最后一个条目隐藏总订单下划线
                childViewHolder.view_total_item.setVisibility(View.GONE);
            } else {
                childViewHolder.view_total_item.setVisibility(View.VISIBLE);
            }
            //商品名称
            childViewHolder.tv_goods_names.setText(orderTotalData.get(i).getGoods().get(i1).getTitle());
            //商品数量
            int goodsItem = 0;
            // Walks the whole shop on every child bind, counting items and summing money times
            // num; at the shop's last good it settles shipping and writes the shop total.
            for (int k = 0; k < orderTotalData.get(i).getGoods().size(); k++) {
                goodsItem += orderTotalData.get(i).getGoods().get(k).getNum();
                moneys = moneys + orderTotalData.get(i).getGoods().get(k).getMoney() * orderTotalData.get(i).getGoods().get(k).getNum();
                if (k == orderTotalData.get(i).getGoods().size() - 1) {
                    // Shipping is free only when the goods sum is strictly above the shop's free
                    // threshold. Example: goods 1000 x2 and 500 x1 give 2500; with free 3000 and
                    // express 800 the text shows the 800 fee and, in mode 1, the total becomes
                    // 3300.
                    if (moneys > orderTotalData.get(i).getFree()) {
                        childViewHolder.tv_express_money.setText("（含快递：￥0.00)");
                    } else {
                        childViewHolder.tv_express_money.setText("（含快递：￥" + new SendAlbumActivity().getPrice(orderTotalData.get(i).getExpress()) + ")");
                        if (Pxx == 1) {
                            moneys = moneys + orderTotalData.get(i).getExpress();
                        }
                    }
                    // For an existing order the express fee is always shown, and the total comes
                    // from the server's money field instead of the local sum.
                    if ("order".equals(getIntent().getStringExtra("order"))) {
                        childViewHolder.tv_express_money.setText("（含快递：￥" + new SendAlbumActivity().getPrice(orderTotalData.get(i).getExpress()) + ")");
                    }
                    childViewHolder.tv_googs_money.setText("合计：￥" + new SendAlbumActivity().getPrice(moneys));
                    if ("order".equals(getIntent().getStringExtra("order"))) {
                        childViewHolder.tv_googs_money.setText("合计：￥" + new SendAlbumActivity().getPrice(orderTotalData.get(i).getMoney()));
                    }
                    orderMoney = orderMoney + moneys;
                    moneys = 0;
                }
            }
            orderMoney = 0;
            // The grand total is rebuilt only when binding the first child of the first shop, and
            // is written to the submit button.
            if (i == 0 && i1 == 0) {
                int orderMoneys = 0;
                for (int j = 0; j < orderTotalData.size(); j++) {
                    for (int k = 0; k < orderTotalData.get(j).getGoods().size(); k++) {
                        int num = orderTotalData.get(j).getGoods().get(k).getNum();
                        orderMoneys = orderMoneys + orderTotalData.get(j).getGoods().get(k).getMoney() * num;
                    }
                    // Same free-shipping rule per shop: express is added only in mode 1 when the
                    // shop sum is not above free. Example: shops summing 2500 (free 3000, express
                    // 800) and 4000 (free 3000) give 3300 + 4000 = 7300.
                    orderMoney = orderMoney + (orderMoneys > orderTotalData.get(j).getFree() || Pxx != 1 ? orderMoneys : orderMoneys + orderTotalData.get(j).getExpress());
                    orderMoneys = 0;
                }
                // The text depends on category, so after createorder and notifyDataSetChanged it
                // reads "确认支付".
                if ("goods".equals(category)) {
                    tv_common_moner.setText("提交订单" + new SendAlbumActivity().getPrice(orderMoney) + "元");
                } else {
                    tv_common_moner.setText("确认支付" + new SendAlbumActivity().getPrice(orderMoney) + "元");
                    if ("order".equals(getIntent().getStringExtra("order"))) {
                        // For an existing order the button uses the server money of group i, which
                        // here is always the first shop.
                        tv_common_moner.setText("确认支付" + new SendAlbumActivity().getPrice(orderTotalData.get(i).getMoney()) + "元");
                    }
                }
                orderMoney = 0;
            }
            // Photo status per good: done when upimg x num equals c_img, otherwise the shortfall
            // is shown. Example: upimg 3, num 2 and c_img 4 give 2 photos still to pick.
            if (orderTotalData.get(i).getGoods().get(i1).getUpimg() * orderTotalData.get(i).getGoods().get(i1).getNum() == orderTotalData.get(i).getGoods().get(i1).getC_img()) {
                childViewHolder.tv_amount.setText("已完成");
                childViewHolder.tv_amount.setTextColor(getResources().getColor(R.color.textcb));
            } else {
                childViewHolder.tv_amount.setTextColor(getResources().getColor(R.color.cheng));
                childViewHolder.tv_amount.setText("还有" + (orderTotalData.get(i).getGoods().get(i1).getUpimg() * orderTotalData.get(i).getGoods().get(i1).getNum() - orderTotalData.get(i).getGoods().get(i1).getC_img()) + "张照片没有选");
            }
            childViewHolder.id_univalence.setText("￥" + new SendAlbumActivity().getPrice(orderTotalData.get(i).getGoods().get(i1).getMoney()));
            childViewHolder.tv_goods_num.setText("共" + goodsItem + "件商品");
            childViewHolder.tv_goods_num_univalence.setText("X" + orderTotalData.get(i).getGoods().get(i1).getNum());
            childViewHolder.tv_numbers.setText(orderTotalData.get(i).getGoods().get(i1).getSpce());
            // Thumbnails load from the uploads path plus img_200, with the loading drawable shown
            // while loading and on error.
            Glide.with(context)
                    .load("http://www.shop.example/uploads/" + orderTotalData.get(i).getGoods().get(i1).getImg_200())
                    .asBitmap().centerCrop()
                    .placeholder(R.drawable.loading).error(R.drawable.loading)
                    .into(childViewHolder.iv_shop_img);

            // The photo picker shows only for goods that take photos (upimg not 0) while the order
            // is still editable.
            if (orderTotalData.get(i).getGoods().get(i1).getUpimg() != 0) {
                if (!isClickAdd) {
                    timess = 0;
                    childViewHolder.ll_select_picture.setVisibility(View.VISIBLE);
                } else {
                    timess = 2;
                    childViewHolder.ll_select_picture.setVisibility(View.GONE);
                }

            } else {
                timess = 2;
                childViewHolder.ll_select_picture.setVisibility(View.GONE);
            }




            // A new listener is set on every bind, capturing this row's group and child positions.
            childViewHolder.ll_select_picture.setOnClickListener(new View.OnClickListener() {     //选择照片
                @Override
                public void onClick(View v) {
                    if (mPopup != null) {
                        mPopup.dismiss();
                    }
                    Intent intent = new Intent(PaymentSlipActivity.this, PaySelectPhotosActivity.class);
                    int upimg = orderTotalData.get(i).getGoods().get(i1).getUpimg();
                    // maxPhoto is num x upimg passed as a string. The result returns through
                    // onActivityResult with PAYMENT_PHOTO, which reloads the order.
                    intent.putExtra("maxPhoto", "" + orderTotalData.get(i).getGoods().get(i1).getNum() * upimg);
                    intent.putExtra("cart", "" + orderTotalData.get(i).getGoods().get(i1).getId());
                    startActivityForResult(intent, PAYMENT_PHOTO);
                }
            });
            // The goods row is enabled only for a paid order ("order" and "orders" both set);
            // everywhere else it is disabled.
            if ("order".equals(getIntent().getStringExtra("order"))) {
                if ("orders".equals(getIntent().getStringExtra("orders"))) {
                    childViewHolder.ll_goods_show.setEnabled(true);
                } else {
                    childViewHolder.ll_goods_show.setEnabled(false);
                }
            } else {
                childViewHolder.ll_goods_show.setEnabled(false);
            }
            // This replaces the listener the holder set on itself in init, since a view keeps a
            // single click listener; it forwards the "id" and "ID" extras this activity received.
            childViewHolder.ll_goods_show.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PaymentSlipActivity.this, GoodsCommodityActivity.class);
                    intent.putExtra("id", getIntent().getStringExtra("id"));
                    intent.putExtra("ID", getIntent().getStringExtra("ID"));
                    startActivity(intent);
                }
            });
            return view;
        }

        @Override
        public boolean isChildSelectable(int i, int i1) {
            // Children are not selectable; rows react only through their own listeners.
            return false;
        }
    }

    /**
     * Holds one child row's views. It is static, so it reaches no activity state, and the adapter
     * sets its behaviour from outside.
     */
    private static class ChildViewHolder implements View.OnClickListener {
        TextView id_univalence;
        TextView tv_goods_num_univalence;
        TextView tv_goods_names;
        TextView tv_numbers;
        TextView tv_goods_num;
        TextView tv_express;
        TextView tv_express_money;
        TextView tv_googs_money;
        TextView tv_xx_num;
        TextView tv_xx_money;
        TextView tv_amount;
        ImageView iv_shop_img;
        Button but_del_indent;
        Button but_evaluate;
        Button but_abolish_indent;
        Button but_payment;
        Button but_ok_goods;
        Button but_off_the;
        RelativeLayout rl_order_frame;
        RelativeLayout rl_xs_jk;
        LinearLayout ll_goods_show;
        LinearLayout ll_select_picture;  //选择图片
        LinearLayout ll_hide_hide;
        View view_total_item;            //总条目的下划线
        View view_item;
        View view_title;

        /**
         * Looks up every view once per inflated row; it must run before isShow, which uses the
         * buttons.
         */
        public void init(View v) {
            id_univalence = (TextView) v.findViewById(R.id.id_univalence);   //单价
            tv_goods_num_univalence = (TextView) v.findViewById(R.id.tv_goods_num_univalence);   //商品数量
            tv_goods_names = (TextView) v.findViewById(R.id.tv_goods_names);   //商品名称
            tv_numbers = (TextView) v.findViewById(R.id.tv_numbers);   //规格
            tv_goods_num = (TextView) v.findViewById(R.id.tv_goods_num);   //共几件商品
            tv_express = (TextView) v.findViewById(R.id.tv_express);   //含邮费（显示和隐藏）
            tv_express_money = (TextView) v.findViewById(R.id.tv_express_money);   //含邮费钱数
            tv_googs_money = (TextView) v.findViewById(R.id.tv_googs_money);   //几个商品的钱
            tv_xx_num = (TextView) v.findViewById(R.id.tv_xx_num);   //共几个商品
            tv_xx_money = (TextView) v.findViewById(R.id.tv_xx_money);   //共几个商品的钱
            tv_amount = (TextView) v.findViewById(R.id.tv_amount);   //照片选择状态
            iv_shop_img = (ImageView) v.findViewById(R.id.iv_shop_img);   //商品头像
            but_del_indent = (Button) v.findViewById(R.id.but_del_indent);   //删除订单
            but_evaluate = (Button) v.findViewById(R.id.but_evaluate);   //给予评价
            but_abolish_indent = (Button) v.findViewById(R.id.but_abolish_indent);   //取消订单
            but_payment = (Button) v.findViewById(R.id.but_payment);   //付款
            but_ok_goods = (Button) v.findViewById(R.id.but_ok_goods);
            but_off_the = (Button) v.findViewById(R.id.but_off_the);
            rl_order_frame = (RelativeLayout) v.findViewById(R.id.rl_order_frame);   //最后一条隐藏
            rl_xs_jk = (RelativeLayout) v.findViewById(R.id.rl_xs_jk);
            ll_goods_show = (LinearLayout) v.findViewById(R.id.ll_goods_show);   //选中商品跳转
            ll_hide_hide = (LinearLayout) v.findViewById(R.id.ll_hide_hide);
            ll_select_picture = (LinearLayout) v.findViewById(R.id.ll_select_picture);   //选择照片
            view_total_item = v.findViewById(R.id.view_total_item);   //总条目的下划线
            view_item = v.findViewById(R.id.view_items);
            view_title = v.findViewById(R.id.view_title);
            // Registers the holder as the click listener; its onClick does nothing, so these views
            // react only where the adapter replaces the listener, as it does for ll_goods_show.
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

        }

        /**
         * Hides the buttons and count fields that nothing on this screen shows.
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
    }

    /**
     * Holds a shop row's views so recycled group views skip the lookups.
     */
    private static class GroupViewHolder {
        TextView tv_payment;
        TextView tv_goods_name;
    }
}
