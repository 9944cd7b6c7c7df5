/*
 * Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), which the build's
 * registries do not serve. Only what this app calls: one process-wide instance that keeps the
 * custom keys attached to crash reports. Nothing is sent anywhere.
 */
package com.google.firebase.crashlytics;

import java.util.HashMap;
import java.util.Map;

public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();
    private final Map<String, String> customKeys = new HashMap<>();

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void setCustomKey(String key, String value) {
        synchronized (customKeys) {
            customKeys.put(key, value);
        }
    }
}
