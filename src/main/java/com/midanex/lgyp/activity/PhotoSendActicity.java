/*
 * Lets the user pick photos, enter a recipient phone number and a per-photo price, and upload the
 * photos one at a time to a remote service while a progress dialog is shown. onCreate binds the
 * views and loads the user's phone history into an autocomplete list. When launched with a number
 * other than "Send", it also locks that number and fetches a default price. Picked photos live in
 * two path lists filled together: selectedPhotos, which the upload step index reads, and
 * selectedPhotosTwo, which the removable grid shows and which shrinks as uploads succeed. getHttp
 * starts each next upload only from the previous one's success callback, then sets a result and
 * finishes after the last.
 */
package com.midanex.lgyp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.midanex.lgyp.R;
import com.midanex.lgyp.adapter.PhotoAdapter;
import com.midanex.lgyp.bean.HistoryPhone;
import com.midanex.lgyp.toolkit.CustomProgress;
import com.midanex.lgyp.toolkit.RecyclerItemClickListener;
import com.midanex.lgyp.util.DensityUtils;
import com.midanex.lgyp.util.SharedPreferencesUtils;
import com.midanex.lgyp.util.SpaceItemDecoration;
import com.midanex.lgyp.util.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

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

/**************************************
 * 功能描述:图片上传
 **************************************
 **/
public class PhotoSendActicity extends Activity {
    public static final int REQUEST_HEAD_SENDPHOTO = 0xB1;
    /**
     * Result code given to setResult when the final upload succeeds.
     */
    private static int REQUEST_HEAD_ALBU = 0x6E;
    private AutoCompleteTextView auto_txt_key_word;

    /**
     * Id of the last view handled by onClick, or -1 before any click; onRequestPermissionsResult
     * replays it once a permission is granted.
     */
    private int currentClickId = -1;

    /**
     * Every picked photo path in upload order; getHttp reads index i from it, keepUnsent trims its
     * sent head after a failure, and the preview grid's PhotoAdapter shows it.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();

    private StringRequest getMoneyRequest;
    private TextView hPhone;
    private TextView hName;
    private TextView mProgressText;

    /**
     * Upload progress dialog, created by showNoticeDialog for the first photo and dismissed on any
     * upload failure.
     */
    private AlertDialog builderr;

    private PhotoAdapter adapter;

    /**
     * 显示上传图片的一个adapter
     */
    private ShowPhotoAdapter adapterShow;
    /**
     * Paths shown in the removable grid. Filled together with selectedPhotos, it loses its first
     * entry after each successful upload, so it holds the photos still to send; sendPhoto's 0 and
     * over-15 checks read it.
     */
    private ArrayList<String> selectedPhotosTwo = new ArrayList<>();
    private ListView listView;
    private RequestQueue requestQueue;
    public ArrayList<Bitmap> bits = null;
    private StringRequest registerRequest;
    private TextView Send;
    private ProgressBar mProgres;
    private PoiKeyTipListAdapter poiKeyTipListAdapter;
    private String keyWordString;
    private StringRequest historyRequest;
    private StringRequest stringRequest;
    private TextView update_progress_photo;
    private LinearLayout ll_address_book;
    /**
     * History entries parsed from the server; backs MyAdapter and is the list object first handed
     * to PoiKeyTipListAdapter.
     */
    private List<HistoryPhone> list = new ArrayList<>();
    private List<HistoryPhone> listTwo = new ArrayList<>();
    /**
     * Set to the same object as list after a history load, so clearing it also empties list.
     */
    private List<HistoryPhone> strings;
    private String phone;
    private TextView tv_hint;
    private Dialog progressDialog;
    private PopupWindow window;
    private int pwHeight = 500;
    /**
     * Session token read from shared preferences in onCreate and sent with every request.
     */
    private String token;
    private int sie = 0;
    private String username;
    private String usernumber;
    private Uri uri_DATA = Uri.parse("content://com.android.contacts/data");
    private Gson gson;

