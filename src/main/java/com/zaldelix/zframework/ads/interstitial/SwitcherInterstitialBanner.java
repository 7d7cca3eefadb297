/*
 * Keeps one process-wide registry of ad providers in two lists, video banners and interstitials,
 * and passes the game's calls on to them: setup, pause, resume, destroy, availability and show.
 * Bulk calls loop over all(), a fresh copy with the video banners first, so a provider may
 * register during a pass without disturbing it. show takes the first provider that accepts.
 * Provider reports reach the game through one listener and are dropped while none is set.
 */
package com.zaldelix.zframework.ads.interstitial;

import com.zaldelix.zframework.utils.ZLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The game drives every registered ad through this one instance, and hears their reports through
 * its listener.
 */
public class SwitcherInterstitialBanner {
    private static final String TAG = "SwitcherInterstitial";
    /**
     * Created lazily under the class lock and never reset, so it outlives any one activity.
     */
    private static SwitcherInterstitialBanner s_instance;

    /**
     * Registration order is the order in which show asks the providers, so an earlier provider
     * wins when several have an ad.
     */
    private final List<ZAbstractAdInterstitial> m_interstitials = new ArrayList<ZAbstractAdInterstitial>();
    private final List<ZAbstractAdInterstitial> m_videoBanners = new ArrayList<ZAbstractAdInterstitial>();
    private ZOnInterstitialListener m_listener;

    public static synchronized SwitcherInterstitialBanner getInstance() {
        if (s_instance == null) {
            s_instance = new SwitcherInterstitialBanner();
        }
        return s_instance;
    }

    public void addInterstitial(ZAbstractAdInterstitial interstitial) {
        // Duplicates are not checked; a provider added twice receives each lifecycle call twice.
        m_interstitials.add(interstitial);
    }

    public void addVideoBanner(ZAbstractAdInterstitial videoBanner) {
        m_videoBanners.add(videoBanner);
    }

    public void setListener(ZOnInterstitialListener listener) {
        m_listener = listener;
    }

    private List<ZAbstractAdInterstitial> all() {
        List<ZAbstractAdInterstitial> all = new ArrayList<ZAbstractAdInterstitial>(m_videoBanners);
        all.addAll(m_interstitials);
        return all;
    }

    public void setup() {
        for (ZAbstractAdInterstitial ad : all()) {
            ad.setup();
        }
    }

    /**
     * Bit 2 of kind asks for a video, bit 1 for a static ad. A video is looked for first among the
     * video banners; then every interstitial that serves a requested kind is asked in turn.
     */
    public boolean show(int kind) {
        // Worked case: show(3) asks every video banner, whatever its own kind, then each
        // interstitial whose kind shares a bit with 3. show(1) skips the video banners and asks
        // only interstitials with bit 1 set, such as kind 1 or 3 but not 2.
        if ((kind & 2) != 0) {
            for (ZAbstractAdInterstitial banner : m_videoBanners) {
                if (banner.show(kind)) {
                    ZLog.d(TAG, "Shown by " + banner.name());
                    return true;
                }
            }
        }
        for (ZAbstractAdInterstitial interstitial : m_interstitials) {
            // The kind test short-circuits, so a provider serving none of the requested kinds is
            // never asked to show.
            if ((interstitial.kind & kind) != 0 && interstitial.show(kind)) {
                ZLog.d(TAG, "Shown by " + interstitial.name());
                return true;
            }
        }
        // False when no provider accepts, which includes kind 0 and empty lists.
        return false;
    }

    public boolean isAvailable() {
        // True if any provider has an ad of any kind, so it can be true while show for a
        // particular kind returns false.
        for (ZAbstractAdInterstitial ad : all()) {
            if (ad.isAvailable()) {
                return true;
            }
        }
        return false;
    }

    public void zOnPause() {
        for (ZAbstractAdInterstitial ad : all()) {
            ad.zOnPause();
        }
    }

    public void zOnResume() {
        for (ZAbstractAdInterstitial ad : all()) {
            ad.zOnResume();
        }
    }

    public void zOnDestroy() {
        for (ZAbstractAdInterstitial ad : all()) {
            ad.zOnDestroy();
        }
        // The game's next start registers its ads anew.
        m_interstitials.clear();
        m_videoBanners.clear();
    }

    public void videoBannerWatched(float percent) {
        // Each of these reports is dropped silently while no listener is set.
        if (m_listener != null) {
            m_listener.videoBannerWatched(percent);
        }
    }

    public void videoBannerFinished() {
        if (m_listener != null) {
            m_listener.videoBannerFinished();
        }
    }

    public void interstitialWatched() {
        if (m_listener != null) {
            m_listener.interstitialWatched();
        }
    }
}
