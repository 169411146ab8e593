/*
 * Turns every call the SDK makes on the game's listener interfaces into text, so a test can wait
 * for a result and compare it as a string. on_app takes the manager of the running GameApplication
 * and sets a recording proxy of each of the six listener kinds on its broadcast receiver. listen
 * builds those proxies, which all write to one shared list, and next pumps the main looper until
 * that list grows.
 */
package com.mellerel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mellerel.activity.GameApplication;
import com.mellerel.broadcast.SDKBroadcast;
import com.mellerel.listen.CancellationListen;
import com.mellerel.listen.GameInforListen;
import com.mellerel.listen.LoginListen;
import com.mellerel.listen.LogoutListen;
import com.mellerel.listen.PayListen;
import com.mellerel.listen.RegisterListen;
import com.mellerel.sdk.SdkManager;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** What reaches the game's listeners, each as "LoginListen.login_success {json}". */
public class Results {
	/**
	 * Entries stay in arrival order and none are removed here, so next can find new ones by index.
	 */
	public final List<String> calls = new ArrayList<String>();

	/** The manifest's GameApplication's manager, with a recording listener of each kind set on its receiver. */
	public static Results on_app() {
		SdkManager manager = ((GameApplication) RuntimeEnvironment.getApplication()).manager;
		Results results = new Results();
		SDKBroadcast broadcast = manager.get_sdk_broadcast();
		broadcast.setLoginListen(results.listen(LoginListen.class));
		broadcast.setRegisterListen(results.listen(RegisterListen.class));
		broadcast.setLogoutListen(results.listen(LogoutListen.class));
		broadcast.setCancellationListen(results.listen(CancellationListen.class));
		broadcast.setGameInforListen(results.listen(GameInforListen.class));
		broadcast.setPayListen(results.listen(PayListen.class));
		return results;
	}

	public <T> T listen(final Class<T> type) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				(proxy, method, args) -> {
					// Only the first argument is kept, so login_success called with {"n":0}
					// becomes LoginListen.login_success {"n":0}. Returning null suits the void
					// listener methods.
					calls.add(type.getSimpleName() + "." + method.getName() + (args == null ? "" : " " + args[0]));
					return null;
				}));
	}

	/** Runs the main looper until the next result arrives (10 s at most) and returns it. */
	public String next() throws InterruptedException {
		// Remembering the size first makes the returned entry the oldest new one, even if several
		// arrive. 1000 rounds of 10 ms bound the wait at about 10 s.
		int seen = calls.size();
		for (int i = 0; i < 1000 && calls.size() == seen; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue("no result", calls.size() > seen);
		return calls.get(seen);
	}
}
