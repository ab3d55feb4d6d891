/*
 * Shows one person's album collection: a list header with avatar, name, intro and star level,
 * followed by one row per album, each with its own photo grid. onCreate reads the id from the
 * launching intent, and initData posts it to the lists endpoint. The first successful reply fills
 * the header, the nick, head, tel and uert fields and the shared list field, and builds the
 * AlbumAdapter on that list. The pull-to-refresh listener set in onResume reloads page one into
 * the same list or appends the next page, then notifies the adapter. The call dialog shows tel,
 * can open PayActivity, and dials after a CALL_PHONE permission check.
 */
package com.midanex.lgyp.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.midanex.lgyp.R;
import com.midanex.lgyp.bean.ShowGatherBean;
import com.midanex.lgyp.toolkit.BitmapUtil;
import com.midanex.lgyp.toolkit.CircleImageViewgit;
import com.midanex.lgyp.toolkit.CustomProgress;
import com.midanex.lgyp.toolkit.MyListener;
import com.midanex.lgyp.toolkit.NoScrollGridView;
import com.midanex.lgyp.toolkit.PullToRefreshLayout;
import com.midanex.lgyp.util.RatingBar;
import com.midanex.lgyp.util.SharedPreferencesUtils;
import com.midanex.lgyp.util.ToastUtil;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so the back area, the title text, the call button and the report text
 * all go through one onClick switch keyed by view id.
 */
public class ShowGatherActivityItem extends Activity implements View.OnClickListener{

    private ListView showListview;
    private RelativeLayout showBack;
    private AlbumAdapter showadapter;
    /**
     * Rows the AlbumAdapter displays. The first load replaces this object, and from then on
     * refresh clears and refills it while load-more appends to it, always in the object the
     * adapter holds.
     */
    private List<ShowGatherBean.DataBean> list;