    private boolean isHint = false;
    /**
     * Number from the launching intent. The literal "Send" means free entry; any other value is a
     * fixed recipient. It also picks which class the result intent names.
     */
    private String tel;
    private EditText money;
    private MyAdapter myAdapter;
    private ImageView checkPhoto;
    private RelativeLayout photo_send_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_send);
        token = (String) SharedPreferencesUtils.getParam(this, "token", "");
        requestQueue = Volley.newRequestQueue(this);
        bits = new ArrayList<Bitmap>();
        gson = new Gson();
        /** 获取各控件*/
        init();
        // getExtras() is used without a null check, so the launching intent must carry a
        // "PhoneNumber" extra.
        tel = getIntent().getExtras().getString("PhoneNumber");
        if (!"Send".equals(tel)) {
            // Runs before setWidgetListener attaches the text watcher, which only happens later on
            // the history response, so writing the number here does not call onRegister.
            auto_txt_key_word.setText(tel);
            //获取单价
            initMoney();
            //号码不可修改
            auto_txt_key_word.setEnabled(false);
            // INVISIBLE rather than GONE keeps the contact button's layout space.
            ll_address_book.setVisibility(View.INVISIBLE);
        } else {
            auto_txt_key_word.setEnabled(true);
        }

    }

    /**
     * Formats an amount in hundredths as a decimal string by working on its digits rather than
     * dividing a double.
     */
    public String getPrice(int money) {
        String smoney = "" + money;
        String sprice = "0";
        if (smoney.length() == 1) {
            // The double 0.0 joined with the digit string gives "0.0" plus the digit: 5 becomes
            // "0.05", and 0 becomes "0.00".
            sprice = 0.0 + smoney;
        } else if (smoney.length() == 2) {
            sprice = "0." + smoney;
        } else if (smoney.length() > 2) {
            // Integer division gives the whole part and the last two digits give the fraction:
            // 1234 gives 12 + "." + "34", that is "12.34".
            sprice = money / 100 + "." + smoney.substring(smoney.length() - 2);
        }
        return sprice;
    }

    /**
     * 获取各控件
     */
    private void init() {
        //因为所有的都可以点击  所以所有的控件同一设置点击事件
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes every registered click to the id switch in onClick(int), which also
                // records the id for permission replay.
                PhotoSendActicity.this.onClick(view.getId());
            }
        };
        tv_hint = (TextView) findViewById(R.id.tv_hint);
        money = (EditText) findViewById(R.id.et_photo_money);
        money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Once the field is emptied, its colour goes back to black, so text typed
                // afterwards no longer uses the R.color.hui colour that initMoney sets on the
                // fetched default.
                if (editable.length() == 0) {
                    money.setTextColor(getResources().getColor(R.color.black));
                }
            }
        });
        auto_txt_key_word = (AutoCompleteTextView) findViewById(R.id.mACTV);
        photo_send_back= (RelativeLayout) findViewById(R.id.photo_send_back);
        ll_address_book = (LinearLayout) findViewById(R.id.ll_address_book);
        checkPhoto = (ImageView) findViewById(R.id.iv_check_photo);
        //点击返回
        photo_send_back.setOnClickListener(onClickListener);
        //选择图片
        checkPhoto.setOnClickListener(onClickListener);
        Send = (TextView) findViewById(R.id.tv_photo_send);
        Send.setOnClickListener(onClickListener);
        ll_address_book.setOnClickListener(onClickListener);

        //显示图片的组件
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Three-column preview grid over selectedPhotos; tapping an item opens the full-screen
        // preview at that index.
        adapter = new PhotoAdapter(this, selectedPhotos);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                PhotoPreview.builder()
                        .setPhotos(selectedPhotos)
                        .setCurrentItem(position)
                        .start(PhotoSendActicity.this);
            }
        }));

        //点击事件结束

        initData();
    }


    /**
     * Fetches the default price for the token behind a blocking progress dialog. The dialog is
     * dismissed on success, on a JSON error and on a network error. Only result 1 writes the
     * "money" value into the price field.
     */
    private void initMoney() {
        progressDialog = CustomProgress.show(PhotoSendActicity.this, "加载中。。。", false, null);
        stringRequest = new StringRequest(Request.Method.POST, "https://m.photo-cloud.example/pho/fee.html", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    int result = json.getInt("result");
                    progressDialog.dismiss();
                    if (result == 1) {
                        json.getInt("fee");
                        int moneys = json.getInt("money");
                        json.getInt("cash");
                        money.setTextColor(getResources().getColor(R.color.hui));
                        // Formatted through getPrice on a new SendAlbumActivity instance, not
                        // through this class's getPrice.
                        money.setText(new SendAlbumActivity().getPrice(moneys));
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
                Toast.makeText(PhotoSendActicity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", token);
                return map;
            }
        };
        // 20 000 ms initial timeout, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Posts the current number as tel once the field holds 11 characters. Only result 0 is
     * handled: the server message is shown and the field is cleared when the user confirms. Other
     * results and network errors are ignored.
     */
    private void onRegister() {
        // Captured when the request is built, so getParams sends this value even if the field
        // changes before the request runs.
        final String tel = auto_txt_key_word.getText().toString();
        registerRequest = new StringRequest(Request.Method.POST, "https://m.photo-cloud.example/pho/reg.html", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int result = jsonObject.getInt("result");
                    String msg = jsonObject.getString("msg");
                    if (result == 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(PhotoSendActicity.this);
                        builder.setMessage(msg);
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                auto_txt_key_word.setText("");
                            }
                        });
                        builder.create().show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", token);
                map.put("tel", tel);
                return map;
            }
        };
        requestQueue.add(registerRequest);
    }

    /*
    * 点击事件开始*/
    private void onClick(@IdRes int viewId) {
        switch (viewId) {
            case R.id.photo_send_back:
                finish();
                break;
            case R.id.tv_photo_send://发送按钮
                if (window != null) {
                    window.dismiss();
                }
                // Send is disabled before validation so a second tap cannot start a parallel
                // upload. Every rejecting branch of sendPhoto and every upload failure enables it
                // again.
                Send.setEnabled(false);
                sendPhoto();

                break;
            case R.id.iv_check_photo://选择图片
                if (window != null) {
                    window.dismiss();
                }
                // The picker caps each pick at 15, but results are appended, so repeated picks can
                // exceed 15; sendPhoto then rejects the send.
                PhotoPicker.builder()
                        .setPhotoCount(15)
                        .setGridColumnCount(4)
                        .start(PhotoSendActicity.this);

                break;
            case R.id.ll_address_book://去通讯录
                auto_txt_key_word.setText("");
                // Request code 100 is matched in onActivityResult to read the picked contact's
                // number.
                startActivityForResult(new Intent("android.intent.action.PICK", ContactsContract.Contacts.CONTENT_URI), 100);

                break;
        }

        // Recorded after handling, even for ids the switch does not match.
        currentClickId = viewId;
    }


    /*
    * 输入电话号码后，输入框下面出现历史记录供选择
    * */
    private void initData() {

        // Read when init runs, which is before onCreate writes the intent's number, so the history
        // query uses whatever text the field held then.
        phone = auto_txt_key_word.getText().toString();
        historyRequest = new StringRequest(Request.Method.POST, "https://m.photo-cloud.example/pho/history_tel.html", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.v("历史记录", s);
                try {
                    JSONObject json = new JSONObject(s);
                    int result = json.getInt("result");
                    if (result == 1) {
                        String data = json.getString("data");
                        list = gson.fromJson(data, new TypeToken<List<HistoryPhone>>() {
                        }.getType());
                        // Parsed a second time so listTwo is a separate list with the same
                        // entries, untouched when list is cleared.
                        listTwo = gson.fromJson(data, new TypeToken<List<HistoryPhone>>() {
                        }.getType());
                        strings = list;
                        // The adapter starts on the same list object as list and strings.
                        // Threshold 1 shows suggestions after the first character.
                        poiKeyTipListAdapter = new PoiKeyTipListAdapter(list, PhotoSendActicity.this);
                        auto_txt_key_word.setAdapter(poiKeyTipListAdapter);
                        auto_txt_key_word.setThreshold(1);
                        auto_txt_key_word.setDropDownBackgroundResource(R.color.ashens);
                        // Listeners are attached only after a successful history response; if that
                        // call fails, typing an 11-character number never calls onRegister.
                        setWidgetListener();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", token);
                map.put("tel", phone);
                return map;
            }
        };
        requestQueue.add(historyRequest);
    }

    /*
    * 点击适配器里面的条目 响应事件
    * */
    private void setWidgetListener() {
        poiKeyTipListAdapter.setOnDataChangedListener(new PoiKeyTipListAdapter.OnDataChangedListener() {
            @Override
            public void dataChangedListener(String keyWord) {
                // Remembers the picked user value so onTextChanged can tell a later edit from this
                // selection. The setText below also fires the text watcher, so an 11-character
                // pick calls onRegister.
                keyWordString = keyWord;
                auto_txt_key_word.setText(keyWord);
                auto_txt_key_word.dismissDropDown();
                // Empties the shared list so the dropdown has nothing left to show right after a
                // selection.
                strings.clear();
                poiKeyTipListAdapter.notifyDataSetChanged();
            }
        });

        auto_txt_key_word.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Acts only when the suggestion list was emptied by a pick, the field is not empty
                // and a pick has happened, and then only if the text now differs from the picked
                // value.
                if (strings.size() <= 0 && !TextUtils.isEmpty(s) && !TextUtils.isEmpty(keyWordString)) {
                    if (!TextUtils.equals(s, keyWordString)) {
                        strings = list;
                        poiKeyTipListAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checked on every edit, so each edit that leaves exactly 11 characters sends
                // another registration check.
                if (s.length() == 11) {
                    onRegister();
                }

                if (!TextUtils.isEmpty(s)) {
                    // Keeps the cursor at the end after programmatic setText calls from a pick or
                    // a contact.
                    auto_txt_key_word.setSelection(s.length());
                }
            }
        });
    }

    /*
      * 弹出框 显示
      * */
    private void showNumList() {
        // Builds the popup once and reuses it. Tapping a row closes the popup.
        if (window == null) {
            View customView = LayoutInflater.from(this).inflate(R.layout.history_lv, null, false);
            window = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            listView = (ListView) customView.findViewById(R.id.h_lv);
            myAdapter = new MyAdapter();
            listView.setAdapter(myAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    window.dismiss();
                }
            });

        }
        // Not focusable, so the popup does not take focus from the phone field; outside touches
        // are delivered to it.
        window.setFocusable(false);
        window.setTouchable(true);
        window.setOutsideTouchable(true);
    }

    //发送图片================================================================================================================================================================================================
    private void sendPhoto() {
        // Checks run in order: list not null, number not empty, price not empty, then no more than
        // 15 and at least one photo in selectedPhotosTwo. Each rejection enables Send again and
        // shows a toast. Only a full pass starts uploading at index 0.
        if (selectedPhotos != null) {
            String Tel = auto_txt_key_word.getText().toString();
            String Mon = money.getText().toString();
            if (!"".equals(Tel) && Tel != null) {
                if (!"".equals(Mon) && Mon != null) {
                    if (selectedPhotosTwo.size() > 15) {
                        Send.setEnabled(true);
                        ToastUtil.showTextToast(PhotoSendActicity.this, "图片不能超过15张");
                    } else if (selectedPhotosTwo.size() == 0) {
                        Send.setEnabled(true);
                        ToastUtil.showTextToast(PhotoSendActicity.this, "请选择照片");
                    } else {
                        getHttp(Tel, Mon, 0);
                    }
                } else {
                    Send.setEnabled(true);
                    Toast.makeText(PhotoSendActicity.this, "请输入单张价格", Toast.LENGTH_SHORT).show();
                }
            } else {
                Send.setEnabled(true);
                Toast.makeText(PhotoSendActicity.this, "请输入对方账号", Toast.LENGTH_SHORT).show();
            }
        } else {
            Send.setEnabled(true);
            Toast.makeText(PhotoSendActicity.this, "请选择照片", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * 图片发送，逐张上传，第 i 张成功后再上传下一张
     */
    public void getHttp(final String Tel, final String Mon, final int i) {
        // Sends one multipart POST for photo i with token, tel, money and the file, then decides
        // in the callbacks whether to continue, finish or stop.
        RequestParams rp = new RequestParams();
        rp.addBodyParameter("token", token);
        rp.addBodyParameter("tel", Tel);
        rp.addBodyParameter("money", Mon);
        rp.addBodyParameter("img", new File(selectedPhotos.get(i)));
        // 180000 ms is passed to the HttpUtils constructor for this single-photo request.
        new HttpUtils(180000).send(HttpRequest.HttpMethod.POST, "https://m.photo-cloud.example/pho/upimgsX.html", rp, new RequestCallBack<String>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                // Percent of the current file sent: current is cast to int and divided by total,
                // so 512 of 2048 bytes shows 25.
                mProgres.setProgress((int) ((float) (int) current / (float) total * 100));
                mProgressText.setText((int) ((float) (int) current / (float) total * 100) + "%");
                // One-based photo counter; the third of five photos shows "3/5".
                update_progress_photo.setText(i + 1 + "/" + selectedPhotos.size());
            }

            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
                builderr.dismiss();
                Send.setEnabled(true);
                // Keeps photo i and every later photo so a new tap on Send resumes from the failed
                // one.
                keepUnsent(i);
                Toast.makeText(PhotoSendActicity.this, "上传失败,请检查网络。", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onStart() {
                super.onStart();
                // The dialog is created only for the first photo; later uploads reuse the same
                // progress views.
                if (i == 0) {
                    showNoticeDialog();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if (1 == jsonObject.getInt("result")) {
                        Send.setEnabled(true);
                        // The last photo is reached when i + 1 equals the list size; with 3
                        // photos, success at i = 2 finishes.
                        if (i + 1 == selectedPhotos.size()) {
                            Toast.makeText(PhotoSendActicity.this, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                            if (!"Send".equals(tel)) {
                                Intent intent = new Intent(PhotoSendActicity.this, SendHistoryActivity.class);
                                // Both branches pass REQUEST_HEAD_ALBU; only the class named in
                                // the intent depends on tel.
                                setResult(REQUEST_HEAD_ALBU, intent);
                            } else {
                                Intent intent = new Intent(PhotoSendActicity.this, UpLoadPatActivity.class);
                                setResult(REQUEST_HEAD_ALBU, intent);
                            }
                            finish();
                        } else {
                            // Uploads go in order, so dropping the grid's first entry leaves it
                            // showing what remains, while selectedPhotos stays whole so i + 1
                            // still indexes the original order.
                            selectedPhotosTwo.remove(0);
                            adapterShow.notifyDataSetChanged();
                            mProgres.setProgress(0);
                            // The next upload is started from this success callback, so only one
                            // request is in flight at a time and the call stack does not grow.
                            getHttp(Tel, Mon, i + 1);
                        }
                    } else {
                        // A server answer other than 1 is handled like a network failure, but the
                        // server's message is shown.
                        builderr.dismiss();
                        Send.setEnabled(true);
                        keepUnsent(i);
                        Toast.makeText(PhotoSendActicity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // An unreadable response is handled like a failure, without a toast.
                    e.printStackTrace();
                    builderr.dismiss();
                    Send.setEnabled(true);
                    keepUnsent(i);
                }
            }
        });
    }

    /** Drops the photos already sent, so the grid and the upload list both hold the rest. */
    private void keepUnsent(int sent) {
        // Example: with 5 photos and a failure at i = 2, subList(0, 2) is cleared, leaving 3 paths
        // with the failed photo first. A later send then restarts from index 0 at that photo.
        selectedPhotos.subList(0, sent).clear();
        selectedPhotosTwo.clear();
        // Rebuilt from selectedPhotos so both lists hold the same paths at the same indexes again.
        selectedPhotosTwo.addAll(selectedPhotos);
        adapterShow.notifyDataSetChanged();
    }

    /** 显示上传进度对话框*/
    private void showNoticeDialog() {
        // Must run before onLoading writes mProgres, mProgressText and update_progress_photo;
        // onStart for photo 0 ensures this.
        AlertDialog.Builder builders = new AlertDialog.Builder(PhotoSendActicity.this);
        LayoutInflater ife = LayoutInflater.from(this);
        View v = ife.inflate(R.layout.update_progress, null);
        mProgres = (ProgressBar) v.findViewById(R.id.update_progress);
        mProgressText = (TextView) v.findViewById(R.id.update_progress_text);
        update_progress_photo = (TextView) v.findViewById(R.id.update_progress_photo);
        builders.setView(v);
        // Not cancelable, so Back cannot dismiss the dialog while photos upload; only failure
        // paths or finish end it.
        builders.setCancelable(false);
        builderr = builders.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 100) {
            ContentResolver reContentResolverol = getContentResolver();
            //查询结果的URI
            Uri contactData = data.getData();
            try {
                // Any exception in this block, such as a missing cursor or column, falls through
                // to the catch, which parses the number from the URI text instead.
                Cursor cursor = getContentResolver().query(contactData, null, null, null, null);
                cursor.moveToFirst();
                Log.i("00000000000000", contactData.toString());
                //条件为联系人ID
                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                cursor.close();

                Cursor phone = reContentResolverol.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);

                // Every phone row overwrites the field, so the contact's last number wins. Each
                // setText also fires the text watcher once it is attached.
                while (phone.moveToNext()) {
                    usernumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    auto_txt_key_word.setText(usernumber);
                }
                phone.close();
            } catch (Exception e) {

                // Fallback reads the number from the URI text: it takes the 11 characters starting
                // 4 after the marker, so a marker at index 30 gives substring(34, 45), and then
                // removes spaces.
                if (contactData.toString().indexOf("116i") != -1) {
                    isHint = true;
                    String phone = contactData.toString().substring(contactData.toString().indexOf("116i") + 4, contactData.toString().indexOf("116i") + 15);
                    auto_txt_key_word.setText(phone.replace(" ", ""));

                } else if (contactData.toString().indexOf("116i+86") != -1) {
                    isHint = true;
                    String phone = contactData.toString().substring(contactData.toString().indexOf("116i+86") + 4, contactData.toString().indexOf("116i+86") + 15);
                    auto_txt_key_word.setText(phone.replace(" ", ""));
                } else if (contactData.toString().indexOf("116i%2B86") != -1) {
                    isHint = true;
                    String phone = contactData.toString().substring(contactData.toString().indexOf("2B86") + 9, contactData.toString().indexOf("2B86") + 20);
                    auto_txt_key_word.setText(phone.replace(" ", ""));
                }
            }
        }
/*
* 添加图片返回
* */
        if (resultCode == RESULT_OK && requestCode == PhotoPicker.REQUEST_CODE) {
            List<String> photos = null;
            if (data != null) {
                photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
            }

            if (photos != null) {
                // Appended to both lists in the same order so a given index refers to the same
                // photo in each.
                selectedPhotosTwo.addAll(photos);
                selectedPhotos.addAll(photos);
                RecyclerView recyclerViewShow = (RecyclerView) findViewById(R.id.album_recycler_view_show);
                // The spacing decoration is added only before the first adapter exists, so
                // repeated picks do not stack extra gaps.
                if (adapterShow == null) {
                    recyclerViewShow.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(this, 10)));
                }
                // A new adapter is built on every pick, always over the same selectedPhotosTwo
                // list object.
                adapterShow = new ShowPhotoAdapter(this, selectedPhotosTwo);
                recyclerViewShow.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
                recyclerViewShow.setAdapter(adapterShow);
            }
        }


    }

    /**
     * Rows for the history popup, read from list. Each call inflates a new row without reusing
     * convertView and writes the views into the activity's hPhone and hName fields.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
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
        public View getView(final int position, View convertView, final ViewGroup parent) {
            View view = View.inflate(PhotoSendActicity.this, R.layout.number_history, null);
            hPhone = (TextView) view.findViewById(R.id.h_phone);
            hName = (TextView) view.findViewById(R.id.h_name);
            hPhone.setText(list.get(position).getUser());
            hName.setText(list.get(position).getNick());

            return view;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is checked. When it is granted, the last clicked action is
        // run again through currentClickId.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (currentClickId != -1) {
                onClick(currentClickId);
            }

        } else {
            Toast.makeText(this, "No read storage permission! Cannot perform the action.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Answers false for every permission, so callers are never told to show a rationale.
     */
    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull String permission) {
        return false;
    }

    /**
     * Suggestion source for the phone field. Static, so it keeps its own context. Tapping a row
     * reports that entry's user value through OnDataChangedListener.
     */
    static class PoiKeyTipListAdapter extends BaseAdapter implements Filterable {
        /**
         * Snapshot taken on the first filtering; every later filter matches against it, not
         * against the currently shown list.
         */
        private ArrayList<HistoryPhone> mUnfilteredData;
        private Context context;
        private List<HistoryPhone> stringArrayList;
        private OnDataChangedListener changedListener;

        public PoiKeyTipListAdapter(List<HistoryPhone> stringArrayList, Context context) {
            this.stringArrayList = stringArrayList;
            this.context = context;
        }

        class ViewHolder {
            private TextView item_txt_tip;
            private TextView item_txt;

        }

        @Override
        public int getCount() {
            // A null list counts as empty, and getItem then returns null.
            return stringArrayList == null ? 0 : stringArrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return stringArrayList == null ? null : stringArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are reused through a ViewHolder kept in the view tag, so findViewById runs only
            // when a row is first inflated.
            ViewHolder viewHold = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.number_history, parent, false);
                viewHold = new ViewHolder();
                viewHold.item_txt_tip = (TextView) convertView.findViewById(R.id.h_phone);
                viewHold.item_txt = (TextView) convertView.findViewById(R.id.h_name);
                convertView.setTag(viewHold);
            } else {
                viewHold = (ViewHolder) convertView.getTag();
            }

            viewHold.item_txt_tip.setText(stringArrayList.get(position).getUser());
            viewHold.item_txt.setText(stringArrayList.get(position).getNick());
            // The click listener is set again on every bind, so a recycled row reports the entry
            // at its current position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (changedListener != null) {
                        changedListener.dataChangedListener(stringArrayList.get(position).getUser());
                    }
                }
            });

            return convertView;
        }

        @Override
        public Filter getFilter() {
            // Returns no filter when there is nothing to show.
            if (stringArrayList == null || stringArrayList.size() <= 0) {
                return null;
            } else {
                return new MyFilter();
            }
        }

        public void setOnDataChangedListener(OnDataChangedListener changedListener) {
            this.changedListener = changedListener;
        }

        public interface OnDataChangedListener {
            public void dataChangedListener(String keyWord);
        }

        class MyFilter extends Filter {

            //自定义过滤规则
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // We need to store the unfiltered data somewhere
                if (mUnfilteredData == null) {
                    // A copy, so later changes to the displayed list do not shrink the source that
                    // filters search.
                    mUnfilteredData = new ArrayList<HistoryPhone>(stringArrayList);
                }

                if (constraint == null || constraint.length() == 0) {
                    ArrayList<HistoryPhone> list = mUnfilteredData;
                    results.values = list;
                    results.count = list.size();
                } else {
                    // The constraint is lowercased and matched with startsWith against getUser as
                    // stored; typing "138" keeps users starting with "138".
                    String prefixString = constraint.toString().toLowerCase();

                    ArrayList<HistoryPhone> unfilteredValues = mUnfilteredData;
                    int count = unfilteredValues.size();

                    ArrayList<HistoryPhone> newValues = new ArrayList<HistoryPhone>(count);

                    for (int i = 0; i < count; i++) {
                        HistoryPhone pc = unfilteredValues.get(i);
                        if (pc != null) {
                            if (pc.getUser() != null && pc.getUser().startsWith(prefixString)) {
                                newValues.add(pc);
                            }
                        }
                    }

                    results.values = newValues;
                    results.count = newValues.size();
                }

                return results;
            }

            //更新UI
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the adapter's list with the filter result, so after the first filter
                // the adapter no longer shares its list object with the activity's list. Zero
                // matches invalidate the view instead of refreshing it.
                stringArrayList = (ArrayList<HistoryPhone>) results.values;
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }
    }

    /**
     * Grid of photos still to send, shown from selectedPhotosTwo. It is an inner class, so it
     * edits the activity's lists directly.
     */
    class ShowPhotoAdapter extends RecyclerView.Adapter<ShowPhotoAdapter.PhotoViewHolder> {
        private Context mContext;

        private LayoutInflater inflater;
        private List<String> photoPaths = new ArrayList<>();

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
        public void onBindViewHolder(PhotoViewHolder holder, final int position) {

            // Each path is turned into a file URI for Glide.
            Uri uri = Uri.fromFile(new File(photoPaths.get(position)));

            // An image is loaded only when the photopicker library reports that the view's context
            // can still load images; otherwise the cell is left as is.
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
                    //每次点击这个条目删除
                    selectedPhotosTwo.remove(position);
                    selectedPhotos.remove(position);
                    // Send is enabled again so the user can retry after changing the selection.
                    Send.setEnabled(true);
                    adapterShow.notifyDataSetChanged();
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
                // The remove control is always shown in this grid.
                vSelected.setVisibility(View.VISIBLE);
            }
        }
    }
}
