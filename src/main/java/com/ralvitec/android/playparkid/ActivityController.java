package com.ralvitec.android.playparkid;

import android.app.Activity;

/**
 * State shared by the SDK's screens: the game's activity, the theme colours and the mode
 * (Unity or native game).
 */
public class ActivityController {

    /** The game's activity: the Unity script sets it to UnityPlayer.currentActivity, a native game to its own activity. */
    public static Activity root;
    public static ThemeData themeData = new ThemeData();
    public static boolean unitySDK = true;
    public static boolean showURI = false;
    public static String textVersion = "PlaypassSDK Android 1.0";

    /** Turns each \\uXXXX escape in the text into its character. */
    public static String toUnicode(String text) {
        StringBuilder result = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            if (text.startsWith("\\u", i) && i + 6 <= text.length()
                    && text.substring(i + 2, i + 6).matches("[0-9a-fA-F]{4}")) {
                result.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
                i += 6;
            } else {
                result.append(text.charAt(i++));
            }
        }
        return result.toString();
    }
}
