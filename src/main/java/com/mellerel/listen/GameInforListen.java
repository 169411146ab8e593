/*
 * SdkManager sends one of these three actions after posting game_info: SUCCESS when the reply code
 * is 1000, DEFEAT for any other reply.
 */
package com.mellerel.listen;

/**
 * 提交游戏信息结果的回调，结果为 json 文本
 */
public interface GameInforListen {
	public static final String ACTION_SUCCESS = "com.mellerel.sdk.game_info.success";
	public static final String ACTION_DEFEAT = "com.mellerel.sdk.game_info.defeat";
	public static final String ACTION_NOT_NETWORK = "com.mellerel.sdk.game_info.not_network";

	/** 提交游戏信息成功 */
	public void game_info_success(String json);

	/** 平台返回提交游戏信息失败 */
	public void game_info_defeat(String json);

	/** 网络连接失败 */
	public void defeat(String json);
}
