/*
 * Item carrying one public checked flag, with type code 9 and id -1.
 */
package sports.physical.fitness.model;

public class ToggleItem extends BaseItem {

    public boolean checked;

    public ToggleItem(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int getType() {
        return 9;
    }
}
