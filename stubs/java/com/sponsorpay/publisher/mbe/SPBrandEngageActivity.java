// Stand-in for the SponsorPay SDK (an ad service, not served by the registries): the activity an
// offer plays in. The video runs to its end at once and the engagement is reported finished.
package com.sponsorpay.publisher.mbe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SPBrandEngageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("ENGAGEMENT_STATUS", "CLOSE_FINISHED"));
        finish();
    }
}
