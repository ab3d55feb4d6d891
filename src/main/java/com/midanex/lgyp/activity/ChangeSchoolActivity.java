/*
 * Loads the account's school name, area code and phone number from the server and lets the user
 * edit and resubmit the three values. onCreate reads the saved token, builds the Volley queue and
 * then starts the load, which shows a progress dialog until a response or error arrives. Loaded
 * values are drawn in one colour, and text watchers switch a field to another colour when its
 * length reaches a set count. Submitting checks that no field is empty, copies the values into
 * fields that the request's getParams reads, and closes the screen when the server returns result
 * 1.
 */
package com.midanex.lgyp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.midanex.lgyp.R;
import com.midanex.lgyp.toolkit.CustomProgress;
import com.midanex.lgyp.util.SharedPreferencesUtils;
import com.midanex.lgyp.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeSchoolActivity extends Activity implements View.OnClickListener {

    private RelativeLayout channg_school_back;
    private EditText et_school_name, et_school_code, et_school_del;
    private TextView tv_album_send;
    private String token;
    private RequestQueue requestQueue;
    /**
     * Filled in onClick just before getHttps and read later by its getParams, so the posted values
     * are the ones captured at the tap.
     */
    private String name, code, del;
    private StringRequest groupRequest, stringRequest;
    /**
     * Created in loadSchool and dismissed on every path: success, parse error and network error.
     */
    private CustomProgress progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_school);
        token = (String) SharedPreferencesUtils.getParam(this, "token", "");
        requestQueue = Volley.newRequestQueue(this);
        init();
        loadSchool();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Halts the queue's dispatcher threads so nothing queued is processed after the screen
        // closes.
        requestQueue.stop();
    }

    private void init() {
        channg_school_back = (RelativeLayout) findViewById(R.id.channg_school_back);
        et_school_name = (EditText) findViewById(R.id.et_school_name);
        et_school_del = (EditText) findViewById(R.id.et_school_del);
        et_school_code = (EditText) findViewById(R.id.et_school_code);
        tv_album_send = (TextView) findViewById(R.id.tv_album_send);
        channg_school_back.setOnClickListener(this);
        tv_album_send.setOnClickListener(this);
        // afterTextChanged also fires for the setText calls in loadSchool. Only length 0
        // recolours: if the user clears the loaded name, it switches to text43 and keeps that
        // colour while they type.
        et_school_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                int length = editable.length();
                if (length == 0)
                    et_school_name.setTextColor(getResources().getColor(R.color.text43));
            }
        });

        et_school_del.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                int length = editable.length();
                // Only a length of exactly 6 recolours. A loaded six-character tel turns text43 at
                // once, because setText runs after the grey colour is applied; any other length
                // stays grey until an edit reaches 6.
                if (length == 6)
                    et_school_del.setTextColor(getResources().getColor(R.color.text43));
            }
        });

        et_school_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                int length = editable.length();
                // Same rule with length 3; a loaded zone such as "010" turns text43 immediately.
                if (length == 3)
                    et_school_code.setTextColor(getResources().getColor(R.color.text43));
            }
        });
    }

    private void loadSchool() {
        progressDialog = CustomProgress.show(this, "加载中。。。", false, null);
        stringRequest = new StringRequest(Request.Method.POST, "https://m.campus-portal.example/teacher/school.html", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    final int result = jsonObject.getInt("result");
                    // Dismissed after result is read; a missing result key throws first, and the
                    // catch block dismisses instead.
                    progressDialog.dismiss();
                    // Any other result leaves the fields empty and shows no message.
                    if (result == 1) {
                        // data is read as a string and parsed again, so it must hold an object
                        // with school, zone and tel; a missing key jumps to the catch.
                        String data = jsonObject.getString("data");
                        JSONObject jsonObjectData = new JSONObject(data);
                        final String school = jsonObjectData.getString("school");
                        final String zone = jsonObjectData.getString("zone");
                        final String tel = jsonObjectData.getString("tel");
                        // The colours are set before the text so the watchers can override them
                        // for matching lengths.
                        et_school_name.setTextColor(getResources().getColor(R.color.hui));
                        et_school_code.setTextColor(getResources().getColor(R.color.hui));
                        et_school_del.setTextColor(getResources().getColor(R.color.hui));
                        et_school_name.setText(school);
                        et_school_code.setText(zone);
                        et_school_del.setText(tel);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
                Toast.makeText(ChangeSchoolActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("token", token);
                return map;
            }
        };
        // 20-second timeout with at most one retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        requestQueue.add(stringRequest);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.channg_school_back:
                finish();
                break;
            case R.id.tv_album_send:
                // Disabled before validation so a double tap cannot post twice; each failed check
                // and each response re-enables it.
                tv_album_send.setEnabled(false);
                name = et_school_name.getText().toString();
                code = et_school_code.getText().toString();
                del = et_school_del.getText().toString();
                // Checked in the order name, area code, phone, and the first empty one is named in
                // the toast. Only emptiness is checked, so whitespace passes.
                if ("".equals(name)) {
                    tv_album_send.setEnabled(true);
                    ToastUtil.showTextToast(this, "请填写学校名称");
                } else {
                    if ("".equals(code)) {
                        tv_album_send.setEnabled(true);
                        ToastUtil.showTextToast(this, "请填写学校所在地区号");
                    } else {
                        if ("".equals(del)) {
                            tv_album_send.setEnabled(true);
                            ToastUtil.showTextToast(this, "请填写学校电话");
                        } else {
                            getHttps();
                        }
                    }
                }
                break;
        }
    }

    private void getHttps() {

        groupRequest = new StringRequest(Request.Method.POST, "https://m.campus-portal.example/teacher/upschool.html", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    final int result = jsonObject.getInt("result");
                    // Re-enabled before msg is read; if msg is missing, the catch re-enables it
                    // too.
                    tv_album_send.setEnabled(true);
                    String msg = jsonObject.getString("msg");
                    ToastUtil.showTextToast(ChangeSchoolActivity.this, msg);
                    // Only result 1 closes the screen; otherwise the edited values stay in place
                    // for another try.
                    if (result == 1) {
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    tv_album_send.setEnabled(true);
                    // A parse failure and a network error show the same toast text.
                    ToastUtil.showTextToast(ChangeSchoolActivity.this, "服务器开小差");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                tv_album_send.setEnabled(true);
                ToastUtil.showTextToast(ChangeSchoolActivity.this, "服务器开小差");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("token", token);
                map.put("school", name);
                map.put("zone", code);
                map.put("tel", del);
                return map;
            }
        };
        groupRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        requestQueue.add(groupRequest);
    }
}
