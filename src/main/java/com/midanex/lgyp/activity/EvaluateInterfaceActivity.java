/*
 * Lets the user rate and review an order item with three star ratings, a text body and up to three
 * photos, then sends the review. initView reads the token from shared preferences and the id,
 * putxx and name extras, and initListener copies the star values and the text length into fields
 * and views. On submit, photos are uploaded one at a time through getHttp: each success calls
 * getHttp with the next index, and the last one calls present. present posts the text and ratings,
 * then finishes with result code 1111. selectedPhotos holds every chosen path, while
 * selectedPhotosTwo is the list that ShowPhotoAdapter displays and shrinks as uploads succeed.
 */
package com.midanex.lgyp.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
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

import com.bumptech.glide.Glide;
import com.midanex.lgyp.BaseActivity;
import com.midanex.lgyp.R;
import com.midanex.lgyp.util.DensityUtils;
import com.midanex.lgyp.util.RatingBar;
import com.midanex.lgyp.util.SharedPreferencesUtils;
import com.midanex.lgyp.util.SpaceItemDecoration;
import com.midanex.lgyp.util.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.utils.AndroidLifecycleUtils;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论界面
 */
public class EvaluateInterfaceActivity extends BaseActivity {
    private LinearLayout ll_evaluate_back;
    private TextView tv_evaluate_ok;
    private EditText et_evaluate_content;
    private ImageView iv_evaluate_add;
    private RatingBar rb_describe;
    private RatingBar rb_logistics;
    private RatingBar rb_service;
    private String token;
    private String id;
    private String putxx;
    /**
     * Set together with mProgressText and update_progress_photo by showNoticeDialog. onLoading
     * writes to all three, so they stay null until the first upload's onStart has run.
     */
    private ProgressBar mProgres;
    private TextView update_progress_photo;
    /**
     * Created in showNoticeDialog when the first upload starts. The upload callbacks dismiss
     * buildersr and rely on it existing by then.
     */
    private AlertDialog.Builder builders;
    private AlertDialog buildersr;
    private TextView mProgressText;
    private ShowPhotoAdapter adapterShow;
    /**
     * Every picked path, in pick order. Its size drives the three-photo limit and the upload
     * indexing: getHttp(index) uploads the element at index.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();
    /**
     * A display copy of the same paths, handed to ShowPhotoAdapter. It is trimmed from the front
     * after each successful intermediate upload and refilled from selectedPhotos whenever an
     * upload fails.
     */
    private ArrayList<String> selectedPhotosTwo = new ArrayList<>();
    private TextView tv_character_num;
    private TextView tv_eve_hint;
    /**
     * These are the star values sent by present. describe starts at 5 and the other two at 0, so
     * untouched bars send "5.0" or "0.0" through float-to-string concatenation.
     */
    private float describe = 5;
    private float logistics=0;
    private float service=0;
    private RelativeLayout ll_wuliu;
    private TextView tv_name;


    @Override
    public int getLayoutResId() {
        return R.layout.activity_evaluate_interface;
    }

