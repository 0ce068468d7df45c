/*
 * Fills the screen with a WebView that loads the URL passed in the intent extra
 * "gamead.webview.url"; the more-games call passes the publisher page with "?p=" and the package
 * name.
 */
package com.obvelin.collider.jewels;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class AdWebMoreGame extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("gamead.webview.url"));
	}
}
