/*
 * Static helpers for the more-games and game-ad features: a market search link for the publisher,
 * a web page link, a test for whether a link is http(s) and so suits a WebView, and a connectivity
 * check.
 */
package com.obvelin.collider.jewels;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class GameAd {

	private static final String PUBLISHER = "Obvelin";
	private static final String MORE_GAME_WEB_URL = "http://www.obvelin.com/moregame";

	public static String getMoreGameUrl() {
		return "market://search?q=pub:" + PUBLISHER;
	}

	public static String getMoreGameWebUrl() {
		return MORE_GAME_WEB_URL;
	}

	public static boolean isCallWebView(String url) {
		return url != null && (url.startsWith("http://") || url.startsWith("https://"));
	}

	// The game ad needs the network: it shows only while the device is online.
	public static boolean checkShowGameAd() {
		// Relies on SLDemoApplication.mContext, which is only set in Application.onCreate; a call
		// before that throws NullPointerException.
		ConnectivityManager cm = (ConnectivityManager) SLDemoApplication.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
