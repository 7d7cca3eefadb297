// Stand-in for the Chartboost SDK (an ad service, not served by the registries): what the SDK tells
// its delegate about each location's ads; a delegate overrides what it listens to.
package com.chartboost.sdk;

public abstract class ChartboostDelegate {
    public void didCacheInterstitial(String location) {
    }

    public void didFailToLoadInterstitial(String location) {
    }

    public void didDismissInterstitial(String location) {
    }

    public void didCacheRewardedVideo(String location) {
    }

    public void didFailToLoadRewardedVideo(String location) {
    }

    public void didDismissRewardedVideo(String location) {
    }
}
