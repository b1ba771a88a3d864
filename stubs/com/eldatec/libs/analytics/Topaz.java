package com.eldatec.libs.analytics;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for Topaz, the library maker's own analytics service, which no registry serves. It
 * takes the session starts and ends that AnalyticsManager hands it and writes each to Android's
 * log under the tag "Topaz"; nothing is sent anywhere.
 */
final class Topaz {

    private static final String TAG = "Topaz";

    void startSession(Activity activity) {
        Log.i(TAG, "session start: " + activity.getLocalClassName());
    }

    void endSession(Activity activity) {
        Log.i(TAG, "session end: " + activity.getLocalClassName());
    }

}
