package com.mellerel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.mellerel.Results;
import com.mellerel.activity.GameApplication;
import com.mellerel.entity.GameInfor;
import com.mellerel.entity.MellerelPay;
import com.mellerel.listen.LogoutGameListen;
import com.mellerel.listen.CancellationListen;
import com.mellerel.listen.GameInforListen;
import com.mellerel.listen.LoginListen;
import com.mellerel.listen.LogoutListen;
import com.mellerel.listen.PayListen;
import com.mellerel.listen.RegisterListen;
import com.qp.QPSdkManager;
import com.qp.activity.WebActivity;
import com.qp.util.BroadCastUtil;
import com.qp.util.Constant;
import com.qp.util.Save;
import com.qp.view.FloatView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class SdkManagerTest {
	/**
	 * The account server that login, register, logout, cancellation and game info reach. A test
	 * that stops it must start a new one before it ends.
	 */
	private PlatformServer platform;
	private GameApplication app;
	private SdkManager manager;
	private Results results;
	private Activity game;

	@Before
	public void start() throws Exception {
		// The server must be up before any test body runs, because the first login in several
		// tests is sent straight away.
		platform = PlatformServer.start();
		app = (GameApplication) RuntimeEnvironment.getApplication();
		manager = app.manager;
		results = Results.on_app();
		game = Robolectric.buildActivity(Activity.class).setup().get();
		manager.on_create(game);
	}

	@After
	public void stop() {
		// Frees port 80. Otherwise the next test's start cannot bind it.
		platform.stop();
	}

	@Test
	public void the_application_holds_one_manager_until_it_ends() {
		// Calling init again on the same application is expected to return the manager it already
		// holds, with exactly one receiver registered. After onTerminate the receiver is gone and
		// init builds a different manager.
		assertSame(manager, SdkManager.init(app));
		assertEquals(1, shadowOf((Application) app).getRegisteredReceivers().size());
		app.onTerminate();
		assertTrue(shadowOf((Application) app).getRegisteredReceivers().isEmpty());
		app.manager = SdkManager.init(app);
		assertNotSame(manager, app.manager);
	}

	@Test
	public void each_action_reaches_its_own_listener_method() throws Exception {
		// Each row pairs a broadcast action with the listener call it must produce. SUCCESS and
		// DEFEAT go to the listener kind's own methods, while each NOT_NETWORK action goes to that
		// kind's shared defeat method.
		String[][] rows = { { LoginListen.ACTION_SUCCESS, "LoginListen.login_success" },
				{ LoginListen.ACTION_DEFEAT, "LoginListen.login_defeat" },
				{ LoginListen.ACTION_NOT_NETWORK, "LoginListen.defeat" },
				{ RegisterListen.ACTION_SUCCESS, "RegisterListen.register_success" },
				{ RegisterListen.ACTION_DEFEAT, "RegisterListen.register_defeat" },
				{ RegisterListen.ACTION_NOT_NETWORK, "RegisterListen.defeat" },
				{ LogoutListen.ACTION_SUCCESS, "LogoutListen.logout_success" },
				{ LogoutListen.ACTION_DEFEAT, "LogoutListen.logout_defeat" },
				{ LogoutListen.ACTION_NOT_NETWORK, "LogoutListen.defeat" },
				{ CancellationListen.ACTION_SUCCESS, "CancellationListen.cancellation_success" },
				{ CancellationListen.ACTION_DEFEAT, "CancellationListen.cancellation_defeat" },
				{ CancellationListen.ACTION_NOT_NETWORK, "CancellationListen.defeat" },
				{ GameInforListen.ACTION_SUCCESS, "GameInforListen.game_info_success" },
				{ GameInforListen.ACTION_DEFEAT, "GameInforListen.game_info_defeat" },
				{ GameInforListen.ACTION_NOT_NETWORK, "GameInforListen.defeat" },
				{ PayListen.ACTION_SUCCESS, "PayListen.pay_success" },
				{ PayListen.ACTION_DEFEAT, "PayListen.pay_defeat" },
				{ PayListen.ACTION_NOT_NETWORK, "PayListen.defeat" } };
		Set<String> actions = new HashSet<String>();
		for (int i = 0; i < rows.length; i++) {
			actions.add(rows[i][0]);
			// The json extra carries the row index, for example {"n":3} for the register success
			// row, so the recorded argument proves which broadcast arrived.
			BroadCastUtil.send_broadcast(new Intent(rows[i][0]).putExtra("json", "{\"n\":" + i + "}"));
			assertEquals(rows[i][1] + " {\"n\":" + i + "}", results.next());
		}
		// Eighteen distinct actions from eighteen rows means no two constants share a string, so
		// no broadcast could reach two listeners.
		assertEquals(18, actions.size());
	}

	@Test
	public void login_signs_in_again_and_logout_forgets_the_user() throws Exception {
		// Without a game id, login is expected to be refused with code 1001, as the next test
		// checks.
		manager.set_game_id("7");
		manager.set_package_name("copy");
		// With no saved uid and token, the server treats this as a new user and hands out the next
		// uid and a fresh token. The uid is expected to be saved on the device.
		manager.login();
		String uid = json(results.next(), "LoginListen.login_success").getString("uid");
		assertEquals(uid, Save.getSave().get_user().getString("uid"));
		// The second login is expected to send the saved uid and token, so the same user signs in
		// again. The server echoes every form field, so copy_right shows that the package name set
		// above reached the request.
		manager.login();
		JSONObject again = json(results.next(), "LoginListen.login_success");
		assertEquals(uid, again.getString("uid"));
		assertEquals("copy", again.getString("copy_right"));
		manager.logout();
		assertEquals(uid, json(results.next(), "LogoutListen.logout_success").getString("uid"));
		// Logout leaves the saved user as an empty JSON object. A second logout then sends no uid,
		// and the server answers with code 1001.
		assertEquals(0, Save.getSave().get_user().length());
		manager.logout();
		assertEquals(1001, json(results.next(), "LogoutListen.logout_defeat").getInt("code"));
	}

	@Test
	public void login_is_refused_without_a_game_id_and_fails_without_the_platform() throws Exception {
		manager.login();
		assertEquals(1001, json(results.next(), "LoginListen.login_defeat").getInt("code"));
		// With the server stopped, the request cannot connect and the not-network defeat method
		// must fire. getString throws if message is absent, so that call checks the field is
		// there. The server is restarted so that stop in the after step finds a live one.
		platform.stop();
		manager.set_game_id("7");
		manager.login();
		json(results.next(), "LoginListen.defeat").getString("message");
		platform = PlatformServer.start();
	}

	@Test
	public void register_cancellation_and_game_info_succeed() throws Exception {
		manager.set_game_id("7");
		manager.register();
		String uid = json(results.next(), "RegisterListen.register_success").getString("uid");
		// The server replies 1001 to game_info without a role_id, so one is set here. The setters
		// after it chain because each returns the entity.
		GameInfor role = new GameInfor();
		role.setRole_id("r1");
		manager.game_info(role.setRole_name("hero").setRole_level("3"));
		JSONObject info = json(results.next(), "GameInforListen.game_info_success");
		assertEquals("hero", info.getString("role_name"));
		// The uid comes from the registration above, so game_info must send the saved user's uid.
		assertEquals(uid, info.getString("uid"));
		manager.cancellation();
		assertEquals(uid, json(results.next(), "CancellationListen.cancellation_success").getString("uid"));
		assertEquals(0, Save.getSave().get_user().length());
	}

	@Test
	public void the_icon_follows_a_drag_keeps_to_a_side_hides_and_opens_the_menu() throws Exception {
		manager.set_game_id("7");
		// Calling login_game twice must still show one icon, and the loop below fails if it meets
		// a second FloatView.
		manager.login_game();
		manager.login_game();
		// Lets posted layout work run, so the icon has a size and window parameters.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		FloatView icon = null;
		for (View view : ((ShadowWindowManagerImpl) shadowOf(game.getWindowManager())).getViews()) {
			if (view instanceof FloatView) {
				assertNull(icon);
				icon = (FloatView) view;
			}
		}
		ImageView ico = (ImageView) icon.findViewById(id("id", "sdk_ico"));
		int width = ico.getWidth();
		int screen = game.getResources().getDisplayMetrics().widthPixels;
		WindowManager.LayoutParams at = (WindowManager.LayoutParams) icon.getLayoutParams();
		// Moving the touch from (10,10) to (200,300) is expected to move the window by the change
		// on each axis, giving x 190 and y 290.
		touch(icon, MotionEvent.ACTION_DOWN, 10, 10);
		touch(icon, MotionEvent.ACTION_MOVE, 200, 300);
		assertEquals(190, at.x);
		assertEquals(290, at.y);
		// After release and a second of looper time, the icon is expected to rest against the
		// right edge, at screen width minus icon width, and to show the hide image.
		touch(icon, MotionEvent.ACTION_UP, 200, 300);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(screen - width, at.x);
		assertEquals(id("drawable", "qp_float_btn_hide_icon"), shadowOf(ico.getDrawable()).getCreatedFromResId());
		// After a real wait of 3.6 s and a looper run, the image is expected to switch to the show
		// icon while x stays put.
		Thread.sleep(3600);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(id("drawable", "qp_float_btn_show_icon"), shadowOf(ico.getDrawable()).getCreatedFromResId());
		assertEquals(screen - width, at.x);
		// After 2.6 s more, half the icon slides past the edge. On a 1080-pixel screen with a
		// 100-pixel icon, x goes from 980 to 1030.
		Thread.sleep(2600);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(screen - width / 2, at.x);
		// A press and release with no move counts as a tap and is expected to start the user page,
		// with game_id 7 and a uid key in its params.
		touch(icon, MotionEvent.ACTION_DOWN, 10, 10);
		touch(icon, MotionEvent.ACTION_UP, 10, 10);
		Intent menu = shadowOf(game).getNextStartedActivity();
		assertEquals(Constant.SDK_URL + "user", menu.getStringExtra(Constant.WEB_URL));
		assertEquals("7", ((Map<?, ?>) menu.getSerializableExtra(Constant.WEB_PARAMS)).get("game_id"));
		assertTrue(((Map<?, ?>) menu.getSerializableExtra(Constant.WEB_PARAMS)).containsKey("uid"));
		// logout_game is expected to call its listener at once and detach the icon. Index 0 holds
		// because nothing else was recorded in this test.
		manager.logout_game(results.listen(LogoutGameListen.class));
		assertEquals("LogoutGameListen.logout_game", results.calls.get(0));
		assertNull(icon.getParent());
		// The icon is shown again, then logout comes right after a drag while the settle step is
		// still pending. Once that step would have run, the icon must still be detached.
		manager.login_game();
		shadowOf(Looper.getMainLooper()).idle();
		touch(icon, MotionEvent.ACTION_DOWN, 10, 10);
		touch(icon, MotionEvent.ACTION_MOVE, 200, 300);
		touch(icon, MotionEvent.ACTION_UP, 200, 300);
		manager.logout_game(results.listen(LogoutGameListen.class));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(icon.getParent());
	}

	@Test
	public void the_user_page_logs_out_only_for_its_own_host_and_closes() throws Exception {
		manager.set_game_id("7");
		manager.login();
		String uid = json(results.next(), "LoginListen.login_success").getString("uid");
		// menuDialog starts the user page on the game activity, and page builds it from the
		// started intent.
		QPSdkManager.get_sdk_manager().menuDialog();
		WebActivity page = page(shadowOf(game).getNextStartedActivity());
		WebView view = (WebView) page.findViewById(id("id", "qp_web_webView"));
		assertTrue(view.getUrl().contains("uid=" + uid));
		// Once a page on another host has started, the logout bridge call must do nothing. Only
		// the earlier login result is recorded, and the page stays open.
		shadowOf(view).getWebViewClient().onPageStarted(view, "http://other.example/user", null);
		bridge(page, "logout", uid, "player");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, results.calls.size());
		assertFalse(page.isFinishing());
		shadowOf(view).getWebViewClient().onPageStarted(view, view.getUrl(), null);
		// A username with quotes must come back unchanged in the logout JSON, and the page must
		// then close.
		bridge(page, "logout", uid, "player \"one\"");
		JSONObject json = json(results.next(), "LogoutListen.logout_success");
		assertEquals("player \"one\"", json.getString("username"));
		assertEquals(uid, json.getString("uid"));
		assertEquals(0, Save.getSave().get_user().length());
		assertTrue(page.isFinishing());
		QPSdkManager.get_sdk_manager().menuDialog();
		page = page(shadowOf(game).getNextStartedActivity());
		// back2Game takes no arguments and only closes the page.
		bridge(page, "back2Game");
		assertTrue(page.isFinishing());
	}

	@Test
	public void pay_opens_the_pay_page_whose_bridge_and_closing_report_the_result() throws Exception {
		manager.set_game_id("7");
		// pay is expected to start the paynew page with the order info under PAY_INFO, and the
		// title and game id as params.
		manager.pay(new MellerelPay().setTitle("gold").setPrice(6).setInfo("order-1"));
		Intent intent = shadowOf(game).getNextStartedActivity();
		Map<?, ?> params = (Map<?, ?>) intent.getSerializableExtra(Constant.WEB_PARAMS);
		assertEquals(Constant.SDK_URL + "paynew", intent.getStringExtra(Constant.WEB_URL));
		assertEquals("order-1", params.get(Constant.PAY_INFO));
		assertEquals("7", params.get("game_id"));
		assertEquals("gold", params.get("title"));
		WebActivity page = page(intent);
		// A success from the page passes its argument on as orderNo. An error with "0" is expected
		// as a defeat with code 1003.
		bridge(page, "onPaymentSuccess", "99");
		assertEquals("99", json(results.next(), "PayListen.pay_success").getString("orderNo"));
		bridge(page, "onPaymentError", "0");
		assertEquals(1003, json(results.next(), "PayListen.pay_defeat").getInt("code"));
		WebView view = (WebView) page.findViewById(id("id", "qp_web_webView"));
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "weixin://pay"));
		assertEquals(Intent.ACTION_VIEW, shadowOf(game).getNextStartedActivity().getAction());
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "intent://pay#Intent;scheme=alipays;package=com.pay.app;end"));
		Intent pay_app = shadowOf(game).getNextStartedActivity();
		assertEquals("alipays://pay", pay_app.getDataString());
		assertEquals("com.pay.app", pay_app.getPackage());
		// Closing the page is still expected to report a cancel, code 1002, carrying the order
		// info as orderNo.
		page.finish();
		JSONObject cancel = json(results.next(), "PayListen.pay_defeat");
		assertEquals(1002, cancel.getInt("code"));
		assertEquals("order-1", cancel.getString("orderNo"));
		// With no active network, pay is expected to report the not-network defeat and start no
		// page.
		shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		manager.pay(new MellerelPay());
		json(results.next(), "PayListen.defeat");
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	/** Opens the page that the intent asks for and plays the engine's start of its URL. */
	static WebActivity page(Intent intent) {
		WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		WebView view = (WebView) page.findViewById(id("id", "qp_web_webView"));
		// Robolectric's WebView drives no client by itself, so the page start is played by hand.
		// The URL given here is the host that the logout bridge compares against in the user-page
		// test.
		shadowOf(view).getWebViewClient().onPageStarted(view, view.getUrl(), null);
		return page;
	}

	/** Calls the page's qpsdk bridge as the page's script would. */
	static void bridge(WebActivity page, String name, String... args) throws Exception {
		WebView view = (WebView) page.findViewById(id("id", "qp_web_webView"));
		// The interface registered under qpsdk is looked up by a method whose parameters are all
		// strings, one per argument. With no arguments this finds a zero-parameter method such as
		// back2Game.
		Object bridge = shadowOf(view).getJavascriptInterface("qpsdk");
		Class<?>[] types = new Class<?>[args.length];
		Arrays.fill(types, String.class);
		Method method = bridge.getClass().getMethod(name, types);
		// Lets the call through even when the bridge's own class is not public.
		method.setAccessible(true);
		method.invoke(bridge, (Object[]) args);
	}

	static int id(String type, String name) {
		// Resolves a resource id by type and name in the com.mellerel package, giving 0 when there
		// is no such resource.
		return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, type, "com.mellerel");
	}

	private static void touch(View view, int action, int x, int y) {
		// The down time is 0 and the event time is now. The final 0 is the meta state.
		view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	/** The json of a result, after checking which listener method it reached. */
	static JSONObject json(String result, String call) throws Exception {
		// Splits at the first space: the part before it must name the listener method exactly, and
		// the rest is parsed as JSON. A result recorded without an argument has no space, so
		// indexOf gives -1 and substring throws.
		assertEquals(call, result.substring(0, result.indexOf(' ')));
		return new JSONObject(result.substring(result.indexOf(' ') + 1));
	}
}
