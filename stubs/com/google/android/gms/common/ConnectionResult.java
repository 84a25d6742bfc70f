// Stands in for com.google.android.gms.common.ConnectionResult (Google Play services base).
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SIGN_IN_REQUIRED = 4;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    /** Signing in the local account resolves the failure. */
    public boolean hasResolution() {
        return errorCode == SIGN_IN_REQUIRED;
    }
}
