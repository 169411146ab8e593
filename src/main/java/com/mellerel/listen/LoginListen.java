/*
 * SdkManager sends one of these actions per login. Before SUCCESS is broadcast, the reply json is
 * stored as the current user.
 */
package com.mellerel.listen;

/**
 * 登录结果的回调，结果为 json 文本
 */
public interface LoginListen {
	public static final String ACTION_SUCCESS = "com.mellerel.sdk.login.success";
	public static final String ACTION_DEFEAT = "com.mellerel.sdk.login.defeat";
	public static final String ACTION_NOT_NETWORK = "com.mellerel.sdk.login.not_network";

	/** 登录成功 */
	public void login_success(String json);

	/** 平台返回登录失败 */
	public void login_defeat(String json);

	/** 网络连接失败 */
	public void defeat(String json);
}
