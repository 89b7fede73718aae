// Stand-in for the ad SDK's com.google.ads.AdView: no ad service can be had here, so the banner
// is a plain empty View that takes no room, and no request is ever filled.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View implements Ad {
	private AdListener listener;

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/** No ad is ever shown, so the banner takes no room and the screen's own views fill it. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}

	/** Serves no ad: a listener that is set hears that the request failed. */
	public void loadAd(AdRequest request) {
		// The listener hears this before loadAd returns, unlike the SDK's asynchronous request.
		if (listener != null) {
			listener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NO_FILL);
		}
	}
}
