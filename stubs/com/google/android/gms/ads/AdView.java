// Stand-in for the AdMob SDK's banner view: an empty view whose loads answer as StandInAd says.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private final StandInAd ad;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
        ad = new StandInAd(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // Throws NullPointerException before setAdListener; the real AdView loads without a
        // listener.
        ad.load(listener::onAdLoaded, listener::onAdFailedToLoad);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
