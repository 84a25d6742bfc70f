// Stands in for com.google.android.gms.fitness.data.Session (Google Play services Fitness).
package com.google.android.gms.fitness.data;

import java.util.concurrent.TimeUnit;

public final class Session {
    public final String name;
    public final String description;
    public final String identifier;
    public final String activity;
    public final long startMillis;
    public final long endMillis;

    private Session(Builder b) {
        name = b.name;
        description = b.description;
        identifier = b.identifier;
        activity = b.activity;
        startMillis = b.start;
        endMillis = b.end;
    }

    public static final class Builder {
        private String name;
        private String description;
        private String identifier;
        private String activity;
        private long start;
        private long end;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setIdentifier(String identifier) {
            this.identifier = identifier;
            return this;
        }

        public Builder setActivity(String activity) {
            this.activity = activity;
            return this;
        }

        public Builder setStartTime(long time, TimeUnit unit) {
            this.start = unit.toMillis(time);
            return this;
        }

        public Builder setEndTime(long time, TimeUnit unit) {
            this.end = unit.toMillis(time);
            return this;
        }

        /**
         * No checks run here, while the real builder rejects a session whose start time is unset
         * or whose end comes before its start.
         */
        public Session build() {
            return new Session(this);
        }
    }
}
