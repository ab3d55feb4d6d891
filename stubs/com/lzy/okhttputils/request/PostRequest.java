// Replacement for the outside library com.lzy.okhttputils, written for this project: real HTTP through okhttp3.
package com.lzy.okhttputils.request;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** POST 请求:以表单发出文字参数 */
public class PostRequest {
    private final String url;
    private final Map<String, String> params = new LinkedHashMap<>();

    public PostRequest(String url) {
        this.url = url;
    }

    /** 同名参数被替换(调用方只传 true 或不传 isReplace) */
    public PostRequest params(String key, String value, boolean... isReplace) {
        return put(key, value);
    }

    public PostRequest params(String key, int value, boolean... isReplace) {
        return put(key, String.valueOf(value));
    }

    public PostRequest params(String key, double value, boolean... isReplace) {
        return put(key, String.valueOf(value));
    }

    private PostRequest put(String key, String value) {
        if (key != null && value != null) params.put(key, value);
        return this;
    }

    private RequestBody body() {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) form.add(e.getKey(), e.getValue());
        return form.build();
    }

    /** 在 OkHttp 的线程上异步请求,回调在主线程 */
    public void execute(final StringCallback callback) {
        Request request = new Request.Builder().url(url).post(body()).build();
        OkHttpUtils.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                OkHttpUtils.runOnUi(() -> callback.onError(call, null, e));
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                if (!response.isSuccessful()) {
                    response.close();
                    final Exception e = new IllegalStateException("HTTP " + response.code());
                    OkHttpUtils.runOnUi(() -> callback.onError(call, response, e));
                    return;
                }
                try {
                    final String s = response.body().string();
                    OkHttpUtils.runOnUi(() -> callback.onSuccess(s, call, response));
                } catch (final IOException e) {
                    OkHttpUtils.runOnUi(() -> callback.onError(call, response, e));
                }
            }
        });
    }
}
