/*
 * Stand-in for Firebase Analytics, which no registry here serves. It sends nothing: it keeps the
 * user properties that it is given, in memory, under their names.
 */
package com.google.firebase.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    /** The last value set for each user property. */
    public final Map<String, String> userProperties = new HashMap<>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if(instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    /**
     * Stores a null value as it is, where Firebase's setUserProperty removes the property.
     */
    public void setUserProperty(String name, String value) {
        userProperties.put(name, value);
    }
}
