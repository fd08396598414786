// Stand-in for the Unity engine's player, which is not rebuilt here: an empty view in place of
// the game, and UnitySendMessage writes what the game object is told to the log, tag "Unity".
package com.unity3d.player;

import android.content.ContextWrapper;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public UnityPlayer(ContextWrapper context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(\"" + message + "\")");
    }

    public void pause() {
    }

    public void resume() {
    }

    /**
     * Does nothing here; the real quit shuts the Unity engine down.
     */
    public void quit() {
    }
}
