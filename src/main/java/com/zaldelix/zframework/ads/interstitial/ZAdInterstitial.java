/*
 * The contract for any ad: two forms of show and an availability check, with the host activity
 * kept in m_activity for subclasses to fill.
 */
package com.zaldelix.zframework.ads.interstitial;

import android.app.Activity;

/**
 * An ad that can be shown over the game's activity.
 */
public abstract class ZAdInterstitial {
    protected Activity m_activity;

    public abstract boolean show();

    /**
     * Bit 2 of kind asks for a video, bit 1 for a static ad.
     */
    public abstract boolean show(int kind);

    public abstract boolean isAvailable();
}
