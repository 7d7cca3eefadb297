/*
 * Drives GameActivity end to end under Robolectric. It shows a static ad (kind 1) and closes it
 * with back, then plays a rewarded video (kind 2) to its end. await polls by idling the main
 * looper and sleeping, and playOffer plays the user's part: it builds the started offer activity
 * and routes that activity's result back into the game.
 */
package com.zaldelix.zframework.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.admarvel.android.ads.AdMarvelActivity;
import com.sponsorpay.publisher.mbe.SPBrandEngageActivity;
import com.zaldelix.zframework.ads.interstitial.SwitcherInterstitialBanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.function.BooleanSupplier;

/**
 * Runs the example game under Robolectric: a static interstitial shown and closed, then a rewarded
 * video played to its end, printing what the game hears.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    /** Runs what is posted to the UI thread until the condition holds, for 5 s at most. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds with a 10 ms sleep cap the wait near 5 s; the looper is idled before each
        // check so that posted callbacks can change the condition.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        // On timeout this returns false; play ignores the value and prints what was heard anyway.
        return false;
    }

    /** Plays the offer that the game started for a result to its end and hands the result back. */
    public static void playOffer(Activity game) {
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        Activity offer = Robolectric.buildActivity(SPBrandEngageActivity.class, started.intent).setup().get();
        // Passing the offer's result code and intent to receiveResult reaches
        // GameActivity.onActivityResult, which hands them to SponsorPayVideo.
        shadowOf(game).receiveResult(started.intent, shadowOf(offer).getResultCode(),
                shadowOf(offer).getResultIntent());
    }

    @Test
    public void play() throws InterruptedException {
        final GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        SwitcherInterstitialBanner switcher = SwitcherInterstitialBanner.getInstance();

        // Called before any ad has loaded, to print the switcher's answer while nothing is
        // available.
        System.out.println("game: show(1) with nothing loaded gives " + switcher.show(1));
        await(() -> game.adMarvel.isAvailable());
        System.out.println("game: show(1) gives " + switcher.show(1));
        // Builds the ad activity that the show started and presses back on it to close the ad.
        Robolectric.buildActivity(AdMarvelActivity.class, shadowOf(game).getNextStartedActivity()).setup().get()
                .onBackPressed();
        System.out.println("game heard: " + game.heard);

        await(() -> game.sponsorPay.isAvailable());
        System.out.println("game: show(2) gives " + switcher.show(2));
        playOffer(game);
        // Waits until heard holds three reports, the count expected once both ads have run.
        await(() -> game.heard.size() == 3);
        System.out.println("game heard: " + game.heard);
    }
}
