/*
 * Receives the BillingClient when setup succeeds, or an error string when it fails.
 */
package com.zaldadex.common.billing.callback;

import com.android.billingclient.api.BillingClient;

public interface InitListener {
    void onInitSuccess(BillingClient billingClient);

    void onInitFailed(String error);
}
