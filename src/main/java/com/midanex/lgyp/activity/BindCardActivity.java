/*
 * Collects a name, ID number, phone and SMS code and posts them to a remote identity-binding
 * endpoint, with a picture code guarding the SMS request. onCreate reads the saved token and the
 * "bindID" intent extra, wires the views and loads a picture code. The four-digit string behind
 * that picture is kept in imgurl so the send-code click can check the typed text against it. A
 * successful send-code reply starts a 60-second countdown on the button, which onDestroy cancels.
 * The submit click picks one of three branches from the extra, and two of them open
 * QualificationActivity with different extras after a successful reply.
 */
package com.midanex.lgyp.activity;

import android.app.Activity;
import android.content.Intent;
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
import com.midanex.lgyp.toolkit.IDCardValidate;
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
 * Serves as the one click listener for the back area, the picture-code image and both buttons, and
 * onClick dispatches on the view id.
 */
public class BindCardActivity extends Activity implements View.OnClickListener{
    private Button bindCardYzm;
    private EditText bindCardPhone;
    private EditText Yzm;
    private RelativeLayout bindcard_back;
    private EditText card;
    private Button bingdCard;
    private EditText userName;
    /**
     * Read once in onCreate with an empty-string default and posted with every submit request.
     */
    private String token;
    /**
     * Created once per activity instance, and every request in this class is queued on it.
     */
    private RequestQueue requestqueue;
    /**
     * Shared by the three submit branches, and each submit click replaces it with a new request.
     */
    private StringRequest stringrequest;
    private int codeyzm;
    /**
     * Stays null until the first successful send-code reply, which is why onDestroy checks it
     * before cancelling.
     */
    private CountDownTimer timer;
    /**
     * Holds the "bindID" extra: "bindID" and "TracherID" select the branches that validate the ID
     * number and open a follow-up screen, and any other value, including null, selects the plain
     * branch.
     */
    private String bindid;
    private EditText etbindcartxyzm;
    private ImageView iv_bindcaryzm;
    /**
     * Holds the four-digit string from generateWord that the shown picture code was built from,
     * and the send-code click compares the typed picture code against it.
     */
    private String imgurl;
    private StringRequest yzmstringrequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindcard);
        // The cast assumes the value stored under "token" was saved as a String.
        token = (String) SharedPreferencesUtils.getParam(this, "token", "");
        requestqueue = Volley.newRequestQueue(this);
        // getStringExtra returns null when the extra is absent, and onClick then falls to its last
        // branch because it compares with "bindID".equals(bindid).
        bindid = getIntent().getStringExtra("bindID");
        initDate();
        // Must run after initDate because it loads into iv_bindcaryzm, which is only assigned
        // there.
        getImgUrl();
    }

    private void initDate() {
        bindcard_back= (RelativeLayout) findViewById(R.id.bindcard_back);
        bindcard_back.setOnClickListener(this);
        card= (EditText) findViewById(R.id.et_bingcard);
        etbindcartxyzm= (EditText) findViewById(R.id.etbindcartxyzm);
        iv_bindcaryzm= (ImageView) findViewById(R.id.iv_bindcaryzm);
        iv_bindcaryzm.setOnClickListener(this);
        bindCardPhone= (EditText) findViewById(R.id.et_bindcardphone);
        Yzm= (EditText) findViewById(R.id.et_bindcardyzm);
        userName= (EditText) findViewById(R.id.et_username);
        bingdCard= (Button) findViewById(R.id.btn_bingcard);
        bindCardYzm= (Button) findViewById(R.id.btn_bindcardyzm);
        bingdCard.setOnClickListener(this);
        bindCardYzm.setOnClickListener(this);
         /*判断跳转意图*/
        if("bindID".equals(bindid) || "TracherID".equals(bindid) ){
            bingdCard.setText("下一步");
        }
    }

    /*生成随机数*/
    private String generateWord(){
        // Holds each decimal digit exactly once, so the result never repeats a digit.
        String[] beforeShuffle = new String[]{"2","3","4","5","6","7","8","9","1","0"};
        // Arrays.asList is backed by the array, so the shuffle reorders beforeShuffle in place;
        // the list has a fixed size, but shuffle only swaps elements.
        List<String> list = Arrays.asList(beforeShuffle);//将数组转换为集合
        Collections.shuffle(list);  //打乱集合顺序
        //将集合转化为字符串
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i));
        }
        String afterShuffle = sb.toString();
        // Takes indices 5 to 8 of the ten-character string, so the result is always four
        // characters; for "7305182946" it is "8294".
        String result = afterShuffle.substring(5,9);
        return result;
    }

    /**
     * Called at start and on each tap of the image, so each tap replaces imgurl and the shown
     * picture together, and a code typed for the old picture no longer matches.
     */
    private void getImgUrl(){
        // The same string goes out as the str query parameter, so the server draws the picture for
        // it and the typed text can be checked locally without a round trip.
        imgurl = generateWord();
        /*显示验证码*/
        Glide.with(this)
                .load("https://m.service.example/logon/imgcode.html?str="+imgurl)
                .asBitmap()
                .centerCrop()
                .placeholder(R.drawable.loading)
                .error(R.drawable.shangchuan_wuzp)
                .into(iv_bindcaryzm);
    }

    @Override
    public void onClick(View v) {
        // Handles four ids: the picture-code image, the back area, the send-code button and the
        // submit button.
        switch (v.getId()){
            case  R.id.iv_bindcaryzm:
                getImgUrl();
                break;
            case R.id.bindcard_back:
                finish();
                break;
            case R.id.btn_bindcardyzm:
                // Declared final because the getParams override below reads it after onClick has
                // returned.
                final String phonenumber=bindCardPhone.getText().toString();
                String urli=etbindcartxyzm.getText().toString();
                // The phone format is checked first, so an invalid phone gets the right_phone
                // toast even when the picture code is empty or wrong.
                if(isPhoneNumber(phonenumber)){
                    if("".equalsIgnoreCase(urli)){
                        ToastUtil.showTextToast(this,"请输入图形验证码");
                    }else{
                        // Compares without regard to case against the locally stored code; on a
                        // mismatch it clears the field and sends nothing, but keeps the same
                        // picture so the user can type it again.
                        if(!imgurl.equalsIgnoreCase(urli)){
                            etbindcartxyzm.setText("");
                           ToastUtil.showTextToast(this,"图形验证码不正确");
                            return;
                        }
                        /*发送短信给手机获取验证码*/
                        bindCardYzm.setEnabled(false);
                        yzmstringrequest = new StringRequest(Request.Method.POST, "https://m.service.example/logon/code.html", new Response.Listener<String>() {
                            @Override
                            public void onResponse(String s) {
                                try {
                                    JSONObject jsonyzm = new JSONObject(s);
                                    int regyzm = jsonyzm.getInt("result");
                                    String yzmmsg = jsonyzm.getString("msg");
                                    // Enabled again before showTime, so on success the countdown's
                                    // first tick disables it once more, and on any other result
                                    // the user can retry at once.
                                    bindCardYzm.setEnabled(true);
                                    // Any result other than 1 still shows the server's msg but
                                    // starts no countdown.
                                    if (regyzm == 1) {
                                        showTime();
                                    }
                                    Toast.makeText(BindCardActivity.this, yzmmsg, Toast.LENGTH_SHORT).show();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    bindCardYzm.setEnabled(true);
                                    Toast.makeText(BindCardActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                // Any Volley failure, such as a timeout after the retry or an HTTP
                                // error status, enables the button again without a countdown.
                                bindCardYzm.setEnabled(true);
                                Toast.makeText(BindCardActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                            }
                        }) {
                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                Map<String, String> yzmstr = new HashMap<String, String>();
                                yzmstr.put("mobile", phonenumber);
                                yzmstr.put("type", "2");
                                yzmstr.put("imgcode", "app");
                                return yzmstr;
                            }
                        };
                        // Sets a 20-second first timeout and one retry; Volley adds timeout times
                        // multiplier to the timeout on each retry, so the retry waits 40 seconds.
                        yzmstringrequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
                        requestqueue.add(yzmstringrequest);
                    }
                }else{
                    Toast.makeText(BindCardActivity.this, R.string.right_phone, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_bingcard:
                // All three submit branches post the same five fields to the same endpoint, and
                // they differ in whether the ID number is validated and in what follows a result
                // of 1.
                if("bindID".equals(bindid)){
                    // Only the ID number is trimmed, so the name, code and phone are sent as
                    // typed, spaces included.
                    final  String sfz = card.getText().toString().trim();
                    final  String yzm=Yzm.getText().toString();
                    final  String name=userName.getText().toString();
                    final String mobile=bindCardPhone.getText().toString();

                    // Checks the name first, then the ID number, then the SMS code, so the user
                    // sees one message at a time in that order.
                    if(!"".equals(name) && name!=null){

                        /*判断身份证是否有效*/
                        if (!sfz.equals(IDCardValidate.validate_effective(sfz))) {
                            Toast.makeText(BindCardActivity.this, IDCardValidate.validate_effective(sfz), Toast.LENGTH_SHORT).show();
                        }else if(!"".equals(yzm) && yzm!=null){
                            stringrequest=new StringRequest(Request.Method.POST, "https://m.service.example/user/setidcard.html", new Response.Listener<String>() {
                                @Override
                                public void onResponse(String s) {
                                    try {
                                        JSONObject json = new JSONObject(s);
                                        int resultcard = json.getInt("result");
                                        String msg = json.getString("msg");
                                        if (resultcard == 1) {
                                            Toast.makeText(BindCardActivity.this, msg, Toast.LENGTH_SHORT).show();
                                            // On success opens QualificationActivity with
                                            // "PhotoID", and this activity stays on the back
                                            // stack.
                                            Intent type = new Intent(BindCardActivity.this,QualificationActivity.class);
                                            type.putExtra("bindID","PhotoID");
                                            startActivity(type);
                                        }else {
                                            Toast.makeText(BindCardActivity.this, msg, Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(BindCardActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    // After the retry, any Volley failure shows a network error,
                                    // and the form keeps its contents so the user can submit
                                    // again.
                                    Toast.makeText(BindCardActivity.this, R.string.Network_error,Toast.LENGTH_SHORT).show();
                                }
                            }) {
                                @Override
                                protected Map<String, String> getParams() throws AuthFailureError {
                                    Map<String, String> strures = new HashMap<String, String>();
                                    // token may be the empty string when nothing was saved, and it
                                    // is posted as it is.
                                    strures.put("token", token);
                                    strures.put("idcard", sfz);
                                    strures.put("code", yzm);
                                    strures.put("mobile", mobile);
                                    strures.put("name", name);
                                    return strures;
                                }
                            };
                            stringrequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
                            requestqueue.add(stringrequest);

                        } else {
                            Toast.makeText(BindCardActivity.this, R.string.yzm, Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(BindCardActivity.this, R.string.username, Toast.LENGTH_SHORT).show();
                    }
                }else if("TracherID".equals(bindid)){
                    final  String sfz = card.getText().toString().trim();
                    final  String yzm=Yzm.getText().toString();
                    final  String name=userName.getText().toString();
                    final String mobile=bindCardPhone.getText().toString();

                    if(!"".equals(name) && name!=null){

                        /*判断身份证是否有效*/
                        if (!sfz.equals(IDCardValidate.validate_effective(sfz))) {
                            Toast.makeText(BindCardActivity.this, IDCardValidate.validate_effective(sfz), Toast.LENGTH_SHORT).show();
                        }else {
                            if(!"".equals(yzm) && yzm!=null){
                                stringrequest=new StringRequest(Request.Method.POST, "https://m.service.example/user/setidcard.html", new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String s) {
                                        try {
                                            JSONObject json = new JSONObject(s);
                                            int resultcard = json.getInt("result");
                                            String msg = json.getString("msg");
                                            if (resultcard == 1) {
                                                Toast.makeText(BindCardActivity.this, msg, Toast.LENGTH_SHORT).show();
                                                Intent type = new Intent(BindCardActivity.this,QualificationActivity.class);
                                                type.putExtra("bindID","TEACHER");
                                                startActivity(type);
                                            }else {
                                                Toast.makeText(BindCardActivity.this, msg, Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(BindCardActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError volleyError) {
                                        Toast.makeText(BindCardActivity.this, R.string.Network_error,Toast.LENGTH_SHORT).show();
                                    }
                                }){
                                    @Override
                                    protected Map<String, String> getParams() throws AuthFailureError {
                                        Map<String,String> carstr=new HashMap<String, String>();
                                        carstr.put("token",token);
                                        carstr.put("idcard",sfz);
                                        carstr.put("code",yzm);
                                        carstr.put("mobile",mobile);
                                        carstr.put("name",name);
                                        return carstr;
                                    }
                                };
                                stringrequest.setRetryPolicy(new DefaultRetryPolicy(20000,1,1.0f));
                                requestqueue.add(stringrequest);
                            }else {
                                Toast.makeText(BindCardActivity.this, R.string.yzm, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }else {
                        Toast.makeText(BindCardActivity.this, R.string.username, Toast.LENGTH_SHORT).show();
                    }
                }else{
                    final  String sfz = card.getText().toString().trim();
                    final  String yzm=Yzm.getText().toString();
                    final  String name=userName.getText().toString();
                   final String mobile=bindCardPhone.getText().toString();
                    if(!"".equals(name) && name!=null){
                        if(!"".equals(yzm) && yzm!=null){
                            stringrequest=new StringRequest(Request.Method.POST, "https://m.service.example/user/setidcard.html", new Response.Listener<String>() {
                                @Override
                                public void onResponse(String s) {
                                    try {
                                        JSONObject json = new JSONObject(s);
                                        int resultcard = json.getInt("result");
                                        String msg = json.getString("msg");
                                        if (resultcard == 1) {
                                            Toast.makeText(BindCardActivity.this, msg, Toast.LENGTH_SHORT).show();
                                        }else {
                                            Toast.makeText(BindCardActivity.this, msg, Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(BindCardActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    Toast.makeText(BindCardActivity.this, R.string.Network_error,Toast.LENGTH_SHORT).show();
                                }
                            }){
                                @Override
                                protected Map<String, String> getParams() throws AuthFailureError {
                                    Map<String,String> carstr=new HashMap<String, String>();
                                    carstr.put("token",token);
                                    carstr.put("idcard",sfz);
                                    carstr.put("code",yzm);
                                    carstr.put("mobile",mobile);
                                    carstr.put("name",name);
                                    return carstr;
                                }
                            };
                            stringrequest.setRetryPolicy(new DefaultRetryPolicy(20000,1,1.0f));
                            requestqueue.add(stringrequest);
                        }else {
                            Toast.makeText(BindCardActivity.this, R.string.yzm, Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(BindCardActivity.this, R.string.username, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /*校验手机号的格式是否有效*/
    public boolean isPhoneNumber(String mobiles) {
        // Requires exactly 11 digits that start with 1 and have 3 to 8 as the second digit;
        // "13812345678" matches, "12812345678" fails on the second digit, and a ten-digit number
        // fails on length.
        String phoneStyle="^1[345678]\\d{9}$";
        Pattern p=Pattern.compile(phoneStyle);
        Matcher m=p.matcher(mobiles);
        // matches() requires the whole input to fit the pattern, so a number with a leading or
        // trailing space is rejected.
        return m.matches();
    }

    public boolean IDcard(String mobiles){
        // Matches exactly 15 characters: fourteen digits, then one character from the bracketed
        // class, which takes any digit or x or X; an 18-character number does not match.
        String phoneStyle="\\d{14}[[0-9],0-9xX]";
        Pattern p=Pattern.compile(phoneStyle);
        Matcher m=p.matcher(mobiles);
        return m.matches();
    }

    private void showTime() {
        // Counts down 60 seconds and ticks once a second; the field keeps the latest timer so
        // onDestroy can cancel it.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long l) {
                // Disabled again on each tick because the response handler enabled the button just
                // before the countdown started.
                bindCardYzm.setEnabled(false);
                bindCardYzm.setBackgroundResource(R.drawable.loginregisterbackground);
                bindCardYzm.setTextColor(BindCardActivity.this.getResources().getColor(R.color.gray1));
                bindCardYzm.setText(l / 1000 + "秒后可重发");
            }
            @Override
            public void onFinish() {
                // Undoes the state, background and text color set in onTick so the user can ask
                // for another code.
                bindCardYzm.setEnabled(true);
                bindCardYzm.setBackgroundResource(R.drawable.btn_yzm);
                bindCardYzm.setTextColor(BindCardActivity.this.getResources().getColor(R.color.cheng));
                bindCardYzm.setText("重新发送");
            }
        };
        timer.start();
    }

    @Override
    protected void onDestroy() {
        // The timer is null if no code was ever sent successfully, and cancelling it stops ticks
        // from touching this activity's views after it is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
