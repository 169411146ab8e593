/*
 * SdkManager.logout_game calls this synchronously, after stopping both request managers.
 */
package com.mellerel.listen;

/**
 * 退出游戏的回调，SDK 已关闭悬浮图标并停止请求
 */
public interface LogoutGameListen {
	public void logout_game();
}
