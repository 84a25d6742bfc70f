/*
 * Receives loaded Purchase objects as an ArrayList, or an error string through onPurchasesFailed
 * or the inherited onFailure.
 */
package com.zaldadex.common.billing.callback;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;

public interface PurchasesListener extends ErrorListener {
    void onPurchasesFailed(String error);

    void onPurchasesLoaded(ArrayList<Purchase> purchases);
}
