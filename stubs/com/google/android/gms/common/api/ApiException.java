// Stands in for com.google.android.gms.common.api.ApiException (Google Play services base).
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
