// Stand-in for the ad SDK's com.google.ads.Ad: no ad service can be had here.
package com.google.ads;

/** Anything that serves an ad: a banner or an interstitial. */
public interface Ad {
}
