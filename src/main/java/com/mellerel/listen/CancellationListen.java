/*
 * SdkManager sends one of these three actions per cancellation request. On SUCCESS it has already
 * deleted the stored user and hidden the floating icon.
 */
package com.mellerel.listen;

/**
 * 注销结果的回调，结果为 json 文本
 */
public interface CancellationListen {
	public static final String ACTION_SUCCESS = "com.mellerel.sdk.cancellation.success";
	public static final String ACTION_DEFEAT = "com.mellerel.sdk.cancellation.defeat";
	public static final String ACTION_NOT_NETWORK = "com.mellerel.sdk.cancellation.not_network";

	/** 注销成功 */
	public void cancellation_success(String json);

	/** 平台返回注销失败 */
	public void cancellation_defeat(String json);

	/** 网络连接失败 */
	public void defeat(String json);
}
