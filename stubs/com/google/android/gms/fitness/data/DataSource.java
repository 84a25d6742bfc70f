// Stands in for com.google.android.gms.fitness.data.DataSource (Google Play services Fitness).
package com.google.android.gms.fitness.data;

import android.content.Context;

public final class DataSource {
    public static final int TYPE_RAW = 0;

    private final DataType dataType;

    private DataSource(DataType dataType) {
        this.dataType = dataType;
    }

    public DataType getDataType() {
        return dataType;
    }

    public static final class Builder {
        private DataType dataType;

        public Builder setAppPackageName(Context context) {
            return this;
        }

        public Builder setAppPackageName(String packageName) {
            return this;
        }

        public Builder setDataType(DataType dataType) {
            this.dataType = dataType;
            return this;
        }

        public Builder setType(int type) {
            return this;
        }

        /**
         * Package name and type are ignored, and a missing data type passes, unlike the real
         * builder.
         */
        public DataSource build() {
            return new DataSource(dataType);
        }
    }
}
