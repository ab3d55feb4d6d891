/*
 * Settings screen. personData posts the saved token and fills the nickname, description and phone
 * from the reply's "data" object; it runs on creation and again when the nickname or description
 * screen returns. The rows open the editing screens. The back button and system back both set a
 * result code so the caller can refresh, and logout clears saved preferences before opening the
 * login screen.
 */
package com.midanex.lgyp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.midanex.lgyp.fragment.MyCenterFragment;
import com.midanex.lgyp.util.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置界面：显示个人资料，进入昵称、个人说明、修改密码、更换手机号、关于我们，退出登录
 */
public class PersonSetActivity extends Activity implements View.OnClickListener {
    /**
     * Filled only by personData; they keep the layout text until a successful reply arrives.
     */
    private TextView tvNickname, tvExplain, tvPhone;
    private RequestQueue requestQueue;
    /**
     * Read once in onCreate; "" when no token was saved.
     */
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_set);
        token = (String) SharedPreferencesUtils.getParam(this, "token", "");
        requestQueue = Volley.newRequestQueue(this);
        tvNickname = (TextView) findViewById(R.id.tv_set_nickname);
        tvExplain = (TextView) findViewById(R.id.tv_set_explain);
        tvPhone = (TextView) findViewById(R.id.tv_set_phone);
        // All of these views share the onClick dispatcher below.
        int[] ids = {R.id.personset_back, R.id.ll_set_nickname, R.id.ll_set_explain, R.id.ll_set_password,
                R.id.ll_set_phone, R.id.ll_set_about, R.id.btn_login_out};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
        personData();
    }

    // 查询个人信息
    private void personData() {
        StringRequest request = new StringRequest(Request.Method.POST, "https://m.app.example/user/user.html", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    // Only result 1 carries "data"; other values come with a "msg" that is shown
                    // to the user. A reply missing nick, info or mobile throws JSONException and
                    // shows the network error toast.
                    if (json.getInt("result") == 1) {
                        JSONObject person = json.getJSONObject("data");
                        tvNickname.setText(person.getString("nick"));
                        tvExplain.setText(person.getString("info"));
                        tvPhone.setText(person.getString("mobile"));
                    } else {
                        Toast.makeText(PersonSetActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(PersonSetActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(PersonSetActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", token);
                return map;
            }
        };
        // Volley retry policy: a 20000 ms timeout, one retry and a backoff multiplier of 1.0, so
        // the retry waits the same 20 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        requestQueue.add(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The check is on resultCode, not requestCode, so the child screens must return result
        // codes equal to these constants for the data to reload.
        if (resultCode == NickNameActivity.REQUEST_HEAD_NICK || resultCode == PersonExplainActivity.REQUEST_HEAD_INFO) {
            personData();
        }
    }

    @Override
    public void onBackPressed() {
        // 通知"我的"界面刷新
        setResult(MyCenterFragment.REQUEST_CODE_HEAD);
        // super.onBackPressed is not called; finish closes the screen after the result has been
        // set.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personset_back:
                // The back button reuses onBackPressed, so both ways out set the same result.
                onBackPressed();
                break;
            case R.id.ll_set_nickname:
                startActivityForResult(new Intent(this, NickNameActivity.class), NickNameActivity.REQUEST_HEAD_NICK);
                break;
            case R.id.ll_set_explain:
                startActivityForResult(new Intent(this, PersonExplainActivity.class), PersonExplainActivity.REQUEST_HEAD_INFO);
                break;
            case R.id.ll_set_password:
                startActivity(new Intent(this, ModifyPasswordActivity.class));
                break;
            case R.id.ll_set_phone:
                startActivity(new Intent(this, ChangePhoneActivity.class));
                break;
            case R.id.ll_set_about:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            case R.id.btn_login_out:// 退出登录
                // Preferences are cleared first and firstUse is written afterwards, so that value
                // survives. Writing it before deleteAll would erase it.
                SharedPreferencesUtils.deleteAll(this);
                SharedPreferencesUtils.setParam(this, "firstUse", "N");
                Intent intent = new Intent(this, LoginActivity.class);
                // The login screen receives "isLoginOut" set to "out". finish removes this screen
                // so that back does not return to settings.
                intent.putExtra("isLoginOut", "out");
                startActivity(intent);
                finish();
                break;
        }
    }
}
