/*
 * Adds nothing to TagStandardAdapter: the same list, tag views and preselection, under a second
 * name.
 */
package com.midanex.lgyp.adapter;

import android.content.Context;

/**
 * 作品类型标签适配器（FlowTagLayout 用），与商品规格标签相同
 */
public class TagAdapter<T> extends TagStandardAdapter<T> {

    public TagAdapter(Context context) {
        super(context);
    }
}
