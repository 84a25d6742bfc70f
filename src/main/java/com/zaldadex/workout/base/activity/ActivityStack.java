/*
 * Keeps one process-wide list of live activities in insertion order. Adding and removing are
 * synchronized on the class, so callbacks from any thread change the list one at a time.
 */
package com.zaldadex.workout.base.activity;

import android.app.Activity;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedList;
import java.util.List;

/**
 * 记录当前存活的 Activity
 */
public final class ActivityStack {

    private static List<Activity> activities = new LinkedList<>();

    public static final synchronized void addActivity(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // The contains check keeps each activity in the list at most once, so a single remove
        // clears it fully.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static final synchronized void removeActivity(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        if (!activities.isEmpty() && activities.contains(activity)) {
            activities.remove(activity);
        }
    }
}
