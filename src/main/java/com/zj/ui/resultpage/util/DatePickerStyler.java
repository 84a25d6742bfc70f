package com.zj.ui.resultpage.util;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.DatePicker;

/**
 * Makes the birthday picker a spinner that takes no keyboard focus.
 */
public class DatePickerStyler {
    public static void applyTheme(Activity activity, DatePicker datePicker) {
        datePicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    public static void applyStyle(DatePicker datePicker) {
        datePicker.setSpinnersShown(true);
        datePicker.setCalendarViewShown(false);
    }
}
