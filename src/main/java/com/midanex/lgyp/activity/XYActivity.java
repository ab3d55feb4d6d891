/*
 * Shows the activity_xieyi layout; its only handler is the xy_back control, which finishes the
 * activity.
 */
package com.midanex.lgyp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.midanex.lgyp.R;

public class XYActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xieyi);
        findViewById(R.id.xy_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XYActivity.this.finish();
            }
        });
    }
}
