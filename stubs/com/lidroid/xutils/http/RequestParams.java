// Replacement for the outside library com.lidroid.xutils, written for this project: real HTTP through okhttp3.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    /** 按加入顺序保存的参数,值为 String 或 File */
    public final List<Object[]> bodyParams = new ArrayList<>();

    public void addBodyParameter(String name, String value) {
        if (value != null) bodyParams.add(new Object[]{name, value});
    }

    public void addBodyParameter(String name, File file) {
        if (file != null) bodyParams.add(new Object[]{name, file});
    }
}
