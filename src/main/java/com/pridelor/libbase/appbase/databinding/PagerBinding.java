/*
 * Binds the pager layout, a ConstraintLayout root holding one ViewPager2, with no variables or
 * observed data. The constructor maps the two views, hands them to PagerBaseBinding and requests
 * one rebind. executeBindings then only clears the dirty flag, so hasPendingBindings reports false
 * until invalidateAll is called again.
 */
package com.pridelor.libbase.appbase.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.viewpager2.widget.ViewPager2;

import com.pridelor.libbase.appbase.R;

public class PagerBinding extends PagerBaseBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slot 0 is the root, so the pager takes slot 1, giving two views.
        sViewsWithIds.put(R.id.vp_pager, 1);
    }

    private long mDirtyFlags = -1L;

    /**
     * 构造方法
     *
     * @param bindingComponent DataBindingComponent
     * @param root             View
     */
    public PagerBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private PagerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed fields, so onFieldChange never has anything to handle.
        super(bindingComponent, root, 0, (ConstraintLayout) bindings[0], (ViewPager2) bindings[1]);
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A single bit is enough because there is no binding work to tell apart.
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
        // There is nothing to bind; clearing the flag is the whole pass.
        synchronized (this) {
            mDirtyFlags = 0;
        }

    }
}
