/*
 * Runs the Unity game inside an Android activity and connects it to AdMob banner, interstitial and
 * rewarded-video ads, reporting each ad outcome to the Unity object named by RV_UNITY_OBJ through
 * UnitySendMessage. onCreate builds the three ad objects and the banner container, and every later
 * method relies on them. The public load and show methods post their work through handler, so ad
 * calls run on the looper of the thread that built the activity, and listener callbacks turn
 * results into messages. Lifecycle overrides forward pause, resume and destroy to the ads,
 * Chartboost and STApi. Further public methods quit, read the version, share text and add images
 * to the gallery.
 */
package net.renretra.pixelfarm;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.chartboost.sdk.Chartboost;
import com.google.ads.mediation.chartboost.ChartboostAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.sthh.utils.STApi;
import com.unity3d.player.UnityPlayer;

import java.util.Locale;

public class AdsActivity extends UnityPlayerNativeActivity implements RewardedVideoAdListener {
    public final static String LOGTAG = "FARM";

    public final static String ADMOB_BN_UNITID = "YOUR_ADMOB_BANNER_UNIT_ID";
    public final static String ADMOB_IS_UNITID = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
    public final static String ADMOB_RV_UNITID = "YOUR_ADMOB_REWARDED_UNIT_ID";

    /**
     * Screen size in pixels, read once in onCreate; it feeds only the layout arithmetic there.
     */
    protected int w;
    protected int h;

    /**
     * Set in onCreate; getVersion reads the package manager through this reference, so it needs
     * onCreate to have run.
     */
    public static AdsActivity ads_activity = null;
    public static FrameLayout adRootLayout = null;
    protected static LinearLayout adsLayout = null;

    private static AdView admobBnAd = null;
    private InterstitialAd admobIsAd = null;
    private RewardedVideoAd admobRvAd;
    
    private Handler handler = new Handler();

    /**
     * Becomes true the first time a banner loads; after that showBanner issues no further requests
     * and the listener adds no second copy of the view.
     */
    private boolean init_admob = false;
    /**
     * Set when a rewarded request is sent and cleared on load or failure, so repeated loadVideo
     * calls do not stack requests while one is pending.
     */
    private boolean isRvLoading;

    /**
     * Receives every message sent here, interstitial ones included, not just rewarded-video ones.
     */
    public static final String RV_UNITY_OBJ = "Manager";

