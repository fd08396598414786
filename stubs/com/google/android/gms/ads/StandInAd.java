// Stand-in for the AdMob service, which can't be reached here; shared by every ad stand-in.
// A load answers later on the main thread: it fails with ERROR_CODE_NETWORK_ERROR when the
// device has no connected network, else the ad is loaded until it is shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.function.IntConsumer;

public class StandInAd {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean loading;
    private boolean loaded;

    public StandInAd(Context context) {
        this.context = context;
    }

    public void load(Runnable onLoaded, IntConsumer onFailedToLoad) {
        loading = true;
        main.post(() -> {
            loading = false;
            NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            // Here a missing network is the only failure; real loads can also fail with no fill or
            // an invalid request.
            if (network == null || !network.isConnected()) {
                onFailedToLoad.accept(AdRequest.ERROR_CODE_NETWORK_ERROR);
            } else {
                loaded = true;
                onLoaded.run();
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Shows the loaded ad, if any: the player closes it later. False when none is loaded. */
    public boolean show(Runnable onClosed) {
        if (!loaded) {
            return false;
        }
        loaded = false;
        main.post(onClosed);
        return true;
    }
}
