/*
 * Lets the user pick photos, enter an amount, and upload the photos one at a time for the class
 * whose ID arrives in the launching intent's extras. onActivityResult appends picker results to
 * two parallel lists. selectedPhotos drives the upload by index, while selectedPhotosTwo backs the
 * on-screen grid and shrinks as each photo succeeds. getHttp sends one file per call and calls
 * itself with the next index on success, so the chain stops at the first failure; keepUnsent then
 * trims both lists to the photos not yet sent. A non-cancelable progress dialog is built before
 * the first upload and updated by the later ones, and after the last upload the activity sets
 * result 1111 and finishes.
 */
package com.midanex.lgyp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.midanex.lgyp.R;
import com.midanex.lgyp.adapter.PhotoAdapter;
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
import me.iwf.photopicker.utils.AndroidLifecycleUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FlockPotoActivity extends Activity {
    private EditText et_photo_money;
    private TextView tv_photo_send, update_progress_photo;
    private StringRequest stringRequest, getMoneyRequest;
    private ImageView iv_check_photo;
    private RequestQueue requestQueue;
    private String token;
    private Dialog progressDialog;
    private ProgressBar mProgres;
    private TextView mProgressText;
    private int id;
    private AlertDialog builderr;
    private PhotoAdapter adapter;
    private ShowPhotoAdapter adapterShow;
    private RelativeLayout send_all_bac;

    /**
     * Last clicked view ID, -1 until any click; onRequestPermissionsResult replays it after a
     * grant.
     */
    private int currentClickId = -1;
    /**
     * Upload list read by index in getHttp; it keeps all entries during a successful run and is
     * trimmed only by keepUnsent or by a removal in the grid.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();
    /**
     * Grid list held by reference in ShowPhotoAdapter; getHttp removes its head after each
     * successful upload, so after k successes it equals selectedPhotos minus its first k entries.
     */
    private ArrayList<String> selectedPhotosTwo = new ArrayList<>();
    public ArrayList<Bitmap> bits = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_all);
        requestQueue = Volley.newRequestQueue(this);
        token = (String) SharedPreferencesUtils.getParam(FlockPotoActivity.this, "token", "");
        bits = new ArrayList<Bitmap>();
        // getExtras() assumes the intent carries extras; the ClassID int is sent as the "id" field
        // of every upload.
        id = getIntent().getExtras().getInt("ClassID");
        init();
    }

    private void init() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FlockPotoActivity.this.onClick(view.getId());
            }
        };
        iv_check_photo = (ImageView) findViewById(R.id.iv_check_photo);
        tv_photo_send = (TextView) findViewById(R.id.tv_photo_send);
        et_photo_money = (EditText) findViewById(R.id.et_photo_money);
        iv_check_photo.setOnClickListener(onClickListener);
        send_all_bac = (RelativeLayout) findViewById(R.id.send_all_bac);
        send_all_bac.setOnClickListener(onClickListener);
        tv_photo_send.setOnClickListener(onClickListener);
        // POSTs the stored token as a form field; a JSON reply with result 1 is read for its fee
        // and money values, and a JSON parse error is only logged.
        getMoneyRequest = new StringRequest(Request.Method.POST, "https://m.server.example/pho/fee.html", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int result = jsonObject.getInt("result");
                    if (result == 1) {
                        int fee = jsonObject.getInt("fee");
                        int money1 = jsonObject.getInt("money");
                        double money2 = fee;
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
                return map;
            }
        };
        requestQueue.add(getMoneyRequest);
    }


    //监听点击事件 并设置方法
    private void onClick(@IdRes int viewId) {
        switch (viewId) {
            // The picker allows 15 photos per pick in a 4-column grid and returns through
            // onActivityResult with PhotoPicker.REQUEST_CODE.
            case R.id.iv_check_photo:
                PhotoPicker.builder()
                        .setPhotoCount(15)
                        .setGridColumnCount(4)
                        .start(this);
                break;
            case R.id.tv_photo_send:
                // Disabled first so a second tap cannot start another upload chain; each failed
                // check below re-enables it, and the upload path re-enables it on its own outcome.
                tv_photo_send.setEnabled(false);
                if ("".equals(et_photo_money.getText().toString())) {
                    tv_photo_send.setEnabled(true);
                    ToastUtil.showTextToast(FlockPotoActivity.this, "请输入金额");
                } else if (selectedPhotos.size() == 0 || selectedPhotos == null) {
                    tv_photo_send.setEnabled(true);
                    ToastUtil.showTextToast(FlockPotoActivity.this, "请选择照片");
                } else if (selectedPhotos.size() > 15) {
                    tv_photo_send.setEnabled(true);
                    ToastUtil.showTextToast(FlockPotoActivity.this, "上传照片为1—15张");

                } else {
                    // Starts the chain at index 0; later indexes come only from onSuccess.
                    getHttp(0);
                }
                break;
            case R.id.send_all_bac:
                finish();
                break;
        }
        // Recorded after every click, including clicks that fail validation.
        currentClickId = viewId;
    }

    /**
     * Uploads selectedPhotos.get(index) as a multipart "img" file with the token, class id and the
     * amount as typed at the time of this call, through xUtils with a 180000 ms timeout; index
     * must lie within selectedPhotos.
     */
    public void getHttp(final int index) {
        RequestParams rp = new RequestParams();
        rp.addBodyParameter("token", token);
        rp.addBodyParameter("id", id + "");
        rp.addBodyParameter("money", et_photo_money.getText().toString());
        rp.addBodyParameter("img", new File(selectedPhotos.get(index)));
        HttpUtils hu = new HttpUtils(180000);
        hu.send(HttpRequest.HttpMethod.POST, "https://m.server.example/group/upgroup.html", rp, new RequestCallBack<String>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                // Percent of the current file, e.g. 512 of 2048 bytes gives 0.25 * 100 = 25, shown
                // as "25%". mProgres is set only by showNoticeDialog, so this relies on the
                // index-0 onStart having built the dialog.
                mProgres.setProgress((int) ((float) (int) current / total * 100));
                mProgressText.setText((int) ((float) (int) current / total * 100) + "%");
                // File counter, e.g. index 2 of 5 photos shows "3/5".
                update_progress_photo.setText((index + 1) + "" + "/" + selectedPhotos.size());
            }

            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
                builderr.dismiss();
                tv_photo_send.setEnabled(true);
                // Removes the index photos already sent, so a retry starts with the one that
                // failed.
                keepUnsent(index);
                Toast.makeText(FlockPotoActivity.this, "上传失败,请检查网络。", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onStart() {
                super.onStart();
                // Only the first upload builds the dialog; later uploads reuse its views, and
                // mProgres is reset to 0 before each next call.
                if (index == 0) {
                    showNoticeDialog();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    int result = jsonObject.getInt("result");
                    if (result == 1) {
                        tv_photo_send.setEnabled(true);
                        // The last index has been accepted, so every photo is uploaded.
                        if (index + 1 == selectedPhotos.size()) {
                            Toast.makeText(FlockPotoActivity.this, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                            // Custom result code that tells the caller the upload finished.
                            setResult(1111);
                            builderr.dismiss();
                            finish();
                        } else {
                            // Drops the sent photo from the grid while selectedPhotos stays whole,
                            // which keeps index valid for the next call.
                            selectedPhotosTwo.remove(0);
                            adapterShow.notifyDataSetChanged();
                            mProgres.setProgress(0);
                            getHttp(index + 1);
                        }

                    } else {
                        // A result other than 1 ends the chain the same way as a network failure,
                        // keeping the rejected photo and those after it.
                        builderr.dismiss();
                        tv_photo_send.setEnabled(true);
                        keepUnsent(index);
                        Toast.makeText(FlockPotoActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    builderr.dismiss();
                    tv_photo_send.setEnabled(true);
                    keepUnsent(index);
                }
            }
        });
    }

    /** Drops the photos already sent, so the grid and the upload list both hold the rest. */
    private void keepUnsent(int sent) {
        // Example: with 5 photos and a failure at index 2, entries 0 and 1 are cleared and 3
        // remain. The grid list, which has already lost those two heads, is rebuilt from them so
        // both lists match. A sent value of 0 clears nothing.
        selectedPhotos.subList(0, sent).clear();
        selectedPhotosTwo.clear();
        selectedPhotosTwo.addAll(selectedPhotos);
        adapterShow.notifyDataSetChanged();
    }

    /**
     * Builds the progress dialog from update_progress and stores its bar and two texts in fields
     * that getHttp's callbacks update. setCancelable(false) keeps back presses from closing it, so
     * it closes only through builderr.dismiss().
     */
    private void showNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(FlockPotoActivity.this);
        View v = LayoutInflater.from(FlockPotoActivity.this).inflate(R.layout.update_progress, null);
        mProgres = (ProgressBar) v.findViewById(R.id.update_progress);
        mProgressText = (TextView) v.findViewById(R.id.update_progress_text);
        update_progress_photo = (TextView) v.findViewById(R.id.update_progress_photo);
        builder.setView(v);
        builder.setCancelable(false);
        builderr = builder.show();
    }


    //回调数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other result code leaves both lists as they are.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PhotoPicker.REQUEST_CODE:
                    List<String> photos = null;
                    if (data != null) {
                        photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                    }
                    if (photos != null) {
                        // Appended to both lists, so successive picks accumulate and the positions
                        // in the two lists line up.
                        selectedPhotos.addAll(photos);
                        selectedPhotosTwo.addAll(photos);
                        RecyclerView recyclerViewShow = (RecyclerView) findViewById(R.id.allclass_recycler_view);
                        // A new adapter over the same selectedPhotosTwo list is built on every
                        // pick. The spacing decoration is added only on the first pick, because
                        // each added decoration would stack another 10 dp gap.
                        boolean firstPick = adapterShow == null;
                        adapterShow = new ShowPhotoAdapter(this, selectedPhotosTwo);
                        recyclerViewShow.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
                        recyclerViewShow.setAdapter(adapterShow);
                        if (firstPick) {
                            recyclerViewShow.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(FlockPotoActivity.this, 10)));
                        }
                    }
                    break;
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Replays the last clicked action when the first requested permission comes back granted.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && currentClickId != -1) {
            onClick(currentClickId);
        }
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull String permission) {
        // Always returns false, so the activity reports that no rationale is needed for any
        // permission.
        return false;
    }

    /**
     * Grid adapter over a list it holds by reference; its remove control deletes the same position
     * from both outer lists, which keeps them the same length.
     */
    class ShowPhotoAdapter extends RecyclerView.Adapter<ShowPhotoAdapter.PhotoViewHolder> {
        private List<String> photoPaths = new ArrayList<>();
        private Context mContext;
        private LayoutInflater inflater;

        public ShowPhotoAdapter(Context mContext, List<String> photoPaths) {
            this.photoPaths = photoPaths;
            this.mContext = mContext;
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.show_photo, parent, false);
            PhotoViewHolder holder = new PhotoViewHolder(itemView);
            return holder;
        }

        @Override
        public void onBindViewHolder(PhotoViewHolder holder, final int position) {
            Uri uri = Uri.fromFile(new File(photoPaths.get(position)));
            // Glide is skipped when the picker library's lifecycle check rejects the context, and
            // the view is left unloaded.
            boolean canLoadImage = AndroidLifecycleUtils.canLoadImage(holder.ivPhoto.getContext());
            if (canLoadImage) {
                Glide.with(mContext)
                        .load(uri)
                        .centerCrop()
                        .placeholder(R.drawable.shangchuan_wuzp)
                        .error(R.drawable.shangchuan_wuzp)
                        .into(holder.ivPhoto);
            }
            // Removes the tapped photo from both lists at the same position so they stay parallel,
            // then re-enables sending.
            holder.vSelected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedPhotosTwo.remove(position);
                    selectedPhotos.remove(position);
                    tv_photo_send.setEnabled(true);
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
