/*
 * A single failure callback that takes an error string; four listeners beside it extend it.
 */
package com.zaldadex.common.billing.callback;

public interface ErrorListener {
    void onFailure(String error);
}
