/*
 * Robolectric tests that launch DestroyerBombActivity fresh for each test, call the public methods
 * the engine uses, and check the activities they start, the banner layout, and the counters in the
 * stored preferences. The helper started() idles the main looper before reading, so posted work
 * and handler messages run first. Reading an intent also consumes it, so each read returns the
 * next one, or null.
 */
package com.obvelin.collider.jewels;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DestroyerBombActivityTest {

	private DestroyerBombActivity game;

	@Before
	public void launch() {
		// setup() runs create, start and resume; the application here is SLDemoApplication, so its
		// onCreate has already counted the play.
		game = Robolectric.buildActivity(DestroyerBombActivity.class).setup().get();
	}

	/**
	 * Idling first lets work posted by the tested method run, including starting an activity; null
	 * means nothing was started.
	 */
	private Intent started() {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(game).getNextStartedActivity();
	}

	/**
	 * Returns the view passed to setContentView, which is the single child of
	 * android.R.id.content.
	 */
	private static ViewGroup content(Activity activity) {
		return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * Searches the whole window by visible text and returns the first match, or null, which lets a
	 * test check that a button is absent.
	 */
	private static View button(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found.isEmpty() ? null : found.get(0);
	}

	@Test
	public void launchCountsThePlayAndKeepsTheScreenOn() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof SLDemoApplication);
		// Each test starts with empty preferences, so one launch takes the counter from 0 to 1.
		assertEquals(1, SLDemoApplication.mBaseSettings.getInt("playCounter", 0));
		assertNotEquals(0, game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Test
	public void startAdPlacesOneBannerAndEndAdEmptiesTheContainers() {
		game.StartAd(1);
		started();
		ViewGroup relout = content(game);
		ViewGroup layout = (ViewGroup) relout.getChildAt(0);
		View top = layout.getChildAt(0);
		int[] rules = ((RelativeLayout.LayoutParams) layout.getLayoutParams()).getRules();
		assertEquals(View.VISIBLE, top.getVisibility());
		// A rule added without an anchor holds RelativeLayout.TRUE (-1), so -1 & -1 is non-zero,
		// and the AND is 0 when either rule is missing.
		assertNotEquals(0, rules[RelativeLayout.ALIGN_PARENT_TOP] & rules[RelativeLayout.CENTER_HORIZONTAL]);

		game.StartAd(7);
		started();
		// A second StartAd with 7 keeps the existing top banner instead of adding another.
		assertSame(top, layout.getChildAt(0));

		game.StartAd(4);
		started();
		View bottom = layout.getChildAt(0);
		rules = ((RelativeLayout.LayoutParams) layout.getLayoutParams()).getRules();
		// StartAd(4) puts a new banner at child 0 and leaves the old top banner invisible, with
		// the container moved to the bottom-left.
		assertEquals(View.INVISIBLE, top.getVisibility());
		assertEquals(View.VISIBLE, bottom.getVisibility());
		assertNotEquals(0, rules[RelativeLayout.ALIGN_PARENT_BOTTOM] & rules[RelativeLayout.ALIGN_PARENT_LEFT]);

		game.EndAd();
		started();
		// EndAd empties both the outer RelativeLayout and the banner container.
		assertEquals(0, relout.getChildCount());
		assertEquals(0, layout.getChildCount());
	}

	@Test
	public void adSplashAsksToExitTheGame() {
		game.adsplashActivty();
		Intent intent = started();
		assertEquals(AdSplash.class.getName(), intent.getComponent().getClassName());

		// The intent carries no "Yes"-less flag, so the splash shows the exit question; No must
		// close only the splash.
		AdSplash no = Robolectric.buildActivity(AdSplash.class, intent).setup().get();
		button(no, "No").performClick();
		assertTrue(no.isFinishing());
		started();
		assertFalse(game.isFinishing());

		AdSplash yes = Robolectric.buildActivity(AdSplash.class, intent).setup().get();
		button(yes, "Yes").performClick();
		// Idling here runs the STATE message sent by Yes, which is what makes the game activity
		// finish.
		started();
		assertTrue(yes.isFinishing());
		assertTrue(game.isFinishing());
	}

	@Test
	public void moreGamesOpensTheWebPageWithThePackage() {
		game.gaShowMoreGame();
		Intent intent = started();
		// The page link is the web URL with the package appended as the query parameter "p".
		String url = GameAd.getMoreGameWebUrl() + "?p=com.obvelin.collider.jewels";
		assertEquals(AdWebMoreGame.class.getName(), intent.getComponent().getClassName());
		assertEquals(url, intent.getStringExtra("gamead.webview.url"));

		AdWebMoreGame web = Robolectric.buildActivity(AdWebMoreGame.class, intent).setup().get();
		assertEquals(url, shadowOf((WebView) content(web)).getLastLoadedUrl());

		assertTrue(GameAd.isCallWebView("http://a.b") && GameAd.isCallWebView("https://a.b"));
		// Both the market search link and the empty string fail the http(s) test.
		assertFalse(GameAd.isCallWebView(GameAd.getMoreGameUrl()) || GameAd.isCallWebView(""));
	}

	@Test
	public void shareAppOffersTheGameText() {
		game.ShareApp();
		Intent chooser = started();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		// The shared text must include the store details link for this package.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.obvelin.collider.jewels"));
	}

	@Test
	public void rateOpensTheMarketPageAndIgnoresAMissingMarket() {
		assertTrue(game.StartRateDlg(10));
		Intent intent = started();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.obvelin.collider.jewels", intent.getDataString());

		// With this check on, starting an intent that no activity resolves throws, and the test
		// expects StartRateDlg to return quietly with nothing started.
		shadowOf(game.getApplication()).checkActivities(true);
		game.StartRateDlg(10);
		assertNull(started());
	}

	@Test
	public void gameAdShowsOnTheSixthCall() {
		// On a first play (counter 1), the first five calls start nothing.
		for (int i = 0; i < 5; i++) {
			game.StartGameAd();
			assertNull(started());
		}
		game.StartGameAd();
		Intent intent = started();
		assertEquals(AdSplash.class.getName(), intent.getComponent().getClassName());
		// The sixth call shows the ad and resets "gamead_notshow_counter" to 0.
		assertEquals(0, SLDemoApplication.mBaseSettings.getInt("gamead_notshow_counter", -1));

		AdSplash splash = Robolectric.buildActivity(AdSplash.class, intent).setup().get();
		// The game ad opens the splash in Close mode, so there is no Yes button and closing it
		// leaves the game running.
		assertNull(button(splash, "Yes"));
		button(splash, "Close").performClick();
		started();
		assertTrue(splash.isFinishing());
		assertFalse(game.isFinishing());
	}

	@Test
	public void gameAdShowsAtOnceToAReturningPlayerAndWaitsForTheNetwork() {
		// With a play counter of 2, the ad shows on the very first call.
		SLDemoApplication.mBaseSettings.edit().putInt("playCounter", 2).commit();
		game.StartGameAd();
		assertNotNull(started());

		ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, seven calls start nothing, yet each one still raises the
		// not-shown counter, from 0 to 7.
		shadowOf(cm).setActiveNetworkInfo(null);
		for (int i = 0; i < 7; i++) {
			game.StartGameAd();
			assertNull(started());
		}
		assertEquals(7, SLDemoApplication.mBaseSettings.getInt("gamead_notshow_counter", -1));
	}
}
