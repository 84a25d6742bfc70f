/*
 * Adds each activity to ActivityStack when the platform reports it created, and removes it when
 * the activity is destroyed. This keeps the stack matched to the activities that are currently
 * alive. The other lifecycle callbacks do nothing. The tracker only has an effect once it is
 * registered as an Application's activity lifecycle callback.
 */
package com.zaldadex.workout.base.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;

/** 作用：Activity 生命周期跟踪器 */
public final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // ActivityStack ignores duplicates, so a repeated create report for the same activity adds
        // nothing.
        ActivityStack.addActivity(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // The removal needs the same instance that was added.
        ActivityStack.removeActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
}

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}
}
