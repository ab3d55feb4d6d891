/*
 * Lets a user pick photos, enter an amount and upload them one by one for the class whose ID
 * arrives in the launching intent. Picked paths go into two parallel lists. One is the upload
 * queue read by index. The other backs the preview grid and loses its first entry each time an
 * upload succeeds. Sending checks the input, then chains getHttp calls, each started from the
 * previous call's success callback, so only one upload runs at a time. A non-cancelable progress
 * dialog opened by the first upload holds the progress views that later callbacks update.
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

import com.android.volley.RequestQueue;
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
import java.util.List;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.utils.AndroidLifecycleUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AllClassActivity extends Activity
{
    private RelativeLayout send_all_bac;
    private ImageView iv_check_photo;
    private TextView tv_photo_send;
    private TextView tv_send_history;
    /**
     * Last clicked view ID, or -1 until the first click; onRequestPermissionsResult replays it.
     */
    private int currentClickId = -1;
    private PhotoAdapter adapter;
    private StringRequest getMoneyRequest;
    private RequestQueue requestQueue;
    private EditText et_photo_money;
    private ProgressBar mProgres;
    private TextView mProgressText;
    private TextView update_progress_photo;
    private Dialog progressDialog;
    private String token;
    private StringRequest stringRequest;
    private AlertDialog builderr;
    private int id;
    /**
     * Upload queue read by index in getHttp; after a failed or rejected upload, its already-sent
     * head is cleared so a resend starts again at index 0.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();
    /**
     * Paths shown by the preview grid. They match selectedPhotos when picked, but each successful
     * upload removes the first entry, so the grid lists only photos still pending.
     */
    private ArrayList<String> selectedPhotosTwo = new ArrayList<>();
    private ShowPhotoAdapter adapterShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_all);
        requestQueue = Volley.newRequestQueue(this);
        // Saved login token, or an empty string when none was stored; it is sent with every
        // upload.
        token = (String) SharedPreferencesUtils.getParam(AllClassActivity.this, "token","");
        bits=new ArrayList<Bitmap>();
        Bundle extras = getIntent().getExtras();
        // The extras bundle must be present; a missing ClassID key yields 0.
        id = extras.getInt("ClassID");
        init();
    }

    private void init()
    {
        // One listener routes every registered view to onClick by view ID.
        View.OnClickListener onClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                AllClassActivity.this.onClick(v.getId());
            }
        };
        iv_check_photo = (ImageView) findViewById(R.id.iv_check_photo);
        tv_photo_send = (TextView) findViewById(R.id.tv_photo_send);
        tv_send_history = (TextView) findViewById(R.id.tv_send_history);
        iv_check_photo.setOnClickListener(onClickListener);
        et_photo_money = (EditText) findViewById(R.id.et_photo_money);
        send_all_bac = (RelativeLayout) findViewById(R.id.send_all_bac);
        send_all_bac.setOnClickListener(onClickListener);
        tv_photo_send.setOnClickListener(onClickListener);
    }
    private void onClick(@IdRes int id)
    {
        switch (id) {
            case R.id.tv_photo_send:
                // The button is disabled first so a second tap can't start another batch. Each
                // rejecting branch below turns it back on, and the upload callbacks re-enable it
                // later.
                tv_photo_send.setEnabled(false);
                if ("".equals(et_photo_money.getText().toString())){
                    tv_photo_send.setEnabled(true);
                    ToastUtil.showTextToast(this, "请输入金额");
                }else if (selectedPhotos.size() == 0 || selectedPhotos == null){
                    tv_photo_send.setEnabled(true);
                    ToastUtil.showTextToast(this, "请选择照片");
                }else if (selectedPhotos.size()>15){
                    tv_photo_send.setEnabled(true);
                    ToastUtil.showTextToast(this, "上传照片为1—15张");
                }else{
                    // Starts the chain at the first photo.
                    getHttp(0);
                }
                break;
            case R.id.iv_check_photo:
                PhotoPicker.builder()
                        .setPhotoCount(15)
                        .setGridColumnCount(4)
                        .start(this);
                break;
            case R.id.send_all_bac:
                finish();
                break;
        }
        // Recorded for every click, including IDs that match no case.
        currentClickId = id;
    }

    // Uploads the selected photos one at a time, continuing with the next index after each success
    public void getHttp(final int index){
        // Every field but img is sent again with each photo, so the amount is re-read from the
        // EditText at each step.
        RequestParams rp = new RequestParams();
        rp.addBodyParameter("token",token);
        rp.addBodyParameter("id",id+"");
        rp.addBodyParameter("money", et_photo_money.getText().toString());
        rp.addBodyParameter("img", new File(selectedPhotos.get(index)));
        // Timeout of three minutes, 180000 ms, for each photo upload.
        HttpUtils http = new HttpUtils(3*60*1000);
        http.send(HttpRequest.HttpMethod.POST,
                "https://m.photoapp.example/teacher/upclassX.html",
                rp,
                new RequestCallBack<String>() {
                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                        // Percent of the current file sent, for example 512 of 2048 bytes gives
                        // 25. The counter shows index+1 over the queue size, such as 3/5 for the
                        // third photo.
                        mProgres.setProgress((int) (((float) (int) current) / total * 100));
                        mProgressText.setText((int) (((float) (int) current) / total * 100) + "%");
                        update_progress_photo.setText((index+1)+"/"+selectedPhotos.size());
                    }
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Only the first upload opens the dialog. Later uploads reuse its views,
                        // which onLoading needs to exist.
                        if (index == 0){
                            showNoticeDialog();
                        }
                    }
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            // A result of 1 counts as success; any other value is a server
                            // rejection, handled in the else branch.
                            if (jsonObject.getInt("result") == 1) {
                                tv_photo_send.setEnabled(true);
                                // Last photo done: show the server message, return result code
                                // 1111 to the caller, close the dialog and finish.
                                if (index+1 == selectedPhotos.size()){
                                    Toast.makeText(AllClassActivity.this, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                                    setResult(1111);
                                    if (builderr != null) {
                                        builderr.dismiss();
                                    }
                                    finish();
                                }else{
                                    // Drops the photo just sent from the grid, resets the bar,
                                    // then chains the next index.
                                    selectedPhotosTwo.remove(0);
                                    adapterShow.notifyDataSetChanged();
                                    mProgres.setProgress(0);
                                    getHttp(index+1);
                                }
                            } else {
                                if (builderr != null) {
                                    builderr.dismiss();
                                }
                                // Drops the photos the server already accepted. Each success also
                                // removed one head entry of selectedPhotosTwo, so both lists end
                                // up the same: with 5 photos and a rejection at index 2, each
                                // keeps the last 3.
                                selectedPhotos.subList(0, index).clear();
                                tv_photo_send.setEnabled(true);
                                Toast.makeText(AllClassActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (builderr != null) {
                                builderr.dismiss();
                            }
                            // A response that isn't valid JSON is handled like a rejection, but
                            // without a toast.
                            selectedPhotos.subList(0, index).clear();
                            tv_photo_send.setEnabled(true);
                        }
                    }
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        error.printStackTrace();
                        // Dismisses the dialog and re-enables send; the photos already sent are
                        // dropped, so a retry starts again from index 0 with the rest.
                        builderr.dismiss();
                        tv_photo_send.setEnabled(true);
                        selectedPhotos.subList(0, index).clear();
                        // Rebuilds the grid list from the trimmed queue so both show the same
                        // pending photos.
                        selectedPhotosTwo.clear();
                        selectedPhotosTwo.addAll(selectedPhotos);
                        adapterShow.notifyDataSetChanged();
                        Toast.makeText(AllClassActivity.this,"上传失败,请检查网络。", Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }
    public ArrayList<Bitmap> bits = null;
    /**
     * Builds the progress dialog and keeps its views in fields. It can't be cancelled with back or
     * an outside tap, so it closes only through the dismiss calls in getHttp.
     */
    private void showNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(AllClassActivity.this);
        View v = LayoutInflater.from(AllClassActivity.this).inflate(R.layout.update_progress, null);
        mProgres = (ProgressBar) v.findViewById(R.id.update_progress);
        mProgressText = (TextView) v.findViewById(R.id.update_progress_text);
        update_progress_photo = (TextView) v.findViewById(R.id.update_progress_photo);
        builder.setView(v);
        builder.setCancelable(false);
        builderr = builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the photo picker adds photos; other results and a null
        // list are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == PhotoPicker.REQUEST_CODE) {
                List<String> photos = null;
                if (data != null) {
                    photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                }
                if (photos != null){
                    // Appends to both lists, so picking again adds to earlier picks instead of
                    // replacing them.
                    selectedPhotos.addAll(photos);
                    selectedPhotosTwo.addAll(photos);
                    RecyclerView recyclerViewShow = (RecyclerView) findViewById(R.id.allclass_recycler_view);
                    // The 10 dp spacing is added only on the first pick, before any adapter
                    // exists, so repeated picks don't stack extra gaps.
                    if (adapterShow == null) {
                        recyclerViewShow.addItemDecoration(
                                new SpaceItemDecoration(DensityUtils.dp2px(this, 10)));
                    }
                    // Each pick replaces any earlier adapter with a new one over the shared
                    // selectedPhotosTwo list, shown as a three-column vertical staggered grid.
                    adapterShow = new ShowPhotoAdapter(this,selectedPhotosTwo);
                    recyclerViewShow.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
                    recyclerViewShow.setAdapter(adapterShow);
                }
            }
        }
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull String permission) {
        // Always reports that no rationale is needed.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only the first permission's result is checked. If it was granted, the last clicked
        // action runs again.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (currentClickId != -1) {
                onClick(currentClickId);
            }
        }
    }



    /**
     * Shows the pending photos from a path list and lets the user remove any of them before
     * sending.
     */
    class ShowPhotoAdapter extends RecyclerView.Adapter<ShowPhotoAdapter.PhotoViewHolder> {
        private List<String> photoPaths = new ArrayList<>();
        private LayoutInflater inflater;
        private Context mContext;

        public ShowPhotoAdapter(Context mContext,List<String> photoPaths) {
            // Keeps the given list itself rather than a copy, so the activity's changes to
            // selectedPhotosTwo show after notifyDataSetChanged.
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
        public void onBindViewHolder(final PhotoViewHolder holder,final int position) {
            // Paths are local files, turned into file URIs for Glide.
            Uri uri = Uri.fromFile(new File(photoPaths.get(position)));
            boolean canLoadImage = AndroidLifecycleUtils.canLoadImage(holder.ivPhoto.getContext());
            // Loading is skipped when the context can't load images. The same drawable stands in
            // while loading and on error.
            if (canLoadImage) {
                Glide.with(mContext)
                        .load(uri)
                        .centerCrop()
                        .placeholder(R.drawable.shangchuan_wuzp)
                        .error(R.drawable.shangchuan_wuzp)
                        .into(holder.ivPhoto);
            }
            holder.vSelected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the tapped photo from both lists at the same position, which keeps
                    // them matched only while both hold the same order. Then it re-enables send
                    // and redraws the grid.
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
                // The remove control is shown on every item.
                vSelected.setVisibility(View.VISIBLE);
            }
        }
    }
}
