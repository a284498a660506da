/*
 * Stand-in for the Unity engine's UnityPlayer (Unity can't run here). It logs each message the
 * SDK sends to the game and keeps it, so a game or the example can read what the SDK answered.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {

    public static Activity currentActivity;

    /** Each message as {gameObject, method, message}, oldest first. */
    public static final List<String[]> messages = new CopyOnWriteArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
        messages.add(new String[] {gameObject, method, message});
    }
}
