/*
 * Forwards Activity session starts and ends to Flurry and to Topaz, each only when it was switched
 * on. Callers chain init(activity), the Builder's with... setters and finishInit(); only then does
 * getInstance() have an instance to return. Flurry is set up once inside finishInit(), so the
 * manager keeps just a flag for it, plus a Topaz object that stays null when Topaz is off.
 */
package com.eldatec.libs.analytics;

import android.app.Activity;

import com.flurry.android.FlurryAgent;

public final class AnalyticsManager {

    /**
     * Written under the class lock in finishInit() and read under the same lock by the
     * synchronized getInstance(); a second finishInit() replaces the earlier instance.
     */
    private static AnalyticsManager sInstance;

    private final boolean mFlurry;
    private final Topaz mTopaz;

    private AnalyticsManager(boolean flurry, Topaz topaz) {
        mFlurry = flurry;
        mTopaz = topaz;
    }

    public static Builder init(Activity activity) {
        return new Builder(activity);
    }

    /**
     * Throws IllegalStateException until Builder.finishInit() has run.
     */
    public static synchronized AnalyticsManager getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("Call init() first");
        }
        return sInstance;
    }

    public void startSession(Activity activity) {
        // The flag only records that finishInit() built the Flurry agent with an API key, so no
        // Flurry object is needed here.
        if (mFlurry) {
            FlurryAgent.onStartSession(activity);
        }
        if (mTopaz != null) {
            mTopaz.startSession(activity);
        }
    }

    public void endSession(Activity activity) {
        if (mFlurry) {
            FlurryAgent.onEndSession(activity);
        }
        if (mTopaz != null) {
            mTopaz.endSession(activity);
        }
    }

    public static final class Builder {

        private final Activity mActivity;
        private String mFlurryApiKey;
        private boolean mTopaz;
        private boolean mDebug;

        private Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder withFlurry(String apiKey) {
            mFlurryApiKey = apiKey;
            return this;
        }

        public Builder withTopaz(boolean on) {
            mTopaz = on;
            return this;
        }

        public Builder withDebug(boolean debug) {
            mDebug = debug;
            return this;
        }

        /**
         * Sets up each service that is on and makes the AnalyticsManager that getInstance() returns.
         */
        public void finishInit() {
            // A null key leaves Flurry off; the debug flag affects only Flurry's own logging.
            if (mFlurryApiKey != null) {
                new FlurryAgent.Builder().withLogEnabled(mDebug).build(mActivity, mFlurryApiKey);
            }
            // Takes the same lock as the synchronized static getInstance(), so a thread that later
            // calls getInstance() sees the fully built manager.
            synchronized (AnalyticsManager.class) {
                sInstance = new AnalyticsManager(mFlurryApiKey != null, mTopaz ? new Topaz() : null);
            }
        }

    }

}
