// Stand-in for the SponsorPay SDK (an ad service, not served by the registries): called members only.
// Once the SDK is started every request gets an offer, answered later on the UI thread as from a
// network; before that it is answered with an error.
package com.sponsorpay.publisher;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sponsorpay.SponsorPay;
import com.sponsorpay.publisher.mbe.SPBrandEngageActivity;
import com.sponsorpay.publisher.mbe.SPBrandEngageRequestListener;
import com.sponsorpay.utils.SponsorPayLogger;

public class SponsorPayPublisher {
    public static void getIntentForMBEActivity(final Activity activity, final SPBrandEngageRequestListener listener) {
        final String appId = SponsorPay.getAppId();
        SponsorPayLogger.log(SponsorPayLogger.Level.DEBUG, "SponsorPayPublisher", "requesting offers", null);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (appId == null) {
                    SponsorPayLogger.log(SponsorPayLogger.Level.ERROR, "SponsorPayPublisher", "SDK not started", null);
                    listener.onSPBrandEngageError("SponsorPay.start was not called");
                } else {
                    listener.onSPBrandEngageOffersAvailable(new Intent(activity, SPBrandEngageActivity.class));
                }
            }
        });
    }
}
