/*
 * Adds a second styling pass to the date picker after the base setup, on API 11 and later.
 */
package sports.physical.fitness.dialog;

import android.os.Build;
import android.view.View;

import com.zj.ui.resultpage.util.DatePickerStyler;

import sports.physical.fitness.utils.ActivityStyleUtils;

public class DatePickerFixDialog extends DatePickerDialog {
    @Override
    protected void initViews(View view) {
        super.initViews(view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The activity style is applied a second time here, and the extra picker styling
            // follows it.
            ActivityStyleUtils.applyStyle(this.activity, this.datePicker);
            DatePickerStyler.applyStyle(this.datePicker);
        }
    }
}
