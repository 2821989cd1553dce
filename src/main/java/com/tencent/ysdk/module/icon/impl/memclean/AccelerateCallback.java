/*
 * Callback for a memory clean: the running apps found and the memory freed.
 */
package com.tencent.ysdk.module.icon.impl.memclean;

import java.util.ArrayList;

public interface AccelerateCallback {
    void onAppsLoaded(ArrayList<AppInfo> appList);

    void onMemoryFreed(long memorySize);
}
