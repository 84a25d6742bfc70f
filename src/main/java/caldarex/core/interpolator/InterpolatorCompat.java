/*
 * Picks an Interpolator for a cubic Bezier curve or an arbitrary Path. On API 21 and up it returns
 * the platform PathInterpolator; below that it returns the sampled PathInterpolatorCompat.
 */
package caldarex.core.interpolator;

import android.graphics.Path;
import android.os.Build;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

public final class InterpolatorCompat {

    /**
     * The curve runs from (0,0) to (1,1), with the four arguments as its two middle control
     * points.
     */
    public static Interpolator createBezierInterpolator(
            float controlX1, float controlY1, float controlX2, float controlY2) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Interpolator pathInterpolator =
                    new PathInterpolator(controlX1, controlY1, controlX2, controlY2);
            return pathInterpolator;
        } else {
            return new PathInterpolatorCompat(controlX1, controlY1, controlX2, controlY2);
        }
    }

    public static Interpolator createPathInterpolator(Path path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new PathInterpolator(path);
        } else {
            return new PathInterpolatorCompat(path);
        }
    }

}
