/*
 * Shows the photos already attached to a cart and lets the user add more from a personal photo
 * space or the device gallery, up to a cap passed in as the "maxPhoto" extra. getData fetches the
 * cart's photo list into backDatas and rebuilds the grid and the remaining-count tip. Photos
 * picked from the gallery go to getHttp, which uploads them one at a time, each request starting
 * the next, behind a progress dialog, and calls getData after the last one. Grid taps delete a
 * photo on the server and update the shared list. Leaving reports BACK_PAY_PHOTO to the caller
 * under the conditions in onBackPressed and onClick.
 */
package com.midanex.lgyp.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.midanex.lgyp.BaseActivity;
import com.midanex.lgyp.R;
import com.midanex.lgyp.bean.PhotoBean;
import com.midanex.lgyp.util.DensityUtils;
import com.midanex.lgyp.util.SharedPreferencesUtils;
import com.midanex.lgyp.util.SpaceItemDecoration;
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

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PaySelectPhotosActivity extends BaseActivity {
    /**
     * Gallery paths waiting to be uploaded; getHttp reads them by index, so this list must stay
     * unchanged while an upload chain runs.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();
    /**
     * The dialog views and the dialog are only assigned in showNoticeDialog, which the first
     * upload's onStart calls, so upload callbacks rely on that having happened first.
     */
    private ProgressBar mProgres;
    private TextView mProgressText;
    private AlertDialog builders;
    private ArrayList<String> selectedPhotosTwo = new ArrayList<>();
    private String token;
    private RelativeLayout order_select_back;
    private TextView update_progress_photo;
    /**
     * Latest server copy of the cart's photos; null until the first successful getData, and every
     * remaining-count calculation subtracts its list size from maxPhoto.
     */
    private PhotoBean backDatas;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_pay_select_photos;
    }

    private int maxPhoto;
    static final int BACK_PAY_PHOTO = 102;

    @Override
    public void initView() {
        token = (String) SharedPreferencesUtils.getParam(PaySelectPhotosActivity.this,"token", "");
        // The "maxPhoto" extra must be a decimal integer string; if it is missing or not numeric,
        // parseInt throws and the screen fails to open.
        maxPhoto = Integer.parseInt(getIntent().getStringExtra("maxPhoto"));
        SharedPreferencesUtils.setParam(PaySelectPhotosActivity.this,"firstPhoto", "s");
        tv_mun_photo = (TextView) findViewById(R.id.tv_mun_photo);
        tv_order_show_title= (TextView) findViewById(R.id.tv_order_show_title);
        iv_choosephoto_myspace = (ImageView) findViewById(R.id.iv_choosephoto_myspace);
        iv_choosephoto_mapdepot = (ImageView) findViewById(R.id.iv_choosephoto_mapdepot);
        order_select_back= (RelativeLayout) findViewById(R.id.order_select_back);
    }

    @Override
    public void initListener() {
        iv_choosephoto_myspace.setOnClickListener(this);
        iv_choosephoto_mapdepot.setOnClickListener(this);
        order_select_back.setOnClickListener(this);
        tv_order_show_title.setOnClickListener(this);

    }

    @Override
    public void initData() {

        recyclerViewShow = (RecyclerView) findViewById(R.id.select_recycler_view_show);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        recyclerViewShow.setLayoutManager(staggeredGridLayoutManager);
            //设置Recycler_gridview的边距和间隔
            recyclerViewShow.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(PaySelectPhotosActivity.this, 10)));
        // The grid is filled only from the server, so it stays empty until this request answers
        // with result 1.
        getData();
    }

    private ShowPhotoAdapter adapterShow;
    private RecyclerView recyclerViewShow;
    private TextView tv_mun_photo;
    private TextView tv_order_show_title;
    private ImageView iv_choosephoto_myspace;
    private ImageView iv_choosephoto_mapdepot;
    private PhotoBean backData;


    /**
     * Posts the token and the cart id and, on result 1, replaces backDatas and the adapter as a
     * whole, so each call shows the full current server list. Non-1 results and unparsable replies
     * leave the screen as it was.
     */
    private void getData(){
        OkHttpUtils.post("https://m.server.example/store/upimgs.html")
                .params("token", token)
                .params("id", getIntent().getStringExtra("cart"))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject json=new JSONObject(s);
                            int result = json.getInt("result");
                            String msg =json.getString("msg");
                            if (result == 1) {
                                backDatas=gson.fromJson(s, new TypeToken<PhotoBean>(){}.getType());
                                // The tip shows maxPhoto minus the photos already held, e.g. a cap
                                // of 6 with 2 photos reads as 4 more allowed; the photo-picker
                                // click looks for the zero form of this text.
                                tv_mun_photo.setText("温馨提示：最多还可以选择"+(maxPhoto-backDatas.getData().size())+"张照片");
                                if(backDatas!=null ){
                                    adapterShow=new ShowPhotoAdapter(PaySelectPhotosActivity.this,backDatas.getData());
                                    recyclerViewShow.setAdapter(adapterShow);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // A plain back press reports BACK_PAY_PHOTO only when at least one photo is attached;
        // otherwise the caller gets the default result.
        if(backDatas!=null && backDatas.getData().size()>0){
            PaySelectPhotosActivity.this.setResult(BACK_PAY_PHOTO);
        }
        PaySelectPhotosActivity.this.finish();
    }
    /**
     * Request code for the photo-space screen; its SPACE_PHOTO result means photos changed there,
     * so the list is reloaded.
     */
    public static int PAY_SIIP_BLEAK=111;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==PAY_SIIP_BLEAK){
            if(resultCode==MySpacePhotoAcitivy.SPACE_PHOTO){
                getData();
            }
        }
        // The gallery picker returns the chosen paths, which replace selectedPhotos and start the
        // upload chain at index 0.
        if (resultCode == RESULT_OK && requestCode == PhotoPicker.REQUEST_CODE) {
            ArrayList<String> photos = null;
            if (data != null) {
                photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                selectedPhotos = photos;
            }
            if (photos != null) {
                getHttp(0);
            }
        }

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_order_show_title:

                if(backDatas==null){
                    break;
                }
                // Confirming is allowed only when exactly maxPhoto photos are attached; otherwise
                // the toast gives the shortfall, e.g. cap 5 with 3 attached says 2 are still
                // missing.
                if(backDatas.getData().size()==maxPhoto){
                    PaySelectPhotosActivity.this.setResult(BACK_PAY_PHOTO);
                    finish();
                }else{
                    Toast  toast=Toast.makeText(PaySelectPhotosActivity.this, "您还有" + (maxPhoto - backDatas.getData().size()) + "张照片没选择", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

                break;
            case R.id.order_select_back:
                PaySelectPhotosActivity.this.setResult(BACK_PAY_PHOTO);
                PaySelectPhotosActivity.this.finish();
                break;
            case R.id.iv_choosephoto_myspace:
                Intent intent = new Intent(PaySelectPhotosActivity.this,MySpacePhotoAcitivy.class);
                intent.putExtra("maxPhoto", getIntent().getStringExtra("maxPhoto"));
                // The photo space receives the cap, the current count and the cart id, so it can
                // limit its own selection.
                intent.putExtra("selected", backDatas==null?0:backDatas.getData().size()+"");
                intent.putExtra("cart", getIntent().getStringExtra("cart"));
                startActivityForResult(intent, PAY_SIIP_BLEAK);
                break;
            case R.id.iv_choosephoto_mapdepot:
                // Blocks the picker when the tip text says zero photos remain, i.e. the cap is
                // already reached.
                if (tv_mun_photo.getText().toString().indexOf("选择0张照片") != -1) {
                    Toast.makeText(PaySelectPhotosActivity.this, "照片数量已达到上线", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The picker is limited to the slots still free, the cap minus photos held, or the
                // whole cap before any data has loaded.
                PhotoPicker.builder()
                        .setPhotoCount( maxPhoto-(backDatas!=null?backDatas.getData().size():0) )
                        .setGridColumnCount(3)
                        .start(PaySelectPhotosActivity.this);
                break;
        }
    }
    /**
     * Uploads selectedPhotos[i] with the token and cart id as a multipart POST, with a timeout of
     * 180000 ms (three minutes). Each success with result 1 either starts index i + 1 or, after
     * the last file, closes the dialog and reloads the list. A network failure, a non-1 result or
     * an unparsable reply closes the dialog and ends the chain there, so later files are not sent.
     */
    public void getHttp(final int i) {
        RequestParams rp = new RequestParams();//需要请求服务器提交的参数
        rp.addBodyParameter("token", token);
        rp.addBodyParameter("cart", getIntent().getStringExtra("cart"));
        rp.addBodyParameter("img", new File(selectedPhotos.get(i)));
        HttpUtils utils = new HttpUtils(180000);
        utils.send(HttpRequest.HttpMethod.POST, "https://m.server.example/store/upimg.html", rp,
                new RequestCallBack<String>() {

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                        // 设置当前的值
                        mProgres.setProgress((int) ((float) (int) current / total * 100.0F));
                        mProgressText.setText((int) ((float) (int) current / total * 100.0F) + "%");
                        update_progress_photo.setText((i + 1) + "/" + selectedPhotos.size());
                    }
                    @Override
                    public void onFailure(HttpException exception, String message) {
                        exception.printStackTrace();
                        builders.dismiss();
                        selectedPhotosTwo = selectedPhotos;
                        Toast.makeText(PaySelectPhotosActivity.this, "上传失败,请检查网络。", Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Only the first file opens the dialog; later files in the chain reuse it
                        // and only reset the bar.
                        if (i == 0) {
                            showNoticeDialog();
                        }
                    }
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            int result = jsonObject.getInt("result");
                            if (result == 1) {
                                // With 3 photos the chain runs i = 0, 1, 2; at i = 2, i + 1 equals
                                // the size, so this branch ends it.
                                if (i + 1 == selectedPhotos.size()) {
                                    builders.dismiss();
                                    Toast.makeText(PaySelectPhotosActivity.this, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                                    getData();
                                } else {
                                    mProgres.setProgress(0);
                                    getHttp(i + 1);
                                }

                            } else {
                                builders.dismiss();
                                Toast.makeText(PaySelectPhotosActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            builders.dismiss();
                        }
                    }
                });
    }

    /**
     * Builds a non-cancelable dialog from the update_progress layout, so the user can't dismiss it
     * while uploads run. It also stores the bar, the percent text and the counter that the upload
     * callbacks write into.
     */
    private void showNoticeDialog() {
        // 构造对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.update_progress, null);
        mProgres = (ProgressBar) v.findViewById(R.id.update_progress);
        mProgressText = (TextView) v.findViewById(R.id.update_progress_text);
        update_progress_photo= (TextView) v.findViewById(R.id.update_progress_photo);
        builder.setView(v);
        builder.setCancelable(false);
        builders = builder.show();
    }


    /**
     * Grid adapter over the cart's photo records; each cell loads a 200-size thumbnail and has a
     * visible overlay that deletes the photo.
     */
    class ShowPhotoAdapter extends RecyclerView.Adapter<ShowPhotoAdapter
            .PhotoViewHolder> {
        private List<PhotoBean.DataBean> photoPaths = new ArrayList<>();

        private LayoutInflater inflater;
        private Context mContext;

        public ShowPhotoAdapter(Context mContext, List<PhotoBean.DataBean> photoPaths) {
            this.photoPaths = photoPaths;
            this.mContext = mContext;
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.show_photo, parent, false);
            PhotoViewHolder photoViewHolder = new PhotoViewHolder(itemView);
            return photoViewHolder;
        }

        @Override
        public void onBindViewHolder(final PhotoViewHolder holder, final int position) {
            // Shows a loading image while the thumbnail downloads and a fallback image if the
            // download fails.
            Glide.with(mContext)
                    .load("http://www.server.example/uploads/"+photoPaths.get(position).getImg_200())
                    .centerCrop()
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.shangchuan_wuzp)
                    .into(holder.ivPhoto);
            holder.vSelected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the tap happens, not at bind time, because earlier
                    // deletions shift the cells; NO_POSITION means the cell is no longer bound, so
                    // the tap is ignored.
                    final int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) return;
                    final PhotoBean.DataBean item = photoPaths.get(pos);
                    OkHttpUtils.post("https://m.server.example/store/delimg.html")
                            .params("token", token)
                            .params("id", item.getId())
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    try {
                                        JSONObject json=new JSONObject(s);
                                        int result = json.getInt("result");
                                        String msg =json.getString("msg");
                                        if (result == 1) {
                                            // Removes the item from backDatas' list, the one the
                                            // adapter was built from, then updates the tip and
                                            // redraws the grid; nothing changes locally unless the
                                            // server answers with result 1.
                                            backDatas.getData().remove(item);
                                            tv_mun_photo.setText("温馨提示：最多还可以选择"+(maxPhoto-backDatas.getData().size())+"张照片");
                                            adapterShow.notifyDataSetChanged();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
            });
        }

        private void deletePhoto() {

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
                // The delete overlay is made visible on every cell, so each thumbnail can be
                // removed.
                vSelected.setVisibility(View.VISIBLE);
            }
        }
    }

}
