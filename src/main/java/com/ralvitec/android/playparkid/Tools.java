/*
 * Static helpers the screens share: the language choice lives in the PlaypassSDK_Settings
 * preferences (UniqueID keeps its device id there too), the stored login lives in one private file
 * that the write, read and delete methods handle, and f_MD5Hash produces checksum strings.
 * f_ChangeLanguage stores the new language before loadLocale reads it back, so the order of those
 * calls matters.
 */
package com.ralvitec.android.playparkid;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/** Language choice, the stored login and the MD5 checksum used by the screens. */
public class Tools {

    static final String SETTINGS = "PlaypassSDK_Settings";
    static final String LOGIN_FILE = "playpass_login.txt";

    /** Applies the language kept in the preferences ("en" when none was chosen). */
    public static void loadLocale(Activity activity) {
        String language = activity.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE).getString("language", "en");
        Locale locale = new Locale(language);
        // Changing the process default locale as well as the resources makes both locale-aware
        // formatting and strings loaded afterwards follow the choice.
        Locale.setDefault(locale);
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.setLocale(locale);
        activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());
    }

    /** Switches between EN and TH, keeps the choice and reopens the screen in it. */
    public static void f_ChangeLanguage(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
        // A missing or non-"th" value counts as English, so "en" becomes "th" and "th" becomes
        // "en".
        String language = "th".equals(prefs.getString("language", "en")) ? "en" : "th";
        // commit writes synchronously, so the value is stored before loadLocale reads it and
        // before the screen is recreated.
        prefs.edit().putString("language", language).commit();
        loadLocale(activity);
        activity.recreate();
    }

    public static void writeToFile(String data, Context context) {
        try (FileOutputStream out = context.openFileOutput(LOGIN_FILE, Context.MODE_PRIVATE)) {
            out.write(data.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e("PlaypassSDK", "writeToFile: " + e.getMessage());
        }
    }

    /** The stored login, or "" when nothing was written. */
    public static String readFromFile(Context context) {
        try (FileInputStream in = context.openFileInput(LOGIN_FILE)) {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                data.write(buffer, 0, n);
            }
            return data.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    public static void deleteFile(Context context) {
        context.deleteFile(LOGIN_FILE);
    }

    /** MD5 of the text as 32 lowercase hex digits. */
    public static String f_MD5Hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Formatter adds 256 to a negative Byte under %x, so -1 gives "ff" and each byte
                // yields exactly two digits.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
