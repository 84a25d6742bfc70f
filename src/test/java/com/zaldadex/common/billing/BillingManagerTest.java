/*
 * Starts a purchase through the BillingManager singleton on a device that has no billing service.
 * The ProductQueryListener callbacks are recorded as labelled strings. The test then checks that
 * the failure path is the one reported and that ads are not marked for removal.
 */
package com.zaldadex.common.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.SkuDetails;
import com.obrobex.config.util.AdRemovalChecker;
import com.zaldadex.common.billing.callback.ProductQueryListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {
    @Test
    public void purchaseWithoutPlayStoreAnswersUnpaid() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> answers = new ArrayList<>();
        // A SkuDetails built from JSON with a product id and the "inapp" type is enough to start
        // the purchase flow.
        BillingManager.getInstance().purchase(activity,
                new SkuDetails("{\"productId\":\"homeworkout.homeworkouts.noequipment.removeads\",\"type\":\"inapp\"}"),
                new ProductQueryListener() {
                    // Each callback writes its own label, so the assertion shows which of the
                    // three paths ran and how many times.
                    @Override
                    public void onQueryComplete() {
                        answers.add("paid");
                    }

                    @Override
                    public void onQueryFailed(String error) {
                        answers.add("failed " + error);
                    }

                    @Override
                    public void onFailure(String error) {
                        answers.add("no billing " + error);
                    }
                });
        // The billing answer arrives through the main looper, so it has to be idled before the
        // result is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one onFailure arrives, carrying code 3 and the service-unavailable message, and
        // neither query callback runs.
        assertEquals(List.of("no billing 3 # Billing service unavailable on device."), answers);
        // A purchase that failed leaves the ad-removal check false.
        assertFalse(AdRemovalChecker.shouldClearAds(activity));
    }
}
