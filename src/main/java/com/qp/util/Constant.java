package com.qp.util;

/**
 * Shared keys and action names. WEB_URL and WEB_PARAMS are intent extras for WebActivity,
 * BROADCAST_MSG is the extra that holds the result json, and the last three are reused as
 * PayListen and LogoutListen actions.
 */
public class Constant {
	/** 平台接口和网页的地址 */
	public static final String SDK_URL = "http://v.payhost.example/sdkandroid/";

	/** WebActivity 打开的网络路径 */
	public static final String WEB_URL = "web_url";
	/** WebActivity 网络路径的参数，HashMap */
	public static final String WEB_PARAMS = "web_params";
	/** 充值参数中的扩展信息 */
	public static final String PAY_INFO = "info";

	/** 广播中 json 文本的名字 */
	public static final String BROADCAST_MSG = "json";

	/**
	 * These values are part of SdkManager's registered action list through those listeners, so
	 * changing them changes what the receiver hears.
	 */
	public static final String PAY_SUCCESS_ACTION = "com.qp.sdk.pay.success";
	public static final String PAY_FAILURE_ACTION = "com.qp.sdk.pay.failure";
	public static final String LOGOUT_SUCCESS = "com.qp.sdk.logout.success";
}
