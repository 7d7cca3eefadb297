// Stand-in for the SponsorPay SDK (an ad service, not served by the registries): called members only.
package com.sponsorpay;

import android.content.Context;

public class SponsorPay {
    private static String s_appId;

    /** Returns the credentials token that later calls run under. */
    public static String start(String appId, String userId, String securityToken, Context context) {
        s_appId = appId;
        com.sponsorpay.utils.SponsorPayLogger.log(com.sponsorpay.utils.SponsorPayLogger.Level.INFO, "SponsorPay",
                "started for app " + appId, null);
        return appId + "/" + userId;
    }

    /** The app id of the last start, or null before any. */
    public static String getAppId() {
        return s_appId;
    }
}
