package com.cytevex.widget.bmi;

import android.graphics.Color;
import android.view.View;

final class ViewHelper {
    static float dpToPx(View view, float dp) {
        return dp * view.getResources().getDisplayMetrics().density;
    }

    /**
     * Start and end colour of each level's gradient, from severely underweight to severely obese.
     */
    static int[] getColors(BMIView view) {
        String[] hex = {"#4A90E2", "#6FB1F5", "#6FB1F5", "#5ED0C4", "#5ED0C4", "#7ED957",
                "#FFD54F", "#FFB74D", "#FFB74D", "#FF8A65", "#FF8A65", "#E53935"};
        int[] colors = new int[hex.length];
        for (int i = 0; i < hex.length; i++) {
            colors[i] = Color.parseColor(hex[i]);
        }
        return colors;
    }
}
