// Stand-in for the ad SDK's com.google.ads.AdSize: no ad service can be had here.
package com.google.ads;

/** The size of a banner. */
public class AdSize {
	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
