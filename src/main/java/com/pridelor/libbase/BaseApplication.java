/*
 * Keeps the running application in a static field and owns one ViewModelStore for the whole
 * process, so view models taken from it outlive any single activity.
 */
package com.pridelor.libbase;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

/**
 * Application whose view model store is shared by every activity (see AppBaseActivity.createViewModelProvider).
 */
public class BaseApplication extends Application implements ViewModelStoreOwner {
    private static BaseApplication instance;
    private final ViewModelStore viewModelStore = new ViewModelStore();

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line has run.
        instance = this;
    }

    @NonNull
    @Override
    public ViewModelStore getViewModelStore() {
        return viewModelStore;
    }
}
