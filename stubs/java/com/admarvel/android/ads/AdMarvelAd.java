// Stand-in for the AdMarvel SDK (an ad service, not served by the registries): called members only.
package com.admarvel.android.ads;

/**
 * An ad that AdMarvel served: the site it was asked for, the network that fills it, whether it is
 * a rewarded one, and the app id and signature an adapter reads from its markup.
 */
public class AdMarvelAd {
    private final String siteId;
    private final AdMarvelUtils.SDKAdNetwork sdkAdNetwork;
    private final boolean rewardInterstitial;
    private String appId;
    private String chartboostAppSignature;

    public AdMarvelAd(String siteId, AdMarvelUtils.SDKAdNetwork sdkAdNetwork, boolean rewardInterstitial) {
        this.siteId = siteId;
        this.sdkAdNetwork = sdkAdNetwork;
        this.rewardInterstitial = rewardInterstitial;
    }

    public String getSiteId() {
        return siteId;
    }

    public AdMarvelUtils.SDKAdNetwork getSdkAdNetwork() {
        return sdkAdNetwork;
    }

    public boolean isRewardInterstitial() {
        return rewardInterstitial;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getChartboostAppSignature() {
        return chartboostAppSignature;
    }

    public void setChartboostAppSignature(String chartboostAppSignature) {
        this.chartboostAppSignature = chartboostAppSignature;
    }
}
