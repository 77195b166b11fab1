/*
 * Returns the stored random id, creating and saving one on the first call.
 */
package net.garrimex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A random id made once per install and kept in preferences.
 */
public class DeviceUuidFactory {
    /**
     * Synchronized so that two concurrent first calls in this process cannot create and save
     * different ids.
     */
    public static synchronized String id(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("garrimex_device", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
