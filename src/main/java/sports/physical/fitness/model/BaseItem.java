/*
 * Base for list items that each keep a final integer id, -1 when built without one, and report a
 * fixed integer type code through getType.
 */
package sports.physical.fitness.model;

import java.io.Serializable;

public abstract class BaseItem implements Serializable {

    private final int itemId;

    protected BaseItem() {
        this(-1);
    }

    public int getItemId() {
        return itemId;
    }

    public abstract int getType();

    protected BaseItem(int id) {
        this.itemId = id;
    }

}
