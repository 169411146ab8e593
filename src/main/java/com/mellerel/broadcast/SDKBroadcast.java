/*
 * Routes SDK result broadcasts to whichever callback objects have been attached. onReceive reads
 * the intent action and its "json" string extra, prints both to standard output, then matches the
 * action against the three action constants of each of six listener types and hands the json to
 * the matching method. Listeners are plain fields filled through the setters before broadcasts
 * arrive. An event whose listener is unset, or whose action matches no constant, is dropped
 * without effect.
 */
package com.mellerel.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mellerel.listen.CancellationListen;
import com.mellerel.listen.GameInforListen;
import com.mellerel.listen.LoginListen;
import com.mellerel.listen.LogoutListen;
import com.mellerel.listen.PayListen;
import com.mellerel.listen.RegisterListen;

public class SDKBroadcast extends BroadcastReceiver {
	/**
	 * Each field stays null until its setter is called; a null field makes onReceive skip that
	 * listener's events rather than fail.
	 */
	CancellationListen cancellationListen;
	GameInforListen gameInforListen;
	LoginListen loginListen;
	LogoutListen logoutListen;
	PayListen payListen;
	RegisterListen registerListen;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// The extra is read once for all branches; if the sender left out "json", null is passed
		// straight on to the listener.
		String json = intent.getStringExtra("json");
		System.out.println(action + "  " + json);
		// Branches are tested in order and only the first match runs, so one broadcast reaches at
		// most one listener method.
		if (CancellationListen.ACTION_DEFEAT.equals(action)) {
			if (cancellationListen != null) {
				cancellationListen.cancellation_defeat(json);
			}
		} else if (CancellationListen.ACTION_SUCCESS.equals(action)) {
			if (cancellationListen != null) {
				cancellationListen.cancellation_success(json);
			}
		} else if (CancellationListen.ACTION_NOT_NETWORK.equals(action)) {
			if (cancellationListen != null) {
				cancellationListen.defeat(json);
			}
		} else if (GameInforListen.ACTION_SUCCESS.equals(action)) {
			if (gameInforListen != null) {
				gameInforListen.game_info_success(json);
			}
		} else if (GameInforListen.ACTION_DEFEAT.equals(action)) {
			if (gameInforListen != null) {
				gameInforListen.game_info_defeat(json);
			}
		} else if (GameInforListen.ACTION_NOT_NETWORK.equals(action)) {
			if (gameInforListen != null) {
				gameInforListen.defeat(json);
			}
		} else if (LoginListen.ACTION_SUCCESS.equals(action)) {
			if (loginListen != null) {
				loginListen.login_success(json);
			}
		} else if (LoginListen.ACTION_DEFEAT.equals(action)) {
			if (loginListen != null) {
				loginListen.login_defeat(json);
			}
		} else if (LoginListen.ACTION_NOT_NETWORK.equals(action)) {
			if (loginListen != null) {
				loginListen.defeat(json);
			}
		} else if (LogoutListen.ACTION_SUCCESS.equals(action)) {
			if (logoutListen != null) {
				logoutListen.logout_success(json);
			}
		} else if (LogoutListen.ACTION_DEFEAT.equals(action)) {
			if (logoutListen != null) {
				logoutListen.logout_defeat(json);
			}
		} else if (LogoutListen.ACTION_NOT_NETWORK.equals(action)) {
			if (logoutListen != null) {
				logoutListen.defeat(json);
			}
		} else if (PayListen.ACTION_SUCCESS.equals(action)) {
			if (payListen != null) {
				payListen.pay_success(json);
			}
		} else if (PayListen.ACTION_DEFEAT.equals(action)) {
			if (payListen != null) {
				payListen.pay_defeat(json);
			}
		} else if (PayListen.ACTION_NOT_NETWORK.equals(action)) {
			if (payListen != null) {
				payListen.defeat(json);
			}
		} else if (RegisterListen.ACTION_SUCCESS.equals(action)) {
			if (registerListen != null) {
				registerListen.register_success(json);
			}
		} else if (RegisterListen.ACTION_DEFEAT.equals(action)) {
			if (registerListen != null) {
				registerListen.register_defeat(json);
			}
		} else if (RegisterListen.ACTION_NOT_NETWORK.equals(action)) {
			if (registerListen != null) {
				registerListen.defeat(json);
			}
		}
	}

	/**
	 * The getters and setters take no lock and make no copy; a replaced listener is used from the
	 * next broadcast received.
	 */
	public CancellationListen getCancellationListen() {
		return cancellationListen;
	}

	public void setCancellationListen(CancellationListen cancellationListen) {
		this.cancellationListen = cancellationListen;
	}

	public GameInforListen getGameInforListen() {
		return gameInforListen;
	}

	public void setGameInforListen(GameInforListen gameInforListen) {
		this.gameInforListen = gameInforListen;
	}

	public LoginListen getLoginListen() {
		return loginListen;
	}

	public void setLoginListen(LoginListen loginListen) {
		this.loginListen = loginListen;
	}

	public LogoutListen getLogoutListen() {
		return logoutListen;
	}

	public void setLogoutListen(LogoutListen logoutListen) {
		this.logoutListen = logoutListen;
	}

	public PayListen getPayListen() {
		return payListen;
	}

	public void setPayListen(PayListen payListen) {
		this.payListen = payListen;
	}

	public RegisterListen getRegisterListen() {
		return registerListen;
	}

	public void setRegisterListen(RegisterListen registerListen) {
		this.registerListen = registerListen;
	}

}
