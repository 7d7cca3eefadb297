// Stand-in for the AdMarvel SDK (an ad service, not served by the registries): what a network
// adapter, loaded by the SDK as a plug-in, overrides for the SDK to call.
package com.admarvel.android.ads;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import java.util.Map;

public abstract class AdMarvelAdapter {
    public abstract void setUserId(String userId);

    public abstract void create(Activity activity);

    public abstract void start(Activity activity, View view);

    public abstract void resume(Activity activity, View view);

    public abstract void pause(Activity activity, View view);

    public abstract void stop(Activity activity, View view);

    public abstract void destroy(View view);

    protected abstract void forceCloseFullScreenAd(Activity activity);

    public abstract String getAdapterVersion();

    public abstract String getAdnetworkSDKVersionInfo();

    public abstract String getAdNetworkSDKVersion();

    public abstract void initialize(Activity activity, Map extras);

    protected abstract AdMarvelAd loadAd(AdMarvelAd ad, AdMarvelXMLReader xmlReader);

    protected abstract void requestIntersitialNewAd(AdMarvelInterstitialAdapterListener listener, Context context,
            AdMarvelAd ad, Map extras, int width, int height);

    protected abstract boolean displayInterstitial(Activity activity, String userId, boolean isRewardInterstitial);

    public abstract int getAdAvailablityStatus();

    public abstract int getAdAvailablityStatus(String isRewardInterstitial, Context context);

    public abstract void handleBackKeyPressed(Activity activity);

    public abstract void handleConfigChanges(Activity activity, Configuration newConfig);

    public abstract Object loadNativeAd(Object nativeAd, AdMarvelXMLReader xmlReader);

    public abstract Object requestNativeAd(AdMarvelAdapterListener listener, Object nativeAd);

    public abstract void handleImpression();

    public abstract void handleClick();

    public abstract void handleNotice();

    public abstract void registerViewForInteraction(View view);

    public abstract void notifyAddedToListView(View view);

    public abstract void unregisterView();

    protected abstract View requestNewAd(AdMarvelAdapterListener listener, Context context, AdMarvelAd ad, Map extras,
            int width, int height);

    protected abstract void cleanupView(View view);
}
