/*
 * Hosts the game's Unity player and adds banner ads, a share chooser, a store rating link, a
 * more-games page and an interstitial splash on top of it. Each public entry point only packs a
 * "STATE" code, plus "DISPLAY" for banners, into a Message for the static mHandler. The handler
 * then runs the matching private or Deal method on the thread that ran onCreate. The banner
 * methods share relout, layout, both AdViews and currentpos. The interstitial schedule is kept in
 * the application's shared settings.
 */
package com.obvelin.collider.jewels;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.unity3d.player.UnityPlayerActivity;

public class DestroyerBombActivity extends UnityPlayerActivity {

	/**
	 * Number of game-ad requests counted before an interstitial is tried.
	 */
	private static final int GAMEAD_SHOW_FREQ = 6;

	/**
	 * Full-screen overlay added once above the Unity content and reused; the banner container is
	 * hung on it.
	 */
	private RelativeLayout relout = null;
	private LinearLayout layout = null;
	private AdView adView = null;
	private AdView adView1 = null;
	private String idstr;
	/**
	 * Last position passed to DealStartAd; DealEndAd reads it to pick which banner to hide.
	 */
	private int currentpos = -1;
	/**
	 * Static and created in onCreate, so every poster method fails with a NullPointerException if
	 * called before the activity is created.
	 */
	public static Handler mHandler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		
		CreateBaseView();

