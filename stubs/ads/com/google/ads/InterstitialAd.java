// Stand-in for the ad SDK's com.google.ads.InterstitialAd: no ad service can be had here, so no
// full-screen ad is ever loaded or shown.
package com.google.ads;

import android.app.Activity;

public class InterstitialAd implements Ad {
	private AdListener listener;

	public InterstitialAd(Activity activity, String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/** Serves no ad: a listener that is set hears that the request failed. */
	public void loadAd(AdRequest request) {
		if (listener != null) {
			listener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NO_FILL);
		}
	}

	/** No ad was loaded, so nothing is shown. */
	public void show() {
	}
}
