// Stands in for com.google.android.gms.fitness.result.DataReadResponse (Google Play services Fitness).
package com.google.android.gms.fitness.result;

import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;

public final class DataReadResponse {
    private final DataSet dataSet;

    public DataReadResponse(DataSet dataSet) {
        this.dataSet = dataSet;
    }

    /**
     * The type is ignored here; the library returns the set of that type.
     */
    public DataSet getDataSet(DataType dataType) {
        return dataSet;
    }
}
