// Stand-in for the ad SDK's com.google.ads.AdRequest: no ad service can be had here.
package com.google.ads;

/** A request for an ad; this stand-in never fills one. */
public class AdRequest {
	public enum ErrorCode {
		NO_FILL
	}
}
