package com.alibaba.sdk.android.oss;

/**
 * Replacement for the Aliyun OSS Android SDK (not served by any registry), part of a small
 * working replacement that keeps the objects in files on the device and calls no network.
 */
public class OSSServiceProvider {
	private static OSSService service = null;

	public static OSSService getService() {
		if (service == null) {
			service = new OSSService();
		}
		return service;
	}
}
