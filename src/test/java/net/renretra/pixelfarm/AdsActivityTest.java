/*
 * Checks AdsActivity's ad flows under Robolectric. The AdMob classes used here answer each load
 * and close on a task posted to the main looper, so nothing happens until idle() runs it. What
 * AdsActivity tells the Unity game is read back from the log: UnityPlayer.UnitySendMessage logs
 * each message under the tag "Unity", and told() trims each line to its method name. Each expected
 * list is therefore the game's callbacks in order.
 */
package net.renretra.pixelfarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsActivityTest {
    private AdsActivity activity;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(AdsActivity.class).setup().get();
    }

    @Test
    public void launchPutsTheAdLayoutOnScreenWithNoBanner() {
        LinearLayout adsLayout = activity.findViewById(R.id.adsLayout);
        // The layout on screen is the same object as the static field, so banners added through
        // the field show up in it.
        assertSame(AdsActivity.adsLayout, adsLayout);
        assertTrue(adsLayout.isShown());
        assertEquals(0, adsLayout.getChildCount());
    }

    @Test
    public void bannerIsAddedOnceWhenLoaded() {
        // showBanner only starts a load. The banner is counted after idle runs the posted load
        // answer.
        activity.showBanner();
        idle();
        assertEquals(1, AdsActivity.adsLayout.getChildCount());
        View banner = AdsActivity.adsLayout.getChildAt(0);
        assertEquals(View.VISIBLE, banner.getVisibility());

        // A second showBanner call must not add a second banner: the count stays at 1.
        activity.showBanner();
        idle();
        assertEquals(1, AdsActivity.adsLayout.getChildCount());
    }

    @Test
    public void interstitialLoadsOnceAndIsAnnouncedAgain() {
        activity.loadInterstitial();
        // The second call comes while the first load is still pending (isLoading is true until
        // idle), and only one interstitialAdLoaded is told. So a load already in flight is not
        // started again.
        activity.loadInterstitial();
        idle();
        assertEquals(Arrays.asList("interstitialAdLoaded"), told());

        // Once an interstitial is loaded, another call tells interstitialAdLoaded again. Whether
        // it reloads is not asserted.
        activity.loadInterstitial();
        idle();
        assertEquals(Arrays.asList("interstitialAdLoaded", "interstitialAdLoaded"), told());
    }

    @Test
    public void interstitialIsShownOnlyWhenLoaded() {
        // Traced: the first show fails because nothing is loaded yet. After the load, a show
        // succeeds and uses up the ad, because StandInAd.show clears loaded. The last show
        // therefore fails again.
        activity.showInterstitial();
        idle();
        activity.loadInterstitial();
        idle();
        activity.showInterstitial();
        idle();
        activity.showInterstitial();
        idle();
        assertEquals(Arrays.asList("interstitialAdFailedToShow", "interstitialAdLoaded", "interstitialAdShowed",
                "interstitialAdFailedToShow"), told());
    }

    @Test
    public void videoLoadsAndIsAnnouncedAgain() {
        activity.loadVideo();
        idle();
        activity.loadVideo();
        idle();
        assertEquals(Arrays.asList("videoAdLoaded", "videoAdLoaded"), told());
    }

    @Test
    public void withoutNetworkEveryLoadFailsAndIsReported() {
        // With no active network, every StandInAd load fails with ERROR_CODE_NETWORK_ERROR, which
        // is 2.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.showBanner();
        activity.loadInterstitial();
        activity.loadVideo();
        idle();
        // After a failed load, a later loadVideo is expected to try again and fail again, not to
        // stay silent.
        activity.loadVideo();
        idle();
        assertEquals(0, AdsActivity.adsLayout.getChildCount());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FARM");
        // The second FARM log line is expected to name the error in words. The banner has no entry
        // in the told list, so its failure reaches only the log.
        assertEquals("AdsActivity : onAdFailedToLoad <Network Error>", logs.get(1).msg);
        assertEquals(Arrays.asList("interstitialAdFailedToLoad", "videoAdFailedToLoad", "videoAdFailedToLoad"), told());
    }

    @Test
    public void videoCountsAsPlayedOnlyAfterItsReward() {
        activity.loadVideo();
        idle();
        activity.showVideo();
        idle();
        assertEquals(Arrays.asList("videoAdLoaded", "videoAdPlayed"), told());

        // The player skips the next one: it closes with no reward, and no video is loaded.
        activity.showVideo();
        // The first show used up the only video, so here the show makes no callbacks, and the
        // close is sent by hand. Between them, showVideo with nothing loaded and this unrewarded
        // close are expected to tell videoAdFailedToPlay twice.
        activity.onRewardedVideoAdClosed();
        idle();
        assertEquals(Arrays.asList("videoAdLoaded", "videoAdPlayed", "videoAdFailedToPlay", "videoAdFailedToPlay"),
                told());
    }

    /** What the game's Manager object has been told, in order. */
    private static List<String> told() {
        List<String> methods = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            // Manager.videoAdLoaded("") becomes videoAdLoaded. Only an empty message is stripped,
            // so a non-empty one would stay in the string.
            methods.add(item.msg.replace("Manager.", "").replace("(\"\")", ""));
        }
        return methods;
    }

    private static void idle() {
        // Runs every task posted to the main looper so far, which is where load answers and ad
        // closes are delivered.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
