package com.mellerel.sdk;

import android.app.Activity;

/**
 * 游戏的界面交给 SDK
 */
public interface ActivityManage {
	/** 在游戏 Activity 的 onCreate 中调用 */
	public void on_create(Activity activity);

	/** 在游戏 Activity 的 onDestroy 中调用 */
	public void on_destroy();
}
