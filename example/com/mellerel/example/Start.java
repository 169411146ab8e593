package com.mellerel.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.qp.view.FloatView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

import platform.PlatformServer;

/**
 * Starts the app under Robolectric from the manifest, with the platform's stand-in from stubs/:
 * the launcher, then the game screen, then one command a line from standard input. It plays the
 * system's part (opening the activities that are started) and the web engine's (page start and
 * finish, the page's qpsdk bridge).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	static final String COMMANDS = "commands: set_game_id ID, set_package_name NAME, login, register, "
			+ "game_info ROLE_ID ROLE_NAME LEVEL, login_game, tap, pay TITLE PRICE INFO, pay_success ORDER, "
			+ "pay_error ORDER, back, logout, cancellation, logout_game, agreement URL, quit";
	private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<ActivityController<? extends Activity>>();
	private GameActivity game;

	public static void main(String[] args) {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		PlatformServer platform = PlatformServer.start();
		try {
			open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(RuntimeEnvironment.getApplication().getPackageName()));
			pump(false);
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			String line;
			while (!screens.isEmpty() && (line = in.readLine()) != null && !line.trim().equals("quit")) {
				if (!line.trim().isEmpty()) {
					command(line.trim().split("\\s+"));
				}
			}
		} finally {
			platform.stop();
		}
	}

	private void command(String[] words) throws Exception {
		System.out.println("> " + String.join(" ", words));
		Activity front = screens.peek().get();
		try {
			if (words[0].equals("tap")) {
				tap();
			} else if (words[0].equals("pay_success") || words[0].equals("pay_error")) {
				bridge(front, words[0].equals("pay_success") ? "onPaymentSuccess" : "onPaymentError", words[1]);
			} else if (words[0].equals("back")) {
				front.onBackPressed();
				// Robolectric ends a back press in its own finish; the system calls the activity's finish().
				if (front.isFinishing()) {
					front.finish();
				}
			} else if (!game.command(words)) {
				System.out.println(COMMANDS);
			}
		} catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
			System.out.println(COMMANDS);
		}
		pump(words[0].matches("login|register|logout|cancellation|game_info"));
	}

	/**
	 * Runs the main looper, waiting (10 s at most) for a result where one is due, then closes the
	 * finished screens and opens the started ones, as the system would.
	 */
	private void pump(boolean result_due) throws Exception {
		int seen = game == null ? 0 : game.results;
		boolean opened = true, closed = false;
		while (opened) {
			for (int i = 0; i < 1000 && (i < 12 || (result_due && game.results == seen)); i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(10);
			}
			for (Iterator<ActivityController<? extends Activity>> it = screens.iterator(); it.hasNext();) {
				ActivityController<? extends Activity> screen = it.next();
				if (screen.get().isFinishing()) {
					it.remove();
					screen.pause().stop().destroy();
					closed = true;
				}
			}
			Intent started;
			opened = false;
			while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				opened |= open(started);
			}
			closed &= !opened;
			result_due = false;
		}
		if (closed) {
			System.out.println("front: " + (screens.isEmpty() ? "none" : screens.peek().get().getClass().getName()));
		}
	}

	/** Opens the activity that the intent names, and plays its page's load if it has one. */
	private boolean open(Intent intent) throws Exception {
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		if (info == null) {
			System.out.println("to the system: " + intent);
			return false;
		}
		Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		screens.push(Robolectric.buildActivity(type, intent).setup());
		Activity activity = screens.peek().get();
		System.out.println("front: " + type.getName());
		if (activity instanceof GameActivity) {
			game = (GameActivity) activity;
		}
		WebView view = web_view(activity);
		if (view != null) {
			shadowOf(view).getWebViewClient().onPageStarted(view, view.getUrl(), null);
			shadowOf(view).getWebViewClient().onPageFinished(view, view.getUrl());
			System.out.println("page: " + view.getUrl());
		}
		return true;
	}

	private static WebView web_view(Activity activity) {
		for (String name : new String[] { "qp_web_webView", "qp_web_agreement" }) {
			View view = activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
			if (view instanceof WebView) {
				return (WebView) view;
			}
		}
		return null;
	}

	/** A tap on the floating icon: down and up at one spot. */
	private void tap() {
		for (View view : ((ShadowWindowManagerImpl) shadowOf(game.getWindowManager())).getViews()) {
			if (view instanceof FloatView) {
				view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
				view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
				return;
			}
		}
		System.out.println("no floating icon");
	}

	/** Calls the open page's qpsdk bridge as the page's script would. */
	private static void bridge(Activity page, String name, String arg) throws Exception {
		WebView view = web_view(page);
		if (view == null) {
			System.out.println("no page is open");
			return;
		}
		Object bridge = shadowOf(view).getJavascriptInterface("qpsdk");
		Method method = bridge.getClass().getMethod(name, String.class);
		method.setAccessible(true);
		method.invoke(bridge, arg);
	}
}
