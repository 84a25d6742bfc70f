package com.pridelor.libbase.callback;

import com.pridelor.libbase.AppBaseActivity;

/**
 * Runs what waits for the privacy policy: records the agreement and lets the SDKs start.
 */
public class PrivacyAgreementNotifier {
    private static final PrivacyAgreementNotifier instance = new PrivacyAgreementNotifier();

    public static PrivacyAgreementNotifier getInstance() {
        return instance;
    }

    public void notifyAgreed() {
        AppBaseActivity.setPrivacyAgreed(true);
        SdkInitNotifier.getInstance().notifyInitComplete();
    }
}
