/*
 * Shows a one-second splash screen. It loads the welcome layout and launcher image by resource
 * name and picks a portrait or landscape image from the current orientation. It then fades the
 * image in, and when the fade ends it starts the activity that answers the SDK main action inside
 * this package and finishes itself.
 */
package com.mellerel.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.qp.util.MResource;
import com.qp.util.ResUtil;

public class WelcomeActivity extends Activity {
	private static final int SPLASH_DISPLAY_LENGHT = 1000;
	protected ResUtil resUtil;
	private ImageView qp_img_launcher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ResUtil is initialised with the application context before the shared instance is
		// fetched on the next line and used for the layout lookup.
		ResUtil.init(this.getApplicationContext());
		resUtil = ResUtil.get_res_util();
		setContentView(resUtil.layout("activity_welcome"));
		qp_img_launcher = findViewById(MResource.getIdByName(this, "id", "qp_img_launcher"));
		// The background is the landscape image in both orientations; only the foreground image
		// follows the orientation check below.
		qp_img_launcher.setBackgroundResource(MResource.getIdByName(this, "drawable", "qp_launcher_landscape"));
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			qp_img_launcher.setImageResource(MResource.getIdByName(this, "drawable", "qp_launcher_portrait"));
		} else {
			qp_img_launcher.setImageResource(MResource.getIdByName(this, "drawable", "qp_launcher_landscape"));
		}

		// Alpha runs from 0.1 to 1.0 over SPLASH_DISPLAY_LENGHT (1000 ms), so the image starts
		// faint rather than fully invisible.
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
		alphaAnimation.setDuration(SPLASH_DISPLAY_LENGHT);
		qp_img_launcher.startAnimation(alphaAnimation);

		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Intent intent = new Intent("com.qipa.sdk.MAIN");
				// Restricting the intent to this package means only an activity of this app that
				// declares the action can receive it.
				intent.setPackage(getPackageName());
				WelcomeActivity.this.startActivity(intent);
				// Finishing removes the splash from the back stack, so Back from the next screen
				// does not return here.
				WelcomeActivity.this.finish();
			}
		});
	}
}
