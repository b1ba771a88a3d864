/*
 * Checks under Robolectric that MainActivity wires up its analytics: sessions reach Flurry and
 * Topaz, every singleton refuses use before init, AdjustManager maps its calls to event tokens,
 * and the Adjust SDK sends only with a valid token. Mockito static and construction mocks watch
 * Flurry and AdjustAnalytics, while Topaz and Adjust are checked through the log lines ShadowLog
 * captures.
 */
package com.ralvenia.color.number.pixelart;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.eldatec.libs.analytics.AnalyticsManager;
import com.eldatec.libs.analytics.adjust.AdjustAnalytics;
import com.flurry.android.FlurryAgent;
import com.ralvenia.color.number.pixelart.Adjust.AdjustManager;
import com.ralvenia.color.number.pixelart.Analytics.ColoringAnalytics;
import com.ralvenia.color.number.pixelart.DataManagement.ImageManager;

import org.junit.Test;
import org.mockito.MockedConstruction;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

public class AnalyticsTest extends FreshProcess {

    /**
     * Counts the captured log lines under the tag whose message contains the text.
     */
    private static long logs(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.contains(text)).count();
    }

    @Test
    public void activitySessionReachesFlurryAndTopaz() {
        // CALLS_REAL_METHODS keeps Flurry working, so isSessionActive reflects the real calls
        // while verify still records them.
        try (MockedStatic<FlurryAgent> flurry = mockStatic(FlurryAgent.class, CALLS_REAL_METHODS)) {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            assertSame(AnalyticsManager.getInstance(), ColoringAnalytics.getInstance().getAnalyticsManager());
            flurry.verify(() -> FlurryAgent.onStartSession(controller.get()));
            assertTrue(FlurryAgent.isSessionActive());
            assertEquals(1, logs("Topaz", "session start"));
            // pause() comes before stop() to follow the lifecycle order Android uses.
            controller.pause().stop();
            flurry.verify(() -> FlurryAgent.onEndSession(controller.get()));
            assertEquals(1, logs("Topaz", "session end"));
        }
    }

    @Test
    public void servicesNeedInitFirst() {
        // FreshProcess cleared every singleton, and no Activity is built in this test.
        assertThrows(IllegalStateException.class, ColoringAnalytics::getInstance);
        assertThrows(IllegalStateException.class, AnalyticsManager::getInstance);
        assertThrows(IllegalStateException.class, AdjustManager::getInstance);
        assertThrows(IllegalStateException.class, ImageManager::getInstance);
    }

    @Test
    public void adjustManagerSendsItsEventTokens() {
        // Every AdjustAnalytics built inside this scope is a mock, so sendEvent records calls
        // without reaching the SDK.
        try (MockedConstruction<AdjustAnalytics> built = mockConstruction(AdjustAnalytics.class)) {
            Robolectric.buildActivity(MainActivity.class).setup();
            AdjustManager manager = AdjustManager.getInstance();
            manager.onStartedFreeTrial();
            manager.onPurchasedMonthly();
            manager.onPurchasedYearly();
            manager.onPurchasedWeekly();
            AdjustAnalytics adjust = built.constructed().get(0);
            // The free trial sends one token, while the monthly, yearly and weekly purchases share
            // the other, which gives three calls.
            verify(adjust).sendEvent("zgpwbn");
            verify(adjust, times(3)).sendEvent("509elc");
        }
    }

    @Test
    public void adjustQueuesEventsOnlyWithAWellFormedToken() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // Android grants INTERNET at install; Robolectric grants nothing by itself.
        shadowOf(application).grantPermissions(Manifest.permission.INTERNET);
        // The event sent with the placeholder token must never appear in the log, while the
        // twelve-letter token starts an SDK that does log its event.
        AdjustAnalytics.init(application).withToken("YOUR_ADJUST_APP_TOKEN").withDebug(true).build().sendEvent("zgpwbn");
        AdjustAnalytics.init(application).withToken("abcdefghijkl").withDebug(true).build().sendEvent("509elc");
        // The SDK logs from its own thread, so the test polls every 50 ms for up to 200 rounds,
        // about 10 seconds, before asserting.
        for (int wait = 0; wait < 200 && logs("Adjust", "(event'509elc')") == 0; wait++) {
            Thread.sleep(50);
        }
        assertEquals(1, logs("Adjust", "(event'509elc')"));
        assertEquals(0, logs("Adjust", "(event'zgpwbn')"));
    }
}