		// The handler binds to the looper of the thread running onCreate, so callers on other
		// threads have their UI work done there.
		mHandler = new Handler() {

			public void handleMessage(Message msg) {
				int cmd = msg.getData().getInt("STATE");
				if (cmd == 1) {
					int displaypos = msg.getData().getInt("DISPLAY");
					DealStartAd(displaypos);
				} else if (cmd == 2) {
					DealEndAd();
				} else if (cmd == 3) {
					startActivity(new Intent(DestroyerBombActivity.this,AdSplash.class));
				} else if (cmd == 4) {
					gaDealShowMoreGame();
				} else if (cmd == 5) {
					finish();
				} else if (cmd == 6) {
					startShareActivity();
				} else if (cmd == 7) {
					appStartRateActivity();
				} else if (cmd == 8) {
					gameAdExec();
				}
			};

		};
	}

	@Override
	protected void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		if (adView1 != null) {
			adView1.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Opens the more-games page in the in-app web view with the package name as query parameter
	 * "p", or hands a different URL to any app that can view it.
	 */
	private void gaDealShowMoreGame() {
		String url;
		Intent i = new Intent();
		url = GameAd.getMoreGameWebUrl();
		if (GameAd.isCallWebView(url)) {
			url = url + "?p=" + getPackageName();
			i.setClass(DestroyerBombActivity.this, AdWebMoreGame.class);
			Log.v("MenuActivity", "url=" + url);
			i.putExtra("gamead.webview.url", url);
		} else {
			i = new Intent(Intent.ACTION_VIEW, Uri.parse(GameAd.getMoreGameUrl()));
		}
		startActivity(i);
	}
	
	/**
	 * Only caches the ad unit id, which DealStartAd needs before it builds an AdView.
	 */
	private void CreateBaseView() {
		idstr = SLDemoApplication.getCurrentAdPid();
	}

	public void StartAd(int displaypos) {
		Message msg = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("STATE", 1);
		b.putInt("DISPLAY", displaypos);
		msg.setData(b);
		mHandler.sendMessage(msg);
		return;
	}

	/**
	 * Positions 1 and 3 pin banner adView to the top, centred or right. Positions 2 and 4 pin
	 * adView1 to the bottom, centred or left. Any other value shows nothing but is still stored in
	 * currentpos.
	 */
	public void DealStartAd(int displaypos) {
		if (displaypos == 1 || displaypos == 3) {

			if (adView1 != null) {
				adView1.setVisibility(View.INVISIBLE);
			}

			// Each banner is built and loaded once, then reused and only shown or hidden on later
			// calls.
			if (adView == null) {
				adView = new AdView(DestroyerBombActivity.this, AdSize.BANNER,
						idstr);
				adView.loadAd(new AdRequest());
			}

			// Clearing relout and layout detaches the container and banner from their old parents
			// first, since addView would throw for a child that still has one.
			if (relout != null) {
				relout.removeAllViews();
			} else {
				relout = new RelativeLayout(DestroyerBombActivity.this);
				addContentView(relout, new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));

			}

			if (layout != null) {
				layout.removeAllViews();
			} else {
				layout = new LinearLayout(DestroyerBombActivity.this);
				layout.setOrientation(LinearLayout.VERTICAL);

			}
			
			RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			l.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			
			if (displaypos == 1) {
				l.addRule(RelativeLayout.CENTER_HORIZONTAL);
			} else if (displaypos == 3) {
				l.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			} 
			
			relout.addView(layout,l);
			layout.addView(adView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			adView.setVisibility(View.VISIBLE);

		} else if (displaypos == 2 || displaypos == 4) {
			if (adView != null) {
				adView.setVisibility(View.INVISIBLE);
			}

			if (adView1 == null) {
				adView1 = new AdView(DestroyerBombActivity.this, AdSize.BANNER,
						idstr);
				adView1.loadAd(new AdRequest());
			}

			if (relout != null) {
				relout.removeAllViews();
			} else {
				relout = new RelativeLayout(DestroyerBombActivity.this);
				addContentView(relout, new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));

			}

			if (layout != null) {
				layout.removeAllViews();
			} else {
				layout = new LinearLayout(DestroyerBombActivity.this);
				layout.setOrientation(LinearLayout.VERTICAL);
			}

		     RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			l.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			if (displaypos == 2) {
				l.addRule(RelativeLayout.CENTER_HORIZONTAL);
			} else if (displaypos == 4) {
				l.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			}

			relout.addView(layout, l);
			layout.addView(adView1, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			adView1.setVisibility(View.VISIBLE);
		}
		
		// Recorded even for unknown positions, which decides the branch taken by DealEndAd.
		currentpos = displaypos;
		return;
	}


	public void EndAd() {
		Message msg = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("STATE", 2);
		msg.setData(b);
		mHandler.sendMessage(msg);
		return;
	}

	public void adsplashActivty() {
		Message msg = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("STATE", 3);
		msg.setData(b);
		mHandler.sendMessage(msg);
		return;
	}
	
	public void gaShowMoreGame() {
		Message msg = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("STATE", 4);
		msg.setData(b);
		mHandler.sendMessage(msg);
		return;
	}
	
	public void ShareApp() {
		Message msg = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("STATE", 6);
		msg.setData(b);
		mHandler.sendMessage(msg);
		return;
	}  

	private void startShareActivity() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "Share Game");
		intent.putExtra(Intent.EXTRA_TEXT,"I enjoy this game 'Tomb Jewels', https://market.android.com/details?id=" + getPackageName());
		startActivity(Intent.createChooser(intent, "Complete action using"));
	}
	
    /**
     * Score is not used; the method only posts code 7 and always reports true.
     */
    public boolean StartRateDlg(int Score) {
		Message msg = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("STATE", 7);
		msg.setData(b);
		mHandler.sendMessage(msg);
		return true;
	}    
       
	private void appStartRateActivity() {
		String url = "market://details?id=" + getPackageName();
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		
		// Any failure to start the store link, such as no app handling the market scheme, is
		// swallowed.
		try{
			startActivity(i);
		} catch(Exception e){
			
		}	
	}   
	   
	/**
	 * Only position 1 hides adView; every other stored value, including -1 and 3, hides adView1.
	 * Both containers are then emptied either way.
	 */
	public void DealEndAd() {
		if (currentpos == 1) {
			if (adView != null) {
				adView.setVisibility(View.INVISIBLE);
			}
		} else {
			if (adView1 != null) {
				adView1.setVisibility(View.INVISIBLE);
			}
		}

		if (layout != null) {
			layout.removeAllViews();
		}
		if (relout != null) {
			relout.removeAllViews();
		}
	}
	
	public void StartGameAd() {
		Message msg = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("STATE", 8);
		msg.setData(b);
		mHandler.sendMessage(msg);
		
	}
	
	/**
	 * Example: a stored 5 becomes 6, so the interstitial is tried. If it shows, 0 is saved; if
	 * GameAd declines, 6 is saved and the next call tries again at 7.
	 */
	private void gameAdExec() {
		int notShowCounter;

		notShowCounter = gameAdGetNotShowCounter();

		++notShowCounter;

		if ((notShowCounter >= GAMEAD_SHOW_FREQ) && gameAdInstall()) {

			notShowCounter = 0;

		}

		gameAdUpdateNotShowCounter(notShowCounter);
	}

	/**
	 * Reports whether the ad was shown, so the caller resets the counter only then.
	 */
	private boolean gameAdInstall() {
		boolean isShowGA = GameAd.checkShowGameAd();

		if (isShowGA) {
			gameAdShow();

		}

		return isShowGA;
	}

	private void gameAdShow() {
		Intent intent = new Intent();

		intent.setClass(this, AdSplash.class);

		// Marks the splash as a plain ad rather than an exit dialog.
		intent.putExtra("Dialog_is_exit", false);

		startActivity(intent);
	}

	private int gameAdGetNotShowCounter() {

		int tmp = SLDemoApplication.mBaseSettings.getInt("gamead_notshow_counter", -1);
		int playCounter=SLDemoApplication.mBaseSettings.getInt("playCounter", 0);

		// No stored counter yet: returning players get the ad due right away
		if (tmp == -1) {
			// With two or more plays recorded, the counter starts at the threshold, so the first
			// call (6 becomes 7) already tries the ad. Otherwise it starts at 0, and the first
			// call stores 1.
			if (playCounter>=2){
				tmp=GAMEAD_SHOW_FREQ;
			}else{
				tmp=0;				
			}
		}

		return tmp;

	}
	
	private void gameAdUpdateNotShowCounter(int value) {

		// commit writes synchronously, so the count is persisted before the next request reads it.
		SLDemoApplication.mBaseSettings.edit().putInt("gamead_notshow_counter", value).commit();

	}
	
}
