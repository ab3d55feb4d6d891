/*
 * Stores values as strings in one private preferences file. getParam returns a String or null,
 * whatever the type of the default. Writes use apply, so they are saved asynchronously.
 */
package com.midanex.lgyp.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences存取工具，存取的都是字符串
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "lgyp_data";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void setParam(Context context, String key, Object object) {
        // A null value is passed to putString as null, which SharedPreferences treats like
        // removing the key.
        sp(context).edit().putString(key, object == null ? null : object.toString()).apply();
    }

    public static Object getParam(Context context, String key, Object defaultObject) {
        // A default of Integer 0 comes back as the String "0".
        return sp(context).getString(key, defaultObject == null ? null : defaultObject.toString());
    }

    // 清除全部数据（退出登录时）
    public static void deleteAll(Context context) {
        sp(context).edit().clear().apply();
    }
}
