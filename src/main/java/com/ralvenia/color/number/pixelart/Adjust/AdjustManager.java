/*
 * Wraps the Adjust analytics library in a process-wide singleton that reports subscription events.
 * init must run once with an Activity before getInstance is used, and each on-method then sends
 * one fixed event token.
 */
package com.ralvenia.color.number.pixelart.Adjust;

import android.app.Activity;

import com.eldatec.libs.analytics.adjust.AdjustAnalytics;

/**
 * Interface between Adjust and ColoringApp
 */
public class AdjustManager {

    private static final String ADJUST_SDK_TOKEN = "YOUR_ADJUST_APP_TOKEN";

    private AdjustAnalytics adjust;

    private static AdjustManager instance = null;

    /**
     * Throws instead of creating the instance lazily, because building it needs an Activity.
     */
    public static AdjustManager getInstance() {
        synchronized (AdjustManager.class) {
            if (instance == null) {
                throw new IllegalStateException("Call init() first");
            }
            return instance;
        }
    }

    /**
     * Only the first call builds the instance, and later calls ignore their Activity.
     */
    public static void init(Activity context) {
        synchronized (AdjustManager.class) {
            if (instance == null) {
                instance = new AdjustManager(context);
            }
        }
    }

    private AdjustManager(Activity context) {
        // Built from the Application, so the singleton does not keep the Activity alive.
        adjust = AdjustAnalytics.init(context.getApplication())
                .withToken(ADJUST_SDK_TOKEN)
                .withDebug(false)
                .build();
    }

    public void onStartedFreeTrial() {
        adjust.sendEvent("zgpwbn");
    }

    public void onPurchasedMonthly() {
        adjust.sendEvent("509elc");
    }

    public void onPurchasedYearly() {
        adjust.sendEvent("509elc");
    }

    public void onPurchasedWeekly() {
        adjust.sendEvent("509elc");
    }

}
