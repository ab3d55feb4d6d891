/*
 * Lets the user change their nickname by posting it together with the stored login token. A tap on
 * the confirm view validates the text and calls NickName, whose getParams reads the nickname field
 * set just before. A successful reply, the back control and the system back key all set result
 * REQUEST_HEAD_NICK and finish. The caller therefore receives the same code whether or not the
 * nickname changed.
 */
package com.midanex.lgyp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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

public class NickNameActivity extends Activity implements View.OnClickListener {
    private TextView nicknameSure;
    private String nickname;
    private EditText etNickname;
    private StringRequest nicknameRequest;
    private RequestQueue requestQueue;
    private String token;
    private LinearLayout nicknameBack;
    /**
     * Single result code used on every exit path of this screen.
     */
    public final static int REQUEST_HEAD_NICK=150;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nickname);
        token = (String) SharedPreferencesUtils.getParam(this, "token", "");
        requestQueue = Volley.newRequestQueue(this);
        init();
    }

    private void init() {
        etNickname = (EditText) findViewById(R.id.et_nickname);
        nicknameSure = (TextView) findViewById(R.id.tv_nickname_sure);
        nicknameSure.setOnClickListener(this);
        nicknameBack = (LinearLayout) findViewById(R.id.nickname_back);
        nicknameBack.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers when the screen is destroyed, so requests still waiting
        // are not sent afterwards.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // Sets the result before the default back handling closes the activity, so the caller
        // still gets REQUEST_HEAD_NICK.
        Intent intent = new Intent(this,PersonSetActivity.class);
        setResult(REQUEST_HEAD_NICK,intent);
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nickname_back:
                Intent nick = new Intent(this, PersonSetActivity.class);
                setResult(REQUEST_HEAD_NICK, nick);
                finish();
                break;
            case R.id.tv_nickname_sure:
                nickname = etNickname.getText().toString();
                // The nickname is not trimmed, so whitespace-only text passes. Length below 9
                // means at most 8 characters: "abcdefgh" is sent, while "abcdefghi" shows a toast
                // instead.
                if (!"".equals(nickname) && nickname != null) {
                    if (nickname.length() < 9) {
                        NickName();
                    } else {
                        Toast.makeText(NickNameActivity.this, R.string.nickname_old, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(NickNameActivity.this, R.string.nickname, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void NickName() {

        // The reply must be JSON with an integer result and a msg string. Result 1 shows msg and
        // finishes with REQUEST_HEAD_NICK; any other result only shows msg and leaves the screen
        // open.
        nicknameRequest = new StringRequest(Request.Method.POST, "https://m.shop.example/user/setnick.html", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject json = new JSONObject(response);
                    int result = json.getInt("result");
                    String msg = json.getString("msg");
                    if (result == 1) {
                        Toast.makeText(NickNameActivity.this, msg, Toast.LENGTH_SHORT).show();
                        Intent nickname = new Intent(NickNameActivity.this, PersonSetActivity.class);
                        setResult(REQUEST_HEAD_NICK, nickname);
                        finish();
                    } else {
                        Toast.makeText(NickNameActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    // A reply that is not the expected JSON only prints the stack trace, and no
                    // toast is shown.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(NickNameActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", token);
                map.put("nick", nickname);
                return map;
            }
        };
        // Allows 20 seconds per attempt, with Volley's default retry count and backoff multiplier.
        nicknameRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(nicknameRequest);
    }
}
