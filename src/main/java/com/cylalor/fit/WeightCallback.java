/*
 * Single-method listener that receives one WeightInfo value.
 */
package com.cylalor.fit;

public interface WeightCallback {
    void onWeight(WeightInfo weight);
}
