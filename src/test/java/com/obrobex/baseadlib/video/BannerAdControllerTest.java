/*
 * Checks that a native ad slot, filled from the result-page config and loaded with no network
 * behind it, reports a single failure and no load. Every callback is appended to one list, so the
 * order and the count are both asserted. The log under tag "AdLib" is then read to prove that the
 * controller tried more than one adapter before it gave up.
 */
package com.obrobex.baseadlib.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.obrobex.baseadlib.ads.AdError2;
import com.obrobex.baseadlib.ads.AdRequestList;
import com.obrobex.baseadlib.ads.listener.NativeAdListener;
import com.obrobex.config.AdConfigs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BannerAdControllerTest {
    @Test
    public void nativeSlotSkipsMissingAdaptersAndStaysEmptyOnNoFill() {
        // setup() drives the activity to the resumed state, so the controller is handed a live
        // Activity as its context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        AdRequestList list = new AdRequestList(new NativeAdListener() {
            @Override
            public void onAdLoaded(Context context, View view) {
                events.add("loaded");
            }

            @Override
            public void onAdFailed(Context context, AdError2 error) {
                events.add("failed");
            }
        });
        // The result-slot config with level argument 0 decides which adapters the request list
        // holds and the order in which the controller walks them.
        list.addAll(AdConfigs.getResultAds(activity, 0, ""));
        new BannerAdController().load(activity, list, false);

        // One "failed" entry means the no-fill is reported once for the whole list, not once per
        // adapter that came back empty.
        assertEquals(List.of("failed"), events);
        String log = ShadowLog.getLogsForTag("AdLib").toString();
        // Both adapter tags must be present, which shows the controller moved past the first
        // native source to the next one.
        assertTrue(log.contains("AdManagerNativeCard:load") && log.contains("SmaatoNativeBanner:load"));
    }
}
