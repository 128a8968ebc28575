/*
 * Lazily creates one instance backed by the private "pay_sdk" SharedPreferences file and offers
 * plain string put and get on it.
 */
package com.brilebex.paysdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The pay SDK's own preferences (the KYC name and email given for a user).
 */
public final class PreferenceStore {
    private static PreferenceStore instance;
    private final SharedPreferences prefs;

    private PreferenceStore(Context context) {
        prefs = context.getSharedPreferences("pay_sdk", Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceStore getInstance(Context context) {
        // Keeps the application context so the singleton holds no Activity. synchronized stops two
        // threads from each creating an instance.
        if (instance == null) instance = new PreferenceStore(context.getApplicationContext());
        return instance;
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a getString right
        // after already sees the value.
        prefs.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        // A key never stored returns null.
        return prefs.getString(key, null);
    }
}
