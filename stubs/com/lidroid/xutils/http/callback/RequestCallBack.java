// Replacement for the outside library com.lidroid.xutils, written for this project: real HTTP through okhttp3.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/** 请求回调,都在主线程调用 */
public abstract class RequestCallBack<T> {
    public void onStart() {
    }

    /** 上传进度:total 为请求体总字节数,current 为已发送字节数 */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
