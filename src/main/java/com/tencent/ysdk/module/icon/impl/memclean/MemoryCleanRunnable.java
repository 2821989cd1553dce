/*
 * Runs one memory-clean pass: it loads the running app list, reports it through onAppsLoaded,
 * drops packages on the accelerator's ignore list, adds up the memory of the rest and reports that
 * total through onMemoryFreed before asking the accelerator to kill those packages. A null or
 * empty list reports 0 and kills nothing.
 */
package com.tencent.ysdk.module.icon.impl.memclean;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class MemoryCleanRunnable implements Runnable {
    final MemoryAccelerate accelerator;
    final AccelerateCallback callback;

    MemoryCleanRunnable(MemoryAccelerate acc, AccelerateCallback cb) {
        accelerator = acc;
        callback = cb;
    }

    @Override
    public void run() {
        ArrayList<AppInfo> appList = accelerator.getAppList(false);
        callback.onAppsLoaded(appList);
        Log.d("YSDK MemoryAccelerate", "appList: " + appList);
        long totalMemoryToFree = 0;
        if (appList == null || appList.isEmpty()) {
            callback.onMemoryFreed(totalMemoryToFree);
            return;
        }
        // Removal goes through the iterator so the list can shrink mid-loop, and the break stops
        // the inner loop so remove is not called twice for one app; this filters the same list
        // object that onAppsLoaded received.
        if (!(accelerator.ignoreList == null || accelerator.ignoreList.isEmpty())) {
            Iterator<AppInfo> it = appList.iterator();
            while (it.hasNext()) {
                AppInfo appInfo = it.next();
                for (String pkg : accelerator.ignoreList) {
                    if (pkg.equals(appInfo.packageName)) {
                        it.remove();
                        break;
                    }
                }
            }
        }
        List<String> pkgToKill = new ArrayList<String>();
        Iterator<AppInfo> it2 = appList.iterator();
        while (it2.hasNext()) {
            AppInfo info = it2.next();
            pkgToKill.add(info.packageName);
            // The total is the sum of the reported sizes, e.g. apps of 120 and 80 give 200, and it
            // is sent before killApps runs, not measured afterward.
            totalMemoryToFree += info.memorySize;
        }
        Log.d("YSDK MemoryAccelerate", "pkgToKill----->" + pkgToKill.toString() + "memFree--->" + totalMemoryToFree);
        callback.onMemoryFreed(totalMemoryToFree);
        accelerator.killApps(pkgToKill, callback);
    }
}
