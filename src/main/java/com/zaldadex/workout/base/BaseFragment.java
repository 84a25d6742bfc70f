package com.zaldadex.workout.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import caldarex.appcompat.widget.Toolbar;
import caldarex.fragment.app.Fragment;

import com.zaldadex.workout.base.activity.FirebaseLogger;
import com.zaldadex.workout.commonutils.statusbar.StatusBarUtils;
import com.zaldadex.workout.commonutils.statusbar.ViewDelegates;

import g.a0.d.l;
import g.a0.d.s;
import g.a0.d.x;
import g.e0.g_2;

import java.util.HashMap;

/**
 * Fragment base that logs lifecycle steps with the class name and inflates getLayoutId(). It runs
 * the init hooks from the step logged as onActivityCreated.
 */
public abstract class BaseFragment extends Fragment implements Toolbar.e_2 {
    static final g_2[] $$delegatedProperties;
    protected Activity mActivity;
    private HashMap cache;
    public View rootView;
    /**
     * Binds the toolbar property to the view with id R.id.toolbar. getToolbar can yield null, and
     * initToolbar allows for that.
     */
    private final g.b0.a_2 toolbarDelegate = ViewDelegates.bindFragmentView(this, R.id.toolbar);

    // Property metadata for the delegated toolbar view
    static {
        s toolbarProperty = new s(x.b(BaseFragment.class), "toolbar", "getToolbar()Landroidf/appcompat/widget/Toolbar;");
        x.e(toolbarProperty);
        $$delegatedProperties = new g_2[]{toolbarProperty};
    }

    @Override
    public void L0(Bundle bundle) {
        super.L0(bundle);
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName());
        sb.append(" onActivityCreated");
        FirebaseLogger.getInstance().logMessage(sb.toString());
        // The hooks run in the same order as in BaseActivity: toolbar, then views, then data.
        initToolbar();
        initView();
        initData();
    }

    @Override
    public void N0(Activity activity) {
        l.f(activity, "activity");
        super.N0(activity);
        // Stored for getHostActivity. Until this runs, getHostActivity throws.
        this.mActivity = activity;
    }

    @Override
    public void R0(Bundle bundle) {
        super.R0(bundle);
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName());
        sb.append(" onCreate");
        FirebaseLogger.getInstance().logMessage(sb.toString());
    }

    @Override
    public View V0(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        l.f(layoutInflater, "inflater");
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName());
        sb.append(" onCreateView");
        FirebaseLogger.getInstance().logMessage(sb.toString());
        // attachToRoot is false because the container only supplies layout params. The fragment's
        // own view is returned and attached by the framework.
        View inflate = layoutInflater.inflate(getLayoutId(), viewGroup, false);
        l.b(inflate, "inflater.inflate(getLayout(), container, false)");
        this.rootView = inflate;
        if (inflate == null) {
            l.q("rootView");
            throw null;
        }
        return inflate;
    }

    @Override
    public void W0() {
        super.W0();
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName());
        sb.append(" onDestroy");
        FirebaseLogger.getInstance().logMessage(sb.toString());
    }

    @Override
    public void Y0() {
        super.Y0();
        clearCache();
    }

    public void clearCache() {
        HashMap hashMap = this.cache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    protected final Activity getHostActivity() {
        Activity activity = this.mActivity;
        if (activity == null) {
            l.q("mActivity");
            throw null;
        }
        return activity;
    }

    public abstract int getLayoutId();

    public final View getRootView() {
        // Throws until V0 has stored the inflated view, so callers must not reach here before the
        // view exists.
        View view = this.rootView;
        if (view == null) {
            l.q("rootView");
            throw null;
        }
        return view;
    }

    public final Toolbar getToolbar() {
        return (Toolbar) this.toolbarDelegate.a(this, $$delegatedProperties[0]);
    }

    @Override
    public void h1() {
        super.h1();
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName());
        sb.append(" onPause");
        FirebaseLogger.getInstance().logMessage(sb.toString());
    }

    public void initData() {
    }

    /**
     * The status-bar adjustment is skipped when getToolbar returns null.
     */
    public void initToolbar() {
        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            StatusBarUtils.adjustToolbarForStatusBar(toolbar);
        }
    }

    public void initView() {
    }

    @Override
    public void l1() {
        super.l1();
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName());
        sb.append(" onResume");
        FirebaseLogger.getInstance().logMessage(sb.toString());
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Every menu click is reported as handled. Subclasses override this to act on items.
        return true;
    }

    @Override
    public void o1() {
        super.o1();
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName());
        sb.append(" onStop");
        FirebaseLogger.getInstance().logMessage(sb.toString());
    }
}
