/*
 * Shows a member's name and account number taken from the "name" and "tel" extras of the starting
 * Intent; the back area only finishes the activity.
 */
package com.midanex.lgyp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midanex.lgyp.R;

/**
 * 协会成员：显示 extras 带来的成员名称（name）和账号（tel）
 */
public class CloudShowActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_show);
        // getExtras returns null when the caller added no extras, so callers need to pass both
        // keys.
        Bundle bundle = getIntent().getExtras();
        ((TextView) findViewById(R.id.tv_cloud_show_name)).setText(bundle.getString("name"));
        ((TextView) findViewById(R.id.tv_cloud_show_tel)).setText(bundle.getString("tel"));
        RelativeLayout back = (RelativeLayout) findViewById(R.id.cloud_show_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
