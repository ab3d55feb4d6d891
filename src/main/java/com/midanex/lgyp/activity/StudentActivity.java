/*
 * Shows one student's transfer history and uploads the chosen photos to that student with a
 * per-photo amount. onCreate reads the token from preferences and the student id and name from the
 * intent extras, then inData loads history page 1 into the grid through addData. Pull to refresh
 * reloads page 1, and load more appends the next page. Photos picked in PhotoPicker come back
 * through onActivityResult into two parallel path lists: selectedPhotos drives the upload and
 * selectedPhotosTwo feeds the preview adapter. Pressing send checks the amount and count, then
 * getHttp uploads the photos one at a time, each success starting the next index, and the activity
 * finishes with result 1111 after the last one.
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
import android.text.SpannableStringBuilder;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.midanex.lgyp.R;
import com.midanex.lgyp.adapter.StudentAdapter;
import com.midanex.lgyp.bean.Student;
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
import com.lzy.okhttputils.request.PostRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.utils.AndroidLifecycleUtils;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class StudentActivity extends Activity {
    private TextView studentName;
    private TextView tv_message;//温馨提示
    private TextView tv_student_count;//传送历史数量
    private EditText et_import_money;//金额
    /**
     * Student id from the "studentID" extra, sent as the "id" parameter in every request and
     * passed on as "nameID".
     */
    private int id;
    private String name;
    private Gson gson;
    /**
     * History rows shown by studentAdapter; replaced whole on page 1 loads and appended to on load
     * more.
     */
    private List<Student> list;
    /**
     * Scratch list for one load-more page, copied into list and then cleared.
     */
    private List<Student> catelist;
    private RelativeLayout studentBack;//返回
    private Button photoSend;//立即传送
    private PullableGridview gvStudent;
    /**
     * Last view id handled by onClick, -1 until a click completes; replayed after a permission
     * grant.
     */
    private int currentClickId = -1;
    private ImageView iv_student_add;//添加
    public ArrayList<Bitmap> bits = null;
    private AlertDialog builders;
    private ShowPhotoAdapter adapterShow;
    private PullToRefreshLayout pullToRefreshLayout;
    private RequestQueue requestQueue;
    private String token;
    /**
     * Last history page loaded successfully; set back to 1 by inData and by refresh.
     */
    private int page;
    private StudentAdapter studentAdapter;
    private StringRequest studentRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student);
        token = (String) SharedPreferencesUtils.getParam(this, "token", "");
        requestQueue = Volley.newRequestQueue(this);
        bits = new ArrayList<Bitmap>();
        gson = new Gson();
        list = new ArrayList<>();
        catelist = new ArrayList<>();
        // init must run first because it finds studentName, which the next lines fill in.
        init();
        Bundle bundle = getIntent().getExtras();
        id = bundle.getInt("studentID");
        name = bundle.getString("name");
        studentName.setText(name);
        // Runs after init because its callback writes to tv_student_count and gvStudent.
        inData();

    }


    //查询历史数量
    private void inData() {
        // Always requests page 1 and resets page, so a later load more asks for page 2.
        page=1;
        PostRequest post = OkHttpUtils.post("https://m.photoapp.example/teacher/history.html");
        post.params("token", token);
        post.params("id", id + "");
        post.params("page",page+"");
        post.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject json = new JSONObject(s);
                    // Only result 1 counts as success; any other value leaves the grid as it was
                    // with no message, and bad JSON is only printed.
                    int result = json.getInt("result");
                    if (result == 1) {
                        String msg = json.getString("data");
                        // Gson builds a new list that replaces the field, so addData must build a
                        // new adapter to show it.
                        list = gson.fromJson(msg, new TypeToken<List<Student>>() {
                        }.getType());
                        tv_student_count.setText("传送历史（" + list.size() + "）");
						//数据添加到适配器里面
                        addData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Toast.makeText(StudentActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void addData() {
        studentAdapter = new StudentAdapter(StudentActivity.this, list);
        gvStudent.setAdapter(studentAdapter);
        //传送历史图片的gridView点击监听事件,并传递数据给下个界面.
        gvStudent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(StudentActivity.this, StudentDetailActivity.class);
                Bundle bundle = new Bundle();
                // StudentActivity.this is needed because the callback's own long id parameter
                // hides the field.
                bundle.putInt("nameID", StudentActivity.this.id);
                // The detail screen receives the tapped row's time as "detailName".
                bundle.putString("detailName", list.get(position).getTime());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    //初始化控件,控件点击事件
    private void init() {
        // One listener sends all three clickable views to onClick(int) by view id, which also lets
        // onRequestPermissionsResult replay a click without a View.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StudentActivity.this.onClick(v.getId());
            }
        };

        photoSend = (Button) findViewById(R.id.btn_student_send);
        et_import_money = (EditText) findViewById(R.id.et_import_money);
        tv_message = (TextView) findViewById(R.id.tv_message);//温馨提示
        tv_student_count = (TextView) findViewById(R.id.tv_student_count);
        SpannableString henggangString = new SpannableString("温馨提示：为保证图片质量，将不对图片进行压缩处理，传原图时间较长，单次上传不超过15张。");
        // Only the first four characters, the label before the colon, get 16 dip and black; the
        // rest keeps the TextView's style.
        henggangString.setSpan(new AbsoluteSizeSpan(16, true), 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//大小
        henggangString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//颜色
        tv_message.append(henggangString);
        SpannableString ss = new SpannableString("请输入单张图片金额（元）");
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);
        // The span covers the whole hint at 14 dip and is wrapped in SpannedString so setHint
        // keeps the size.
        ss.setSpan(ass, 0, ss.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        et_import_money.setHint(new SpannedString(ss));
        photoSend.setOnClickListener(onClickListener);
        studentBack = (RelativeLayout) findViewById(R.id.student_back);
        studentBack.setOnClickListener(onClickListener);
        studentName = (TextView) findViewById(R.id.tv_student);
        iv_student_add = (ImageView) findViewById(R.id.iv_student_add);
        iv_student_add.setOnClickListener(onClickListener);
        gvStudent = (PullableGridview) findViewById(R.id.gv_student);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.student_view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is set in onResume, so it is installed again on each resume and reads
        // token, id and page at call time.
        pullToRefreshLayout.setOnRefreshListener(new MyListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                super.onRefresh(pullToRefreshLayout);
                // Same request as inData, but every path ends in refreshFinish with SUCCEED or
                // FAIL so the pull header is released.
                page = 1;
                PostRequest post = OkHttpUtils.post("https://m.photoapp.example/teacher/history.html");
                post.params("token", token);
                post.params("id", id + "");
                post.params("page", page + "");
                post.execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject json = new JSONObject(s);
                            int result = json.getInt("result");
                            if (result == 1) {
                                String msg = json.getString("data");
                                list = gson.fromJson(msg, new TypeToken<List<Student>>() {
                                }.getType());
                                tv_student_count.setText("传送历史（" + list.size() + "）");
                                //数据添加到适配器里面
                                addData();
                                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                            } else {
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
                        Toast.makeText(StudentActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // page advances only when the response succeeds, so a failed load asks for the
                // same page again; after page 1, nextPage is 2, success sets page to 2, and the
                // next pull asks for 3.
                final int nextPage = page + 1;
                studentRequest = new StringRequest(com.android.volley.Request.Method.POST, "https://m.photoapp.example/teacher/history.html", new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.v("历史数量", response);
                        try {
                            JSONObject json = new JSONObject(response);
                            int result = json.getInt("result");
                            if (result == 1) {
                                String msg = json.getString("data");
                                catelist = gson.fromJson(msg, new TypeToken<List<Student>>() {
                                }.getType());
                                // Rows are appended to the list studentAdapter already holds, so
                                // notifyDataSetChanged is enough; addData is used only when no
                                // adapter exists yet.
                                list.addAll(catelist);
                                page = nextPage;
                                if (studentAdapter == null) {
                                    addData();
                                } else {
                                    studentAdapter.notifyDataSetChanged();
                                }
                                // Safe to clear because addAll has already copied the rows into
                                // list.
                                catelist.clear();
                                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                            } else {
                                Toast.makeText(StudentActivity.this, "加载数据出错啦", Toast.LENGTH_SHORT).show();
                                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                        Toast.makeText(StudentActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("token", token);
                        map.put("id", id + "");
                        map.put("page", nextPage + "");
                        return map;
                    }
                };
                requestQueue.add(studentRequest);
            }
        });
    }


    //单击事件
    public void onClick(@IdRes int viewID) {
        switch (viewID) {
            case R.id.student_back:
                finish();
                break;
            case R.id.btn_student_send:
                // Send is disabled against double taps; each early return turns it back on, and on
                // the upload path the getHttp callbacks do.
                photoSend.setEnabled(false);
                String imporMoney = et_import_money.getText().toString();
                // Only an empty amount is rejected here; the text is sent as typed.
                if ("".equals(imporMoney)) {
                    photoSend.setEnabled(true);
                    ToastUtil.showTextToast(this, "请输入金额");
                    return;
                } else {
                    if (selectedPhotos.size() != 0 && selectedPhotos != null) {
                        // Caps one send at 15 photos; with 16 selected the toast shows and nothing
                        // is uploaded.
                        if (selectedPhotos.size() > 15) {
                            photoSend.setEnabled(true);
                            ToastUtil.showTextToast(this, "图片不能超过15张");
                            return;
                        }
                        // The upload chain always starts at the first selected path.
                        getHttp(imporMoney, 0);
                    } else {
                        photoSend.setEnabled(true);
                        ToastUtil.showTextToast(this, "请选择传送照片");
                        return;
                    }
                }
                break;
            case R.id.iv_student_add:
                // Up to 15 photos per pick in a 4-column grid; the result comes back to
                // onActivityResult under PhotoPicker.REQUEST_CODE.
                PhotoPicker.builder().setPhotoCount(15).setGridColumnCount(4).start(this);
                break;
            default:
                break;
        }
        // Reached only when the switch runs to its end; the early returns above leave the previous
        // value.
        currentClickId = viewID;
    }

    /**
     * Paths to upload, read by index in getHttp; trimmed from the front when an upload chain stops
     * part way.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();
    /**
     * Preview list held by adapterShow; loses its head after each photo uploads so the preview
     * shows only what is left.
     */
    private ArrayList<String> selectedPhotosTwo = new ArrayList<>();
    private SpaceItemDecoration spaceItemDecoration;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the picker is handled; a cancel leaves both lists as they were.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PhotoPicker.REQUEST_CODE) {
                List<String> photos = null;
                if (data != null) {
                    photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                }
                if (photos != null) {
                    // New picks are appended to both lists, so repeated picks add up, can pass 15
                    // in total, and may repeat a path.
                    selectedPhotosTwo.addAll(photos);
                    selectedPhotos.addAll(photos);
                    RecyclerView recyclerViewShow = (RecyclerView) findViewById(R.id.rv_img_show);
                    // A new adapter is built on each result, over the same selectedPhotosTwo list
                    // object.
                    adapterShow = new ShowPhotoAdapter(this, selectedPhotosTwo);
                    recyclerViewShow.setLayoutManager(new StaggeredGridLayoutManager(3,
                            StaggeredGridLayoutManager.VERTICAL));
                    recyclerViewShow.setAdapter(adapterShow);
                    // The spacing decoration is added only once; RecyclerView adds up the offsets
                    // of every added decoration.
                    if (spaceItemDecoration == null) {
                        spaceItemDecoration = new SpaceItemDecoration(DensityUtils.dp2px(this, 10));
                        recyclerViewShow.addItemDecoration(spaceItemDecoration);
                    }
                }
            }
        }
    }

    //照片的adapter
    class ShowPhotoAdapter extends RecyclerView.Adapter<ShowPhotoAdapter.PhotoViewHolder> {
        /**
         * Holds the list reference passed in, so removals the activity makes on selectedPhotosTwo
         * show after notifyDataSetChanged.
         */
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
            View itemView;
            itemView = inflater.inflate(R.layout.show_photo, parent, false);
            return new PhotoViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(PhotoViewHolder holder, final int position) {
            Uri uri = Uri.fromFile(new File(photoPaths.get(position)));
            // Glide is skipped when the picker utility reports the context cannot load images,
            // leaving the view as it was.
            boolean canLoadImage = AndroidLifecycleUtils.canLoadImage(holder.ivPhoto.getContext());
            if (canLoadImage) {
                Glide.with(mContext)
                        .load(uri)
                        .centerCrop()
                        .placeholder(R.drawable.shangchuan_wuzp)
                        .error(R.drawable.shangchuan_wuzp)
                        .into(holder.ivPhoto);
            }
            // The delete removes the same position from both lists so their indexes stay aligned,
            // and re-enables send.
            holder.vSelected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
                // The delete view is shown on every preview item.
                vSelected.setVisibility(View.VISIBLE);
            }
        }


    }

    private Dialog progressDialog;
    private TextView mProgressText;
    private ProgressBar mProgres;
    private StringRequest sendRequest;
    private StringBuffer sb;
    private TextView update_progress_photo;

    /**
     * Uploads selectedPhotos[index] as the multipart "img" field with token, id and money, and
     * each callback either ends the chain or calls getHttp with index + 1. index must be below
     * selectedPhotos.size(), and onLoading needs the dialog views that onStart sets up for index
     * 0.
     */
    public void getHttp(final String imporMoney, final int index) {
        RequestParams rp = new RequestParams();//创建请求参数对象
        rp.addBodyParameter("token", token);
        rp.addBodyParameter("id", id + "");
        rp.addBodyParameter("money", imporMoney);
        rp.addBodyParameter("img", new File(selectedPhotos.get(index)));
        // xUtils connection timeout in milliseconds, 180000 being three minutes.
        HttpUtils httpUtils = new HttpUtils(180000);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://m.photoapp.example/teacher/addphotoX.html", rp, new RequestCallBack<String>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                // Percent of bytes sent: 512 of 2048 gives 0.25, then 25 on the bar and "25%"; the
                // counter shows index + 1 over the total, for example "3/5" at index 2.
                mProgres.setProgress((int) (((float) (int) current / total) * 100));
                mProgressText.setText((int) (((float) (int) current / total) * 100) + "%");
                update_progress_photo.setText((index + 1) + "/" + selectedPhotos.size());
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                error.printStackTrace();
                builders.dismiss();
                photoSend.setEnabled(true);
                // Drops the index photos that already uploaded, so the failed one becomes the
                // first path; with index 2, two paths go and a later send restarts at index 0 from
                // the failed photo. selectedPhotosTwo already lost those two through remove(0), so
                // the lists line up again.
                selectedPhotos.subList(0, index).clear();
                adapterShow.notifyDataSetChanged();
                Toast.makeText(StudentActivity.this, "上传失败,请检查网络。", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onStart() {
                super.onStart();
                // The dialog is created only for the first photo; later uploads reuse it and its
                // progress views.
                if (index == 0) {
                    showNoticeDialog();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    int reslut = jsonObject.getInt("result");
                    if (reslut == 1) {
                        photoSend.setEnabled(true);
                        // The last photo is reached when index + 1 equals the size, as index 2 of
                        // 3 paths.
                        if (index + 1 == selectedPhotos.size()) {
                            Toast.makeText(StudentActivity.this, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                            // The caller receives result code 1111 before the activity closes.
                            setResult(1111);
                            finish();
                        } else {
                            // Only the preview shrinks during the chain; selectedPhotos stays
                            // whole because the index still points into it.
                            selectedPhotosTwo.remove(0);
                            adapterShow.notifyDataSetChanged();
                            // The bar goes back to zero before the next photo starts.
                            mProgres.setProgress(0);
                            getHttp(imporMoney, index + 1);
                        }
                    } else {
                        // A server rejection gets the same cleanup as a network failure, with the
                        // server's msg as the toast.
                        builders.dismiss();
                        photoSend.setEnabled(true);
                        selectedPhotos.subList(0, index).clear();
                        adapterShow.notifyDataSetChanged();
                        Toast.makeText(StudentActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unreadable JSON gets the same cleanup but no toast.
                    builders.dismiss();
                    photoSend.setEnabled(true);
                    selectedPhotos.subList(0, index).clear();
                    adapterShow.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 显示上传进度对话框
     */
    private void showNoticeDialog() {
        // Builds a progress dialog the user cannot cancel, stores its views in fields for
        // onLoading, and keeps the shown dialog in builders so the failure paths can dismiss it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // 给上传对话框增加进度条
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.update_progress, null);
        mProgres = (ProgressBar) v.findViewById(R.id.update_progress);
        mProgressText = (TextView) v.findViewById(R.id.update_progress_text);
        update_progress_photo = (TextView) v.findViewById(R.id.update_progress_photo);
        builder.setView(v);

        builder.setCancelable(false); // 不可选择框外取消
        builders = builder.show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is checked; on a grant the last recorded click is run again
        // through onClick.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (currentClickId != -1) {
                onClick(currentClickId);
            }
        } else {
            Toast.makeText(this, "No read storage permission! Cannot perform the action.", Toast.LENGTH_SHORT).show();
        }
    }
}
