// Stand-in for the SponsorPay SDK (an ad service, not served by the registries): called members only.
package com.sponsorpay.utils;

public interface SPLoggerListener {
    void log(SponsorPayLogger.Level level, String tag, String message, Exception exception);
}
