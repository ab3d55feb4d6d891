/*
 * Shows a static screen from the activity_jianjie layout whose back view finishes the activity,
 * returning to the previous screen.
 */
package com.midanex.lgyp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.midanex.lgyp.R;

public class JJActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jianjie);
        View jj_back = findViewById(R.id.jj_back);
        jj_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
