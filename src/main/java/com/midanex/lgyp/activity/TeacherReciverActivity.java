/*
 * Shows a paged grid of photo records for one title (the "TName" extra) in one of three
 * categories, chosen by the "Type" extra, and fetches each category from its own endpoint. Initial
 * loads, and reloads after a payment or a download, replace the shared list and rebuild the
 * adapter through addTrDetail. Pull-to-refresh and load-more instead clear or append to that same
 * list object and notify the adapter. Tapping an item with state 0 opens PayActivity for a result
 * whose request code picks the category to reload. Tapping any other item offers to download its
 * image through MyTask into a folder on external storage, and the category, title, page and
 * download target are fields shared by all callbacks and the background task.
 */
package com.midanex.lgyp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.midanex.lgyp.R;
import com.midanex.lgyp.adapter.TRdetailAdapter;
import com.midanex.lgyp.bean.TRdetail;
import com.midanex.lgyp.toolkit.CustomProgress;
import com.midanex.lgyp.toolkit.MyListener;
import com.midanex.lgyp.toolkit.PullToRefreshLayout;
import com.midanex.lgyp.toolkit.PullableGridview;
import com.midanex.lgyp.util.SharedPreferencesUtils;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.PostRequest;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherReciverActivity extends Activity implements View.OnClickListener{
    /**
     * Request codes for PayActivity. REQUEST_CODE_YUE and REQUEST_CODE_CLOUD both hold 165, so a
     * 165 result is handled by the YUE branch in onActivityResult and triggers itCloud.
     */
    public static final int REQUEST_CODE_PAY = 163;
    public static final int REQUEST_CODE_PHO = 164;
    public static final  int REQUEST_CODE_YUE= 165;
    public static final  int REQUEST_CODE_CLOUD= 165;
    private RelativeLayout back;
    private PullToRefreshLayout pullToRefreshLayout;
    private PullableGridview gvStudent;
    private LinearLayout add;
    private TRdetailAdapter adapter;
    /**
     * Items the adapter displays. Initial loads replace this reference with a new list, while
     * refresh and load-more mutate the existing object in place.
     */
    private ArrayList<TRdetail> list;
    private String token;
    private RequestQueue requestQueue;
    private StringRequest stringRequest;
    private Gson gson;
    /**
     * Scratch holder for one parsed page before its items are copied into list; it is cleared
     * after each copy.
     */
    private ArrayList<TRdetail> cateList;
    /**
     * One-based page number sent to the server. Full loads and refreshes reset it to 1, load-more
     * increments it, and a network error during load-more decrements it again.
     */
    private int page;
    /**
     * Assigned only in itCloud, as 1 * 10 = 10, and reused by the Cloud refresh and load-more
     * requests; the other categories never send it.
     */
    private int limit;
    /**
     * "Type" selects the phophoto endpoint and "Cloud" the groupphoto endpoint. Any other value,
     * including null, falls through to teacherphoto.
     */
    private String type;
    private Dialog progressDialog;
    /**
     * The download click handler sets strings, imageNeme and imageuri1 just before starting
     * MyTask, and MyTask and createFile read them, so they always describe the most recent
     * download.
     */
    private String[] strings;
    private String imageNeme;
    private String imageuri1;
    /**
     * Shown as the screen title and sent as the "time" parameter on every request.
     */
    private String name;
    private TextView time;

    /**
     * Reloads a category only when resultCode equals the request code, so PayActivity must finish
     * with that same number for the list to refresh. Any other result, such as a cancel, leaves
     * the list unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_CODE_PAY &&REQUEST_CODE_PAY == resultCode) {
            initData();
        }
        if (requestCode == REQUEST_CODE_PHO &&REQUEST_CODE_PHO == resultCode ) {
            itCamara();
        }
        // This one branch also covers REQUEST_CODE_CLOUD, because the two constants share 165.
        if (requestCode == REQUEST_CODE_YUE &&REQUEST_CODE_YUE == resultCode ) {
            itCloud();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * init must run before addTrDetail and time.setText, since both use views it looks up. Calling
     * addTrDetail on the still-empty list installs an adapter, so the refresh callbacks have one
     * to notify even before the first load returns. The token defaults to "" when none is stored.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitity_detail_student);
        token = (String) SharedPreferencesUtils.getParam(this, "token", "");
        requestQueue = Volley.newRequestQueue(this);
        gson = new Gson();
        list = new ArrayList();
        cateList = new ArrayList();
        init();
        addTrDetail();
        // getExtras returns null when the intent carries no extras, so the launcher must supply a
        // bundle holding "Type" and "TName".
        Bundle bundle = getIntent().getExtras();
        type = bundle.getString("Type");
        name = bundle.getString("TName");
        time.setText(name);
        // The same three-way dispatch on type recurs in addTrDetail, onResume and MyTask, so a new
        // category has to be added in each of these places.
        if ("Type".equals(type)){
            itCamara();
        }else if ("Cloud".equals(type)){
            itCloud();
        }
        else{
            initData();
        }

    }

    /**
     * Loads the first page of the Cloud category, the only one that also sends limit (10). On
     * result 1 it parses the "data" array and rebinds the grid. Any other result value is ignored
     * without a message, and JSON errors are only printed.
     */
    private void itCloud() {
        page = 1;
        limit = page * 10;
        PostRequest request = OkHttpUtils.post("https://m.photo-service.example/my/groupphoto.html")
                .params("token", token)
                .params("limit", ""+limit)
                .params("time",name)
                .params("page",""+page);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject json = new JSONObject(s);
                    int result = json.getInt("result");
                    if (result == 1) {
                        String data = json.getString("data");
                        // Gson builds a new list, so the field now points to a different object
                        // than the one the old adapter holds. That is why addTrDetail rebuilds the
                        // adapter instead of calling notify.
                        list = gson.fromJson(data, new TypeToken<List<TRdetail>>() {
                        }.getType());
                        addTrDetail();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Toast.makeText(TeacherReciverActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Loads the first page of the "Type" category from phophoto, following the same
     * parse-and-rebind steps as itCloud but without sending limit.
     */
    private void itCamara() {
        page = 1;
        PostRequest request = OkHttpUtils.post("https://m.photo-service.example/my/phophoto.html")
                .params("token", token)
                .params("time",name)
                .params("page",""+page);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject json = new JSONObject(s);
                    int result = json.getInt("result");
                    if (result == 1) {
                        String data = json.getString("data");
                        list = gson.fromJson(data, new TypeToken<List<TRdetail>>() {
                        }.getType());
                        addTrDetail();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Toast.makeText(TeacherReciverActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads the first page of the default category from teacherphoto. It runs whenever type is
     * neither "Type" nor "Cloud", and again after a REQUEST_CODE_PAY result.
     */
    private void initData() {
        page = 1;
        PostRequest request = OkHttpUtils.post("https://m.photo-service.example/my/teacherphoto.html")
                .params("token", token)
                .params("time",name)
                .params("page",""+page);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject json = new JSONObject(s);
                    int result = json.getInt("result");
                    if (result == 1) {
                        String data = json.getString("data");
                        list = gson.fromJson(data, new TypeToken<List<TRdetail>>() {
                        }.getType());
                        addTrDetail();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Toast.makeText(TeacherReciverActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
            }
        });

    }
//添加显示内容
    private void addTrDetail() {
        // Creates a new adapter over the current list object and registers the item callbacks. The
        // callbacks read list and type when tapped, not when registered, so items appended later
        // by refresh or load-more are handled correctly.
        adapter = new TRdetailAdapter(this, list);
        gvStudent.setAdapter(adapter);
        adapter.setTrMyOnClickListener(new TRdetailAdapter.TrMyOnClickListener() {
            @Override
            public void trClick(final int position) {
               // A state of 0 sends the item to PayActivity. Every other state opens the download
               // confirmation dialog.
               if (list.get(position).getState() == 0) {
                   Intent intent = new Intent(TeacherReciverActivity.this, PayActivity.class);
                   Bundle bundle = new Bundle();
                   // Each category passes its own type code ("1", "7" or "2") together with the
                   // item id and price. It uses the request code whose result reloads that same
                   // category.
                   if ("Type".equals(type)) {
                       bundle.putString("Type", "1");
                       bundle.putInt("PicId", list.get(position).getId());
                       bundle.putString("PicMon",list.get(position).getMoney());
                       intent.putExtras(bundle);
                       startActivityForResult(intent, REQUEST_CODE_PHO);
                   }else if ("Cloud".equals(type)){
                       bundle.putString("Type", "7");
                       bundle.putInt("PicId", list.get(position).getId());
                       bundle.putString("PicMon",list.get(position).getMoney());
                       intent.putExtras(bundle);
                       startActivityForResult(intent, REQUEST_CODE_YUE);
                   }
                   else {
                       bundle.putString("Type", "2");
                       bundle.putInt("PicId", list.get(position).getId());
                       bundle.putString("PicMon",list.get(position).getMoney());
                       intent.putExtras(bundle);
                       startActivityForResult(intent, REQUEST_CODE_PAY);
                   }

                } else {
                   // The dialog is created before the button handlers so they can dismiss it. It
                   // must be final because the anonymous listeners capture it.
                   AlertDialog.Builder builder = new AlertDialog.Builder(TeacherReciverActivity.this);
                   final AlertDialog dialog = builder.create();
                   View inflate = View.inflate(TeacherReciverActivity.this, R.layout.alert_state, null);
                   LinearLayout state_miss = (LinearLayout) inflate.findViewById(R.id.state_miss);
                   LinearLayout state_sure = (LinearLayout) inflate.findViewById(R.id.state_sure);
                   state_miss.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           dialog.dismiss();
                       }
                   });
                   state_sure.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           // The progress dialog opened here is dismissed either by MyTask or by
                           // createFile when the file already exists.
                           progressDialog = CustomProgress.show(TeacherReciverActivity.this, "下载中", true, null);
                           // Example: img "photos/a.jpg" gives the URL ".../uploads/photos/a.jpg",
                           // strings ["photos", "a.jpg"] and a saved name of "a.jpg". Because
                           // createFile reads strings[1], img must contain a "/", and for
                           // "a/b/c.jpg" the name would be "b".
                           imageuri1 = "http://www.photo-service.example/uploads/" + list.get(position).getImg();
                           imageNeme = list.get(position).getImg();
                           strings = imageNeme.split("[/]");
                           new MyTask().execute();
                           dialog.dismiss();
                       }
                   });
                   dialog.setView(inflate);
                   dialog.show();
               }
            }

            @Override
            public void ImageClick(int position) {
                Intent intent = new Intent(TeacherReciverActivity.this, ImageDetailsActivity.class);
                intent.putExtra("image_position", position);
                intent.putExtra("Reciverlist", list);
                intent.putExtra("Type","Reciver");
                startActivity(intent);
            }
        });
    }
