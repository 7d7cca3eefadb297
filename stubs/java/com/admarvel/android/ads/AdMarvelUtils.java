// Stand-in for the AdMarvel SDK (an ad service, not served by the registries): called members only.
package com.admarvel.android.ads;

import android.content.Context;

public class AdMarvelUtils {
    public enum SDKAdNetwork {
        ADMARVEL, ADCOLONY, MILLENNIAL, INMOBI, UNITYADS, CHARTBOOST
    }

    public enum ErrorReason {
        NO_AD_FOUND, UNKNOWN
    }

    private static boolean s_logging = false;

    public static void enableLogging(boolean enable) {
        s_logging = enable;
    }

    public static boolean isLoggingEnabled() {
        return s_logging;
    }

    /** 205 means that no ad could be had; other codes are not told apart. */
    public static ErrorReason getErrorReason(int errorCode) {
        return errorCode == 205 ? ErrorReason.NO_AD_FOUND : ErrorReason.UNKNOWN;
    }

    /** A tablet is a screen at least 600 dp wide however it is held. */
    public static boolean isTabletDevice(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
