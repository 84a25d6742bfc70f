/*
 * Checks how analytics events are trimmed, passed to a listener and sent. ActionTracker.listener
 * is a static hook that sees every event. EventTracker's filter decides whether an event goes on
 * to the log tagged "FA", which sent() counts. Because both hooks are static, they are cleared
 * after each test.
 */
package com.obrobex.firebase_analytics;

import org.robolectric.annotation.Config;
import android.app.Application;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the library alone, without the app's start-up
public class AnalyticsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Resets the static listener and filter, otherwise they would carry over into later tests in
     * the same JVM.
     */
    @After
    public void reset() {
        ActionTracker.listener = null;
        EventTracker.setFilter(null);
    }

    @Test
    public void eventsAreCutToSizeAndSentUnlessFiltered() {
        List<String> seen = new ArrayList<>();
        ActionTracker.listener = (event, key, value) -> seen.add(event + "|" + key + "|" + value);
        // Worked case: a 45-character name is cut to 40 and a 120-character value to 100, and the
        // listener gets them under the event "select_content".
        ActionTracker.trackEvent(context, "n".repeat(45), "v".repeat(120));
        assertEquals("select_content|" + "n".repeat(40) + "|" + "v".repeat(100), seen.get(0));
        assertEquals(1, sent("n".repeat(40)));
        // A filter that returns false stops the sending, but the listener still hears each event,
        // as seen.get(1) shows.
        EventTracker.setFilter(() -> false);
        AnalyticsEvents.logExerciseJumpOut(context, "plank", 0);
        // The arguments 2, 15 and 7 appear in the sent text as "level_name=2015007", which the
        // assertions search for.
        ActionTracker.trackLevelEnd(context, 2, 15, 7);
        assertEquals("auto_analytics|exercise_jump_out|plank_1", seen.get(1));
        assertEquals(0, sent("plank") + sent("level_name=2015007"));
        // With the filter cleared, the same call is sent once more.
        EventTracker.setFilter(null);
        ActionTracker.trackLevelEnd(context, 2, 15, 7);
        assertEquals(1, sent("level_name=2015007"));
    }

    /** Events the Firebase stand-in logged (tag "FA") that hold the text; other tests' late events don't count. */
    private static long sent(String text) {
        return ShadowLog.getLogsForTag("FA").stream().filter(log -> log.msg.contains(text)).count();
    }
}
