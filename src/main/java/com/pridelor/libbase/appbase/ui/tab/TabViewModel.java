package com.pridelor.libbase.appbase.ui.tab;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * State of the main tab bar: active draws the selected-tab style.
 */
public class TabViewModel extends ViewModel {
    private final MutableLiveData<Boolean> active = new MutableLiveData<>(true);

    public MutableLiveData<Boolean> getActive() {
        return active;
    }
}
