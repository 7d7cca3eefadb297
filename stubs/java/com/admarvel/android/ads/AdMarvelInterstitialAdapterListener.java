// Stand-in for the AdMarvel SDK (an ad service, not served by the registries): what an adapter tells
// the SDK of an interstitial.
package com.admarvel.android.ads;

public interface AdMarvelInterstitialAdapterListener {
    void onReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork sdkAdNetwork, String publisherId, AdMarvelAd ad);

    void onFailedToReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork sdkAdNetwork, String publisherId, int errorCode,
            AdMarvelUtils.ErrorReason errorReason);

    void onCloseInterstitialAd();
}
