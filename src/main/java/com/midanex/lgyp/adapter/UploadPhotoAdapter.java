package com.midanex.lgyp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 上传页的 ViewPager 适配器，页面即传入的 Fragment 列表
 */
public class UploadPhotoAdapter extends FragmentPagerAdapter {
    private List<Fragment> list;

    public UploadPhotoAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
