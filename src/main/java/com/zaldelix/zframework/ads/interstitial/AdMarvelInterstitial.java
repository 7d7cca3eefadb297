/*
 * Shows full-screen interstitial ads through the AdMarvel SDK, using one holder for video ads and
 * one for static ads. setup() must run first: on the UI thread it builds the shared targeting map,
 * registers one SDK-wide listener and creates both holders, each of which asks for its first ad
 * ten seconds later. The listener stores each received ad in the video or static holder, depending
 * on its network and id, and show() hands that stored ad back to the SDK. When an ad closes, the
 * listener clears the holder that was shown, requests a replacement, reports the result to the
 * SwitcherInterstitialBanner singleton and restores the screen orientation.
 */
package com.zaldelix.zframework.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.location.LocationManager;
import android.opengl.GLSurfaceView;

import com.admarvel.android.ads.AdMarvelActivity;
import com.admarvel.android.ads.AdMarvelAd;
import com.admarvel.android.ads.AdMarvelInterstitialAds;
import com.admarvel.android.ads.AdMarvelUtils;
import com.admarvel.android.ads.AdMarvelVideoActivity;
import com.zaldelix.zframework.ZPreferences;
import com.zaldelix.zframework.utils.ZLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself with the SwitcherInterstitialBanner singleton on construction, so it can be
 * reached before setup() has run.
 */
public class AdMarvelInterstitial extends ZAbstractAdInterstitial {

    private static final String TAG = "AdMarvelInterstitial";
    protected ZPreferences m_preferences;
    private final GLSurfaceView m_view;
    /**
     * Start time of the last video shown; Long.MAX_VALUE means none is pending, so elapsed time
     * comes out negative and counts as not watched.
     */
    private long m_videoLaunchTime = Long.MAX_VALUE;
    /**
     * A video closed after more than this many milliseconds counts as fully watched.
     */
    private final static long MIN_VIDEO_TIME = 10 * 1000; // 10 seconds

    private AdMarvelInterstitialBanner m_staticAd;
    private AdMarvelInterstitialBanner m_videoAd;

    /**
     * Both SDK activities are stored by the listener when they launch and are finished and cleared
     * when the ad closes.
     */
    private AdMarvelActivity m_adMarvelActivity = null;
    private AdMarvelVideoActivity m_adMarvelVideoActivity = null;
    /**
     * Targeting values shared by both holders; null until setup's runnable has run, and each
     * request copies it.
     */
    private Map<String, Object> m_defaultTargetParams = null;

    /**
     * Set on the UI thread when an ad is shown and read on close to decide which holder to clear
     * and which callback to report.
     */
    private boolean videoWasShown = false;

    public AdMarvelInterstitial(Activity parent, final ZPreferences preferences, final GLSurfaceView view) {
        kind = 3;
        m_activity = parent;
        m_view = view;
        m_preferences = preferences;

        SwitcherInterstitialBanner.getInstance().addInterstitial(this);
    }

