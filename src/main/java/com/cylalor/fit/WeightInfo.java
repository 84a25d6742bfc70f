/*
 * Mutable pair of a float weight and a long time, compared and hashed by both fields.
 */
package com.cylalor.fit;

public final class WeightInfo {
    public WeightInfo(float weight, long time) {
        this.weight = weight;
        this.time = time;
    }

    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof WeightInfo) {
                WeightInfo weightInfo = (WeightInfo) o;
                // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, which
                // matches floatToIntBits in hashCode.
                if ((Float.compare(this.weight, weightInfo.weight) == 0) && this.time == weightInfo.time) {
                    return true;
                }
            }

            return false;
        }
        return true;
    }

    public int hashCode() {

        long time2 = this.time;
        // For example, weight 0.0f and time 5 give 0 * 31 + 5 = 5, because floatToIntBits(0.0f) is
        // 0.
        return (Float.floatToIntBits(this.weight) * 31) + ((int) (time2 ^ (time2 >>> 32)));
    }

    public String toString() {
        return "WeightInfo(weight=" + this.weight + ", time=" + this.time + ")";
    }

    public final float getWeight() {
        return this.weight;
    }

    /**
     * Setters change the hash, so an instance should not be mutated while it is stored in a
     * hash-based set or used as a map key.
     */
    public final void setWeight(float weight) {
        this.weight = weight;
    }

    public final long getTime() {
        return this.time;
    }

    public final void setTime(long time) {
        this.time = time;
    }

    public WeightInfo() {
        this(0.0f, 0L);
    }


    private float weight;
    private long time;
}
