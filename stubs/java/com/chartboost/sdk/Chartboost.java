// Stand-in for the Chartboost SDK (an ad service, not served by the registries): called members only.
// Once started, every cache asked for is filled, and the delegate hears of it later on the UI thread
// as from a network; before that the cache fails. Lifecycle calls are only logged.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.chartboost.sdk.Libraries.CBLogging;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
    private static final String TAG = "Chartboost";
    private static String s_appId;
    private static ChartboostDelegate s_delegate;
    private static boolean s_autoCache;
    private static CBLogging.Level s_loggingLevel = CBLogging.Level.NONE;
    private static final Set<String> s_interstitials = new HashSet<String>();
    private static final Set<String> s_rewardedVideos = new HashSet<String>();
    private static String s_showing;
    private static boolean s_showingRewarded;

    /**
     * The activity and signature are ignored and any non-null id counts as started for later
     * caches, unlike Chartboost, which needs the signature along with the id to start.
     */
    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        Log.d(TAG, "startWithAppId " + appId);
        s_appId = appId;
    }

    public static void setDelegate(ChartboostDelegate delegate) {
        s_delegate = delegate;
    }

    public static void onCreate(Activity activity) {
        Log.d(TAG, "onCreate");
    }

    public static void onStart(Activity activity) {
        Log.d(TAG, "onStart");
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    public static void onStop(Activity activity) {
        Log.d(TAG, "onStop");
    }

    public static void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
    }

    /** With auto caching, a location is cached again once its ad is dismissed. */
    public static void setAutoCacheAds(boolean autoCache) {
        s_autoCache = autoCache;
    }

    /**
     * The level is only stored in this stub and nothing reads it, so it changes no logging, unlike
     * Chartboost, where it sets how much the SDK logs.
     */
    public static void setLoggingLevel(CBLogging.Level level) {
        s_loggingLevel = level;
    }

    public static void cacheInterstitial(String location) {
        cache(location, false);
    }

    public static void cacheRewardedVideo(String location) {
        cache(location, true);
    }

    public static boolean hasInterstitial(String location) {
        return s_interstitials.contains(location);
    }

    public static boolean hasRewardedVideo(String location) {
        return s_rewardedVideos.contains(location);
    }

    public static void showInterstitial(String location) {
        show(location, false);
    }

    public static void showRewardedVideo(String location) {
        show(location, true);
    }

    /** Closes the ad that is showing and returns true; with none showing, leaves the press and returns false. */
    public static boolean onBackPressed() {
        if (s_showing == null) {
            return false;
        }
        String location = s_showing;
        s_showing = null;
        if (s_delegate != null) {
            if (s_showingRewarded) {
                s_delegate.didDismissRewardedVideo(location);
            } else {
                s_delegate.didDismissInterstitial(location);
            }
        }
        if (s_autoCache) {
            cache(location, s_showingRewarded);
        }
        return true;
    }

    private static void cache(final String location, final boolean rewarded) {
        final boolean started = s_appId != null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    (rewarded ? s_rewardedVideos : s_interstitials).add(location);
                }
                if (s_delegate == null) {
                    return;
                }
                if (rewarded) {
                    if (started) {
                        s_delegate.didCacheRewardedVideo(location);
                    } else {
                        s_delegate.didFailToLoadRewardedVideo(location);
                    }
                } else if (started) {
                    s_delegate.didCacheInterstitial(location);
                } else {
                    s_delegate.didFailToLoadInterstitial(location);
                }
            }
        });
    }

    private static void show(String location, boolean rewarded) {
        if ((rewarded ? s_rewardedVideos : s_interstitials).remove(location)) {
            Log.d(TAG, (rewarded ? "showRewardedVideo " : "showInterstitial ") + location);
            s_showing = location;
            s_showingRewarded = rewarded;
        }
    }
}
