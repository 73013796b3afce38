// Stand-in for the ad service's listener: AdView calls onAdLoaded after loadAd.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}
}
