// Stands in for com.google.android.gms.fitness.request.DataReadRequest (Google Play services Fitness).
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.concurrent.TimeUnit;

public final class DataReadRequest {
    public final DataType dataType;
    public final long startMillis;
    public final long endMillis;
    public final int limit;

    private DataReadRequest(Builder b) {
        dataType = b.dataType;
        startMillis = b.start;
        endMillis = b.end;
        limit = b.limit;
    }

    public static final class Builder {
        private DataType dataType;
        private long start;
        private long end;
        private int limit = Integer.MAX_VALUE;

        public Builder read(DataType dataType) {
            this.dataType = dataType;
            return this;
        }

        public Builder setTimeRange(long start, long end, TimeUnit unit) {
            this.start = unit.toMillis(start);
            this.end = unit.toMillis(end);
            return this;
        }

        public Builder setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        /**
         * Unlike the library, which refuses to build a request that names no data type or time
         * range, this stub builds any request.
         */
        public DataReadRequest build() {
            return new DataReadRequest(this);
        }
    }
}
