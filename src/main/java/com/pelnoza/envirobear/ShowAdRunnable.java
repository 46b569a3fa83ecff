/*
 * Posted by show_ad through the activity's handler; it requests a fresh ad, then makes the ad view
 * visible.
 */
package com.pelnoza.envirobear;

import android.view.View;

import com.google.ads.AdRequest;

class ShowAdRunnable implements Runnable {
	
	final EnviroBear owner;
	
	ShowAdRunnable(EnviroBear owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.adView.loadAd(new AdRequest());
		owner.adView.setVisibility(View.VISIBLE);
	}	
}
