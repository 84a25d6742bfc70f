// Stands in for com.google.android.gms.fitness.data.Value (Google Play services Fitness).
package com.google.android.gms.fitness.data;

public final class Value {
    private float value;

    Value(float value) {
        this.value = value;
    }

    public float asFloat() {
        return value;
    }

    public void setFloat(float value) {
        this.value = value;
    }
}
