/*
 * SUCCESS and DEFEAT reuse Constant's pay actions. SdkManager.pay itself sends only NOT_NETWORK;
 * otherwise it opens the payment page.
 */
package com.mellerel.listen;

import com.qp.util.Constant;

/**
 * 充值结果的回调，结果为 json 文本
 */
public interface PayListen {
	public static final String ACTION_SUCCESS = Constant.PAY_SUCCESS_ACTION;
	public static final String ACTION_DEFEAT = Constant.PAY_FAILURE_ACTION;
	public static final String ACTION_NOT_NETWORK = "com.mellerel.sdk.pay.not_network";

	/** 充值成功 */
	public void pay_success(String json);

	/** 充值失败或取消 */
	public void pay_defeat(String json);

	/** 网络连接失败 */
	public void defeat(String json);
}
