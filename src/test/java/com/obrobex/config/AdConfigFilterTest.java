/*
 * Covers how AdConfigs turns a JSON array of keys into an ordered list of ad sources. Unknown keys
 * are dropped, and AdConfigFilter.findConfig matches an entry by class name and level. A paid flag
 * stored in the "billing" preferences empties the default lists, but explicit keys still select
 * sources.
 */
package com.obrobex.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.obrobex.admob.AdmobAdapterNames;
import com.obrobex.baseadlib.ads.AdConfigItem;
import com.obrobex.fan.FanAdUtils;
import com.obrobex.smaato.SmaatoSdkInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdConfigFilterTest {
    /**
     * The Robolectric application context, which backs the shared preferences that the paid-user
     * test writes to.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Joins each class name and level with "/", so a single list comparison checks which sources
     * were kept, their order and their levels.
     */
    private static List<String> names(List<AdConfigItem> items) {
        List<String> names = new ArrayList<>();
        for (AdConfigItem item : items) {
            names.add(item.getClassName() + "/" + item.getLevel());
        }
        return names;
    }

    @Test
    public void keysPickSourcesInTheirOrderAndDropTheRest() {
        // Worked case: the keys "f-v-h", "x", "a-v-r" and "a-v-h" give three entries, with fan
        // video at level h, then admob video at r, then at h. The key "x" matches nothing and
        // simply disappears, and the result follows the key order.
        ArrayList<AdConfigItem> items = AdConfigs.getRewardAds(context, "[\"f-v-h\",\"x\",\"a-v-r\",\"a-v-h\"]");
        assertEquals(List.of(FanAdUtils.VIDEO + "/h", AdmobAdapterNames.videoClassName + "/r",
                AdmobAdapterNames.videoClassName + "/h"), names(items));
        // no key list: every source in the built order
        assertEquals(5, AdConfigs.getRewardAds(context, "").size());
        // a level-"n" entry answers any level
        ArrayList<AdConfigItem> n = new ArrayList<>(List.of(new AdConfigItem("X", "n", null)));
        // findConfig returns the very object it holds, so the test checks identity and not a copy.
        assertEquals(n.get(0), AdConfigFilter.findConfig("X", "h", n));
    }

    @Test
    public void smaatoKeyKeepsTheSmaatoEntryInBannerAndNativeLists() {
        // The single key "smt-n" keeps the same level-n entry in both the banner list and the
        // native result list.
        String smaato = SmaatoSdkInitializer.nativeBannerClassName + "/n";
        assertEquals(List.of(smaato), names(AdConfigs.getBannerAds(context, 0, 0, "[\"smt-n\"]")));
        assertEquals(List.of(smaato), names(AdConfigs.getResultAds(context, 0, "[\"smt-n\"]")));
    }

    @Test
    public void paidUserGetsNoAdsUnlessKeysAreGiven() {
        // commit() writes synchronously, so the paid flag is already stored when the next
        // AdConfigs call reads it.
        context.getSharedPreferences("billing", Context.MODE_PRIVATE).edit().putBoolean("paid", true).commit();
        assertTrue(AdConfigs.getSplashAds(context, "", false).isEmpty());
        assertTrue(AdConfigs.getExitAppAds(context, 0, "").isEmpty());
        // One explicit key gives exactly one entry even though the user is marked as paid.
        assertEquals(1, AdConfigs.getRewardAds(context, "[\"a-v-m\"]").size());
    }
}
