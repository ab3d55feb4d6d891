/*
 * Lets the user change their password. The old password, the new one and its confirmation are
 * checked locally in onClick. Only when every check passes is a Volley POST sent, with the stored
 * token, the old password as pass and the new one as pass1. onCreate reads the token, creates the
 * request queue and binds the views in init. A result of 1 toasts the server's message and closes
 * the screen; any other result, an unparsable reply or a network error closes the dialog and
 * stays.
 */
package com.midanex.lgyp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.midanex.lgyp.R;
import com.midanex.lgyp.toolkit.CustomProgress;
import com.midanex.lgyp.util.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置——您密码修改界面
 */

public class ModifyPasswordActivity extends Activity implements View.OnClickListener {

    //退出
    private RelativeLayout modifyPw;

    //修改
    private Button btnModifyPw;
    //请输入旧密码
    private EditText oldPw ;
    //输入新密码
    private EditText newPw;
    //再次确认密码
    private EditText newReforPw;


    //token
    private String token;

    private RequestQueue requestQueue;
    private StringRequest stringRequest;

    //加载中等待界面
    private Dialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifypassword);

        //SP获取相关数据
        token = (String) SharedPreferencesUtils.getParam(ModifyPasswordActivity.this, "token", "");

        requestQueue = Volley.newRequestQueue(this);
        //初始化
        init();

    }

    private void init() {
        modifyPw = (RelativeLayout) findViewById(R.id.modifypassword_back);
        modifyPw.setOnClickListener(this);

        oldPw = (EditText) findViewById(R.id.et_oldpw);
        newPw = (EditText) findViewById(R.id.et_newpw);
        newReforPw = (EditText) findViewById(R.id.et_newreforpw);

        btnModifyPw = (Button) findViewById(R.id.btn_modifypw);
        btnModifyPw.setOnClickListener(this);
    }

    //点击事件
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_modifypw :
                // Kept as final locals because getParams in the anonymous request reads them
                // later.
                final String oldpw = oldPw.getText().toString();
                final String newpw = newPw.getText().toString();
                String newreforpw = newReforPw.getText().toString();
                // Checks run in a fixed order, and only the first failure is toasted: empty old
                // password, empty new password, new equal to old, confirmation different, length
                // outside 6 to 16, then characters rejected by isTruePwd.
                if (!"".equals(oldpw) && oldpw != null) {
                    if (!"".equals(newpw) && newpw != null) {
                        if (newpw.equals(oldpw)){
                            Toast.makeText(this,R.string.new_old_not,Toast.LENGTH_SHORT).show();
                        }else{
                            if (newreforpw.equals(newpw)) {
                                // length > 5 and < 17 means 6 to 16 characters inclusive, the same
                                // bounds as {6,16} in isTruePwd.
                                if (newpw.length() > 5 && newpw.length() < 17) {
                                    if (isTruePwd(newpw)) {
                                        // Shown before the request is queued, and each response
                                        // and error path dismisses it.
                                        progressDialog = CustomProgress.show(ModifyPasswordActivity.this,
                                                getString(R.string.update), true, null);
                                        stringRequest = new StringRequest(Request.Method.POST, "https://m.app.example/user/setpass.html",
                                                new Response.Listener<String>() {
                                                    @Override
                                                    public void onResponse(String s) {
                                                        try {
                                                            JSONObject json = new JSONObject(s);
                                                            int result = json.getInt("result");
                                                            String msg = json.getString("msg");
                                                            // The server's msg is toasted in both branches. Only
                                                            // result 1 also closes the screen.
                                                            if (1 == result) {
                                                                Toast.makeText(ModifyPasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
                                                                progressDialog.dismiss();
                                                                finish();
                                                            } else {
                                                                progressDialog.dismiss();
                                                                Toast.makeText(ModifyPasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
                                                            }
                                                        } catch (JSONException e) {
                                                            // A reply that is not JSON, or that lacks result or
                                                            // msg, is reported with the network-error text.
                                                            e.printStackTrace();
                                                            progressDialog.dismiss();
                                                            Toast.makeText(ModifyPasswordActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError volleyError) {
                                                progressDialog.dismiss();
                                                Toast.makeText(ModifyPasswordActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                                            }
                                        }) {
                                            @Override
                                            protected Map<String, String> getParams() throws AuthFailureError {
                                                Map<String, String> map = new HashMap<String, String>();
                                                map.put("token", token);
                                                map.put("pass", oldpw);
                                                map.put("pass1", newpw);
                                                return map;
                                            }
                                        };
                                        // 20-second timeout, one retry and backoff multiplier 1.0.
                                        // Volley adds timeout × multiplier before retrying, so the
                                        // retry waits 40 seconds.
                                        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
                                        requestQueue.add(stringRequest);
                                    } else {
                                        Toast.makeText(this, R.string.password_istrue, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(this, R.string.password_length, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(this, R.string.password_not, Toast.LENGTH_SHORT).show();
                            }
                        }

                    } else {
                        Toast.makeText(this, R.string.new_password, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, R.string.old_password, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.modifypassword_back :
                Intent modifyPw =new Intent(ModifyPasswordActivity.this,PersonSetActivity.class);
                finish();
                break;
        }
    }

    /**
     * 判断是不是一个合法的密码
     */
    public boolean isTruePwd(String password){
        // \w covers ASCII letters, digits and underscore, and matches() requires the whole string
        // to fit. For example, "abc_123" passes, while "abc-123" and "abc 123" fail.
        boolean isMatch = false;
        //最简单的字母，可以根据需要完善其他字符
        String passwordStyle = "\\w{6,16}$";

        Pattern pattern = Pattern.compile(passwordStyle);
        Matcher matcher = pattern.matcher(password);
        isMatch = matcher.matches();
        return isMatch;
    }
}
