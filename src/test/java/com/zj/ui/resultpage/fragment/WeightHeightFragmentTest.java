/*
 * Robolectric test of the weight and height result fragment, driven through a small subclass that
 * supplies the abstract hooks and fixes the starting weight and height. Each test hosts the
 * fragment in a bare activity with a synchronous commit, then reads the weight field and the BMI
 * view. The first test checks the display after a unit switch and after a dialog result. The
 * second checks that an extreme BMI starts with the gauge hidden.
 */
package com.zj.ui.resultpage.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.cytevex.widget.bmi.BMIView;
import com.zj.ui.resultpage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeightHeightFragmentTest {

    /**
     * Empty subclass hooks let the base fragment build its views without any result-page extras;
     * both page names are the same fixed string.
     */
    public static class Page extends WeightHeightFragment {
        protected void initSubclassViews() { }
        protected void setupSubclassListeners() { }
        protected void bindSubclassState() { }
        protected String getEventPageName() { return "result"; }
        protected String getPageName() { return "result"; }
        /**
         * 154.32 lb is about 70.00 kg, so the field reads "70.00 kg" after the kg switch; with
         * height 175 the BMI is 70 / 1.75² ≈ 22.86, asserted as 22.9.
         */
        protected void initWeightDefaults() {
            weightValue = 154.32;
            heightValue = 175;
        }
    }

    @Test
    public void showsWeightInChosenUnitWithBmiAndTakesDialogValues() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Page page = new Page();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        View root = page.getView();
        EditText weight = root.findViewById(R.id.weight);
        assertEquals("154.32 lb", weight.getText().toString());
        BMIView bmi = (BMIView) ((ViewGroup) root.findViewById(R.id.bmi_view_layout)).getChildAt(0);
        assertEquals(22.9f, bmi.getBMIValue(), 0.001f);

        root.findViewById(R.id.weight_unit_kg_layout).performClick();
        assertEquals("70.00 kg", weight.getText().toString());
        // Only the display changes on the unit switch; the stored input weight stays in pounds.
        assertEquals(154.32, page.getInputWeight(), 0.01);

        page.onWeightHeightChanged(220.46, 160);
        // The dialog result updates the views through the main looper, so it is drained before
        // reading them.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("100.00 kg", weight.getText().toString());
        // 220.46 lb is 100 kg; at 160 the BMI is 100 / 1.6² ≈ 39.06, asserted as 39.1.
        assertEquals(39.1f, bmi.getBMIValue(), 0.001f);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("ProfileDialog"));
    }

    /**
     * 400 lb is about 181.4 kg; at 150 that gives 181.4 / 2.25 ≈ 80.6, outside 15–40.
     */
    public static class HeavyPage extends Page {
        protected void initWeightDefaults() {
            weightValue = 400;
            heightValue = 150;
        }
    }

    @Test
    public void bmiOutsideFifteenToFortyStartsHidden() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        HeavyPage page = new HeavyPage();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        assertEquals(View.GONE, page.getView().findViewById(R.id.bmi_view_layout).getVisibility());
    }
}
