/*
 * A process-wide singleton that records activities, so that exit can finish every one still open
 * and then empty the list.
 */
package com.midanex.lgyp.util;

import android.app.Activity;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 记录打开的Activity，退出程序时全部关闭
 */
public class ExitApplication {

    private static ExitApplication instance;
    private final List<Activity> activities = new LinkedList<>();

    private ExitApplication() {
    }

    /**
     * Synchronised so that threads racing on the first call still share one instance.
     */
    public static synchronized ExitApplication getInstance() {
        if (instance == null) {
            instance = new ExitApplication();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // Activities that are already finishing are pruned on each add, and the contains check
        // keeps the same activity from being recorded twice.
        Iterator<Activity> iterator = activities.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isFinishing()) {
                iterator.remove();
            }
        }
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    // 关闭所有记录的Activity
    public void exit() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
