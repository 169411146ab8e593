/*
 * ACTION_SUCCESS reuses Constant.LOGOUT_SUCCESS, unlike the other two actions. Before SUCCESS is
 * broadcast, SdkManager deletes the stored user and hides the icon.
 */
package com.mellerel.listen;

import com.qp.util.Constant;

/**
 * 退出登录结果的回调，结果为 json 文本
 */
public interface LogoutListen {
	public static final String ACTION_SUCCESS = Constant.LOGOUT_SUCCESS;
	public static final String ACTION_DEFEAT = "com.mellerel.sdk.logout.defeat";
	public static final String ACTION_NOT_NETWORK = "com.mellerel.sdk.logout.not_network";

	/** 退出登录成功 */
	public void logout_success(String json);

	/** 平台返回退出登录失败 */
	public void logout_defeat(String json);

	/** 网络连接失败 */
	public void defeat(String json);
}
