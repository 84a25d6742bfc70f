/*
 * Turns on underline drawing and anti-aliasing on a TextView's paint and keeps its other paint
 * flags. A null view is ignored.
 */
package sports.physical.fitness.utils;

import android.graphics.Paint;
import android.text.TextPaint;
import android.widget.TextView;

public final class TextUnderline {

    public static final void applyUnderline(TextView textView) {
        if (textView == null) {
            return;
        }

        TextPaint paint = textView.getPaint();
        paint.setFlags(paint.getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        paint.setAntiAlias(true);
    }
}
