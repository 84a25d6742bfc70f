/*
 * Declares two callbacks: one reports the position of a selected item, the other reports a cancel.
 */
package com.cylalor.workoutprocesslib.view;

public interface ExerciseCallback {
    void onItemSelected(int position);

    void onCancel();
}
