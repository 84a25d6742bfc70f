package caldarex.core.content.res;

import android.content.res.ColorStateList;
import android.content.res.Resources;

/**
 * A plain color, or a color state list inflated from a resource.
 */
public final class ComplexColor {
    private final ColorStateList colorStateList;
    private final int color;

    private ComplexColor(ColorStateList colorStateList, int color) {
        this.colorStateList = colorStateList;
        this.color = color;
    }

    public static ComplexColor ofColor(int color) {
        return new ComplexColor(null, color);
    }

    /**
     * Null when the resource is not a color state list.
     */
    public static ComplexColor inflate(Resources resources, int resId, Resources.Theme theme) {
        try {
            ColorStateList list = ColorStateListParser.parse(resources, resources.getXml(resId), theme);
            return new ComplexColor(list, list.getDefaultColor());
        } catch (Exception e) {
            return null;
        }
    }
}
