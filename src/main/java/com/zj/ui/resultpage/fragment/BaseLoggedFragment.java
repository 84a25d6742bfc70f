package com.zj.ui.resultpage.fragment;

import android.os.Bundle;

import caldarex.fragment.app.Fragment;

import com.zj.ui.resultpage.util.AnalyticsLogger;

/**
 * Subclasses supply getPageName(); each override below calls super first and only then logs that
 * name with a fixed suffix such as "-onCreate".
 */
public abstract class BaseLoggedFragment extends Fragment {

    @Override
    public void R0(Bundle savedInstanceState) {
        super.R0(savedInstanceState);
        AnalyticsLogger.getInstance().logEvent(getPageName() + "-onCreate");
    }

    @Override
    public void W0() {
        super.W0();
        AnalyticsLogger.getInstance().logEvent(getPageName() + "-onDestroy");
    }

    @Override
    public void h1() {
        super.h1();
        AnalyticsLogger.getInstance().logEvent(getPageName() + "-onPause");
    }

    @Override
    public void l1() {
        super.l1();
        AnalyticsLogger.getInstance().logEvent(getPageName() + "-onResume");
    }

    protected abstract String getPageName();
}
