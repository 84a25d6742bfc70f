/*
 * Item carrying one public rest flag, with type code 8 and id -1.
 */
package sports.physical.fitness.model;

public class RestItem extends BaseItem {

    public boolean rest;

    public RestItem(boolean rest) {
        this.rest = rest;
    }

    @Override
    public int getType() {
        return 8;
    }
}
