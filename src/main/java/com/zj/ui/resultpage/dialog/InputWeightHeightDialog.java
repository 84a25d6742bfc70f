/*
 * setup and setMode must run before the dialog is created; onCreateDialog inflates the fields,
 * wires the unit tabs and fills them through showValues. The stored weight and height are
 * converted for display by UnitConverter with the current unit and converted back on every read,
 * so switching a unit reads both fields, changes the unit and redraws. The positive button is
 * hooked after show, and save's result decides whether the dialog closes; the listener gets the
 * values, each unit switch and a cancel.
 */
package com.zj.ui.resultpage.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Pair;
import androidx.fragment.app.DialogFragment;

import com.zj.ui.resultpage.R;
import com.zj.ui.resultpage.util.UnitConverter;

/**
 * Weight and height input. Weight is given and returned in lb (unit 0 shows lb, 1 kg), height in
 * cm (unit 0 shows cm, 3 feet and inches). The field the dialog opens on must be filled; a value
 * outside 44.09-2200 lb or 20-400 cm is refused. An empty other field returns 0.
 */
public class InputWeightHeightDialog extends DialogFragment {
    /**
     * Weight unit 0 or 1 and height unit 0 or 3, as the tabs set them; mode picks which field is
     * required.
     */
    private int weightUnit, heightUnit, mode;
    /**
     * Last values read back from the fields; showValues draws them in the current units, and 0 or
     * less shows an empty field.
     */
    private double weight, height;
    private HeightWeightListener listener;
    private String positiveText;
    /**
     * Assigned in onCreateDialog; showValues and the read methods touch them, so they work only
     * after it.
     */
    private EditText weightInput, heightInput, feetInput, inchInput;
    private TextView kgTab, lbTab, cmTab, inTab;

    public interface HeightWeightListener {
        void onWeightHeightChanged(double weight, double height);

        void onUnitChanged(int weightUnit);

        void onValueChanged(int heightUnit);

        void onCancel();
    }

    /**
     * The values live only in fields, not in fragment arguments or saved state, so a recreated
     * fragment starts with zeros and no listener.
     */
    public void setup(int weightUnit, double weight, int heightUnit, double height, HeightWeightListener listener, String positiveText) {
        this.weightUnit = weightUnit;
        this.weight = weight;
        this.heightUnit = heightUnit;
        this.height = height;
        this.listener = listener;
        this.positiveText = positiveText;
    }

