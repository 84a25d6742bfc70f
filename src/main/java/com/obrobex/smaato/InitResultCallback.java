/*
 * Carries the boolean outcome of SmaatoSdkInitializer.init back to an ad adapter that is waiting
 * to load.
 */
package com.obrobex.smaato;

public interface InitResultCallback {
    void onResult(boolean isInitSuccess);
}
