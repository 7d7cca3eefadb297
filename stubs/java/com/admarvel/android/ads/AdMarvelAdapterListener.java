// Stand-in for the AdMarvel SDK (an ad service, not served by the registries): what an adapter tells
// the SDK of a native ad request.
package com.admarvel.android.ads;

public interface AdMarvelAdapterListener {
    void onReceiveNativeAd(Object nativeAd);

    void onFailedToReceiveAd(int errorCode, AdMarvelUtils.ErrorReason errorReason);
}
