/*
 * Shows the user's shopping cart as an expandable list of shops, each with its goods. The user can
 * pick items, change quantities and delete items, and the ids of the picked items go to
 * PaymentSlipActivity. getShopCar fetches the cart and installs a fresh ShopCarAdapter each time,
 * so selection lives only in the cbox flags of the fetched beans and is lost on every reload.
 * After each change the inner adapter keeps the item, shop and select-all checkboxes in step and
 * calls dealPrice. dealPrice writes totalCount and totalPrice into activity fields that onClick
 * reads later. Quantity edits and deletions go to the cart edit endpoint, and a successful
 * deletion reloads the whole cart.
 */
package com.midanex.lgyp.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.midanex.lgyp.BaseActivity;
import com.midanex.lgyp.R;
import com.midanex.lgyp.bean.ShopCarListBean;
import com.midanex.lgyp.util.MyNumberButton;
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
 * Owns the cart views and the request for the cart. It also owns the running totals that the inner
 * adapter fills in and the pay button consumes.
 */
public class ShopCarActivity extends BaseActivity {


    private ImageView iv_car_back;
    /**
     * Session token read from shared preferences in initView and sent with every cart request; it
     * is empty when no token was ever stored.
     */
    private String token;
    //结算支付的Button
    private Button but_money_pay;
    //全选CheckBox
    private CheckBox cb_check_all;
    //商品总价的TextView
    private TextView tv_choice_money, tv_goods_carriage;

    private ExpandableListView shopping_car_lv;
    /**
     * Last parsed cart response. onClick walks its data to collect the checked item ids, so it
     * must have been loaded before the pay button can act.
     */
    private ShopCarListBean shopCarList;
    private ShopCarAdapter shopCarAdapter;
    private List<ShopCarListBean.DataBean> orderTotalData =new ArrayList<>();
    private List<ShopCarListBean.DataBean> orderTotalDatas =new ArrayList<>();
    /**
     * Only the first page of 10 shops is ever requested, because nothing in this code changes page
     * or limit.
     */
    private int page=1,limit=10;
    /**
     * Number of checked, available items, as counted by the latest dealPrice call; zero keeps the
     * pay button on its bare label.
     */
    int totalCount=0;
    /**
     * Goods-only sum of money times num over checked items with state 1, as left by the latest
     * dealPrice call. It excludes carriage and is sent truncated to int as commonMoney.
     */
    double totalPrice = 0;
    double totalPriceOverall = 0;
    double overall=0;
    private boolean is=true;
    private boolean issss=true;
    //默认购物车
    private LinearLayout ll_default_car;
    private RelativeLayout shopping_car_pay;
    @Override
    public int getLayoutResId() {
        return R.layout.activity_shop_char;
    }

    @Override
    public void initView() {
          token = (String) SharedPreferencesUtils.getParam(ShopCarActivity.this, "token", "");
          iv_car_back = (ImageView) findViewById(R.id.iv_car_back);
          but_money_pay = (Button) findViewById(R.id.but_money_pay);
          cb_check_all = (CheckBox) findViewById(R.id.cb_check_all);
          tv_choice_money = (TextView) findViewById(R.id.tv_choice_money);
          tv_goods_carriage = (TextView) findViewById(R.id.tv_goods_carriage);
          shopping_car_lv = (ExpandableListView) findViewById(R.id.shopping_car_lv);
          ll_default_car = (LinearLayout) findViewById(R.id.ll_default_car);
          shopping_car_pay = (RelativeLayout) findViewById(R.id.shopping_car_pay);
        // Select-all is handled in onClick instead. The adapter calls cb_check_all.setChecked
        // after every item or shop toggle, and that programmatic call fires a checked-change
        // listener but not a click listener.
        cb_check_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
       getShopCar();

    }

    @Override
    public void initListener() {
        iv_car_back.setOnClickListener(this);
        but_money_pay.setOnClickListener(this);
        cb_check_all.setOnClickListener(this);

    }

