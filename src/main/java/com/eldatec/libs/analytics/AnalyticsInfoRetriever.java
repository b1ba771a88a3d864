package com.eldatec.libs.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.eldatec.libs.core.Logger;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public final class AnalyticsInfoRetriever {

    private AnalyticsInfoRetriever() {
        // Do nothing
    }

    private static final String ACTIVATION_DATE_KEY = "analytics_activation_date";
    private static final String FIRST_INSTALL_ID_KEY = "analytics_first_install_id";

    // Whether this process is the app's first run; known once the preferences have been read.
    private static Boolean sFirstRun;

    /**
     * The Google advertising id, or null where Google Play services can't give one.
     */
    public static String getAdvertisingId(Context context) {
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (Exception e) {
            Logger.warn(AnalyticsInfoRetriever.class, e);
            return null;
        }
    }

    public static String getActivationDate(Context context) {
        return getFirstRunPreferences(context).getString(ACTIVATION_DATE_KEY, null);
    }

    public static String getFirstInstallId(Context context) {
        return getFirstRunPreferences(context).getString(FIRST_INSTALL_ID_KEY, null);
    }

    public static boolean isFirstRun(Context context) {
        getFirstRunPreferences(context);
        return sFirstRun;
    }

    /**
     * The first run after install keeps its date and a random id; every later run reads them back.
     */
    private static synchronized SharedPreferences getFirstRunPreferences(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (sFirstRun == null) {
            sFirstRun = !preferences.contains(FIRST_INSTALL_ID_KEY);
            if (sFirstRun) {
                preferences.edit()
                        .putString(ACTIVATION_DATE_KEY, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()))
                        .putString(FIRST_INSTALL_ID_KEY, UUID.randomUUID().toString())
                        .apply();
            }
        }
        return preferences;
    }

}
