package com.alibaba.sdk.android.oss.model;

/**
 * Replacement for the Aliyun OSS Android SDK (not served by any registry), part of a small
 * working replacement that keeps the objects in files on the device and calls no network: signs a request.
 */
public abstract class TokenGenerator {
	public abstract String generateToken(String httpMethod, String md5, String type, String date,
			String ossHeaders, String resource);
}
