// Replacement for the outside library com.lzy.okhttputils, written for this project: real HTTP through okhttp3.
package com.lzy.okhttputils;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okhttputils.request.PostRequest;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    /** 共用的 OkHttpClient,跟随 JVM 的代理设置 */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static OkHttpClient getOkHttpClient() {
        return CLIENT;
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    /** 在主线程执行回调 */
    public static void runOnUi(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
