/*
 * Builds Kotlin ReadOnlyProperty delegates that look the view up by id on every read instead of
 * caching it; the lookup runs on the property's owner, thisRef.
 */
package com.zaldadex.workout.commonutils.statusbar;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import kotlin.properties.ReadOnlyProperty;

/**
 * 视图委托：按 id 查找视图
 */
public final class ViewDelegates {

    public static ReadOnlyProperty<Activity, View> bindView(Activity activity, int id) {
        return (thisRef, property) -> thisRef.findViewById(id);
    }

    /**
     * Gives null while the fragment has no view.
     */
    public static ReadOnlyProperty<Fragment, View> bindFragmentView(Fragment fragment, int id) {
        return (thisRef, property) -> thisRef.getView() == null ? null : thisRef.getView().findViewById(id);
    }
}
