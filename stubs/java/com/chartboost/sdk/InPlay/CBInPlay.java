// Stand-in for the Chartboost SDK (an ad service, not served by the registries): called members only.
// An InPlay ad is a small ad for another app that the host lays out itself; every cache asked for is
// filled later on the UI thread, as from a network.
package com.chartboost.sdk.InPlay;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class CBInPlay {
    private static final Map<String, CBInPlay> s_cached = new HashMap<String, CBInPlay>();
    private final String location;

    private CBInPlay(String location) {
        this.location = location;
    }

    public static void cacheInPlay(final String location) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                s_cached.put(location, new CBInPlay(location));
            }
        });
    }

    public static boolean hasInPlay(String location) {
        return s_cached.containsKey(location);
    }

    /** Hands the cached ad over; the location then has none. */
    public static CBInPlay getInPlay(String location) {
        return s_cached.remove(location);
    }

    /** The name of the app that the ad is for. */
    public String getAppName() {
        // This stub derives the name from the location, while the SDK returns the name of the
        // advertised app.
        return "App at " + location;
    }

    public void show() {
        Log.d("Chartboost", "InPlay shown at " + location);
    }

    public void click() {
        Log.d("Chartboost", "InPlay clicked at " + location);
    }
}
