/*
 * Records a microphone clip, then uploads it to cloud storage while a speech-recognition thread
 * transcribes it, and reports the combined result to Unity. It also downloads stored clips and
 * plays them back. Each service keeps its own state field, and every finish or error report goes
 * to sendMessage. On the second report, sendMessage sends the text, duration and key to Unity if
 * at least one service finished. Callers are expected to run initChat once, set mFileName and
 * mPlayName, and then pair startVoice with stopVoice.
 */
package com.brasaria.buliangren.zq;

import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.callback.GetBytesCallback;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;
import com.alibaba.sdk.android.oss.util.OSSToolKit;
import com.baidu.speech.serviceapi.Sample;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatMod {
	
	/**
	 * Lazily created shared instance; the background threads and storage callbacks reach it
	 * through getInst.
	 */
	private static ChatMod _instance = null;
	/**
	 * Stays NullState until getToken runs, which is what isBdInitFail tests.
	 */
	private SDKState bdState = SDKState.NullState;
	private SDKState aliState = SDKState.NullState;
	
	/**
	 * Object key for the upload, built as key + usr in startVoice; timeKey keeps the bare key so
	 * it can be echoed back to Unity.
	 */
	private String voiceKey = "";
	private String timeKey = "";
	private long startTime = 0l;
	private long endTime = 0l;
	private MediaRecorder mRecorder = null;
	private MediaPlayer mPlayer = null;
	/**
	 * Counts sendMessage calls since the last startVoice or the last sent result.
	 */
	private int times = 0;
	/**
	 * Recognized text, or a placeholder when recognition fails.
	 */
	private String bdStr = "";
	
	/**
	 * mFileName is where the recording is written and what submitVoice reads; mPlayName is where a
	 * downloaded clip is written before playback.
	 */
	public String mFileName = null;
	public String mPlayName = null;
	
	public static ChatMod getInst() {
		if (_instance == null) {
			_instance = new ChatMod();
		}
		return _instance;
	}
	
	/**
	 * Recognizer setup runs on its own thread; the storage client is configured synchronously on
	 * the caller's thread.
	 */
	public void initChat() {
		//百度初始化程序
		new Thread(new Runnable() {
			@Override
			public void run() {
				Sample.InitBd();
			}
		}).start();
		
		//阿里云初始化程序
        OSSService ossService = OSSServiceProvider.getService();
        ossService.setApplicationContext(MainActivity.getActivity().getApplicationContext());
        ossService.setGlobalDefaultHostId("oss-cn-beijing.aliyuncs.com");
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectTimeout(15 * 1000); // 连接超时，15秒
        conf.setSocketTimeout(15 * 1000); // socket超时，15秒
        conf.setMaxConnections(50); // 最大并发请求数
        ossService.setClientConfiguration(conf);
        
        //秘钥处理
        ossService.setGlobalDefaultTokenGenerator(new TokenGenerator() {
			
			@Override
			public String generateToken(String httpMethod, String md5, String type,
					String date, String ossHeaders, String resource) {
				// Signs the request fields joined by newlines, with ossHeaders and resource
				// appended with no separator between them; each signing also sets aliState to
				// InitState.
				String content = httpMethod + "\n" + md5 + "\n" + type + "\n"
		                + date + "\n" + ossHeaders + resource;
				
				aliState = SDKState.InitState;
		        return OSSToolKit.generateToken(
		        		GameKey.ALi_Key, 
		        		GameKey.ALi_secretKey, 
		        		content);
			}
		});
        
	}
	
	public Boolean isBdInitFail() {
		return bdState == SDKState.NullState;
	}
	
	/**
	 * bdState changes only after getToken has moved it out of NullState. A finish or error still
	 * reaches sendMessage even when the state stayed NullState, so a recognizer that never
	 * initialized still counts as one of the two reports.
	 */
	public void updateBDState(SDKState state) {
		if (bdState != SDKState.NullState) {
			bdState = state;
		}
		if (state == SDKState.FinishState || state == SDKState.ErrState) {
			sendMessage();
		}
		
	}
	
	/**
	 * Unlike the recognition state, this is always stored.
	 */
	public void updateAliState(SDKState state) {
		aliState = state;
		if (aliState == SDKState.FinishState || aliState == SDKState.ErrState) {
			sendMessage();
		}
	}
	
	public void sendMessage() {
		times++;
		System.out.println("sendMsg!!!!!+++++++++++++" + times);
		System.out.println(aliState);
		System.out.println(bdState);
		// Example: two reports with the upload finished and recognition failed, startTime 1000 and
		// endTime 4500, give time 3, because integer division drops the .5. The message is then
		// chat_text:text=.....[[3|key]].
		if (times == 2 && (aliState == SDKState.FinishState || bdState == SDKState.FinishState)) {
			times = 0;
			int time = (int) ((endTime-startTime)/1000);
			time = Math.max(0, time);
			// Resetting to InitState does not re-enter sendMessage, since only FinishState and
			// ErrState trigger it.
			updateBDState(SDKState.InitState);
			updateAliState(SDKState.InitState);
			UnityPlayer.UnitySendMessage("PlatformListener", "ChatCallback", 
					"chat_text:text=" + bdStr + "[[" + time + "|" + timeKey + "]]");
			
		}
	}
	
	public void getToken() {
		bdState = SDKState.InitState;
	}
	
	/**
	 * Reads err_msg. If it contains "success.", the first entry of result becomes the text;
	 * otherwise, or if the JSON cannot be parsed, a placeholder is stored and ErrState is
	 * reported, so either way the recognition side is counted once.
	 */
	public void getMsg(String msg) {
		System.out.println("\u7f02\u581f\u69d2\u9426\u0445\u7d12\u93be\u5bf8\u4eaf\u95b8\u6220\u5124\u5a3c\u57ab\u798d\u951f\ufffd!!!!!!");
		System.out.println(msg);
		try {
			JSONObject json = new JSONObject(msg);
			String state = json.getString("err_msg");
			System.out.println(state);
			
			if (state.contains("success.")) {
				//成功
				JSONArray array = json.getJSONArray("result");
				bdStr = array.get(0).toString();
				updateBDState(SDKState.FinishState);
			} else {
				//Err
				bdStr = ".....";
				updateBDState(SDKState.ErrState);
			}		
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("\u7f02\u581f\u69d2\u9426\u0444\u5f84\u6748\ue0a5\u0415!!!!!!");
			
			bdStr = "\u7f02\u581f\u69d2\u9426\u0444\u5f84\u6748\ue0a5\u0415";
			updateBDState(SDKState.ErrState);
		}
		
	}
	
	/**
	 * Resets the report counter and the keys, stamps the start time, and stops any playback before
	 * opening the recorder.
	 */
	public void startVoice(String usr, String key) {
		System.out.print("startVoice");
		times = 0;
		timeKey = key;
		voiceKey = key + usr;
		
		startTime = System.currentTimeMillis();
		
		UnityPlayer.UnitySendMessage("PlatformListener", "ChatCallback", "chat_stop_voice");
		stopPlaying();
		startRecording();
	}
	
	/**
	 * A cancel argument containing "1" discards the clip. Otherwise recognition and upload start
	 * in parallel, and each reports back through its update method.
	 */
	public void stopVoice(String cancel) {
		UnityPlayer.UnitySendMessage("PlatformListener", "ChatCallback", "chat_start_voice");
		
		stopRecording();
		System.out.println(cancel);
		if (cancel.contains("1")) {
			// is cancel
			updateBDState(SDKState.InitState);
			updateAliState(SDKState.InitState);
		} else {
			updateBDState(SDKState.BeginState);
			// Assigned directly; going through updateAliState would behave the same, since
			// BeginState does not trigger sendMessage.
			aliState = SDKState.BeginState;
			
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Retries recognizer setup if getToken never ran after the first attempt in
					// initChat.
					if (ChatMod.getInst().isBdInitFail()) {
						Sample.InitBd();
					}
					Sample.StartTranslate();
				}
			}).start();
			
			submitVoice();
		}
	}
	
	/**
	 * Downloads the object, overwrites mPlayName with its bytes and plays it. Every failure path
	 * sends chat_start_voice so Unity restores its voice state.
	 */
	public void playVoice(String key) {
		UnityPlayer.UnitySendMessage("PlatformListener", "ChatCallback", "chat_stop_voice");
		stopPlaying();
		OSSService ossService = OSSServiceProvider.getService();
        OSSBucket sampleBucket = ossService.getOssBucket(GameKey.ALi_BucketChatName);
        OSSData ossData = ossService.getOssData(sampleBucket, key);
        ossData.getInBackground(new GetBytesCallback() {
			
			@Override
			public void onSuccess(String objectKey, byte[] bytes) {
				try {
					FileOutputStream fis = new FileOutputStream(mPlayName);
					try {
						fis.write(bytes);
					} finally {
						fis.close();
					}
				    
				    startPlaying();
				} catch (Exception e) {
					e.printStackTrace();
					UnityPlayer.UnitySendMessage("PlatformListener", "ChatCallback", "chat_start_voice");
				}
			}
			
			@Override
			public void onProgress(String objectKey, int byteWritten, int totalSize) {
				
			}
			
			@Override
			public void onFailure(String objectKey, OSSException oe) {
				UnityPlayer.UnitySendMessage("PlatformListener", "ChatCallback", "chat_start_voice");
			}
		});
	}
	
	/**
	 * prepare runs synchronously; the completion listener tells Unity when playback ends.
	 */
	private void startPlaying() {
		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(mPlayName);
			mPlayer.setVolume(1.0F, 1.0F);
			mPlayer.prepare();
			mPlayer.start();
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					UnityPlayer.UnitySendMessage("PlatformListener", "ChatCallback", "chat_start_voice");
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
			UnityPlayer.UnitySendMessage("PlatformListener", "ChatCallback", "chat_start_voice");
		}
	}

	/**
	 * Clearing the field makes repeated calls do nothing.
	 */
	public void stopPlaying() {
		if (mPlayer != null) {
			mPlayer.reset();
			mPlayer.release();
			mPlayer = null;
		}
	}

	/**
	 * Stops any recorder still running and deletes the old file, then records 8 kHz mono AMR-NB to
	 * mFileName.
	 */
	private void startRecording() {
		if (mRecorder != null) {
			mRecorder.stop();
			mRecorder.release();
			mRecorder = null;
		}
		
		File file = new File(mFileName);
		if (file.exists()) {
			file.delete();
		}
		
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setAudioChannels(1);
		mRecorder.setAudioSamplingRate(8000);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mRecorder.setOutputFile(mFileName);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		try {
			mRecorder.prepare();
		} catch (IOException e) {
			e.printStackTrace();
			// The recorder is released and left null, so the later stopRecording skips it and
			// submitVoice uploads whatever file exists.
			mRecorder.release();
			mRecorder = null;
			return;
		}
		mRecorder.start();
	}

	private void stopRecording() {
		// The end time is stamped even when no recorder is running, so the duration is still
		// computed.
		endTime = System.currentTimeMillis();
		if (mRecorder != null) {
			mRecorder.stop();
			mRecorder.release();
			mRecorder = null;
		}
	}

	// upload the recorded voice
	public void submitVoice() {
		// Reads the whole file into a buffer sized by available() and uploads it under voiceKey
		// with type "amr". Both the callbacks and a read failure report to updateAliState, so the
		// upload side always produces one report.
		OSSService ossService = OSSServiceProvider.getService();
		OSSBucket sampleBucket = ossService.getOssBucket(GameKey.ALi_BucketChatName);
		OSSData ossData = ossService.getOssData(sampleBucket, voiceKey);
		
		try {
			FileInputStream inputstream = new FileInputStream(mFileName);
			int length = inputstream.available();
			byte[] b = new byte[length];
			inputstream.read(b);
			inputstream.close();
			
			ossData.setData(b, "amr");
			ossData.uploadInBackground(new SaveCallback() {
				
				@Override
				public void onSuccess(String objectKey) {
					System.out.print("\u5a11\u64b3\ufe63\u7ef1\u79bchenggong!!");
					ChatMod.getInst().updateAliState(SDKState.FinishState);
				}
				
				@Override
				public void onProgress(String objectKey, int byteCount, int totalSize) {
				}
				
				@Override
				public void onFailure(String objectKey, OSSException Err) {
					Err.printStackTrace();
					ChatMod.getInst().updateAliState(SDKState.ErrState);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			updateAliState(SDKState.ErrState);
		}
		
	}

}
