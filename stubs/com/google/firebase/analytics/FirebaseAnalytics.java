/*
 * Stand-in for Firebase Analytics (an analytics service, not rebuilt here): it logs each event it
 * gets under the tag "FirebaseAnalytics".
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

    public static final String TAG = "FirebaseAnalytics";

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        // A new object on each call, whereas the library returns one shared instance.
        return new FirebaseAnalytics();
    }

    /** Logs an event with its parameters. */
    public void a(String name, Bundle params) {
        Log.i(TAG, name + " " + params);
    }
}
