package com.zaldadex.workout.base;

import android.os.Bundle;
import android.view.MotionEvent;

import g.a0.d.l;

import me.yokeyword.fragmentation.anim.FragmentAnimator;
import me.yokeyword.fragmentation.b_2;
import me.yokeyword.fragmentation.d_2;

/**
 * Back presses, touch dispatch and fragment setup are routed through mDelegate.
 */
public abstract class WorkoutSupportActivity extends BaseObserverActivity implements b_2 {
    private final d_2 mDelegate = new d_2(this);

    @Override
    public void c() {
        this.mDelegate.j();
    }

    @Override
    public FragmentAnimator d() {
        FragmentAnimator animator = this.mDelegate.l();
        l.b(animator, "mDelegate.onCreateFragmentAnimator()");
        return animator;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        l.f(motionEvent, "ev");
        // Default touch dispatch runs only when mDelegate.d returns false.
        return this.mDelegate.d(motionEvent) || super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public d_2 f() {
        return this.mDelegate;
    }

    @Override
    public String[] getEventNames() {
        // No event names by default. Subclasses override this to list theirs.
        return new String[0];
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called here, so back handling rests entirely on mDelegate.
        this.mDelegate.i();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // mDelegate receives the bundle before super.onCreate, which is before the layout is set
        // and before the init hooks run.
        this.mDelegate.k(bundle);
        super.onCreate(bundle);
    }

    @Override
    protected void onDestroy() {
        // mDelegate.m runs before super.onDestroy, so it runs before the event observer is
        // unregistered.
        this.mDelegate.m();
        super.onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
        this.mDelegate.n(bundle);
    }

    @Override
    public FragmentAnimator z() {
        FragmentAnimator animator = this.mDelegate.f();
        l.b(animator, "mDelegate.fragmentAnimator");
        return animator;
    }
}
