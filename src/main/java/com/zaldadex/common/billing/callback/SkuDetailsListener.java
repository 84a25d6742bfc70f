/*
 * Receives a list of SkuDetails, or an error string through onSkuDetailsFailed or the inherited
 * onFailure.
 */
package com.zaldadex.common.billing.callback;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface SkuDetailsListener extends ErrorListener {
    void onSkuDetailsFailed(String error);

    void onSkuDetailsLoaded(List<SkuDetails> skuList);
}
