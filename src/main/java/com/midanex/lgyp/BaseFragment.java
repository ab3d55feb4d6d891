/*
 * Inflates the layout from getLayoutResID without attaching it to the container, then passes the
 * root view to initView. Subclasses decide when to call initListener and initData from there. If a
 * subclass assigns mLocationClient, onDestroy stops it.
 */
package com.midanex.lgyp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.location.LocationClient;

/**
 * Fragment基类：加载getLayoutResID()的布局后调用initView(view)，
 * initListener/initData由子类在initView中按需调用
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    public LocationClient mLocationClient;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutResID(), container, false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        super.onDestroy();
    }

    public abstract int getLayoutResID();

    public abstract void initView(View view);

    public abstract void initListener();

    public abstract void initData();
}
