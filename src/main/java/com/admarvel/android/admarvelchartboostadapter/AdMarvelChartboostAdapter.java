/*
 * Connects the AdMarvel ad framework to the Chartboost SDK for interstitials, rewarded videos and
 * in-play native ads. Start-up parameters are "appId|signature|locations" strings. They come
 * either from the host app's extras in initialize (client) or from ad responses via loadNativeAd
 * and initializeHandler (server). Both are saved in shared preferences, and the static
 * clientInitialized and serverInitialized flags record which source last started the SDK. loadAd
 * and loadNativeAd parse the ad XML to resolve the location and orientation.
 * requestIntersitialNewAd then reports or caches that location, and displayInterstitial shows it.
 * The lifecycle methods pass each activity event to the matching Chartboost call.
 */
package com.admarvel.android.admarvelchartboostadapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;

import com.admarvel.android.ads.AdMarvelAd;
import com.admarvel.android.ads.AdMarvelAdapter;
import com.admarvel.android.ads.AdMarvelAdapterListener;
import com.admarvel.android.ads.AdMarvelInterstitialAdapterListener;
import com.admarvel.android.ads.AdMarvelUtils;
import com.admarvel.android.ads.AdMarvelXMLElement;
import com.admarvel.android.ads.AdMarvelXMLReader;
import com.admarvel.android.util.Logging;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.InPlay.CBInPlay;
import com.chartboost.sdk.Libraries.CBLogging;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Map;

/**
 * Per-ad state (location, orientation, listener, in-play ad) lives on the instance. The two init
 * flags and cachePending are static, so every adapter instance in the process shares them.
 */
public class AdMarvelChartboostAdapter extends AdMarvelAdapter {
    /**
     * Created lazily by initializer, by loadAd's runnable or by requestNativeAd, whichever runs
     * first. It stays null until one of them does.
     */
    private InternalChartboostListener chartboostListener = null;

    /**
     * Held weakly so the adapter does not keep a finished activity alive. It is set by initialize
     * and displayInterstitial and read by destroy, loadAd and loadNativeAd.
     */
    private WeakReference<Activity> activityRef;

    /**
     * True after initializer ran with client (extras) parameters. initializer keeps this flag and
     * serverInitialized mutually exclusive.
     */
    private static boolean clientInitialized = false;

    /**
     * True after the SDK was started with parameters from an ad response. initializeHandler also
     * sets it when it only stores unchanged parameters.
     */
    private static boolean serverInitialized = false;

    /**
     * Set true whenever a request had to ask the SDK to cache instead of reporting a ready ad.
     * Cleared at the start of each interstitial request.
     */
    static boolean cachePending = false;

    /**
     * Both parameter keys are stored in the private preferences file named by preferencesName,
     * which getAdMarvelPreferences opens.
     */
    private static final String clientInitParamsKey = "cb_client_init_params";

    private static final String serverInitParamsKey = "cb_server_init_params";

    private static final String preferencesName = "admarvel_preferences";

    /**
     * Resolved by loadAd and loadNativeAd: targetCustomLocation if non-empty, else targetLocation,
     * else "Default". Every has, cache and show call uses it.
     */
    private String location;

    private AdMarvelInterstitialAdapterListener interstitialListener;

    private CBInPlay inPlay;

    /**
     * Comma-separated location list from the ad XML. loadNativeAd appends it as the third field of
     * the init string.
     */
    String supportedLocations;

    /**
     * Extra comma-separated locations. They are merged into the same third field as
     * supportedLocations, or become that field if supportedLocations is absent.
     */
    String supportedCustomLocations;

    private String targetLocation;

    private String targetCustomLocation;

    /**
     * "Portrait" or "Landscape" (case-insensitive) locks the activity orientation before showing
     * and after config changes. Any other value leaves the orientation alone.
     */
    private String orientation;

    /**
     * Returns true when no preferences are available or a server value has been stored. Once any
     * server value exists, it takes precedence over the client value passed in extras.
     */
    private boolean canInitilizewithServerInitParams(SharedPreferences admarvelPrefs) {
        boolean canInit = true;
        if (admarvelPrefs == null || admarvelPrefs.getString(serverInitParamsKey, null) != null) {
            canInit = true;
        } else {
            canInit = false;
        }
        return canInit;
    }

