/*
 * Checks the SDK's screens and one parcelable entity under Robolectric. Each test first hands the
 * application's manager a plain activity, then builds the screen under test from an intent. The
 * screens are the splash and its hand-off to the game, the web page's URL, progress dialog and
 * back handling, the layout base class, and the agreement page. A Platfrom also takes a round trip
 * through a Parcel. id resolves resources by name in the com.mellerel package.
 */
package com.qp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.mellerel.activity.GameApplication;
import com.mellerel.activity.WelcomeActivity;
import com.qp.QPSdkManager;
import com.qp.base.BaseLinearLayout;
import com.qp.dialog.ProgressDialog;
import com.qp.entity.Platfrom;
import com.qp.util.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	private Activity game;

	@Before
	public void open_game() {
		// Every test starts with the manager holding a live activity.
		game = Robolectric.buildActivity(Activity.class).setup().get();
		((GameApplication) RuntimeEnvironment.getApplication()).manager.on_create(game);
	}

	@Test
	public void the_splash_shows_its_image_then_hands_over_to_the_game() {
		WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		ImageView image = (ImageView) splash.findViewById(id("id", "qp_img_launcher"));
		// In portrait the image shows the portrait drawable over a landscape background.
		assertEquals(id("drawable", "qp_launcher_portrait"), shadowOf(image.getDrawable()).getCreatedFromResId());
		assertEquals(id("drawable", "qp_launcher_landscape"), shadowOf(image.getBackground()).getCreatedFromResId());
		// After 1.1 s of looper time, the splash is expected to have started the com.qipa.sdk.MAIN
		// action in its own package and finished. resolveActivity shows that some activity in the
		// manifest answers that action.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals("com.qipa.sdk.MAIN", next.getAction());
		assertEquals(splash.getPackageName(), next.getPackage());
		assertNotNull(splash.getPackageManager().resolveActivity(next, 0));
		assertTrue(splash.isFinishing());
		// The landscape qualifier applies to activities built afterwards, so the new splash picks
		// the landscape drawable.
		RuntimeEnvironment.setQualifiers("+land");
		splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		image = (ImageView) splash.findViewById(id("id", "qp_img_launcher"));
		assertEquals(id("drawable", "qp_launcher_landscape"), shadowOf(image.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void the_web_page_loads_its_url_with_params_shows_progress_and_goes_back() {
		// Without a URL extra, building the page is expected to throw.
		assertThrows(RuntimeException.class, () -> Robolectric.buildActivity(WebActivity.class).setup());
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("game_id", "7");
		Intent intent = new Intent(game, WebActivity.class).putExtra(Constant.WEB_URL, "http://v.payhost.example/a")
				.putExtra(Constant.WEB_PARAMS, params);
		WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		WebView view = (WebView) page.findViewById(id("id", "qp_web_webView"));
		// Params are appended as a query, so the single game_id 7 gives ?game_id=7.
		assertEquals("http://v.payhost.example/a?game_id=7", view.getUrl());
		ProgressDialog progress = QPSdkManager.get_sdk_manager().getProgressDialog();
		// Page start shows the dialog and animates its image, and page finish hides it and clears
		// the animation.
		shadowOf(view).getWebViewClient().onPageStarted(view, view.getUrl(), null);
		assertTrue(progress.isShowing());
		assertNotNull(progress.findViewById(id("id", "qp_progress_img")).getAnimation());
		shadowOf(view).getWebViewClient().onPageFinished(view, view.getUrl());
		assertFalse(progress.isShowing());
		assertNull(progress.findViewById(id("id", "qp_progress_img")).getAnimation());
		// With three entries in history, one back press is expected to navigate inside the view
		// and keep the page open. The next press finishes the page.
		shadowOf(view).pushEntryToHistory(view.getUrl());
		shadowOf(view).pushEntryToHistory("http://v.payhost.example/b");
		shadowOf(view).pushEntryToHistory("http://v.payhost.example/c");
		page.onBackPressed();
		assertEquals("http://v.payhost.example/a?game_id=7", view.getUrl());
		assertFalse(page.isFinishing());
		page.onBackPressed();
		assertTrue(page.isFinishing());
	}

	@Test
	public void a_linear_layout_needs_a_layout_name_to_set_up() {
		// The base class names no layout, so set_context is expected to throw. A subclass naming
		// qp_float_layout sets up without error, even with a null argument.
		assertThrows(RuntimeException.class, () -> new BaseLinearLayout(game, false).set_context(null));
		new BaseLinearLayout(game, false) {
			@Override
			public String layout() {
				return "qp_float_layout";
			}
		}.set_context(null);
	}

	@Test
	public void the_agreement_shows_its_page_and_its_back_view_closes_it() {
		Intent intent = new Intent(game, WebAgreementActivity.class).putExtra(Constant.WEB_URL, "http://v.payhost.example/agree");
		WebAgreementActivity page = Robolectric.buildActivity(WebAgreementActivity.class, intent).setup().get();
		WebView view = (WebView) page.findViewById(id("id", "qp_web_agreement"));
		assertEquals("http://v.payhost.example/agree", view.getUrl());
		// Clicking the back view finishes the page.
		page.findViewById(id("id", "qp_web_agreement_back")).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void platfrom_comes_back_equal_from_a_parcel() throws Exception {
		Platfrom platfrom = new Platfrom();
		Field[] fields = Platfrom.class.getDeclaredFields();
		// Each String field gets its own name and each int field that name's length, so a field
		// called uid would hold "uid" and 3. Other field types keep their defaults.
		for (Field field : fields) {
			field.setAccessible(true);
			if (field.getType() == String.class) {
				field.set(platfrom, field.getName());
			} else if (field.getType() == int.class) {
				field.set(platfrom, field.getName().length());
			}
		}
		// Writes the object, rewinds to the start and reads it back through CREATOR. A field
		// written or read out of order shows up as a mismatch.
		Parcel parcel = Parcel.obtain();
		platfrom.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Platfrom back = Platfrom.CREATOR.createFromParcel(parcel);
		for (Field field : fields) {
			// Static fields such as CREATOR are skipped, and the field name labels any failing
			// assertion.
			if (!Modifier.isStatic(field.getModifiers())) {
				assertEquals(field.getName(), field.get(platfrom), field.get(back));
			}
		}
	}

	static int id(String type, String name) {
		// Resolves a resource id by type and name in the com.mellerel package, giving 0 when there
		// is none.
		return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, type, "com.mellerel");
	}
}
