/*
 * Shows the photos of one album, picked by the detailID extra, in a pull-to-refresh list, and lets
 * the user rename or delete that album or open the upload screen. Photo pages are fetched with
 * OkHttpUtils posts carrying token, id and page. Each success parses a JSON object with result,
 * file and data, writes the album name into the title views, and replaces or extends detaillist
 * behind PhotoDetailAdapter. The page field is shared by the first load, refresh and load-more
 * paths, which reset it, advance it or roll it back. Rename and delete go through the Volley queue
 * made in onCreate, and the back buttons, the back key and the delete confirmation all return
 * REQUEST_HEAD_DETAIL as the result code.
 */
package com.midanex.lgyp.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.midanex.lgyp.R;
import com.midanex.lgyp.adapter.PhotoDetailAdapter;
import com.midanex.lgyp.bean.DetailPhoto;
import com.midanex.lgyp.fragment.MyFragment;
import com.midanex.lgyp.toolkit.CustomProgress;
import com.midanex.lgyp.toolkit.MyListener;
import com.midanex.lgyp.toolkit.PullToRefreshLayout;
import com.midanex.lgyp.toolkit.SystemUtils;
import com.midanex.lgyp.util.SharedPreferencesUtils;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every network callback writes into views found in init, so init must have run before any request
 * is sent.
 */
