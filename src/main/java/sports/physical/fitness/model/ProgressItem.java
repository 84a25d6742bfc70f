/*
 * List item of type code 3 carrying a progress value fixed at construction and read through
 * getProgress.
 */
package sports.physical.fitness.model;

public class ProgressItem extends BaseItem {

    private int progress;

    public ProgressItem(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public int getType() {
        return 3;
    }
}
