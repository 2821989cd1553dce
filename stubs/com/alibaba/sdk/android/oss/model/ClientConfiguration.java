package com.alibaba.sdk.android.oss.model;

/**
 * Replacement for the Aliyun OSS Android SDK (not served by any registry), part of a small
 * working replacement that keeps the objects in files on the device and calls no network.
 * Of the settings, only the number of requests at once bears on files.
 */
public class ClientConfiguration {
	private int connectTimeout = 15000;
	private int socketTimeout = 15000;
	private int maxConnections = 5;

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public void setSocketTimeout(int socketTimeout) {
		this.socketTimeout = socketTimeout;
	}

	public void setMaxConnections(int maxConnections) {
		this.maxConnections = maxConnections;
	}

	public int getMaxConnections() {
		return maxConnections;
	}
}
