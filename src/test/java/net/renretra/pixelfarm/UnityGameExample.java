/*
 * A demo run rather than a check. Sending ShadowLog to standard output makes the Unity and FARM
 * log lines of one banner, interstitial and video round appear in order in the test output.
 */
package net.renretra.pixelfarm;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: launches AdsActivity as Android does and calls what the Unity game calls, letting the
 * main looper run between the calls. It asserts nothing; the log shows what happened.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample {
    @Test
    public void play() {
        // Set before launch so that lines logged while the activity is created are printed too.
        ShadowLog.stream = System.out;
        AdsActivity activity = Robolectric.buildActivity(AdsActivity.class).setup().get();
        activity.showBanner();
        idle();
        activity.loadInterstitial();
        idle();
        activity.showInterstitial();
        idle();
        activity.loadVideo();
        idle();
        // The ad classes here play a shown video straight through to its reward, then close it on
        // the next idle.
        activity.showVideo();
        idle();
        System.out.println("getVersion: " + activity.getVersion());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
