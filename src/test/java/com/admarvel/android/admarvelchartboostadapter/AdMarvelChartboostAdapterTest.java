/*
 * Tests the network adapter under Robolectric, using AdapterHostExample as the listener. Results
 * are read from the SDK classes' log tag, static caches and fields. The adapter and the SDK
 * classes keep static state that survives from test to test in one sandbox, so newProcess resets
 * that state by reflection and builds a fresh activity and adapter. Most tests keep the adapter's
 * order: initialize with a pipe-separated init string, idle so that posted caching runs, load the
 * markup, then request or display.
 */
package com.admarvel.android.admarvelchartboostadapter;

import static com.zaldelix.zframework.ads.interstitial.GameTestBase.field;
import static com.zaldelix.zframework.ads.interstitial.GameTestBase.lines;
import static com.zaldelix.zframework.ads.interstitial.GameTestBase.setField;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;

import com.admarvel.android.ads.AdMarvelAd;
import com.admarvel.android.ads.AdMarvelNativeAd;
import com.admarvel.android.ads.AdMarvelUtils.SDKAdNetwork;
import com.admarvel.android.ads.AdMarvelXMLReader;
import com.admarvel.android.ads.AdapterHostExample;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.InPlay.CBInPlay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AdMarvelChartboostAdapterTest {
    private final AdapterHostExample host = new AdapterHostExample();
    private Activity activity;
    private AdMarvelChartboostAdapter adapter;

    /** Static state lives on from one test to the next in one sandbox, so each starts anew. */
    @Before
    public void newProcess() throws Exception {
        // The private static flags are reset by reflection; cachePending is package-visible and is
        // set directly.
        setField(AdMarvelChartboostAdapter.class, "clientInitialized", false);
        setField(AdMarvelChartboostAdapter.class, "serverInitialized", false);
        AdMarvelChartboostAdapter.cachePending = false;
        // Clearing the app id, the showing ad and the cache sets returns the SDK to a
        // never-started state.
        setField(Chartboost.class, "s_appId", null);
        setField(Chartboost.class, "s_showing", null);
        ((Set<?>) field(Chartboost.class, "s_interstitials")).clear();
        ((Set<?>) field(Chartboost.class, "s_rewardedVideos")).clear();
        ((Map<?, ?>) field(CBInPlay.class, "s_cached")).clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = (AdMarvelChartboostAdapter) AdapterHostExample.loadAdapter();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Map<Object, Object> extras(String initParams) {
        // The init string goes under the CHARTBOOST key, as in the host's extras.
        return Collections.singletonMap(SDKAdNetwork.CHARTBOOST, initParams);
    }

    private static AdMarvelXMLReader xml(String attributes) throws Exception {
        // Every markup carries app id a and signature s, which is why the assertions expect
        // startWithAppId a.
        return new AdMarvelXMLReader("<ad appid=\"a\" appsignature=\"s\" " + attributes + "/>");
    }

    private AdMarvelAd load(String attributes, boolean rewarded) throws Exception {
        return adapter.loadAd(new AdMarvelAd("1", SDKAdNetwork.CHARTBOOST, rewarded), xml(attributes));
    }

    private static String chartboostLog() {
        // Joins every message logged under the SDK's tag with semicolons, giving an ordered trace
        // of the calls that reached it.
        return ShadowLog.getLogsForTag("Chartboost").stream().map(item -> item.msg).collect(Collectors.joining(";"));
    }

    private String storedServerString() {
        return activity.getSharedPreferences("admarvel_preferences", Context.MODE_PRIVATE)
                .getString("cb_server_init_params", null);
    }

    @Test
    public void lifecycleReachesChartboostAndDestroyOnlyWithTheRememberedActivity() throws Exception {
        // With no activity yet remembered by initialize, this destroy logs nothing; after
        // initialize, the same null call reaches onDestroy.
        adapter.destroy(null);
        adapter.create(activity);
        adapter.start(activity, null);
        adapter.resume(activity, null);
        adapter.pause(activity, null);
        adapter.stop(activity, null);
        assertEquals("onCreate;onStart;onResume;onPause;onStop", chartboostLog());

        adapter.initialize(activity, extras("a|s"));
        adapter.destroy(null);
        assertTrue(chartboostLog().endsWith("onDestroy"));
    }

    @Test
    public void initializeStartsWithTheClientOrTheStoredServerString() throws Exception {
        // A string without a pipe starts nothing and leaves availability at 1, the value before
        // initialization.
        adapter.initialize(activity, extras("nopipe"));
        assertEquals("", chartboostLog());
        assertEquals(1, adapter.getAdAvailablityStatus());

        adapter.initialize(activity, extras("client|s|Home,Menu"));
        idle();
        // Worked case: client|s|Home,Menu starts with app id client and, per the assertions,
        // caches a rewarded video and an InPlay at Home and an interstitial at Menu.
        assertEquals(1, lines("Chartboost", "startWithAppId client"));
        assertEquals(true, field(AdMarvelChartboostAdapter.class, "clientInitialized"));
        assertTrue(Chartboost.hasInterstitial("Menu") && Chartboost.hasRewardedVideo("Home") && CBInPlay.hasInPlay("Home"));

        // A stored server string takes precedence over the client string on the next initialize.
        activity.getSharedPreferences("admarvel_preferences", Context.MODE_PRIVATE).edit()
                .putString("cb_server_init_params", "server|s|Arena").commit();
        adapter.initialize(activity, extras("client|s|Home,Menu"));
        idle();
        assertEquals(1, lines("Chartboost", "startWithAppId server"));
        assertEquals(true, field(AdMarvelChartboostAdapter.class, "serverInitialized"));
        assertTrue(Chartboost.hasInterstitial("Arena"));
    }

    @Test
    public void loadAdReadsTheMarkupAndStartsChartboost() throws Exception {
        adapter.initialize(activity, extras("x|y"));
        // A non-empty targetCustomLocation wins over targetLocation, an empty one falls back to
        // it, and with neither attribute the location is Default.
        AdMarvelAd ad = load("targetLocation=\"Home\" targetCustomLocation=\"Boss\"", false);
        assertEquals("a", ad.getAppId());
        assertEquals("s", ad.getChartboostAppSignature());
        assertEquals("Boss", field(adapter, "location"));
        assertEquals(1, lines("Chartboost", "startWithAppId a"));

        load("targetLocation=\"Home\" targetCustomLocation=\"\"", false);
        assertEquals("Home", field(adapter, "location"));
        load("", false);
        assertEquals("Default", field(adapter, "location"));
    }

    @Test
    public void requestReportsACachedAdAtOnceElseWhenItsCacheArrives() throws Exception {
        adapter.initialize(activity, extras("a|s|Home"));
        idle();
        AdMarvelAd ad = load("targetLocation=\"Home\"", false);
        // Home was cached by initialize, so the request reports received at once with the markup's
        // app id a.
        adapter.requestIntersitialNewAd(host, activity, ad, null, 0, 0);
        assertEquals(Arrays.asList("interstitial received from CHARTBOOST a"), host.heard);

        host.heard.clear();
        ad = load("targetLocation=\"Bonus\"", true);
        // Nothing is cached at Bonus yet, so the request stays silent, leaving cachePending set
        // until a cache arrives.
        adapter.requestIntersitialNewAd(host, activity, ad, null, 0, 0);
        assertTrue(host.heard.isEmpty());
        Chartboost.cacheInterstitial("Bonus");
        idle();
        assertEquals(Arrays.asList("interstitial received from CHARTBOOST a"), host.heard);
        assertFalse(AdMarvelChartboostAdapter.cachePending);
        assertTrue(Chartboost.hasRewardedVideo("Bonus"));

        host.heard.clear();
        adapter.requestIntersitialNewAd(host, activity, load("targetLocation=\"Cave\"", false), null, 0, 0);
        ((InternalChartboostListener) field(adapter, "chartboostListener")).didFailToLoadInterstitial("Cave");
        idle();
        assertEquals(Arrays.asList("interstitial failed 205 NO_AD_FOUND"), host.heard);
    }

    @Test
    public void displayLocksOrientationAndShowsTheCachedKind() throws Exception {
        adapter.initialize(activity, extras("a|s|Home"));
        idle();
        load("targetLocation=\"Home\" orientation=\"portrait\"", false);
        // The display locks the given activity to portrait and consumes the Home interstitial, so
        // the repeat call returns false.
        assertTrue(adapter.displayInterstitial(activity, null, false));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertFalse(adapter.displayInterstitial(activity, null, false));

        load("targetLocation=\"Home\" orientation=\"Landscape\"", true);
        // Both portrait and Landscape lock the screen, so either spelling of the value works.
        assertTrue(adapter.displayInterstitial(activity, null, true));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // The product of the two counts is 1 only when each show was logged exactly once.
        assertEquals(1, lines("Chartboost", "showInterstitial Home") * lines("Chartboost", "showRewardedVideo Home"));
        assertFalse(adapter.displayInterstitial(activity, null, true));
    }

    @Test
    public void availabilityIsOneBeforeInitTwoWhenNothingOfTheKindIsCachedElseZero() throws Exception {
        // Codes as asserted: 1 until initialized, 2 while nothing of the asked kind is cached, 0
        // once something is; the string argument picks the kind, so "true" and "false" can differ.
        assertEquals(1, adapter.getAdAvailablityStatus());
        assertEquals(1, adapter.getAdAvailablityStatus("true", activity));
        adapter.initialize(activity, extras("a|s|Home"));
        load("targetLocation=\"Home\"", false);
        assertEquals(2, adapter.getAdAvailablityStatus());
        idle();
        adapter.displayInterstitial(activity, null, false);
        assertEquals(0, adapter.getAdAvailablityStatus());
        assertEquals(0, adapter.getAdAvailablityStatus("true", activity));
        assertEquals(2, adapter.getAdAvailablityStatus("false", activity));
    }

    @Test
    public void backClosesAShowingAdOrFinishesTheActivity() throws Exception {
        adapter.initialize(activity, extras("a|s|Home"));
        idle();
        AdMarvelAd ad = load("targetLocation=\"Home\"", false);
        adapter.requestIntersitialNewAd(host, activity, ad, null, 0, 0);
        // A separate ad activity goes to display, so back finishes that activity rather than the
        // test's main one.
        Activity adActivity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter.displayInterstitial(adActivity, null, false);
        adapter.handleBackKeyPressed(adActivity);
        assertTrue(adActivity.isFinishing());
        // Index 1 because the request already reported received at index 0.
        assertEquals("interstitial closed", host.heard.get(1));

        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        // With no ad showing, back finishes whatever activity it is given, and heard still grows
        // to three.
        adapter.handleBackKeyPressed(other);
        assertTrue(other.isFinishing());
        assertEquals(3, host.heard.size());
    }

    @Test
    public void configChangeAppliesTheLockAgain() throws Exception {
        load("orientation=\"Landscape\"", false);
        // A config change reapplies the lock from the last loaded markup, even without initialize.
        adapter.handleConfigChanges(activity, new Configuration());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void loadNativeAdSetsIdsAndCachesTheServerStringsNewLocations() throws Exception {
        AdMarvelNativeAd nativeAd = new AdMarvelNativeAd(activity);
        // Markup without an appid sets an error text on the native ad instead of its ids.
        adapter.loadNativeAd(nativeAd, new AdMarvelXMLReader("<ad appsignature=\"s\"/>"));
        assertEquals("Missing SDK app id", nativeAd.getNativeAdErrorTypeFromAdapter());

        adapter.loadNativeAd(nativeAd, xml("supportedLocations=\"Home,Menu\" supportedCustomLocations=\"Boss\""));
        idle();
        assertEquals("a", nativeAd.getChartboostAppID());
        assertEquals("s", nativeAd.getChartboostAppSignature());
        // The server string holds the app id, the signature, then the supported locations followed
        // by the custom ones, all comma-joined.
        assertEquals("a|s|Home,Menu,Boss", storedServerString());
        assertEquals(true, field(AdMarvelChartboostAdapter.class, "serverInitialized"));
        assertTrue(Chartboost.hasInterstitial("Boss") && CBInPlay.hasInPlay("Menu"));

        adapter.loadNativeAd(nativeAd, xml("supportedLocations=\"Home,Menu,Arena\" supportedCustomLocations=\"Cave\""));
        idle();
        // A second load appends only the new locations: Arena and Cave join, while Home and Menu
        // are not repeated.
        assertEquals("a|s|Home,Menu,Arena,Cave", storedServerString());
        assertTrue(Chartboost.hasInterstitial("Arena") && Chartboost.hasRewardedVideo("Cave"));
    }

    /** A native ad that the adapter can read but not fill. */
    public static class UnfillableNativeAd {
        private final Context context;

        UnfillableNativeAd(Context context) {
            this.context = context;
        }

        public Context getmContext() {
            return context;
        }

        /**
         * It offers the getters the adapter reads but no setTitle, so filling the InPlay into it
         * fails.
         */
        public String getChartboostAppID() {
            return "a";
        }

        public String getChartboostAppSignature() {
            return "s";
        }
    }

    @Test
    public void requestNativeAdSetsTheCachedInPlayElseCachesOne() throws Exception {
        AdMarvelNativeAd nativeAd = new AdMarvelNativeAd(activity);
        adapter.loadNativeAd(nativeAd, xml("targetLocation=\"Feed\""));
        // No InPlay is cached at Feed yet, so the request fails at once; after idling, one is
        // cached.
        adapter.requestNativeAd(host, nativeAd);
        assertEquals(Arrays.asList("native ad failed 205 NO_AD_FOUND"), host.heard);
        idle();
        adapter.requestNativeAd(host, nativeAd);
        assertEquals("native ad received: App at Feed", host.heard.get(1));

        adapter.handleImpression();
        adapter.handleClick();
        // Impression and click each reach the InPlay exactly once.
        assertEquals(1, lines("Chartboost", "InPlay shown at Feed"));
        assertEquals(1, lines("Chartboost", "InPlay clicked at Feed"));

        CBInPlay.cacheInPlay("Feed");
        idle();
        // Even with an InPlay cached, an object without setTitle gets the 205 failure.
        adapter.requestNativeAd(host, new UnfillableNativeAd(activity));
        assertEquals("native ad failed 205 NO_AD_FOUND", host.heard.get(2));
    }

    @Test
    public void versionsAreTold() {
        assertEquals("1.0.0", adapter.getAdapterVersion());
        assertEquals("admarvel_version: 1.0.0; chartboost_sdk_version: 5.5.0; date: 2015-06-28",
                adapter.getAdnetworkSDKVersionInfo());
    }
}
