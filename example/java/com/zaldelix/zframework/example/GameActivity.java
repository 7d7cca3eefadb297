/*
 * Hosts the example game: a GL view with an empty renderer, the preferences and two ad providers,
 * all driven through the SwitcherInterstitialBanner singleton. The providers are built before
 * setup is called, because setup only reaches the ads the switcher holds at that moment. The
 * lifecycle callbacks forward resume, pause and destroy to every registered ad. Reports from the
 * ads reach heard through the ZOnInterstitialListener methods.
 */
package com.zaldelix.zframework.example;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import com.zaldelix.zframework.ZPreferences;
import com.zaldelix.zframework.ads.interstitial.AdMarvelInterstitial;
import com.zaldelix.zframework.ads.interstitial.SponsorPayVideo;
import com.zaldelix.zframework.ads.interstitial.SwitcherInterstitialBanner;
import com.zaldelix.zframework.ads.interstitial.ZOnInterstitialListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The example game: its GL view, its native side, and the ads set up and driven through the
 * switcher. What the ads report is kept in heard, in order.
 */
public class GameActivity extends Activity implements ZOnInterstitialListener {
    static {
        // Runs once when the class loads, before any instance exists; a missing library fails
        // class initialization with UnsatisfiedLinkError.
        System.loadLibrary("game");
    }

    /**
     * GameExample reads this from the test thread while ad callbacks append to it, which is why it
     * is a synchronized list.
     */
    public final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
    public GLSurfaceView view;
    public ZPreferences preferences;
    public AdMarvelInterstitial adMarvel;
    public SponsorPayVideo sponsorPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = new GLSurfaceView(this);
        // The renderer draws nothing; the view is still needed because it is handed to
        // AdMarvelInterstitial.
        view.setRenderer(new GLSurfaceView.Renderer() {
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            }

            public void onSurfaceChanged(GL10 gl, int width, int height) {
            }

            public void onDrawFrame(GL10 gl) {
            }
        });
        setContentView(view);

        preferences = new ZPreferences(this);
        adMarvel = new AdMarvelInterstitial(this, preferences, view);
        sponsorPay = new SponsorPayVideo(this);
        // The listener is set before setup because the switcher silently drops any report made
        // while it has no listener.
        SwitcherInterstitialBanner.getInstance().setListener(this);
        SwitcherInterstitialBanner.getInstance().setup();
    }

    @Override
    protected void onResume() {
        super.onResume();
        view.onResume();
        // Ads resume after the view, and onPause reverses the order, pausing the ads before the
        // view and the activity.
        SwitcherInterstitialBanner.getInstance().zOnResume();
    }

    @Override
    protected void onPause() {
        SwitcherInterstitialBanner.getInstance().zOnPause();
        view.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // zOnDestroy also empties the switcher's lists, so the next onCreate does not drive stale
        // providers.
        SwitcherInterstitialBanner.getInstance().zOnDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The offer activity's result is passed on whole to the SponsorPayVideo provider.
        sponsorPay.onActivityResult(requestCode, resultCode, data);
    }

    public void videoBannerWatched(float percent) {
        heard.add("videoBannerWatched " + percent);
    }

    public void videoBannerFinished() {
        heard.add("videoBannerFinished");
    }

    public void interstitialWatched() {
        heard.add("interstitialWatched");
    }
}
