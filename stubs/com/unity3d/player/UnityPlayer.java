// Stand-in for Unity's player (the Unity engine is not part of this project): it only holds the
// activity the game runs in, which the plug-ins use as their context.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
