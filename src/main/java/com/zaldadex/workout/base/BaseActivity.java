/*
 * Gives subclassed activities a shared skeleton: the locale-wrapped base context is attached
 * first, then onCreate logs the event, sets the layout returned by getLayoutId and calls the
 * initToolbar, initView and initData hooks in that order. The onStart, onResume, onPause, onStop
 * and onDestroy overrides forward to the framework and log the class's simple name with the
 * callback name through FirebaseLogger. Subclasses supply the layout and override whichever hooks
 * they need, while the toolbar binding is a view delegate built at construction time.
 */
package com.zaldadex.workout.base;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zaldadex.workout.base.activity.FirebaseLogger;
import com.zaldadex.workout.commonutils.locale.LanguageHelper;
import com.zaldadex.workout.commonutils.statusbar.ViewDelegates;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;

public abstract class BaseActivity extends AppCompatActivity implements Toolbar.OnMenuItemClickListener {
    /**
     * One-element array whose single entry describes the toolbar property for the view delegate.
     */
    static final KProperty[] $$delegatedProperties;
    private final ReadOnlyProperty toolbarDelegate;

    // Property metadata for the delegated toolbar view
    static {
        PropertyReference1Impl toolbarProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(BaseActivity.class), "toolbar", "getToolbar()Landroidx/appcompat/widget/Toolbar;");
        Reflection.property1(toolbarProperty);
        $$delegatedProperties = new KProperty[]{toolbarProperty};
    }

    public BaseActivity() {
        ReadOnlyProperty bindView;
        // Created per instance in the constructor, before setContentView has run in onCreate.
        bindView = ViewDelegates.bindView(this, R.id.toolbar);
        this.toolbarDelegate = bindView;
    }

    @Override
    protected void attachBaseContext(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "newBase");
        // Wrapping happens in attachBaseContext, which Android calls before onCreate, so resources
        // loaded later come through the context returned by LanguageHelper.
        super.attachBaseContext(LanguageHelper.wrapContext(context));
    }

    public abstract int getLayoutId();

    public void initData() {
    }

    public void initToolbar() {
    }

    public void initView() {
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Returning true reports every menu item click as handled; subclasses override this to act
        // on specific items.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The logged text is the simple class name, a space, then the callback name, so a subclass
        // named HomeActivity logs "HomeActivity onCreate".
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName());
        sb.append(" onCreate");
        FirebaseLogger.getInstance().logMessage(sb.toString());
        // The layout must be set before the hooks run, so that initToolbar and initView can find
        // their views.
        setContentView(getLayoutId());
        initToolbar();
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName());
        sb.append(" onDestroy");
        FirebaseLogger.getInstance().logMessage(sb.toString());
    }

    @Override
    protected void onPause() {
        super.onPause();
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName());
        sb.append(" onPause");
        FirebaseLogger.getInstance().logMessage(sb.toString());
    }

    @Override
    protected void onResume() {
        super.onResume();
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName());
        sb.append(" onResume");
        FirebaseLogger.getInstance().logMessage(sb.toString());
    }

    @Override
    protected void onStart() {
        super.onStart();
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName());
        sb.append(" onStart");
        FirebaseLogger.getInstance().logMessage(sb.toString());
    }

    @Override
    protected void onStop() {
        super.onStop();
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName());
        sb.append(" onStop");
        FirebaseLogger.getInstance().logMessage(sb.toString());
    }

    /**
     * Empty handler for a toolbar's right-hand text that subclasses override; the view argument
     * must be non-null.
     */
    public void onToolbarRightTextClick(View view) {
        Intrinsics.checkParameterIsNotNull(view, "view");
    }
}
