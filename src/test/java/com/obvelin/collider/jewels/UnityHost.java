// Plays the part of Unity's scripts: launches the game and calls its public methods by name.
// Run: mvn -q test -Dtest=UnityHost -Dcalls="StartAd 1,EndAd,StartRateDlg 120"
package com.obvelin.collider.jewels;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnityHost {

	@Test
	public void play() throws Exception {
		DestroyerBombActivity game = Robolectric.buildActivity(DestroyerBombActivity.class).setup().get();
		// A missing property gives "", which splits to one empty entry that the check below skips.
		for (String call : System.getProperty("calls", "").split(",")) {
			// Trimming first keeps a leading space from giving an empty first word; for example,
			// "StartRateDlg 120" gives the name StartRateDlg and the single argument 120.
			String[] words = call.trim().split(" +");
			if (words[0].isEmpty()) {
				continue;
			}
			// Every argument is parsed as an int, so a non-numeric word throws
			// NumberFormatException, and a method with no matching int signature throws
			// NoSuchMethodException; either one fails the run.
			Class<?>[] types = new Class<?>[words.length - 1];
			Object[] args = new Object[words.length - 1];
			for (int i = 1; i < words.length; i++) {
				types[i - 1] = int.class;
				args[i - 1] = Integer.parseInt(words[i]);
			}
			Object result = game.getClass().getMethod(words[0], types).invoke(game, args);
			shadowOf(Looper.getMainLooper()).idle();

			// Void methods return null, so only the call is printed; a boolean result prints as,
			// for example, "StartRateDlg 120 -> true".
			System.out.println(call.trim() + (result == null ? "" : " -> " + result));
			printBanners(game.getWindow().getDecorView());
			// Only one started activity is printed per call; for a chooser, the intent it wraps is
			// printed on the next line.
			Intent started = shadowOf(game).getNextStartedActivity();
			if (started != null) {
				System.out.println("  started " + started.toUri(0));
				Intent inner = started.getParcelableExtra(Intent.EXTRA_INTENT);
				if (inner != null) {
					System.out.println("    inside " + inner.toUri(0));
				}
			}
			System.out.println("  finishing: " + game.isFinishing());
		}
	}

	/**
	 * Walks the view tree depth-first. For each AdView it prints "visible" or "hidden", then "top"
	 * if its parent has ALIGN_PARENT_TOP, else "bottom", then centre, right or left. The parent's
	 * layout params must be RelativeLayout.LayoutParams, or the cast throws.
	 */
	private static void printBanners(View view) {
		if (view instanceof AdView) {
			int[] rules = ((RelativeLayout.LayoutParams) ((View) view.getParent()).getLayoutParams()).getRules();
			System.out.println("  banner " + (view.getVisibility() == View.VISIBLE ? "visible" : "hidden")
					+ (rules[RelativeLayout.ALIGN_PARENT_TOP] != 0 ? " top " : " bottom ")
					+ (rules[RelativeLayout.CENTER_HORIZONTAL] != 0 ? "centre"
							: rules[RelativeLayout.ALIGN_PARENT_RIGHT] != 0 ? "right" : "left"));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printBanners(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
