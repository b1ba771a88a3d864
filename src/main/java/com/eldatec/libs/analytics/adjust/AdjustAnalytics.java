/*
 * Starts the Adjust SDK from a Builder that holds the app token and a debug flag, and sends events
 * by token through the object build() returns. build() must run before sendEvent(), because
 * sendEvent() only hands an AdjustEvent to the static Adjust API that build() configured. Each
 * build() call runs Adjust.onCreate again with its own config.
 */
package com.eldatec.libs.analytics.adjust;

import android.app.Application;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;

public final class AdjustAnalytics {

    private AdjustAnalytics() {
        // Do nothing
    }

    public static Builder init(Application application) {
        return new Builder(application);
    }

    /**
     * The event goes to the static Adjust API, not to any state in this object, so every instance
     * sends through the same SDK.
     */
    public void sendEvent(String eventToken) {
        Adjust.trackEvent(new AdjustEvent(eventToken));
    }

    public static final class Builder {

        private final Application mApplication;
        private String mToken;
        private boolean mDebug;

        private Builder(Application application) {
            mApplication = application;
        }

        public Builder withToken(String appToken) {
            mToken = appToken;
            return this;
        }

        public Builder withDebug(boolean debug) {
            mDebug = debug;
            return this;
        }

        /**
         * Starts the Adjust SDK: the sandbox with a verbose log when debugging, production otherwise.
         */
        public AdjustAnalytics build() {
            AdjustConfig config = new AdjustConfig(mApplication, mToken,
                    mDebug ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION);
            if (mDebug) {
                config.setLogLevel(LogLevel.VERBOSE);
            }
            Adjust.onCreate(config);
            return new AdjustAnalytics();
        }

    }

}
