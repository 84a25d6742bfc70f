/*
 * Builds its screen in code: each addEntry call adds one Button to a vertical LinearLayout, and
 * the button's entry number decides in onClick which activity to start or which dialog to show.
 * The layout must exist before addEntry runs, because every button is added to it.
 */
package sports.physical.fitness;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import sports.physical.fitness.dialog.AbTestDebugDialog;
import sports.physical.fitness.dialog.ReminderTypeDialog;

/**
 * Debug menu, opened by ten taps on the version row of the settings: the debug screens and
 * switches, one button each.
 */
public class DebugActivity extends BaseActivity {
    private LinearLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        addEntry(R.string.debug_strings, 0);
        addEntry(R.string.debug_all_exercises, 1);
        addEntry(R.string.debug_exercise_list, 2);
        addEntry(R.string.debug_ab_test, 3);
        addEntry(R.string.debug_reminder_type, 4);
        // The layout becomes the content only after all the buttons have been added.
        setContentView(layout);
    }

    private void addEntry(int textId, final int entry) {
        Button button = new Button(this);
        button.setText(textId);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entries 0 to 2 start activities and entry 3 shows the A/B-test dialog. Entry 4,
                // or any other number, falls through to the reminder-type dialog.
                if (entry == 0) {
                    startActivity(new Intent(DebugActivity.this, DebugStringActivity.class));
                } else if (entry == 1) {
                    startActivity(new Intent(DebugActivity.this, DebugAllExerciseActivity.class));
                } else if (entry == 2) {
                    startActivity(new Intent(DebugActivity.this, AllExerciseActivity.class));
                } else if (entry == 3) {
                    new AbTestDebugDialog(DebugActivity.this).show();
                } else {
                    new ReminderTypeDialog(DebugActivity.this).show();
                }
            }
        });
        layout.addView(button);
    }
}
