/*
 * SdkManager sends one of these actions per register request. Before SUCCESS is broadcast, the
 * reply json is stored as the current user.
 */
package com.mellerel.listen;

/**
 * 注册结果的回调，结果为 json 文本
 */
public interface RegisterListen {
	public static final String ACTION_SUCCESS = "com.mellerel.sdk.register.success";
	public static final String ACTION_DEFEAT = "com.mellerel.sdk.register.defeat";
	public static final String ACTION_NOT_NETWORK = "com.mellerel.sdk.register.not_network";

	/** 注册成功 */
	public void register_success(String json);

	/** 平台返回注册失败 */
	public void register_defeat(String json);

	/** 网络连接失败 */
	public void defeat(String json);
}
