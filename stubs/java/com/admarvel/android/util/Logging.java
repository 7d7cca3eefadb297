// Stand-in for the AdMarvel SDK (an ad service, not served by the registries): called members only.
package com.admarvel.android.util;

import android.util.Log;

public class Logging {
    public static void log(String message) {
        Log.d("AdMarvel", message);
    }
}
