/*
 * Helpers that swap fragments in a container, using each fragment's class name as its tag.
 * replaceFragment always builds a new instance. switchFragment reuses the instance found under the
 * tag and hides the others. Both commit with state loss allowed.
 */
package com.midanex.lgyp.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Fragment切换工具，Fragment以类名为tag，切换时复用已有的实例
 */
public class FragmentUtils {

    private static Fragment newFragment(Class<? extends Fragment> clazz, Bundle args) {
        try {
            // This needs an accessible no-argument constructor. Any failure here is rethrown
            // unchecked with the class name.
            Fragment fragment = clazz.newInstance();
            if (args != null) {
                fragment.setArguments(args);
            }
            return fragment;
        } catch (Exception e) {
            throw new RuntimeException("无法创建 " + clazz.getName(), e);
        }
    }

    // 用新的Fragment替换容器中的内容
    public static Fragment replaceFragment(FragmentManager manager, int containerId,
                                           Class<? extends Fragment> clazz, Bundle args, boolean isAddStack) {
        String tag = clazz.getName();
        Fragment fragment = newFragment(clazz, args);
        // replace removes every fragment in the container before adding the new one.
        FragmentTransaction ft = manager.beginTransaction().replace(containerId, fragment, tag);
        if (isAddStack) {
            ft.addToBackStack(tag);
        }
        ft.commitAllowingStateLoss();
        return fragment;
    }

    // 隐藏当前Fragment，显示目标Fragment（没有则新建），返回目标Fragment
    public static Fragment switchFragment(FragmentManager manager, int containerId, Fragment from,
                                          Class<? extends Fragment> clazz, Bundle args, boolean isAddStack) {
        String tag = clazz.getName();
        // Runs any commits still pending, so findFragmentByTag also sees fragments added by a
        // transaction that has not run yet.
        manager.executePendingTransactions();
        Fragment to = manager.findFragmentByTag(tag);
        // If the target is already the current fragment, no transaction is made and nothing is
        // added to the back stack.
        if (to != null && to == from) {
            return to;
        }
        FragmentTransaction ft = manager.beginTransaction();
        // 容器中其他可见的Fragment（包括替换进来、还未记为当前的）一并隐藏
        for (Fragment f : manager.getFragments()) {
            // The target itself is skipped, so it is not hidden and then shown again in the same
            // transaction.
            if (f != null && f != to && f.getId() == containerId && !f.isHidden()) {
                ft.hide(f);
            }
        }
        if (to == null) {
            to = newFragment(clazz, args);
            // It is added under the tag so that the next switch finds and reuses it.
            ft.add(containerId, to, tag);
        } else {
            ft.show(to);
        }
        if (isAddStack) {
            ft.addToBackStack(tag);
        }
        ft.commitAllowingStateLoss();
        return to;
    }
}
