// Stands in for com.google.android.gms.common.api.Api (Google Play services base): names an API
// that a GoogleApiClient is built with.
package com.google.android.gms.common.api;

public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
