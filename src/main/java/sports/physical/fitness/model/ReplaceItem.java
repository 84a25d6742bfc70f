package sports.physical.fitness.model;

/**
 * One entry of the replace config: the standard exercise of a plan day and its dumbbell variant.
 */
public class ReplaceItem {
    public final int diff;
    public final int workoutId;
    public final int day;
    public final int standardId;
    public final int standardCount;
    public final int dumbbellId;
    public final int dumbbellCount;

    public ReplaceItem(int diff, int workoutId, int day, int standardId, int standardCount, int dumbbellId, int dumbbellCount) {
        this.diff = diff;
        this.workoutId = workoutId;
        this.day = day;
        this.standardId = standardId;
        this.standardCount = standardCount;
        this.dumbbellId = dumbbellId;
        this.dumbbellCount = dumbbellCount;
    }
}
