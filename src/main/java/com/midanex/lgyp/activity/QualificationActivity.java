/*
 * Submits a teacher or photographer qualification. The "bindID" extra picks the type and the
 * title, the user enters a school (required) and optional details, and one POST sends them with
 * the saved token. The submit button stays disabled while the request is pending. A result of 1
 * shows the server message, sets result code 110 and finishes; any other result shows the message
 * and keeps the form. onDestroy cancels pending requests and stops the queue, so no callback
 * touches the finished screen.
 */
package com.midanex.lgyp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.midanex.lgyp.util.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资质认证：bindID 为 PhotoID 时认证摄影师，为 TEACHER 时认证老师；提交后进入审核
 */
public class QualificationActivity extends Activity implements View.OnClickListener {
    private EditText etSchool, etInfo;
    private Button btnSubmit;
    private String token;
    private String type;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qualification);
        token = (String) SharedPreferencesUtils.getParam(this, "token", "");
        requestQueue = Volley.newRequestQueue(this);
        // Any bindID other than exactly "TEACHER", including a missing one, selects "pho". For
        // example, "teacher" in lower case gives "pho".
        type = "TEACHER".equals(getIntent().getStringExtra("bindID")) ? "teacher" : "pho";
        ((TextView) findViewById(R.id.tv_qualification_title)).setText("teacher".equals(type) ? R.string.qualification_teacher : R.string.qualification_pho);
        etSchool = (EditText) findViewById(R.id.et_qualification_school);
        etInfo = (EditText) findViewById(R.id.et_qualification_info);
        btnSubmit = (Button) findViewById(R.id.btn_qualification);
        btnSubmit.setOnClickListener(this);
        findViewById(R.id.qualification_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qualification_back:
                finish();
                break;
            case R.id.btn_qualification:
                final String school = etSchool.getText().toString().trim();
                final String info = etInfo.getText().toString().trim();
                // Because of the trim, a school of only spaces counts as empty. info has no check,
                // so "" may be sent.
                if ("".equals(school)) {
                    Toast.makeText(this, R.string.qualification_school, Toast.LENGTH_SHORT).show();
                    return;
                }
                // It is re-enabled in both callbacks, so the user can retry after either outcome.
                btnSubmit.setEnabled(false);
                StringRequest request = new StringRequest(Request.Method.POST, "https://m.app.example/user/qualify.html", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        btnSubmit.setEnabled(true);
                        try {
                            JSONObject json = new JSONObject(s);
                            // The server message is shown for both success and failure results.
                            Toast.makeText(QualificationActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                            if (json.getInt("result") == 1) {
                                // 110：通知摄影页面刷新认证状态
                                setResult(110);
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(QualificationActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        btnSubmit.setEnabled(true);
                        Toast.makeText(QualificationActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        // school and info are final locals captured at click time, so later edits
                        // to the fields do not change this request.
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("token", token);
                        map.put("type", type);
                        map.put("school", school);
                        map.put("info", info);
                        return map;
                    }
                };
                // Same policy as elsewhere: a 20 second timeout and one retry.
                request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
                requestQueue.add(request);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // A filter that returns true cancels every request in this queue.
        requestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
        requestQueue.stop();
        super.onDestroy();
    }
}
