// Stand-in for the AdMarvel SDK (an ad service, not served by the registries): the activity that
// shows an interstitial. It reports itself launched and the ad displayed; when the user leaves it,
// the listener hears the ad closed and finishes it.
package com.admarvel.android.ads;

import android.app.Activity;
import android.os.Bundle;

public class AdMarvelActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdMarvelInterstitialAds.AdMarvelInterstitialAdListener listener = AdMarvelInterstitialAds.s_listener;
        if (listener != null) {
            listener.onAdmarvelActivityLaunched(this);
            listener.onInterstitialDisplayed();
        }
    }

    @Override
    public void onBackPressed() {
        AdMarvelInterstitialAds.AdMarvelInterstitialAdListener listener = AdMarvelInterstitialAds.s_listener;
        if (listener != null) {
            listener.onCloseInterstitialAd();
        } else {
            finish();
        }
    }
}
