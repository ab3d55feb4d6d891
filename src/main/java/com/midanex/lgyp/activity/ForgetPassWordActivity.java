/*
 * Resets a password through two server calls. A four-digit image code is generated locally and
 * placed in the captcha image URL, and tapping the image makes a new one. The SMS code request is
 * sent only for a valid phone number whose typed image code matches, ignoring case, and it stores
 * that number in phonenumber. The final submit checks every field, requires the same number the
 * code was requested for and a 6 to 16 character password of word characters, then posts number,
 * code and password. A 60-second timer locks the code button after each accepted request and is
 * cancelled in onDestroy.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPassWordActivity extends Activity implements View.OnClickListener {
    private RelativeLayout forgetBack;
    private Button hqYZM;
    private EditText phoneNUmber, Yzm, newPW, reforNewPw, et_forget_xyzm;
    private Button comMit;
    private CountDownTimer timer;
    private StringRequest passrequest;
    private StringRequest yzmrequest;
    private RequestQueue requestQueue;
    /**
     * Number the last SMS code was requested for; it is null until then, and in that case every
     * submit fails the number check.
     */
    private String phonenumber;
    private ImageView iv_forgetyzm;
    private int codeyzm;
    /**
     * The four digits in the current captcha URL; set in onCreate before any click can read it.
     */
    private String imgurl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpassword);
        requestQueue = Volley.newRequestQueue(this);
        init();
        // Called after init so iv_forgetyzm exists when Glide loads into it.
        getImgUrl();


    }

    private void init() {
        forgetBack = (RelativeLayout) findViewById(R.id.forget_back);
        forgetBack.setOnClickListener(this);
        phoneNUmber = (EditText) findViewById(R.id.et_forgetphonenumber);
        Yzm = (EditText) findViewById(R.id.et_forgetyzm);
        newPW = (EditText) findViewById(R.id.et_forgetpw);
        et_forget_xyzm = (EditText) findViewById(R.id.et_forget_xyzm);
        iv_forgetyzm = (ImageView) findViewById(R.id.iv_forgetyzm);
        iv_forgetyzm.setOnClickListener(this);
        reforNewPw = (EditText) findViewById(R.id.et_forgetforpw);
        hqYZM = (Button) findViewById(R.id.btn_forgetyzm);
        comMit = (Button) findViewById(R.id.btn_forgetok);
        hqYZM.setOnClickListener(this);
        comMit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.forget_back:
                finish();
                break;
            case R.id.iv_forgetyzm:
                getImgUrl();
                break;
            case R.id.btn_forgetyzm:
                phonenumber = phoneNUmber.getText().toString();
                String urli = et_forget_xyzm.getText().toString();
                if (isPhoneNumber(phonenumber)) {
                    if ("".equalsIgnoreCase(urli)) {
                        ToastUtil.showTextToast(this, "请输入图形验证码");
                    } else if (!imgurl.equalsIgnoreCase(urli)) {
                        et_forget_xyzm.setText("");
                        ToastUtil.showTextToast(this, "图形验证码不正确");
                    } else {
                        // Disabled while the request is pending; both listeners re-enable it.
                        hqYZM.setEnabled(false);
                        yzmrequest = new StringRequest(Request.Method.POST, "https://m.server.example/logon/code.html", new Response.Listener<String>() {
                            @Override
                            public void onResponse(String s) {
                                try {
                                    JSONObject json = new JSONObject(s);
                                    String msg = json.getString("msg");
                                    int result = json.getInt("result");
                                    // Re-enabled before the result check; on result 1 the
                                    // countdown takes over the button and disables it again on its
                                    // ticks.
                                    hqYZM.setEnabled(true);
                                    if (result == 1) {
                                        showTime();
                                    }
                                    Toast.makeText(ForgetPassWordActivity.this, msg, Toast.LENGTH_SHORT).show();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    hqYZM.setEnabled(true);
                                    Toast.makeText(ForgetPassWordActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                                }

                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                hqYZM.setEnabled(true);
                                Toast.makeText(ForgetPassWordActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                            }
                        }) {
                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("mobile", phonenumber);
                                map.put("type", "0");
                                map.put("imgcode", "app");
                                return map;
                            }
                        };
                        // 20000 ms timeout, one retry and backoff multiplier 1.0, so a slow server
                        // gets at most two attempts.
                        yzmrequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
                        requestQueue.add(yzmrequest);
                    }
                } else {
                    Toast.makeText(this, R.string.right_phone, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_forgetok:
                final String numBer = phoneNUmber.getText().toString();
                final String code = Yzm.getText().toString();
                final String newpw = newPW.getText().toString();
                final String reforpw = reforNewPw.getText().toString();
                String urli2 = et_forget_xyzm.getText().toString();
                if ("".equals(numBer) || numBer == null) {
                    Toast.makeText(this, R.string.right_phone, Toast.LENGTH_SHORT).show();
                } else if ("".equals(code) || code == null) {
                    Toast.makeText(this, R.string.yzm, Toast.LENGTH_SHORT).show();
                } else if ("".equals(newpw) || newpw == null) {
                    Toast.makeText(this, R.string.set_password, Toast.LENGTH_SHORT).show();
                } else if ("".equals(reforpw) || reforpw == null) {
                    Toast.makeText(this, R.string.refor_password, Toast.LENGTH_SHORT).show();
                } else if (!newpw.equals(reforpw)) {
                    Toast.makeText(this, R.string.password_not, Toast.LENGTH_SHORT).show();
                } else if (!numBer.equals(phonenumber)) {
                    Yzm.setText("");
                    phoneNUmber.setText("");
                    newPW.setText("");
                    reforNewPw.setText("");
                    Toast.makeText(this, "请重新获取验证码", Toast.LENGTH_LONG).show();
                } else if (newpw.length() <= 5 || newpw.length() >= 17) {
                    Toast.makeText(this, R.string.password_length, Toast.LENGTH_SHORT).show();
                } else if (!isTruePwd(newpw)) {
                    Toast.makeText(this, R.string.password_istrue, Toast.LENGTH_SHORT).show();
                } else {
                    passrequest = new StringRequest(Request.Method.POST, "https://m.server.example/logon/setpass.html", new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            try {

                                JSONObject json = new JSONObject(s);
                                final int result = json.getInt("result");
                                final String msg = json.getString("msg");

                                if (result == 1) {
                                    Toast.makeText(ForgetPassWordActivity.this, "修改完成", Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    Toast.makeText(ForgetPassWordActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(ForgetPassWordActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            Toast.makeText(ForgetPassWordActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {

                            Map<String, String> map = new HashMap<String, String>();
                            map.put("mobile", numBer);
                            map.put("code", code);
                            map.put("pass", newpw);

                            return map;
                        }
                    };
                    // Same policy as the code request: 20000 ms timeout with one retry.
                    passrequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
                    requestQueue.add(passrequest);
                }
                break;
        }
    }

    /**
     * Shuffles the ten digits in place, since Arrays.asList wraps the array, joins them and takes
     * characters 5 to 8. Example: "7302918456" gives "1845". The four digits are always distinct
     * and may start with 0.
     */
    private String generateWord() {
        String[] beforeShuffle = new String[]{"2", "3", "4", "5", "6", "7",
                "8", "9", "1", "0"};
        List<String> list = Arrays.asList(beforeShuffle);
        Collections.shuffle(list);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i));
        }
        String afterShuffle = sb.toString();
        String result = afterShuffle.substring(5, 9);
        return result;
    }

    private void getImgUrl() {
        // Replaces imgurl before loading, so a code typed for the previous image stops matching.
        // The user's entry is compared only locally, against imgurl.
        imgurl = generateWord();
        Glide.with(this)
                .load("https://m.server.example/logon/imgcode.html?str=" + imgurl)
                .asBitmap()
                .centerCrop()
                .placeholder(R.drawable.loading)//占位图
                .error(R.drawable.shangchuan_wuzp)//报错图
                .into(iv_forgetyzm);

    }

    public boolean isPhoneNumber(String mobiles) {
        // Eleven digits: a 1, then one of 3 to 8, then nine more. For example, "13812345678"
        // matches and "12812345678" does not.
        String phoneStyle = "^1[345678]\\d{9}$";
        Pattern p = Pattern.compile(phoneStyle);
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    public boolean isTruePwd(String password) {
        // With matches() the pattern must cover the whole string: 6 to 16 letters, digits or
        // underscores. "abc_123" passes and "abc-123" fails.
        String passwordStyle = "\\w{6,16}$";
        Pattern p = Pattern.compile(passwordStyle);
        Matcher m = p.matcher(password);
        return m.matches();
    }

    private void showTime() {
        // Counts down 60 s in 1 s ticks. The label shows whole seconds by integer division, so
        // 58400 ms left shows 58.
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
                // Restores the enabled look and a resend label once the minute is over.
                hqYZM.setEnabled(true);
                hqYZM.setBackgroundResource(R.drawable.btn_yzm);
                hqYZM.setTextColor(getResources().getColor(R.color.cheng));
                hqYZM.setText("重新发送");
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelled here so ticks stop touching the button after the activity is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

}
