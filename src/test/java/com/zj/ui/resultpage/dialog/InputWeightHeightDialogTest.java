/*
 * Opens the weight and height dialog in a bare activity and checks unit conversion and validation.
 * setup takes the weight unit, the weight in pounds, the height unit, the height in centimetres
 * and the listener, and setMode picks which fields are required. Inputs are shown in the chosen
 * units, but saved values always come back in pounds and centimetres, and each callback is
 * recorded as a string.
 */
package com.zj.ui.resultpage.dialog;

import org.robolectric.annotation.Config;
import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zj.ui.resultpage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the library alone, without the app's start-up
public class InputWeightHeightDialogTest {
    private final List<String> events = new ArrayList<>();
    private AlertDialog dialog;

    /**
     * Idling after show() lets the fragment create its dialog, so getDialog() returns it.
     */
    private void open(int weightUnit, double lb, int heightUnit, double cm, int mode) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        InputWeightHeightDialog fragment = new InputWeightHeightDialog();
        fragment.setup(weightUnit, lb, heightUnit, cm, new InputWeightHeightDialog.HeightWeightListener() {
            public void onWeightHeightChanged(double weight, double height) {
                // Two decimals make the conversion rounding visible in the assertions.
                events.add(String.format("saved %.2f lb %.2f cm", weight, height));
            }

            public void onUnitChanged(int unit) {
                events.add("weight unit " + unit);
            }

            public void onValueChanged(int unit) {
                events.add("height unit " + unit);
            }

            public void onCancel() {
                events.add("cancel");
            }
        }, "Save");
        fragment.setMode(mode);
        fragment.show(activity.getSupportFragmentManager(), "InputWeightHeightDialog");
        shadowOf(Looper.getMainLooper()).idle();
        dialog = (AlertDialog) fragment.getDialog();
    }

    private EditText field(int id) {
        return dialog.findViewById(id);
    }

    private void save() {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void takesKgAndFeetInchesAndReturnsPoundsAndCentimetres() {
        // Worked case: in kg mode 154.32 lb is shown as "70.0", and 175 cm is shown as "175.0".
        open(1, 154.32, 0, 175, 0);
        assertEquals("70.0", field(R.id.et_weight).getText().toString());
        assertEquals("175.0", field(R.id.et_height).getText().toString());
        // Switching to inches turns 175 cm into about 68.9 inches, shown as 5 feet and 8.9 inches.
        dialog.findViewById(R.id.tv_unit_in).performClick();
        assertEquals("5", field(R.id.et_feet).getText().toString());
        assertEquals("8.9", field(R.id.et_inch).getText().toString());
        field(R.id.et_inch).setText("10");
        save();
        // Worked case: 5 feet 10 inches is 70 inches, times 2.54 gives 177.80 cm, and the weight
        // stays 154.32 lb. The unit switch earlier sent "height unit 3".
        assertEquals(List.of("height unit 3", "saved 154.32 lb 177.80 cm"), events);
        // A valid save closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void refusesEmptyOrOutOfRangeValues() {
        // A zero weight is refused with the weight toast.
        open(1, 0, 0, 0, 0);
        save();
        assertEquals(dialog.getContext().getString(R.string.rp_weight_invalid), ShadowToast.getTextOfLatestToast());
        field(R.id.et_weight).setText("70");
        // 500 cm is out of range and gives the height toast.
        field(R.id.et_height).setText("500");
        save();
        assertEquals(dialog.getContext().getString(R.string.rp_height_invalid), ShadowToast.getTextOfLatestToast());
        // In mode 0 an empty height is accepted and saved as 0 cm, while 70 kg comes back as
        // 154.32 lb.
        field(R.id.et_height).setText("");
        save();
        assertEquals(List.of("saved 154.32 lb 0.00 cm"), events);
    }

    @Test
    public void heightModeNeedsAHeightButNotAWeight() {
        // Mode 1 requires a height, so an empty height is refused.
        open(0, 0, 0, 0, 1);
        save();
        assertEquals(dialog.getContext().getString(R.string.rp_height_invalid), ShadowToast.getTextOfLatestToast());
        // 19 cm is refused as well, because only the 180 cm save reaches the listener.
        field(R.id.et_height).setText("19");
        save();
        field(R.id.et_height).setText("180");
        save();
        // In height mode a zero weight is accepted and saved as 0 lb.
        assertEquals(List.of("saved 0.00 lb 180.00 cm"), events);
    }
}
