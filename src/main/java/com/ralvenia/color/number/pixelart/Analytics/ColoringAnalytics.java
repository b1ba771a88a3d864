/*
 * Sets up the shared analytics manager once, with Flurry added and the withTopaz option on, and
 * exposes it through a singleton that must be initialised before getInstance is called. Callers
 * then forward Activity lifecycle points to startSession and endSession.
 */
package com.ralvenia.color.number.pixelart.Analytics;

import android.app.Activity;

import com.eldatec.libs.analytics.AnalyticsManager;

import java.lang.ref.WeakReference;

public class ColoringAnalytics {

    private static ColoringAnalytics instance = null;
    private AnalyticsManager analyticsManager;
    private WeakReference<Activity> activity;

    private ColoringAnalytics(Activity context) {
        this.activity = new WeakReference<>(context);
        // init analytics manager
        AnalyticsManager.Builder initBuilder = AnalyticsManager.init(context);
                String flurryApiKeyRelease = "YOUR_FLURRY_API_KEY";
                initBuilder.withFlurry(flurryApiKeyRelease);       // add Flurry Analytics to the mix
                initBuilder.withTopaz(true);
                initBuilder.withDebug(false);

        initBuilder.finishInit();
        // Reads the manager back from its own singleton, which exists only after finishInit has
        // run, so this line must stay after it.
        this.analyticsManager = AnalyticsManager.getInstance();
    }

    /**
     * The first call wins; its Activity is held weakly, so it can still be freed once destroyed.
     */
    public static void init(Activity context) {
        synchronized (ColoringAnalytics.class) {
            if (instance == null) {
                instance = new ColoringAnalytics(context);
            }
        }
    }

    public static ColoringAnalytics getInstance() {
        synchronized (ColoringAnalytics.class) {
            if (instance == null) {
                throw new IllegalStateException("Call init() first!");
            }
            return instance;
        }
    }

    public AnalyticsManager getAnalyticsManager() {
        return analyticsManager;
    }

    /**
     * Paired with endSession, and both hand the given Activity straight to the analytics manager.
     */
    public void startSession(Activity context) {
        analyticsManager.startSession(context);
    }

    public void endSession(Activity context) {
        analyticsManager.endSession(context);
    }

}