    /**
     * Chartboost needs no user id, so this is a no-op.
     */
    @Override
    public void setUserId(String userId)
    {
    }

    @Override
    public void create(Activity ctx)
    {
        // A null activity is ignored instead of being passed to the SDK.
        if (ctx != null)
        {
            Chartboost.onCreate(ctx);
        }
    }

    @Override
    public void start(Activity ctx, View view) {
        Logging.log("ChartBoost adapter: start");
        Chartboost.onStart(ctx);
    }

    @Override
    public void resume(Activity ctx, View view) {
        Logging.log("ChartBoost adapter: resume");
        Chartboost.onResume(ctx);
    }

    @Override
    public void pause(Activity ctx, View view) {
        Logging.log("ChartBoost adapter: pause");
        Chartboost.onPause(ctx);
    }

    @Override
    public void stop(Activity ctx, View view) {
        Logging.log("ChartBoost adapter: stop");
        Chartboost.onStop(ctx);
    }
    @Override
    public void destroy(View view) {
        Logging.log("ChartBoost adapter: stop");
        // Uses the remembered activity rather than the view. Does nothing if that activity was
        // never set or has been garbage-collected.
        if(activityRef!=null && activityRef.get()!=null)
            Chartboost.onDestroy(activityRef.get());
    }

    /**
     * No-op.
     */
    @Override
	protected void forceCloseFullScreenAd(Activity activity) {
	};

    @Override
    public String getAdapterVersion() {
        return AdapterVersion.VERSION;
    }

    @Override
    public String getAdnetworkSDKVersionInfo() {
        // Joins the adapter version, getAdNetworkSDKVersion and getAdNetworkSDKDate into one
        // semicolon-separated diagnostic string.
        return "admarvel_version: " + AdapterVersion.VERSION + "; chartboost_sdk_version: "
                + getAdNetworkSDKVersion() + "; date: " + getAdNetworkSDKDate();
    }

    @Override
    public String getAdNetworkSDKVersion() {
        return "5.5.0";
    }

    private String getAdNetworkSDKDate() {
        return "2015-06-28";
    }

