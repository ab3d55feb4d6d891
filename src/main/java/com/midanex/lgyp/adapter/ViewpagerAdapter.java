/*
 * Serves ViewPager pages straight from a Fragment list supplied by the caller: position n is list
 * element n, and the page count is the list size. FragmentPagerAdapter calls getItem only when no
 * fragment is already attached for a position.
 */
package com.midanex.lgyp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 主页各个Fragment的ViewPager适配器
 */
public class ViewpagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> list;

    public ViewpagerAdapter(FragmentManager fm, List<Fragment> list) {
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
