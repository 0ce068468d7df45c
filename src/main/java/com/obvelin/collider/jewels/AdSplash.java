/*
 * Shows a small vertical, horizontally centred screen with a banner ad on top, then either an exit
 * question with Yes and No buttons or a single Close button, chosen by the boolean intent extra
 * "Dialog_is_exit". Every button closes the screen. Yes first sends a "STATE" message to the
 * static handler of DestroyerBombActivity.
 */
package com.obvelin.collider.jewels;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class AdSplash extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);

		// The ad unit id comes from the application class, so every banner in the game uses the
		// same id.
		AdView adView = new AdView(this, AdSize.BANNER, SLDemoApplication.getCurrentAdPid());
		adView.loadAd(new AdRequest());
		layout.addView(adView);

		// Opened with no extra, it asks whether to leave the game.
		if (getIntent().getBooleanExtra("Dialog_is_exit", true)) {
			TextView question = new TextView(this);
			question.setText("Do you want to exit the game?");
			layout.addView(question);
			layout.addView(createButton("Yes", true));
			layout.addView(createButton("No", false));
		} else {
			layout.addView(createButton("Close", false));
		}

		setContentView(layout);
	}

	/**
	 * Builds a new button on each call. The listener captures exitGame, so only a button made with
	 * true sends the message before closing.
	 */
	private Button createButton(String text, final boolean exitGame) {
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (exitGame) {
					// obtainMessage makes the handler the message's target. The test shows the
					// game activity finishing once the main looper runs this message.
					Message msg = DestroyerBombActivity.mHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putInt("STATE", 5);
					msg.setData(b);
					DestroyerBombActivity.mHandler.sendMessage(msg);
				}
				// Runs on every path, so No and Close only close this screen, while Yes closes it
				// after the message is queued.
				finish();
			}
		});
		return button;
	}
}
