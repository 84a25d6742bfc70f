/*
 * Signals that a query finished, without data; failures arrive through onQueryFailed or the
 * inherited onFailure.
 */
package com.zaldadex.common.billing.callback;

public interface ProductQueryListener extends ErrorListener {
    void onQueryFailed(String error);

    void onQueryComplete();
}
