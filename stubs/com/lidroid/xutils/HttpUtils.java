// Replacement for the outside library com.lidroid.xutils, written for this project: real HTTP through okhttp3.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class HttpUtils {
    private static final OkHttpClient BASE = new OkHttpClient();
    private final OkHttpClient client;

    /** connTimeout 毫秒,用作连接、读、写超时 */
    public HttpUtils(int connTimeout) {
        client = BASE.newBuilder().connectTimeout(connTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(connTimeout, TimeUnit.MILLISECONDS).writeTimeout(connTimeout, TimeUnit.MILLISECONDS).build();
    }

    /** 异步 POST 请求:发 multipart 并经 onLoading 报上传进度。回调在主线程 */
    @SuppressWarnings("unchecked")
    public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params, final RequestCallBack<T> callBack) {
        // The method argument is ignored and every request is sent as a multipart form POST,
        // unlike xUtils, whose send uses the HttpMethod it is given.
        Request.Builder builder = new Request.Builder().url(url).post(new CountingBody(body(params), callBack));
        runOnUi(callBack::onStart);
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                runOnUi(() -> callBack.onFailure(new HttpException(e), e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The whole response body is read in one step and onLoading is not called
                    // while it arrives, unlike xUtils, which also reports download progress with
                    // isUploading set to false.
                    final String s = response.body().string();
                    final int code = response.code();
                    final String msg = response.message();
                    if (code >= 300) runOnUi(() -> callBack.onFailure(new HttpException(code, msg), msg));
                    else runOnUi(() -> callBack.onSuccess(new ResponseInfo<>((T) s)));
                } catch (final IOException e) {
                    runOnUi(() -> callBack.onFailure(new HttpException(e), e.getMessage()));
                } finally {
                    response.close();
                }
            }
        });
    }

    private static RequestBody body(RequestParams params) {
        MultipartBody.Builder multi = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Object[] p : params.bodyParams) {
            if (p[1] instanceof File) {
                File f = (File) p[1];
                multi.addFormDataPart((String) p[0], f.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), f));
            } else {
                multi.addFormDataPart((String) p[0], (String) p[1]);
            }
        }
        return multi.build();
    }

    private static void runOnUi(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** 计数的请求体:写出时在主线程回调 onLoading(total, current, true) */
    private static class CountingBody extends RequestBody {
        private final RequestBody body;
        private final RequestCallBack<?> callBack;

        CountingBody(RequestBody body, RequestCallBack<?> callBack) {
            this.body = body;
            this.callBack = callBack;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long current;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    final long now = current += byteCount;
                    runOnUi(() -> callBack.onLoading(total, now, true));
                }
            });
            body.writeTo(counting);
            counting.flush();
        }
    }
}
