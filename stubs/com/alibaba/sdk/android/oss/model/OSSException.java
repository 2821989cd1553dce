package com.alibaba.sdk.android.oss.model;

/**
 * Replacement for the Aliyun OSS Android SDK (not served by any registry), part of a small
 * working replacement that keeps the objects in files on the device and calls no network: a failed request.
 */
public class OSSException extends Exception {
	private final OSSResponseInfo ossRespInfo;

	public OSSException(String objectKey, String code, Throwable cause) {
		super(code + ": " + objectKey, cause);
		ossRespInfo = new OSSResponseInfo(code);
	}

	public OSSResponseInfo getOssRespInfo() {
		return ossRespInfo;
	}
}
