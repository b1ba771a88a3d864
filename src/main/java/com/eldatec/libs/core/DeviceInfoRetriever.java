/*
 * Reads the app's version code and name from the PackageManager entry for its own package, and the
 * device's region, language and model from the default Locale and from Build.
 */
package com.eldatec.libs.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Locale;

public final class DeviceInfoRetriever {

    private DeviceInfoRetriever() {
        // Do nothing
    }

    public static int getAppVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    public static String getAppVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static String getRegionCode() {
        return Locale.getDefault().getCountry();
    }

    public static String getLanguageCode() {
        return Locale.getDefault().getLanguage();
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Flags 0 asks for no extra package data. A NameNotFoundException is wrapped in an unchecked
     * IllegalStateException, so callers need no try block.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
            throw new IllegalStateException(e);
        }
    }

}
