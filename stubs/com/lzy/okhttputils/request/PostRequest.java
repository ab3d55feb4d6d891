// Replacement for the outside library com.lzy.okhttputils, written for this project: real HTTP through okhttp3.
package com.lzy.okhttputils.request;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** POST 请求:只有文字参数时发表单,有文件时发 multipart */
public class PostRequest {
    private final String url;
    private final Map<String, List<Object>> params = new LinkedHashMap<>();

    public PostRequest(String url) {
        this.url = url;
    }

    /** isReplace 默认 true:同名参数被替换;false 时追加 */
    public PostRequest params(String key, String value, boolean... isReplace) {
        return put(key, value, isReplace);
    }

    public PostRequest params(String key, int value, boolean... isReplace) {
        return put(key, String.valueOf(value), isReplace);
    }

    public PostRequest params(String key, long value, boolean... isReplace) {
        return put(key, String.valueOf(value), isReplace);
    }

    public PostRequest params(String key, double value, boolean... isReplace) {
        return put(key, String.valueOf(value), isReplace);
    }

    public PostRequest params(String key, File file, boolean... isReplace) {
        return put(key, file, isReplace);
    }

    private PostRequest put(String key, Object value, boolean[] isReplace) {
        if (key == null || value == null) return this;
        List<Object> values = params.get(key);
        if (values == null) params.put(key, values = new ArrayList<>());
        if (isReplace.length == 0 || isReplace[0]) values.clear();
        values.add(value);
        return this;
    }

    private RequestBody body() {
        boolean multipart = false;
        for (List<Object> values : params.values())
            for (Object v : values) multipart |= v instanceof File;
        if (!multipart) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, List<Object>> e : params.entrySet())
                for (Object v : e.getValue()) form.add(e.getKey(), (String) v);
            return form.build();
        }
        MultipartBody.Builder multi = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, List<Object>> e : params.entrySet())
            for (Object v : e.getValue()) {
                if (v instanceof File) {
                    File f = (File) v;
                    String type = URLConnection.getFileNameMap().getContentTypeFor(f.getName());
                    multi.addFormDataPart(e.getKey(), f.getName(), RequestBody.create(
                            MediaType.parse(type != null ? type : "application/octet-stream"), f));
                } else {
                    multi.addFormDataPart(e.getKey(), (String) v);
                }
            }
        return multi.build();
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
