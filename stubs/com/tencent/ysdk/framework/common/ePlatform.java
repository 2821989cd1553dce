package com.tencent.ysdk.framework.common;

/** Stand-in for Tencent YSDK (sign-in and billing are not part of this project): the platforms. */
public enum ePlatform {
	None(0), QQ(1), WX(2);

	public final int val;

	ePlatform(int val) {
		this.val = val;
	}
}
