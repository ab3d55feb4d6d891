/*
 * Lets the user pick photos for the album given by the "detailID" extra and uploads them one at a
 * time. Picker results are appended to selectedPhotos, which the grid adapter shares, so the grid
 * shows every batch picked. Upload disables the button, shows a progress popup and calls
 * upPhoto(0). Each success starts the next index, and the last one sets RESULT_OK and finishes. A
 * server refusal, an unreadable reply or a network failure stops the chain, closes the popup and
 * re-enables the button.
 */
package com.midanex.lgyp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.Toast;

import com.midanex.lgyp.R;
import com.midanex.lgyp.adapter.PhotoAdapter;
import com.midanex.lgyp.model.UploadLoadingPop;
import com.midanex.lgyp.util.SharedPreferencesUtils;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 给相册（detailID）选择手机里的照片并逐张上传，进度显示在弹窗里
 */
public class MyPhotoActicity extends Activity implements View.OnClickListener {
    /**
     * The adapter holds this same list, so every change must be followed by notifyDataSetChanged.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();
    private PhotoAdapter adapter;
    private UploadLoadingPop loadingPop;
    private View upload;
    private String token;
    /**
     * Defaults to 0 when the caller passes no "detailID".
     */
    private int detailID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_photo);
        token = (String) SharedPreferencesUtils.getParam(this, "token", "");
        detailID = getIntent().getIntExtra("detailID", 0);
        findViewById(R.id.my_photo_back).setOnClickListener(this);
        findViewById(R.id.iv_my_photo_add).setOnClickListener(this);
        upload = findViewById(R.id.tv_my_photo_upload);
        upload.setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.my_photo_recycler);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        adapter = new PhotoAdapter(this, selectedPhotos);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_photo_back:
                finish();
                break;
            case R.id.iv_my_photo_add:
                // Limits each picker run to 15 photos. Results are appended, so several runs can
                // add more than 15 in total.
                PhotoPicker.builder()
                        .setPhotoCount(15)
                        .setGridColumnCount(4)
                        .start(this);
                break;
            case R.id.tv_my_photo_upload:
                // The empty check is needed because upPhoto(0) reads index 0.
                if (selectedPhotos.size() == 0) {
                    Toast.makeText(this, "请选择照片", Toast.LENGTH_SHORT).show();
                } else {
                    // Disabling the button keeps a second upload chain from starting while one is
                    // running.
                    upload.setEnabled(false);
                    loadingPop = new UploadLoadingPop(this);
                    loadingPop.show(upload);
                    upPhoto(0);
                }
                break;
        }
    }

    //上传第 i 张，成功后再传下一张
    private void upPhoto(final int i) {
        RequestParams rp = new RequestParams();
        rp.addBodyParameter("token", token);
        rp.addBodyParameter("id", "" + detailID);
        rp.addBodyParameter("img", new File(selectedPhotos.get(i)));
        // HttpUtils is given 180000 as its timeout argument. Each photo is posted with the token,
        // the album id and the image file.
        new HttpUtils(180000).send(HttpRequest.HttpMethod.POST, "https://m.album-service.example/my/upphoto.html", rp, new RequestCallBack<String>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                // Progress counts 100 units per photo. For example, with 3 photos and photo i=1
                // half sent, the popup gets 100 + 50 = 150 out of 300.
                loadingPop.update(i * 100 + current * 100f / total, selectedPhotos.size() * 100);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    if (json.getInt("result") != 1) {
                        loadingPop.dismiss();
                        upload.setEnabled(true);
                        Toast.makeText(MyPhotoActicity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                    } else if (i + 1 < selectedPhotos.size()) {
                        upPhoto(i + 1);
                    } else {
                        loadingPop.dismiss();
                        Toast.makeText(MyPhotoActicity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                        // The button is not re-enabled here because the activity finishes right
                        // after.
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadingPop.dismiss();
                    upload.setEnabled(true);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                loadingPop.dismiss();
                upload.setEnabled(true);
                Toast.makeText(MyPhotoActicity.this, "上传失败,请检查网络。", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only picker results that carry a non-null data Intent are taken.
        if (resultCode == RESULT_OK && requestCode == PhotoPicker.REQUEST_CODE && data != null) {
            List<String> photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
            if (photos != null) {
                selectedPhotos.addAll(photos);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
