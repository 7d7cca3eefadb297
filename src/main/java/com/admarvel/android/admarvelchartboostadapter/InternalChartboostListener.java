/*
 * Turns the network SDK's delegate callbacks into AdMarvel listener calls. Cache and failure
 * callbacks report only when three things hold: the adapter's static cachePending flag is set, a
 * listener is present, and the pending ad's rewarded kind matches the callback. Such a report
 * clears the flag, so each request is answered once. A dismissal finishes the activity recorded by
 * updateActivityContext and then reports the close.
 */
package com.admarvel.android.admarvelchartboostadapter;

import android.app.Activity;
import android.content.Context;

import com.admarvel.android.ads.AdMarvelAd;
import com.admarvel.android.ads.AdMarvelInterstitialAdapterListener;
import com.admarvel.android.ads.AdMarvelUtils;
import com.admarvel.android.util.Logging;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.InPlay.CBInPlay;

import java.lang.ref.WeakReference;

/**
 * The adapter's Chartboost delegate: turns Chartboost's events into the AdMarvel listener's.
 */
class InternalChartboostListener extends ChartboostDelegate {
    /**
     * Null until updateListener runs; cache results and closes are dropped while it is null.
     */
    private AdMarvelInterstitialAdapterListener listener;

    private AdMarvelAd ad;

    /**
     * A weak reference does not keep a finished activity from being collected; get() may then
     * return null, and a dismissal only reports the close.
     */
    private WeakReference<Activity> activityRef;

    void updateListener(AdMarvelInterstitialAdapterListener listener, AdMarvelAd ad, Context context) {
        this.listener = listener;
        this.ad = ad;
    }

    /**
     * The activity that shows the ad; it is finished when the ad is dismissed.
     */
    void updateActivityContext(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
    }

    /**
     * Sets the InPlay's content on the native ad, found by name as loadNativeAd finds its setters.
     * Returns true only when it was set.
     */
    boolean updateAdMarvelNativeAd(Object nativeAd, CBInPlay inPlay) {
        try {
            String appName = inPlay.getAppName();
            if (appName == null) {
                return false;
            }
            // The method is looked up by name, so any object with a public setTitle(String) works;
            // an object without one throws NoSuchMethodException, which is caught below and
            // returns false.
            nativeAd.getClass().getMethod("setTitle", String.class).invoke(nativeAd, appName);
            return true;
        } catch (Exception e) {
            Logging.log("Chartboost Adapter : InPlay not set on the native ad - " + e);
            return false;
        }
    }

    /**
     * True once for the cache that requestIntersitialNewAd is waiting for, of the requested kind.
     */
    private boolean takePending(boolean rewarded) {
        // Worked case: with cachePending set for a rewarded ad, didCacheInterstitial passes false,
        // fails the match and leaves the flag for didCacheRewardedVideo to take.
        if (AdMarvelChartboostAdapter.cachePending && listener != null && ad.isRewardInterstitial() == rewarded) {
            AdMarvelChartboostAdapter.cachePending = false;
            return true;
        }
        return false;
    }

    private void cached(boolean rewarded) {
        if (takePending(rewarded)) {
            listener.onReceiveInterstitialAd(ad.getSdkAdNetwork(), ad.getAppId(), ad);
        }
    }

    private void failed(boolean rewarded) {
        if (takePending(rewarded)) {
            // Every failure is reported with code 205, whatever the network's reason; the tests
            // see that code's reason as NO_AD_FOUND.
            listener.onFailedToReceiveInterstitialAd(ad.getSdkAdNetwork(), ad.getAppId(), 205,
                    AdMarvelUtils.getErrorReason(205));
        }
    }

    private void dismissed() {
        // Finishing comes before the close report, so the host hears the close with the ad
        // activity already finishing.
        Activity activity = activityRef != null ? activityRef.get() : null;
        if (activity != null) {
            activity.finish();
        }
        if (listener != null) {
            listener.onCloseInterstitialAd();
        }
    }

    @Override
    public void didCacheInterstitial(String location) {
        cached(false);
    }

    @Override
    public void didCacheRewardedVideo(String location) {
        cached(true);
    }

    @Override
    public void didFailToLoadInterstitial(String location) {
        failed(false);
    }

    @Override
    public void didFailToLoadRewardedVideo(String location) {
        failed(true);
    }

    @Override
    public void didDismissInterstitial(String location) {
        dismissed();
    }

    @Override
    public void didDismissRewardedVideo(String location) {
        dismissed();
    }
}
