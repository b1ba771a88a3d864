/*
 * Before each test, walks a fixed list of classes and resets every static field by reflection.
 * Subclasses also call newProcess() partway through a test to simulate a restart that keeps stored
 * files and preferences.
 */
package com.ralvenia.color.number.pixelart;

import com.eldatec.libs.analytics.AnalyticsInfoRetriever;
import com.eldatec.libs.analytics.AnalyticsManager;
import com.eldatec.libs.core.PlayerInfo;
import com.ralvenia.color.number.pixelart.Adjust.AdjustManager;
import com.ralvenia.color.number.pixelart.Analytics.ColoringAnalytics;
import com.ralvenia.color.number.pixelart.DataManagement.ImageManager;

import android.support.v4.content.FileProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * Robolectric keeps static fields from one test to the next; each test starts as a new process
 * would, with the app's singletons and FileProvider's roots cleared.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class FreshProcess {

    @Before
    public void newProcess() throws Exception {
        for (Class<?> type : new Class<?>[]{PlayerInfo.class, AnalyticsInfoRetriever.class, AnalyticsManager.class,
                ImageManager.class, ColoringAnalytics.class, AdjustManager.class, FileProvider.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    // Static maps are emptied in place, which also works for final fields that
                    // cannot be reassigned.
                    if (field.get(null) instanceof Map) {
                        ((Map<?, ?>) field.get(null)).clear();
                    } else if (!Modifier.isFinal(field.getModifiers())) {
                        // Non-final statics go back to false when boolean and to null otherwise.
                        // That fits object fields; a primitive other than boolean cannot take
                        // null.
                        field.set(null, field.getType() == boolean.class ? false : null);
                    }
                }
            }
        }
    }

}
