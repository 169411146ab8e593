/*
 * Declares, on top of ActivityManage, the calls a game makes into the SDK, from identifying itself
 * through login, game info, logout, cancellation, registration and payment.
 */
package com.mellerel.dock;

import com.mellerel.entity.GameInfor;
import com.mellerel.entity.MellerelPay;
import com.mellerel.listen.LogoutGameListen;
import com.mellerel.sdk.ActivityManage;

/**
 * Only logout_game takes its callback as an argument; the other methods take no listener.
 */
public interface GameDock extends ActivityManage {
	/** 设置用户copy_right */
	public void set_package_name(String copy_right);

	/** 设置游戏id */
	public void set_game_id(String id);

	/** 提交游戏信息，回调中，获取游戏信息json包 */
	public void game_info(GameInfor gameInfor);

	/** 启动登录客户端界面 */
	public void login();
	
	/** 登录游戏 */
	public void login_game();

	/** 退出登陆，调用此方法 */
	public void logout();
	
	/** 退出游戏，调用此方法 */
	public void logout_game(LogoutGameListen l);

	/** 注销，回调中，获取用户信息json包 */
	public void cancellation();

	/** 注册 */
	public void register();

	/** 充值 */
	public void pay(MellerelPay mellerelPay);

}
