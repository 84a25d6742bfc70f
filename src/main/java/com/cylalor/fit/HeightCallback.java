/*
 * Single-method listener that receives one HeightInfo value.
 */
package com.cylalor.fit;

public interface HeightCallback {
    void onHeight(HeightInfo height);
}
