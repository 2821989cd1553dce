package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.OSSService;

/**
 * Replacement for the Aliyun OSS Android SDK (not served by any registry), part of a small
 * working replacement that keeps the objects in files on the device and calls no network: a bucket.
 */
public class OSSBucket {
	final OSSService service;
	final String bucketName;

	public OSSBucket(OSSService service, String bucketName) {
		this.service = service;
		this.bucketName = bucketName;
	}
}
