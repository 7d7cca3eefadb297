/*
 * Wraps a video offer SDK as an interstitial ad. Resuming starts the SDK and requests offers, and
 * the request callbacks store the offer Intent. show launches that Intent for a result, and
 * onActivityResult reports the watch percentage to SwitcherInterstitialBanner and clears the
 * offer. The stored Intent and m_hasUnwatchedOffers together decide availability and whether a new
 * request is sent, while m_retriesNumber bounds the automatic re-requests after failed or empty
 * responses.
 */
package com.zaldelix.zframework.ads.interstitial;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.sponsorpay.SponsorPay;
import com.sponsorpay.publisher.SponsorPayPublisher;
import com.sponsorpay.publisher.mbe.SPBrandEngageClient;
import com.sponsorpay.publisher.mbe.SPBrandEngageRequestListener;
import com.sponsorpay.utils.SPLoggerListener;
import com.sponsorpay.utils.SponsorPayLogger;
import com.zaldelix.zframework.ZOnActivityResultListener;
import com.zaldelix.zframework.utils.ZLog;

/**
 * Registers itself with SwitcherInterstitialBanner in its constructor, so each instance created
 * adds another video banner there.
 */
public class SponsorPayVideo extends ZAbstractAdInterstitial
    implements SPBrandEngageRequestListener, SPLoggerListener, ZOnActivityResultListener
{
    private static final String TAG = "SponsorPayVideo";

    private final Activity m_activity;
    /**
     * Counts consecutive failed or empty requests; it is reset to 0 only when offers arrive, not
     * after a video is watched.
     */
    private int m_retriesNumber;
    private Intent m_intent;
    /**
     * Request code that ties the launched offer activity to its result in onActivityResult.
     */
    private static final int VIDEO_RESULT = 0x1234;
    /**
     * True while a fetched offer has not been consumed; requestOffers sends nothing while it is
     * set.
     */
    private boolean m_hasUnwatchedOffers = false;


    public SponsorPayVideo(final Activity _activity)
    {
        m_activity = _activity;
        SwitcherInterstitialBanner.getInstance().addVideoBanner(this);
        m_retriesNumber = 0;
        SPBrandEngageClient.INSTANCE.setShowRewardsNotification(false);
        if ("release".contains("debug") && !SponsorPayLogger.isLogging())
            SponsorPayLogger.toggleLogging();
        // SDK log messages are forwarded through log from here on; zOnDestroy removes the listener
        // again.
        SponsorPayLogger.addLoggerListener(this);
    }


    @Override
    public boolean show(int _type)
    {
        // bit 2 marks a video ad request
        return (_type & 2) != 0 ? show() : false;
    }


    @Override
    public boolean show()
    {
        boolean result = false;

        if (m_intent != null)
        {
            // startActivityForResult is posted to the UI thread, so a true result means the launch
            // was queued, not that the activity has started.
            m_activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    m_activity.startActivityForResult(m_intent, VIDEO_RESULT);
                }
            });
            result = true;
        }

        return result;
    }


    @Override
    public boolean isAvailable()
    {
        return m_intent != null;
    }

    @Override
    public void zOnDestroy()
    {
        SponsorPayLogger.removeLoggerListener(this);
    }

    @Override
    public void zOnPause()
    {
        ;
    }

    @Override
    public void zOnResume()
    {
        try
        {
            // Starting the SDK and requesting offers share one try block, so a RuntimeException
            // from start skips the request and is only logged.
            SponsorPay.start("YOUR_APP_ID", null, "YOUR_SECURITY_TOKEN", m_activity);
            requestOffers();
        } catch (RuntimeException e)
        {
            ZLog.d(TAG, e.getLocalizedMessage());
        }
    }

    public void requestOffers()
    {
        ZLog.d(TAG, "requestOffers");
        // At most one offer is held at a time, so repeated resumes do not stack requests while an
        // unwatched offer is stored.
        if (!m_hasUnwatchedOffers)
            new RequestOffersTask(m_activity, this).execute();
    }


    @Override
    public void onSPBrandEngageError(String errorMessage)
    {
        ZLog.d(TAG, "SPBrandEngage - an error occured:\n" + errorMessage);
        // The flag is cleared before the retry so the guard in requestOffers lets the new request
        // through. A retry is sent with the counter at 0, 1 and 2; the fourth failure in a row
        // stops, leaving m_intent null until the next resume.
        m_hasUnwatchedOffers = false;
        if (m_retriesNumber < 3)
        {
            ++m_retriesNumber;
            requestOffers();
        }
        m_intent = null;
    }


    @Override
    public void onSPBrandEngageOffersAvailable(Intent spBrandEngageActivity)
    {
        ZLog.d(TAG, "SPBrandEngage - intent available");
        m_hasUnwatchedOffers = true;
        m_intent = spBrandEngageActivity;
        // Success restores the full retry budget, so later failures get three retries again.
        m_retriesNumber = 0;
    }

    @Override
    public void onSPBrandEngageOffersNotAvailable()
    {
        ZLog.d(TAG, "SPBrandEngage - no offers for the moment");
        m_hasUnwatchedOffers = false;
        // Same bounded retry as the error path: three re-requests, then the offer stays
        // unavailable.
        if (m_retriesNumber < 3)
        {
            ++m_retriesNumber;
            requestOffers();
        }
        m_intent = null;
    }


    private class RequestOffersTask extends AsyncTask<Void, Void, Void>
    {
        private final Activity m_activity;
        private final SPBrandEngageRequestListener m_listener;

        public RequestOffersTask(Activity _activity, SPBrandEngageRequestListener _listener)
        {
            super();
            m_activity = _activity;
            m_listener = _listener;
        }

        @Override
        protected Void doInBackground(Void... _voids)
        {
            // The SDK request is posted back to the UI thread; the background thread only
            // schedules it.
            m_activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    SponsorPayPublisher.getIntentForMBEActivity(m_activity, m_listener);
                }
            });

            return null;
        }
    }


    @Override
    public boolean onActivityResult(int _request_code, int _result_code, Intent _data)
    {
        ZLog.d(TAG, "onActivityResult(requestCode=" + _request_code + "; resultCode=" + _result_code + ")");

        boolean result = false;

        // Only results carrying VIDEO_RESULT are reported as handled.
        if (_result_code == Activity.RESULT_OK && _request_code == VIDEO_RESULT)
        {
            String engagementResult = _data.getStringExtra("ENGAGEMENT_STATUS");
            // A CLOSE_FINISHED status counts as fully watched (100); any other status, including a
            // missing extra, reports 0.
            if ("CLOSE_FINISHED".equals(engagementResult))
            {
                ZLog.d(TAG, "videoBannerWatched(100.0f)");
                SwitcherInterstitialBanner.getInstance().videoBannerWatched(100.0f);
            }
            else
            {
                ZLog.d(TAG, "videoBannerWatched(0.0f)");
                SwitcherInterstitialBanner.getInstance().videoBannerWatched(0f);
            }
            result = true;
        }
        else if (_result_code == Activity.RESULT_CANCELED && _request_code == VIDEO_RESULT)
        {
            // A cancelled video reports 0 without reading the extras.
            SwitcherInterstitialBanner.getInstance().videoBannerWatched(0f);
            result = true;
        }

        // Any result of the video activity uses up the offer, so requestOffers may fetch a new one.
        if (_request_code == VIDEO_RESULT)
        {
            SwitcherInterstitialBanner.getInstance().videoBannerFinished();
            m_intent = null;
            m_hasUnwatchedOffers = false;
        }
        return result;
    }


    @Override
    public void log(SponsorPayLogger.Level _level, String _tag, String _message, Exception _exception)
    {
        // Maps each SDK log level onto the matching ZLog level; any other level goes to verbose.
        switch (_level)
        {
            case DEBUG:
                ZLog.d(TAG, _tag + " - " + _message);
                break;
            case INFO:
                ZLog.i(TAG, _tag + " - " + _message);
                break;
            case WARNING:
                ZLog.w(TAG, _tag + " - " + _message);
                break;
            case ERROR:
                ZLog.e(TAG, _tag + " - " + _message);
                break;
            default:
                ZLog.v(TAG, _tag + " - " + _message);
                break;
        }
        if (_exception != null)
            _exception.printStackTrace();
    }
}
