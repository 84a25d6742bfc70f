/*
 * Binds the video splash layout: a ConstraintLayout root holding a status bar view, a background
 * icon, a corner icon, two text views and a VideoView, all handed to SplashBaseBinding. No
 * variables or observed data are bound. The constructor's invalidateAll only schedules a pass in
 * which executeBindings clears the dirty flag, after which hasPendingBindings reports false.
 */
package com.pridelor.libbase.appbase.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.pridelor.libbase.appbase.R;

public class SplashVideoBinding extends SplashBaseBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Ids map to slots 1 to 6; slot 0 is the root, making the seven views mapped in the
        // constructor.
        sViewsWithIds.put(R.id.status_bar_view, 1);
        sViewsWithIds.put(R.id.aiv_background_icon, 2);
        sViewsWithIds.put(R.id.vv_video, 3);
        sViewsWithIds.put(R.id.aiv_left_top_icon, 4);
        sViewsWithIds.put(R.id.tv_right_top_text, 5);
        sViewsWithIds.put(R.id.tv_bottom_text, 6);
    }

    private long mDirtyFlags = -1L;

    /**
     * 构造方法
     *
     * @param bindingComponent DataBindingComponent
     * @param root             View
     */
    public SplashVideoBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private SplashVideoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the SplashBaseBinding parameter order, not the slot numbers: the
        // background icon from slot 2 comes first and the video view from slot 3 comes last.
        super(bindingComponent, root, 0, (AppCompatImageView) bindings[2], (AppCompatImageView) bindings[4], (ConstraintLayout) bindings[0], (View) bindings[1], (TextView) bindings[6], (TextView) bindings[5], (VideoView) bindings[3]);
        // Only the root carries a tag to clear; every other view was found through sViewsWithIds.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A single bit is enough because no binding work depends on which change occurred.
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound, so the pass only clears the flag.
        synchronized (this) {
            mDirtyFlags = 0;
        }

    }
}
