/*
 * Shows the shop-browsing fragment inside its own screen by placing it in the search container
 * when the views are built, and closes the screen when the back row at the top is tapped.
 */
package com.midanex.lgyp.activity;

import android.view.View;

import com.midanex.lgyp.BaseActivity;
import com.midanex.lgyp.R;
import com.midanex.lgyp.fragment.ShopFragment;
import com.midanex.lgyp.util.FragmentUtils;

/**
 * 搜索相册：放入逛一逛页面(ShopFragment)
 */
public class SearchActivity extends BaseActivity {

    @Override
    public int getLayoutResId() {
        return R.layout.activity_search;
    }

    @Override
    public void initView() {
        FragmentUtils.replaceFragment(getSupportFragmentManager(), R.id.fl_search, ShopFragment.class, null, false);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
    }

    @Override
    protected void onResumeFragments() {
        // The back row's listener is attached here, not in initListener, so it is set again each
        // time fragments resume; each call replaces the previous listener.
        super.onResumeFragments();
        // 页面顶部的返回
        findViewById(R.id.ll_messagea).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_messagea) {
            finish();
        }
    }
}
