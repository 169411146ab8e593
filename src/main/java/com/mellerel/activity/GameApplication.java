/*
 * Creates the SDK manager when the application process starts, keeps it in a public field, and
 * calls its teardown from onTerminate.
 */
package com.mellerel.activity;

import android.app.Application;

import com.mellerel.sdk.SdkManager;

public class GameApplication extends Application {
	public SdkManager manager;

	@Override
	public void onCreate() {
		super.onCreate();
		manager = SdkManager.init(this);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		manager.appcation_destroy();
	}
}
