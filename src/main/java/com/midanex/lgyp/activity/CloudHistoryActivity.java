/*
 * Shows a student's photo transfer history in a pull-to-refresh grid and uploads newly picked
 * photos one at a time, each with a price entered by the user. onCreate reads the saved token and
 * the "studentID" extra, binds the views in init, and then inData loads page 1 through Volley.
 * Load-more, wired in onResume, fetches later pages with OkHttpUtils and appends them to the same
 * list. Picked photo paths arrive in onActivityResult and go into two parallel lists:
 * selectedPhotos is indexed by upload step, and selectedPhotosTwo holds what the preview grid
 * still shows. The send button validates the input and then starts getHttp at index 0, which
 * chains to the next index after each success; after the last photo it sets result 1111 and
 * finishes.
 */
package com.midanex.lgyp.activity;

import android.app.Activity;
import android.app.Dialog;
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.midanex.lgyp.R;
import com.midanex.lgyp.adapter.StudentAdapter;
import com.midanex.lgyp.bean.Student;
import com.midanex.lgyp.toolkit.CustomProgress;
import com.midanex.lgyp.toolkit.MyListener;
import com.midanex.lgyp.toolkit.PullToRefreshLayout;
import com.midanex.lgyp.toolkit.PullableGridview;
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
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.utils.AndroidLifecycleUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 传送历史页面：查看历史记录并上传照片
 */
public class CloudHistoryActivity extends Activity {
    /**
     * Session token read from SharedPreferences in onCreate and sent with every history and upload
     * request.
     */
    private String token;
    /**
     * Student id from the "studentID" extra; it is sent as "id" and passed to the detail screen as
     * "nameID".
     */
    private int id;
    /**
     * 1-based page number; inData resets it to 1, and each load-more increments it before sending.
     */
    private int page;
    /**
     * Holds the field default 0 until the first load-more, so inData sends "0"; load-more sets it
     * to page*10.
     */
    private int limit;
    private Gson gson;
    private PullToRefreshLayout pullToRefreshLayout;
    private RelativeLayout studentBack;
    private TextView studentName;
    private TextView tv_message;
    private EditText et_import_money;
    private Button photoSend;
    private TextView tv_student_count;
    private ImageView iv_student_add;
    private LinearLayout iv_default;
    private PullableGridview gvStudent;
    private ProgressBar mProgres;
    private Dialog progressDialog;
    private TextView mProgressText;
    private RequestQueue requestQueue;
    private StringRequest studentRequest;
    /**
     * Backs StudentAdapter; inData replaces it with the first page and load-more appends later
     * pages to it.
     */
    private List<Student> list;
    private StudentAdapter studentAdapter;
    /**
     * Scratch holder for one load-more page; it is cleared once its items are copied into list.
     */
    private List<Student> catelist;
    private String name;
    private StringBuffer sb;
    private StringRequest sendRequest;
    private TextView update_progress_photo;
    /**
     * Upload progress dialog, created when photo 0 starts and dismissed on the final success or on
     * any failure.
     */
    private AlertDialog builerr;
    /**
     * Preview adapter over selectedPhotosTwo, rebuilt on every pick; null until the first pick.
     */
    private ShowPhotoAdapter adapterShow;

