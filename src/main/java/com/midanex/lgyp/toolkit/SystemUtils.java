/*
 * Reads the platform's status_bar_height dimension by name and returns 0 when the system defines
 * none.
 */
package com.midanex.lgyp.toolkit;

import android.content.Context;

/**
 * 系统相关工具
 */
public class SystemUtils {

    /**
     * 获取状态栏高度（像素）
     */
    public static int getStatusHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
