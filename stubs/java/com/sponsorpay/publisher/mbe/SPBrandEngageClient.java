// Stand-in for the SponsorPay SDK (an ad service, not served by the registries): called members only.
package com.sponsorpay.publisher.mbe;

public enum SPBrandEngageClient {
    INSTANCE;

    private boolean m_showRewardsNotification = true;

    public void setShowRewardsNotification(boolean show) {
        // This stub only stores the flag and never reads it, while the SDK uses it to decide
        // whether to show its reward notification.
        m_showRewardsNotification = show;
    }
}
