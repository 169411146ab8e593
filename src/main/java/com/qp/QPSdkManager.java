/*
 * Holds the platform state the SDK shares: the current activity, a progress dialog built lazily
 * for it, the game id and copy_right. params() builds the common request fields from that state
 * and the stored user. open_web starts WebActivity on the current activity with a URL and those
 * params.
 */
package com.qp;

import android.app.Activity;
import android.content.Intent;

import com.qp.activity.WebActivity;
import com.qp.dialog.ProgressDialog;
import com.qp.entity.Platfrom;
import com.qp.util.Constant;
import com.qp.util.Save;

import java.util.HashMap;

/**
 * 平台：游戏的界面、游戏信息和用户中心
 */
public class QPSdkManager {
	private static QPSdkManager qpSdkManager;
	private Activity activity;
	private ProgressDialog progressDialog;
	private Platfrom platfrom = new Platfrom();
	private String copy_right = "";

	public static QPSdkManager init() {
		// Each init replaces the static instance. get_sdk_manager returns the newest one, or null
		// before the first init.
		qpSdkManager = new QPSdkManager();
		return qpSdkManager;
	}

	public static QPSdkManager get_sdk_manager() {
		return qpSdkManager;
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
		// The old dialog belonged to the previous activity, so it is dropped and rebuilt on
		// demand.
		progressDialog = null;
	}

	/** 当前游戏界面上的加载对话框 */
	public ProgressDialog getProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(activity);
		}
		return progressDialog;
	}

	public Platfrom getPlatfrom() {
		return platfrom;
	}

	public void setCopy_right(String copy_right) {
		this.copy_right = copy_right;
	}

	/** 每个平台请求和网页都带的参数：game_id、copy_right 和当前用户的 uid */
	public HashMap<String, Object> params() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("game_id", platfrom.getGame_id());
		params.put("copy_right", copy_right);
		// The uid is read fresh on each call, so a login between calls changes it.
		params.put("uid", Save.getSave().get_user().optString("uid"));
		return params;
	}

	/** 在游戏界面上打开网页 */
	public void open_web(String url, HashMap<String, Object> params) {
		// Call this only while an activity is set, that is, between on_create and on_destroy.
		Intent intent = new Intent(activity, WebActivity.class);
		intent.putExtra(Constant.WEB_URL, url);
		intent.putExtra(Constant.WEB_PARAMS, params);
		activity.startActivity(intent);
	}

	/** 菜单：用户中心 */
	public void menuDialog() {
		open_web(Constant.SDK_URL + "user", params());
	}
}
