/*
 * Writes a throwable to Android's warning log, tagged with the simple name of the source class.
 */
package com.eldatec.libs.core;

import android.util.Log;

public final class Logger {

    private Logger() {
        // Do nothing
    }

    public static void warn(Class<?> source, Throwable throwable) {
        Log.w(source.getSimpleName(), throwable);
    }

}
