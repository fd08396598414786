// Stand-in for the AdMob SDK's interstitial: loads and shows as StandInAd says.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private final StandInAd ad;
    private AdListener listener;

    public InterstitialAd(Context context) {
        ad = new StandInAd(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // Throws NullPointerException before setAdListener; the real InterstitialAd loads without
        // a listener.
        ad.load(listener::onAdLoaded, listener::onAdFailedToLoad);
    }

    public boolean isLoaded() {
        return ad.isLoaded();
    }

    public boolean isLoading() {
        return ad.isLoading();
    }

    public void show() {
        if (ad.show(listener::onAdClosed)) {
            listener.onAdOpened();
        }
    }
}
