package com.midanex.lgyp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 上传页的 ViewPager 适配器，页面即传入的 Fragment 列表（与主页的 ViewpagerAdapter 相同）
 */
public class UploadPhotoAdapter extends ViewpagerAdapter {
    public UploadPhotoAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm, list);
    }
}
