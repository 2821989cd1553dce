package com.tencent.ysdk.module.user;

/** Stand-in for Tencent YSDK (not part of this project): what the sign-in tells the game. */
public interface UserListener {
	void OnLoginNotify(UserLoginRet ret);

	void OnRelationNotify(UserRelationRet ret);

	void OnWakeupNotify(WakeupRet ret);
}
