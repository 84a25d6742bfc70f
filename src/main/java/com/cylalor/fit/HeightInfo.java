/*
 * Pairs an integer height with a long time; both are set only through the constructor and compared
 * by value.
 */
package com.cylalor.fit;

public final class HeightInfo {
    public HeightInfo(int height, long time) {
        this.height = height;
        this.time = time;
    }

    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof HeightInfo) {
                HeightInfo heightInfo = (HeightInfo) o;
                if ((this.height == heightInfo.height) && this.time == heightInfo.time) {
                    return true;
                }
            }

            return false;
        }
        return true;
    }

    public int hashCode() {

        long time2 = this.time;
        // For example, height 170 and time 0 give 170 * 31 + 0 = 5270, with the time folded to an
        // int as t ^ (t >>> 32).
        return (this.height * 31) + ((int) (time2 ^ (time2 >>> 32)));
    }

    public String toString() {
        return "HeightInfo(height=" + this.height + ", time=" + this.time + ")";
    }

    public final int getHeight() {
        return this.height;
    }

    public final long getTime() {
        return this.time;
    }

    /**
     * Defaults to height 0 and time 0.
     */
    public HeightInfo() {
        this(0, 0L);
    }


    private int height;
    private long time;
}