    /**
     * Maps interstitial events to Unity messages; a close is reported as interstitialAdShowed,
     * since it comes only after the ad was on screen.
     */
    private AdListener admobIsAdListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            isAdLoaded();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            String errorReason = String.format("AdsActivity : onAdFailedToLoad <%s>", getErrorReason(errorCode));
            Log.d(LOGTAG, errorReason);
            isAdFailedToLoad();
        }

        @Override
        public void onAdClosed() {
            isAdShowed();
        }
    };

    /**
     * Sets up the window, the ad objects and the banner overlay; the load and show methods need
     * admobIsAd, admobRvAd and admobBnAd built here.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        STApi.onCreate(this);
        Log.d(LOGTAG, "<AdsActivity onCreate>");

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        ads_activity = this;

        // initialize screen
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        w = disp.getWidth();
        h = disp.getHeight();

        // initialize ad for interstitial
        admobIsAd = new InterstitialAd(this);
        admobIsAd.setAdUnitId(ADMOB_IS_UNITID);
        admobIsAd.setAdListener(admobIsAdListener);

        // initialize ad for reward video
        admobRvAd = MobileAds.getRewardedVideoAdInstance(this);
        admobRvAd.setRewardedVideoAdListener(this);

        // initialize ad for banner
        adRootLayout = (FrameLayout) View.inflate(this, R.layout.ad, null);
        addContentView(adRootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


        // Top offset of a 2:3 area centered on the screen; the result is unused,
        // the banner is always bottom-aligned.
        int adsLayoutTop = 0;
        // For w=720 and h=1280: display_normal_bottom=1080 and display_normal_top=640+540=1180,
        // which is not above 1280, so adsLayoutTop=640-540=100.
        float display_normal_bottom = w * 3.0f / 2.0f;
        float display_normal_top = (h / 2) + ((display_normal_bottom / 2.0f));
        if (display_normal_top > h) {
            ;
        } else {
            adsLayoutTop = (int) ((h / 2) - (display_normal_bottom / 2.0f));
        }
        // The banner container wraps its content and asks to sit centered at the bottom, replacing
        // whatever params the inflated layout gave it.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        adsLayout = findViewById(R.id.adsLayout);
        adsLayout.setLayoutParams(params);

        admobBnAd = new AdView(this);
        admobBnAd.setAdUnitId(ADMOB_BN_UNITID);
        admobBnAd.setAdSize(AdSize.BANNER);
        admobBnAd.setDrawingCacheEnabled(true);
        // The view is added only on the first successful load, because adding a view that already
        // has a parent throws IllegalStateException.
        admobBnAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (init_admob == false) {
                    adsLayout.addView(admobBnAd);
                    init_admob = true;
                }

            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                String errorReason = String.format("AdsActivity : onAdFailedToLoad <%s>", getErrorReason(errorCode));
                Log.d(LOGTAG, errorReason);
            }
            @Override
            public void onAdOpened() {
            }
            @Override
            public void onAdClosed() {
            }
            @Override
            public void onAdLeftApplication() {
            }
        });
        // Stays hidden until showBanner makes it visible.
        admobBnAd.setVisibility(View.INVISIBLE);
    }

    /**
     * Each of these helpers sends a fixed method name with an empty argument to the Unity object.
     */
    private void rvAdLoaded() {
		UnityPlayer.UnitySendMessage(RV_UNITY_OBJ, "videoAdLoaded", "");
	}

	private void rvAdFailedToLoad() {
		UnityPlayer.UnitySendMessage(RV_UNITY_OBJ, "videoAdFailedToLoad", "");
	}

	private void rvAdPlayed() {
		UnityPlayer.UnitySendMessage(RV_UNITY_OBJ, "videoAdPlayed", "");
	}

	private void rvAdFailedToPlay() {
		UnityPlayer.UnitySendMessage(RV_UNITY_OBJ, "videoAdFailedToPlay", "");
	}

    @SuppressWarnings("unused")
    private void isAdLoaded() {
        UnityPlayer.UnitySendMessage(RV_UNITY_OBJ, "interstitialAdLoaded", "");
    }

    @SuppressWarnings("unused")
    private void isAdFailedToLoad() {
        UnityPlayer.UnitySendMessage(RV_UNITY_OBJ, "interstitialAdFailedToLoad", "");
    }

    @SuppressWarnings("unused")
    private void isAdShowed() {
        UnityPlayer.UnitySendMessage(RV_UNITY_OBJ, "interstitialAdShowed", "");
    }

    @SuppressWarnings("unused")
    private void isAdFailedToShow() {
        UnityPlayer.UnitySendMessage(RV_UNITY_OBJ, "interstitialAdFailedToShow", "");
    }

    /**
     * The ads resume before the Unity player; onPause pauses them in the same order before super.
     */
    @Override
    protected void onResume() {
        admobBnAd.resume();
        admobRvAd.resume(this);
        super.onResume();

        STApi.onResume(this);
        Chartboost.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Chartboost.onStart(this);
    }

    @Override
    protected void onPause() {
        admobBnAd.pause();
        admobRvAd.pause(this);
        super.onPause();

        STApi.onPause(this);
        Chartboost.onPause(this);
    }

    /**
     * Ads are destroyed first, then cleanupView drops the drawables of the whole banner container
     * tree.
     */
    @Override
    protected void onDestroy() {
        admobBnAd.destroy();
        admobRvAd.destroy(this);
        cleanupView(adsLayout);
        super.onDestroy();

        Chartboost.onDestroy(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Chartboost.onStop(this);
    }

    @Override
    public void onBackPressed() {
        // If an interstitial is on screen, close it. Otherwise, continue as normal.
        if (!Chartboost.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Walks the view tree depth first; a null view ends that branch, ImageViews lose their image,
     * and every view loses its background.
     */
    protected static final void cleanupView(View view) {
        if (view != null) {
            if (view instanceof ImageView) {
                ImageView iv = (ImageView) view;
                iv.setImageDrawable(null);
            }
            view.setBackgroundDrawable(null);
            if (view instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) view;
                int size = vg.getChildCount();
                for (int i = 0; i < size; ++i) {
                    cleanupView(vg.getChildAt(i));
                }
            }
        }
    }

    @SuppressWarnings("unused")
    private boolean isLocaleJapan() {
        Locale locale = Locale.getDefault();
        return locale.equals(Locale.JAPAN);
    }

    @SuppressWarnings("unused")
    public String getVersion() {
        PackageManager pm = ads_activity.getPackageManager();
        String versionName = "";
        try {
            PackageInfo packageInfo = pm.getPackageInfo(ads_activity.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @SuppressWarnings("unused")
    public void quit() {
        Log.v(LOGTAG, "FINISH");
        finish();
    }

    @SuppressWarnings("unused")
    public void doTweet(String tweetStr, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");

        intent.putExtra(Intent.EXTRA_TEXT, tweetStr);
        if (path != null) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + path));
        }
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "Client not found.", Toast.LENGTH_LONG).show();
        }
    }

    @SuppressWarnings("unused")
    public void doSaveGallery(String path) {
        String[] ScanFiles = new String[1]; // スキャンするファイル
        ScanFiles[0] = path;
        String[] MimeTypes = new String[1]; // スキャンするファイルのMIME
        MimeTypes[0] = "image/png";

        MediaScannerConnection.OnScanCompletedListener mScanCompletedListener = new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
                // Finds the MediaStore row whose DATA column equals the scanned path.
                Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                        MediaStore.Images.Media.DATA + " = ?",
                        new String[] { path }, null);
                // If no row matches, the cursor is closed and no viewer is opened.
                if (!c.moveToFirst()) {
                    c.close();
                    return;
                }
                String contentname = ContentResolver.SCHEME_CONTENT + "://"
                        + MediaStore.AUTHORITY + "/external/images/media"
                        + "/" + c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
                c.close();
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(contentname));
                AdsActivity.this.startActivity(intent);
            }
        };

        MediaScannerConnection.scanFile(getApplicationContext(), // コンテキスト
                ScanFiles, // スキャンするファイル一覧
                MimeTypes, // スキャンするファイルのMIME一覧
                mScanCompletedListener); // スキャン完了イベントリスナー
    }

    /**
     * Requests only while no banner has loaded yet and makes the view visible right away, before
     * the ad arrives; calls made before the first load completes each send a new request.
     */
    public void showBanner() {
        handler.post(new Runnable() {
            public void run() {
                if (init_admob == false) {
                    AdRequest adRequest = new AdRequest.Builder()
                        .build();
                    admobBnAd.loadAd(adRequest);
                    admobBnAd.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * An ad already loaded is reported at once; one still loading is left alone, since its
     * listener reports the result; otherwise a new request is sent.
     */
    public void loadInterstitial() {
        handler.post(new Runnable() {
            public void run() {
                if (admobIsAd.isLoaded()) {
                    isAdLoaded();
                } else if (!admobIsAd.isLoading()) {
                    AdRequest adRequest = new AdRequest.Builder()
                        .build();
                    admobIsAd.loadAd(adRequest);
                }
            }
        });
    }

    /**
     * When no ad is ready, Unity gets interstitialAdFailedToShow instead of an ad.
     */
    public void showInterstitial() {
        handler.post(new Runnable() {
            public void run() {
                if (admobIsAd.isLoaded()) {
                    admobIsAd.show();
                } else {
                    Log.d(LOGTAG, "AdsActivity : showInterstitial <ad was not ready to be shown.>");
                    isAdFailedToShow();
                }
            }
        });
    }

    /**
     * Mirrors loadInterstitial, but tracks the pending request with isRvLoading; reporting an ad
     * already loaded also clears that flag.
     */
    public void loadVideo() {
        handler.post(new Runnable() {
            public void run() {
                if (admobRvAd.isLoaded()) {
                    rvAdLoaded();
                    isRvLoading = false;
                } else if(!isRvLoading) {
                    Bundle extras = new Bundle();
                    // This extras bundle goes only to the Chartboost mediation adapter, through
                    // addNetworkExtrasBundle.
                    extras.putBoolean("_noRefresh", true);
                    AdRequest admobRvAdReq = new AdRequest.Builder()
                        .addNetworkExtrasBundle(ChartboostAdapter.class, extras)
                        .build();
                    admobRvAd.loadAd(ADMOB_RV_UNITID, admobRvAdReq);
                    isRvLoading = true;
                }
            }
        });
    }

    /**
     * finishedReward is cleared before the show is posted, so a reward from an earlier video
     * cannot make this one count as played.
     */
    public void showVideo() {
        finishedReward = false;
        handler.post(new Runnable() {
            public void run() {
                if (admobRvAd.isLoaded()) {
                    admobRvAd.show();
                } else {
                    Log.d(LOGTAG, "AdsActivity : showRewardVideo <ad was not ready to be shown.>");
                    rvAdFailedToPlay();
                }
            }
        });
    }

    /**
     * Set by onRewarded and read when the video closes to choose between played and
     * failed-to-play.
     */
    boolean finishedReward = false;
    @Override
    public void onRewarded(RewardItem reward) {
        Log.d(LOGTAG, "onRewarded");
        finishedReward = true;
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    /**
     * A video closed without onRewarded having fired is reported to Unity as a failure to play.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        if (finishedReward) {
            Log.d(LOGTAG, "onRewardedVideoAdClosed");
            rvAdPlayed();
        } else {
            rvAdFailedToPlay();
        }
    }

    /**
     * Clears isRvLoading so the next loadVideo can send a new request.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        String errorReason = String.format("AdsActivity : onRewardedVideoAdFailedToLoad <%s>", getErrorReason(errorCode));
        Log.d(LOGTAG, errorReason);
        rvAdFailedToLoad();
        isRvLoading = false;
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        isRvLoading = false;
        rvAdLoaded();
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    /**
     * Codes outside the four listed ones give an empty string, so the log shows empty angle
     * brackets.
     */
    private String getErrorReason(int errorCode) {
        String errorReason = "";
        switch(errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorReason = "Internal error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errorReason = "Invalid request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                errorReason = "Network Error";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                errorReason = "No fill";
                break;
        }
        return errorReason;
    }
}
