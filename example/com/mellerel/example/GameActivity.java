/*
 * Example game screen driven by text commands. onCreate takes the process's SdkManager from the
 * application, attaches this activity to it, and installs a printing proxy for each of the six
 * result listeners. command then turns a first word into one SDK call, using the later words as
 * arguments. Each time any proxied listener method fires, results goes up by one, so a driver can
 * wait for that count to change. onDestroy detaches the screen again.
 */
package com.mellerel.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mellerel.activity.GameApplication;
import com.mellerel.broadcast.SDKBroadcast;
import com.mellerel.entity.GameInfor;
import com.mellerel.entity.MellerelPay;
import com.mellerel.listen.CancellationListen;
import com.mellerel.listen.GameInforListen;
import com.mellerel.listen.LoginListen;
import com.mellerel.listen.LogoutGameListen;
import com.mellerel.listen.LogoutListen;
import com.mellerel.listen.PayListen;
import com.mellerel.listen.RegisterListen;
import com.mellerel.sdk.SdkManager;
import com.qp.activity.WebAgreementActivity;
import com.qp.util.Constant;

import java.lang.reflect.Proxy;

/**
 * An example game's screen: hands itself to the SDK, prints every result its listeners get, and
 * calls GameDock for each command.
 */
public class GameActivity extends Activity {
	private SdkManager dock;
	/** How many results this screen has printed. */
	public int results;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the manifest's application class to be GameApplication, and its
		// manager field must already hold the SdkManager.
		dock = ((GameApplication) getApplication()).manager;
		// This must run before login_game, because it builds the floatManager that login_game
		// shows.
		dock.on_create(this);
		SDKBroadcast broadcast = dock.get_sdk_broadcast();
		broadcast.setLoginListen(print(LoginListen.class));
		broadcast.setRegisterListen(print(RegisterListen.class));
		broadcast.setLogoutListen(print(LogoutListen.class));
		broadcast.setCancellationListen(print(CancellationListen.class));
		broadcast.setGameInforListen(print(GameInforListen.class));
		broadcast.setPayListen(print(PayListen.class));
	}

	@Override
	protected void onDestroy() {
		dock.on_destroy();
		super.onDestroy();
	}

	/** A listener that prints each call: listener, method, json. */
	private <T> T print(final Class<T> listen) {
		// The dynamic proxy routes every interface method to one handler, which returns null; that
		// suits these void callbacks.
		return listen.cast(Proxy.newProxyInstance(listen.getClassLoader(), new Class<?>[] { listen },
				(proxy, method, args) -> {
					results++;
					// Each result method takes one json string, so args[0] is the result, as in
					// "=> LoginListen.login_success {...}". args is null for no-argument methods
					// such as logout_game.
					System.out.println("=> " + listen.getSimpleName() + "." + method.getName()
							+ (args == null ? "" : " " + args[0]));
					return null;
				}));
	}

	/** Calls the SDK for one command; false when the game has no such command. */
	public boolean command(String[] words) {
		// An empty array, or a command missing its arguments below, throws
		// ArrayIndexOutOfBoundsException, and the driver catches it.
		switch (words[0]) {
		case "set_game_id":
			dock.set_game_id(words[1]);
			break;
		case "set_package_name":
			dock.set_package_name(words[1]);
			break;
		case "login":
			dock.login();
			break;
		case "register":
			dock.register();
			break;
		case "game_info":
			GameInfor role = new GameInfor();
			role.setRole_id(words[1]);
			// For example, "game_info 7 hero 3" sends role_id 7, role_name hero and role_level 3.
			dock.game_info(role.setRole_name(words[2]).setRole_level(words[3]));
			break;
		case "login_game":
			dock.login_game();
			break;
		case "pay":
			// Float.parseFloat throws NumberFormatException on a bad price; "pay gem 6.5 extra"
			// sets the price to 6.5.
			dock.pay(new MellerelPay().setTitle(words[1]).setPrice(Float.parseFloat(words[2])).setInfo(words[3]));
			break;
		case "logout":
			dock.logout();
			break;
		case "cancellation":
			dock.cancellation();
			break;
		case "logout_game":
			// A fresh proxy is made each time. SdkManager calls it at once, so results rises
			// before this returns.
			dock.logout_game(print(LogoutGameListen.class));
			break;
		case "agreement":
			startActivity(new Intent(this, WebAgreementActivity.class).putExtra(Constant.WEB_URL, words[1]));
			break;
		default:
			// Returning false lets the caller print the usage line.
			return false;
		}
		return true;
	}
}
