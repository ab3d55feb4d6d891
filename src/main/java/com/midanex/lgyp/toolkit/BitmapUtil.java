/*
 * Fetches an image over HTTP and decodes it into a Bitmap in one blocking call.
 */
package com.midanex.lgyp.toolkit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片工具
 */
public class BitmapUtil {

    /**
     * 从网络地址下载图片（需在子线程调用），失败返回null
     */
    public static Bitmap getBitmap(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read each give up after 10 seconds; the exception lands in the catch and
            // yields null.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            InputStream in = conn.getInputStream();
            // decodeStream itself returns null for bytes it cannot decode, so null covers both
            // network and format failures.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path, including after return bitmap, so the connection is released
            // whether decoding worked or not.
            if (conn != null) conn.disconnect();
        }
    }
}
