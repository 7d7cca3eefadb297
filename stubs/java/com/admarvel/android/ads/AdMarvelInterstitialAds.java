// Stand-in for the AdMarvel SDK (an ad service, not served by the registries): called members only.
// Every request is filled by an AdMarvel-network ad for the site asked for, answered later on the
// UI thread as from a network.
package com.admarvel.android.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Map;

public class AdMarvelInterstitialAds {
    public interface AdMarvelInterstitialAdListener {
        void onAdMarvelVideoActivityLaunched(AdMarvelVideoActivity adMarvelVideoActivity);

        void onAdmarvelActivityLaunched(AdMarvelActivity adMarvelActivity);

        void onClickInterstitialAd(String interstitialClickUrl);

        void onCloseInterstitialAd();

        void onFailedToReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork sdkAdNetwork, String publisherId,
                int nativeErrorCode, AdMarvelUtils.ErrorReason errorReason);

        void onReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork sdkAdNetwork, String publisherId, AdMarvelAd admarvelAd);

        void onRequestInterstitialAd();

        void onInterstitialDisplayed();
    }

    static AdMarvelInterstitialAdListener s_listener;
    static boolean s_clickRedirect;

    /** The colours and flags shape the SDK's own ad frame, which this stand-in does not draw. */
    public AdMarvelInterstitialAds(Context context, int backgroundColor, int textBackgroundColor,
            int textFontColor, int textBorderColor) {
    }

    public static void setListener(AdMarvelInterstitialAdListener listener) {
        s_listener = listener;
    }

    public static void setEnableClickRedirect(boolean enable) {
        s_clickRedirect = enable;
    }

    public void requestNewInterstitialAd(Context context, Map<String, Object> targetParams, String partnerId,
            final String siteId) {
        Log.d("AdMarvel", "request " + partnerId + "/" + siteId + " " + targetParams);
        final AdMarvelInterstitialAdListener listener = s_listener;
        // No ad is served to an activity that is gone.
        if (listener == null || (context instanceof Activity && ((Activity) context).isDestroyed())) {
            return;
        }
        listener.onRequestInterstitialAd();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork.ADMARVEL, siteId,
                        new AdMarvelAd(siteId, AdMarvelUtils.SDKAdNetwork.ADMARVEL, false));
            }
        });
    }

    public void displayInterstitial(Activity activity, AdMarvelUtils.SDKAdNetwork sdkAdNetwork, String publisherId,
            AdMarvelAd adMarvelAd) {
        activity.startActivity(new Intent(activity, AdMarvelActivity.class)
                .putExtra("siteId", adMarvelAd.getSiteId()));
    }
}
