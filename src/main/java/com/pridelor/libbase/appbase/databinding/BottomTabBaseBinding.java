/*
 * Typed holder for the views of the main tab layout. A concrete binding fills the fields and
 * implements setViewModel, and callers obtain one through inflate.
 */
package com.pridelor.libbase.appbase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.tabs.TabLayout;
import com.pridelor.libbase.appbase.R;
import com.pridelor.libbase.appbase.ui.tab.TabViewModel;
import com.pridelor.libbase.view.NoScrollViewPager;

/**
 * Binding of qnet_appbase_main_tabs: the tab bar over a pager.
 */
public abstract class BottomTabBaseBinding extends ViewDataBinding {
    public final View bottomLine;
    public final AppCompatImageView ivCenterIcon;
    public final TabLayout tabLayout;
    public final NoScrollViewPager viewPager;
    protected TabViewModel viewModel;

    /**
     * Receives views already found in the inflated root and keeps them in final fields;
     * localFieldCount is the number of observable fields that the base binding tracks.
     */
    protected BottomTabBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
                                   View bottomLine, AppCompatImageView ivCenterIcon, TabLayout tabLayout,
                                   NoScrollViewPager viewPager) {
        super(bindingComponent, root, localFieldCount);
        this.bottomLine = bottomLine;
        this.ivCenterIcon = ivCenterIcon;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    public abstract void setViewModel(@Nullable TabViewModel viewModel);

    public static BottomTabBaseBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // Inflates without attaching to the parent, because of the false flag, so the caller
        // attaches the returned root, as a fragment's onCreateView does; the binding component is
        // null.
        return new MainTabsBinding(null, inflater.inflate(R.layout.qnet_appbase_main_tabs, parent, false));
    }
}