    @Override
    public void initView() {
        // The token defaults to "" when the preference is absent and is sent with every request.
        token = (String) SharedPreferencesUtils.getParam(this, "token", "");
        id = getIntent().getStringExtra("id");
        putxx = getIntent().getStringExtra("putxx");
        ll_evaluate_back = (LinearLayout) findViewById(R.id.ll_evaluate_back);
        tv_evaluate_ok = (TextView) findViewById(R.id.tv_evaluate_ok);
        tv_eve_hint = (TextView) findViewById(R.id.tv_eve_hint);
        tv_character_num = (TextView) findViewById(R.id.tv_character_num);
        iv_evaluate_add = (ImageView) findViewById(R.id.iv_evaluate_add);
        et_evaluate_content = (EditText) findViewById(R.id.et_evaluate_content);
        rb_describe = (RatingBar) findViewById(R.id.rb_describe);
        rb_logistics = (RatingBar) findViewById(R.id.rb_logistics);
        rb_service = (RatingBar) findViewById(R.id.rb_service);
        ll_wuliu = (RelativeLayout) findViewById(R.id.ll_wuliu);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_character_num.setText("0/100");
        tv_name.setText(getIntent().getStringExtra("name"));
        // Only the exact value "2" hides ll_wuliu; any other value, including a missing extra,
        // leaves it visible.
        if ("2".equals(putxx)) {
            ll_wuliu.setVisibility(View.GONE);
        } else {
            ll_wuliu.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initListener() {
        ll_evaluate_back.setOnClickListener(this);
        tv_evaluate_ok.setOnClickListener(this);
        iv_evaluate_add.setOnClickListener(this);
        et_evaluate_content.setOnClickListener(this);

        rb_describe.setClickable(true);
        rb_describe.setStepSize(RatingBar.StepSize.Full);
        // Each listener only copies the latest value into its field. Nothing is sent until present
        // runs.
        rb_describe.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {

            @Override
            public void onRatingChange(float ratingCount) {
                describe = ratingCount;
            }
        });
        rb_logistics.setClickable(true);
        rb_logistics.setStepSize(RatingBar.StepSize.Full);
        rb_logistics.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {

            @Override
            public void onRatingChange(float ratingCount) {
                logistics = ratingCount;
            }
        });
        rb_service.setClickable(true);
        rb_service.setStepSize(RatingBar.StepSize.Full);
        rb_service.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {

            @Override
            public void onRatingChange(float ratingCount) {
                service = ratingCount;
            }
        });
        et_evaluate_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable etedit) {
                // The counter only displays the current length, so 42 characters show "42/100".
                // The text itself is not cut here.
                tv_character_num.setText(etedit.length() + "/100");
            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // For the back key, super.onKeyDown is not called and the confirmation dialog is shown
        // instead, so leaving goes through showDog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            System.out.println("按下了back键   onKeyDown()");
            showDog();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        System.out.println("执行 onDestroy()");

    }

    /**
     * Builds a confirmation dialog from evaluate_alert. The cancel view only dismisses it, while
     * the confirm view finishes the activity without sending anything.
     */
    private void showDog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        final android.app.AlertDialog dialog = builder.create();

        View dialogView = View.inflate(this, R.layout.evaluate_alert, null);
        LinearLayout dialog_cancel = (LinearLayout) dialogView.findViewById(R.id.ll_evaluate_miss);
        LinearLayout dialog_ok = (LinearLayout) dialogView.findViewById(R.id.ll_evaluate_sure);
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog.setView(dialogView);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_evaluate_back:
               showDog();
                break;
            case R.id.tv_evaluate_ok:
                // The button is disabled first so that a second tap cannot start a parallel
                // submission. Both early-stop branches re-enable it, and the upload and post
                // callbacks re-enable it when they finish.
                tv_evaluate_ok.setEnabled(false);
                if (selectedPhotos.size() > 3) {
                    tv_evaluate_ok.setEnabled(true);
                    ToastUtil.showTextToast(this,"评价中最多只能晒3张图");
                } else if (et_evaluate_content.getText().toString().length() == 0) {
                    ToastUtil.showTextToast(this,"请填写评论信息");
                    tv_evaluate_ok.setEnabled(true);
                } else if (selectedPhotos.size() == 0) {
                    present();
                } else {
                    getHttp(0);
                }
                break;
            case R.id.iv_evaluate_add:
                // A size above 2 means three are already chosen. Otherwise the picker is limited
                // to the remaining slots, so with one photo chosen it gets setPhotoCount(2).
                if(selectedPhotos.size()>2){//当当前有3张图片时将不再打开相册，并且提示最多只能上传3张图。
                    ToastUtil.showTextToast(this,"评价中最多只能晒3张图");
                }else {
                    PhotoPicker.builder()
                            .setPhotoCount(3 - selectedPhotos.size())
                            .setGridColumnCount(3)
                            .start(this);
                }
                break;
        }
    }

    //上传评论
    private void present() {
        // Posts the text and the three star values as form fields, together with token and id. For
        // example, untouched bars give miaoshu "5.0", wuliu "0.0" and fuwu "0.0".
        OkHttpUtils.post("https://m.shop.example/order/editinfo.html")
                .params("token", token)
                .params("id", id)
                .params("info", et_evaluate_content.getText().toString())//评论的内容
                .params("miaoshu", describe+"")//商品描述
                .params("wuliu",logistics+"")//物流
                .params("fuwu", service+"")//服务
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject json = new JSONObject(s);
                            // result is read but its value is not compared, so a reply lacking it
                            // throws into the catch. Any parsable reply with result and msg shows
                            // msg, sets result code 1111 and closes the screen.
                            json.getInt("result");
                            String msg = json.getString("msg");

                                tv_evaluate_ok.setEnabled(true);
                                ToastUtil.showTextToast(EvaluateInterfaceActivity.this, msg);
                                setResult(1111);
                                finish();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            tv_evaluate_ok.setEnabled(true);
                            ToastUtil.showTextToast(EvaluateInterfaceActivity.this, "提交失败");
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        tv_evaluate_ok.setEnabled(true);
                        ToastUtil.showTextToast(EvaluateInterfaceActivity.this, "当前网络不可用");
                    }
                });

    }


    /**
     * 遍历图片传输信息
     *
     * @param index
     */
    public void getHttp(final int index) {

        // Each call uploads one photo. Index 0 sends "img1" both as the img value and as the key
        // of the file part holding selectedPhotos.get(0); index 2 sends "img3".
        RequestParams mlq = new RequestParams();
        mlq.addBodyParameter("token", token);
        mlq.addBodyParameter("img", "img" + (index + 1));
        mlq.addBodyParameter("id", id);
        mlq.addBodyParameter("img" + (index + 1), new File(selectedPhotos.get(index)));
        // A fresh HttpUtils is created per photo, given 180 * 1000 = 180000 as its timeout value.
        HttpUtils hu = new HttpUtils(180 * 1000);
        hu.send(
                HttpRequest.HttpMethod.POST,
                "https://m.shop.example/order/editup.html",
                mlq,
                new RequestCallBack<String>() {
                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                        if (isUploading) {
                            // Shows the percent of the current upload: 512 of 1024 bytes gives
                            // (int)(0.5 * 100) = 50, displayed as "50%". The photo counter adds
                            // index + 1 before the slash, so index 1 of 3 photos shows "2/3".
                            mProgres.setProgress((int) ((int) current / (float) total * 100));
                            mProgressText.setText(((int) ((int) current / (float) total * 100)) + "%");
                            update_progress_photo.setText(index + 1 + "/" + selectedPhotos.size());
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        error.printStackTrace();
                        Log.v("错误信息", error.getExceptionCode() + "");
                        tv_evaluate_ok.setEnabled(true);
                        // A failure closes the progress dialog and restores the display list to
                        // all chosen photos, so every one appears again for another attempt.
                        buildersr.dismiss();
                        builders.setCancelable(true);
                        //主界面图片变回失败
                        selectedPhotosTwo.clear();
                        selectedPhotosTwo.addAll(selectedPhotos);
                        adapterShow.notifyDataSetChanged();
                        Toast.makeText(EvaluateInterfaceActivity.this, "上传失败,请检查网络。", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Only the first upload opens the progress dialog. Later calls in the
                        // chain reuse the same views, and the bar is reset to 0 between photos.
                        if (index == 0) {
                            showNoticeDialog();
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            Log.v("云拍数据", responseInfo.result);
                            tv_evaluate_ok.setEnabled(true);
                            // If this was the last index (for example index 2 of 3 photos), the
                            // dialog closes, submit is disabled again and present posts the text.
                            // Otherwise the front entry of the display list is dropped and the
                            // next index is uploaded.
                            if (jsonObject.getInt("result") == 1) {
                                //成功
                                if (index + 1 == selectedPhotos.size()) {  //最后一张
                                    buildersr.dismiss();
                                    tv_evaluate_ok.setEnabled(false);
                                    present();
                                } else {
                                    selectedPhotosTwo.remove(0);
                                    adapterShow.notifyDataSetChanged();
                                    mProgres.setProgress(0);
                                    getHttp(index + 1);
                                }
                            } else {
                                // Any other result value stops the chain, restores the display
                                // list and shows the server's msg. Submit was already re-enabled
                                // just above.
                                buildersr.dismiss();
                                selectedPhotosTwo.clear();
                                selectedPhotosTwo.addAll(selectedPhotos);
                                adapterShow.notifyDataSetChanged();
                                Toast.makeText(EvaluateInterfaceActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // An unparsable reply is handled like a network failure: the button is
                            // re-enabled, the dialog is closed and the display list is restored.
                            e.printStackTrace();
                            tv_evaluate_ok.setEnabled(true);
                            buildersr.dismiss();
                            selectedPhotosTwo.clear();
                            selectedPhotosTwo.addAll(selectedPhotos);
                            adapterShow.notifyDataSetChanged();
                            Toast.makeText(EvaluateInterfaceActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    //图片上传进度
    private void showNoticeDialog() {
        // Called from onStart of index 0. setCancelable(false) keeps the dialog up until an upload
        // callback dismisses it.
        builders = new AlertDialog.Builder(this);
        View v = LayoutInflater.from(this).inflate(R.layout.update_progress, null);
        mProgres = (ProgressBar) v.findViewById(R.id.update_progress);
        mProgressText = (TextView) v.findViewById(R.id.update_progress_text);
        update_progress_photo = (TextView) v.findViewById(R.id.update_progress_photo);
        builders.setView(v);
        builders.setCancelable(false);
        buildersr = builders.show();
    }

    //选择图片后的返回结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //接受图片方法
        if (resultCode == RESULT_OK && requestCode == PhotoPicker.REQUEST_CODE) {
            List<String> photos = null;
            if (data != null) {
                photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
            }
            if (photos != null) {
                // New paths are appended to both lists, so the hint counts the remaining slots:
                // two photos chosen in total gives 3 - 2 = 1.
                selectedPhotosTwo.addAll(photos);
                selectedPhotos.addAll(photos);
                tv_eve_hint.setText("温馨提示：你还可以上传" + (3 - selectedPhotos.size()) + "张图片");
                RecyclerView recyclerViewShow = (RecyclerView) findViewById(R.id.rv_evaluate_img_show);
                // A new adapter is built on every pick, over the same selectedPhotosTwo list
                // object. The spacing decoration is added only while the view has no adapter yet,
                // so repeated picks don't stack spacing.
                adapterShow = new ShowPhotoAdapter(this, selectedPhotosTwo);
                recyclerViewShow.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
                if (recyclerViewShow.getAdapter() == null) {
                    recyclerViewShow.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(this, 10)));
                }
                recyclerViewShow.setAdapter(adapterShow);
            }
        }
    }

    /**
     * Shows a thumbnail for each path in the list it is given, each with a delete view. It keeps
     * the caller's list reference, so changes to selectedPhotosTwo show up after
     * notifyDataSetChanged.
     */
    class ShowPhotoAdapter extends RecyclerView.Adapter<ShowPhotoAdapter.PhotoViewHolder> {

        private Context mContext;
        private List<String> photoPaths = new ArrayList<>();
        private LayoutInflater inflater;

        public ShowPhotoAdapter(Context mContext, List<String> photoPaths) {
            this.photoPaths = photoPaths;
            this.mContext = mContext;
            this.inflater = LayoutInflater.from(mContext);
        }

        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.show_photo, parent, false);

            return new PhotoViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(PhotoViewHolder holder, final int position) {
            // Each path is a local file turned into a file URI. Glide loads it only when
            // canLoadImage allows it for the holder's context, using the same drawable as
            // placeholder and error image.
            Uri uri = Uri.fromFile(new File(photoPaths.get(position)));
            boolean canLoadImage = AndroidLifecycleUtils.canLoadImage(holder.ivPhoto.getContext());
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
                    // Deleting removes the same position from both lists, so they must hold the
                    // same paths in the same order. The hint and the submit button are refreshed
                    // before the list is rebound.
                    selectedPhotosTwo.remove(position);
                    selectedPhotos.remove(position);
                    tv_eve_hint.setText("温馨提示：你还可以上传" + (3 - selectedPhotos.size()) + "张图片");
                    tv_evaluate_ok.setEnabled(true);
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
                // The delete view is made visible for every holder, so each thumbnail can be
                // removed.
                vSelected.setVisibility(View.VISIBLE);
            }
        }
    }
}
