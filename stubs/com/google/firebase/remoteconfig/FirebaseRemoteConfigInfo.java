// Stands in for Firebase Remote Config's fetch info: the time of the last (local) fetch.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigInfo {
    long fetchTimeMillis = -1;

    public long getFetchTimeMillis() {
        return fetchTimeMillis;
    }

    public int getLastFetchStatus() {
        return fetchTimeMillis < 0 ? 0 : -1;
    }
}
