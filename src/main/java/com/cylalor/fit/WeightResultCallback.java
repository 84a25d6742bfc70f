/*
 * Listener with a WeightInfo result method and a separate no-argument failure method.
 */
package com.cylalor.fit;

public interface WeightResultCallback {

    void onWeightResult(WeightInfo weight);

    void onFailed();
}
