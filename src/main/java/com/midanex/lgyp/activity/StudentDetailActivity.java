/*
 * Shows a grid of one student's images for a given "time" value, fetched page by page from the
 * server with Volley and parsed with Gson into StudentDetail items. onCreate reads the stored
 * token, binds the views in init, takes the id and detail name from the launching Intent, and
 * calls initData for page 1. The pull-to-refresh listener, attached in onResume, either reloads
 * page 1 or fetches the next page. Both paths write into the shared list field that the adapter
 * displays. Tapping a cell opens ImageDetailsActivity with the whole list and the tapped position.
 */
package com.midanex.lgyp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.midanex.lgyp.R;
import com.midanex.lgyp.adapter.StudentDetailAdapter;
import com.midanex.lgyp.bean.StudentDetail;
import com.midanex.lgyp.toolkit.MyListener;
import com.midanex.lgyp.toolkit.PullToRefreshLayout;
import com.midanex.lgyp.toolkit.PullableGridview;
import com.midanex.lgyp.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//详情页面
public class StudentDetailActivity extends Activity implements View.OnClickListener{
    private PullableGridview gvStudent;
    private RelativeLayout back;
    private LinearLayout add;
    private StudentDetailAdapter adapter;
    /**
     * Value of the "detailName" extra. It is shown in the header TextView and sent as the "time"
     * form field in every request.
     */
    private String name;
    private String token;
    /**
     * Student id from the "nameID" extra, sent as the "id" form field in every request.
     */
    private int id;
    private PullToRefreshLayout pullToRefreshLayout;
    private RequestQueue requestQueue;
    private TextView time;
    private Gson gson;
    private StringRequest stringRequest;
    /**
     * Last page that loaded successfully. initData and refresh reset it to 1, and a load-more
     * advances it only once its response succeeds.
     */
    private int page;

    /**
     * The adapter is built over this exact instance, so later changes must be made in place and
     * followed by notifyDataSetChanged. Replacing the reference without calling addAdapter would
     * leave the grid on the old list.
     */
    private ArrayList<StudentDetail> list;//装所有数据
    /**
     * Holds one page only briefly: it is assigned the parsed page, appended to list, then cleared.
     */
    private ArrayList<StudentDetail> catelist;//装加载更多的数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitity_detail_student);
        // Falls back to an empty string when no token is stored, so requests still carry a "token"
        // field.
        token = (String) SharedPreferencesUtils.getParam(this, "token","");
        requestQueue = Volley.newRequestQueue(this);
        gson = new Gson();
        list =new ArrayList<>();
        catelist = new ArrayList<>();
        // init must run before the extras are read, because the name is written into the time
        // TextView that init finds.
        init();

        // getExtras returns null when the launcher put no extras, so callers must supply "nameID"
        // and "detailName".
        Bundle bundle = getIntent().getExtras();
        id = bundle.getInt("nameID");
        name = bundle.getString("detailName");
        time.setText(name);

