// Stand-in for the legacy AdMob SDK's banner view (an ad service, not rebuilt here): a View of
// its AdSize's size that fetches nothing and, once loaded, shows a plain solid colour.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {

	private final AdSize size;

	/**
	 * The ad unit id is ignored in this stub, whereas the SDK uses it to request ads.
	 */
	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
		this.size = size;
	}

	public void loadAd(AdRequest request) {
		setBackgroundColor(Color.rgb(255, 160, 0));
	}

	/**
	 * Only clears the background here, whereas the SDK's destroy releases the ad's loading
	 * resources.
	 */
	public void destroy() {
		setBackground(null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension((int) (size.width * density), (int) (size.height * density));
	}
}
