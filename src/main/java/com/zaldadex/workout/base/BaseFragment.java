/*
 * Base fragment that inflates the layout from getLayoutId in onCreateView and keeps it as
 * rootView. Once the host activity is created, it calls initToolbar, initView and initData in that
 * order. onAttach stores the host activity for getHostActivity, and onDestroyView clears a cache
 * map. Most lifecycle overrides log the class's simple name with the callback name through
 * FirebaseLogger; onAttach and onDestroyView do not. The toolbar comes from a view delegate on
 * R.id.toolbar, and the default initToolbar adjusts it for the status bar.
 */
package com.zaldadex.workout.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.zaldadex.workout.base.activity.FirebaseLogger;
import com.zaldadex.workout.commonutils.statusbar.StatusBarUtils;
import com.zaldadex.workout.commonutils.statusbar.ViewDelegates;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;

import java.util.HashMap;

public abstract class BaseFragment extends Fragment implements Toolbar.OnMenuItemClickListener {
    static final KProperty[] $$delegatedProperties;
    /**
     * Set in onAttach and read through getHostActivity, which throws while this field is still
     * null.
     */
    protected Activity mActivity;
    private HashMap cache;
    public View rootView;
    /**
     * Fragment view delegate keyed on the toolbar id, read only through getToolbar.
     */
    private final ReadOnlyProperty toolbarDelegate = ViewDelegates.bindFragmentView(this, R.id.toolbar);

    // Property metadata for the delegated toolbar view
    static {
        PropertyReference1Impl toolbarProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(BaseFragment.class), "toolbar", "getToolbar()Landroidx/appcompat/widget/Toolbar;");
        Reflection.property1(toolbarProperty);
        $$delegatedProperties = new KProperty[]{toolbarProperty};
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName());
        sb.append(" onActivityCreated");
        FirebaseLogger.getInstance().logMessage(sb.toString());
        // The hooks run here rather than in onCreateView, so rootView and the views they look up
        // already exist and the host activity is attached.
        initToolbar();
        initView();
        initData();
    }

    @Override
    public void onAttach(Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        super.onAttach(activity);
        // onAttach runs before onCreate, so the host activity is stored before any later lifecycle
        // callback.
        this.mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName());
        sb.append(" onCreate");
        FirebaseLogger.getInstance().logMessage(sb.toString());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName());
        sb.append(" onCreateView");
        FirebaseLogger.getInstance().logMessage(sb.toString());
        // Passing false for attachToRoot means the container only supplies layout parameters; the
        // fragment manager adds the returned view itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "inflater.inflate(getLayout(), container, false)");
        this.rootView = view;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
            throw null;
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName());
        sb.append(" onDestroy");
        FirebaseLogger.getInstance().logMessage(sb.toString());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached entries are dropped along with the view, while the fragment itself may stay alive
        // and create a new view later.
        clearCache();
    }

    public void clearCache() {
        HashMap hashMap = this.cache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Throws UninitializedPropertyAccessException if called before onAttach has stored the
     * activity.
     */
    protected final Activity getHostActivity() {
        Activity activity = this.mActivity;
        if (activity == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mActivity");
            throw null;
        }
        return activity;
    }

    public abstract int getLayoutId();

    public final View getRootView() {
        // Throws until onCreateView has stored the inflated view, so callers must not reach here before the
        // view exists.
        View view = this.rootView;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
            throw null;
        }
        return view;
    }

    public final Toolbar getToolbar() {
        // Index 0 of $$delegatedProperties holds the toolbar property metadata that the delegate
        // expects.
        return (Toolbar) this.toolbarDelegate.getValue(this, $$delegatedProperties[0]);
    }

    @Override
    public void onPause() {
        super.onPause();
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName());
        sb.append(" onPause");
        FirebaseLogger.getInstance().logMessage(sb.toString());
    }

    public void initData() {
    }

    public void initToolbar() {
        Toolbar toolbar = getToolbar();
        // When getToolbar yields null, the status bar adjustment is skipped, so layouts without a
        // toolbar still initialise.
        if (toolbar != null) {
            StatusBarUtils.adjustToolbarForStatusBar(toolbar);
        }
    }

    public void initView() {
    }

    @Override
    public void onResume() {
        super.onResume();
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName());
        sb.append(" onResume");
        FirebaseLogger.getInstance().logMessage(sb.toString());
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Returning true marks every item click as handled by default.
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName());
        sb.append(" onStop");
        FirebaseLogger.getInstance().logMessage(sb.toString());
    }
}
