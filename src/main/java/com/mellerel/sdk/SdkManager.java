/*
 * Builds, once per process, the link between the game and the platform. The constructor resets the
 * shared utilities and registers one receiver for all eighteen result actions. Account calls
 * (login, register, logout, cancellation, game_info) submit an HttpPostStringAysn on the second
 * HTTP manager, carrying the common params plus the stored token. Its callbacks store or delete
 * the user, then broadcast one of three actions with the reply json. on_create and on_destroy bind
 * the current activity and its floatManager, while pay opens a web page through QPSdkManager
 * instead.
 */
package com.mellerel.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mellerel.broadcast.SDKBroadcast;
import com.mellerel.dock.GameDock;
import com.mellerel.entity.GameInfor;
import com.mellerel.entity.MellerelPay;
import com.mellerel.http1.HttpPostStringAysn;
import com.mellerel.http1.LoadListenString;
import com.mellerel.listen.CancellationListen;
import com.mellerel.listen.GameInforListen;
import com.mellerel.listen.LoginListen;
import com.mellerel.listen.LogoutGameListen;
import com.mellerel.listen.LogoutListen;
import com.mellerel.listen.PayListen;
import com.mellerel.listen.RegisterListen;
import com.qp.QPSdkManager;
import com.qp.floatp.FloatManager;
import com.qp.http.HttpManager;
import com.qp.util.BroadCastUtil;
import com.qp.util.Constant;
import com.qp.util.ResUtil;
import com.qp.util.Save;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * GameDock 的实现：游戏的每个调用经平台完成，结果以广播交给 SDKBroadcast 上的监听
 */
public class SdkManager implements GameDock {
	/**
	 * Set by init and cleared by appcation_destroy, both under the class lock.
	 */
	private static SdkManager sdkManager;
	/**
	 * These are all the actions any listener can receive, and the receiver is registered for
	 * exactly these. An action missing here is never delivered.
	 */
	private static final String[] ACTIONS = { LoginListen.ACTION_SUCCESS, LoginListen.ACTION_DEFEAT,
			LoginListen.ACTION_NOT_NETWORK, RegisterListen.ACTION_SUCCESS, RegisterListen.ACTION_DEFEAT,
			RegisterListen.ACTION_NOT_NETWORK, LogoutListen.ACTION_SUCCESS, LogoutListen.ACTION_DEFEAT,
			LogoutListen.ACTION_NOT_NETWORK, CancellationListen.ACTION_SUCCESS, CancellationListen.ACTION_DEFEAT,
			CancellationListen.ACTION_NOT_NETWORK, GameInforListen.ACTION_SUCCESS, GameInforListen.ACTION_DEFEAT,
			GameInforListen.ACTION_NOT_NETWORK, PayListen.ACTION_SUCCESS, PayListen.ACTION_DEFEAT,
			PayListen.ACTION_NOT_NETWORK };

	private Context context;
	private QPSdkManager qpSdkManager;
	private SDKBroadcast sdkBroadcast = new SDKBroadcast();
	private FloatManager floatManager;

	private SdkManager(Context context) {
		this.context = context;
		// ResUtil, Save, QPSdkManager and BroadCastUtil each replace their static instance, so
		// building this again resets them.
		ResUtil.init(context);
		HttpManager.init();
		com.mellerel.http1.HttpManager.init();
		Save.init(context);
		qpSdkManager = QPSdkManager.init();
		BroadCastUtil.init(context);
		IntentFilter filter = new IntentFilter();
		for (String action : ACTIONS) {
			filter.addAction(action);
		}
		context.registerReceiver(sdkBroadcast, filter);
	}

	/** 每个进程一个，在 Application 的 onCreate 中调用 */
	public static synchronized SdkManager init(Context context) {
		if (sdkManager == null) {
			// The application context is kept so the receiver and the stored context outlive any
			// single activity.
			sdkManager = new SdkManager(context.getApplicationContext());
		}
		return sdkManager;
	}

	/** 游戏在此设置各个结果的监听 */
	public SDKBroadcast get_sdk_broadcast() {
		return sdkBroadcast;
	}

	/** 在 Application 的 onTerminate 中调用，之后 init 重新创建 */
	public void appcation_destroy() {
		// Call this once per init, because unregistering a receiver that is already gone makes
		// Android throw IllegalArgumentException.
		context.unregisterReceiver(sdkBroadcast);
		dismiss_float();
		stop_requests();
		synchronized (SdkManager.class) {
			// The next init builds a fresh instance and registers a new receiver.
			sdkManager = null;
		}
	}

	@Override
	public void on_create(Activity activity) {
		qpSdkManager.setActivity(activity);
		// A new FloatManager is made for each activity.
		floatManager = new FloatManager(activity);
	}

	@Override
	public void on_destroy() {
		// The icon is hidden before the reference is dropped. The activity is cleared, so open_web
		// and getProgressDialog need a new on_create before use.
		dismiss_float();
		floatManager = null;
		qpSdkManager.setActivity(null);
	}

	@Override
	public void set_package_name(String copy_right) {
		qpSdkManager.setCopy_right(copy_right);
	}

	@Override
	public void set_game_id(String id) {
		qpSdkManager.getPlatfrom().setGame_id(id);
	}

