/*
 * Mutable row model for a menu list, holding a level, title, subtitle, description, icon resource
 * id, count and selected flag, each with its own getter and setter. The three text fields default
 * to empty strings rather than null.
 */
package sports.physical.fitness.model;

/**
 * Description: 菜单项
 */

public class MenuItem2 {
    private int level = 0;
    private String subtitle = "";
    private String title = "";
    private String description = "";
    /**
     * iconRes and count have no initializer, so an item never given them reports 0 for both.
     */
    private int iconRes;
    private int count;
    private boolean selected = false;

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }

    public String getDescription() {
        return description;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getLevel() {
        return level;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setShowDivider(boolean isShow) {
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
