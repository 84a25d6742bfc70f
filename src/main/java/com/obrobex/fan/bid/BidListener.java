/*
 * Receives the outcome of a bid request. BidClient calls it on its own background thread.
 */
package com.obrobex.fan.bid;

public interface BidListener {
    void onSuccess(BidPayload bidPayload);
    void onFailure(String errMsg);
}
