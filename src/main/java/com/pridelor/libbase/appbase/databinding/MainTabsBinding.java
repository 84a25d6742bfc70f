/*
 * Binds the main screen's bottom tab layout to a TabViewModel. The tab strip's active state
 * follows the view model's active LiveData. Its bottom padding and height come from dimensions
 * chosen by the home_bottom_tab_active_icon boolean resource. Setters and LiveData callbacks only
 * set bits in mDirtyFlags and request a rebind. executeBindings later copies and clears those bits
 * under the same lock and applies only the parts whose bits were set.
 */
package com.pridelor.libbase.appbase.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.tabs.TabLayout;
import com.pridelor.libbase.appbase.AppBindingIds;
import com.pridelor.libbase.appbase.R;
import com.pridelor.libbase.appbase.binding.common.CommonBindingAdapters;
import com.pridelor.libbase.appbase.ui.tab.TabViewModel;
import com.pridelor.libbase.binding.BindingAdapters;
import com.pridelor.libbase.view.NoScrollViewPager;

public class MainTabsBinding extends BottomTabBaseBinding {

    /**
     * Null because this layout includes no other layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the bindings array. Slot 0 is the root and slot 1 is the tab
     * layout, both located by tag, so only slots 2 to 4 appear here.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.viewPager, 2);
        sViewsWithIds.put(R.id.bottom_line, 3);
        sViewsWithIds.put(R.id.iv_center_icon, 4);
    }

    // views
    @NonNull
    private final ConstraintLayout rootLayout;
    /**
     * Bit 1 means the active LiveData changed, bit 2 means the view model was replaced, and bit 4
     * means a full rebind including resource-driven sizes. It starts as all ones until the
     * constructor's invalidateAll sets it to 4.
     */
    private long mDirtyFlags = -1L;

    /**
     * 构造方法
     *
     * @param bindingComponent DataBindingComponent
     * @param root             View
     */
    public MainTabsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Five views in total: the root plus the four slots the private constructor reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private MainTabsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed fields, matching local field id 0 used for the active
        // LiveData.
        super(bindingComponent, root, 1, (View) bindings[3], (AppCompatImageView) bindings[4], (TabLayout) bindings[1], (NoScrollViewPager) bindings[2]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        // The tags were only needed to find these views during mapping, so they are cleared
        // afterwards.
        this.rootLayout.setTag(null);
        this.tabLayout.setTag(null);
        setRootTag(root);
        // Schedules the first full pass so resource sizes and the current view model state are
        // applied.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs: bit 4 alone already enters every branch of executeBindings,
            // since those checks use masks 4 and 7.
            mDirtyFlags = 4;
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
        // Only the viewModel id is accepted; any other id returns false so the caller knows the
        // variable does not belong to this layout.
        if (AppBindingIds.viewModel == variableId) {
            setViewModel((TabViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable TabViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Bit 2 makes the next pass re-read the active LiveData from the new model without
            // redoing the resource-driven padding and height.
            mDirtyFlags |= 2;
        }
        notifyPropertyChanged(AppBindingIds.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Local field 0 is the active LiveData registered in executeBindings.
            case 0:
                return onActiveChanged((MutableLiveData<Boolean>) object, fieldId);
        }
        return false;
    }

    private boolean onActiveChanged(MutableLiveData<Boolean> activeData, int fieldId) {
        // A LiveData value change arrives with the _all field id; returning true makes the base
        // class schedule a rebind.
        if (AppBindingIds._all == fieldId) {
            synchronized (this) {
                mDirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copying and clearing under the lock means changes arriving during this pass set
            // fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        TabViewModel viewModel = this.viewModel;
        Boolean activeDefault = null;
        MutableLiveData<Boolean> activeLiveData = null;

        boolean home_bottom_tab_active_icon = false;
        boolean active = false;

        if ((dirtyFlags & 4) != 0) {
            // The resource flag is read only on a full rebind.
            home_bottom_tab_active_icon = tabLayout.getResources().getBoolean(R.bool.home_bottom_tab_active_icon);

            if ((dirtyFlags & 4) != 0) {
                if (home_bottom_tab_active_icon) {
                    dirtyFlags |= 16;
                } else {
                    dirtyFlags |= 8;
                }
            }

            if ((dirtyFlags & 4) != 0) {
                if (home_bottom_tab_active_icon) {
                    dirtyFlags |= 64;
                } else {
                    dirtyFlags |= 32;
                }
            }
        }

        // Example: after setViewModel alone, dirtyFlags is 2. 2 & 7 is nonzero, so the LiveData is
        // re-registered and the active state updated, while 2 & 4 is 0, so padding and height are
        // left as they are.
        if ((dirtyFlags & 7) != 0) {
            if (viewModel != null) {
                activeLiveData = viewModel.getActive();
            }

            // Registering under local id 0 moves the observer to the current LiveData, or drops it
            // when the model or its LiveData is null.
            updateLiveDataRegistration(0, activeLiveData);
            // A null model, LiveData or value unboxes to false.
            active = ViewDataBinding.safeUnbox(activeLiveData != null ? activeLiveData.getValue() : activeDefault);
        }

        if ((dirtyFlags & 7) != 0) {
            BindingAdapters.setActive(tabLayout, active);
        }
        if ((dirtyFlags & 4) != 0) {
            // Padding and height depend only on resources, so they are applied only when bit 4 is
            // set.
            ViewBindingAdapter.setPaddingBottom(tabLayout, tabLayout.getResources().getBoolean(R.bool.home_bottom_tab_active_icon) ? tabLayout.getResources().getDimension(R.dimen.home_bottom_tab_active_icon_padding_bottom) : tabLayout.getResources().getDimension(R.dimen.home_bottom_tab_inactive_padding_bottom));
            CommonBindingAdapters.setHeight(tabLayout, home_bottom_tab_active_icon ? tabLayout.getResources().getDimension(R.dimen.home_bottom_tab_active_icon_height) : tabLayout.getResources().getDimension(R.dimen.home_bottom_tab_inactive_icon_height));
        }
    }
}
