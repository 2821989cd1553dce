/*
 * Saves and fetches a per-key recent list as an object in the list bucket. Both methods work
 * asynchronously through background storage callbacks. Results go to Unity's PlatformCallback as
 * "recent_list:type=set|get,state=...,info=..." strings, where state 2 means success and 3 means
 * failure. getInst returns one lazily created instance.
 */
package com.brasaria.buliangren.zq;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.callback.GetBytesCallback;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.OSSResponseInfo;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;
import com.unity3d.player.UnityPlayer;

public class LoginMod {
	
	private static LoginMod _instance = null;
	
	public static LoginMod getInst() {
		if (_instance == null) {
			_instance = new LoginMod();
		}
		return _instance;
	}
	
	/**
	 * Encodes the text with the platform default charset and uploads it under the given key. An
	 * exception while setting up the upload is only printed, so Unity receives no message in that
	 * case.
	 */
	public void submitList(String key, String list) {
		OSSService ossService = OSSServiceProvider.getService();
		OSSBucket sampleBucket = ossService.getOssBucket(GameKey.ALi_BucketListName);
		OSSData ossData = ossService.getOssData(sampleBucket, key);
		
		try {
			byte[] b = list.getBytes();
			ossData.setData(b, "list");
			ossData.uploadInBackground(new SaveCallback() {
				
				@Override
				public void onSuccess(String objectKey) {
					UnityPlayer.UnitySendMessage("PlatformListener", "PlatformCallback", 
							"recent_list:type=set,state=2,info=success");
				}
				
				@Override
				public void onProgress(String objectKey, int byteCount, int totalSize) {
				}
				
				@Override
				public void onFailure(String objectKey, OSSException Err) {
					Err.printStackTrace();
					UnityPlayer.UnitySendMessage("PlatformListener", "PlatformCallback", 
							"recent_list:type=set,state=3,info=fail");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Downloads the object and decodes it with the platform default charset, then sends the text
	 * as info with state 2.
	 */
	public void requestList(String key) {
		OSSService ossService = OSSServiceProvider.getService();
		OSSBucket sampleBucket = ossService.getOssBucket(GameKey.ALi_BucketListName);
		OSSData ossData = ossService.getOssData(sampleBucket, key);
		ossData.getInBackground(new GetBytesCallback() {
			
			@Override
			public void onSuccess(String objectKey, byte[] bytes) {
				String str = new String(bytes);
				UnityPlayer.UnitySendMessage("PlatformListener", "PlatformCallback", 
						"recent_list:type=get,state=2,info=" + str);
			}
			
			@Override
			public void onProgress(String objectKey, int byteWritten, int totalSize) {
			}
			
			@Override
			public void onFailure(String objectKey, OSSException Err) {
				OSSResponseInfo info = Err.getOssRespInfo();
				// A failure with no response info goes to the fail branch. A NoSuchKey response is
				// reported as success with an empty list rather than as a failure.
				if (info != null && info.getCode().compareTo("NoSuchKey") == 0) {
					UnityPlayer.UnitySendMessage("PlatformListener", "PlatformCallback", 
							"recent_list:type=get,state=2,info=");
				} else {
					UnityPlayer.UnitySendMessage("PlatformListener", "PlatformCallback", 
							"recent_list:type=get,state=3,info=fail");
				}
			}
		});
	}
}
