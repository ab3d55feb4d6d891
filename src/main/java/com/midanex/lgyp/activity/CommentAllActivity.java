/*
 * Shows a paged list fetched by POST (token, page, limit) into a pull-to-refresh XRecyclerView,
 * and opens a reply popup from rows. getShopCar loads page 1 and replaces the adapter; getLoadMore
 * appends the next page to that same adapter, so it needs an earlier successful getShopCar. The
 * fields page, listBeen and allAdapter are shared by both loaders and the loading callbacks. Each
 * outer row holds an inner list of the item's goods, cut to three rows, whose clicks open popwin.
 * popwin dims the window, raises the keyboard and places the popup above it.
 */
package com.midanex.lgyp.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.midanex.lgyp.BaseActivity;
import com.midanex.lgyp.R;
import com.midanex.lgyp.bean.ShopCarListBean;
import com.midanex.lgyp.util.SharedPreferencesUtils;
import com.midanex.lgyp.util.SoftKeyBoardListener;
import com.midanex.lgyp.util.ToastUtil;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有评论
 */

public class CommentAllActivity extends BaseActivity {

    /**
     * Read once in initView from shared preferences, with "" when nothing is stored, and sent as
     * the "token" parameter of every request.
     */
    private String token;
    private XRecyclerView xr_complete;
    /**
     * 1-based page number. onRefresh resets it to 1, onLoadMore raises it before the request, and
     * getLoadMore lowers it on every failure path so the next load-more asks for the same page
     * again.
     */
    private int page=1;
    /**
     * Page size sent as "limit". getLoadMore compares the returned item count with it to detect
     * the last page.
     */
    private int limit=10;
    /**
     * Bean parsed from the most recent successful response. Each load overwrites it.
     */
    private ShopCarListBean listBeen;
    /**
     * Created by getShopCar on each successful first-page load. getLoadMore appends into it.
     */
    private FirstList allAdapter;
    private TextView tiew_connect;
    private ImageView refreshing_icon;
    private RotateAnimation refreshingAnimation;
    private ImageView iv_album_seek;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_comment_all;
    }

    @Override
    public void initView() {
        // Done before the first request, since getShopCar at the end of this method sends the
        // token.
        token = (String) SharedPreferencesUtils.getParam(this,"token","");
        xr_complete = (XRecyclerView) this.findViewById(R.id.xr_complete);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xr_complete.setLayoutManager(linearLayoutManager);
        xr_complete.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        xr_complete.setLoadingMoreProgressStyle(ProgressStyle.BallRotate);
        // The loaded animation is cast to RotateAnimation, so R.anim.rotating must define a rotate
        // animation. A linear interpolator keeps the spin speed constant.
        refreshingAnimation = (RotateAnimation) AnimationUtils.loadAnimation(this, R.anim.rotating);
        LinearInterpolator lin = new LinearInterpolator();
        refreshingAnimation.setInterpolator(lin);
        // The footer is inflated with no parent. Its text and spinner icon show the load-more
        // state that getLoadMore updates.
        View inflate = LayoutInflater.from(this).inflate(R.layout.recycle_footview, null);
        xr_complete.setFootView(inflate);
        tiew_connect = (TextView) inflate.findViewById(R.id.tiew_connect);
        refreshing_icon = (ImageView) inflate.findViewById(R.id.refreshing_icon);
        refreshing_icon.startAnimation(refreshingAnimation);
        xr_complete.setNestedScrollingEnabled(false);
        xr_complete.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh goes back to page 1, and getShopCar then replaces the whole adapter
                // instead of appending.
                page = 1;
                getShopCar();
            }

            @Override
            public void onLoadMore() {
                // The page moves forward before the request. For example, 1 becomes 2, and if the
                // request fails getLoadMore steps it back to 1.
                page++;
                tiew_connect.setText("正在加载中。。。");
                refreshing_icon.startAnimation(refreshingAnimation);
                getLoadMore();

            }
        });
        // Initial load of page 1 when the view is set up.
        getShopCar();
    }

    @Override
    public void initListener() {

    }

    /**
     * On result == 1 it parses the body, builds a new FirstList over its data and installs it,
     * dropping earlier rows. Every branch calls refreshComplete so the refresh header stops
     * spinning.
     */
    private void getShopCar(){
        OkHttpUtils.post("https://m.mall.example/store/mycart.html").params("token",token).params("page",page).params("limit",limit).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // getInt throws JSONException when "result" is missing or not numeric, and the
                    // catch below handles that.
                    int result = jsonObject.getInt("result");
                    if(result==1){
                        // throws if the response has no "data" field
                        jsonObject.getString("data");
                        // Gson maps the whole top-level body, not only "data", so ShopCarListBean
                        // follows the full response shape.
                        listBeen = gson.fromJson(s, new TypeToken<ShopCarListBean>() {
                        }.getType());
                        xr_complete.refreshComplete();
                        allAdapter = new FirstList(listBeen.getData(), CommentAllActivity.this);
                        xr_complete.setAdapter(allAdapter);
                        // Load-more is switched on only after a first page has been installed.
                        xr_complete.setLoadingMoreEnabled(true);
                    }else {
                        xr_complete.refreshComplete();
                        ToastUtil.showTextToast(CommentAllActivity.this,"加载失败");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    xr_complete.refreshComplete();
                    ToastUtil.showTextToast(CommentAllActivity.this,"加载失败");
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                xr_complete.refreshComplete();
                ToastUtil.showTextToast(CommentAllActivity.this,"网络错误");
            }
        });
    }



    /**
     * Sends the same request as getShopCar but with the page raised by onLoadMore, and appends the
     * result through allAdapter.addItem.
     */
    private void getLoadMore() {

        OkHttpUtils.post("https://m.mall.example/store/mycart.html").params("token",token).params("page",page).params("limit",limit).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int result = jsonObject.getInt("result");
                    if(result==1){
                        // throws if the response has no "data" field
                        jsonObject.getString("data");
                        listBeen = gson.fromJson(s, new TypeToken<ShopCarListBean>() {
                        }.getType());
                        // A count different from limit is taken as the last page. For example,
                        // with limit 10, a page of 4 items is appended, the footer reads "已加载全部"
                        // and the icon is hidden. A full page of 10 calls loadMoreComplete so more
                        // can follow.
                        if(listBeen.getData().size()!=limit){
                            allAdapter.addItem(listBeen.getData());
                            tiew_connect.setText("已加载全部");
                            refreshing_icon.setVisibility(View.GONE);
                            xr_complete.setLoadingMoreEnabled(true);
                        }else {
                            allAdapter.addItem(listBeen.getData());
                            xr_complete.loadMoreComplete();
                            xr_complete.setLoadingMoreEnabled(true);

                        }
                    }else {
                        // A non-1 result rolls the page back, so the next load-more asks for the
                        // same page again.
                        page--;
                        xr_complete.loadMoreComplete();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    page--;
                    xr_complete.loadMoreComplete();
                    ToastUtil.showTextToast(CommentAllActivity.this,"加载失败");
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Same rollback as the parse-failure path, so a retry after a network error asks
                // for the same page.
                page--;
                xr_complete.loadMoreComplete();
                ToastUtil.showTextToast(CommentAllActivity.this,"网络错误");
            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * 设置窗口背景透明度
     */
    public  void backgroundAlpha(float bgAlpha)
    {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * 回复弹出pop
     */
    private void popwin() {
        View popupWindowView = getLayoutInflater().inflate(R.layout.comment_all_pop, null);
        final EditText et = (EditText) popupWindowView.findViewById(R.id.et_content);
        final ImageView iv_send = (ImageView) popupWindowView.findViewById(R.id.iv_send);
        // The send button starts disabled because the field starts empty. afterTextChanged turns
        // it on and off later.
        iv_send.setEnabled(false);
        et.setEnabled(true);
        final PopupWindow popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every text change shows the popup again at the top of the decor view with a
                // fixed vertical offset.
                popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 0, 230);

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Non-empty text enables send with the selected icon, and empty text disables it.
                // For example, typing "a" gives length 1 and enables it; deleting it gives 0 and
                // disables it.
                if(editable.length()>0){
                    iv_send.setBackgroundResource(R.drawable.comment_write_sent_sel);
                    iv_send.setEnabled(true);
                }else {
                    iv_send.setBackgroundResource(R.drawable.comment_write_sent);
                    iv_send.setEnabled(false);
                }
                popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 0, 230);


            }
        });

        iv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending only shows a toast of the typed text plus "回复成功", with no request. It
                // then toggles the keyboard away, clears the field and dismisses the popup.
                // Clearing the text fires the watcher, which disables send before dismiss runs.
                ToastUtil.showTextToast(context,et.getText().toString()+"回复成功");
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
                et.setText("");
                popupWindow.dismiss();

            }
        });

        // Colour 0 gives a fully transparent background drawable for the popup.
        ColorDrawable dw = new ColorDrawable(0);
        popupWindow.setBackgroundDrawable(dw);

        WindowManager windowManager = getWindowManager();
        // Display size in pixels. The height is kept as screenHeight for placing the popup above
        // the keyboard.
        int w = windowManager.getDefaultDisplay().getWidth();
        int h = windowManager.getDefaultDisplay().getHeight();

        // w*5/5 equals w, so the popup spans the full display width. Its height is fixed at 150
        // pixels.
        popupWindow.setWidth(w*5/5);

        popupWindow.setHeight(150);

        // Dims the activity while the popup is open. The dismiss listener restores it.
        backgroundAlpha(0.5f);
        // 显示软键盘

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the keyboard on. The popup is first shown only when keyBoardShow fires or the
        // text changes.
        imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
        final int screenHeight = h;
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {

                // The y offset is the screen height minus the keyboard height minus 130. For
                // example, a 1920 screen with an 800 keyboard gives y = 990 from the top.
                popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 0, screenHeight - height-130);
            }

            @Override
            public void keyBoardHide(int height) {
                // Hiding the keyboard closes the popup, and that dismiss restores the window alpha
                // through the listener below.
                popupWindow.dismiss();
            }
        });

        //弹窗关闭时恢复背景透明度
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, whether by send, by hiding the keyboard or otherwise,
                // and puts the window alpha back to 1.
                popupWindow.dismiss();
                backgroundAlpha(1f);
            }
        });

    }

    /**
     * Outer adapter. Each row inflates comment_listview_item, and its inner RecyclerView lists
     * that item's goods.
     */
    class FirstList extends RecyclerView.Adapter<FirstList.CommentViewHolders> {

        List<ShopCarListBean.DataBean> listBeen;
        Context context;

        FirstList(List<ShopCarListBean.DataBean> listBeen, Context context){
            this.listBeen = listBeen;
            this.context = context;
        }

        /**
         * Swaps in a new list reference and redraws every row.
         */
        public void update(List<ShopCarListBean.DataBean> list){
            listBeen = list;
            notifyDataSetChanged();
        }

        public void addItem(List<ShopCarListBean.DataBean> list){
            // Appends in place to the list passed at construction, which is the data list of the
            // bean parsed by getShopCar. That list therefore grows with each page.
            listBeen.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public CommentViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.comment_listview_item, parent, false);
            return new CommentViewHolders(view);
        }

        @Override
        public void onBindViewHolder(CommentViewHolders holder, int position) {
            // Each bind creates a new inner adapter and layout manager for the row's goods. The
            // row's reply button opens popwin.
            SecondListAdapter secondListAdapter = new SecondListAdapter(listBeen.get(position).getGoods(), context);
            holder.xr_first.setAdapter(secondListAdapter);
            holder.xr_first.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            holder.replyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popwin();
                }
            });

        }

        @Override
        public int getItemCount() {
            return listBeen.size();
        }

        class CommentViewHolders extends RecyclerView.ViewHolder {
            ImageView userHeaderImg;
            TextView userNameTv;
            TextView createTimeTv;
            TextView contentTv;
            TextView replyBtn;
            RecyclerView xr_first;


            CommentViewHolders(View itemView) {
                super(itemView);
                userHeaderImg = (ImageView) itemView.findViewById(R.id.commentListViewItem_userHeader_img);
                userNameTv = (TextView) itemView.findViewById(R.id.commentListViewItem_userName_tv);
                createTimeTv = (TextView) itemView.findViewById(R.id.commentListViewItem_createTime_tv);
                contentTv = (TextView) itemView.findViewById(R.id.commentListViewItem_commentContent_tv);
                replyBtn = (TextView) itemView.findViewById(R.id.commentListViewItem_reply_btn);
                xr_first = (RecyclerView) itemView.findViewById(R.id.xr_first);

            }
        }
    }




    /**
     * Inner adapter for one item's goods, showing at most three rows.
     */
    class SecondListAdapter extends RecyclerView.Adapter<SecondListAdapter.SubCommentViewHolders> {
        List<ShopCarListBean.DataBean.GoodsBean> listBeen;
        Context context;

        SecondListAdapter(List<ShopCarListBean.DataBean.GoodsBean> listBeen, Context context){
            this.listBeen = listBeen;
            this.context = context;
        }


        @Override
        public SubCommentViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(context).inflate(R.layout.comment_listview_sub_item, parent, false);
            return new SubCommentViewHolders(convertView);
        }

        @Override
        public void onBindViewHolder(SubCommentViewHolders holder, final int position) {
            // Only row 2 gets its text set here, to the "查看其余评论" label. Clicking that row does
            // nothing, while any other row opens the reply popup.
            if (position == 2) {
                holder.contentTv.setText("查看其余评论");
            }

            holder.contentTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position != 2) {
                        popwin();
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            // Caps the rows at three. For example, 5 goods give 3 rows (two entries plus the label
            // row at index 2), 2 goods give 2 rows and 0 goods give none.
            return listBeen.size()>2?3:listBeen.size();
        }

        class SubCommentViewHolders extends RecyclerView.ViewHolder {
            ImageView userHeaderImg;
            TextView userNameTv;
            TextView contentTv;



            SubCommentViewHolders(View convertView) {
                super(convertView);
                contentTv = (TextView) convertView.findViewById(R.id.commentListViewChildItem_content_tv);
            }
        }
    }

    /**
     * ExpandableListView adapter over the same data. Groups are items and children are their
     * goods, with the same three-row cap and label at child 2.
     */
    class CommentAllAdapter extends BaseExpandableListAdapter{

        List<ShopCarListBean.DataBean> listBeen;
        Context context;
        Handler handler;
        CommentAllAdapter(List<ShopCarListBean.DataBean> listBeen, Context context){
            this.listBeen = listBeen;
            this.context = context;
            // The no-argument Handler binds to the looper of the thread that builds the adapter.
            // notifyDataSetChanged therefore runs on that thread even when refresh is called from
            // elsewhere.
            handler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    CommentAllAdapter.this.notifyDataSetChanged();
                    super.handleMessage(msg);
                }
            };
        }

        public void refresh(List<ShopCarListBean.DataBean> listBeen){
            this.listBeen.addAll(listBeen);
            // Appends to the list held by this adapter, then posts an empty message so the redraw
            // happens through the handler.
            handler.sendMessage(new Message());
        }

        @Override
        public int getGroupCount() {
            return listBeen.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Same cap as SecondListAdapter.getItemCount. More than two goods gives three
            // children, otherwise the real count.
            return listBeen.get(groupPosition).getGoods().size()>2?3:listBeen.get(groupPosition).getGoods().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return listBeen.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return listBeen.get(groupPosition).getGoods().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are positions, so hasStableIds reports false and they change when rows shift.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            CommentViewHolder holder;
            if(convertView == null){
                convertView = LayoutInflater.from(context).inflate(R.layout.comment_listview_item, null);
                holder = new CommentViewHolder(convertView);
                convertView.setTag(holder);
            }else{
                holder = (CommentViewHolder) convertView.getTag();
            }

            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            SubCommentViewHolder subHolder;
            if(convertView == null){
                convertView = LayoutInflater.from(context).inflate(R.layout.comment_listview_sub_item, null);
                subHolder = new SubCommentViewHolder(convertView);
                convertView.setTag(subHolder);
            }else{
                subHolder = (SubCommentViewHolder) convertView.getTag();
            }

            // Child 2 is labelled "查看剩余". Every child's text opens popwin on click.
            if (childPosition == 2) {
                subHolder.contentTv.setText("查看剩余");

            }

            subHolder.contentTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popwin();
                }
            });



            // Returns null instead of the view when the group has no goods.
            return listBeen.get(groupPosition).getGoods().size()==0?null:convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children can't be selected. Clicks are handled by the listener on contentTv.
            return false;
        }
    }

    /**
     * Caches the views of one comment_listview_item row for getGroupView, looked up once when the
     * row is inflated.
     */
    class CommentViewHolder {
        ImageView userHeaderImg;
        TextView userNameTv;
        TextView createTimeTv;
        TextView contentTv;
        TextView replyBtn;

        CommentViewHolder(View convertView) {

            userHeaderImg = (ImageView) convertView.findViewById(R.id.commentListViewItem_userHeader_img);
            userNameTv = (TextView) convertView.findViewById(R.id.commentListViewItem_userName_tv);
            createTimeTv = (TextView) convertView.findViewById(R.id.commentListViewItem_createTime_tv);
            contentTv = (TextView) convertView.findViewById(R.id.commentListViewItem_commentContent_tv);
            replyBtn = (TextView) convertView.findViewById(R.id.commentListViewItem_reply_btn);
        }
    }


    /**
     * Only contentTv is looked up. userHeaderImg and userNameTv are left null.
     */
    class SubCommentViewHolder {
        ImageView userHeaderImg;
        TextView userNameTv;
        TextView contentTv;



        SubCommentViewHolder(View convertView) {
            contentTv = (TextView) convertView.findViewById(R.id.commentListViewChildItem_content_tv);
        }
    }
}
