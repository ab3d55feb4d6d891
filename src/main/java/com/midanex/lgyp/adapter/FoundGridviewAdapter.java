/*
 * Reuses the album image-grid adapter unchanged, so search and browse grids load and recycle cells
 * exactly as album grids do.
 */
package com.midanex.lgyp.adapter;

import android.content.Context;

import java.util.List;

/**
 * 搜索/逛一逛列表条目里的图片九宫格，与首页的相同
 */
public class FoundGridviewAdapter extends AlbumGridviewAdapter {

    public FoundGridviewAdapter(Context context, List<String> list) {
        super(context, list);
    }
}
