/*
 * List item with no data of its own, reporting type code 7.
 */
package sports.physical.fitness.model;

public class SeparatorItem extends BaseItem {

    @Override
    public int getType() {
        return 7;
    }
}
