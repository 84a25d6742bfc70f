// Stands in for com.google.android.gms.common.api.PendingResult (Google Play services base): the
// local store answers at once, so await hands back the result it holds.
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public R await(long time, TimeUnit unit) {
        return result;
    }
}
