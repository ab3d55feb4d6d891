/*
 * An immutable holder for one ticker entry: a prefix drawn in the front colour, a body drawn in
 * the back colour, and the value passed to the click listener.
 */
package com.midanex.lgyp.toolkit.characterBanner;

/**
 * 滚动文字的一条：前缀、正文、点击时回传的链接（或id）
 */
public class AdEntity {
    private String mFront;
    private String mBack;
    private String mUrl;

    public AdEntity(String mFront, String mBack, String mUrl) {
        this.mFront = mFront;
        this.mBack = mBack;
        this.mUrl = mUrl;
    }

    public String getmFront() {
        return mFront;
    }

    public String getmBack() {
        return mBack;
    }

    public String getmUrl() {
        return mUrl;
    }
}
