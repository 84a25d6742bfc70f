/*
 * Logs an analytics event named after the subclass's page name at each of create, resume, pause
 * and destroy, for example "Result-onResume".
 */
package com.zj.ui.resultpage.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zj.ui.resultpage.util.AnalyticsLogger;

public abstract class BaseLoggedFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsLogger.getInstance().logEvent(getPageName() + "-onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AnalyticsLogger.getInstance().logEvent(getPageName() + "-onDestroy");
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsLogger.getInstance().logEvent(getPageName() + "-onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsLogger.getInstance().logEvent(getPageName() + "-onResume");
    }

    /**
     * This is the prefix for every lifecycle event. It is already called from onCreate, so it must
     * not depend on views.
     */
    protected abstract String getPageName();
}
