/*
 * Adds nothing of its own; it is an abstract parent that inherits the support delegate, event
 * registration and logging from WorkoutSupportActivity.
 */
package com.zaldadex.workout.base;

public abstract class BaseMainActivity extends WorkoutSupportActivity {
}