    @Override
    protected boolean displayInterstitial(final Activity ctx, String userId, boolean isRewardInterstitial) {
	   // Remembers the activity and re-points the shared delegate at it before showing, so
	   // callbacks for this show reach the current activity.
	   activityRef = new WeakReference<Activity>(ctx);
        Logging.log("Chartboost SDK Adapter - displayInterstitial");

        if (chartboostListener != null)
        {
            chartboostListener.updateActivityContext(ctx);
            Chartboost.setDelegate(chartboostListener);
        }
	   // A rewarded request that finds no cached rewarded video returns false without falling back
	   // to an interstitial. The reverse is also true.
	   if(isRewardInterstitial){
        		if (Chartboost.hasRewardedVideo(location)) {
        		    // Applies the orientation lock before the show call so the ad opens in the
        		    // requested orientation.
        		    if (orientation != null) {
        			if (orientation.equalsIgnoreCase("Portrait")) {
        			    ctx.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        			    Logging.log("Chartboost SDK Adapter - Portrait Lock");
        			} else if (orientation.equalsIgnoreCase("Landscape")) {
        			    ctx.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        			    Logging.log("Chartboost SDK Adapter - Landscape Lock");
        			}
        		    }
        		    Chartboost.showRewardedVideo(location);
        		    return true;
        		}
                }else if (Chartboost.hasInterstitial(location)) {
                if (orientation != null) {
                    if (orientation.equalsIgnoreCase("Portrait")) {
                        ctx.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else if (orientation.equalsIgnoreCase("Landscape")) {
                        ctx.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                }
                Chartboost.showInterstitial(location);
                return true;
            }
	return false;
    }

    /**
     * Writes the client value when none is stored yet or the stored one differs.
     */
    private void updateIfDifferClientInitParams(SharedPreferences admarvelPrefs, String clientInitParams) {
        if (admarvelPrefs != null) {
            String prevClientParams = admarvelPrefs.getString(clientInitParamsKey, null);
            if (prevClientParams == null || !prevClientParams.equals(clientInitParams)) {
                SharedPreferences.Editor clientPrefsEditor = admarvelPrefs.edit();
                clientPrefsEditor.putString(clientInitParamsKey, clientInitParams);
                // commit() writes synchronously, so the next initialize or initializeHandler call
                // reads the new value.
                clientPrefsEditor.commit();
            }
        }
    }

    /**
     * Returns null for a null context. The preference helpers treat null as "nothing stored" and
     * skip writing.
     */
    private SharedPreferences getAdMarvelPreferences(Context context) {
        SharedPreferences admarvelPrefs = null;
        if (context != null) {
            admarvelPrefs = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        }

        return admarvelPrefs;
    }

    /**
     * Overwrites any previous server value without comparing. Comparison is left to
     * initializeHandler.
     */
    private void storeServerInitParams(SharedPreferences admarvelPrefs, String serverInitParams) {
        if (admarvelPrefs != null) {
            SharedPreferences.Editor serverPrefsEditor = admarvelPrefs.edit();
            serverPrefsEditor.putString(serverInitParamsKey, serverInitParams);
            serverPrefsEditor.commit();
        }
    }

    @Override
    public void initialize(Activity ctx, Map extras) {
        Logging.log("Chartboost SDK Adapter - initialize");

        activityRef = new WeakReference<Activity>(ctx);

        String initParams = null;
        boolean initilizeWithServerInitParams = false;
        try {
            SharedPreferences admarvelPrefs = getAdMarvelPreferences(ctx);
            // When extras are missing or lack a Chartboost key, the stored server value is used.
            // If none was ever stored it is null, so initializer and the location caching both do
            // nothing.
            if (extras != null && extras.size() > 0) {
                if (extras.containsKey(AdMarvelUtils.SDKAdNetwork.CHARTBOOST)) {
                    initParams = (String) extras.get(AdMarvelUtils.SDKAdNetwork.CHARTBOOST);
                    updateIfDifferClientInitParams(admarvelPrefs, initParams);

                    initilizeWithServerInitParams = canInitilizewithServerInitParams(admarvelPrefs);
                    if (initilizeWithServerInitParams) {
                        initParams = admarvelPrefs.getString(serverInitParamsKey, null);
                    }
                } else {
                    initParams = admarvelPrefs.getString(serverInitParamsKey, null);
                    initilizeWithServerInitParams = true;
                }
            } else {
                initParams = admarvelPrefs.getString(serverInitParamsKey, null);
                initilizeWithServerInitParams = true;
            }

            // Without an activity the SDK is not started, but the client value has already been
            // saved for a later call.
            if (ctx != null) {
                if (initilizeWithServerInitParams) {
                    // calling chartboost's initializer method to initalize chartboost sdk
                    initializer(initParams, ctx, initilizeWithServerInitParams);
                    chacheAllSupportedLocations(initParams, null);
                } else {
                    // calling chartboost's initializer method to initalize chartboost sdk
                    initializer(initParams, ctx, initilizeWithServerInitParams);
                    chacheAllSupportedLocations(null, initParams);
                }
            }
        } catch (Exception e) {
            Logging.log(Log.getStackTraceString(e));
        }
    }

    /**
     * Returns false when it (re)started the SDK and true when nothing had to be restarted.
     * Example: serverInitialized with stored "A|S|x" and new "A|S|x,y" restarts, stores the new
     * value, and caches only y. No preferences means the method does nothing and returns true.
     */
    final boolean initializeHandler(String initParams, Context context) {
        boolean canInitialize = true;
        SharedPreferences admarvelPrefs = getAdMarvelPreferences(context);
        if (admarvelPrefs != null) {
            if (serverInitialized) {
                String prevServerInitParams = admarvelPrefs.getString(serverInitParamsKey, null);
                // initParams must be non-null here. loadNativeAd always passes a string it built.
                if (prevServerInitParams == null || !initParams.equals(prevServerInitParams)) {
                    // calling chartboost's initializer method to initalize chartboost sdk
                    initializer(initParams, context, true);
                    storeServerInitParams(admarvelPrefs, initParams);
                    // Passing the previous value as the client side makes
                    // chacheAllSupportedLocations cache only new or changed locations.
                    chacheAllSupportedLocations(initParams, prevServerInitParams);

                    canInitialize = false;
                }
            } else if (clientInitialized) {
                // Compares against the client value that started the SDK. If it matches, the
                // server value is only stored and flagged, with no restart.
                String prevClientInitParams = admarvelPrefs.getString(clientInitParamsKey, null);
                if (prevClientInitParams == null || !initParams.equals(prevClientInitParams)) {
                    // calling chartboost's initializer method to initalize chartboost sdk
                    initializer(initParams, context, true);
                    storeServerInitParams(admarvelPrefs, initParams);
                    chacheAllSupportedLocations(initParams, prevClientInitParams);
                    serverInitialized = true;
                    canInitialize = false;
                } else {
                    storeServerInitParams(admarvelPrefs, initParams);
                    serverInitialized = true;
                }
            } else if (!clientInitialized && !serverInitialized) {
                // calling chartboost's initializer method to initalize chartboost sdk
                initializer(initParams, context, true);
                // First start in this process: there is no previous list, so every listed location
                // is cached.
                storeServerInitParams(admarvelPrefs, initParams);
                chacheAllSupportedLocations(initParams, null);
                serverInitialized = true;
                canInitialize = false;
            }
        }
        return canInitialize;
    }

    /**
     * Expects "appId|signature" optionally followed by "|locations". A non-Activity context throws
     * ClassCastException. A string with fewer than two fields throws
     * ArrayIndexOutOfBoundsException. Both are caught, and the flags then stay unchanged.
     */
    private void initializer(String initParams, Context context, boolean isGetNativeAdCall) {
        String appId = null;
        String appSignature = null;
        try {
            Activity activityContext = (Activity) context;
            if (initParams != null && activityContext != null) {
                if (initParams != null && initParams.length() > 0) {
                    // The pipe is escaped because split takes a regex. Example: "A|S|l1,l2" gives
                    // ["A","S","l1,l2"].
                    String[] params = initParams.split("\\|");
                    appId = params[0];
                    appSignature = params[1];

                    if (appId != null && appSignature != null) {
                        Chartboost.startWithAppId(activityContext, appId,
                                appSignature);

                        if (chartboostListener == null) {
                            chartboostListener = new InternalChartboostListener();
                        }
                        // Start-up order: start with credentials, attach the delegate, replay
                        // onCreate and onStart for the current activity, then turn on
                        // auto-caching.
                        Chartboost.setDelegate(chartboostListener);

                        Chartboost.onCreate(activityContext);
                        Chartboost.onStart(activityContext);
                        Chartboost.setAutoCacheAds(true);

                        Logging.log("Chartboost SDK Adapter - initialize with AppID: " + appId);
                    }

                    // Exactly one flag ends up true, marking whether server (ad response) or
                    // client (extras) parameters started the SDK.
                    if (isGetNativeAdCall) {
                        serverInitialized = true;
                        clientInitialized = false;
                    } else {
                        serverInitialized = false;
                        clientInitialized = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleBackKeyPressed(Activity activity) {
        // When the SDK does not consume the back press, the adapter closes the hosting activity
        // itself and reports the close to the saved interstitial listener.
        if (!Chartboost.onBackPressed()) {
            if (activity != null) {
                activity.finish();
            }
            if (interstitialListener != null) {
                interstitialListener.onCloseInterstitialAd();
            }
        }
    }

    @Override
    protected AdMarvelAd loadAd(AdMarvelAd ad,
                              AdMarvelXMLReader xmlReader) {
        Logging.log("Chartboost SDK Adapter - loadAd");
        // Copies appid and appsignature onto the ad, which requestIntersitialNewAd needs to
        // restart the SDK. Example: empty targetCustomLocation and missing targetLocation resolve
        // location to "Default".
        AdMarvelXMLElement element = xmlReader.getParsedXMLData();
        final String appId = (String) element.getAttributes().get("appid");
        if (appId != null && appId.length() > 0 ) {
            ad.setAppId(appId);
        }

        final String appSignature = (String) element.getAttributes().get("appsignature");
        if (appSignature != null && appSignature.length() > 0) {
            ad.setChartboostAppSignature(appSignature);
        }
        targetLocation = (String) element.getAttributes().get("targetLocation");
        supportedLocations = (String) element.getAttributes().get("supportedLocations");
        supportedCustomLocations = (String) element.getAttributes().get("supportedCustomLocations");
        targetCustomLocation = (String) element.getAttributes().get("targetCustomLocation");
        orientation = (String) element.getAttributes().get("orientation");

        if (targetCustomLocation != null && targetCustomLocation.length() > 0) {
            location = targetCustomLocation;
        } else {
            location = targetLocation;
        }
        if (location == null || location.length() <= 0) {
            location = "Default";
        }

        // Starts the SDK only when both credentials are non-empty and an activity was remembered.
        // This start does not change the init flags.
        if (appId!= null && appId.length() > 0 && appSignature != null && appSignature.length() > 0) {
            // calling chartboost's initializer method to initalize chartboost sdk
            if (activityRef != null) {
                final Activity ctx = activityRef.get();
                if (ctx != null) {
                    // The start sequence is posted to the activity's UI thread, so it may run
                    // after loadAd has returned.
                    ctx.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Chartboost.startWithAppId(ctx, appId,
                                    appSignature);

                            if (chartboostListener == null) {
                                chartboostListener = new InternalChartboostListener();
                            }
                            Chartboost.setDelegate(chartboostListener);

                            Chartboost.onCreate(ctx);
                            Chartboost.onStart(ctx);
                            Chartboost.setAutoCacheAds(true);

                            Logging.log("Chartboost SDK Adapter - initialize with AppID: " + appId);
                        }
                    });
                }
            } else if (!clientInitialized && !serverInitialized) {
                // no context found
                Logging.log("ChartBoost : Load Ad - Activity context not found.");
            }
        }
        return ad;
    }

    /*
     * Loads the native Chartboost ad
     */
    @Override
    public Object loadNativeAd(Object objectNativeAd,
                               AdMarvelXMLReader xmlReader) {

        Logging.log("Chartboost SDK Adapter - loadNativeAd");
        // The native ad object is reached only through reflection on named setters and getters. A
        // missing method throws NoSuchMethodException, which is caught, and the object is returned
        // as far as it was updated.
        try {
            Class[] paramsString = new Class[1];
            paramsString[0] = String.class;

            AdMarvelXMLElement element = xmlReader.getParsedXMLData();
            String appId = (String) element.getAttributes().get("appid");
            if (appId != null && appId.length() > 0 ) {
                objectNativeAd.getClass().getMethod("setChartboostAppID", paramsString).invoke(objectNativeAd, appId);
            } else {
                // A missing id records an error text on the object, but processing continues. The
                // SDK start below is then skipped.
                objectNativeAd.getClass().getMethod("setNativeAdErrorTypeFromAdapter", paramsString).invoke(objectNativeAd, "Missing SDK app id");
            }

            String appSignature = (String) element.getAttributes().get("appsignature");
            if (appSignature != null && appSignature.length() > 0) {
                objectNativeAd.getClass().getMethod("setChartboostAppSignature", paramsString).invoke(objectNativeAd, appSignature);
            } else {
                objectNativeAd.getClass().getMethod("setNativeAdErrorTypeFromAdapter", paramsString).invoke(objectNativeAd, "Missing SDK appsignature id");
            }

            Activity ctx = null;
            if (activityRef != null) {
                ctx = activityRef.get();
            }

            // Falls back to the native object's own context. Any reflection failure or
            // non-Activity result is ignored, and ctx stays null.
            if (ctx == null) {
                try {
                    ctx = (Activity) objectNativeAd.getClass().getMethod("getmContext").invoke(objectNativeAd);
                } catch (Exception e) {
                }
            }

            targetLocation = (String) element.getAttributes().get("targetLocation");
            supportedLocations = (String) element.getAttributes().get("supportedLocations");
            supportedCustomLocations = (String) element.getAttributes().get("supportedCustomLocations");
            targetCustomLocation = (String) element.getAttributes().get("targetCustomLocation");

            if (targetCustomLocation != null && targetCustomLocation.length() > 0) {
                location = targetCustomLocation;
            } else {
                location = targetLocation;
            }

            if (location == null || location.length() <= 0) {
                location = "Default";
            }

            // Builds the init string. Example: supportedLocations "a,b" with custom "c" gives
            // "A|S|a,b,c". With only custom "c" it gives "A|S|c".
            if (appId!= null && appId.length() > 0 && appSignature != null && appSignature.length() > 0) {
                // calling chartboost's initializer method to initalize chartboost sdk
                if (ctx != null) {
                    StringBuilder params = new StringBuilder();
                    params.append(appId).append("|").append(appSignature);
                    if (supportedLocations != null) {
                        params.append("|").append(supportedLocations);
                    }

                    if (supportedCustomLocations != null) {
                        try {
                            // Three fields mean a location list already exists, so the custom
                            // locations are appended to it with a comma instead of a new field.
                            if (params.toString().split("\\|").length == 3) {
                                params.append(",").append(supportedCustomLocations);
                            } else {
                                params.append("|").append(supportedCustomLocations);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The returned flag is ignored. Only the start and caching side effects matter
                    // here.
                    initializeHandler(params.toString(), ctx);
                } else if (!clientInitialized && !serverInitialized) {
                    // no context found
                    Logging.log("ChartBoost : LoadNativeAd - Activity context not found.");
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return objectNativeAd;
    }

    /**
     * Returns 1 when the SDK has not been started, 2 when neither an interstitial nor a rewarded
     * video is cached for the location, and 0 otherwise.
     */
    @Override
    public int getAdAvailablityStatus() {
        int status;

        if (!clientInitialized && !serverInitialized) {
            status = 1;
        } else {
            Logging.log("ChartBoost getAdAvailablityStatus for location - " + location);
            status = !Chartboost.hasInterstitial(location) && !Chartboost.hasRewardedVideo(location) ? 2 : 0;
        }
        return status;
    }

    /*
    * Pass "true" as the first parameter to check for a rewarded video ad,
    * any other value checks for an interstitial ad.
    * */

    @Override
    public int getAdAvailablityStatus(String isRewardIntersritial, Context context) {
        // Same codes as the other overload, but checks only the one format selected by the string.
        int status = 0;

        if (!clientInitialized && !serverInitialized) {
            status = 1;
        } else {

            Logging.log("ChartBoost getAdAvailablityStatus for location - " + location);

            if("true".equals(isRewardIntersritial)) {
                if (!Chartboost.hasRewardedVideo(this.location)) {
                    status = 2;
                }
            }else {
                if (!Chartboost.hasInterstitial(this.location)) {
                    status = 2;
                }
            }

        }
        return status;
}


    @Override
    protected void requestIntersitialNewAd(final AdMarvelInterstitialAdapterListener adMarvelInterstitialAdapterListener,
                                                 Context context, final AdMarvelAd ad, Map extras, int w,
                                                 int h) {
        Logging.log("Chartboost SDK Adapter: requestIntersitialNewAd");

        // Saved for handleBackKeyPressed, which reports closes through it.
        interstitialListener = adMarvelInterstitialAdapterListener;
        if (AdMarvelUtils.isLoggingEnabled()) {
            Chartboost.setLoggingLevel(CBLogging.Level.ALL);
        }

        Chartboost.setAutoCacheAds(true);

        // With an Activity and an ad carrying both credentials, the SDK is restarted on the UI
        // thread with this ad's app id.
        if (context != null && context instanceof Activity) {
            final Activity ctx = (Activity) context;
            if (ctx != null) {
                if (ad != null && ad.getAppId() != null && ad.getChartboostAppSignature() != null) {

                    Chartboost.onStart(ctx);
                    Chartboost.setAutoCacheAds(true);

                    ctx.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Chartboost.startWithAppId(ctx, ad.getAppId(),
                                    ad.getChartboostAppSignature());

                            Chartboost.setDelegate(chartboostListener);
                            Chartboost.onCreate(ctx);
                            Chartboost.onStart(ctx);
                            Chartboost.setAutoCacheAds(true);
                        }
                    });
                }
            }
        } else if (!clientInitialized && !serverInitialized) {
            // no context found
            Logging.log("ChartBoost : requestIntersitialNewAd - Activity context not found.");
        }

        // A ready ad is reported at once. Otherwise caching is requested and cachePending is set,
        // and no receive call is made here.
        if (ad != null) {
            cachePending = false;

            // Binds this request's listener, ad and context to the shared delegate before it is
            // attached.
            if (chartboostListener != null)
                chartboostListener.updateListener(adMarvelInterstitialAdapterListener, ad, context);
            Chartboost.setDelegate(chartboostListener);

            if(ad.isRewardInterstitial()){
                if (Chartboost.hasRewardedVideo(location)) {
                    Logging.log("onReceiveInterstitialAd:" + location);
                    adMarvelInterstitialAdapterListener.onReceiveInterstitialAd(ad.getSdkAdNetwork(), ad.getAppId(), ad);
                } else {
                    Logging.log("Calling cacheRewardedVideo for - :" + location);
                    Chartboost.cacheRewardedVideo(location);
                    cachePending = true;
                }
            }else{
                if (Chartboost.hasInterstitial(location)) {
                    Logging.log("onReceiveInterstitialAd:" + location);
                    adMarvelInterstitialAdapterListener.onReceiveInterstitialAd(ad.getSdkAdNetwork(), ad.getAppId(), ad);
                } else {
                    Logging.log("calling cacheInterstitial for - :" + location);
                    Chartboost.cacheInterstitial(location);
                    cachePending = true;
                }
            }
        }
    }

    /**
     * Result is delivered only through the listener; the method always returns null. It starts the
     * SDK only when neither init flag is set, and that start leaves the flags unset.
     */
    @Override
    public Object requestNativeAd(final AdMarvelAdapterListener listener,
                                  Object objectNativeAd) {
        Logging.log("Chartboost Ads Adapter: requestNativeAd");

        try {
            if (objectNativeAd != null) {
                Context ctx = (Context) objectNativeAd.getClass().getMethod("getmContext").invoke(objectNativeAd);
                String appId = (String) objectNativeAd.getClass().getMethod("getChartboostAppID").invoke(objectNativeAd);
                String appSignature = (String) objectNativeAd.getClass().getMethod("getChartboostAppSignature").invoke(objectNativeAd);
                String location = this.location;

                if (!clientInitialized && !serverInitialized) {
                    if (ctx != null && ctx instanceof Activity) {
                        // start Chartboost native ad request
                        final Activity activity = (Activity) ctx;
                        if (activity != null) {
                            if (appId != null && appSignature != null) {
                                // calling chartboost's initializer method to initalize chartboost sdk
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Chartboost.startWithAppId(activity, appId,
                                                appSignature);

                                        if (chartboostListener == null) {
                                            chartboostListener = new InternalChartboostListener();
                                        }
                                        Chartboost.setDelegate(chartboostListener);

                                        Chartboost.onCreate(activity);
                                        Chartboost.onStart(activity);
                                        Chartboost.setAutoCacheAds(true);
                                    }
                                });
                            }
                        }
                    } else {
                        Logging.log("Chartboost Adapter : Initalizting Ad Failed ...either context is null or it's not an Activity context");
                    }
                }

                boolean ready = false;
                // Native ads use in-play ads cached for the location. The one fetched here is kept
                // so handleImpression and handleClick can report on it.
                if (CBInPlay.hasInPlay(location)) {
                    if (chartboostListener == null) {
                        chartboostListener = new InternalChartboostListener();
                    }
                    inPlay = CBInPlay.getInPlay(location);
                    if (inPlay != null) {
                        // Returns whether the native object could be filled from the in-play ad.
                        // False is reported as error 205.
                        ready = chartboostListener.updateAdMarvelNativeAd(objectNativeAd, inPlay);
                    }
                    if (ready) {
                        // Splitz view successfully prepared and parsed
                        if (listener != null) {
                            listener.onReceiveNativeAd(objectNativeAd);
                        }
                    } else {
                        // Unable to parse splitz json response
                        if (listener != null) {
                            listener.onFailedToReceiveAd(205, AdMarvelUtils.getErrorReason(205));
                            Logging.log("Chartboost Adapter : onNativeRequestSucceeded - Error Parsing");
                        }
                    }

                } else {
                    // Nothing is cached yet. Caching is requested and failure is reported at once,
                    // so the caller must request again later.
                    CBInPlay.cacheInPlay(location);
                    listener.onFailedToReceiveAd(205, AdMarvelUtils.getErrorReason(205));
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
            listener.onFailedToReceiveAd(205, AdMarvelUtils.getErrorReason(205));
        }
        return null;
    }

    @Override
    protected void cleanupView(View view) {
    }

    @Override
    protected View requestNewAd(
            AdMarvelAdapterListener adMarvelAdapterListener, Context context,
            AdMarvelAd ad, Map extras, int w, int h) {
        // Banner-style views are not provided, so this returns null.
        return null;
    }

    @Override
    public void handleConfigChanges(Activity activity, Configuration newConfig) {
	Logging.log("ChartBoost adapter: handleConfigChanges - " + newConfig.orientation);
        // Re-applies the orientation lock after a configuration change so rotation cannot override
        // it.
        if (orientation != null && orientation.equalsIgnoreCase("Portrait") && activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (orientation != null && orientation.equalsIgnoreCase("Landscape") && activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void handleImpression() {
        // Reports the impression on the in-play ad from the last successful native request.
        // Without one it does nothing.
        if (inPlay != null) {
            inPlay.show();
        }
    }

    @Override
    public void handleClick() {
        if (inPlay != null) {
            inPlay.click();
        }
    }

    @Override
    public void handleNotice() {
    }

    @Override
    public void registerViewForInteraction(View view) {
    }

    @Override
    public void notifyAddedToListView(View view) {
    }

    @Override
    public void unregisterView() {
    }

    void cbChacheAd(final String[] locations) {
        // Each location is cached in all three formats: interstitial, rewarded video and in-play.
        for (int i = 0; i < locations.length; i++) {
                Chartboost.cacheInterstitial(locations[i]);
                Chartboost.cacheRewardedVideo(locations[i]);
                CBInPlay.cacheInPlay(locations[i]);
        }
    }

    /**
     * Reads the location list only from strings with exactly three pipe fields; any other count
     * yields no list for that side. When both sides have lists, it caches server entries that
     * differ by position or lie beyond the client list. When only one side has a list, it caches
     * all of it. Any exception is swallowed.
     */
    private void chacheAllSupportedLocations(final String serverInitParams, final String clientInitParams) {
        try {
        String[] serverParams = null;
        if (serverInitParams != null) {
            String[] params = serverInitParams.split("\\|");
            if (params.length == 3) {
                serverParams = params[2].split(",");
            }
        }

        String[] clientParams = null;
        if (clientInitParams != null) {
            String[] params = clientInitParams.split("\\|");
            if (params.length == 3) {
                clientParams = params[2].split(",");
            }
        }

        if (serverParams != null && serverParams.length > 0 && clientParams != null && clientParams.length > 0) {
            if (!serverParams.equals(clientParams)) {
                String[] locations = new String[serverParams.length];
                int index = 0;
                for (int i = 0; i < serverParams.length;i++) {
                    // Example: server [a,b,c] against client [a,x] skips a, keeps b (differs) and
                    // c (beyond the client's length), and caches [b,c].
                    if (i >= clientParams.length || !serverParams[i].equals(clientParams[i])) {
                        locations[index] = serverParams[i];
                        index++;
                    }
                }

                if (locations != null && locations.length > 0) {
                    // copyOf trims the unused null slots to the index filled entries. With no
                    // differences the array is empty, and nothing is cached.
                    cbChacheAd(Arrays.copyOf(locations, index));
                }
            }
        } else {
            if (serverParams != null && serverParams.length > 0) {
                cbChacheAd(serverParams);
            } else if (clientParams != null && clientParams.length > 0) {
                cbChacheAd(clientParams);
            }
        }
        } catch (Exception e) {

        }
    }

}
