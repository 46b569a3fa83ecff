/*
 * Posted by hide_ad through the activity's handler; it makes the ad view invisible.
 */
package com.pelnoza.envirobear;

import android.view.View;

class HideAdRunnable implements Runnable {
	
	final EnviroBear owner;
	
	HideAdRunnable(EnviroBear owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.adView.setVisibility(View.INVISIBLE);
	}	
}
