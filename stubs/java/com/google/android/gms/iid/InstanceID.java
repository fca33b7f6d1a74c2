package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

/**
 * Stand-in for Play Services' InstanceID (play-services-iid and -gcm are not served): it gives
 * this installation one random id, kept in its own preferences file, and hands it out as the
 * device token. No push messages ever arrive for it.
 */
public class InstanceID {

    private static final String PREFS = "instance_id_stand_in";
    private static final String KEY = "id";
    private final SharedPreferences preferences;

    private InstanceID(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context.getApplicationContext());
    }

    public synchronized String getToken(String authorizedEntity, String scope, Bundle options) {
        String id = preferences.getString(KEY, "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString(KEY, id).apply();
        }
        return id;
    }
}
