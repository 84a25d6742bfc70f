/*
 * Activity base that passes fragment navigation, back handling, touch dispatch and fragment
 * animation to a SupportActivityDelegate from the Fragmentation library. The delegate hears about
 * onCreate before the inherited onCreate runs, about onPostCreate after it, and about onDestroy
 * first. It also answers ISupportActivity calls such as getFragmentAnimator and
 * getSupportDelegate.
 */
package com.zaldadex.workout.base;

import android.os.Bundle;
import android.view.MotionEvent;

import kotlin.jvm.internal.Intrinsics;

import me.yokeyword.fragmentation.anim.FragmentAnimator;
import me.yokeyword.fragmentation.ISupportActivity;
import me.yokeyword.fragmentation.SupportActivityDelegate;

public abstract class WorkoutSupportActivity extends BaseObserverActivity implements ISupportActivity {
    /**
     * Created with this activity at construction; the same delegate serves the whole activity
     * lifetime and is returned by getSupportDelegate.
     */
    private final SupportActivityDelegate mDelegate = new SupportActivityDelegate(this);

    @Override
    public void onBackPressedSupport() {
        this.mDelegate.onBackPressedSupport();
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        FragmentAnimator animator = this.mDelegate.onCreateFragmentAnimator();
        Intrinsics.checkExpressionValueIsNotNull(animator, "mDelegate.onCreateFragmentAnimator()");
        return animator;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        Intrinsics.checkParameterIsNotNull(motionEvent, "ev");
        // Default touch dispatch runs only when mDelegate.dispatchTouchEvent returns false.
        return this.mDelegate.dispatchTouchEvent(motionEvent) || super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public SupportActivityDelegate getSupportDelegate() {
        return this.mDelegate;
    }

    @Override
    public String[] getEventNames() {
        // Returns an empty array by default; subclasses list their own event names by overriding
        // this method.
        return new String[0];
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called here; the delegate receives the press instead.
        this.mDelegate.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Delegate setup comes before super.onCreate, so the delegate is ready when BaseActivity
        // sets the layout and runs the init hooks.
        this.mDelegate.onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // mDelegate.onDestroy runs before super.onDestroy, so it runs before the event observer is
        // unregistered.
        this.mDelegate.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The delegate's post-create step runs after the framework's onPostCreate.
        this.mDelegate.onPostCreate(savedInstanceState);
    }

    @Override
    public FragmentAnimator getFragmentAnimator() {
        FragmentAnimator animator = this.mDelegate.getFragmentAnimator();
        Intrinsics.checkExpressionValueIsNotNull(animator, "mDelegate.fragmentAnimator");
        return animator;
    }
}
