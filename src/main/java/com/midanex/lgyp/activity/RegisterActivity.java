/*
 * Registration runs in two steps. First, getImgUrl draws a four-digit code locally and shows it as
 * an image loaded from the server; that code must be typed back before an SMS code is requested,
 * and the number used for the request is remembered in phonenumber. Second, the form is checked
 * field by field and posted only if the number still equals the remembered one. Both requests go
 * through post, whose isCode flag decides whether a good reply starts the 60-second resend
 * countdown or closes the screen. onDestroy cancels the timer and all queued requests.
 */
package com.midanex.lgyp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.midanex.lgyp.R;
import com.midanex.lgyp.util.ToastUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面：手机号 + 图形验证码 + 短信验证码 + 密码
 */
public class RegisterActivity extends Activity implements View.OnClickListener {
    private RelativeLayout registerBack;
    private EditText phoneNumber, etXyzm, Yzm, passWord, reforPassWord;
    private ImageView ivYzm;
    private Button hqYZM, comMit;
    private RequestQueue requestQueue;
    private CountDownTimer timer;
    /**
     * Set when an SMS code is requested and null before that, so registering without a request
     * always fails the number check.
     */
    private String phonenumber;
    /**
     * Holds the four digits drawn in getImgUrl, not a URL; the text typed into etXyzm is compared
     * with it.
     */
    private String imgurl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        requestQueue = Volley.newRequestQueue(this);
        registerBack = (RelativeLayout) findViewById(R.id.register_back);
        phoneNumber = (EditText) findViewById(R.id.et_registerphone);
        etXyzm = (EditText) findViewById(R.id.et_register_xyzm);
        ivYzm = (ImageView) findViewById(R.id.iv_registeryzm);
        Yzm = (EditText) findViewById(R.id.et_registeryzm);
        passWord = (EditText) findViewById(R.id.et_registerpw);
        reforPassWord = (EditText) findViewById(R.id.et_registerforpw);
        hqYZM = (Button) findViewById(R.id.btn_registeryzm);
        comMit = (Button) findViewById(R.id.btn_registerok);
        registerBack.setOnClickListener(this);
        ivYzm.setOnClickListener(this);
        hqYZM.setOnClickListener(this);
        comMit.setOnClickListener(this);
        // An image is loaded at start so that imgurl is set before the SMS button compares against
        // it.
        getImgUrl();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.register_back:
                finish();
                break;
            case R.id.iv_registeryzm:
                getImgUrl();
                break;
            case R.id.btn_registeryzm:// 获取短信验证码
                phonenumber = phoneNumber.getText().toString();
                String urli = etXyzm.getText().toString();
                // Accepts 11 digits that start with 1 and have a second digit from 3 to 8:
                // "13800000000" passes, "12800000000" fails.
                if (!Pattern.matches("^1[345678]\\d{9}$", phonenumber)) {
                    Toast.makeText(this, R.string.right_phone, Toast.LENGTH_SHORT).show();
                } else if ("".equals(urli)) {
                    ToastUtil.showTextToast(this, "请输入图形验证码");
                } else if (!imgurl.equalsIgnoreCase(urli)) {
                    etXyzm.setText("");
                    ToastUtil.showTextToast(this, "图形验证码不正确");
                } else {
                    // The button stays disabled until the reply arrives; post re-enables it on
                    // every path, and on success showTime disables it again.
                    hqYZM.setEnabled(false);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("mobile", phonenumber);
                    map.put("type", "1");
                    // "imgcode" is always sent as the fixed value "app".
                    map.put("imgcode", "app");
                    post("https://m.app.example/logon/code.html", map, true);
                }
                break;
            case R.id.btn_registerok:// 注册
                final String numBer = phoneNumber.getText().toString();
                String code = Yzm.getText().toString();
                String pw = passWord.getText().toString();
                String reforpw = reforPassWord.getText().toString();
                if ("".equals(numBer)) {
                    Toast.makeText(this, R.string.right_phone, Toast.LENGTH_SHORT).show();
                } else if ("".equals(code)) {
                    Toast.makeText(this, R.string.yzm, Toast.LENGTH_SHORT).show();
                } else if ("".equals(pw)) {
                    Toast.makeText(this, R.string.set_password, Toast.LENGTH_SHORT).show();
                } else if ("".equals(reforpw)) {
                    Toast.makeText(this, R.string.refor_password, Toast.LENGTH_SHORT).show();
                } else if (!pw.equals(reforpw)) {
                    Toast.makeText(this, R.string.password_not, Toast.LENGTH_SHORT).show();
                } else if (!numBer.equals(phonenumber)) {
                    Yzm.setText("");
                    Toast.makeText(this, "请重新获取验证码", Toast.LENGTH_LONG).show();
                } else if (pw.length() <= 5 || pw.length() >= 17) {
                    Toast.makeText(this, R.string.password_length, Toast.LENGTH_SHORT).show();
                } else if (!Pattern.matches("\\w{6,16}$", pw)) {
                    Toast.makeText(this, R.string.password_istrue, Toast.LENGTH_SHORT).show();
                } else {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("mobile", numBer);
                    map.put("code", code);
                    map.put("pass", pw);
                    post("https://m.app.example/logon/register.html", map, false);
                }
                break;
        }
    }

    // 发送请求：isCode 为 true 时是获取短信验证码，否则是注册
    private void post(String url, final Map<String, String> params, final boolean isCode) {
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    int result = json.getInt("result");
                    Toast.makeText(RegisterActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                    // For the SMS request the button is re-enabled whatever the result. Only
                    // result 1 starts the countdown.
                    if (isCode) {
                        hqYZM.setEnabled(true);
                        if (result == 1) {
                            showTime();
                        }
                    } else if (result == 1) {// 注册成功，回到登录界面
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (isCode) {
                        hqYZM.setEnabled(true);
                    }
                    Toast.makeText(RegisterActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The error path re-enables the SMS button for both kinds of request.
                hqYZM.setEnabled(true);
                Toast.makeText(RegisterActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The caller builds the map, and it is sent unchanged as form fields.
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        requestQueue.add(request);
    }

    private void getImgUrl() {
        // Arrays.asList gives a fixed-size list, which can still be shuffled in place.
        List<String> list = Arrays.asList("2", "3", "4", "5", "6", "7", "8", "9", "1", "0");
        Collections.shuffle(list);
        StringBuilder sb = new StringBuilder();
        for (String s : list) {
            sb.append(s);
        }
        // Takes characters 5 to 8 of the ten shuffled digits, so the code is four distinct digits.
        // For example, "5830917246" gives "1724".
        imgurl = sb.substring(5, 9);
        Glide.with(this)
                .load("https://m.app.example/logon/imgcode.html?str=" + imgurl)
                .asBitmap()
                .centerCrop()
                .placeholder(R.drawable.loading)
                .error(R.drawable.shangchuan_wuzp)
                .into(ivYzm);
    }

    private void showTime() {
        // Ticks every second for 60 seconds. Each tick repeats the disabling and styling, and the
        // label shows the whole seconds left, so 42500 ms left shows 42.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long l) {
                hqYZM.setEnabled(false);
                hqYZM.setBackgroundResource(R.drawable.loginregisterbackground);
                hqYZM.setTextColor(getResources().getColor(R.color.gray1));
                hqYZM.setText(l / 1000 + "秒后可重发");
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the button is enabled again with its original style and
                // a resend label.
                hqYZM.setEnabled(true);
                hqYZM.setBackgroundResource(R.drawable.btn_yzm);
                hqYZM.setTextColor(getResources().getColor(R.color.cheng));
                hqYZM.setText("重新发送");
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // timer is null if the countdown never started.
        if (timer != null) {
            timer.cancel();
        }
        if (requestQueue != null) {
            requestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