    /** 0 opens on weight, 1 on height. */
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.rp_dialog_input_weight_height, null);
        weightInput = view.findViewById(R.id.et_weight);
        heightInput = view.findViewById(R.id.et_height);
        feetInput = view.findViewById(R.id.et_feet);
        inchInput = view.findViewById(R.id.et_inch);
        kgTab = view.findViewById(R.id.tv_unit_kg);
        lbTab = view.findViewById(R.id.tv_unit_lb);
        cmTab = view.findViewById(R.id.tv_unit_cm);
        inTab = view.findViewById(R.id.tv_unit_in);
        // kg selects unit 1 and lb unit 0; cm selects 0 and in selects 3, matching the checks in
        // showValues and readHeight.
        kgTab.setOnClickListener(v -> switchWeightUnit(1));
        lbTab.setOnClickListener(v -> switchWeightUnit(0));
        cmTab.setOnClickListener(v -> switchHeightUnit(0));
        inTab.setOnClickListener(v -> switchHeightUnit(3));
        // Fields are filled before focus is set; with height unit 3 the feet field gets focus
        // because the plain height field is hidden.
        showValues();
        (mode == 1 ? (heightUnit == 3 ? feetInput : heightInput) : weightInput).requestFocus();
        // The negative button only dismisses, which is not a cancel, so it never reaches onCancel.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .setPositiveButton(positiveText == null ? getString(R.string.rp_save) : positiveText, null)
                .setNegativeButton(R.string.rp_CANCEL, null)
                .create();
        // Set once shown, so that a refused value keeps the dialog open.
        dialog.setOnShowListener(d -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            // dismiss only when save accepts; a refused value leaves the dialog open behind a
            // toast.
            if (save()) {
                dismiss();
            }
        }));
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Reached on a cancel such as a back press or outside touch, not on the negative button.
        if (listener != null) {
            listener.onCancel();
        }
    }

    /** Checks the fields and hands lb and cm to the listener; false when a value is refused. */
    boolean save() {
        double w = readWeight();
        double h = readHeight();
        // Weight is checked in mode 0, and in mode 1 only when above 0; for example mode 1 with an
        // empty weight (0) passes, while mode 0 with 30 is refused as below 44.09.
        if ((mode != 1 || w > 0) && (w < 44.09 || w > 2200)) {
            Toast.makeText(getActivity(), R.string.rp_weight_invalid, Toast.LENGTH_SHORT).show();
            return false;
        }
        // Mirror rule: height is required in mode 1 and checked in mode 0 only if entered; for
        // example mode 0 with 250 passes and with 450 is refused.
        if ((mode == 1 || h > 0) && (h < 20 || h > 400)) {
            Toast.makeText(getActivity(), R.string.rp_height_invalid, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (listener != null) {
            // An empty optional field arrives here as 0.
            listener.onWeightHeightChanged(w, h);
        }
        return true;
    }

    private void switchWeightUnit(int unit) {
        // Clicking the tab already selected does nothing.
        if (unit != weightUnit) {
            // Both values are read in the old units before the unit changes, so the shown numbers
            // are converted rather than reinterpreted.
            weight = readWeight();
            height = readHeight();
            weightUnit = unit;
            showValues();
            if (listener != null) {
                listener.onUnitChanged(unit);
            }
        }
    }

    private void switchHeightUnit(int unit) {
        if (unit != heightUnit) {
            weight = readWeight();
            height = readHeight();
            heightUnit = unit;
            showValues();
            if (listener != null) {
                // Height switches are reported through onValueChanged, weight switches through
                // onUnitChanged.
                listener.onValueChanged(unit);
            }
        }
    }

    private void showValues() {
        // One decimal in the selected unit; a value of 0, as from an empty field, shows an empty
        // field.
        weightInput.setText(weight > 0 ? UnitConverter.formatDecimal(1, UnitConverter.unitToKg(weight, weightUnit)) : "");
        boolean inches = heightUnit == 3;
        heightInput.setVisibility(inches ? View.GONE : View.VISIBLE);
        feetInput.setVisibility(inches ? View.VISIBLE : View.GONE);
        inchInput.setVisibility(inches ? View.VISIBLE : View.GONE);
        if (inches) {
            // The stored height is converted with unit 3, then toFeetAndInches splits it into an
            // integer shown in the feet field and a double shown in the inch field.
            Pair<Integer, Double> feetInches = UnitConverter.toFeetAndInches(UnitConverter.cmToUnit(height, 3));
            feetInput.setText(height > 0 ? String.valueOf(feetInches.first) : "");
            inchInput.setText(height > 0 ? String.valueOf(feetInches.second) : "");
        } else {
            heightInput.setText(height > 0 ? UnitConverter.formatDecimal(1, height) : "");
        }
        // Highlights the current unit's tab and clears the other; any weight unit other than 1
        // highlights lb.
        selectTab(weightUnit == 1 ? kgTab : lbTab, weightUnit == 1 ? lbTab : kgTab);
        selectTab(inches ? inTab : cmTab, inches ? cmTab : inTab);
    }

    private void selectTab(TextView selected, TextView other) {
        selected.setBackgroundResource(R.drawable.rp_bg_unit_selected);
        other.setBackgroundResource(R.drawable.rp_bg_unit_un_selected);
    }

    private double readWeight() {
        return UnitConverter.kgToLb(parse(weightInput), weightUnit);
    }

    private double readHeight() {
        if (heightUnit == 3) {
            // Feet times 12 plus inches, then converted with unit 3; for example 5 ft 10 in gives
            // 70 before conversion, and an empty feet field counts as 0.
            return UnitConverter.unitToCm(parse(feetInput) * 12 + parse(inchInput), 3);
        }
        // Any other height unit takes the field as the stored value, with no conversion.
        return parse(heightInput);
    }

    /** An empty or unreadable field counts as 0. */
    private static double parse(EditText input) {
        try {
            // trim lets surrounding spaces parse; a comma decimal such as "70,5" throws and counts
            // as 0.
            return Double.parseDouble(input.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
