/*
 * Each request runs on the service's pool. Upload and get first sign, then write or read the file,
 * and report progress once with the full size before success; every answer is posted to the main
 * thread. Any exception other than OSSException reaches onFailure as InternalError.
 */
package com.alibaba.sdk.android.oss.storage;

import android.util.Base64;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.callback.GetBytesCallback;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.TokenGenerator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Replacement for the Aliyun OSS Android SDK (not served by any registry), part of a small
 * working replacement that keeps the objects in files on the device and calls no network: an object.
 * Each request is first signed through the service's token generator; without a signature it
 * fails with AccessDenied, and reading a key never saved fails with NoSuchKey.
 */
public class OSSData {
	private final OSSBucket bucket;
	private final String key;
	private byte[] data = new byte[0];
	private String type = "";

	public OSSData(OSSBucket bucket, String key) {
		this.bucket = bucket;
		this.key = key;
	}

	public void setData(byte[] data, String type) {
		this.data = data;
		this.type = type;
	}

	private void sign(String method, String md5, String type) throws OSSException {
		TokenGenerator generator = bucket.service.getTokenGenerator();
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		String token = null;
		try {
			token = generator == null ? null : generator.generateToken(method, md5, type,
					format.format(new Date()), "", "/" + bucket.bucketName + "/" + key);
		} catch (RuntimeException e) {
			throw new OSSException(key, "AccessDenied", e);
		}
		if (token == null || !token.startsWith("OSS ")) {
			throw new OSSException(key, "AccessDenied", null);
		}
	}

	private interface Request {
		void run(OSSService service) throws Exception;
	}

	private void execute(final Request request, final SaveCallback saveCallback,
			final GetBytesCallback getCallback) {
		final OSSService service = bucket.service;
		service.execute(new Runnable() {
			public void run() {
				try {
					request.run(service);
				} catch (Exception e) {
					final OSSException error = e instanceof OSSException ? (OSSException) e
							: new OSSException(key, "InternalError", e);
					service.answer(new Runnable() {
						public void run() {
							if (saveCallback != null) {
								saveCallback.onFailure(key, error);
							} else {
								getCallback.onFailure(key, error);
							}
						}
					});
				}
			}
		});
	}

	public void uploadInBackground(final SaveCallback callback) {
		execute(new Request() {
			public void run(OSSService service) throws Exception {
				sign("PUT", Base64.encodeToString(MessageDigest.getInstance("MD5").digest(data),
						Base64.NO_WRAP), type);
				File file = service.getFile(bucket.bucketName, key);
				file.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(file);
				out.write(data);
				out.close();
				service.answer(new Runnable() {
					public void run() {
						callback.onProgress(key, data.length, data.length);
						callback.onSuccess(key);
					}
				});
			}
		}, callback, null);
	}

	public void getInBackground(final GetBytesCallback callback) {
		execute(new Request() {
			public void run(OSSService service) throws Exception {
				sign("GET", "", "");
				File file = service.getFile(bucket.bucketName, key);
				if (!file.isFile()) {
					throw new OSSException(key, "NoSuchKey", null);
				}
				InputStream in = new FileInputStream(file);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
				in.close();
				final byte[] bytes = out.toByteArray();
				service.answer(new Runnable() {
					public void run() {
						callback.onProgress(key, bytes.length, bytes.length);
						callback.onSuccess(key, bytes);
					}
				});
			}
		}, null, callback);
	}
}
