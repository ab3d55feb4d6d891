// Replacement for the outside library com.lidroid.xutils, written for this project: real HTTP through okhttp3.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