//    创建文件夹
    private File createFile() {
        // Runs on MyTask's background thread. It makes sure the folder exists, then creates an
        // empty file named strings[1] inside it. If that file already exists, it dismisses the
        // progress dialog, shows a toast through runOnUiThread because Toast needs the UI thread,
        // and returns null so the caller stops without overwriting. Failures of mkdirs or
        // createNewFile are only printed, and the file object is still returned.
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        File file = new File(externalStorageDirectory.getPath() + "/龙果云拍");
        if (!file.exists()) {
            try {
                file.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        File file1 = new File(file, strings[1]);
        if (!file1.exists()) {
            try {
                file1.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            progressDialog.dismiss();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(TeacherReciverActivity.this, "该图片已存在" + externalStorageDirectory.getPath() + "/龙果云拍" + strings[1], Toast.LENGTH_SHORT).show();
                }
            });
            return null;
        }
        return file1;
    }


    /**
     * Looks up the views used elsewhere, hides the add button and routes the back area to onClick.
     */
    private void init() {
        add = (LinearLayout) findViewById(R.id.ll_add);
        add.setVisibility(View.GONE);
        back = (RelativeLayout) findViewById(R.id.student_detail_back);
        back.setOnClickListener(this);
        gvStudent = (PullableGridview) findViewById(R.id.gv_student_detail);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.student_detail_view);
        time = (TextView) findViewById(R.id.tv_detail_student);

    }
