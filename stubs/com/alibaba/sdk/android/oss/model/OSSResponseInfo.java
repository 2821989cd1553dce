package com.alibaba.sdk.android.oss.model;

/**
 * Replacement for the Aliyun OSS Android SDK (not served by any registry), part of a small
 * working replacement that keeps the objects in files on the device and calls no network: the error of a request, e.g. NoSuchKey.
 */
public class OSSResponseInfo {
	private final String code;

	public OSSResponseInfo(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
