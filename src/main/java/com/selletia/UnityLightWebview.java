/*
 * Lets Unity scripts open a URL in the in-app web screen, launched from the current Unity
 * activity; closeMode defaults to 0.
 */
package com.selletia;

import android.app.Activity;

import com.ixrinor.LigthWebview;
import com.unity3d.player.UnityPlayer;

public class UnityLightWebview {
    private UnityLightWebview() {}

    static public void open (String url) {
        open (url, 0);
    }

    static public void open (String url, int closeMode) {
        Activity activity = UnityPlayer.currentActivity;
        LigthWebview.open(activity, url, closeMode);
    }
}
