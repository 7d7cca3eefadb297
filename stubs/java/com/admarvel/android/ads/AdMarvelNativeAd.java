// Stand-in for the AdMarvel SDK (an ad service, not served by the registries): the native ad that an
// adapter fills, by method name, and the host lays out.
package com.admarvel.android.ads;

import android.content.Context;

public class AdMarvelNativeAd {
    private final Context mContext;
    private String chartboostAppID;
    private String chartboostAppSignature;
    private String nativeAdErrorTypeFromAdapter;
    private String title;

    public AdMarvelNativeAd(Context context) {
        mContext = context;
    }

    public Context getmContext() {
        return mContext;
    }

    public String getChartboostAppID() {
        return chartboostAppID;
    }

    public void setChartboostAppID(String chartboostAppID) {
        this.chartboostAppID = chartboostAppID;
    }

    public String getChartboostAppSignature() {
        return chartboostAppSignature;
    }

    public void setChartboostAppSignature(String chartboostAppSignature) {
        this.chartboostAppSignature = chartboostAppSignature;
    }

    public String getNativeAdErrorTypeFromAdapter() {
        return nativeAdErrorTypeFromAdapter;
    }

    public void setNativeAdErrorTypeFromAdapter(String nativeAdErrorTypeFromAdapter) {
        this.nativeAdErrorTypeFromAdapter = nativeAdErrorTypeFromAdapter;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
