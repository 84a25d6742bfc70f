package sports.physical.fitness.dialog;

import android.content.Context;

import androidx.appcompat.app.c_2;

import sports.physical.fitness.R;

/**
 * Every alert builder here uses the shared v7 alert dialog theme.
 */
public class ThemedAlertBuilder extends c_2.a_2 {
    public ThemedAlertBuilder(Context context) {
        super(context, R.style.v7_alert_dialog_theme);
    }
}
