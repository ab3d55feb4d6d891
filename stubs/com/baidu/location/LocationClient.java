// Plain stand-in for Baidu's LocationClient (a device stand-in): start() reports a fix from system properties location.city/lat/lng (default 杭州市 30.27, 120.15).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    /**
     * Posts one fix read from system properties to the main looper, unlike Baidu's client, which
     * locates the device itself.
     */
    public void start() {
        started = true;
        final BDLocation location = new BDLocation(System.getProperty("location.city", "杭州市"),
                Double.parseDouble(System.getProperty("location.lat", "30.27")),
                Double.parseDouble(System.getProperty("location.lng", "120.15")));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!started) return;
                for (BDLocationListener l : new ArrayList<>(listeners)) l.onReceiveLocation(location);
            }
        });
    }

    public void stop() {
        started = false;
    }
}
