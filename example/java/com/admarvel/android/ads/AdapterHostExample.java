/*
 * Acts as the SDK side of the ad-network adapter under Robolectric. The adapter is loaded by name
 * and given init parameters and ad markup; it then requests and shows an interstitial, followed by
 * a native ad, and records each listener callback as a line in heard. Some adapter work is posted
 * to the main looper, so serve idles that looper after each request before the result is read.
 * AdMarvelChartboostAdapterTest reuses loadAdapter and a bare instance of this class as its
 * listener.
 */
package com.admarvel.android.ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The example host: does the AdMarvel SDK's part with the Chartboost adapter under Robolectric, and
 * prints what it hears. It stands in the SDK's package so that it may call the adapter's protected
 * members, as the SDK does. What the adapter reports is kept in heard, in order.
 */
@RunWith(RobolectricTestRunner.class)
public class AdapterHostExample implements AdMarvelInterstitialAdapterListener, AdMarvelAdapterListener {
    /**
     * The synchronizedList wrapper serializes adds from any callback thread; tests clear and
     * compare this list directly between steps.
     */
    public final List<String> heard = Collections.synchronizedList(new ArrayList<String>());

    public void onReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork sdkAdNetwork, String publisherId, AdMarvelAd ad) {
        heard.add("interstitial received from " + sdkAdNetwork + " " + publisherId);
    }

    public void onFailedToReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork sdkAdNetwork, String publisherId,
            int errorCode, AdMarvelUtils.ErrorReason errorReason) {
        heard.add("interstitial failed " + errorCode + " " + errorReason);
    }

    public void onCloseInterstitialAd() {
        heard.add("interstitial closed");
    }

    public void onReceiveNativeAd(Object nativeAd) {
        // The cast expects back the AdMarvelNativeAd that was passed to requestNativeAd; any other
        // object throws ClassCastException here.
        heard.add("native ad received: " + ((AdMarvelNativeAd) nativeAd).getTitle());
    }

    public void onFailedToReceiveAd(int errorCode, AdMarvelUtils.ErrorReason errorReason) {
        heard.add("native ad failed " + errorCode + " " + errorReason);
    }

    /** Loads the adapter by name, as the SDK loads its plug-ins. */
    public static AdMarvelAdapter loadAdapter() throws Exception {
        // A missing class or no-arg constructor surfaces as the thrown exception, failing serve or
        // a test's setup.
        return (AdMarvelAdapter) Class.forName("com.admarvel.android.admarvelchartboostadapter.AdMarvelChartboostAdapter")
                .getDeclaredConstructor().newInstance();
    }

    @Test
    public void serve() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdMarvelAdapter adapter = loadAdapter();
        System.out.println("host: " + adapter.getAdnetworkSDKVersionInfo());
        Map<Object, Object> extras = new HashMap<Object, Object>();
        // The init string splits on pipes into app id, signature and a comma list of locations to
        // cache, as the adapter tests assert.
        extras.put(AdMarvelUtils.SDKAdNetwork.CHARTBOOST, "app1|sig1|Home,Menu");
        adapter.create(activity);
        adapter.initialize(activity, extras);

        AdMarvelAd ad = adapter.loadAd(new AdMarvelAd("1234", AdMarvelUtils.SDKAdNetwork.CHARTBOOST, false),
                new AdMarvelXMLReader("<ad appid=\"app1\" appsignature=\"sig1\" targetLocation=\"Level\" orientation=\"Landscape\"/>"));
        // Reports at once if the location already holds a cached ad of the ad's kind, otherwise
        // when the network's cache callback arrives.
        adapter.requestIntersitialNewAd(this, activity, ad, extras, 0, 0);
        // Runs the tasks the adapter posted, so any cache and its callback happen before the
        // display below.
        shadowOf(Looper.getMainLooper()).idle();
        // A shown ad is consumed, so a second display call gives false until something is cached
        // again.
        System.out.println("host: displayInterstitial gives " + adapter.displayInterstitial(activity, null, false));
        adapter.handleBackKeyPressed(activity);

        AdMarvelNativeAd nativeAd = new AdMarvelNativeAd(activity);
        adapter.loadNativeAd(nativeAd, new AdMarvelXMLReader("<ad appid=\"app1\" appsignature=\"sig1\" targetLocation=\"Feed\"/>"));
        // The first request finds no InPlay and reports failure while one is cached; after idling,
        // the second request fills the title.
        adapter.requestNativeAd(this, nativeAd);
        shadowOf(Looper.getMainLooper()).idle();
        adapter.requestNativeAd(this, nativeAd);
        // Impression and click go to the InPlay last set on a native ad.
        adapter.handleImpression();
        adapter.handleClick();
        for (String line : heard) {
            System.out.println("host heard: " + line);
        }
    }
}
