/*
 * Checks the example game's SponsorPay video through its log lines under one tag, the reports it
 * sends to the game in game.heard, and the activity it starts for a result. Offers are asked for
 * and then held across resumes, and failures are retried a bounded number of times. The result
 * from the offer activity decides the watched share, and the SDK's own log lines are passed on at
 * matching Android levels. Some tests drive only create, or a pause and resume, to show which
 * lifecycle step starts the SDK and asks for offers.
 */
package com.zaldelix.zframework.ads.interstitial;

import static com.zaldelix.zframework.example.GameExample.await;
import static com.zaldelix.zframework.example.GameExample.playOffer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.sponsorpay.utils.SponsorPayLogger;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

public class SponsorPayVideoTest extends GameTestBase {
    private static final String TAG = "SponsorPayVideo";

    @Test
    public void everyResumeStartsAndAsksForOffersUnlessOneIsHeld() throws Exception {
        controller.setup();
        // Setup makes one offer request, and it fills an offer.
        assertTrue(await(() -> game.sponsorPay.isAvailable()));
        assertEquals(1, lines(TAG, "requesting offers"));

        // A pause and resume starts the SDK again, giving a second started line, but asks for no
        // offers because one is still held.
        controller.pause().resume();
        // The sleep and a wait that holds at once give any request posted on resume time to be
        // logged before counting.
        Thread.sleep(200);
        assertTrue(await(() -> true));
        assertEquals(2, lines(TAG, "started for app YOUR_APP_ID"));
        assertEquals(1, lines(TAG, "requesting offers"));
    }

    @Test
    public void noOfferAsksAgainAtMostThreeTimesInARow() throws Exception {
        // Only create runs, so the SDK is never started (the first test shows it starts on resume)
        // and every request ends in an error.
        controller.create();
        game.sponsorPay.requestOffers();
        // One request and three retries give four errors and four request lines.
        assertTrue(await(() -> lines(TAG, "an error occured") == 4));
        assertEquals(4, lines(TAG, "requestOffers"));
        assertFalse(game.sponsorPay.isAvailable());

        // A further no-offers answer after the cap asks for nothing more: the count stays at four.
        game.sponsorPay.onSPBrandEngageOffersNotAvailable();
        assertEquals(4, lines(TAG, "requestOffers"));
    }

    @Test
    public void finishedOfferReportsFullWatchAndIsUsedUp() throws Exception {
        controller.setup();
        assertTrue(await(() -> game.sponsorPay.isAvailable()));
        // The held offer is a video, so kind 1 shows nothing and kind 2 starts it.
        assertFalse(game.sponsorPay.show(1));
        assertTrue(game.sponsorPay.show(2));
        playOffer(game);

        // After a played offer the game hears the full-watch report and then finished, in that
        // order and nothing else, and the offer is used up.
        assertEquals(Arrays.asList("videoBannerWatched 100.0", "videoBannerFinished"), game.heard);
        assertFalse(game.sponsorPay.isAvailable());
    }

    @Test
    public void unfinishedOrCancelledOfferReportsNoWatch() throws Exception {
        controller.setup();
        assertTrue(await(() -> game.sponsorPay.isAvailable()));
        assertTrue(game.sponsorPay.show(2));
        Intent offer = shadowOf(game).getNextStartedActivityForResult().intent;
        // An OK result whose engagement status is CLOSE_ABORTED counts as not watched: 0.0.
        shadowOf(game).receiveResult(offer, Activity.RESULT_OK, new Intent().putExtra("ENGAGEMENT_STATUS", "CLOSE_ABORTED"));

        // A pause and resume is needed to get a new offer, as offers are asked for on resume when
        // none is held.
        controller.pause().resume();
        assertTrue(await(() -> game.sponsorPay.isAvailable()));
        assertTrue(game.sponsorPay.show(2));
        offer = shadowOf(game).getNextStartedActivityForResult().intent;
        // A cancelled result with no data also reports 0.0 and still sends finished.
        shadowOf(game).receiveResult(offer, Activity.RESULT_CANCELED, null);

        assertEquals(Arrays.asList("videoBannerWatched 0.0", "videoBannerFinished", "videoBannerWatched 0.0",
                "videoBannerFinished"), game.heard);
    }

    @Test
    public void sdkLogLinesReachZLogAtTheirLevel() throws Exception {
        controller.setup();
        game.sponsorPay.log(SponsorPayLogger.Level.WARNING, "SDK", "warned", null);
        game.sponsorPay.log(SponsorPayLogger.Level.VERBOSE, "SDK", "said", null);

        // Startup lines come at INFO and publisher lines at DEBUG. Lines passed to log keep their
        // level, so WARNING becomes Log.WARN and VERBOSE becomes Log.VERBOSE, each written as the
        // tag, a dash and the message.
        assertEquals(Log.INFO, level("SponsorPay - started for app YOUR_APP_ID"));
        assertEquals(Log.DEBUG, level("SponsorPayPublisher - requesting offers"));
        assertEquals(Log.WARN, level("SDK - warned"));
        assertEquals(Log.VERBOSE, level("SDK - said"));

        // After the activity is recreated, one static SDK log line is written once and the
        // switcher holds one video banner, so the new activity added no second listener or banner.
        controller.recreate();
        SponsorPayLogger.log(SponsorPayLogger.Level.INFO, "SDK", "after rotation", null);
        assertEquals(1, lines(TAG, "SDK - after rotation"));
        assertEquals(1, ((List<?>) field(SwitcherInterstitialBanner.getInstance(), "m_videoBanners")).size());
    }

    /**
     * Returns the level of the first line with exactly this message; get throws
     * NoSuchElementException if there is none.
     */
    private static int level(String message) {
        return ShadowLog.getLogsForTag(TAG).stream().filter(item -> item.msg.equals(message)).findFirst().get().type;
    }
}
