/*
 * Item exposing position, title and image with type code 14; nothing in this class assigns them,
 * and its id stays -1.
 */
package sports.physical.fitness.model;

public class CardItem extends BaseItem {

    private int position;
    private String title;
    private String image;

    public int getPosition() {
        return position;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getType() {
        return 14;
    }
}
