/*
 * Robolectric tests of BMIView's drawn texts and of UnitConverter. draw lays the view out 1000 px
 * wide at the height it measures and renders it onto a bitmap canvas. It then reads back every
 * string drawn through the legacy canvas shadow, so tests check the shown value and the category
 * label by text. The legacy graphics mode is needed because only that shadow records text draws.
 */
package com.cytevex.widget.bmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zj.ui.resultpage.util.UnitConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class BMIViewTest {

    /** Sets the value, lays the view out 1000 px wide and returns the texts it draws. */
    private List<String> draw(double bmi) {
        BMIView view = new BMIView(RuntimeEnvironment.getApplication(), null);
        view.setBMIValue((float) bmi);
        // The width is fixed at 1000 px and the height is left unspecified, so the view picks its
        // own height, which then sizes the layout and the bitmap.
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, 1000, view.getMeasuredHeight());
        Canvas canvas = new Canvas(Bitmap.createBitmap(1000, view.getMeasuredHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        ShadowLegacyCanvas shadow = (ShadowLegacyCanvas) shadowOf(canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            texts.add(shadow.getDrawnTextEvent(i).text);
        }
        return texts;
    }

    @Test
    public void placesKgCmAndLbInValuesWithCategoryAndText() {
        // 70 / 1.75² = 22.857…, which the view draws to one decimal as "22.9".
        List<String> metric = draw(70 / (1.75 * 1.75));
        assertTrue(metric.contains("22.9"));
        assertTrue(metric.contains("Healthy weight"));
        double kg = UnitConverter.unitToKg(220.46, 1);
        // Code 3 turns 68.9 in into 175.006 cm here (2.54 cm per unit, as the inches test checks);
        // divided by 100 this gives metres for the ratio.
        double m = UnitConverter.unitToCm(68.9, 3) / 100;
        List<String> imperial = draw(kg / (m * m));
        assertTrue(imperial.contains("32.7"));
        assertTrue(imperial.contains("Moderately obese"));
    }

    @Test
    public void valuesAtAndBeyondTheBoundsTakeTheRightCategory() {
        assertTrue(draw(18.46).contains("Healthy weight"));
        assertTrue(draw(15.99).contains("Underweight"));
        assertTrue(draw(34.96).contains("Severely obese"));
        assertTrue(draw(14.2).contains("Very severely underweight"));
        assertTrue(draw(41).contains("Very severely obese"));
    }

    @Test
    public void inchesConvertAtExactly254Centimetres() {
        // unitToCm with code 3 and cmToUnit with code 1 both use 2.54 exactly, and the pounds
        // round trip returns 100 within 1e-9.
        assertEquals(254.0, UnitConverter.unitToCm(100, 3), 1e-9);
        assertEquals(100.0, UnitConverter.cmToUnit(254, 1), 1e-9);
        assertEquals(100.0, UnitConverter.kgToLb(UnitConverter.unitToKg(100, 1), 1), 1e-9);
    }
}
