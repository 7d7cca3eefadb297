/*
 * Base for the providers the switcher drives. It holds a kind bit mask that show filters on, an
 * empty setup to override and the simple class name used in logs. Every provider must implement
 * the three lifecycle hooks.
 */
package com.zaldelix.zframework.ads.interstitial;

/**
 * An ad provider that registers with SwitcherInterstitialBanner and follows the game's lifecycle.
 */
public abstract class ZAbstractAdInterstitial extends ZAdInterstitial {
    /**
     * The kinds of ad it serves: bit 2 video, bit 1 static.
     */
    protected int kind;

    public void setup() {
    }

    public String name() {
        return getClass().getSimpleName();
    }

    public abstract void zOnPause();

    public abstract void zOnResume();

    public abstract void zOnDestroy();
}
