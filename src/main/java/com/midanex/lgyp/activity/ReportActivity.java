/*
 * Reports a work given by the "ReportID" extra. As a BaseActivity subclass, it gets its layout
 * from getLayoutResId, and initView reads the saved token and finds the views before initListener
 * wires them. Submitting without a token opens the login screen, and an empty reason shows a
 * prompt. Otherwise report posts the token, id and reason; a result of 1 closes the screen after
 * showing the server message.
 */
package com.midanex.lgyp.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midanex.lgyp.BaseActivity;
import com.midanex.lgyp.R;
import com.midanex.lgyp.util.SharedPreferencesUtils;
import com.midanex.lgyp.util.ToastUtil;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 举报作品，ReportID 为被举报的作品
 */
public class ReportActivity extends BaseActivity {
    private RelativeLayout report_back;
    private EditText et_report;
    private TextView tv_report_ok;
    private String token;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_report;
    }

    @Override
    public void initView() {
        // Read once when the screen is created, so a login finished later is not seen here until
        // the screen is reopened.
        token = (String) SharedPreferencesUtils.getParam(this, "token", "");
        report_back = (RelativeLayout) findViewById(R.id.report_back);
        et_report = (EditText) findViewById(R.id.et_report);
        tv_report_ok = (TextView) findViewById(R.id.tv_report_ok);
    }

    @Override
    public void initListener() {
        report_back.setOnClickListener(this);
        tv_report_ok.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.report_back:
                finish();
                break;
            case R.id.tv_report_ok:
                String msg = et_report.getText().toString().trim();
                // Both "" and null count as logged out. A null token fails the first test and is
                // caught by the second.
                if ("".equals(token) || token == null) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else if (msg.length() == 0) {
                    ToastUtil.showTextToast(this, "举报原因不能为空");
                } else {
                    report(msg);
                }
                break;
        }
    }

    //    提交举报
    private void report(String msg) {
        // Disabled while the request is in flight and re-enabled in both callbacks.
        tv_report_ok.setEnabled(false);
        OkHttpUtils.post("https://m.pictures-app.example/pho/report.html")
                .params("token", token)
                .params("id", getIntent().getIntExtra("ReportID", 0) + "")
                .params("msg", msg)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        tv_report_ok.setEnabled(true);
                        try {
                            JSONObject json = new JSONObject(s);
                            ToastUtil.showTextToast(ReportActivity.this, json.getString("msg"));
                            if (json.getInt("result") == 1) {
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(ReportActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        tv_report_ok.setEnabled(true);
                        Toast.makeText(ReportActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
