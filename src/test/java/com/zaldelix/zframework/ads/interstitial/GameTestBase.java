/*
 * Sets up each Robolectric test on a new example game activity and gives the tests reflective
 * field access and log counting. Before each test, the static state that would outlive an activity
 * is cleared: the switcher's instance, the SponsorPay app id and its logger listeners. The
 * activity is then built but not created, so each test picks how far to drive its lifecycle, and
 * after each test it is destroyed.
 */
package com.zaldelix.zframework.ads.interstitial;

import com.sponsorpay.SponsorPay;
import com.sponsorpay.utils.SponsorPayLogger;
import com.zaldelix.zframework.example.GameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Tests run through the example game. Static state lives on from one test to the next in one
 * sandbox, as in one long process, so each test starts from a new one.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected ActivityController<GameActivity> controller;
    protected GameActivity game;

    /**
     * Reads a field by name; a Class as owner means a static field of that class, read with a null
     * instance. getDeclaredField looks only at the exact class, so a field declared in a
     * superclass gives NoSuchFieldException.
     */
    public static Object field(Object owner, String name) throws Exception {
        Field f = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner instanceof Class ? null : owner);
    }

    /**
     * Writes a field the same way, static when the owner is a Class; setAccessible lets it write
     * private fields.
     */
    public static void setField(Object owner, String name, Object value) throws Exception {
        Field f = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        f.set(owner instanceof Class ? null : owner, value);
    }

    @Before
    public void newProcess() throws Exception {
        // Clearing the switcher's instance makes the next getInstance build a new one. Clearing
        // the app id makes SponsorPay start afresh, and clearing the logger's listeners keeps the
        // last test's game from hearing this test's SDK lines.
        setField(SwitcherInterstitialBanner.class, "s_instance", null);
        setField(SponsorPay.class, "s_appId", null);
        ((List<?>) field(SponsorPayLogger.class, "s_listeners")).clear();
        // buildActivity only constructs the activity; tests call setup, or create alone, to run
        // its lifecycle.
        controller = Robolectric.buildActivity(GameActivity.class);
        game = controller.get();
    }

    /** The game ends with its test, so that its ads, asked for later, are not served to the next. */
    @After
    public void endProcess() {
        controller.destroy();
    }

    /** How many lines were logged under the tag that contain every one of texts. */
    public static long lines(String tag, String... texts) {
        // With no texts, allMatch over an empty stream is true, so every line under the tag is
        // counted.
        return ShadowLog.getLogsForTag(tag).stream()
                .filter(item -> java.util.Arrays.stream(texts).allMatch(item.msg::contains)).count();
    }
}
