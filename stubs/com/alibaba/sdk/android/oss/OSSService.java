package com.alibaba.sdk.android.oss;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Replacement for the Aliyun OSS Android SDK (not served by any registry), part of a small
 * working replacement that keeps the objects in files on the device and calls no network.
 * An object lives at files/oss/<host>/<bucket>/<key>; requests run on at most maxConnections
 * threads and answer on the main thread.
 */
public class OSSService {
	private Context context;
	private String hostId = "";
	private ClientConfiguration configuration = new ClientConfiguration();
	private TokenGenerator tokenGenerator;
	private ExecutorService executor;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public void setApplicationContext(Context context) {
		this.context = context;
	}

	public void setGlobalDefaultHostId(String hostId) {
		this.hostId = hostId;
	}

	public void setClientConfiguration(ClientConfiguration configuration) {
		this.configuration = configuration;
		executor = null;
	}

	public void setGlobalDefaultTokenGenerator(TokenGenerator tokenGenerator) {
		this.tokenGenerator = tokenGenerator;
	}

	public OSSBucket getOssBucket(String bucketName) {
		return new OSSBucket(this, bucketName);
	}

	public OSSData getOssData(OSSBucket bucket, String key) {
		return new OSSData(bucket, key);
	}

	public File getFile(String bucketName, String key) {
		return new File(context.getFilesDir(), "oss/" + hostId + "/" + bucketName + "/" + key);
	}

	public TokenGenerator getTokenGenerator() {
		return tokenGenerator;
	}

	/** Runs a request in the background. */
	public synchronized void execute(Runnable request) {
		if (executor == null) {
			executor = Executors.newFixedThreadPool(Math.max(1, configuration.getMaxConnections()));
		}
		executor.execute(request);
	}

	/** Runs a callback on the main thread. */
	public void answer(Runnable callback) {
		handler.post(callback);
	}
}
