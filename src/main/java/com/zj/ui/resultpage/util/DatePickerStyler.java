/*
 * Changes how a platform DatePicker looks and behaves: it blocks focus to the picker's children,
 * forces spinner mode, hides the day column, and restyles each inner NumberPicker. The divider and
 * text-color methods both collect the NumberPickers through findPickers and then change each one,
 * so they reach only the spinners that are in the view tree when they are called.
 */
package com.zj.ui.resultpage.util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Makes the birthday picker a spinner that takes no keyboard focus.
 */
public class DatePickerStyler {
    public static void applyTheme(Activity activity, DatePicker datePicker) {
        // FOCUS_BLOCK_DESCENDANTS stops every child, including each spinner's text field, from
        // gaining focus.
        datePicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    public static void applyStyle(DatePicker datePicker) {
        datePicker.setSpinnersShown(true);
        datePicker.setCalendarViewShown(false);
    }

    /** Draws each spinner's selection lines with the given drawable. */
    public static void setDividerDrawable(Activity activity, DatePicker datePicker, int drawableRes) {
        for (NumberPicker picker : findPickers(datePicker, new ArrayList<>())) {
            try {
                // The divider is a private NumberPicker field reached by reflection. If the field
                // is absent or cannot be set, the exception is printed and that picker keeps its
                // own divider.
                Field divider = NumberPicker.class.getDeclaredField("mSelectionDivider");
                divider.setAccessible(true);
                divider.set(picker, activity.getResources().getDrawable(drawableRes));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void hideDayPicker(DatePicker datePicker) {
        // The day spinner is looked up by the platform's internal "day" id. When no view matches,
        // the picker is left unchanged.
        View day = datePicker.findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
        if (day != null) {
            day.setVisibility(View.GONE);
        }
    }

    /** Shows the spinners' numbers in white, for the dark page. */
    public static void setTextColors(Activity activity, DatePicker datePicker) {
        for (NumberPicker picker : findPickers(datePicker, new ArrayList<>())) {
            for (int i = 0; i < picker.getChildCount(); i++) {
                // Only direct EditText children of each picker are recolored, and any other
                // children keep their color.
                if (picker.getChildAt(i) instanceof EditText) {
                    ((EditText) picker.getChildAt(i)).setTextColor(Color.WHITE);
                }
            }
        }
    }

    /**
     * Walks the tree depth-first, appends every NumberPicker under group to found, and returns
     * that same list. A NumberPicker's own children are not searched.
     */
    private static List<NumberPicker> findPickers(ViewGroup group, List<NumberPicker> found) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof NumberPicker) {
                found.add((NumberPicker) child);
            } else if (child instanceof ViewGroup) {
                findPickers((ViewGroup) child, found);
            }
        }
        return found;
    }
}
