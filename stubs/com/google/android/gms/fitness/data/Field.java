// Stands in for com.google.android.gms.fitness.data.Field (Google Play services Fitness).
package com.google.android.gms.fitness.data;

public final class Field {
    public static final Field FIELD_WEIGHT = new Field();
    public static final Field FIELD_HEIGHT = new Field();
    public static final Field FIELD_CALORIES = new Field();

    private Field() {
    }
}
