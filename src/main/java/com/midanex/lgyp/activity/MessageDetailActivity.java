/*
 * Shows one message fetched by id. If its text contains a run of eleven digits, the first such run
 * that starts with a 1 becomes a tappable link that opens the dialer. onCreate reads the stored
 * token and the ID extra, binds views in init and requests the detail in initData. Tapping the
 * link checks the CALL_PHONE permission and then opens settings, asks for the permission, or
 * dials; onRequestPermissionsResult dials once the grant arrives. Both exit paths set result code
 * 155, which MessageActivity uses to reload its list.
 */
package com.midanex.lgyp.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.midanex.lgyp.R;
import com.midanex.lgyp.util.SharedPreferencesUtils;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 给Activity的消息详情
 */

public class MessageDetailActivity extends Activity implements View.OnClickListener {
    //返回
    private RelativeLayout detailBack;
    //信息
    private TextView msg;

    /**
     * Message id taken from the ID extra and sent to the server as a string.
     */
    private int id;

    /**
     * Holds the ten digits after the leading 1 of the matched number. CallPhone puts the 1 back in
     * front before dialling.
     */
    private String tel;

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;

    /**
     * Same value as MessageActivity.REQUEST_CODE_MESSAGE. Returning it as the result code is what
     * makes the list screen reload.
     */
    public static final int REQUEST_HEAD_MESSAGE = 155;


    private String token;

    private RequestQueue requestQueue;
    private StringRequest stringRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        //SP获取相关数据
        token = (String) SharedPreferencesUtils.getParam(MessageDetailActivity.this, "token", "");
        requestQueue = Volley.newRequestQueue(this);

        // getExtras() must be non-null, so this screen has to be started with extras, as
        // MessageActivity does. A missing ID key yields 0.
        id = getIntent().getExtras().getInt("ID");

