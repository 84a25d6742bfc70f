/*
 * Keeps its text on one line by choosing the largest pixel text size, between the maxTextSize and
 * minTextSize attributes, at which the measured text fits inside the content width. The
 * constructor reads both bounds, and autoFitText runs again each time the view's size or text
 * changes. Before the first onSizeChanged, viewWidth is zero, so any text change made during
 * construction returns early without resizing.
 */
package sports.physical.fitness.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import sports.physical.fitness.R;
import sports.physical.fitness.dialog.weightsetdialog.DensityUtils;

public class AutoAlignTextView extends AppCompatTextView {
    private float viewWidth;
    private float maxTextSize;
    private float minTextSize;

    public AutoAlignTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private float getPercentWidth1px() {
        return 1f / viewWidth;
    }

    // Shrinks the text size step by step until the text fits on one line.
    private void autoFitText() {
        String value = getText().toString();
        // Content width minus a 2dp margin; for example, a 300px view with 10px padding on each
        // side at density 2 gives 300 - 20 - 4 = 276.
        int targetWidth = (int) (viewWidth - getPaddingLeft() - getPaddingRight() - DensityUtils.dp2px(getContext(), 2.0F));
        if (targetWidth <= 0) {
            return;
        }
        // Sizes are tried on a copy of the paint, so the view's own paint is changed only once, by
        // the final setTextSize.
        TextPaint clone = new TextPaint(getPaint());
        float textSize = maxTextSize;
        clone.setTextSize(textSize);
        // Steps down 1px at a time and stops at minTextSize even if the text is still too wide;
        // with the defaults it goes 48, 47, … and never below 24.
        while (clone.measureText(value) > targetWidth && textSize > minTextSize) {
            textSize -= 1;
            clone.setTextSize(textSize);
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public void loadAttributes(Context context, AttributeSet attrs) {
        setMaxLines(1);
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.AutoAlignTextView);
        // getDimension returns pixels, and the defaults 48 and 24 are used as raw pixel values.
        maxTextSize = styledAttributes.getDimension(R.styleable.AutoAlignTextView_maxTextSize, 48);
        minTextSize = styledAttributes.getDimension(R.styleable.AutoAlignTextView_minTextSize, 24);
        styledAttributes.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        autoFitText();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        autoFitText();
    }

    public AutoAlignTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
    }
}
