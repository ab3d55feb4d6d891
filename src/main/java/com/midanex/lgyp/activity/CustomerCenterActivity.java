/*
 * Shows the customer-service number. Tapping its row opens a confirmation dialog built from a
 * custom layout; confirming dismisses the dialog and opens the dialer with the number filled in,
 * while cancelling only dismisses it.
 */
package com.midanex.lgyp.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.midanex.lgyp.R;

/**
 * 客服中心：显示客服电话，点击后确认拨打
 */
public class CustomerCenterActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_center);
        findViewById(R.id.customer_back).setOnClickListener(this);
        findViewById(R.id.ll_customer_phone).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.customer_back:
                finish();
                break;
            case R.id.ll_customer_phone:// 拨打客服电话
                // The dialog is final so that the two button listeners inside the custom view can
                // dismiss it. The view is inflated without a parent because setView attaches it to
                // the dialog.
                final AlertDialog dialog = new AlertDialog.Builder(this).create();
                View tel = View.inflate(this, R.layout.dialog_phone_service, null);
                ((TextView) tel.findViewById(R.id.dialog_title)).setText(R.string.customer_title);
                ((TextView) tel.findViewById(R.id.dialog_msg)).setText(R.string.customer_tel);
                tel.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                tel.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // ACTION_DIAL only opens the dialer with the number prefilled, so no call
                        // permission is needed. The number comes from the same string resource
                        // shown as the dialog message.
                        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.customer_tel))));
                    }
                });
                dialog.setView(tel);
                dialog.show();
                break;
        }
    }
}