    @Override
    public void setup() {
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZLog.d(TAG, "Initializing AdMarvel interstitials");

                AdMarvelUtils.enableLogging("release".contains("debug"));
                // Resets the counter that onCloseInterstitialAd increments after each close and
                // that requests send as SESSION_COUNTER.
                m_preferences.setIntForKey("ADMARVEL_SESSION_COUNTER_INTERSTITIAL", 0, true);

                // Build target parameters
                m_defaultTargetParams = new HashMap<String, Object>();
                // Null when no network fix is cached, in which case both location keys are left
                // out of the map.
                Location curLocation = ((LocationManager) m_activity.getSystemService(Context.LOCATION_SERVICE))
                        .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (curLocation != null) {
                    m_defaultTargetParams.put("LOCATION_OBJECT", curLocation);
                    m_defaultTargetParams.put("GEOLOCATION", curLocation.getLatitude()
                                    + "," + curLocation.getLongitude());
                }

                // Stored once here, but each request overwrites it with the current preference
                // value.
                m_defaultTargetParams.put("AGE",
                        Integer.toString(m_preferences.getIntForKey("PREFS_USER_AGE")));

                // Only a yes or no flag is sent: a count of 2 gives "1" and a count of 0 gives
                // "0".
                if (m_preferences.getIntForKey("PREFS_PURCHASES_COUNT") > 0) {
                    m_defaultTargetParams.put("HAVE_BOUGHT", "1");
                } else {
                    m_defaultTargetParams.put("HAVE_BOUGHT", "0");
                }

                // The listener is set on the SDK class, not on a single holder, so one instance
                // serves both the video and static holders.
                AdMarvelInterstitialAds.setListener(new AdMarvelInterstitialAdListenerImpl());
                AdMarvelInterstitialAds.setEnableClickRedirect(true);

                // The holders are created after the targeting map, so their delayed first requests
                // can always copy it.
                m_staticAd = new AdMarvelInterstitialBanner(m_activity, false);
                m_videoAd = new AdMarvelInterstitialBanner(m_activity, true);
            }
        });
    }

    @Override
    public String name() {
        return "adcolony";
    }

    @Override
    public boolean show() {
        return show(3);
    }

    /**
     * Returns only whether a show was started. Example: kind 3 tries the video holder first and
     * falls back to the static holder only if no video was shown. A holder with nothing loaded
     * gets a new request instead, so kind 2 with no video loaded returns false without trying the
     * static holder.
     */
    @Override
    public boolean show(int kind) {
        boolean shown = false;

        if (kind != 0) {
            // Bit 2 requests video, bit 1 requests static
            if ((kind & 2) != 0) {
                if (m_videoAd.isAvailable()) {
                    shown = m_videoAd.show();
                } else {
                    m_videoAd.requestNewAd();
                }
            }
            if (!shown && (kind & 1) != 0) {
                if (m_staticAd.isAvailable()) {
                    shown = m_staticAd.show();
                } else {
                    m_staticAd.requestNewAd();
                }
            }
        }

        return shown;
    }

    @Override
    public boolean isAvailable() {
        // Like show(), this needs both holders to exist, so it must not be called before setup's
        // runnable has run.
        return m_videoAd.isAvailable() || m_staticAd.isAvailable();
    }

    @Override
    public void zOnPause() {
    }

    @Override
    public void zOnResume() {
    }

    @Override
    public void zOnDestroy() {
    }

    /**
     * A received ad kept exactly as the listener got it, so it can be passed unchanged to
     * displayInterstitial.
     */
    private class InterstitialParams {
        public final AdMarvelUtils.SDKAdNetwork sdkAdNetwork;
        public final String publisherId;
        public final AdMarvelAd adMarvelAd;

        public InterstitialParams(final AdMarvelUtils.SDKAdNetwork sdkAdNetwork, final String publisherId, final AdMarvelAd adMarvelAd) {
            this.sdkAdNetwork = sdkAdNetwork;
            this.publisherId = publisherId;
            this.adMarvelAd = adMarvelAd;
        }
    }

    /**
     * One slot for a loaded ad of a single type. A non-null m_interParams means an ad is loaded;
     * the listener fills it on receive and clears it on close.
     */
    private class AdMarvelInterstitialBanner extends ZAdInterstitial {
        private static final int REQUEST_DELAY = 10 * 1000; // 10 seconds

        private final String m_admarvel_site_id_phone;
        private final String m_admarvel_site_id_tablet;

        private boolean m_isVideoAd = false;

        private AdMarvelInterstitialAds m_adMarvelInterstitialAds;
        /**
         * Written by the listener when an ad arrives and set to null after the ad closes.
         */
        private InterstitialParams m_interParams = null;

        public AdMarvelInterstitialBanner(final Activity activity, final boolean video) {
            m_activity = activity;

            m_isVideoAd = video;

            // The video ids are the same strings isVideoId matches against when routing a received
            // ad.
            if (video) {
                m_admarvel_site_id_phone = "94090";
                m_admarvel_site_id_tablet = "96008";
                ZLog.d(TAG, "Video interstitial initialized");
            } else {
                m_admarvel_site_id_phone = "80758";
                m_admarvel_site_id_tablet = "80761";
                ZLog.d(TAG, "Static interstitial initialized");
            }

            m_adMarvelInterstitialAds = new AdMarvelInterstitialAds(activity, 0, 7499117,
                    0xFF00, 0);

            // Delay requesting new ads
            final Timer timer = new Timer();
            // Cancelling inside the task ends the timer's thread after its single run. The request
            // itself moves to the UI thread inside requestNewAd.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    AdMarvelInterstitialBanner.this.requestNewAd();
                }
            }, REQUEST_DELAY);
        }

        @Override
        public boolean show(final int kind) {
            // TODO: take kind into consideration
            return show();
        }

        @Override
        public boolean show() {
            boolean shown;

            // Showing does not clear m_interParams; the slot stays filled until the close callback
            // clears it.
            if (m_interParams != null) {
                if (m_isVideoAd) {
                    // Recorded before the UI thread runs the display, so the measured watch time
                    // includes any delay in starting.
                    m_videoLaunchTime = System.currentTimeMillis();
                }

                m_activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ZLog.d(TAG, "Showing " + (m_isVideoAd ? "video" : "static") + " interstitial");
                        // Set on the UI thread just before display, so the close callback can tell
                        // which holder was shown.
                        AdMarvelInterstitial.this.videoWasShown = m_isVideoAd;
                        m_adMarvelInterstitialAds.displayInterstitial(m_activity, m_interParams.sdkAdNetwork, m_interParams.publisherId, m_interParams.adMarvelAd);
                    }
                });

                shown = true;
            } else {
                ZLog.w(TAG, "Trying to show " + (m_isVideoAd ? "video" : "static") + " interstitial, but it is not loaded.");
                // Calling show() with nothing loaded also starts a new request.
                requestNewAd();
                shown = false;
            }

            return shown;
        }

        @Override
        public boolean isAvailable() {
            return (m_interParams != null);
        }

        /**
         * Sends a new request with no check for one already pending, so a response simply
         * overwrites the slot when it arrives.
         */
        public void requestNewAd() {
            ZLog.d(TAG, "Requesting new " + (m_isVideoAd ? "video" : "static") + " interstitial");
            if (m_activity != null) {
                m_activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int sessionId = m_preferences.getIntForKey("PREFS_SESSION_COUNT");
                        int sessionCounter = m_preferences.getIntForKey("ADMARVEL_SESSION_COUNTER_INTERSTITIAL");
                        String gameLevel = m_preferences.getStringForKey("PREFS_LAST_PLAYED_LEVEL");

                        Map<String, Object> targetParams = new HashMap<String, Object>();
                        // Copies the defaults first so the values set per request below take their
                        // place. This relies on setup having filled m_defaultTargetParams.
                        targetParams.putAll(m_defaultTargetParams);
                        targetParams.put("SESSION_ID", Integer.toString(sessionId));
                        targetParams.put("SESSION_COUNTER", Integer.toString(sessionCounter));
                        targetParams.put("GAME_LEVEL", gameLevel);
                        targetParams.put("AGE",
                                Integer.toString(m_preferences.getIntForKey("PREFS_USER_AGE")));

                        ZLog.d(TAG, "  ---> " + targetParams.toString());

                        // The site id depends on whether the SDK reports a tablet device, so each
                        // holder has one id for tablets and one for phones.
                        m_adMarvelInterstitialAds.requestNewInterstitialAd(m_activity, targetParams,
                                "ADMARVEL_PARTNER_ID", AdMarvelUtils.isTabletDevice(m_activity)
                                        ? m_admarvel_site_id_tablet
                                        : m_admarvel_site_id_phone);
                    }
                });
            }
        }
    }

    private class AdMarvelInterstitialAdListenerImpl implements AdMarvelInterstitialAds.AdMarvelInterstitialAdListener {
        public AdMarvelInterstitialAdListenerImpl() {
            // No code so far
        }

        @Override
        public void onAdMarvelVideoActivityLaunched(AdMarvelVideoActivity adMarvelVideoActivityVideo) {
            m_adMarvelVideoActivity = adMarvelVideoActivityVideo;
            ZLog.d(TAG, "  ---> onAdmarvelVideoActivityLaunched ");
        }

        @Override
        public void onAdmarvelActivityLaunched(AdMarvelActivity adMarvelActivity) {
            m_adMarvelActivity = adMarvelActivity;
            ZLog.d(TAG, "  ---> onAdmarvelActivityLaunched");
        }

        @Override
        public void onClickInterstitialAd(String interstitialClickUrl) {
            ZLog.d(TAG, "  ---> InterstitialClickUrl: " + interstitialClickUrl);
            // Queues an empty runnable on the GL thread.
            AdMarvelInterstitial.this.m_view.queueEvent(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @Override
        public void onCloseInterstitialAd() {
            ZLog.d(TAG, "  ---> Interstitial closed");

            // The flag comes from the last show() call, so the branch follows the holder that was
            // shown, not the network of the ad that closed.
            if (AdMarvelInterstitial.this.videoWasShown) {
                // Runs on the GL thread. Example: a video closed 12000 ms after launch gives 12000
                // > 10000 and reports 100; closed after 8000 ms it reports 0. The launch time is
                // then reset so a later close cannot reuse it.
                m_view.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        boolean watchedFully = (System.currentTimeMillis() - m_videoLaunchTime) > MIN_VIDEO_TIME;
                        SwitcherInterstitialBanner.getInstance().videoBannerWatched(watchedFully ? 100.0f : 0.0f);
                        m_videoLaunchTime = Long.MAX_VALUE;
                    }
                });

                if (m_videoAd != null) {
                    // Clears the slot before asking again, so isAvailable() stays false until the
                    // replacement arrives.
                    m_videoAd.m_interParams = null;
                    m_videoAd.requestNewAd();
                }

                // Cleared so the next close is treated as static unless another video is shown
                // first.
                AdMarvelInterstitial.this.videoWasShown = false;
            } else {
                if (m_staticAd != null) {
                    m_staticAd.m_interParams = null;
                    m_staticAd.requestNewAd();
                }

                SwitcherInterstitialBanner.getInstance().interstitialWatched();
            }

            // Finishes any SDK activity still open, so the game activity is back in front.
            if (m_adMarvelVideoActivity != null) {
                m_adMarvelVideoActivity.finish();
                m_adMarvelVideoActivity = null;
            }

            if (m_adMarvelActivity != null) {
                m_adMarvelActivity.finish();
                m_adMarvelActivity = null;
            }

            // Adds one per closed ad. The new value goes out with the next request's
            // SESSION_COUNTER.
            m_preferences.setIntForKey("ADMARVEL_SESSION_COUNTER_INTERSTITIAL", m_preferences
                    .getIntForKey("ADMARVEL_SESSION_COUNTER_INTERSTITIAL") + 1, true);

            m_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Any Exception thrown here is printed and the orientation is left as it is;
                    // values other than 0 and 1 also leave it unchanged.
                    try {
                        // Native code reports 0 for portrait and 1 for landscape
                        switch (nativeGetOrientation()) {
                        case 0:
                            ZLog.d("ORIENTATION", "setting portrait");
                            m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            break;

                        case 1:
                            ZLog.d("ORIENTATION", "setting landscape");
                            m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            break;

                        default:
                            break;
                    }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Only logs the failure: the slot keeps its previous value and no retry is scheduled here.
         */
        @Override
        public void onFailedToReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork sdkAdNetwork, String publisherId, int nativeErrorCode,
                AdMarvelUtils.ErrorReason errorReason) {
            ZLog.w(TAG, "Failed to receive interstitial; errorCode: " + nativeErrorCode + " errorReason: "
                    + errorReason.toString());
        }

        /**
         * Uses a suffix match, so an id that has one of the two video site ids at its end counts
         * as video.
         */
        private boolean isVideoId(final String id) {
            return (id != null) && (id.endsWith("94090") || id.endsWith("96008"));
        }

        @Override
        public void onReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork sdkAdNetwork, String publisherId, AdMarvelAd admarvelAd) {
            if (sdkAdNetwork != null) {
                ZLog.d(TAG, "  ---> network: " + sdkAdNetwork.name());
            }

            if (publisherId != null) {
                ZLog.d(TAG, "  ---> id:      " + publisherId);
            }

            if (admarvelAd != null) {
                ZLog.d(TAG, "  ---> sid:     " + admarvelAd.getSiteId());
            }

            // Any ad not classed as video, including one with a null network, goes to the static
            // holder and replaces whatever it held.
            if (isVideoInterstitial(sdkAdNetwork, publisherId, admarvelAd)) {
                ZLog.d(TAG, "Video interstitial received");
                m_videoAd.m_interParams = new InterstitialParams(sdkAdNetwork, publisherId, admarvelAd);
            } else {
                ZLog.d(TAG, "Static interstitial received");
                m_staticAd.m_interParams = new InterstitialParams(sdkAdNetwork, publisherId, admarvelAd);
            }
        }

        @Override
        public void onRequestInterstitialAd() {
            // No code so far
        }

        @Override
        public void onInterstitialDisplayed() {
            // No code so far
        }

        public native int nativeGetOrientation();

        /**
         * ADCOLONY and UNITYADS ads always count as video. MILLENNIAL and INMOBI ads count as
         * video only if the ad's site id is a video id, ADMARVEL ads only if the publisher id is
         * one, and any other network counts as static.
         */
        public boolean isVideoInterstitial(AdMarvelUtils.SDKAdNetwork sdkAdNetwork, String publisherId, AdMarvelAd admarvelAd) {
            return (sdkAdNetwork == AdMarvelUtils.SDKAdNetwork.ADCOLONY)
                    || (sdkAdNetwork == AdMarvelUtils.SDKAdNetwork.MILLENNIAL && admarvelAd != null && (isVideoId(admarvelAd.getSiteId())))
                    || (sdkAdNetwork == AdMarvelUtils.SDKAdNetwork.INMOBI && admarvelAd != null && (isVideoId(admarvelAd.getSiteId())))
                    || (sdkAdNetwork == AdMarvelUtils.SDKAdNetwork.UNITYADS) || (sdkAdNetwork == AdMarvelUtils.SDKAdNetwork.ADMARVEL && isVideoId(publisherId));
        }
    }
}
