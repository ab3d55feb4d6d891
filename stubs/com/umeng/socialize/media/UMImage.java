// Plain stand-in for Umeng's UMImage: an image (by URL) to share, with its thumbnail.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public void setThumb(UMImage thumb) {
    }
}
