/*
 * Application that, on each process start, stores a static context and the private "base_settings"
 * preferences for other classes, and raises the stored play counter by one; it also supplies the
 * banner ad unit id.
 */
package com.obvelin.collider.jewels;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class SLDemoApplication extends Application {

	// Placeholder AdMob ad unit id.
	private static final String AD_PID = "a1500000000000a";

	/**
	 * Null until onCreate has run; other classes read and write the play and game-ad counters
	 * here.
	 */
	public static SharedPreferences mBaseSettings;
	static Context mContext;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		mBaseSettings = getSharedPreferences("base_settings", Context.MODE_PRIVATE);
		// Counts this start, so that a returning player gets the game ad at once.
		mBaseSettings.edit().putInt("playCounter", mBaseSettings.getInt("playCounter", 0) + 1).commit();
	}

	public static String getCurrentAdPid() {
		return AD_PID;
	}
}