public class PhotoDetailActivity extends Activity {
    /**
     * Passed as the result code, not as a request code, to setResult on each exit below, so the
     * caller has to compare resultCode against it.
     */
    public static final int REQUEST_HEAD_DETAIL = 0xAA;
    private PullToRefreshLayout pullToRefreshLayout;
    private StringBuffer sb;
    private RequestQueue requestQueue;
    /**
     * Only nameRequest and deleteRequest are assigned in this class, and each is rebuilt on every
     * rename or delete.
     */
    private StringRequest detailRequest, deleteRequest, nameRequest, upphotoRequest;
    private ListView detailListview;
    /**
     * Backing list for the adapter: a first load or refresh replaces it with a newly parsed list,
     * while load-more appends to it in place.
     */
    private ArrayList<DetailPhoto> detaillist;
    /**
     * Holds one parsed load-more page only until it is appended to detaillist, then it is cleared.
     */
    private ArrayList<DetailPhoto> catelist;
    private PhotoDetailAdapter adapter;
    private Gson gson;
    private RelativeLayout photodetailBack, detailDelete, photodetailBacks;
    private TextView upLoadPhoto, fileName, fileNames, detailDeletes;
    /**
     * 1-based page index sent to the server. idData and refresh reset it to 1; load-more raises it
     * before the request and lowers it again on any failure, so the next pull asks for the same
     * page.
     */
    private int page;
    private Dialog progressDialog;
    /**
     * detailID names the album in every request; sendID is read only in init, to choose which
     * controls are shown and clickable.
     */
    private int detailID, sendID;
    private View detail_bar;
    private EditText photoName;
    private String token;
    /**
     * Delete confirmation dialog, kept from builder.show() so its two button handlers can dismiss
     * it.
     */
    private Dialog dialog;
    private LinearLayout ll_default_photo;
    private Button unLoad, unLoads;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ptotodetail);
        // On KitKat and later the status bar is made translucent, so this spacer is sized to the
        // status bar height to keep the content below it; on older versions it is hidden.
        detail_bar = findViewById(R.id.detail_bar);
        // Android 4.4以上才支持
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            detail_bar.setVisibility(View.VISIBLE);
            detail_bar.getLayoutParams().height = SystemUtils.getStatusHeight(this);
            detail_bar.setLayoutParams(detail_bar.getLayoutParams());
        } else {
            detail_bar.setVisibility(View.GONE);
        }
        // Falls back to an empty string when no token is stored; the value is sent with every
        // request.
        token = (String) SharedPreferencesUtils.getParam(this, "token", "");
        requestQueue = Volley.newRequestQueue(this);
        sb = new StringBuffer();
        gson = new Gson();
        detaillist = new ArrayList<>();
        catelist = new ArrayList<>();
        bits = new ArrayList<>();
        // getExtras is used without a null check, so the launching intent must carry extras; a
        // missing key gives getInt's default of 0.
        Bundle bundle = getIntent().getExtras();
        detailID = bundle.getInt("detailID");
        sendID = bundle.getInt("sendId");
        // init comes first because the idData callback writes into fileName, fileNames and
        // ll_default_photo.
        init();
        idData();
    }

    //请求接口获取详情界面的数据
    private void idData() {
        // Resetting to page 1 makes each reload, after an upload, rename or row delete, replace
        // the list instead of appending to it.
        page = 1;
        // Not cancelable; every path through both callbacks below dismisses it.
        progressDialog = CustomProgress.show(this, "加载中", false, null);
        OkHttpUtils.post("https://m.album-service.example/my/photo.html")
                .params("token", token)
                .params("id", "" + detailID)
                .params("page", "" + page)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject json = new JSONObject(s);
                            // result and file are read before result is checked, so a reply
                            // without a file key throws JSONException and only dismisses the
                            // dialog, leaving the list as it was.
                            int result = json.getInt("result");
                            String file = json.getString("file");
                            fileName.setText(file);
                            fileNames.setText(file);
                            progressDialog.dismiss();
                            if (result == 1) {
                                String data = json.getString("data");
                                // The TypeToken carries the generic List<DetailPhoto> type, which
                                // Gson needs to build DetailPhoto objects rather than untyped
                                // maps.
                                detaillist = gson.fromJson(data, new TypeToken<List<DetailPhoto>>() {
                                }.getType());
                                // With an empty page the placeholder is shown and addDetailView is
                                // skipped, so adapter stays as it was, possibly null.
                                if (detaillist.size() == 0) {
                                    ll_default_photo.setVisibility(View.VISIBLE);
                                } else {
                                    ll_default_photo.setVisibility(View.GONE);
                                    addDetailView();
                                }
                            } else {
                                Toast.makeText(PhotoDetailActivity.this, "加载数据出错啦", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        progressDialog.dismiss();
                        Toast.makeText(PhotoDetailActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //用适配器装载数据到界面
    private void addDetailView() {
        // A fresh adapter is built on each call, so the row click listener is attached again each
        // time.
        adapter = new PhotoDetailAdapter(this, detaillist);
        detailListview.setAdapter(adapter);
        adapter.setPhotoMyOnClickListener(new PhotoDetailAdapter.PhotoMyOnClickListener() {
            @Override
            public void photoClick(String flag) {
                // Only the "delete" flag is acted on: a row delete reloads the album from page 1
                // with the progress dialog.
                if ("delete".equals(flag)) {
                    idData();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered in onResume, so the listener is set again each time the activity comes back
        // to the front.
        pullToRefreshLayout.setOnRefreshListener(new MyListener() {

            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                super.onRefresh(pullToRefreshLayout);
                // Pull-down always asks for page 1, so after a refresh the next load-more asks for
                // page 2.
                page = 1;
                OkHttpUtils.post("https://m.album-service.example/my/photo.html")
                        .params("token", token)
                    .params("id", "" + detailID)
                    .params("page", "" + page)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            try {
                                JSONObject json = new JSONObject(s);
                                int result = json.getInt("result");
                                String file = json.getString("file");
                                // Only fileName is updated here; fileNames and the empty
                                // placeholder keep whatever the first load set.
                                fileName.setText(file);
                                if (result == 1) {
                                    String data = json.getString("data");
                                    detaillist = gson.fromJson(data, new TypeToken<List<DetailPhoto>>() {
                                    }.getType());
                                    // The parsed list replaces detaillist and a new adapter is
                                    // built even when the page is empty.
                                    addDetailView();
                                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                                }  else {
                                    Toast.makeText(PhotoDetailActivity.this, "加载数据出错啦", Toast.LENGTH_SHORT).show();
                                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                            Toast.makeText(PhotoDetailActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                        }
                    });
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // Raised before the request: if page is 2, the pull asks for 3, and any failure
                // below sets it back to 2.
                page++;
                OkHttpUtils.post("https://m.album-service.example/my/photo.html")
                        .params("token", token)
                        .params("id", "" + detailID)
                        .params("page", "" + page)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                try {
                                    JSONObject json = new JSONObject(s);
                                    int result = json.getInt("result");
                                    String file = json.getString("file");
                                    fileName.setText(file);
                                    if (result == 1) {
                                        String data = json.getString("data");
                                        catelist = gson.fromJson(data, new TypeToken<List<DetailPhoto>>() {
                                        }.getType());
                                        // Appending keeps the rows already shown; e.g. 10 loaded
                                        // rows plus a page of 10 give 20 rows.
                                        detaillist.addAll(catelist);
                                        // adapter is still null when the first load came back
                                        // empty or failed, so the first data that arrives builds
                                        // the view here.
                                        if (adapter == null) {
                                            addDetailView();
                                        } else {
                                            adapter.notifyDataSetChanged();
                                        }
                                        // addAll has already copied the element references into
                                        // detaillist, so clearing catelist does not change the
                                        // shown rows.
                                        catelist.clear();
                                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                                    }  else {
                                        Toast.makeText(PhotoDetailActivity.this, "加载数据出错啦", Toast.LENGTH_SHORT).show();
                                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                                        page--;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                                    page--;
                                }
                            }
                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                                page--;
                                Toast.makeText(PhotoDetailActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });
    }

    //初始化
    private void init() {
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.detail_view_rly);
        detailListview = (ListView) findViewById(R.id.detail_view);
        fileName = (TextView) findViewById(R.id.tv_filename);
        fileNames = (TextView) findViewById(R.id.tv_filenames);
        photodetailBack = (RelativeLayout) findViewById(R.id.photodetail_back);
        photodetailBacks = (RelativeLayout) findViewById(R.id.photodetail_backs);
        detailDelete = (RelativeLayout) findViewById(R.id.detail_delete);
        detailDeletes = (TextView) findViewById(R.id.tv_detail_delete);
        ll_default_photo = (LinearLayout) findViewById(R.id.ll_default_photo);
        // Each clickable view shares this listener, which forwards only the view id, so a click
        // can later be replayed by id after a permission grant.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoDetailActivity.this.onClick(view.getId());
            }
        };
        unLoad = (Button) findViewById(R.id.tv_uploadphoto);
        unLoads = (Button) findViewById(R.id.tv_uploadphotos);
        // unLoads, both back areas and detailDeletes are always clickable; unLoad, detailDelete
        // and the rename title only become so in the else branch.
        unLoads.setOnClickListener(onClickListener);
        photodetailBack.setOnClickListener(onClickListener);
        photodetailBacks.setOnClickListener(onClickListener);
        detailDeletes.setOnClickListener(onClickListener);
        // For sendID -1, -2 or -3 the delete and upload controls are hidden and get no listener,
        // and fileName gets no rename listener.
        if (sendID == -1 || sendID == -2 || sendID == -3) {
            detailDelete.setVisibility(View.GONE);
            unLoad.setVisibility(View.GONE);
        } else {
            detailDelete.setVisibility(View.VISIBLE);
            unLoad.setVisibility(View.VISIBLE);
            unLoad.setOnClickListener(onClickListener);
            detailDelete.setOnClickListener(onClickListener);
            fileName.setOnClickListener(onClickListener);
        }
    }

    /**
     * Request code for the upload screen opened from onClick.
     */
    private final int REQUESTCODE = 1;
    private ArrayList<String> selectedPhotos = new ArrayList<>();
    public ArrayList<Bitmap> bits = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // This switch runs before the RESULT_OK check, so the list reloads from page 1 for any
            // result code from the upload screen, a cancel included.
            case REQUESTCODE:
                idData();
                break;
        }
        // The picker and preview branch below runs only for RESULT_OK.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case PhotoPicker.REQUEST_CODE:
            case PhotoPreview.REQUEST_CODE:
                List<String> photos = null;
                if (data != null) {
                    photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                }
                break;
        }
    }

    /**
     * Id of the last view passed to onClick, -1 until the first click; it is replayed once a
     * permission is granted.
     */
    private int currentClickId = -1;

    //请求权限
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is checked, so when several permissions were asked for, the
        // click replays if the first alone was granted.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            //权限申请成功
            if (currentClickId != -1) {
                // Replays the last click with the same id, running its case again.
                onClick(currentClickId);
            }
        } else {
            //权限申请失败
            Toast.makeText(this, "No read storage permission! Cannot perform the action.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 更改相册名称
     */
    private void addGroup() {
        // Rename dialog; its two custom layouts act as the cancel and confirm buttons in place of
        // the builder's buttons.
        AlertDialog.Builder dialog = new AlertDialog.Builder(PhotoDetailActivity.this);
        final AlertDialog dialog1 = dialog.create();
        View view = View.inflate(PhotoDetailActivity.this, R.layout.alert_cread, null);
        LinearLayout dialog_cancel = (LinearLayout) view.findViewById(R.id.ll_miss);
        LinearLayout dialog_ok = (LinearLayout) view.findViewById(R.id.ll_sure);
        TextView tvtitle = (TextView) view.findViewById(R.id.alert_tittle);
        tvtitle.setText("更改相册名称");
        // Kept in a field because changeName reads its text outside this method.
        photoName = (EditText) view.findViewById(R.id.et_photoname);
        photoName.setHint("请输入新的相册名称");
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog1.dismiss();
            }
        });
        dialog_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an exactly empty string is rejected; a name made only of spaces is sent as
                // typed.
                if ("".equals(photoName.getText().toString())) {
                    Toast.makeText(PhotoDetailActivity.this, "请输入新的相册名称", Toast.LENGTH_SHORT).show();
                } else {
                    // changeName reads photoName at its start, before the dismiss on the next line
                    // runs.
                    changeName();//改变相册名称
                    dialog1.dismiss();
                }
            }
        });
        dialog1.setView(view);
        dialog1.show();
    }

    //改变相册名称
    private void changeName() {
        // Captured as final so getParams, which Volley calls later on its own thread, sends the
        // name as it was at submit time.
        final String albumname = photoName.getText().toString();
        nameRequest = new StringRequest(Request.Method.POST, "https://m.album-service.example/my/editfile.html", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int result = jsonObject.getInt("result");
                    String msg = jsonObject.getString("msg");
                    // On success the album is reloaded from page 1, which writes the new name from
                    // the reply's file key into the title views.
                    if (result == 1) {
                        idData();
                        Toast.makeText(PhotoDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(PhotoDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(PhotoDetailActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("token", token);
                map.put("id", "" + detailID);
                map.put("file", albumname);
                return map;
            }
        };
        // 20-second first timeout and one retry; with a multiplier of 1.0 Volley's backoff sets
        // the retry timeout to 20000 + 20000 × 1.0 = 40000 ms.
        nameRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        requestQueue.add(nameRequest);
    }

    /**
     * Sets or clears FLAG_TRANSLUCENT_STATUS in the window attributes; the local named bits hides
     * the field of that name inside this method.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // Attributes must be written back with setAttributes for the changed flags to apply.
        win.setAttributes(winParams);
    }

    //权限检查
    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull String permission) {
        // Always false, so any rationale check made through this activity reports that no
        // explanation is needed.
        return false;
    }

    /**
     * Handles a click by view id, from the shared listener or from a permission grant that replays
     * currentClickId.
     */
    private void onClick(@IdRes int viewId) {
        switch (viewId) {
            case R.id.photodetail_backs:
            case R.id.photodetail_back:
                // The intent targets MyFragment but is only used as result data and is not
                // started.
                Intent intent = new Intent(this, MyFragment.class);
                setResult(PhotoDetailActivity.REQUEST_HEAD_DETAIL, intent);
                finish();
                break;
            //删除相册
            case R.id.detail_delete:
            case R.id.tv_detail_delete:
                AlertDialog.Builder builder = new AlertDialog.Builder(PhotoDetailActivity.this);
                View view = LayoutInflater.from(PhotoDetailActivity.this).inflate(R.layout.alert_shop_car, null);
                Button btn_qd = (Button) view.findViewById(R.id.alert_qd);
                Button btn_qx = (Button) view.findViewById(R.id.alert_qx);
                TextView alerttitle = (TextView) view.findViewById(R.id.tv_alert_title);
                TextView alert_content = (TextView) view.findViewById(R.id.tv_alert_content);
                alert_content.setText("是否确认删除相册？");
                alerttitle.setText("删除该相册");
                btn_qd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // deleteAlbum only enqueues the request; the result is set and the
                        // activity finished at once, without waiting for the server's reply.
                        deleteAlbum();
                        dialog.dismiss();
                        Intent delete = new Intent(PhotoDetailActivity.this, MyFragment.class);
                        setResult(PhotoDetailActivity.REQUEST_HEAD_DETAIL, delete);
                        finish();
                    }
                });
                btn_qx.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                builder.setView(view);
                // Not cancelable, so only the two buttons close the dialog.
                builder.setCancelable(false);
                builder.create();
                // show() builds and shows its own dialog, and that instance is the one the button
                // handlers dismiss.
                dialog = builder.show();
                break;
            case R.id.tv_uploadphotos:
            case R.id.tv_uploadphoto:
                // Opens the upload screen for this album; its return comes back under REQUESTCODE,
                // and onActivityResult then reloads page 1.
                Intent intent1 = new Intent(this, MyPhotoActicity.class);
                intent1.putExtra("detailID", detailID);
                startActivityForResult(intent1, REQUESTCODE);
                break;
            case R.id.tv_filename:
                addGroup();
                break;
        }
        // Recorded after every call, even for an id with no case, so a later permission grant
        // replays the most recent click.
        currentClickId = viewId;
    }

    //删除相册
    private void deleteAlbum() {
        // Posts token and id to delete the album; both branches show the server's msg as a toast.
        deleteRequest = new StringRequest(Request.Method.POST, "https://m.album-service.example/my/delfile.html", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int result = jsonObject.getInt("result");
                    String msg = jsonObject.getString("msg");
                    if (result == 1) {
                        Toast.makeText(PhotoDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(PhotoDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON or lacks result or msg is only logged, with
                    // no toast.
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(PhotoDetailActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("token", token);
                map.put("id", "" + detailID);
                return map;
            }
        };
        // Same retry policy as rename: one retry, whose timeout grows to 40000 ms.
        deleteRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        requestQueue.add(deleteRequest);
    }

    @Override
    public void onBackPressed() {
        // The result must be set before finishing; super.onBackPressed then finishes the activity
        // again, which has no further effect.
        Intent intent = new Intent(this, MyFragment.class);
        setResult(PhotoDetailActivity.REQUEST_HEAD_DETAIL, intent);
        finish();
        super.onBackPressed();
    }
}
