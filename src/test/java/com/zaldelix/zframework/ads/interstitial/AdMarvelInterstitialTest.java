/*
 * Checks the example game's AdMarvel interstitial through its public calls, the log lines under
 * one tag and, by reflection, its private fields. A test writes preferences or a location, calls
 * setup on the controller, then calls show with a bit mask of kinds and counts matching log lines.
 * The request logs show that bit 1 asks for a static ad and bit 2 for a video. Ads arrive through
 * the SDK, which answers each request later on the main looper, so availability is awaited rather
 * than read at once. An ad is opened through the activity the game started, and leaving it with
 * back runs the close path.
 */
package com.zaldelix.zframework.ads.interstitial;

import static com.zaldelix.zframework.example.GameExample.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.admarvel.android.ads.AdMarvelActivity;
import com.admarvel.android.ads.AdMarvelAd;
import com.admarvel.android.ads.AdMarvelInterstitialAds;
import com.admarvel.android.ads.AdMarvelUtils.SDKAdNetwork;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.Map;

public class AdMarvelInterstitialTest extends GameTestBase {
    private static final String TAG = "AdMarvelInterstitial";

    /**
     * Builds the AdMarvel activity from the intent the game last started and runs it through
     * setup, so its onCreate tells the listener that the ad launched and was displayed.
     * getNextStartedActivity takes that intent off the queue, so each call needs a new show to
     * have started one.
     */
    private Activity openAd() {
        return Robolectric.buildActivity(AdMarvelActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    @Test
    public void setupTargetsDefaultsAndAsksForFirstAdsTenSecondsLater() throws Exception {
        // The network provider's last known location is what the request is expected to carry as
        // GEOLOCATION=48.5,2.25.
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(48.5);
        location.setLongitude(2.25);
        shadowOf((LocationManager) game.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
        // These prefs are set before setup. Age 30 should appear as AGE=30 and a purchase count of
        // 2 as HAVE_BOUGHT=1, and setup is expected to reset the stored session counter of 7 to 0.
        PreferenceManager.getDefaultSharedPreferences(game).edit().putInt("PREFS_USER_AGE", 30)
                .putInt("PREFS_PURCHASES_COUNT", 2).putInt("ADMARVEL_SESSION_COUNTER_INTERSTITIAL", 7)
                .putString("PREFS_LAST_PLAYED_LEVEL", "timed").commit();
        controller.setup();

        assertEquals(0, game.preferences.getIntForKey("ADMARVEL_SESSION_COUNTER_INTERSTITIAL"));
        // After 8 seconds of wall time and a drained main looper no request has been logged, so
        // the first ads are asked for later than that.
        Thread.sleep(8000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, lines(TAG, "GAME_LEVEL=timed"));
        // Two requests are expected, and both must carry every targeting value at once;
        // SESSION_COUNTER=0 follows from the reset at setup, not from the stored 7.
        assertTrue(await(() -> lines(TAG, "GAME_LEVEL=timed") == 2));
        assertEquals(2, lines(TAG, "GAME_LEVEL=timed", "AGE=30", "HAVE_BOUGHT=1", "GEOLOCATION=48.5,2.25",
                "SESSION_COUNTER=0"));
    }

    @Test
    public void requestSendsItsOwnValuesOverTheDefaultsForTheDevicesSite() throws Exception {
        controller.setup();
        // These prefs are written after setup, so the values seen on the request below are read
        // when show asks, not taken at setup.
        PreferenceManager.getDefaultSharedPreferences(game).edit().putInt("PREFS_USER_AGE", 40)
                .putInt("PREFS_SESSION_COUNT", 5).putString("PREFS_LAST_PLAYED_LEVEL", "L3").commit();

        game.adMarvel.show(2);
        // show(2) finds no ad yet and asks for one. Its request carries SESSION_ID=5 and AGE=40
        // from the prefs, HAVE_BOUGHT=0 because no purchases were stored, and no GEOLOCATION
        // because no location was set.
        assertEquals(1, lines(TAG, "SESSION_ID=5", "AGE=40", "GAME_LEVEL=L3", "HAVE_BOUGHT=0"));
        assertEquals(0, lines(TAG, "SESSION_ID=5", "GEOLOCATION"));
        // The defaults kept on the object are unchanged by the request: AGE stays "0" and there is
        // no SESSION_ID, so the request's values were not written into this map.
        Map<?, ?> defaults = (Map<?, ?>) field(game.adMarvel, "m_defaultTargetParams");
        assertEquals("0", defaults.get("AGE"));
        assertNull(defaults.get("SESSION_ID"));
        // Lets the answer to the first request settle before the screen changes; this wait is not
        // asserted.
        await(() -> lines(TAG, "sid:     94090") == 1);

        // A smallest width of 600 dp changes the device class, and the static request that follows
        // is expected under a different site id.
        RuntimeEnvironment.setQualifiers("+sw600dp");
        game.adMarvel.show(1);
        assertTrue(await(() -> lines(TAG, "sid:     80761") == 1));
    }

    @Test
    public void receivedAdFillsTheVideoOrTheStaticSlot() throws Exception {
        controller.setup();
        // Nothing has arrived right after setup, so both the check and the video show fail; the
        // failed show(2) also asks for a video ad.
        assertFalse(game.adMarvel.isAvailable());
        assertFalse(game.adMarvel.show(2));
        await(() -> game.adMarvel.isAvailable());
        // The ad that arrived fills the video slot only, so a video show succeeds while a static
        // show (kind 1) still finds nothing.
        assertTrue(game.adMarvel.show(2));
        assertFalse(game.adMarvel.show(1));
    }

    @Test
    public void videoIsToldByNetworkOrVideoSiteId() throws Exception {
        controller.setup();
        // The game's listener is read from the SDK's static field. setAccessible is needed because
        // the listener's class may not be public, and then invoke would fail even for a public
        // method.
        Object listener = field(AdMarvelInterstitialAds.class, "s_listener");
        Method isVideo = listener.getClass().getMethod("isVideoInterstitial", SDKAdNetwork.class, String.class,
                AdMarvelAd.class);
        isVideo.setAccessible(true);
        AdMarvelAd videoSite = new AdMarvelAd("96008", SDKAdNetwork.MILLENNIAL, false);
        AdMarvelAd staticSite = new AdMarvelAd("80758", SDKAdNetwork.INMOBI, false);

        // AdColony and UnityAds count as video whatever the site. Millennial and InMobi are
        // decided by the ad's own site id, not the publisher id: InMobi with "96008" as publisher
        // id and no ad is not video. AdMarvel is decided by the publisher id alone, so "1_94090"
        // counts as video despite its prefix, and "80758" does not even with the ad built on
        // 96008. Chartboost with these arguments is not video.
        assertEquals(true, isVideo.invoke(listener, SDKAdNetwork.ADCOLONY, "80758", staticSite));
        assertEquals(true, isVideo.invoke(listener, SDKAdNetwork.UNITYADS, null, null));
        assertEquals(true, isVideo.invoke(listener, SDKAdNetwork.MILLENNIAL, null, videoSite));
        assertEquals(false, isVideo.invoke(listener, SDKAdNetwork.INMOBI, null, staticSite));
        assertEquals(false, isVideo.invoke(listener, SDKAdNetwork.INMOBI, "96008", null));
        assertEquals(true, isVideo.invoke(listener, SDKAdNetwork.ADMARVEL, "1_94090", null));
        assertEquals(false, isVideo.invoke(listener, SDKAdNetwork.ADMARVEL, "80758", videoSite));
        assertEquals(false, isVideo.invoke(listener, SDKAdNetwork.CHARTBOOST, "94090", videoSite));
    }

    @Test
    public void showTakesTheKindsBitsAndAsksForWhatIsMissing() throws Exception {
        controller.setup();
        // These are baselines, since setup may already have logged requests; only the change
        // caused by the shows below is checked.
        long statics = lines(TAG, "Requesting new static"), videos = lines(TAG, "Requesting new video");
        // Kind 0 has no bits, so it shows nothing and asks for nothing. Kind 1 finds no static ad
        // and asks for exactly one static ad, leaving the video count as it was.
        assertFalse(game.adMarvel.show(0));
        assertFalse(game.adMarvel.show(1));
        assertEquals(statics + 1, lines(TAG, "Requesting new static"));
        assertEquals(videos, lines(TAG, "Requesting new video"));
        assertTrue(await(() -> lines(TAG, "Static interstitial received") > 0));

        // Kind 3 covers both bits. An ad is shown in AdMarvel's activity, and the still empty
        // video slot is asked for, as the video count rising by one shows.
        assertTrue(game.adMarvel.show(3));
        assertEquals(videos + 1, lines(TAG, "Requesting new video"));
        assertEquals(AdMarvelActivity.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void closeReportsEmptiesAndAsksAgainAndRestoresOrientation() throws Exception {
        controller.setup();
        // Asks for a video ad and waits for it, so that show(3) below shows that video.
        game.adMarvel.show(2);
        await(() -> game.adMarvel.isAvailable());
        assertTrue(game.adMarvel.show(3));
        // Moves the recorded launch back 10.5 seconds, so the close reports the video as fully
        // watched (100.0). The second video, closed right after opening, reports 0.0.
        setField(game.adMarvel, "m_videoLaunchTime", System.currentTimeMillis() - 10_500);
        Activity ad = openAd();
        // Back in the ad activity calls the listener's close. Because a listener is set, the
        // activity does not finish itself, so isFinishing shows that the game's close path
        // finishes it.
        ad.onBackPressed();

        assertTrue(ad.isFinishing());
        assertFalse(game.adMarvel.isAvailable());
        // Each close adds one to the stored session counter, which setup left at 0: it is 1 now
        // and 3 after this test's three closes.
        assertEquals(1, game.preferences.getIntForKey("ADMARVEL_SESSION_COUNTER_INTERSTITIAL"));
        // After the ad closes, the game asks for landscape again.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
        // The report and the new request that follow a close come later, so both are awaited.
        assertTrue(await(() -> game.heard.contains("videoBannerWatched 100.0") && game.adMarvel.isAvailable()));

        game.adMarvel.show(2);
        openAd().onBackPressed();
        assertTrue(await(() -> game.heard.contains("videoBannerWatched 0.0")));

        // Asks for a static ad, waits until it is received, then shows and closes it; a static
        // close is heard at once as interstitialWatched, with no await.
        game.adMarvel.show(1);
        assertTrue(await(() -> lines(TAG, "Static interstitial received") > 0));
        assertTrue(game.adMarvel.show(1));
        openAd().onBackPressed();
        assertTrue(game.heard.contains("interstitialWatched"));
        assertEquals(3, game.preferences.getIntForKey("ADMARVEL_SESSION_COUNTER_INTERSTITIAL"));
    }
}