	@Override
	public void game_info(GameInfor gameInfor) {
		// params() returns a new map on each call, so fields added here stay in this request.
		HashMap<String, Object> params = qpSdkManager.params();
		params.put("role_id", gameInfor.getRole_id());
		params.put("rank", gameInfor.getRank());
		params.put("experience", gameInfor.getExperience());
		params.put("money", gameInfor.getMoney());
		params.put("role_name", gameInfor.getRole_name());
		params.put("role_level", gameInfor.getRole_level());
		params.put("describe", gameInfor.getDescribe());
		post("game_info", params, GameInforListen.ACTION_SUCCESS, GameInforListen.ACTION_DEFEAT,
				GameInforListen.ACTION_NOT_NETWORK);
	}

	@Override
	public void login() {
		post("login", qpSdkManager.params(), LoginListen.ACTION_SUCCESS, LoginListen.ACTION_DEFEAT,
				LoginListen.ACTION_NOT_NETWORK);
	}

	@Override
	public void login_game() {
		// floatManager is null before on_create and after on_destroy, so this must run between
		// them.
		floatManager.show();
	}

	@Override
	public void logout() {
		post("logout", qpSdkManager.params(), LogoutListen.ACTION_SUCCESS, LogoutListen.ACTION_DEFEAT,
				LogoutListen.ACTION_NOT_NETWORK);
	}

	@Override
	public void logout_game(LogoutGameListen l) {
		dismiss_float();
		stop_requests();
		l.logout_game();
	}

	@Override
	public void cancellation() {
		post("cancellation", qpSdkManager.params(), CancellationListen.ACTION_SUCCESS,
				CancellationListen.ACTION_DEFEAT, CancellationListen.ACTION_NOT_NETWORK);
	}

	@Override
	public void register() {
		post("register", qpSdkManager.params(), RegisterListen.ACTION_SUCCESS, RegisterListen.ACTION_DEFEAT,
				RegisterListen.ACTION_NOT_NETWORK);
	}

	@Override
	public void pay(MellerelPay mellerelPay) {
		// Only pay checks connectivity up front. With no active network, the game gets NOT_NETWORK
		// with a message json and no page opens.
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			send(PayListen.ACTION_NOT_NETWORK, message("没有网络连接"));
			return;
		}
		HashMap<String, Object> params = qpSdkManager.params();
		params.put("title", mellerelPay.getTitle());
		params.put("price", mellerelPay.getPrice());
		params.put("nums", mellerelPay.getNums());
		params.put("role_name", mellerelPay.getRole_name());
		params.put("remark", mellerelPay.getRemark());
		params.put("platform_info", mellerelPay.getPlatform_info());
		params.put(Constant.PAY_INFO, mellerelPay.getInfo());
		// Opens WebActivity on the current activity; the outcome does not come back through post.
		qpSdkManager.open_web(Constant.SDK_URL + "paynew", params);
	}

	/**
	 * POST 到平台的 name 接口：code 为 1000 时 success，平台的其他回复 defeat，连接失败 not_network
	 */
	private void post(final String name, final HashMap<String, Object> params, final String success,
			final String defeat, final String not_network) {
		// Adds the current user's token to the caller's map, changing that map.
		params.put("token", Save.getSave().get_user().optString("token"));
		HttpPostStringAysn http = new HttpPostStringAysn(Constant.SDK_URL + name, params);
		http.setLoadListenString(new LoadListenString() {
			@Override
			public void start_load_string() {
			}

			@Override
			public void loaded_string(String result) {
				JSONObject json;
				// A reply that is not JSON counts as defeat and is passed on raw.
				try {
					json = new JSONObject(result);
				} catch (JSONException e) {
					send(defeat, result);
					return;
				}
				// optInt gives 0 for a missing code, so such replies are defeats too; a code of
				// 1001 likewise goes to defeat.
				if (json.optInt("code") != 1000) {
					send(defeat, result);
					return;
				}
				if (name.equals("login") || name.equals("register")) {
					// The stored reply becomes the current user and supplies uid and token to
					// later params.
					Save.getSave().save_user(json);
				} else if (name.equals("logout") || name.equals("cancellation")) {
					// The uid removed is the one params held when the request started, so a
					// different user who became current meanwhile is kept.
					Save.getSave().delete_user((String) params.get("uid"));
					dismiss_float();
				}
				// The broadcast follows the stored-user update, so listeners see the new state.
				send(success, result);
			}

			@Override
			public void load_deafalt_string(String erro) {
				// The error text is wrapped as a message object, so this path still delivers JSON.
				send(not_network, message(erro));
			}
		});
		// The request goes to the second manager, whose Http subclass reports back to it.
		com.mellerel.http1.HttpManager.getHttpManager().submit(http);
	}

	private void send(String action, String json) {
		Intent intent = new Intent(action);
		intent.putExtra(Constant.BROADCAST_MSG, json);
		BroadCastUtil.send_broadcast(intent);
	}

	/**
	 * JSONObject.quote escapes and wraps the text, so message("timeout") gives
	 * {"message":"timeout"}.
	 */
	private static String message(String message) {
		return "{\"message\":" + JSONObject.quote(message) + "}";
	}

	private void dismiss_float() {
		// Checks for null so that logout_game and appcation_destroy also work with no activity
		// attached.
		if (floatManager != null) {
			floatManager.dismiss();
		}
	}

	private void stop_requests() {
		// Both managers are stopped, because requests may be waiting in either.
		HttpManager.getHttpManager().shutdownNowAll();
		com.mellerel.http1.HttpManager.getHttpManager().shutdownNowAll();
	}
}
