/*
 * Lets the user write a comment or a reply and posts it to the reply endpoint. initView asks for
 * the soft keyboard shortly after start and sets a hint naming the target. Submit disables the
 * button and then checks login and non-empty text. If both pass, sendComment posts the text with
 * the "id" and "pid" extras. The screen closes only when the server returns result 1. Every other
 * path re-enables the button. Back, the back container and a successful send all set the same
 * result code.
 */
package com.midanex.lgyp.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midanex.lgyp.BaseActivity;
import com.midanex.lgyp.R;
import com.midanex.lgyp.util.SharedPreferencesUtils;
import com.midanex.lgyp.util.ToastUtil;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.PostRequest;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeCommentActivity extends BaseActivity {
    private EditText et_content;
    private TextView tv_evaluate_ok;
    private TextView tv_content_amount;
    private LinearLayout ll_evaluate_back;
    /**
     * Hint text shown in the empty input field.
     */
    private SpannableString s;
    /**
     * Result code set on back press, on the back container click and on a successful send alike.
     */
    public static final int HOMECOMMENT = 200;
    private String pid = "";
    /**
     * Set from the trimmed input when submit is tapped; sendComment reads it.
     */
    private String msg = "";//评论的内容
    private String token;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_home_comment;
    }

    @Override
    public void initView() {
        token = (String) SharedPreferencesUtils.getParam(this, "token", "");
        ll_evaluate_back = (LinearLayout) findViewById(R.id.ll_comment_back);
        tv_evaluate_ok = (TextView) findViewById(R.id.tv_evaluate_ok);
        et_content = (EditText) findViewById(R.id.et_content);
        // The task runs once after 200 ms, requests the keyboard for the input, then cancels the
        // timer so its thread ends.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) et_content.getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_content, 0);
                timer.cancel();
            }
        }, 200);
        // A "confirm" extra equal to "confirm" selects the reply prefix; any other value or none
        // selects the comment prefix. The "name" extra follows after a space, e.g. name "X" gives
        // "回复 X".
        if ("confirm".equals(getIntent().getStringExtra("confirm"))){
            s = new SpannableString("回复 "+getIntent().getStringExtra("name"));
        }else {
            s = new SpannableString("评论 "+getIntent().getStringExtra("name"));
        }
        et_content.setHint(s);
        tv_content_amount = (TextView) findViewById(R.id.tv_content_amount);
    }

    @Override
    public void initListener() {
        tv_evaluate_ok.setOnClickListener(this);
        ll_evaluate_back.setOnClickListener(this);
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The counter updates only for lengths up to 100. For example, 37 characters show
                // "37/100", and at 101 or more the counter keeps its previous text.
                if (editable.length() < 101)
                    tv_content_amount.setText(editable.length() + "/100");
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onBackPressed() {
        setResult(HOMECOMMENT);
        finish();
    }

    private void sendComment() {
        // The token is read again from preferences so that a login done after the screen opened is
        // used.
        token = (String) SharedPreferencesUtils.getParam(this, "token", "");
        PostRequest postRequest = OkHttpUtils.post("https://m.shop.example/get/reply.html")
                .params("id", getIntent().getStringExtra("id"))
                .params("token", token)
                .params("msg", msg + "")
                .params("pid", getIntent().getStringExtra("pid"));
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject json = new JSONObject(s);
                    int result = json.getInt("result");
                    // The server's own message is shown for every parsed response, success or not.
                    ToastUtil.showTextToast(HomeCommentActivity.this, json.getString("msg"));
                    if (result == 1) {
                        setResult(HOMECOMMENT);
                        finish();
                    }
                    // On a non-1 result the button becomes usable again, so the user can retry.
                    tv_evaluate_ok.setEnabled(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                    tv_evaluate_ok.setEnabled(true);
                    Toast.makeText(HomeCommentActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                tv_evaluate_ok.setEnabled(true);
                Toast.makeText(HomeCommentActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 跳转到登录页
     */
    public void isLogin(Context context) {
        // Opens the login screen for a result, with request code 0.
        Intent intent = new Intent(context, LoginActivity.class);
        startActivityForResult(intent, 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_comment_back:
                setResult(HOMECOMMENT);
                finish();
                break;
            case R.id.tv_evaluate_ok:
                // Disabled first so repeated taps cannot send twice while a check or request is
                // pending.
                tv_evaluate_ok.setEnabled(false);
                msg = et_content.getText().toString().trim();
                token = (String) SharedPreferencesUtils.getParam(this, "token", "");
                // A missing token reads back as the "" default, which sends the user to login
                // instead of posting.
                if ("".equals(token) || token == null) {
                    isLogin(this);
                    // Re-enabled at once so the user can submit again after logging in.
                    tv_evaluate_ok.setEnabled(true);
                } else {
                    // The check uses the trimmed text, so input made only of spaces counts as
                    // empty.
                    if (msg.length() == 0) {
                        tv_evaluate_ok.setEnabled(true);
                        ToastUtil.showTextToast(this, "评论不能为空");
                    } else {
                        sendComment();
                    }
                }
                break;
        }
    }
}