    @Override
    public void initData() {

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the payment screen refetches the cart and
        // clears all selections and totals.
        getShopCar();
    }
    /**
     * Resets the totals display, the pay label and select-all first, so a stale selection is not
     * shown while the request is pending. This matters because the new adapter starts from the
     * server's cbox values.
     */
    private void getShopCar() {
        //初始化
        tv_goods_carriage.setText("0.00");
        but_money_pay.setText("结算");
        tv_choice_money.setText("￥0.00");
        cb_check_all.setChecked(false);
        OkHttpUtils.post("https://m.mall.example/store/mycart.html")
                .params("token", token)
                .params("page", page)
                .params("limit", limit)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject json =new JSONObject(s);
                            int result = json.getInt("result");
                            // Any other result code leaves the current list and visibility
                            // untouched and shows nothing to the user.
                            if (result==1){
                                String data = json.getString("data");
                                // The whole response string is parsed, not the data substring read
                                // just before, so ShopCarListBean must mirror the top-level JSON
                                // with its data list.
                                shopCarList = gson.fromJson(s,new TypeToken<ShopCarListBean>() {}.getType());
                                ll_default_car.setVisibility(View.GONE);
                                // An empty cart still gets a new adapter, so rows left over from a
                                // previous load are cleared from the list while the default view
                                // is shown.
                                if (shopCarList.getData().size()==0){//默认购物车
                                    ll_default_car.setVisibility(View.VISIBLE);
                                    shopping_car_pay.setVisibility(View.GONE);
                                    shopCarAdapter = new ShopCarAdapter(ShopCarActivity.this, shopCarList.getData());
                                    shopping_car_lv.setAdapter(shopCarAdapter);
                                }else {
                                    shopping_car_pay.setVisibility(View.VISIBLE);
                                    shopCarAdapter = new ShopCarAdapter(ShopCarActivity.this, shopCarList.getData());
                                    shopping_car_lv.setAdapter(shopCarAdapter);
                                    // Every shop group is expanded right after binding, so its
                                    // goods are always visible and the user never has to open a
                                    // group.
                                    for (int i = 0; i < shopCarList.getData().size(); i++) {
                                        shopping_car_lv.expandGroup(i);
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
                        ToastUtil.showTextToast(ShopCarActivity.this,"网络错误");
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_car_back:
                finish();
                break;
            case R.id.cb_check_all:
                // CompoundButton toggles its checked state before running the click listener, so
                // isChecked() here is already the state the user asked for. setupAllChecked then
                // copies it to every shop and item.
                shopCarAdapter.setupAllChecked(cb_check_all.isChecked());
                break;
            case R.id.but_money_pay:
                    // The label stays bare only while dealPrice counts zero items, so this check
                    // blocks paying with nothing selected.
                    if ("结算".equals(but_money_pay.getText().toString())){
                        ToastUtil.showTextToast(ShopCarActivity.this,"请选择商品");
                        return;
                    }
                String id = "";
                for (int i = 0; i < shopCarList.getData().size(); i++) {
                    // Collects checked items whose state is not 0, comma-separated. For example,
                    // checked ids 12 and 40 give "12,40," before the trailing comma is cut off on
                    // the next step.
                    for (int j = 0; j < shopCarList.getData().get(i).getGoods().size(); j++) {
                        if (shopCarList.getData().get(i).getGoods().get(j).getCbox()){
                            if (shopCarList.getData().get(i).getGoods().get(j).getState()!=0){
                                id+= shopCarList.getData().get(i).getGoods().get(j).getId()+",";
                            }
                        }
                    }
                }
                id = id.substring(0, id.length() - 1);
                Intent intent=new Intent(ShopCarActivity.this, PaymentSlipActivity.class);
                // Only the goods sum from dealPrice is passed; the carriage shown in
                // tv_goods_carriage is not included.
                intent.putExtra("commonMoney", (int)totalPrice);
                intent.putExtra("goodsId", id);
                intent.putExtra("types", "goods");
                intent.putExtra("putxx", 1);
                startActivity(intent);
                break;
        }
    }

    /**
     * Adapts the list of shops, each holding its goods, to the expandable list. It rebinds rows
     * from the beans on every draw, so all checkbox and quantity state is read from and written to
     * the beans.
     */
    class ShopCarAdapter extends BaseExpandableListAdapter {
        Context context;
        List<ShopCarListBean.DataBean> goodsList = new ArrayList<>();
        public ShopCarAdapter(Context context, List<ShopCarListBean.DataBean> goodsList) {
            this.goodsList = goodsList;
            this.context = context;
        }
        @Override
        public int getGroupCount() {
            return goodsList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return goodsList.get(groupPosition).getGoods().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return goodsList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return goodsList.get(groupPosition).getGoods().get(childPosition);
        }
        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions, so a child id is unique only within its group.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder groupViewHolder = null;
            if (convertView == null) {
                groupViewHolder = new GroupViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_groud_shopcar, null);
                groupViewHolder.init(convertView);
                convertView.setTag(groupViewHolder);
            } else {
                groupViewHolder = (GroupViewHolder) convertView.getTag();
            }
            // The checked state is applied before the click listener is set; setChecked never
            // fires an OnClickListener, so binding does not toggle anything.
            groupViewHolder.cb_check_groud.setChecked(goodsList.get(groupPosition).getCbox());
            groupViewHolder.cb_check_groud.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures this row's final groupPosition. Replacing it on each
                    // bind keeps a recycled view from toggling the group it showed before.
                    setupChecked(groupPosition);
                }
            });
            groupViewHolder.tv_goods_name.setText(goodsList.get(groupPosition).getName());
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder childViewHolder = null;
            if (convertView == null) {
                childViewHolder = new ChildViewHolder();
                convertView = LayoutInflater.from(ShopCarActivity.this).inflate(R.layout.item_chile_shopcar, null);
                childViewHolder.init(convertView);
                convertView.setTag(childViewHolder);
            } else {
                childViewHolder = (ChildViewHolder) convertView.getTag();
            }
            // Only the last item of a shop shows the footer holding that shop's free-postage text.
            if (goodsList.get(groupPosition).getGoods().size()-1==childPosition){
                childViewHolder.ll_item_chile_kd.setVisibility(View.VISIBLE);
            }else {
                childViewHolder.ll_item_chile_kd.setVisibility(View.GONE);
            }
            // The divider is hidden only under the very last item of the last shop.
            if ((goodsList.size()==groupPosition+1) && (goodsList.get(groupPosition).getGoods().size()-1==childPosition)){
                childViewHolder.view_item.setVisibility(View.GONE);
            }else {
                childViewHolder.view_item.setVisibility(View.VISIBLE);
            }
            // Items with state 0 show the tv_chile_del label in place of a checkbox. They can
            // still be flagged by shop or select-all toggles, but dealPrice skips them.
            if (goodsList.get(groupPosition).getGoods().get(childPosition).getState()==0){
                childViewHolder.tv_chile_del.setVisibility(View.VISIBLE);
                childViewHolder.cb_check_chile.setVisibility(View.GONE);
            }else {
                childViewHolder.tv_chile_del.setVisibility(View.GONE);
                childViewHolder.cb_check_chile.setVisibility(View.VISIBLE);
            }
            //加个中划线
            childViewHolder.tv_goods_money_cost.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            Glide.with(context).load("http://www.mall.example/uploads/"+goodsList.get(groupPosition).getGoods().get(childPosition).getImg_200()).asBitmap().centerCrop().placeholder(R.drawable.loading).error(R.drawable.shangchuan_wuzp).into(childViewHolder.iv_car_img);
            childViewHolder.tv_name_goods.setText(goodsList.get(groupPosition).getGoods().get(childPosition).getTitle());
            childViewHolder.tv_goods_attribute.setText(goodsList.get(groupPosition).getGoods().get(childPosition).getSpce());
            // Prices pass through SendAlbumActivity.getPrice, a new instance each call, and are
            // shown after the currency sign.
            childViewHolder.tv_goods_money.setText("￥"+new SendAlbumActivity().getPrice(goodsList.get(groupPosition).getGoods().get(childPosition).getMoney()));
            childViewHolder.tv_goods_money_cost.setText("原价￥"+new SendAlbumActivity().getPrice(goodsList.get(groupPosition).getGoods().get(childPosition).getFee()));
            /** 与adapter数据源结合 */
            childViewHolder.number_button.setCurrentNumber(goodsList.get(groupPosition).getGoods().get(childPosition).getNum());
            // The free-postage threshold comes from the shop bean. dealPrice compares it with the
            // shop's checked goods sum to decide whether its express charge counts.
            childViewHolder.tv_item_chile_postage.setText("本店铺满"+ new SendAlbumActivity().getPrice(goodsList.get(groupPosition).getFree())+"免邮费");
            childViewHolder.iv_chile_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    final AlertDialog dialog = builder.create();
                    View cmm = View.inflate(context,R.layout.evaluate_alert,null);
                    LinearLayout dialog_cancel = (LinearLayout) cmm.findViewById(R.id.ll_evaluate_miss);
                    LinearLayout dialog_ok = (LinearLayout) cmm.findViewById(R.id.ll_evaluate_sure);
                    TextView tv_order_hint = (TextView) cmm.findViewById(R.id.tv_order_hint);
                    tv_order_hint.setText("确认要删除该商品吗？");
                    //取消删除
                    dialog_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    //确认删除
                    dialog_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Deletion is sent as an edit that sets num to 0 for this item id.
                            OkHttpUtils.post("https://m.mall.example/store/editcart.html")
                                    .params("token",token)
                                    .params("num","0")
                                    .params("id",""+goodsList.get(groupPosition).getGoods().get(childPosition).getId())
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onSuccess(String s, Call call, Response response) {
                                            try {
                                                JSONObject json =new JSONObject(s);
                                                int result = json.getInt("result");
                                                String msg = json.getString("msg");
                                                ToastUtil.showTextToast(context,msg);
                                                if (result==1){
                                                    // getShopCar replaces this adapter once its own
                                                    // response arrives. Until then goodsList below is
                                                    // still this adapter's unchanged list, and
                                                    // notifyDataSetChanged redraws it as it was.
                                                    getShopCar();
                                                    if (goodsList.get(groupPosition).getGoods().size()==0){
                                                    }
                                                    if (goodsList.size()==0){//默认购物车
                                                        ll_default_car.setVisibility(View.VISIBLE);
                                                    }else {
                                                        shopping_car_pay.setVisibility(View.VISIBLE);
                                                    }
                                                    notifyDataSetChanged();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        @Override
                                        public void onError(Call call, Response response, Exception e) {
                                            super.onError(call, response, e);
                                            Toast.makeText(context,R.string.Network_error,Toast.LENGTH_SHORT).show();
                                        }
                                    });
                        }
                    });
                    dialog.setView(cmm);
                    dialog.show();
                }
            });

            childViewHolder.number_button.setOnNumChangeListener(new MyNumberButton.OnNumChangeListener() {
                @Override
                public void onNumChange(View view, int num) {
                    // The new quantity is stored and the totals are recomputed before the server
                    // answers. A failed request only shows a toast and leaves the local quantity
                    // in place.
                    goodsList.get(groupPosition).getGoods().get(childPosition).setNum(num);
                    dealPrice();
                    // The response's result and msg are read but not acted on, so a server
                    // rejection is not reflected in the cart.
                    OkHttpUtils.post("https://m.mall.example/store/editcart.html")
                            .params("token",token)
                            .params("num",num)
                            .params("id",""+goodsList.get(groupPosition).getGoods().get(childPosition).getId())
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    try {
                                        JSONObject json =new JSONObject(s);
                                        int result = json.getInt("result");
                                        String msg = json.getString("msg");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    Toast.makeText(context,R.string.Network_error,Toast.LENGTH_SHORT).show();
                                }
                            });
                }

            });
            // Set before the click listener for the same reason as the group checkbox: binding
            // must not count as a user toggle.
            childViewHolder.cb_check_chile.setChecked(goodsList.get(groupPosition).getGoods().get(childPosition).getCbox());
            childViewHolder.cb_check_chile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //取反，点击之前的状态
                    boolean currentChecked = !goodsList.get(groupPosition).getGoods().get(childPosition).getCbox();
                    //修改该子item的状态
                    goodsList.get(groupPosition).getGoods().get(childPosition).setCbox(currentChecked);
                    //这里的话，我们还要去修改组群的状态,用下面的为组群设置是否被选中
                    goodsList.get(groupPosition).setCbox(dealOneParentAllChildIsChecked(groupPosition));
                    // Redraws so the shop checkbox picks up the recomputed group flag.
                    notifyDataSetChanged();
                    dealPrice();
                    //处理是否是全选的情况
                    cb_check_all.setChecked(dealAllParentIsChecked());
                }
            });
            return convertView;
        }
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Rows are not selectable; all interaction goes through their own checkboxes and
            // buttons.
            return false;
        }

        /**
         * Toggles a shop from its bean state and pushes that state to every item, including state
         * 0 ones. It then refreshes select-all and the totals.
         */
        private void setupChecked(int groupPosition) {
            boolean currentState = !goodsList.get(groupPosition).getCbox();
            goodsList.get(groupPosition).setCbox(currentState);
            for (int i = 0; i < goodsList.get(groupPosition).getGoods().size(); i++) {
                goodsList.get(groupPosition).getGoods().get(i).setCbox(goodsList.get(groupPosition).getCbox());
            }
            notifyDataSetChanged();
            cb_check_all.setChecked(dealAllParentIsChecked());
            dealPrice();
        }
        /**
         * The first loop works out carriage. For each shop, overall starts as its express charge
         * and drops to 0 when the shop's checked state-1 goods sum reaches its free threshold. It
         * is added to overalls only if the shop has at least one such item. For example, shop A
         * (express 10, free 99, goods 50) adds 10, and shop B (express 8, free 30, goods 2 x 20)
         * adds 0, so overalls is 10.
         */
        public void dealPrice() {
            totalCount = 0;
            totalPrice = 0;
            double overalls=0;
            for (int i = 0; i < goodsList.size(); i++) {
                totalPriceOverall=0;
                overall=0;
                boolean noneSelected=true;
                //获取运费
                overall = goodsList.get(i).getExpress();

                for (int j = 0; j < goodsList.get(i).getGoods().size(); j++) {
                    if (goodsList.get(i).getGoods().get(j).getCbox() && goodsList.get(i).getGoods().get(j).getState()==1){
                        totalCount++;
                        noneSelected=false;
                        totalPrice += goodsList.get(i).getGoods().get(j).getMoney() * goodsList.get(i).getGoods().get(j).getNum();
                        totalPriceOverall += goodsList.get(i).getGoods().get(j).getMoney() * goodsList.get(i).getGoods().get(j).getNum();
                    }
                }
                if (totalPriceOverall >= goodsList.get(i).getFree()){
                     overall = overall - goodsList.get(i).getExpress();
                }
                if (!noneSelected){
                    overalls+=overall;
                    totalPrice+=overalls;
                }
            }
            // What the first loop added to totalPrice is discarded here. totalPrice is rebuilt as
            // the goods sum alone, 90 in the example, and only overalls and totalCount carry over
            // from the first loop.
            totalPrice = 0;
                for (int i = 0; i < goodsList.size(); i++) {
                    for (int j = 0; j < goodsList.get(i).getGoods().size(); j++) {
                        if (goodsList.get(i).getGoods().get(j).getCbox() && goodsList.get(i).getGoods().get(j).getState()==1){
                            totalPrice += goodsList.get(i).getGoods().get(j).getMoney() * goodsList.get(i).getGoods().get(j).getNum();
                        }
                    }
                }
            orderTotalData=goodsList;
            tv_goods_carriage.setText(""+new SendAlbumActivity().getPrice((int)overalls));
            // The displayed total is the truncated goods sum plus carriage, 90 + 10 = 100 in the
            // example, passed to getPrice as an int.
            tv_choice_money.setText("￥"+new SendAlbumActivity().getPrice((int)((int)totalPrice+overalls)));
            // With nothing counted, both texts are reset and the pay button returns to the bare
            // label that onClick treats as nothing selected.
            if (totalCount == 0) {
                tv_choice_money.setText("￥0.00");
                tv_goods_carriage.setText("￥ 0.00");
                but_money_pay.setText("结算");
            } else {
                but_money_pay.setText("结算(" + totalCount + ")");
            }
        }


        /**
         * 处理组群中是否全选
         */
        public boolean dealOneParentAllChildIsChecked(int groupPosition) {
            for (int i = 0; i < goodsList.get(groupPosition).getGoods().size(); i++) {
                if (!goodsList.get(groupPosition).getGoods().get(i).getCbox()) {
                    return false;
                }
            }
            return true;
        }

        /**
         * 处理是否具有全选
         */
        public boolean dealAllParentIsChecked() {
            for (int i = 0; i < goodsList.size(); i++) {
                if (!goodsList.get(i).getCbox()) {
                    return false;
                }
            }
            return true;
        }

        /**
         * 设置全选和不全选
         */
        public void setupAllChecked(boolean allCheckedState) {
            for (int i = 0; i < goodsList.size(); i++) {
                goodsList.get(i).setCbox(allCheckedState);
                for (int j = 0; j < goodsList.get(i).getGoods().size(); j++) {
                    goodsList.get(i).getGoods().get(j).setCbox(allCheckedState);
                }
            }
            notifyDataSetChanged();
            dealPrice();
        }
    }
    //    复用控件，减少内存使用
    private static class GroupViewHolder {
        TextView tv_goods_name;
        CheckBox cb_check_groud;
        public void init(View view) {
            cb_check_groud = (CheckBox) view.findViewById(R.id.cb_check_groud);
            tv_goods_name = (TextView) view.findViewById(R.id.tv_goods_name);
        }
    }
    /**
     * Holds the item row's views, looked up once when the row is inflated; getChildView reads it
     * back from the view tag on every rebind.
     */
    private static class ChildViewHolder {
        CheckBox cb_check_chile;
        ImageView iv_car_img;
        TextView tv_name_goods, tv_goods_attribute, tv_goods_money,tv_goods_money_cost,
                tv_chile_del,tv_item_chile_postage;
        RelativeLayout iv_chile_del;
        LinearLayout ll_item_chile_kd;
        MyNumberButton number_button;
        View view_item;

        public void init(View view) {
            number_button = (MyNumberButton) view.findViewById(R.id.number_button);
            ll_item_chile_kd = (LinearLayout) view.findViewById(R.id.ll_item_chile_kd);
            tv_item_chile_postage = (TextView) view.findViewById(R.id.tv_item_chile_postage);
            iv_chile_del = (RelativeLayout) view.findViewById(R.id.iv_chile_del);
            tv_name_goods = (TextView) view.findViewById(R.id.tv_name_goods);
            tv_chile_del = (TextView) view.findViewById(R.id.tv_chile_del);
            tv_goods_attribute = (TextView) view.findViewById(R.id.tv_goods_attribute);
            tv_goods_money = (TextView) view.findViewById(R.id.tv_goods_money);
            tv_goods_money_cost = (TextView) view.findViewById(R.id.tv_goods_money_cost);
            cb_check_chile = (CheckBox) view.findViewById(R.id.cb_check_chile);
            iv_car_img = (ImageView) view.findViewById(R.id.iv_car_img);
            view_item = view.findViewById(R.id.view_item);
        }
    }
}
