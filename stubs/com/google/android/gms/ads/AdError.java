// Stands in for the Google Mobile Ads SDK (AdMob / Ad Manager), which no registry serves: loads nothing, reports no fill.
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