        init();
        initData();
    }

    @Override
    protected void onDestroy() {
        requestQueue.stop();
        super.onDestroy();
    }

    //请求数据
    private void initData() {
        OkHttpUtils.post("https://m.app.example/user/info.html")
                .params("id", id + "")
                .params("token", token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject josn = new JSONObject(s);
                            int result = josn.getInt("result");
                            // A result other than 1, or malformed JSON, leaves the TextView empty
                            // and shows no message.
                            if (1 == result) {
                                String data = josn.getString("data");
                                JSONObject jsonData = new JSONObject(data);
                                String detailmsg = jsonData.getString("msg");

                                boolean isMatch = false;
                                // This only tests whether eleven consecutive digits appear
                                // anywhere in the text. Because . does not match line terminators,
                                // text that contains a line break fails the match and is shown
                                // plain.
                                isMatch = detailmsg.matches("^.{0,}\\d{11}.{0,}$");
                                if (isMatch) {
                                    // Scans each '1' in order and stops at the first one followed
                                    // by ten more digits. Example: in "call 13800001111 now" the
                                    // first 1 is at index 5 and the window 13800001111 is all
                                    // digits, so pos stays 5.
                                    int pos = detailmsg.indexOf("1");

                                    while (pos >= 0 && pos + 11 <= detailmsg.length() && !isTel(detailmsg.substring(pos, pos + 11))) {
                                        pos = detailmsg.indexOf("1", pos + 1);
                                    }
                                    // Reached when no '1' begins eleven consecutive digits, for
                                    // example when the only run is 98765432109 at the end of the
                                    // text. The plain text is shown and nothing is linked.
                                    if (pos < 0 || pos + 11 > detailmsg.length()) {
                                        msg.setText(detailmsg);
                                        return;
                                    }
                                    // Skips the 1 at pos, so with pos 5 above this keeps
                                    // 3800001111.
                                    tel = detailmsg.substring(pos + 1, pos + 11);


                                    SpannableStringBuilder ssb = new SpannableStringBuilder(detailmsg);

                                    ClickableSpan clickableSpan = new ClickableSpan() {
                                        @Override
                                        public void onClick(View widget) {

                                            // Without the permission there are two branches. If
                                            // the system says a rationale should be shown (an
                                            // earlier denial), a toast appears and this app's
                                            // details settings page opens. Otherwise CALL_PHONE is
                                            // requested, and the answer comes back to
                                            // onRequestPermissionsResult.
                                            if (ContextCompat.checkSelfPermission(MessageDetailActivity.this,
                                                    Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                                if (ActivityCompat.shouldShowRequestPermissionRationale(MessageDetailActivity.this,
                                                        Manifest.permission.CALL_PHONE)) {
                                                    Toast.makeText(MessageDetailActivity.this, R.string.shouquan, Toast.LENGTH_LONG).show();
                                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                                    intent.setData(uri);
                                                    startActivity(intent);
                                                } else {
                                                    ActivityCompat.requestPermissions(MessageDetailActivity.this,
                                                            new String[]{Manifest.permission.CALL_PHONE},
                                                            MY_PERMISSIONS_REQUEST_CALL_PHONE);
                                                }
                                            } else {
                                                CallPhone();
                                            }
                                        }
                                        // Only sets the colour and does not call the default
                                        // ClickableSpan drawing, so the link has no underline.
                                        public void updateDrawState(TextPaint ds) {
                                            ds.setColor(getResources().getColor(R.color.cheng));
                                        }
                                    };

                                    // The span covers all eleven digits from pos, including the
                                    // leading 1 that tel leaves out.
                                    ssb.setSpan(clickableSpan, pos, pos + 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                    // Without LinkMovementMethod the TextView would not deliver
                                    // taps to the span.
                                    msg.setMovementMethod(LinkMovementMethod.getInstance());

                                    // append adds to whatever the TextView already shows, whereas
                                    // the other branches replace the text with setText.
                                    msg.append(ssb);

                                } else {
                                    msg.setText(detailmsg);
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(MessageDetailActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * 判断电话号码
     */
    public static boolean isTel(String numStr) {
        // True only when the whole string is exactly eleven digits. matches() anchors the pattern
        // to the full input, so "1380000111a" or a twelve-digit string fails.
        boolean isMatch = false;
        String tel = "";
        Pattern pattern = Pattern.compile("\\d{11}");
        Matcher matcher = pattern.matcher(numStr);
        isMatch = matcher.matches();
        return isMatch;
    }

    private void CallPhone() {
        //用intent启动拨打电话
        Intent intent = new Intent();
        // ACTION_DIAL opens the dialer with the number filled in; the user still presses call.
        intent.setAction(Intent.ACTION_DIAL);
        // Rebuilds the full number by putting back the 1 that tel omits, so 3800001111 becomes
        // tel:13800001111.
        Uri data = Uri.parse("tel:" + "1" + tel);
        intent.setData(data);
        startActivity(intent);

    }

    //android6.0以上动态获取权限
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CALL_PHONE:
                // An empty grantResults array, which is what an interrupted request returns, is
                // treated as a denial.
                if (grantResults.length > 0
                        && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    CallPhone();
                } else {
                    Toast.makeText(this, R.string.shouquan_error, Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    private void init() {
        detailBack = (RelativeLayout) findViewById(R.id.message_detail_back);
        detailBack.setOnClickListener(this);

        msg = (TextView) findViewById(R.id.tv_msg);
    }

    @Override
    public void onBackPressed() {
        // Result code 155 tells MessageActivity to reload. Its handler does not read this intent.
        Intent intent = new Intent(this, MessageActivity.class);
        setResult(REQUEST_HEAD_MESSAGE, intent);
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.message_detail_back:
                Intent intent = new Intent(this, MessageActivity.class);
                setResult(REQUEST_HEAD_MESSAGE, intent);
                finish();
                break;
            default:
        }
    }
}
