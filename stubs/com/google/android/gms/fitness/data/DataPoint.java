// Stands in for com.google.android.gms.fitness.data.DataPoint (Google Play services Fitness): one
// value of its data type's field over a time interval.
package com.google.android.gms.fitness.data;

import java.util.concurrent.TimeUnit;

public final class DataPoint {
    private final Value value;
    private long startMillis;
    private long endMillis;

    private DataPoint(float value, long startMillis, long endMillis) {
        this.value = new Value(value);
        this.startMillis = startMillis;
        this.endMillis = endMillis;
    }

    public static Builder builder(DataSource dataSource) {
        return new Builder();
    }

    /**
     * The field is ignored, because each point here holds one float value, while the real point
     * keeps a value for each field of its data type.
     */
    public Value getValue(Field field) {
        return value;
    }

    public DataPoint setTimeInterval(long start, long end, TimeUnit unit) {
        startMillis = unit.toMillis(start);
        endMillis = unit.toMillis(end);
        return this;
    }

    public DataPoint setTimestamp(long time, TimeUnit unit) {
        return setTimeInterval(time, time, unit);
    }

    public long getTimestamp(TimeUnit unit) {
        return getEndTime(unit);
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endMillis, TimeUnit.MILLISECONDS);
    }

    public static final class Builder {
        private float value;
        private long start;
        private long end;

        public Builder setField(Field field, float value) {
            this.value = value;
            return this;
        }

        public Builder setTimeInterval(long start, long end, TimeUnit unit) {
            this.start = unit.toMillis(start);
            this.end = unit.toMillis(end);
            return this;
        }

        public Builder setTimestamp(long time, TimeUnit unit) {
            this.start = this.end = unit.toMillis(time);
            return this;
        }

        public DataPoint build() {
            return new DataPoint(value, start, end);
        }
    }
}
