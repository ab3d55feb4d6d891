/*
 * Lets the user type a name for a new album and posts it with the saved login token to the newfile
 * endpoint through a Volley queue owned by this activity. If the server answers with result 1, the
 * activity shows the server's message, sets result code REQUEST_HEAD_CREATE and finishes; other
 * results only show the message. The back button and the back key return the same result code, so
 * the caller gets it whether or not an album was created.
 */
package com.midanex.lgyp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.midanex.lgyp.fragment.MyFragment;
import com.midanex.lgyp.util.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateAlbumActivity extends Activity implements View.OnClickListener {
    /**
     * Result code passed to setResult on every exit path: after a successful create, the back
     * button and the back key.
     */
    public static final int REQUEST_HEAD_CREATE = 122;
    private RelativeLayout createBack;
    private TextView create;
    private String token;
    private EditText createName;
    private String name;
    private StringRequest stringRequest;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_createalbums);
        token = (String) SharedPreferencesUtils.getParam(this, "token", "");


        // A queue private to this activity, so onDestroy can cancel and stop it without touching
        // other screens.
        requestQueue = Volley.newRequestQueue(this);
        init();
    }

    private void init() {
        createBack = (RelativeLayout) findViewById(R.id.create_albums_back);
        createBack.setOnClickListener(this);
        create = (TextView) findViewById(R.id.tv_create);
        create.setOnClickListener(this);
        createName = (EditText) findViewById(R.id.et_create_name);
    }

    @Override
    protected void onDestroy() {
        // The filter returns true for every request, so all pending requests are cancelled, and
        // Volley does not deliver their callbacks to the destroyed activity. The queue is then
        // stopped.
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

    @Override
    public void onBackPressed() {

        // Sets the result before finishing so the caller receives REQUEST_HEAD_CREATE when the
        // user leaves with the system back key.
        Intent intent=new Intent(this, MyFragment.class);
        setResult(REQUEST_HEAD_CREATE,intent);
        finish();

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.create_albums_back:

                // Same result as the back key, so the caller reacts the same way whichever back
                // control is used.
                Intent myintent = new Intent(this,MyFragment.class);
                setResult(REQUEST_HEAD_CREATE, myintent);

                finish();
                break;
            case R.id.tv_create:
                inData();
                break;
        }
    }

    /**
     * 提交新相册名称并处理返回结果
     */
    private void inData() {
        // The name is read once at tap time and kept in a field for getParams. No empty check is
        // made here, so an empty field is posted as an empty string.
        name = createName.getText().toString();
        stringRequest = new StringRequest(Request.Method.POST, "https://m.sample-host.example/my/newfile.html",
                new Response.Listener<String>() {//请求成功
                    @Override
                    public void onResponse(String result) {
                        try {
                            JSONObject json = new JSONObject(result);
                            int code = json.getInt("result");
                            String msg = json.getString("msg");

                            // The server's "msg" is shown in both branches, but only code 1 sets
                            // the result and closes the screen.
                            if (code == 1) {

                                Toast.makeText(CreateAlbumActivity.this, msg, Toast.LENGTH_SHORT).show();
                                Intent create = new Intent(CreateAlbumActivity.this, MyFragment.class);
                                setResult(REQUEST_HEAD_CREATE, create);
                                finish();
                            } else {
                                Toast.makeText(CreateAlbumActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            // A reply that is not the expected JSON is reported with the same
                            // network-error toast as a failed request.
                            e.printStackTrace();
                            Toast.makeText(CreateAlbumActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Response.ErrorListener() {//请求失败
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(CreateAlbumActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("token", token);
                map.put("file", name);

                return map;
            }
        };
        // Allows one retry with a 20000 ms first timeout. With a backoff multiplier of 1.0 the
        // retry waits 20000 + 20000 × 1.0 = 40000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        requestQueue.add(stringRequest);
    }

}
