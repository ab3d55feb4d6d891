/*
 * Lets the user rebind the account's phone number through two POST requests sent on one Volley
 * queue, using the token saved in shared preferences. On start it loads a captcha image keyed by a
 * locally generated four-digit string. The code button checks the new number's format and compares
 * the typed captcha with that string before requesting a verification code; a result of 1 starts a
 * 60-second countdown on the button. The submit button checks that the fields are filled and that
 * the old and new numbers differ, then posts the old number, token, code and password.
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
import com.midanex.lgyp.util.SharedPreferencesUtils;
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

/**
 * Function:修改绑定手机号
 */
public class ChangePhoneActivity extends Activity implements View.OnClickListener {

    private RelativeLayout changephoneBack;
    /**
     * Set from the new-number field when a code is requested and overwritten with the old-number
     * field on submit, so its value depends on which button was pressed last.
     */
    private String phonenumber;
    private EditText oldPhone, newPhone, coDe, passWord;
    private Button HqYzm, ComMit;
    private StringRequest yzmrequest, comitrequest;
    private RequestQueue requestQueue;
    /**
     * Null until the first successful code request; each success replaces it with a new countdown,
     * and onDestroy cancels the latest one.
     */
    private CountDownTimer timer;
    private String token;
    private int codeyzm;
    private EditText etphotortxyzm;
    private ImageView iv_photocaryzm;
    /**
     * The four-digit string last sent to the captcha endpoint; the typed captcha is compared
     * against it, so it must change together with the image.
     */
    private String imgurl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changephone);
        // Falls back to an empty string when no token is saved; only the submit request sends it.
        token = (String) SharedPreferencesUtils.getParam(this, "token", "");
        requestQueue = Volley.newRequestQueue(this);
        init();
        // Must come after init, because the image is loaded into iv_photocaryzm, which init looks
        // up.
        getImgUrl();
    }

    @Override
    protected void onDestroy() {
        // Cancelling keeps onTick and onFinish from touching the button after the activity is
        // gone.
        if (timer != null) {
            timer.cancel();
        }
        // Stops the queue's dispatcher threads so no queued request is processed after the screen
        // closes.
        requestQueue.stop();
        super.onDestroy();
    }

    private void init() {
        changephoneBack = (RelativeLayout) findViewById(R.id.changephone_back);
        changephoneBack.setOnClickListener(this);
        oldPhone = (EditText) findViewById(R.id.et_oldphone);
        newPhone = (EditText) findViewById(R.id.et_newphone);
        coDe = (EditText) findViewById(R.id.et_phonecode);
        passWord = (EditText) findViewById(R.id.et_phonepw);
        etphotortxyzm = (EditText) findViewById(R.id.etphotortxyzm);
        iv_photocaryzm = (ImageView) findViewById(R.id.iv_photocaryzm);
        iv_photocaryzm.setOnClickListener(this);
        HqYzm = (Button) findViewById(R.id.btn_phoneyzm);
        ComMit = (Button) findViewById(R.id.btn_phoneok);
        HqYzm.setOnClickListener(this);
        ComMit.setOnClickListener(this);
    }

    /**
     * Shuffles the ten digits in place (the list from Arrays.asList is backed by the array), joins
     * them and keeps indexes 5 to 8. For example, "3817205964" yields "0596". Each digit appears
     * once in the source, so the four digits are always distinct.
     */
    private String generateWord() {
        String[] beforeShuffle = new String[]{"2", "3", "4", "5", "6", "7", "8", "9", "1", "0"};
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

        // A new string on every call, so each tap on the image also changes the expected answer.
        imgurl = generateWord();
        // Glide fetches the image asynchronously, showing the loading drawable meanwhile and the
        // error drawable if the fetch fails.
        Glide.with(this)
                .load("https://m.campus-portal.example/logon/imgcode.html?str=" + imgurl)
                .asBitmap()
                .centerCrop()
                .placeholder(R.drawable.loading)
                .error(R.drawable.shangchuan_wuzp)
                .into(iv_photocaryzm);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.changephone_back:
                finish();
                break;

            case R.id.iv_photocaryzm://  修改手机号获取图形验证码
                getImgUrl();
                break;

            case R.id.btn_phoneyzm:
                phonenumber = newPhone.getText().toString();

                String urli = etphotortxyzm.getText().toString();
                // The number format is checked first; the captcha is looked at only for a valid
                // number.
                if (isPhoneNumber(phonenumber)) {
                    if ("".equalsIgnoreCase(urli)) {
                        ToastUtil.showTextToast(ChangePhoneActivity.this, "请输入图形验证码");
                    } else {
                        if (imgurl.equalsIgnoreCase(urli)) {
                            // Disabled so repeated taps cannot queue duplicate requests; each
                            // response path below re-enables it.
                            HqYzm.setEnabled(false);
                            yzmrequest = new StringRequest(Request.Method.POST, "https://m.campus-portal.example/logon/code.html", new Response.Listener<String>() {
                                @Override
                                public void onResponse(String s) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(s);
                                        final int result = jsonObject.getInt("result");
                                        String msg = jsonObject.getString("msg");
                                        HqYzm.setEnabled(true);
                                        // Only result 1 starts the countdown, whose ticks disable
                                        // the button again; any other result leaves it enabled and
                                        // just shows the server's msg.
                                        if (result == 1) {
                                            showTime();
                                        }
                                        Toast.makeText(ChangePhoneActivity.this, msg, Toast.LENGTH_SHORT).show();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        HqYzm.setEnabled(true);
                                        Toast.makeText(ChangePhoneActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    HqYzm.setEnabled(true);
                                    Toast.makeText(ChangePhoneActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                                }
                            }) {
                                @Override
                                protected Map<String, String> getParams() throws AuthFailureError {
                                    Map<String, String> map = new HashMap<String, String>();
                                    map.put("mobile", newPhone.getText().toString());
                                    map.put("type", "0");
                                    map.put("imgcode", "app");
                                    return map;
                                }
                            };
                            // 20-second timeout with at most one retry.
                            yzmrequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
                            requestQueue.add(yzmrequest);
                        } else {
                            // Clears the wrong entry but keeps the same image, so the expected
                            // string is unchanged.
                            etphotortxyzm.setText("");
                            ToastUtil.showTextToast(ChangePhoneActivity.this, "图形验证码不正确");
                        }
                    }
                } else {
                    Toast.makeText(ChangePhoneActivity.this, R.string.right_phone, Toast.LENGTH_SHORT).show();

                }

                break;
            case R.id.btn_phoneok:
                // phonenumber and old both come from the old-number field; phonenumber serves only
                // the equality check below.
                phonenumber = oldPhone.getText().toString();
                final String phone = newPhone.getText().toString();
                final String code = coDe.getText().toString();
                final String pass = passWord.getText().toString();
                final String old = oldPhone.getText().toString();
                // Checks run in the order old number, new number, password, and the first empty
                // one gets the toast at the end of its branch; the code field is sent as typed.
                if (!"".equals(old) && old != null) {

                    if (!"".equals(phone) && phone != null) {

                        if (!"".equals(pass) && pass != null) {
                            // If the old and new numbers are equal, the code field is cleared and
                            // the method returns before any request is built.
                            if (phonenumber.equals(phone)) {
                                coDe.setText("");
                                Toast.makeText(ChangePhoneActivity.this, "手机号输入一致", Toast.LENGTH_LONG).show();
                                return;
                            }
                            comitrequest = new StringRequest(Request.Method.POST, "https://m.campus-portal.example/logon/setuser.html", new Response.Listener<String>() {
                                @Override
                                public void onResponse(String s) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(s);
                                        int result = jsonObject.getInt("result");
                                        String msg = jsonObject.getString("msg");
                                        // Both branches show the server's msg, and the activity
                                        // stays open whatever the result.
                                        if (result == 1) {
                                            Toast.makeText(ChangePhoneActivity.this, msg, Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(ChangePhoneActivity.this, msg, Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        // A parse failure is only logged; no toast is shown.
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    Toast.makeText(ChangePhoneActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                                }
                            }) {
                                @Override
                                protected Map<String, String> getParams() throws AuthFailureError {
                                    Map<String, String> map = new HashMap<String, String>();
                                    // The old number goes out as tel, together with the token,
                                    // code and password captured at the tap.
                                    map.put("tel", old);
                                    map.put("token", token);
                                    map.put("code", code);
                                    map.put("pass", pass);
                                    return map;
                                }
                            };
                            comitrequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
                            requestQueue.add(comitrequest);
                        } else {
                            Toast.makeText(ChangePhoneActivity.this, R.string.password, Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(ChangePhoneActivity.this, R.string.new_phone, Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(ChangePhoneActivity.this, R.string.old_phone, Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    /**
     * 验证手机格式
     */
    public boolean isPhoneNumber(String mobiles) {
        String phoneStyle = "^1[345678]\\d{9}$";
        Pattern p = Pattern.compile(phoneStyle);
        Matcher m = p.matcher(mobiles);

        return m.matches();
    }

    /**
     * 获取验证码倒计时60秒
     */
    private void showTime() {
        // Runs for 60000 ms in total, with a tick every 1000 ms.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long l) {
                HqYzm.setEnabled(false);
                HqYzm.setBackgroundResource(R.drawable.loginregisterbackground);
                HqYzm.setTextColor(getResources().getColor(R.color.gray1));
                // l is the remaining time in milliseconds; integer division drops the fraction, so
                // 45700 shows as 45.
                HqYzm.setText(l / 1000 + "秒后可重发");
            }

            @Override
            public void onFinish() {
                // Restores the enabled state, the original background and the text colour, and
                // puts a resend label on the button.
                HqYzm.setEnabled(true);
                HqYzm.setBackgroundResource(R.drawable.btn_yzm);
                HqYzm.setTextColor(getResources().getColor(R.color.cheng));
                HqYzm.setText("重新发送");
            }
        }.start();
    }
}