        initData();
    }

    private void initData(){
        page =1;
        // Posts the first page. Volley calls getParams below when sending, so token, id, name and
        // page are read at that moment.
        stringRequest = new StringRequest(Request.Method.POST, "https://m.school.example/teacher/getimg.html", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.v("详情学生",s);
                try {
                    JSONObject json = new JSONObject(s);
                    int result = json.getInt("result");
                    // Only result 1 is handled. Any other value does nothing, and a malformed body
                    // only prints a stack trace.
                    if(result==1){
                        String data = json.getString("data");
                        // Replaces the list reference with the parsed page, so addAdapter must
                        // follow to build an adapter over the new instance.
                        list =gson.fromJson(data,new TypeToken<List<StudentDetail>>(){}.getType());
                        addAdapter();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(StudentDetailActivity.this,R.string.Network_error,Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String,String>getParams() throws AuthFailureError{
                Map<String,String>map =new HashMap<>();
                map.put("token",token);
                map.put("id",id+"");
                map.put("time",name);
                map.put("page",page+"");
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }


    /**
     * Builds a new adapter over the current list and sets the cell click handler. It runs on the
     * first load, and from refresh or load-more only when no adapter exists yet.
     */
    private void addAdapter(){
        adapter = new StudentDetailAdapter(this, list);
        gvStudent.setAdapter(adapter);
        //点击GridView跳入到大图页面
        gvStudent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(StudentDetailActivity.this,ImageDetailsActivity.class);
                intent.putExtra("image_position",position);
                // Passes the whole loaded list, not just the tapped item, with the position as the
                // starting index.
                intent.putExtra("Stulist", list);
                intent.putExtra("Type", "Student");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Attached on each resume, after onCreate has found pullToRefreshLayout through init.
        pullToRefreshLayout.setOnRefreshListener(new MyListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                super.onRefresh(pullToRefreshLayout);
                stringRequest = new StringRequest(Request.Method.POST, "https://m.school.example/teacher/getimg.html", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject json = new JSONObject(s);
                            int result = json.getInt("result");
                            if(result==1){
                                String data = json.getString("data");
                                List<StudentDetail> refreshed = gson.fromJson(data, new TypeToken<List<StudentDetail>>() {
                                }.getType());
                                // the adapter holds this list, so refill it in place
                                list.clear();
                                list.addAll(refreshed);
                                // The adapter is still null if the first load failed or returned a
                                // result other than 1, so a successful refresh creates it here.
                                if (adapter == null) {
                                    addAdapter();
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                                catelist.clear();
                                // Every path of this callback, including the catch and the error
                                // listener, ends with refreshFinish SUCCEED or FAIL, so the pull
                                // header leaves its loading state.
                                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                            }else {
                                Toast.makeText(StudentDetailActivity.this, "加载数据出错啦", Toast.LENGTH_SHORT).show();
                                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                        Toast.makeText(StudentDetailActivity.this,R.string.Network_error,Toast.LENGTH_SHORT).show();
                    }
                }){
                    @Override
                    protected Map<String,String>getParams() throws AuthFailureError{
                        Map<String,String>map =new HashMap<>();
                        // Resets page inside getParams, so the counter returns to 1 when the
                        // request is sent, even if it later fails. Example: after two load-mores
                        // page is 3; a refresh sends page 1 and leaves page at 1.
                        page =1;
                        map.put("token",token);
                        map.put("id",id+"");
                        map.put("time",name);
                        map.put("page",page+"");
                        return map;
                    }
                };
                requestQueue.add(stringRequest);
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // Captured as a final local so the request and its callback use the same number.
                // page itself moves only on success, so a failed load-more asks for the same page
                // next time. Example: page 2 gives nextPage 3; a network error leaves page at 2,
                // and the next pull asks for 3 again.
                final int nextPage = page + 1;
                stringRequest = new StringRequest(Request.Method.POST, "https://m.school.example/teacher/getimg.html", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject json = new JSONObject(s);
                            int result = json.getInt("result");
                            if(result==1) {
                                String data = json.getString("data");
                                catelist = gson.fromJson(data, new TypeToken<List<StudentDetail>>() {
                                }.getType());
                                // Appends after the existing items. The adapter holds list, so
                                // notifyDataSetChanged below shows the new cells without
                                // rebuilding.
                                list.addAll(catelist);
                                page = nextPage;
                                if (adapter == null) {
                                    addAdapter();
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                                catelist.clear();
                                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                            }else {
                                Toast.makeText(StudentDetailActivity.this, "加载数据出错啦", Toast.LENGTH_SHORT).show();
                                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                        Toast.makeText(StudentDetailActivity.this,R.string.Network_error,Toast.LENGTH_SHORT).show();
                    }
                }){
                    @Override
                    protected Map<String,String>getParams() throws AuthFailureError{
                        Map<String,String>map =new HashMap<>();
                        map.put("token",token);
                        map.put("id",id+"");
                        map.put("time",name);
                        map.put("page",nextPage+"");
                        return map;
                    }
                };
                requestQueue.add(stringRequest);
            }
        });
    }

    /**
     * Looks up the views of activitity_detail_student, hides the add bar on this screen, and
     * routes the back button to onClick.
     */
    private void init(){
        add = (LinearLayout)findViewById(R.id.ll_add);
        add.setVisibility(View.GONE);
        back =(RelativeLayout)findViewById(R.id.student_detail_back);
        back.setOnClickListener(this);
        gvStudent = (PullableGridview)findViewById(R.id.gv_student_detail);
        pullToRefreshLayout = (PullToRefreshLayout)findViewById(R.id.student_detail_view);
        time =(TextView)findViewById(R.id.tv_detail_student);
    }

    @Override
    public void onClick(View view) {
        // Only the back button is registered with this listener, so a click just closes the
        // activity.
        switch (view.getId()){
            case R.id.student_detail_back:
                finish();
                break;
        }
    }
}
