// Replacement for the outside library com.lzy.okhttputils, written for this project: real HTTP through okhttp3.
package com.lzy.okhttputils.callback;

import okhttp3.Call;
import okhttp3.Response;

/** 请求结果回调,都在主线程调用 */
public abstract class StringCallback {
    public abstract void onSuccess(String s, Call call, Response response);

    /** 网络失败时 response 为 null */
    public void onError(Call call, Response response, Exception e) {
    }
}
