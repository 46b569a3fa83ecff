// Stand-in for the ad network's banner view: a plain solid strip that fetches nothing.
package com.google.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
		setBackgroundColor(Color.DKGRAY);
	}

	/** Fetches nothing: the strip stays as it is. */
	public void loadAd(AdRequest request) {
	}

	/** A strip as wide as its parent allows and 50 dp high. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				(int) (50 * getResources().getDisplayMetrics().density));
	}
}
