package com.tencent.ysdk.module.user;

/** Stand-in for Tencent YSDK (not part of this project): a wake-up by QQ or WeChat. */
public class WakeupRet {
	public int platform;
}
