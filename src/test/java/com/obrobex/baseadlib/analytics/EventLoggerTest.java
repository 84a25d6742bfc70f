package com.obrobex.baseadlib.analytics;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class EventLoggerTest {
    @Test
    public void eventIsLoggedWithItsCategoryAndAction() {
        Context context = RuntimeEnvironment.getApplication();
        EventLogger.logEvent(context, "class", "reward_loaded");
        EventLogger.logEvent(context, "level_end", new String[]{"level_name"}, new Object[]{2015007L});
        assertEquals("class Bundle[{value=reward_loaded}]", ShadowLog.getLogsForTag("FA").get(0).msg);
        assertEquals("level_end Bundle[{level_name=2015007}]", ShadowLog.getLogsForTag("FA").get(1).msg);
    }
}