    private View showHead;
    private CircleImageViewgit showPersonHead;
    private TextView personName,showFee,tv_photo;
    private TextView report;
    private TextView personExplain;
    private TextView tv_album_works,tv_album_title;
    /**
     * Filled from the server's user object by the first load. Every album row's bind reads nick
     * and head, and the call dialog and CallPhone use tel, so all three stay null until that load
     * succeeds.
     */
    private String tel,nick,head;
    private RatingBar rb_rank;
    /**
     * id is the ShowID extra, sent as the request's id. iId and fee come from the user object and
     * go to PayActivity. page and limit drive paging, and limit works out to 10 on every request.
     */
    private int id,iId,limit,money,fee;
    private Button callPerson;
    private String token;
    private PullToRefreshLayout pullToRefreshLayout;
    private List<ShowGatherBean.DataBean> showList;
    private int page = 1;
    private Gson gson;
    private StringRequest stringRequest;
    private RequestQueue requestQueue;
    private Button call;
    private CustomProgress progressDialog;
    /**
     * Both codes are 1, but one keys permission results and the other activity results, which
     * Android delivers through separate callbacks, so they cannot be confused.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    private static final int REQUEST_CODE_YUPAI = 1;
    /**
     * User bean parsed from the same user JSON as the header fields. Its level sets the header
     * stars and the star bar of every album row, so the adapter depends on the first load having
     * succeeded.
     */
    private ShowGatherBean.UserBean uert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aciticity_album_gather);
        token = (String) SharedPreferencesUtils.getParam(ShowGatherActivityItem.this,"token","");
        requestQueue = Volley.newRequestQueue(ShowGatherActivityItem.this);
        gson = new Gson();
        // init must run before initData because the request callback writes into the views init
        // looks up, and the header has to be added before initData later sets the adapter.
        init();
        Bundle bundle = getIntent().getExtras();
        // Read after init but before initData because the request posts this id. Bundle.getInt
        // gives 0 when the key is absent.
        id = bundle.getInt("ShowID");

        initData();
    }

    /**
     * Runs the first load: shows a progress dialog, then posts id, page 1 and limit 10. On success
     * it fills the header, parses the data array into list and builds the adapter on it. The
     * dialog is dismissed on network errors, on parse errors and once result has been read.
     */
    private void initData() {

        progressDialog = CustomProgress.show(ShowGatherActivityItem.this,"加载中。。。",false,null);
            page = 1;
            // With page reset to 1, limit is 1 * 10 = 10, the same page size that refresh and
            // load-more send.
            limit = page*10;
            OkHttpUtils
                    .post("https://m.photo-hall.example/pho/lists.html")
                    .params("id", id + "")
                    .params("page",page)
                    .params("limit",limit)
            .execute(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {

                        try {
                            JSONObject json = new JSONObject(s);
                            int result = json.getInt("result");
                            // Dismissed as soon as result is read, before branching, so the dialog
                            // closes for result 1, 0 or any other value. If the reply is not JSON
                            // or lacks result, the catch dismisses it instead.
                            progressDialog.dismiss();
                            if(result == 1){
                                String user = json.getString("user");
                                // The same user string is parsed twice: Gson turns it into uert
                                // for the level, and a JSONObject reads the individual fields
                                // below.
                                uert = gson.fromJson(user, new TypeToken<ShowGatherBean.UserBean>() {}.getType());
                                JSONObject jsonObject = new JSONObject(user);
                                head = jsonObject.getString("head");
                                // Created inside onSuccess, so it binds to the looper of that
                                // thread, which also sets views directly here. The worker thread
                                // hands its bitmap through it so setImageBitmap runs on that
                                // thread.
                                final Handler handler = new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        Bitmap obj = (Bitmap) msg.obj;
                                        showPersonHead.setImageBitmap(obj);
                                        super.handleMessage(msg);
                                    }
                                };

                                // The avatar is fetched on a new thread to keep the network call
                                // off the callback thread. Whatever BitmapUtil.getBitmap returns,
                                // null included, is posted and set as-is.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Avatar URL is the uploads base plus the head file name.
                                        // The album rows' Glide load builds the same URL from the
                                        // same field.
                                        String url = "http://www.photo-hall.example/uploads/"+head;
                                        Bitmap bitmap = BitmapUtil.getBitmap(url);
                                        Message msg = new Message();
                                        msg.obj = bitmap;
                                        handler.sendMessage(msg);
                                    }
                                }).start();
                                nick = jsonObject.getString("nick");
                                tv_album_works.setText(nick);
                                personName.setText(nick);
                                String info = jsonObject.getString("info");
                                personExplain.setText(info);
                                // The number shown in the call dialog and dialed by CallPhone is
                                // the user object's "user" field.
                                tel = jsonObject.getString("user");
                                    // getInt throws JSONException when fee or id is missing or not
                                    // convertible to a number. The catch then runs after nick and
                                    // info have already been shown, and list and the adapter are
                                    // left unset.
                                    fee = jsonObject.getInt("fee");
                                    iId = jsonObject.getInt("id");
                                String data = json.getString("data");
                                Log.e("00000000000000",data);
                                // The header stars show the level from the Gson-parsed bean and
                                // are made non-clickable so they only display it.
                                rb_rank.setStar(uert.getLv());
                                rb_rank.setClickable(false);
                                // list is replaced by the parsed array, and the new adapter wraps
                                // that exact object. Refresh and load-more later change it in
                                // place and call notifyDataSetChanged on showadapter, so they rely
                                // on this line having run.
                                list = gson.fromJson(data,new TypeToken<List<ShowGatherBean.DataBean>>(){}.getType());
                                showadapter = new AlbumAdapter(ShowGatherActivityItem.this,list);
                                showListview.setAdapter(showadapter);
                            }else if(result == 0){
                                ToastUtil.showTextToast(ShowGatherActivityItem.this,"");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            Toast.makeText(ShowGatherActivityItem.this,"加载数据出错啦",Toast.LENGTH_SHORT).show();
                        }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    progressDialog.dismiss();
                    Toast.makeText(ShowGatherActivityItem.this,R.string.Network_error,Toast.LENGTH_SHORT).show();
                }
            });
    }

    /**
     * Looks up the activity views and builds the list header from head_album, wiring the click
     * handlers. The call button and report text start hidden, while the rating bar and at_present
     * text are made visible.
     */
    private void init() {
        list = new ArrayList<>();
        showList = new ArrayList<>();
        tv_album_works = (TextView)findViewById(R.id.tv_album_works);
        tv_album_title = (TextView)findViewById(R.id.tv_album_title);
        tv_album_works.setOnClickListener(this);
        showListview = (ListView)findViewById(R.id.content_view);
        showBack = (RelativeLayout)findViewById(R.id.show_back);
        showBack.setOnClickListener(this);
        pullToRefreshLayout = (PullToRefreshLayout)findViewById(R.id.refresh_view);
        // Inflated with no parent and then added as the ListView header, so it scrolls together
        // with the album rows.
        showHead = View.inflate(ShowGatherActivityItem.this,R.layout.head_album,null);
        showPersonHead = (CircleImageViewgit)showHead.findViewById(R.id.iv_showhead);
        personName = (TextView)showHead.findViewById(R.id.tv_personname);
        personExplain = (TextView)showHead.findViewById(R.id.tv_personexplain);
        TextView at_present = (TextView) showHead.findViewById(R.id.at_present);
        call = (Button) showHead.findViewById(R.id.btn_callperson);
        call.setOnClickListener(this);
        call.setVisibility(View.GONE);
        showFee= (TextView) showHead.findViewById(R.id.tv_show_fee);
        report = (TextView)showHead.findViewById(R.id.tv_report);
        tv_photo = (TextView)showHead.findViewById(R.id.tv_photo);
        tv_photo.setText("作品集");
        report.setVisibility(View.GONE);
        report.setOnClickListener(this);
        rb_rank = (RatingBar)showHead.findViewById(R.id.rb_rank);
        rb_rank.setVisibility(View.VISIBLE);
        at_present.setVisibility(View.VISIBLE);
        // Added here, before initData calls setAdapter, because older ListView versions reject
        // addHeaderView once an adapter is set. The header also shifts ListView positions one
        // ahead of the adapter's indexes.
        showListview.addHeaderView(showHead);
        showListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


            }
        });
    }

    /**
     * The back area and the title text both close the activity. The call button opens the call
     * dialog, and the report text opens ReportActivity with this page's id as ReportID.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.show_back:
                finish();
                break;
            case R.id.tv_album_works:
                finish();
                break;
            case R.id.btn_callperson:
                onCall();
                break;
            case R.id.tv_report:
                Intent intent = new Intent(ShowGatherActivityItem.this, ReportActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("ReportID",id);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    /**
     * Installs the pull-to-refresh listener on every resume, replacing the previous one. Both
     * handlers read and write the shared page, limit and list fields.
     */
    @Override
    public void onResume() {
        super.onResume();
        pullToRefreshLayout.setOnRefreshListener(new MyListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                super.onRefresh(pullToRefreshLayout);
                // Refresh restarts paging at page 1 with 10 items, so the next load-more asks for
                // page 2 again.
                page=1;
                limit = 10;
                OkHttpUtils
                        .post("https://m.photo-hall.example/pho/lists.html")
                        .params("id", id + "")
                        .params("page",page)
                        .params("limit",limit)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                try {
                                    JSONObject json = new JSONObject(s);
                                    int result = json.getInt("result");
                                    if(result == 1){
                                    String data = json.getString("data");
                                        List<ShowGatherBean.DataBean> refreshed = gson.fromJson(data, new TypeToken<List<ShowGatherBean.DataBean>>() {}.getType());
                                        // the adapter keeps its own reference, so update the list in place
                                        list.clear();
                                        // Gson returns null for a JSON null data value, and this
                                        // guard leaves the list empty rather than passing null to
                                        // addAll.
                                        if (refreshed != null) {
                                            list.addAll(refreshed);
                                        }
                                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                                        showadapter.notifyDataSetChanged();
                                    }else{
                                        Toast.makeText(ShowGatherActivityItem.this,"加载数据出错啦",Toast.LENGTH_SHORT).show();
                                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(ShowGatherActivityItem.this,"加载数据出错啦",Toast.LENGTH_SHORT).show();
                                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                                }


                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                progressDialog.dismiss();
                                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                                Toast.makeText(ShowGatherActivityItem.this,R.string.Network_error,Toast.LENGTH_SHORT).show();
                            }
                        });
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                page = page+1;
                limit = 10;
                OkHttpUtils
                        .post("https://m.photo-hall.example/pho/lists.html")
                        .params("id", id + "")
                        .params("page",page)
                        .params("limit",limit)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                try {
                                    JSONObject json = new JSONObject(s);
                                    int result = json.getInt("result");
                                    if(result == 1){
                                        String data = json.getString("data");
                                        // The new page is appended to the adapter's list. showList
                                        // only holds the latest page and is never displayed
                                        // itself.
                                        showList = gson.fromJson(data,new TypeToken<List<ShowGatherBean.DataBean>>(){}.getType());
                                        list.addAll(showList);
                                        showadapter.notifyDataSetChanged();
                                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                                    }else{
                                        Toast.makeText(ShowGatherActivityItem.this,"加载数据出错啦",Toast.LENGTH_SHORT).show();
                                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(ShowGatherActivityItem.this,"加载数据出错啦",Toast.LENGTH_SHORT).show();
                                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                                }

                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                progressDialog.dismiss();
                                // Stepping page back on a network error makes the next pull-up
                                // retry the same page: if the request for page 3 fails, page
                                // returns to 2 and the retry asks for 3 again. A non-1 result or a
                                // parse error keeps the advanced page.
                                page = page - 1;
                                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                                Toast.makeText(ShowGatherActivityItem.this,R.string.Network_error,Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });
    }

    /**
     * Builds a custom dialog that shows tel and has three buttons: dismiss, pay and dial. The
     * listeners capture the dialog so the dismiss button can close it, and the view is attached
     * with setView before show.
     */
    private void onCall() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ShowGatherActivityItem.this);
        final AlertDialog dialog = builder.create();
        View view = View.inflate(ShowGatherActivityItem.this,R.layout.alert_call_photo,null);
        Button miss = (Button)view.findViewById(R.id.alert_miss);
        Button but_show_pay = (Button) view.findViewById(R.id.but_show_pay);
        TextView phoneNubmer = (TextView)view.findViewById(R.id.alert_call);
        phoneNubmer.setText(tel);
        Button dialog_ok = (Button)view.findViewById(R.id.alert_show_ok);
        miss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        but_show_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens PayActivity for a result, passing Type "5", iId as PicId, and the price
                // text that SendAlbumActivity.getPrice produces from fee.
                Intent intent = new Intent(ShowGatherActivityItem.this,PayActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("Type","5");
                bundle.putInt("PicId",iId);
                bundle.putString("PicMon",new SendAlbumActivity().getPrice(fee));
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_CODE_YUPAI);
            }
        });
        dialog_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials at once only when CALL_PHONE is already granted. Otherwise, if Android
                // says a rationale should be shown, a toast appears and the app's settings page
                // opens; if not, the system prompt is shown and its answer arrives in
                // onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(ShowGatherActivityItem.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED){
                    if (ActivityCompat.shouldShowRequestPermissionRationale(ShowGatherActivityItem.this,
                            Manifest.permission.CALL_PHONE)) {
                        Toast.makeText(ShowGatherActivityItem.this, R.string.shouquan, Toast.LENGTH_LONG).show();
                        //引导用户手动开启权限
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A package: URI naming this app is the data the app details settings
                        // screen uses to pick which app to show.
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    } else {
                        ActivityCompat.requestPermissions(ShowGatherActivityItem.this, new String[]{Manifest.permission.CALL_PHONE},
                                MY_PERMISSIONS_REQUEST_CALL_PHONE);
                    }
                }else {
                    CallPhone();
                }
            }
        });
        dialog.setView(view);
        dialog.show();
    }

    /**
     * ACTION_DIAL with a tel: URI opens the dialer with tel filled in; the user still has to place
     * the call.
     */
    private void CallPhone() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + tel);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * Only request code 1 is handled. The call goes ahead when the first result is granted, and an
     * empty result array, which a cancelled prompt can give, is treated as denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CALL_PHONE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    CallPhone();
                } else {
                    // Permission Denied
                    Toast.makeText(ShowGatherActivityItem.this, R.string.shouquan_error, Toast.LENGTH_LONG)
                            .show();
                }
                break;
        }
    }

    /**
     * Holds the activity's list object itself, so in-place changes made by refresh and load-more
     * appear after notifyDataSetChanged. Each row also reads the activity's nick, head and uert.
     */
    public class AlbumAdapter extends BaseAdapter {
        private Context context;
        private List<ShowGatherBean.DataBean> lista;
        private LayoutInflater inflater;

        //初始化数据
        public AlbumAdapter(Context context, List<ShowGatherBean.DataBean> list) {
            this.context = context;
            this.lista = list;
            inflater = LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            return lista.size();
        }
        @Override
        public Object getItem(int position) {
            return lista.get(position);
        }
        @Override
        public long getItemId(int position) {
            // Positions double as ids, so an id follows the row's place in the list rather than
            // the album.
            return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new view gets a ViewHolder stored as its tag, and a recycled
            // view reuses that holder, so bind must reset every field it fills.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Inflated with a null parent, so the root layout params from item_album are not
                // applied to the row.
                convertView = inflater.inflate(R.layout.item_album, null);
                viewHolder.init(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.bind(lista.get(position));

            // A fresh listener is set on every getView so the toast shows the current position
            // even on recycled views. That position is the adapter index, which does not count the
            // ListView header.
            viewHolder.ll_item_album.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.showTextToast(context, "" + position);
                }
            });
            // Every row shows the same star level, the one from the first load's user bean.
            viewHolder.phoLv.setStar(uert.getLv());
            return convertView;
        }


        class ViewHolder{
            TextView UserName;
            TextView personExplain;
            NoScrollGridView albumGv;
            LinearLayout albumItem,ll_item_album;
            CircleImageViewgit imageOne;
            View _add_function;
            RatingBar phoLv;

            /**
             * Runs once per inflated row view to look up its children, and hides the _add_function
             * view on every row.
             */
            public void init(View convertView) {
                UserName = (TextView)convertView.findViewById(R.id.album_username);
                personExplain = (TextView)convertView.findViewById(R.id.album_person_explain);
                albumGv = (NoScrollGridView)convertView.findViewById(R.id.album_head_gridview);
                albumItem = (LinearLayout)convertView.findViewById(R.id.ll_album_item);
                ll_item_album = (LinearLayout)convertView.findViewById(R.id.ll_item_album);
                imageOne = (CircleImageViewgit)convertView.findViewById(R.id.iv_album_tx);
                phoLv = (RatingBar)convertView.findViewById(R.id.rb_pholv);
                _add_function = convertView.findViewById(R.id._add_function);
                _add_function.setVisibility(View.GONE);

            }

            /**
             * Fills a row from one album. The name and avatar come from the activity's nick and
             * head, the text comes from the album's info, and a new AlbumShowAdapter is built on
             * the album's photos each time the row is bound.
             */
            public void bind(final ShowGatherBean.DataBean album) {
                UserName.setText(nick);
                personExplain.setText(album.getInfo());
                // Loads the avatar as a bitmap and wraps it in a circular RoundedBitmapDrawable in
                // setResource. The same drawable serves as both the placeholder and the error
                // image.
                Glide.with(context).load("http://www.photo-hall.example/uploads/" + head).asBitmap()
                        .placeholder(R.drawable.shangchuan_wuzp).error(R.drawable.shangchuan_wuzp)
                        .into(new BitmapImageViewTarget(imageOne) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                imageOne.setImageDrawable(circularBitmapDrawable);
                            }
                        });
                AlbumShowAdapter adapter = new AlbumShowAdapter(context,album.getPhotos());
                albumGv.setAdapter(adapter);
                // Tapping any photo opens ShowActivity for the whole album, passing the album id
                // as ShowID plus the gather and album extras. The tapped photo's position is not
                // sent.
                albumGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent showintent=new Intent(ShowGatherActivityItem.this,ShowActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("ShowID",album.getId());
                        showintent.putExtras(bundle);
                        showintent.putExtra("gather","gather");
                        showintent.putExtra("album","about");
                        startActivity(showintent);
                    }
                });
            }
        }
    }

    //GridView适配器
    class AlbumShowAdapter extends BaseAdapter {
        /**
         * Context used both for inflating grid cells and for Glide loads. list holds the photos of
         * a single album.
         */
        private Context context;
        private List<ShowGatherBean.DataBean.PhotosBean> list;
        private LayoutInflater inflater;

        //初始化数据
        public AlbumShowAdapter(Context context, List<ShowGatherBean.DataBean.PhotosBean> list) {
            this.context = context;
            this.list = list;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Both branches return list.size(), so an empty photo list gives an empty grid.
            return list.size() == 0 ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Uses the same recycling scheme as the album rows, with a holder that keeps only the
            // image view.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_show, null);
                viewHolder.imageShow = (ImageView) convertView.findViewById(R.id.iv_show);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.bind(list.get(position));

            return convertView;
        }

        class ViewHolder{
            ImageView imageShow;

            private void bind(final ShowGatherBean.DataBean.PhotosBean s) {
                // Loads the getImg_200 file name under the uploads base. Glide replaces any
                // earlier request on a recycled ImageView, and the placeholder shows until the new
                // image arrives.
                Glide.with(context).load("http://www.photo-hall.example/uploads/"+s.getImg_200()).asBitmap()
                        .placeholder(R.drawable.shangchuan_wuzp).error(R.drawable.shangchuan_wuzp).into(imageShow);
            }
        }
    }
}
