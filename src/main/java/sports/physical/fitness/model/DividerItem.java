/*
 * Item with no data of its own, reporting type code 13 and id -1.
 */
package sports.physical.fitness.model;

public class DividerItem extends BaseItem {
    @Override
    public int getType() {
        return 13;
    }
}
