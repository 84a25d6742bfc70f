/*
 * Listener with a HeightInfo result method and a separate no-argument failure method.
 */
package com.cylalor.fit;

public interface HeightResultCallback {

    void onHeightResult(HeightInfo height);

    void onFailed();
}
