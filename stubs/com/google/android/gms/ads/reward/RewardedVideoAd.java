// Stand-in for the AdMob SDK's rewarded video: loads as StandInAd says; a shown video plays
// through to its reward and is then closed.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.StandInAd;

public class RewardedVideoAd {
    private final StandInAd ad;
    private RewardedVideoAdListener listener;

    public RewardedVideoAd(Context context) {
        ad = new StandInAd(context);
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        // The ad unit id and the request are ignored here; the real SDK requests that unit.
        ad.load(listener::onRewardedVideoAdLoaded, listener::onRewardedVideoAdFailedToLoad);
    }

    public boolean isLoaded() {
        return ad.isLoaded();
    }

    public void show() {
        if (ad.show(listener::onRewardedVideoAdClosed)) {
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoStarted();
            listener.onRewarded(new RewardItem() {
            });
        }
    }

    public void pause(Context context) {
    }

    public void resume(Context context) {
    }

    public void destroy(Context context) {
    }
}
