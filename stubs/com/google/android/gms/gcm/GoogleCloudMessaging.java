/*
 * Stand-in for Google Cloud Messaging (a messaging service that can't be had here): register
 * answers one registration id for this install, made on the first call and kept in preferences.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    private final SharedPreferences prefs;

    private GoogleCloudMessaging(Context context) {
        prefs = context.getSharedPreferences("gcm-stand-in", Context.MODE_PRIVATE);
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getApplicationContext());
    }

    public synchronized String register(String... senderIds) throws IOException {
        String id = prefs.getString("registrationId", null);
        if (id == null) {
            // Sender ids are ignored and no server is asked.
            id = "gcm-" + UUID.randomUUID();
            prefs.edit().putString("registrationId", id).commit();
        }
        return id;
    }
}
