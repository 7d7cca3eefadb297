/*
 * Checks that the switcher shared by the game offers a SponsorPay video before an AdMarvel one,
 * and starts no offer activity for a kind it does not hold. It waits until both networks hold an
 * ad, then checks which activity each show starts.
 */
package com.zaldelix.zframework.ads.interstitial;

import static com.zaldelix.zframework.example.GameExample.await;
import static com.zaldelix.zframework.example.GameExample.playOffer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.admarvel.android.ads.AdMarvelActivity;
import com.sponsorpay.publisher.mbe.SPBrandEngageActivity;

import org.junit.Test;

public class SwitcherInterstitialBannerTest extends GameTestBase {

    @Test
    public void videoBannersGoFirstThenInterstitialsOfTheKind() throws Exception {
        SwitcherInterstitialBanner switcher = SwitcherInterstitialBanner.getInstance();
        controller.setup();
        // Asks AdMarvel for a video so that both networks end up holding one.
        game.adMarvel.show(2);
        assertTrue(await(() -> game.adMarvel.isAvailable() && game.sponsorPay.isAvailable()));
        assertTrue(switcher.isAvailable());

        // Kind 1 starts no SponsorPay offer activity for a result.
        switcher.show(1);
        assertNull(shadowOf(game).getNextStartedActivityForResult());
        assertTrue(switcher.show(2));
        // peek leaves the intent queued for playOffer, which plays that offer and uses it up, so
        // the next video show falls to AdMarvel.
        assertEquals(SPBrandEngageActivity.class.getName(),
                shadowOf(game).peekNextStartedActivityForResult().intent.getComponent().getClassName());
        playOffer(game);
        assertTrue(switcher.show(2));
        assertEquals(AdMarvelActivity.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }
}
