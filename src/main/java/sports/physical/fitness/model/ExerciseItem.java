/*
 * List item with title, subtitle, description and a count, identified by the id passed to the base
 * class and reporting type code 10.
 */
package sports.physical.fitness.model;

public class ExerciseItem extends BaseItem {

    /**
     * The empty-string defaults are overwritten by the constructor, so passing null leaves these
     * fields null.
     */
    private String title = "";
    private String subtitle = "";
    private String description = "";
    private int count;

    public ExerciseItem(int id, int count, String title, String subtitle, String description) {
        super(id);

        setCount(count);
        setTitle(title);
        setSubtitle(subtitle);
        setDescription(description);
    }

    public String getDescription() {
        return description;
    }

    public int getCount() {
        return count;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int getType() {
        return 10;
    }
}
