package com.tencent.ysdk.module.pay;

/**
 * Stand-in for Tencent YSDK (not part of this project): a recharge's result. ret 0: the call
 * went through; payState 0: paid, 1: not paid.
 */
public class PayRet {
	public int ret = -1;
	public int flag = -1;
	public int platform;
	public int payChannel;
	public int payState = -1;
	public int provideState = -1;
	public int realSaveNum;
	public String msg = "";
	public String ysdkExtInfo = "";
	public String extendInfo = "";
}