    /**
     * Last view id handled by onClick, replayed after a permission grant; -1 means none yet.
     */
    private int currentClickId = -1;
    public ArrayList<Bitmap> bits = null;
    /**
     * Paths to upload. getHttp reads it by step index, so it keeps its size for the whole upload
     * chain.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();
    /**
     * Preview paths. During an upload the head is removed after each success, so it holds only
     * photos not yet sent.
     */
    private ArrayList<String> selectedPhotosTwo = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_history);
        // Falls back to an empty token if none has been saved.
        token = (String) SharedPreferencesUtils.getParam(CloudHistoryActivity.this, "token", "");
        requestQueue = Volley.newRequestQueue(this);

        bits = new ArrayList<Bitmap>();
        gson = new Gson();
        list = new ArrayList<Student>();
        catelist = new ArrayList<>();
        // Must run before inData because the response handler writes tv_student_count and
        // iv_default.
        init();

        Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras; getInt returns 0 when "studentID" is absent.
        id = extras.getInt("studentID");

        inData();
    }

    /**
     * 联网下载数据
     */
    private void inData() {
        // Reset so the next load-more asks for page 2.
        page = 1;
        progressDialog = CustomProgress.show(this,"加载中。。。",false,null);
        studentRequest = new StringRequest(Request.Method.POST,"https://m.photo-hall.example/group/photogroup.html",new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("历史数量",response);
                try {
                    // Dismissed before parsing, so a malformed response still closes the dialog.
                    progressDialog.dismiss();
                    JSONObject json = new JSONObject(response);
                    int result = json.getInt("result");
                    // Only result 1 is handled; any other value leaves the screen unchanged.
                    if(result == 1) {
                        String data = json.getString("data");
                        // "data" must be a JSON array of Student objects.
                        list = gson.fromJson(data,new TypeToken<List<Student>>(){}.getType());
                        // The count reflects the first page only, because load-more does not
                        // update this label.
                        tv_student_count.setText("传送历史（"+list.size()+"）");
                        if(list.size()==0){
                            iv_default.setVisibility(View.VISIBLE);
                        }else {
                            iv_default.setVisibility(View.GONE);
                            addData();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
                Toast.makeText(CloudHistoryActivity.this,R.string.Network_error,Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the body, so page and limit are read at send
                // time.
                Map<String, String> map = new HashMap<String, String>();
                map.put("token",token);
                map.put("limit",limit+"");
                map.put("page",page+"");
                map.put("id",id+"");
                return map;
            }
        };
        requestQueue.add(studentRequest);
    }

    /**
     * 加载数据
     */
    private void addData() {
        // The adapter wraps the list reference held at this moment, so later appends to list show
        // after notifyDataSetChanged.
        studentAdapter = new StudentAdapter(this,list);
        gvStudent.setAdapter(studentAdapter);
        gvStudent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(CloudHistoryActivity.this, CloudDetailActivity.class);
                Bundle bundle =new Bundle();
                bundle.putInt("nameID", id);
                // The tapped item's time value identifies the group for the detail screen.
                bundle.putString("detailName", list.get(position).getTime());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    private void init() {
        // A single listener forwards the view id to onClick(int), which lets
        // onRequestPermissionsResult replay a click by id alone.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CloudHistoryActivity.this.onClick(view.getId());
            }
        };

        photoSend = (Button)findViewById(R.id.btn_student_send);
        et_import_money = (EditText)findViewById(R.id.et_import_money);
        tv_message = (TextView)findViewById(R.id.tv_message);
        tv_student_count = (TextView)findViewById(R.id.tv_student_count);
        //SpannableString对象
        SpannableString henggangString  = new SpannableString("温馨提示：为保证图片质量，将不对图片进行压缩处理，传原图时间较长，单次上传不超过15张。");
        //AbsoluteSizeSpan 指定字体大小（dp），AbsoluteSizeSpan(16,true) 第二个参数boolean dip,如果为true表示前面的字体大小单位为dip，否则为像素。
        henggangString.setSpan(new AbsoluteSizeSpan(16,true), 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        //通过ForegroundColorSpan设置字体颜色
        henggangString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        //设置给CharSequence
        tv_message.append(henggangString);
        SpannableString ss = new SpannableString("请输入单张图片金额（元）");//定义hint的值
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14,true);//设置字体大小 true表示单位是dp
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The spannable is wrapped so the 14dp size applies to the hint rather than to typed text.
        et_import_money.setHint(new SpannedString(ss));
        photoSend.setOnClickListener(onClickListener);

        studentBack = (RelativeLayout)findViewById(R.id.student_back);
        studentBack.setOnClickListener(onClickListener);
        studentName = (TextView)findViewById(R.id.tv_student);
        iv_student_add = (ImageView)findViewById(R.id.iv_student_add);
        iv_default = (LinearLayout)findViewById(R.id.iv_default);
        iv_student_add.setOnClickListener(onClickListener);
        gvStudent = (PullableGridview)findViewById(R.id.gv_student);
        pullToRefreshLayout = (PullToRefreshLayout)findViewById(R.id.student_view);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Set again on every resume, replacing the previous listener; only load-more is overridden
        // here.
        pullToRefreshLayout.setOnRefreshListener(new MyListener() {
            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                page = page+1;
                // Example: the first load-more moves page from 1 to 2 and sets limit to 20.
                limit = page*10;
                OkHttpUtils.post("https://m.photo-hall.example/group/photogroup.html")
                        .params("token", token)
                        .params("limit",limit+"")
                        .params("page",page+"")
                        .params("id",id+"")
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, okhttp3.Response response) {
                                try {
                                    JSONObject json = new JSONObject(s);
                                    int result = json.getInt("result");
                                    if(result == 1) {
                                        String data = json.getString("data");
                                        catelist = gson.fromJson(data,new TypeToken<List<Student>>(){}.getType());
                                        list.addAll(catelist);
                                        // If the first page came back empty, no adapter exists
                                        // yet, so addData creates one over the grown list.
                                        if (studentAdapter == null) {
                                            addData();
                                        } else {
                                            studentAdapter.notifyDataSetChanged();
                                        }
                                        // Safe to clear because addAll already copied the
                                        // references into list.
                                        catelist.clear();
                                        // 0：加载成功
                                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                                    }else {
                                        Toast.makeText(CloudHistoryActivity.this, "加载数据出错啦", Toast.LENGTH_SHORT).show();
                                        // 1：加载失败
                                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                                }
                            }

                            @Override
                            public void onError(Call call, okhttp3.Response response, Exception e) {
                                super.onError(call, response, e);
                                Toast.makeText(CloudHistoryActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                            }
                        });
            }
        });
    }

    /**
     * 点击事件
     * @param viewID
     */
    public void onClick(@IdRes int viewID) {
        switch (viewID){
            case R.id.student_back:
                finish();
                break;
            case R.id.btn_student_send:
                // Disabled first to block repeat taps; every early return below turns it back on.
                photoSend.setEnabled(false);
                String imporMoney = et_import_money.getText().toString();
                // Only emptiness is checked; the text is sent as the "money" value exactly as
                // typed.
                if(!"".equals(imporMoney)){
                    if(selectedPhotos.size() == 0 || selectedPhotos == null) {
                        photoSend.setEnabled(true);
                        ToastUtil.showTextToast(CloudHistoryActivity.this,"请选择传送照片");
                        return;
                    }else if(selectedPhotos.size() > 15){
                        photoSend.setEnabled(true);
                        ToastUtil.showTextToast(CloudHistoryActivity.this,"图片不能超过15张");
                        return;
                    }else {
                        // Starts the upload chain at index 0; later indexes are driven from
                        // getHttp's success callback.
                        getHttp(imporMoney,0);
                    }
                }else {
                    photoSend.setEnabled(true);
                    ToastUtil.showTextToast(CloudHistoryActivity.this,"请输入金额");
                    return;
                }
                break;
            case R.id.iv_student_add:
                // The picker caps a single session at 15 photos in a three-column grid.
                PhotoPicker.builder().setPhotoCount(15).setGridColumnCount(3).start(CloudHistoryActivity.this);
                break;
            default:
                break;
        }
        // Reached only on paths that do not return early, so a rejected send keeps the previous
        // id.
        currentClickId = viewID;
    }

    //调取相冊,获取照片路径
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores any result that is not an OK return from the photo picker.
        if(resultCode == RESULT_OK && requestCode == PhotoPicker.REQUEST_CODE){
            List<String> photos = null;
            if (data != null) {
                photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
            }
            if (photos != null) {
                // New paths go to the end of both lists in the same order, so index i refers to
                // the same photo in each.
                selectedPhotosTwo.addAll(photos);
                selectedPhotos.addAll(photos);
                final RecyclerView recyclerViewShow = (RecyclerView) findViewById(R.id.rv_img_show);
                // The spacing decoration is added only once; adding it again on each rebuilt
                // adapter would stack the gaps.
                boolean firstShow = adapterShow == null;
                adapterShow = new ShowPhotoAdapter(CloudHistoryActivity.this, selectedPhotosTwo);
                recyclerViewShow.setLayoutManager(new StaggeredGridLayoutManager(
                        3, StaggeredGridLayoutManager.VERTICAL));
                recyclerViewShow.setAdapter(adapterShow);
                //添加item间距
                if (firstShow) {
                    recyclerViewShow.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(CloudHistoryActivity.this, 10)));
                }
            }
        }
    }
    //选择图片的适配器
    class ShowPhotoAdapter extends RecyclerView.Adapter<ShowPhotoAdapter.PhotoViewHolder> {

        private Context mContext;
        private LayoutInflater inflater;
        private List<String> photoPaths = new ArrayList<>();

        public ShowPhotoAdapter(Context mContext, List<String> photoPaths) {
            // The adapter keeps the activity's own list, so removals made elsewhere appear after a
            // notify.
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
            // Entries are local file paths, loaded as file URIs.
            final Uri uri = Uri.fromFile(new File(photoPaths.get(position)));
            // Skips Glide when the photo picker helper reports the view's context cannot load
            // images.
            boolean canLoadImage = AndroidLifecycleUtils.canLoadImage(holder.ivPhoto.getContext());
            if (canLoadImage) {
                Glide.with(mContext)
                        .load(uri)
                        .centerCrop()
                        .placeholder(R.drawable.shangchuan_wuzp)
                        .error(R.drawable.shangchuan_wuzp)
                        .into(holder.ivPhoto);
            }

            // The remove control drops the same index from both lists, keeping them aligned, and
            // re-enables sending.
            holder.vSelected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedPhotosTwo.remove(position);
                    selectedPhotos.remove(position);
                    photoSend.setEnabled(true);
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
                // The remove control is shown on every preview tile.
                vSelected.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * 获取网络http上传图片
     */
    public void getHttp(final String imporMoney, final int i) {
        // Sends one photo per request as a multipart body with the token, student id and price; i
        // is the index into selectedPhotos.
        RequestParams rp = new RequestParams();
        rp.addBodyParameter("token", token);
        rp.addBodyParameter("id",id+"");
        rp.addBodyParameter("money", imporMoney);
        rp.addBodyParameter("img", new File(selectedPhotos.get(i)));
        // Uses a 180000 ms (three-minute) timeout because original, uncompressed images are sent.
        HttpUtils httpUtils = new HttpUtils(180000);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://m.photo-hall.example/teacher/addphotoX.html", rp,new RequestCallBack<String>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                // Percent of the current photo: 512000 of 2048000 bytes gives 0.25 * 100 = 25.
                mProgres.setProgress((int) ((float) ((int) current) / total * 100));
                mProgressText.setText((int) ((float) ((int) current) / total * 100)+"%");
                // Example: the third photo of five shows "3/5".
                update_progress_photo.setText((i + 1)+"/"+selectedPhotos.size());
            }
            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
                builerr.dismiss();
                photoSend.setEnabled(true);
                // selectedPhotosTwo holds only the photos not yet sent, so after this copy a retry
                // restarts at index 0 with the remaining photos.
                selectedPhotos.clear();
                selectedPhotos.addAll(selectedPhotosTwo);
                adapterShow.notifyDataSetChanged();
                Toast.makeText(CloudHistoryActivity.this, "上传失败,请检查网络。", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onStart() {
                super.onStart();
                // The dialog is created only for the first photo; later steps reuse it and its
                // progress views.
                if(i == 0) {
                    showNoticeDialog();
                }
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    int result = jsonObject.getInt("result");
                    if(result == 1){
                        photoSend.setEnabled(true);
                        // After the last index, the server message is shown, the caller receives
                        // result 1111, and the screen closes.
                        if((i + 1) == selectedPhotos.size()){
                            Toast.makeText(CloudHistoryActivity.this, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                            setResult(1111);
                            builerr.dismiss();
                            finish();
                        }else{
                            // Uploads go in list order, so the head of the preview list is the
                            // photo just sent; selectedPhotos is left whole as the index base.
                            selectedPhotosTwo.remove(0);
                            adapterShow.notifyDataSetChanged();
                            // The bar is reset before the next photo's upload begins.
                            mProgres.setProgress(0);
                            getHttp(imporMoney,i+1);
                        }
                    }else{
                        // A non-1 result is a server rejection: the chain stops, and the unsent
                        // photos are restored for another attempt.
                        builerr.dismiss();
                        photoSend.setEnabled(true);
                        selectedPhotos.clear();
                        selectedPhotos.addAll(selectedPhotosTwo);
                        adapterShow.notifyDataSetChanged();
                        Toast.makeText(CloudHistoryActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    builerr.dismiss();
                    photoSend.setEnabled(true);
                    selectedPhotos.clear();
                    selectedPhotos.addAll(selectedPhotosTwo);
                    adapterShow.notifyDataSetChanged();
                }
            }
        });
    }
    private void showNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // 给上传对话框增加进度条
        final LayoutInflater inflater = LayoutInflater.from(this);
        // Stores the bar and both labels in fields that getHttp's onLoading writes on every
        // progress event.
        View v = inflater.inflate(R.layout.update_progress, null);
        mProgres = (ProgressBar) v.findViewById(R.id.update_progress);
        mProgressText = (TextView) v.findViewById(R.id.update_progress_text);
        update_progress_photo = (TextView) v.findViewById(R.id.update_progress_photo);
        builder.setView(v);
        // Not cancelable, so only the upload callbacks dismiss it.
        builder.setCancelable(false);
        builerr = builder.show();
    }

    /**
     * 权限请求结果：已授权则重新执行上次点击的操作，否则提示没有权限
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is examined, and only a recorded click is replayed.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if(currentClickId != -1){
                onClick(currentClickId);
            }
        } else {
            Toast.makeText(this, "No read storage permission! Cannot perform the action.", Toast.LENGTH_SHORT).show();
        }
    }


}
