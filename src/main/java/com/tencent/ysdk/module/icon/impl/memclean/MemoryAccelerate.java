/*
 * Lists running processes through ActivityManager with each one's total PSS, and kills background
 * processes by package name. accelerate hands both helpers to MemoryCleanRunnable on a new thread.
 * Only the application context is kept, so this object does not hold an activity.
 */
package com.tencent.ysdk.module.icon.impl.memclean;

import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Frees memory: kills the running apps in the background, but this one and those in ignoreList.
 */
public class MemoryAccelerate {
    public final List<String> ignoreList = new ArrayList<String>();
    private final Context context;

    public MemoryAccelerate(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Runs the clean on a background thread; callback hears of the apps, then of the memory. */
    public void accelerate(AccelerateCallback callback) {
        new Thread(new MemoryCleanRunnable(this, callback)).start();
    }

    private ActivityManager getActivityManager() {
        return (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    ArrayList<AppInfo> getAppList(boolean includeSelf) {
        ActivityManager am = getActivityManager();
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // getRunningAppProcesses can return null, and callers then get null rather than an empty
        // list.
        if (processes == null) {
            return null;
        }
        ArrayList<AppInfo> appList = new ArrayList<AppInfo>();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Process names are compared with the package name, so only the process named exactly
            // after this package is skipped; a process named like "pkg:remote" stays in the list.
            if (!includeSelf && context.getPackageName().equals(process.processName)) {
                continue;
            }
            AppInfo info = new AppInfo();
            info.packageName = process.processName;
            info.memorySize = am.getProcessMemoryInfo(new int[] {process.pid})[0].getTotalPss();
            appList.add(info);
        }
        return appList;
    }

    void killApps(List<String> packages, AccelerateCallback callback) {
        ActivityManager am = getActivityManager();
        for (String pkg : packages) {
            am.killBackgroundProcesses(pkg);
        }
    }
}
