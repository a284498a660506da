/*
 * Returns a random UUID created on the first call and kept under device_id in the shared SDK
 * preferences; synchronized so concurrent first calls in one process agree on a single id.
 */
package com.ralvitec.android.playparkid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** A device id made once and kept in the app's preferences. */
public class UniqueID {

    public static synchronized String getDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(Tools.SETTINGS, Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).commit();
        }
        return id;
    }
}
