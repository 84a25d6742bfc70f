/*
 * Callback interface reporting success, an error message string, and a finish notification.
 */
package com.cylalor.fit;

public interface FitSyncCallback {
    void onSuccess();

    void onError(String err);

    void onFinish();
}
