/*
 * Typed holder for the two views of the pager layout, a root ConstraintLayout and a ViewPager2. A
 * concrete subclass finds them and passes them to the constructor, which stores each one once in a
 * final field.
 */
package com.pridelor.libbase.appbase.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Binding of qnet_appbase_pager: a full-screen pager.
 */
public abstract class PagerBaseBinding extends ViewDataBinding {
    public final ConstraintLayout rootLayout;
    public final ViewPager2 vpPager;

    protected PagerBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
                               ConstraintLayout rootLayout, ViewPager2 vpPager) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.vpPager = vpPager;
    }
}
