/*
 * Loads the reward-video placement with no network and checks how the controller walks the
 * configured sources. It reads the "AdLib" log to recover the exact order of load attempts. It
 * then checks that one no-fill error reaches the listener and that the controller does not count
 * itself ready afterwards.
 */
package com.obrobex.baseadlib.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;

import com.obrobex.baseadlib.ads.AdError2;
import com.obrobex.baseadlib.ads.AdRequestList;
import com.obrobex.baseadlib.ads.listener.VideoAdListener;
import com.obrobex.config.AdConfigs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoAdControllerTest {
    @Test
    public void rewardPlacementTriesEachSourceInOrderThenReportsNoFill() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The error is stored through toString(), so the assertion further down compares the
        // message text that AdError2 produces.
        List<String> errors = new ArrayList<>();
        AdRequestList list = new AdRequestList(new VideoAdListener() {
            @Override
            public void onAdFailed(Context context, AdError2 error) {
                errors.add(error.toString());
            }
        });
        list.addAll(AdConfigs.getRewardAds(activity, ""));
        VideoAdController controller = new VideoAdController();
        controller.load(activity, list, false);

        List<String> loads = new ArrayList<>();
        // Only messages ending in ":load" are kept, one for each adapter attempt, so other AdLib
        // log lines cannot disturb the comparison.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdLib")) {
            if (item.msg.endsWith(":load")) {
                loads.add(item.msg);
            }
        }
        // There are five attempts, in the order the config lists them, and one adapter name
        // appears three times because the config holds that class at three entries.
        assertEquals(List.of("AdmobVideo:load", "AdManagerVideo:load", "FanVideo:load", "AdmobVideo:load",
                "AdmobVideo:load"), loads);
        // After the last source fails, the listener gets one error, not one per source.
        assertEquals(List.of("load all request, but no ads return"), errors);
        // With nothing loaded, isReady() stays false.
        assertFalse(controller.isReady());
    }
}
