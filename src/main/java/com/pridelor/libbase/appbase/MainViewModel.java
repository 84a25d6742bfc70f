package com.pridelor.libbase.appbase;

import androidx.lifecycle.ViewModel;

/**
 * Flags of the main activity that outlive a recreation.
 */
public class MainViewModel extends ViewModel {
    public boolean evaluateDialogShown;
}
