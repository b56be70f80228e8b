// Stand-in for the PushPole SDK, which no registry serves here: only the members this app calls.
// The push service itself is not rebuilt.
package com.pushpole.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class PushPole {
    private PushPole() {
    }

    /** Would register the device with the push service; there is none here, so it does nothing. */
    public static void initialize(Context context, boolean showDialog) {
    }

    /** The device's push id: made once and kept in SharedPreferences, so it stays the same. */
    public static synchronized String b(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("pushpole", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
