/*
 * Lets a user publish a photo album: a description of 10 to 50 characters, a province and city,
 * one to three type tags, two prices and 3 to 15 photos. On start it fetches default prices into
 * the price fields and fills the tag list. On send it validates the inputs, builds the type string
 * from the checked tags and uploads the photos one request at a time. The success callback of each
 * upload starts the next one, passing on the num from the server reply. selectedPhotos feeds the
 * upload and the main grid, while selectedPhotosTwo feeds a waiting grid that shrinks as uploads
 * succeed.
 */
package com.midanex.lgyp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.hhl.library.FlowTagLayout;
import com.hhl.library.OnTagSelectListener;
import com.midanex.lgyp.R;
import com.midanex.lgyp.adapter.PhotoAdapter;
import com.midanex.lgyp.adapter.TagAdapter;
import com.midanex.lgyp.toolkit.CustomProgress;
import com.midanex.lgyp.toolkit.RecyclerItemClickListener;
import com.midanex.lgyp.util.DensityUtils;
import com.midanex.lgyp.util.SharedPreferencesUtils;
import com.midanex.lgyp.util.SpaceItemDecoration;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lljjcoder.citypickerview.widget.CityPicker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;
import me.iwf.photopicker.utils.AndroidLifecycleUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SendAlbumActivity extends Activity {
    private ImageView checkPhoto;//选择图片

    private TextView sendAlbum;
    private EditText send_explain;//作品说明
    private PhotoAdapter adapter;
    //记录当前操作的viewId
    private int currentClickId = -1;
    //已选的图片地址
    private ArrayList<String> selectedPhotos = new ArrayList<String>();
    private RequestQueue requestQueue;
    private StringRequest stringRequest;
    private Dialog progressDialog;
    private ShowPhotoAdapter adapterShow;

    private TextView tv_prompt;//SpannableString
    private TextView tv_monitoringgg;

    private TextView Province;
    private TextView City;
    private LinearLayout llCity;
    private FlowTagLayout mMobileFlowTagLayout;
    private TagAdapter<String> mMobileTagAdapter;
    /**
     * 1-based positions of the checked tags, rewritten by the tag listener in init; sendAlbum
     * joins them into type.
     */
    private List<Integer> list;
    private EditText et_sole_money;
    private EditText et_sole;
    private ProgressDialog progressDlg;

    private ProgressBar mProgres;
    private TextView mProgressText;
    private TextView update_progress_photo;

    private AlertDialog.Builder builders;
    private AlertDialog buildersr;
    /**
     * Same paths as selectedPhotos, in the same order, shown in the waiting grid. Its head is
     * removed after each successful upload, and it is refilled from selectedPhotos when an upload
     * fails.
     */
    private ArrayList<String> selectedPhotosTwo = new ArrayList<String>();
    public ArrayList<Bitmap> bits = null;
    /**
     * Comma-joined tag positions sent as "type[]", for example "1,3" for the first and third tags.
     */
    private String type = "";
    private RelativeLayout send_album_back;//返回键
    /**
     * Sent as num with the first upload only; later uploads use the num from the server reply, and
     * this field is not updated.
     */
    private int num = 0;
    private int degree = 0;
    private String token;
    /**
     * False while the last tag selection had four or more tags checked; sendAlbum refuses to
     * submit while it is false.
     */
    private boolean isPitch = true;

    @Override
    protected void onCreate( final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_album);
        // The token defaults to "" when none is stored, and both the price request and every
        // upload send it.
        token = (String) SharedPreferencesUtils.getParam(SendAlbumActivity.this, "token", "");
        requestQueue = Volley.newRequestQueue(this);
        bits = new ArrayList<Bitmap>();
        list = new ArrayList<>();
        // init must run after requestQueue is created, because init calls initData, which adds the
        // price request to that queue.
        init();
    }

    private void init() {
        // Every click is routed by view id through onClick(int), so onRequestPermissionsResult can
        // replay the last click from its id alone.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SendAlbumActivity.this.onClick( view.getId());
            }
        };
        mMobileFlowTagLayout = (FlowTagLayout) findViewById(R.id.mobile_flow_layout);
        mMobileTagAdapter = new TagAdapter<>(this);
        // Multi-check mode lets any number of tags be checked; the limit of three is enforced in
        // the select listener.
        mMobileFlowTagLayout.setTagCheckedMode(FlowTagLayout.FLOW_TAG_CHECKED_MULTI);
        mMobileFlowTagLayout.setAdapter(mMobileTagAdapter);
        // The tag order fixes the numbers sent as type: the first tag is 1 and the eighth is 8.
        initMobileData();
        send_explain = (EditText) findViewById(R.id.send_explain);
        et_sole_money = (EditText) findViewById(R.id.et_sole_money);
        et_sole = (EditText) findViewById(R.id.et_sole);
        SpannableString ss = new SpannableString("请输入下载单张价格（元）");//定义hint的值
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(15, true);//设置字体大小 true表示单位是dp
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        et_sole_money.setHint(new SpannedString(ss));
        SpannableString sss = new SpannableString("请输入下载单张价格（元）");//定义hint的值
        AbsoluteSizeSpan asss = new AbsoluteSizeSpan(15, true);//设置字体大小 true表示单位是dp
        ss.setSpan(asss, 0, sss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        et_sole.setHint(new SpannedString(ss));

        // initData prefills this field in grey. Once the field is emptied, the text colour returns
        // to black so new input looks like user input.
        et_sole_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() == 0) {
                    et_sole_money.setTextColor(getResources().getColor(R.color.black)); //恢复填写
                }
            }
        });
        et_sole.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() == 0) {
                    et_sole.setTextColor(getResources().getColor(R.color.black)); //恢复填写
                }
            }
        });
        // Caps the description at 50 characters, which matches the 50 used by the counter and by
        // the check in sendAlbum.
        send_explain.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        send_album_back = (RelativeLayout) findViewById(R.id.send_album_back);
        send_album_back.setOnClickListener(onClickListener);
        checkPhoto = (ImageView) findViewById(R.id.iv_album_photo);
        checkPhoto.setOnClickListener(onClickListener);
        sendAlbum = (TextView) findViewById(R.id.tv_album_send);
        tv_prompt = (TextView) findViewById(R.id.tv_prompt);
        SpannableString sp = new SpannableString("温馨提示：为保证图片质量，将不对图片进行压缩处理，传送原图时间较长，单次上传不超过15张");
        // AbsoluteSizeSpan without the dip flag sizes in pixels, so the first four characters of
        // the notice are drawn at 50 px.
        sp.setSpan(new AbsoluteSizeSpan(50), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_prompt.setText(sp);
        Province = (TextView) findViewById(R.id.album_city);
        City = (TextView) findViewById(R.id.album_province);
        tv_monitoringgg = (TextView) findViewById(R.id.tv_monitoringgg);
        // The counter shows the characters left and starts full, before any text is typed.
        tv_monitoringgg.setText("50/50");
        llCity = (LinearLayout) findViewById(R.id.ll_city);
        sendAlbum.setOnClickListener(onClickListener);
        llCity.setOnClickListener(onClickListener);
        initData();
        send_explain.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // This callback sees the text before the edit and onTextChanged sees it after, so
                // the last value set is the current one. For example, 12 characters show "38/50".
                if (charSequence.length() <= 50) {
                    tv_monitoringgg.setText((50 - charSequence.length()) + "/50");
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() <= 50) {
                    tv_monitoringgg.setText((50 - charSequence.length()) + "/50");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.album_recycler_view);
        adapter = new PhotoAdapter(this, selectedPhotos);
        // Three columns of selected photos, backed by the same selectedPhotos list that the upload
        // reads.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Opens a preview of all selected photos, starting at the tapped one.
                PhotoPreview.builder()
                        .setPhotos(selectedPhotos)
                        .setCurrentItem(position)
                        .start(SendAlbumActivity.this);
            }
        }));

        mMobileFlowTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                // Keeps the 1-based positions of the checked tags in list, for example checked
                // indices 0 and 2 give [1, 3]. With four or more checked, isPitch becomes false
                // and list keeps the previous selection. An empty selection clears list and
                // resets isPitch.
                if (selectedList != null && selectedList.size() > 0) {
                    if (selectedList.size() < 4) {
                        isPitch = true;
                        StringBuilder sb = new StringBuilder();
                        list.clear();
                        for (int i : selectedList) {
                            sb.append(parent.getAdapter().getItem(i)).append(":");
                            // Stores positions plus one, so the tag at index 0 is sent as 1.
                            list.add(i + 1);
                        }
                    } else {
                        isPitch = false;
                        Toast.makeText(SendAlbumActivity.this, "最多选择三个", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    list.clear();
                    isPitch = true;
                }
            }

        });
    }

    /**
     * Treats the integer's last two digits as the fraction. For example, 0 gives "0", 5 gives
     * "0.05", 42 gives "0.42", and 1250 gives 1250/100 = 12, then "12" + "." + "50" = "12.50".
     */
    public String getPrice(int money) {
        String smoney = money + "";
        if (smoney.length() == 1) {//是一位，补足两位小数；如果为0，则取零
            if (money == 0) {
                return "0";
            } else {
                return "0.0" + smoney;
            }
        } else if (smoney.length() == 2) {//是两位 直接取
            return "0." + smoney;
        } else if (smoney.length() > 2) {//超过两位，后两位为小数
            return money / 100 + "." + smoney.substring(smoney.length() - 2, smoney.length());
        } else {
            return "0";
        }
    }

    /**
     * Fetches the default prices with the token and prefills both price fields in grey. The
     * afterTextChanged watchers turn a field black again once it is cleared. The dialog is
     * dismissed on a parsed reply, a JSON parse failure or a network error.
     */
    private void initData() {
        progressDialog = CustomProgress.show(SendAlbumActivity.this, "加载中。。。", false, null);
        // POSTs only the token and reads result, fee, money and cash from the JSON reply.
        stringRequest = new StringRequest(Request.Method.POST, "https://m.albumhost.example/pho/fee.html", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    int result = json.getInt("result");
                    // Dismissed before result is checked, so the dialog also closes when result is
                    // not 1.
                    progressDialog.dismiss();
                    if (result == 1) {
                        int fee = json.getInt("fee");//预约上门费用
                        int money = json.getInt("money");//售价
                        int cash = json.getInt("cash");//下载单张售价
                        et_sole.setTextColor(getResources().getColor(R.color.hui));
                        et_sole_money.setTextColor(getResources().getColor(R.color.hui));
                        // fee fills et_sole, the door-visit price that sendAlbum sends as fee.
                        // cash fills et_sole_money, the single-download price sent as money.
                        et_sole.setText(getPrice(fee) + "");
                        et_sole_money.setText(getPrice(cash) + "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
                Toast.makeText(SendAlbumActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", token);
                return map;
            }
        };
        // 20 s timeout, one retry, and a backoff multiplier of 1.0, so the retry keeps the same
        // timeout.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        requestQueue.add(stringRequest);
    }

    private void initMobileData() {
        List<String> dataSource = new ArrayList<>();
        dataSource.add("人物");
        dataSource.add("风景");
        dataSource.add("儿童");
        dataSource.add("婚纱");
        dataSource.add("写真");
        dataSource.add("纪实");
        dataSource.add("怀旧");
        dataSource.add("古典");
        mMobileTagAdapter.onlyAddAll(dataSource);
    }

    /**
     * Dispatches by view id and then stores the id in currentClickId, including ids that match no
     * case.
     */
    private void onClick(@IdRes int viewId) {
        switch (viewId) {
            case R.id.tv_album_send:
                // Disabled before validation to block double taps. Every early return in sendAlbum
                // and every upload callback re-enables it.
                sendAlbum.setEnabled(false);
                sendAlbum();
                break;
            case R.id.send_album_back:
                finish();
                break;
            case R.id.ll_city: {
                CityPicker cityPicker = new CityPicker.Builder(SendAlbumActivity.this)
                        .textSize(20)
                        .title("选择地址")
                        .titleTextColor("#000000")
                        .backgroundPop(0xa0000000)
                        .province("河南省")
                        .city("郑州市")
                        .district("金水区")
                        .confirTextColor("#3dcfbb")
                        .textColor(Color.parseColor("#000000"))
                        .provinceCyclic(true)
                        .cityCyclic(false)
                        .districtCyclic(false)
                        .onlyShowProvinceAndCity(true)
                        .visibleItemsCount(7)
                        .itemPadding(10)
                        .build();
                cityPicker.show();

                //监听方法，获取选择结果
                cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
                    @Override
                    public void onSelected(String... citySelected) {
                        // citySelected[0] is the province, and [1] plus [2] are joined without a
                        // separator.
                        Province.setText(citySelected[0]);
                        City.setText(citySelected[1] + citySelected[2]);
                    }

                    @Override
                    public void onCancel() {
                        Toast.makeText(SendAlbumActivity.this, "已取消", Toast.LENGTH_LONG).show();
                    }
                });
                break;
            }
            case R.id.iv_album_photo:
                // Allows up to 15 photos per pick. onActivityResult appends each pick, so the
                // total can pass 15, and sendAlbum rejects that case.
                PhotoPicker.builder()
                        .setPhotoCount(15)
                        .setGridColumnCount(4)
                        .start(SendAlbumActivity.this);
                break;
        }
        currentClickId = viewId;
    }

    private void sendAlbum() {
        String explain = send_explain.getText().toString();
        String pc = Province.getText().toString();
        String cc = City.getText().toString();
        String money = et_sole.getText().toString();
        String Money = et_sole_money.getText().toString();
        // The checks run in order, and the first one that fails re-enables send, shows its toast
        // and returns: description length 10 to 50, region chosen, isPitch, photos present, both
        // prices non-empty, 3 to 15 photos, then 1 to 3 tags.
        if (!"".equals(explain) && explain != null) {
            if (explain.length() > 50) {
                sendAlbum.setEnabled(true);
                Toast.makeText(SendAlbumActivity.this, "作品说明最多50字", Toast.LENGTH_SHORT).show();
                return;
            } else if (explain.length() < 10) {
                sendAlbum.setEnabled(true);
                Toast.makeText(SendAlbumActivity.this, "作品说明不能少于10字", Toast.LENGTH_SHORT).show();
                return;
            }
            // The province view still holds the placeholder text "请选择" until the city picker sets
            // it.
            if ("请选择".equals(pc)) {
                sendAlbum.setEnabled(true);
                Toast.makeText(SendAlbumActivity.this, "请选择发布地区", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!isPitch) {
                sendAlbum.setEnabled(true);
                Toast.makeText(SendAlbumActivity.this, "作品类型不能超过三个", Toast.LENGTH_SHORT).show();
                return;
            }
            if (selectedPhotos == null || selectedPhotos.size() == 0) {
                sendAlbum.setEnabled(true);
                Toast.makeText(SendAlbumActivity.this, "请上传图片", Toast.LENGTH_SHORT).show();
                return;
            }
            if ("".equals(money)) {
                sendAlbum.setEnabled(true);
                Toast.makeText(SendAlbumActivity.this, "请输入预约上门价格", Toast.LENGTH_SHORT).show();
                return;
            }
            if ("".equals(Money)) {
                sendAlbum.setEnabled(true);
                Toast.makeText(SendAlbumActivity.this, "请输入下载单张价格", Toast.LENGTH_SHORT).show();
                return;
            }
            if (selectedPhotos.size() < 3) {
                sendAlbum.setEnabled(true);
                Toast.makeText(SendAlbumActivity.this, "最少上传三张照片", Toast.LENGTH_SHORT).show();
                return;
            }
            if (selectedPhotos.size() > 15) {
                sendAlbum.setEnabled(true);
                Toast.makeText(SendAlbumActivity.this, "不能超过15张照片", Toast.LENGTH_SHORT).show();
                return;
            }
            // Besides isPitch, this requires list to hold one to three positions, which catches
            // the case where no tag is checked.
            if (list == null || list.size() <= 0 || list.size() >= 4) {
                sendAlbum.setEnabled(true);
                Toast.makeText(SendAlbumActivity.this, "作品类型1-3个", Toast.LENGTH_SHORT).show();

                return;
            }
            // 重新拼接作品类型，避免再次提交时累加
            type = "";
            // Joins list with commas and no trailing comma. For example, [1, 3, 5] becomes "1,3,5"
            // and [2] becomes "2".
            for (int i = 0; i < list.size(); i++) {
                if (list.size() == 1) {
                    type = list.get(i) + "";
                } else {
                    if (i < list.size() - 1) {
                        type += list.get(i) + ",";
                    } else if (i == list.size() - 1) {
                        type += list.get(i);
                    }
                }

            }
            // Starts the upload chain at photo index 0; getHttp moves to later indices from its
            // own success callback.
            getHttp(pc, money, Money, cc, explain, num + "", 0);
        } else {
            sendAlbum.setEnabled(true);
            Toast.makeText(SendAlbumActivity.this, "请输入作品说明", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    /**
     * Uploads the photo at photoIndex together with all form fields, which are resent on every
     * call. photoIndex must be below selectedPhotos.size(). A success for a photo that is not the
     * last one calls getHttp again for the next index.
     */
    public void getHttp( final String pc,  final String money, final String Money,  final String cc, final String  explain, String num, final int photoIndex) {
        Log.v("数组类型", type);
        RequestParams rp = new RequestParams();
        rp.addBodyParameter("token", token);
        rp.addBodyParameter("prov", pc);
        rp.addBodyParameter("city", cc);
        rp.addBodyParameter("type[]", type);
        rp.addBodyParameter("info", explain);
        rp.addBodyParameter("fee", money);
        rp.addBodyParameter("money", Money);
        rp.addBodyParameter("img", new File(selectedPhotos.get(photoIndex)));
        rp.addBodyParameter("num", "" + num);
        // Each photo request may take up to three minutes, since originals are sent uncompressed.
        HttpUtils hu = new HttpUtils(3 * 60 * 1000);
        hu.send(HttpRequest.HttpMethod.POST, "https://m.albumhost.example/pho/cloudX.html", rp, new RequestCallBack<String>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                if (isUploading) {
                    //上传进度百分比
                    mProgres.setProgress((int) ((float) (int) current / total * 100));
                    mProgressText.setText((int) ((float) (int) current / total * 100) + "%");
                    // Shows the 1-based position of the photo. For example, the second of five
                    // shows "2/5".
                    update_progress_photo.setText(photoIndex + 1 + "/" + (selectedPhotos.size()));
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    Log.v("云拍数据", responseInfo.result);
                    sendAlbum.setEnabled(true);
                    if (jsonObject.getInt("result") == 1) {
                        // Only the last photo's success closes the dialog, sets result code 1111
                        // and finishes the activity.
                        if ((photoIndex + 1) == selectedPhotos.size()) {
                            Toast.makeText(SendAlbumActivity.this, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                            buildersr.dismiss();
                            setResult(1111);
                            finish();
                        } else {
                            // Uploads go in order from index 0, so the head of the waiting grid is
                            // the photo that just finished.
                            selectedPhotosTwo.remove(0);
                            adapterShow.notifyDataSetChanged();
                            mProgres.setProgress(0);
                            // The num from this reply is passed on to the next upload.
                            getHttp(pc, money, Money, cc, explain, jsonObject.getInt("num") + "", photoIndex + 1);
                        }
                    } else {
                        // On a result other than 1, the chain stops and the waiting grid is
                        // restored; a later tap on send restarts from index 0.
                        buildersr.dismiss();
                        selectedPhotosTwo.clear();
                        selectedPhotosTwo.addAll(selectedPhotos);
                        adapterShow.notifyDataSetChanged();
                        Toast.makeText(SendAlbumActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    sendAlbum.setEnabled(true);
                    buildersr.dismiss();
                    selectedPhotosTwo.clear();
                    selectedPhotosTwo.addAll(selectedPhotos);
                    adapterShow.notifyDataSetChanged();
                    Toast.makeText(SendAlbumActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                exception.printStackTrace();
                Log.v("错误信息", exception.getExceptionCode() + "");
                sendAlbum.setEnabled(true);
                buildersr.dismiss();
                builders.setCancelable(true);
                // After these lines selectedPhotosTwo holds the same paths as selectedPhotos, so
                // the waiting grid lists every selected photo again.
                selectedPhotosTwo.clear();
                selectedPhotosTwo.addAll(selectedPhotos);
                adapterShow.notifyDataSetChanged();
                Toast.makeText(SendAlbumActivity.this, "上传失败,请检查网络。", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onStart() {
                super.onStart();
                // onStart fires for each request in the chain. The dialog is built only for the
                // first, so later requests keep updating the same progress views.
                if (photoIndex == 0) {
                    showNoticeDialog();
                }
            }
        });
    }

    /**
     * Creates the progress views that onLoading writes to, so it must run before the first
     * progress callback, which onStart at index 0 provides. setCancelable(false) keeps the user
     * from dismissing the dialog during the chain.
     */
    private void showNoticeDialog() {
        // 构建对话框
        builders = new AlertDialog.Builder(this);
        // 给上传对话框增加进度条
        final LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.update_progress, null);
        mProgres = (ProgressBar) v.findViewById(R.id.update_progress);
        mProgressText = (TextView) v.findViewById(R.id.update_progress_text);
        update_progress_photo = (TextView) v.findViewById(R.id.update_progress_photo);
        builders.setView(v);
        builders.setCancelable(false);
        buildersr = builders.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each picker result is appended to both lists, in the same order, so they stay aligned.
        if (resultCode == RESULT_OK && requestCode == PhotoPicker.REQUEST_CODE) {
            List<String> photos = null;
            if (data != null) {
                photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
            }
            if (photos != null) {
                selectedPhotos.addAll(photos);
                selectedPhotosTwo.addAll(photos);
                RecyclerView recyclerViewShow = (RecyclerView) findViewById(R.id.album_recycler_view_show);
                // The spacing decoration is added only on the first result, while adapterShow is
                // still null, so repeated picks don't stack spacing.
                if (adapterShow == null) {
                    recyclerViewShow.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(SendAlbumActivity.this, 10)));
                }
                // A new adapter is built over the same selectedPhotosTwo list on each pick.
                adapterShow = new ShowPhotoAdapter(this, selectedPhotosTwo);
                recyclerViewShow.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
                recyclerViewShow.setAdapter(adapterShow);
            }
            // The main grid's adapter shares selectedPhotos, so notifying it shows the appended
            // paths.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // When the first requested permission is granted, the last clicked action is replayed.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (currentClickId != -1) {
                onClick(currentClickId);
            }
        }
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull String permission) {
        // Returns false for every permission, so no rationale is requested.
        return false;
    }

    /**
     * Grid adapter for the photos still waiting to upload, backed by the list passed in
     * (selectedPhotosTwo); each item has a control that removes the photo.
     */
    class ShowPhotoAdapter extends RecyclerView.Adapter<ShowPhotoAdapter.PhotoViewHolder> {
        private List<String> photoPaths = new ArrayList<>();

        private LayoutInflater inflater;
        private android.content.Context mContext;

        public ShowPhotoAdapter(Context mContext, List<String> photoPaths) {
            this.photoPaths = photoPaths;
            this.mContext = mContext;
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.show_photo, parent, false);
            return new PhotoViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder( final PhotoViewHolder holder,  final  int position) {
            // Photo paths are local files, so Glide loads them through a file Uri.
            Uri uri = Uri.fromFile(new File(photoPaths.get(position)));

            // Skips the Glide load when AndroidLifecycleUtils reports that the context can't load
            // images.
            boolean canLoadImage = AndroidLifecycleUtils.canLoadImage(holder.ivPhoto.getContext());
            if (canLoadImage) {
                Glide.with(mContext)
                        .load(uri)
                        .centerCrop()
                        .placeholder(R.drawable.loading)
                        .error(R.drawable.shangchuan_wuzp)
                        .into(holder.ivPhoto);
            }

            holder.vSelected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes the same position from both lists, which keeps them aligned only
                    // while the two lists hold the same order.
                    selectedPhotos.remove(position);
                    selectedPhotosTwo.remove(position);
                    adapterShow.notifyDataSetChanged();
                    adapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return photoPaths.size();
        }

        public class PhotoViewHolder extends RecyclerView.ViewHolder {
            private ImageView ivPhoto;
            private View vSelected;

            public PhotoViewHolder(View itemView) {
                super(itemView);
                ivPhoto = (ImageView) itemView.findViewById(R.id.iv_photo);
                vSelected = itemView.findViewById(R.id.v_selected);
                // The selection view is made visible on every item, so each photo shows its remove
                // control.
                vSelected.setVisibility(View.VISIBLE);
            }
        }
    }
}
