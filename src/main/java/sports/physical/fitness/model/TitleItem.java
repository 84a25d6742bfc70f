/*
 * List item of type code 6 that carries a header text given at construction and read back through
 * getText.
 */
package sports.physical.fitness.model;

public class TitleItem extends BaseItem {
    private String text = "";
    private boolean isFirst = false;

    public TitleItem(int type, String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public boolean isEnabled() {
        return isFirst;
    }

    @Override
    public int getType() {
        return 6;
    }
}
