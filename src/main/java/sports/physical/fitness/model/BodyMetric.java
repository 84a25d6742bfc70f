/*
 * Mutable holder pairing a timestamp with a weight value; both fields start at zero and are read
 * and written only through plain accessors.
 */
package sports.physical.fitness.model;

/**
 * 每一个身体数据对应实体类
 */
public class BodyMetric {
    private long timestamp;
    private double weight;

    public long getTimestamp() {
        return timestamp;
    }

    public double getWeight() {
        return weight;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

}
