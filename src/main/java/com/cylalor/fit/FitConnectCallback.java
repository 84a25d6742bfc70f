/*
 * Callback interface with two no-argument hooks, onStart and onStop.
 */
package com.cylalor.fit;

public interface FitConnectCallback {
    void onStart();
    void onStop();
}
