/*
 * Creates AlertDialog builders preset to the app's alert dialog theme for the day pickers and the
 * reminder dialog.
 */
package sports.physical.fitness.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import sports.physical.fitness.R;

public class ThemedAlertBuilder extends AlertDialog.Builder {
    public ThemedAlertBuilder(Context context) {
        super(context, R.style.v7_alert_dialog_theme);
    }
}
