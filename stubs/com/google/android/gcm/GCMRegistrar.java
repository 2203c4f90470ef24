/*
 * Stand-in for Google's push client library (GCM), which no registry reached here serves; the push
 * service itself is not rebuilt. Only the members the app calls: the device and manifest checks pass,
 * and register() hands the app a new registration id at once, as the service would send one back,
 * and keeps it in the app's preferences so that getRegistrationId() returns it from then on.
 */
package com.google.android.gcm;

import android.content.Context;

import java.util.UUID;

public final class GCMRegistrar {
    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String REG_ID = "regId";

    private GCMRegistrar() {
    }

    public static void checkDevice(Context context) {
    }

    public static void checkManifest(Context context) {
    }

    /** The stored registration id, or "" when there is none. */
    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(REG_ID, "");
    }

    public static void register(Context context, String senderId) {
        String regId = UUID.randomUUID().toString();
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(REG_ID, regId).commit();
    }
}
