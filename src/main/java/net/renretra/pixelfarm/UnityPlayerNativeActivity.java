/*
 * Puts the Unity player on screen as the activity's only view and passes the activity's lifecycle
 * on to it. The player is built in onCreate, so every later callback relies on onCreate having run
 * first.
 */
package net.renretra.pixelfarm;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/**
 * The bridge to the Unity engine: creates the player, makes it the content view, and hands
 * pause and resume to it and quits it on destroy.
 */
public class UnityPlayerNativeActivity extends Activity {
    /**
     * Null until onCreate runs. The pause, resume and destroy methods use it without a null check.
     */
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
    }

    @Override
    protected void onDestroy() {
        // Unlike pause and resume, which call super first, the player is quit before
        // super.onDestroy runs.
        mUnityPlayer.quit();
        super.onDestroy();
    }
}