//刷新上拉加载
    @Override
    protected void onResume() {
        // Installs the pull listener on every resume, replacing the previous one. Each handler
        // picks its endpoint by type, just as the initial loads do, but keeps the same list object
        // and adapter and calls notifyDataSetChanged. Every path ends in refreshFinish or
        // loadmoreFinish so the layout leaves its loading state.
        super.onResume();
        pullToRefreshLayout.setOnRefreshListener(new MyListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                super.onRefresh(pullToRefreshLayout);
                // A refresh restarts from page 1, so a load-more after it asks for page 2.
                page = 1;
                if ("Type".equals(type)) {
                    PostRequest request = OkHttpUtils.post("https://m.photo-service.example/my/phophoto.html")
                            .params("token", token)
                            .params("time",name)
                            .params("page",""+page);
                    request.execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            try {
                                JSONObject json = new JSONObject(s);
                                int result = json.getInt("result");
                                if (result == 1) {
                                    String data = json.getString("data");
                                    cateList = gson.fromJson(data, new TypeToken<List<TRdetail>>() {
                                    }.getType());
                                    // Clears and refills the list the adapter already holds.
                                    // Assigning a new list here would leave the adapter showing
                                    // the old object.
                                    list.clear();
                                    list.addAll(cateList);
                                    adapter.notifyDataSetChanged();
                                    // Clearing cateList after addAll leaves the displayed items
                                    // untouched, because list keeps its own references to them.
                                    cateList.clear();
                                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                                } else {
                                    Toast.makeText(TeacherReciverActivity.this, "加载数据出错啦", Toast.LENGTH_SHORT).show();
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
                            Toast.makeText(TeacherReciverActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                        }
                    });
                } else if ("Cloud".equals(type)){
                    PostRequest request = OkHttpUtils.post("https://m.photo-service.example/my/groupphoto.html")
                            .params("token", token)
                            .params("limit", ""+limit)
                            .params("time",name)
                            .params("page",""+page);
                    request.execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            try {
                                JSONObject json = new JSONObject(s);
                                int result = json.getInt("result");
                                if (result == 1) {
                                    String data = json.getString("data");
                                    cateList = gson.fromJson(data, new TypeToken<List<TRdetail>>() {
                                    }.getType());
                                    list.clear();
                                    list.addAll(cateList);
                                    adapter.notifyDataSetChanged();
                                    cateList.clear();
                                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                                } else {
                                    Toast.makeText(TeacherReciverActivity.this, "加载数据出错啦", Toast.LENGTH_SHORT).show();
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
                            Toast.makeText(TeacherReciverActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                        }
                    });
                }  else{
                    PostRequest request = OkHttpUtils.post("https://m.photo-service.example/my/teacherphoto.html")
                            .params("token", token)
                            .params("time",name)
                            .params("page",""+page);
                    request.execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            try {
                                JSONObject json = new JSONObject(s);
                                int result = json.getInt("result");
                                if (result == 1) {
                                    String data = json.getString("data");
                                    cateList = gson.fromJson(data, new TypeToken<List<TRdetail>>() {
                                    }.getType());
                                    list.clear();
                                    list.addAll(cateList);
                                    adapter.notifyDataSetChanged();
                                    cateList.clear();
                                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                                } else {
                                    Toast.makeText(TeacherReciverActivity.this, "加载数据出错啦", Toast.LENGTH_SHORT).show();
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
                            Toast.makeText(TeacherReciverActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // Advances the page before requesting it. After the first load, page goes from 1
                // to 2 and page 2 is fetched.
                page = page + 1;
                if ("Type".equals(type)) {
                    PostRequest request = OkHttpUtils.post("https://m.photo-service.example/my/phophoto.html")
                            .params("token", token)
                            .params("time",name)
                            .params("page",""+page);
                    request.execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            try {
                                JSONObject json = new JSONObject(s);
                                int result = json.getInt("result");
                                if (result == 1) {
                                    String data = json.getString("data");
                                    cateList = gson.fromJson(data, new TypeToken<List<TRdetail>>() {
                                    }.getType());
                                    // Appends rather than clears, so earlier pages stay on screen.
                                    list.addAll(cateList);
                                    adapter.notifyDataSetChanged();
                                    cateList.clear();
                                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                                } else {
                                    Toast.makeText(TeacherReciverActivity.this, "加载数据出错啦", Toast.LENGTH_SHORT).show();
                                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            // Rolls page back on a network error so the next pull retries the same
                            // page. A non-1 result or a JSON failure leaves page advanced.
                            page = page - 1;
                            pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                            Toast.makeText(TeacherReciverActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                        }
                    });
                }else if ("Cloud".equals(type)){
                    PostRequest request = OkHttpUtils.post("https://m.photo-service.example/my/groupphoto.html")
                            .params("token", token)
                            .params("limit", ""+limit)
                            .params("time",name)
                            .params("page",""+page);
                    request.execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            try {
                                JSONObject json = new JSONObject(s);
                                int result = json.getInt("result");
                                if (result == 1) {
                                    String data = json.getString("data");
                                    cateList = gson.fromJson(data, new TypeToken<List<TRdetail>>() {
                                    }.getType());
                                    list.addAll(cateList);
                                    adapter.notifyDataSetChanged();
                                    cateList.clear();
                                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                                } else {
                                    Toast.makeText(TeacherReciverActivity.this, "加载数据出错啦", Toast.LENGTH_SHORT).show();
                                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            page = page - 1;
                            pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                            Toast.makeText(TeacherReciverActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                else{
                    PostRequest request = OkHttpUtils.post("https://m.photo-service.example/my/teacherphoto.html")
                            .params("token", token)
                            .params("time",name)
                            .params("page",""+page);
                    request.execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            try {
                                JSONObject json = new JSONObject(s);
                                int result = json.getInt("result");
                                if (result == 1) {
                                    String data = json.getString("data");
                                    cateList = gson.fromJson(data, new TypeToken<List<TRdetail>>() {
                                    }.getType());
                                    list.addAll(cateList);
                                    adapter.notifyDataSetChanged();
                                    cateList.clear();
                                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                                } else {
                                    Toast.makeText(TeacherReciverActivity.this, "加载数据出错啦", Toast.LENGTH_SHORT).show();
                                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            page = page - 1;
                            pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                            Toast.makeText(TeacherReciverActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }
//文件下载
    public class MyTask extends AsyncTask<Void, Void, Void> {
        /**
         * Copies the image at imageuri1 into the file from createFile in 1024-byte chunks on a
         * background thread. It then reports the outcome and reloads the current category on the
         * UI thread. A malformed URL or any I/O exception sets failed. When createFile returns
         * null, cancel(false) makes AsyncTask call onCancelled instead of onPostExecute, so no
         * toast or reload happens.
         */
        private boolean failed;

        @Override
        protected Void doInBackground(Void... params) {
            URL url = null;
            try {
                url = new URL(imageuri1);
                // The connection is opened before createFile runs, so the existing-file check
                // happens only after the server has been contacted.
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                InputStream inputstream = connection.getInputStream();
                BufferedInputStream bufferedinputstreamis = new BufferedInputStream(inputstream);
                File file = createFile();
                if (file == null) {
                    cancel(false);
                    return null;
                }
                FileOutputStream fileoutputstream = new FileOutputStream(file);
                BufferedOutputStream bufferedoutputstream = new BufferedOutputStream(fileoutputstream);
                byte[] buffer = new byte[1024];
                int len;
                while ((len = bufferedinputstreamis.read(buffer)) != -1) {
                    bufferedoutputstream.write(buffer, 0, len);
                }
                // Dismissed once the copy finishes; onPostExecute dismisses the same dialog again.
                progressDialog.dismiss();
                bufferedoutputstream.flush();
                bufferedinputstreamis.close();
                bufferedoutputstream.close();
                inputstream.close();
                fileoutputstream.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                failed = true;
            } catch (IOException e) {
                e.printStackTrace();
                failed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Reloads the whole current category through its initial loader, which rebuilds the
            // adapter and resets page to 1.
            progressDialog.dismiss();
            Toast.makeText(TeacherReciverActivity.this, failed ? "下载失败" : "下载成功", Toast.LENGTH_SHORT).show();
            if ("Type".equals(type)){
                itCamara();
            }else if ("Cloud".equals(type)){
                itCloud();
            }else {
                initData();
            }
        }
    }

    /**
     * Only the back area is handled, and it closes the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.student_detail_back:
                finish();
                break;
        }
    }
}
