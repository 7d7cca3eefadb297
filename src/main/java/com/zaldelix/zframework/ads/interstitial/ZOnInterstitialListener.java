/*
 * Callbacks that the switcher forwards from the ad providers to the game, one for each kind of
 * report.
 */
package com.zaldelix.zframework.ads.interstitial;

/**
 * The game's side of SwitcherInterstitialBanner: what the ads report.
 */
public interface ZOnInterstitialListener {
    void videoBannerWatched(float percent);

    void videoBannerFinished();

    void interstitialWatched();
}
