/*
 * Provides the shared activity skeleton. onCreate sets the layout from getLayoutResId, starts a
 * one-shot Baidu location request, then calls initView, initListener and initData in that order,
 * so views found in initView can be used in initListener. The location listener writes the city,
 * longitude and latitude into static fields that every screen reads. It stops the client after the
 * first non-null result, and onDestroy stops it again.
 */
package com.midanex.lgyp;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.google.gson.Gson;

/**
 * Activity基类：onCreate中依次 setContentView(getLayoutResId()) → initView → initListener → initData
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    // 当前定位：城市名、经度、纬度（所有界面共用）
    public static String cityname;
    /**
     * jing holds the longitude and wei the latitude. Both stay 0.0, and cityname stays null, until
     * the first fix arrives.
     */
    public static double jing, wei;

    protected Context context;
    protected Gson gson = new Gson();
    private LocationClient locationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(getLayoutResId());
        // Location starts before initView, but its result arrives through the listener later, so
        // initView and initData may still see the earlier or default values.
        startLocation();
        initView();
        initListener();
        initData();
    }

    // 百度定位，得到结果后保存并停止
    private void startLocation() {
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                if (bdLocation == null) {
                    return;
                }
                wei = bdLocation.getLatitude();
                jing = bdLocation.getLongitude();
                cityname = bdLocation.getCity();
                // Stopping here makes each screen's request one-shot; later fixes are not
                // delivered.
                locationClient.stop();
            }
        });
        locationClient.start();
    }

    @Override
    protected void onDestroy() {
        locationClient.stop();
        super.onDestroy();
    }

    public abstract int getLayoutResId();

    public abstract void initView();

    public abstract void initListener();

    public abstract void initData();

    // 子类需要时在initView中自行调用
    public void init() {
    }

    /**
     * Returns the shared city name, which is null until some screen has received a fix.
     */
    public String getName() {
        return cityname;
    }
}
