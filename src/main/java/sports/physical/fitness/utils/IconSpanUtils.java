/*
 * Builds a SpannableString from the text and swaps its first "%i" placeholder for a drawable.
 * CenteredImageSpan draws that drawable centred on the line, and the result is set on the
 * TextView.
 */
package sports.physical.fitness.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class IconSpanUtils {
    /** Shows text with the drawable, sized size x size px, in place of its "%i". */
    public static void setIconText(Context context, TextView textView, String text, int drawableRes, int size) {
        SpannableString span = new SpannableString(text);
        int index = text.indexOf("%i");
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        // If the text has no "%i" or the resource yields no drawable, the text is set unchanged,
        // placeholder included.
        if (index >= 0 && drawable != null) {
            // The span takes both its width and its vertical offset from these bounds.
            drawable.setBounds(0, 0, size, size);
            // The span covers the two placeholder characters, e.g. indices 4 to 6 in "Tap %i now".
            span.setSpan(new CenteredImageSpan(drawable), index, index + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(span);
    }
}
