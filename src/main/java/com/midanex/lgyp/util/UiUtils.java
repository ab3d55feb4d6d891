/*
 * Holds two static helpers: a check for whether a package is installed, and a formatter that turns
 * a timestamp or date-time string into a relative Chinese label such as minutes, hours or days
 * ago. The formatter accepts numeric timestamps in seconds or milliseconds and tries two strict
 * date patterns in turn.
 */
package com.midanex.lgyp.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UiUtils {

    // 手机上是否装有该包名的应用
    public static boolean isAvilible(Context context, String packageName) {
        // Flags 0 asks for the plain package list; the scan is linear and stops at the first exact
        // name match.
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            if (info.packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 发布时间显示为距今多久：刚刚、N分钟前、N小时前、N天前，30天以上显示日期。
     * 时间可以是秒或毫秒的时间戳，或 yyyy-MM-dd HH:mm[:ss]；无法识别时原样返回
     */
    public static String getInterval(String time) {
        // Null, empty or blank input yields an empty label rather than an error.
        if (time == null || time.trim().length() == 0) {
            return "";
        }
        String t = time.trim();
        long millis;
        if (t.matches("\\d+")) {
            millis = Long.parseLong(t);
            // Ten digits or fewer is read as seconds: a 10-digit value is multiplied by 1000,
            // while a 13-digit value is taken as milliseconds already.
            if (t.length() <= 10) {
                millis *= 1000;
            }
        } else {
            // The pattern with seconds is tried first because a parse of the shorter pattern would
            // also accept a string with seconds and simply ignore the trailing ":ss" part.
            Date date = parse(t, "yyyy-MM-dd HH:mm:ss");
            if (date == null) {
                date = parse(t, "yyyy-MM-dd HH:mm");
            }
            if (date == null) {
                // Unrecognised text comes back untrimmed, exactly as passed in.
                return time;
            }
            millis = date.getTime();
        }
        // Whole minutes, truncated; a time in the future gives a negative count and so falls into
        // the first branch. Example: 90 minutes ago gives 90/60 = 1, shown as one hour ago.
        long minutes = (System.currentTimeMillis() - millis) / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        } else if (minutes < 30 * 24 * 60) {
            return minutes / (24 * 60) + "天前";
        }
        // Thirty days or more falls through to a plain year-month-day date.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    /**
     * Returns null instead of throwing when the text does not match the pattern, so the caller can
     * try the next pattern.
     */
    private static Date parse(String time, String pattern) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            // Strict mode rejects out-of-range fields such as month 13 instead of rolling them
            // over into the next year.
            format.setLenient(false);
            return format.parse(time);
        } catch (ParseException e) {
            return null;
        }
    }
}
