package com.tencent.ysdk.module.icon.impl.memclean;

/** A running app: its package and the memory it holds, in KB. */
public class AppInfo {
    public String packageName;
    public long memorySize;

    @Override
    public String toString() {
        return packageName + "(" + memorySize + "KB)";
    }
}
