package com.tencent.ysdk.module.user;

/** Stand-in for Tencent YSDK (not part of this project): a login's result; flag 0 is success. */
public class UserLoginRet {
	public int platform;
	public int flag = -1;
	public String open_id = "";
	public String pf = "";
	public String pf_key = "";
	public String accessToken = "";
	public String payToken = "";
	public String refreshToken = "";

	public String getAccessToken() {
		return accessToken;
	}

	public String getPayToken() {
		return payToken;
	}

	public String getRefreshToken() {
		return refreshToken;
	}
}
