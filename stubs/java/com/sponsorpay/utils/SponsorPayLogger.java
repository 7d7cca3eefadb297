// Stand-in for the SponsorPay SDK (an ad service, not served by the registries): called members only.
// Every line the SDK logs reaches each added listener; the toggle only sends it to logcat as well.
package com.sponsorpay.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SponsorPayLogger {
    public enum Level {
        VERBOSE, DEBUG, INFO, WARNING, ERROR
    }

    private static boolean s_logging = false;
    private static final List<SPLoggerListener> s_listeners = new ArrayList<SPLoggerListener>();

    public static boolean isLogging() {
        return s_logging;
    }

    public static boolean toggleLogging() {
        s_logging = !s_logging;
        return s_logging;
    }

    public static void addLoggerListener(SPLoggerListener listener) {
        s_listeners.add(listener);
    }

    public static void removeLoggerListener(SPLoggerListener listener) {
        s_listeners.remove(listener);
    }

    public static void log(Level level, String tag, String message, Exception exception) {
        if (s_logging) {
            Log.println(level == Level.ERROR ? Log.ERROR : Log.DEBUG, tag, message);
        }
        for (SPLoggerListener listener : s_listeners) {
            listener.log(level, tag, message, exception);
        }
    }
}
