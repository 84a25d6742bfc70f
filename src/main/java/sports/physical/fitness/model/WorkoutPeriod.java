/*
 * Collects workout records for a span whose start and end times are set once at construction;
 * addRecord drops null records.
 */
package sports.physical.fitness.model;

import java.util.ArrayList;
import java.util.List;

public class WorkoutPeriod {
    public long total = 0L;
    private long start;
    private long end;
    private List<WorkoutRecord> records;

    public WorkoutPeriod(long start, long end) {
        records = new ArrayList<WorkoutRecord>();
        this.start = start;
        this.end = end;
    }

    public void addRecord(WorkoutRecord record) {
        if (record == null) return;
        records.add(record);
    }

    public long getEnd() {
        return end;
    }

    public long getStart() {
        return start;
    }

    public int getRecordCount() {
        return records.size();
    }

    /**
     * Returns the internal list itself, so changes made through it alter this period's records and
     * its count.
     */
    public List<WorkoutRecord> getRecords() {
        return records;
    }

    /**
     * 包含起始和结束日期
     */
    public boolean isInRange(long time) {
        return time >= start && time <= end;
    }

}
