// Stands in for com.google.android.gms.fitness.data.DataSet (Google Play services Fitness).
package com.google.android.gms.fitness.data;

import java.util.ArrayList;
import java.util.List;

public final class DataSet {
    private final DataType dataType;
    private final List<DataPoint> dataPoints;

    private DataSet(DataType dataType, List<DataPoint> dataPoints) {
        this.dataType = dataType;
        this.dataPoints = dataPoints;
    }

    public static Builder builder(DataSource dataSource) {
        return new Builder(dataSource.getDataType());
    }

    public static DataSet create(DataSource dataSource) {
        return new DataSet(dataSource.getDataType(), new ArrayList<>());
    }

    public DataPoint createDataPoint() {
        return DataPoint.builder(null).build();
    }

    /**
     * Any point is accepted here, while the real add rejects one whose data source differs from
     * the set's.
     */
    public void add(DataPoint dataPoint) {
        dataPoints.add(dataPoint);
    }

    public DataType getDataType() {
        return dataType;
    }

    public List<DataPoint> getDataPoints() {
        return dataPoints;
    }

    public static final class Builder {
        private final DataType dataType;
        private final List<DataPoint> points = new ArrayList<>();

        private Builder(DataType dataType) {
            this.dataType = dataType;
        }

        public Builder add(DataPoint dataPoint) {
            points.add(dataPoint);
            return this;
        }

        public DataSet build() {
            return new DataSet(dataType, points);
        }
    }
}
