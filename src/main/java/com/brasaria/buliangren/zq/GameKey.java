/*
 * Static configuration strings: storage bucket names for recent lists and voice clips, the
 * credentials used for request signing, and speech-service keys.
 */
package com.brasaria.buliangren.zq;

public class GameKey {
	//aliyun yun
	public static String ALi_Key;
	public static String ALi_secretKey;
	public static String ALi_BucketListName = "buliangrenlist";
	public static String ALi_BucketChatName = "buliangren";
	
	
	//baidu key & sn
	public static String Baidu_cuid = "YOUR_BAIDU_APP_ID";
	public static String Baidu_apiKey = "YOUR_BAIDU_API_KEY";
	public static String Baidu_secretKey = "YOUR_BAIDU_SECRET_KEY";

}
