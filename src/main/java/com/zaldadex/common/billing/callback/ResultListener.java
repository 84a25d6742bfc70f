/*
 * Delivers a single boolean result; errors come through the inherited onFailure method.
 */
package com.zaldadex.common.billing.callback;

public interface ResultListener extends ErrorListener {
    void onResult(boolean result);
}
