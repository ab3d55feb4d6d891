/*
 * Shows an about screen whose version label combines the installed package's version name with a
 * fixed suffix, and routes taps on its three touch targets to closing the screen or opening one of
 * two other activities.
 */
package com.midanex.lgyp.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midanex.lgyp.R;

public class AboutUsActivity extends Activity implements View.OnClickListener {
    private RelativeLayout back;
    private LinearLayout about;
    private LinearLayout xy;
    private TextView up;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        init();
    }

    private void init() {
        back = (RelativeLayout) findViewById(R.id.us_back);
        back.setOnClickListener(this);
        about = (LinearLayout) findViewById(R.id.ll_about);
        xy = (LinearLayout) findViewById(R.id.ll_xieyi);
        about.setOnClickListener(this);
        xy.setOnClickListener(this);
        up = (TextView) findViewById(R.id.tv_edition);
        // Looks up this app's own package; if the lookup throws NameNotFoundException, only the
        // stack trace is printed and the label keeps whatever text the layout gave it.
        PackageManager manager=getPackageManager();
        try {
            String appVersionName=manager.getPackageInfo(getPackageName(),0).versionName;
            up.setText(appVersionName+"正式版");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id: the back bar finishes this activity, and the two rows each start
        // their own screen without finishing this one, so pressing back returns here.
        switch (view.getId()) {
            case R.id.us_back:
                finish();
                break;
            case R.id.ll_about:
                Intent intent=new Intent(this,JJActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_xieyi:
                Intent xyintent=new Intent(this,XYActivity.class);
                startActivity(xyintent);
                break;
        }
    }
}
