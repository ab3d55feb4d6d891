/*
 * Edits the user's personal description on the nickname layout, turning its input into a five-line
 * field of at most 100 characters with a remaining-characters counter. Saving checks the text and
 * posts it with the stored token through a Volley queue that lives as long as the activity.
 * Leaving by back or the back button, or a successful save, finishes with REQUEST_HEAD_INFO as the
 * result code.
 */
package com.midanex.lgyp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class PersonExplainActivity extends Activity implements View.OnClickListener {
    /**
     * Result code every exit path returns, so the caller can tell this screen has closed.
     */
    public static final int REQUEST_HEAD_INFO = 140;
    private EditText etExplain;
    private RequestQueue requestQueue;
    private StringRequest explainRequest;
    private LinearLayout explainBack;
    private String explain, token;
    private TextView explainName, nicknameSure, prompt, tv_monitoringg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nickname);
        // The queue is created here and stopped in onDestroy, so requests still pending when the
        // screen closes are not delivered.
        requestQueue = Volley.newRequestQueue(this);
        token = (String) SharedPreferencesUtils.getParam(PersonExplainActivity.this,"token", "");//获取token
        init();
    }

    @Override
    protected void onDestroy() {
        requestQueue.stop();
        super.onDestroy();
    }

    private void init() {
        etExplain = (EditText) findViewById(R.id.et_nickname);//获取输入框
        etExplain.setHint("快来设置个人说明吧，不能超过100个字哦");//修改提示语
        // Layout heights are in pixels, so the field is 350 px tall whatever the screen density.
        int newHeight = 350;
        ViewGroup.LayoutParams lp = etExplain.getLayoutParams();
        lp.height = newHeight;
        etExplain.setLayoutParams(lp);
        // The length filter keeps typed or pasted text at 100 characters or fewer, matching the
        // counter's 100 limit.
        etExplain.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)}); //最大输入100个字
        etExplain.setLines(5);
        prompt = (TextView) findViewById(R.id.tv_prompt);//获取提示语
        prompt.setVisibility(View.GONE);//隐藏
        nicknameSure = (TextView) findViewById(R.id.tv_nickname_sure);//获取确定按钮
        explainName = (TextView) findViewById(R.id.tv_nickname);//获取标题
        tv_monitoringg = (TextView) findViewById(R.id.tv_monitoringg);//监控字数
        tv_monitoringg.setVisibility(View.VISIBLE);
        // Starts at the full allowance, since the field opens empty.
        tv_monitoringg.setText("100/100");
        explainName.setText(R.string.explain);//修改标题为个人说明
        //两个按钮的监听方法
        nicknameSure.setOnClickListener(this);
        explainBack = (LinearLayout) findViewById(R.id.nickname_back);
        explainBack.setOnClickListener(this);
        etExplain.addTextChangedListener(new TextWatcher() {//记录输入框的改变
            @Override//改变前
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() <= 100) {//字数不超过100时更新剩余字数
                    // Shows characters left as 100 minus the current length, e.g. 30 typed gives
                    // "70/100".
                    tv_monitoringg.setText((100 - charSequence.length()) + "/100");
                }

            }

            @Override//改变过程
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() <= 100) {//字数不超过100时更新剩余字数
                    tv_monitoringg.setText((100 - charSequence.length()) + "/100");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(PersonExplainActivity.this, PersonSetActivity.class);
        // Returns the same result code as the save and back-button paths, so the caller treats
        // every exit the same way.
        setResult(REQUEST_HEAD_INFO, intent);
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nickname_back://回退
                Intent info = new Intent(PersonExplainActivity.this, PersonSetActivity.class);
                setResult(REQUEST_HEAD_INFO, info);
                finish();
                break;
            case R.id.tv_nickname_sure://保存按钮
                explain = etExplain.getText().toString();
                // Empty text gets the content prompt and sends no request.
                if (!"".equals(explain) && explain != null) {
                    if (explain.length() <= 100) {//请求接口发送请求
                        exPlain();
                    } else {//字符长度提示
                        Toast.makeText(PersonExplainActivity.this, R.string.explain_number, Toast.LENGTH_SHORT).show();
                    }
                } else {//内容非空提示
                    Toast.makeText(PersonExplainActivity.this, R.string.explain_content, Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    //提交个人说明和token
    private void exPlain() {
        Log.v("个人说明", explain);
        // Posts the token and the text to setinfo; result 1 shows the server message and closes
        // with REQUEST_HEAD_INFO, and any other result shows the message and keeps the screen
        // open. An unparsable reply or a Volley error shows the network-error text.
        explainRequest = new StringRequest(Request.Method.POST, "https://m.server.example/user/setinfo.html", new Response.Listener<String>() {//请求成功回调
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    int result = json.getInt("result");
                    String msg = json.getString("msg");

                    if (result == 1) {
                        Toast.makeText(PersonExplainActivity.this, msg, Toast.LENGTH_SHORT).show();
                        Intent infoone = new Intent(PersonExplainActivity.this, PersonSetActivity.class);
                        setResult(REQUEST_HEAD_INFO, infoone);
                        finish();
                    } else {
                        Toast.makeText(PersonExplainActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(PersonExplainActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(PersonExplainActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", token);//登陆是获取的token
                map.put("info", explain);
                return map;
            }

        };

        // Waits 20 seconds per attempt and retries once, with a backoff multiplier of 1.0, so the
        // retry also waits 20 seconds.
        explainRequest.setRetryPolicy(new DefaultRetryPolicy(
                20 * 1000, 1, 1.0f));
        requestQueue.add(explainRequest);
    }
}
