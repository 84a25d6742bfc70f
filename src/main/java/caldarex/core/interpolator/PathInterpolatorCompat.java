/*
 * Emulates a path-based interpolator. The constructor samples the path once into parallel x and y
 * arrays. Each getInterpolation call then does a binary search on x and a linear blend of the
 * neighbouring y values. The arrays are final and are only read after construction.
 */
package caldarex.core.interpolator;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.animation.Interpolator;

class PathInterpolatorCompat implements Interpolator {

    private final float[] xValues;
    private final float[] yValues;

    PathInterpolatorCompat(float controlX1, float controlY1, float controlX2, float controlY2) {
        this(createPath(controlX1, controlY1, controlX2, controlY2));
    }

    PathInterpolatorCompat(Path path) {
        PathMeasure pathMeasure = new PathMeasure(path, false);
        float pathLength = pathMeasure.getLength();
        // Sample the path at evenly spaced distances for the lookup in getInterpolation
        int numPoints = (int) (pathLength / 0.002f) + 1;
        xValues = new float[numPoints];
        yValues = new float[numPoints];
        float[] position = new float[2];
        for (int i = 0; i < numPoints; i++) {
            float distance = (i * pathLength) / (numPoints - 1);
            pathMeasure.getPosTan(distance, position, null);
            xValues[i] = position[0];
            yValues[i] = position[1];
        }
    }

    private static Path createPath(
            float controlX1, float controlY1, float controlX2, float controlY2) {
        Path path = new Path();
        path.moveTo(0, 0);
        path.cubicTo(controlX1, controlY1, controlX2, controlY2, 1, 1);
        return path;
    }

    @Override
    public float getInterpolation(float t) {
        if (t <= 0) {
            return 0;
        } else if (t >= 1) {
            return 1;
        }
        int startIndex = 0;
        int endIndex = xValues.length - 1;
        // Keeps xValues[startIndex] <= t < xValues[endIndex] and stops once the two indexes are
        // neighbours. This assumes x never decreases along the path.
        while (endIndex - startIndex > 1) {
            int midIndex = (startIndex + endIndex) / 2;
            if (t < xValues[midIndex]) {
                endIndex = midIndex;
            } else {
                startIndex = midIndex;
            }
        }
        float xRange = xValues[endIndex] - xValues[startIndex];
        // Two samples with the same x would make the division below divide by zero, so the start
        // sample's y is returned instead.
        if (xRange == 0) {
            return yValues[startIndex];
        }
        float tInRange = t - xValues[startIndex];
        // Example: x from 0.4 to 0.5, y from 0.3 to 0.6 and t = 0.45 give fraction 0.5 and a
        // result of 0.45.
        float fraction = tInRange / xRange;
        float startY = yValues[startIndex];
        float endY = yValues[endIndex];
        return startY + (fraction * (endY - startY));
    }
}
