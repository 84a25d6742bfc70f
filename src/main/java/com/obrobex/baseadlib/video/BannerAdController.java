/*
 * Forwards pause and resume to the current ad only when it is a NativeBannerMediation; with no ad
 * or another ad kind, nothing happens.
 */
package com.obrobex.baseadlib.video;

import com.obrobex.baseadlib.ads.mediation.NativeBannerMediation;

/**
 * A banner or native slot.
 */
public class BannerAdController extends MediationController {
    public void pause() {
        if (currentAd instanceof NativeBannerMediation) {
            ((NativeBannerMediation) currentAd).pause();
        }
    }

    public void resume() {
        if (currentAd instanceof NativeBannerMediation) {
            ((NativeBannerMediation) currentAd).resume();
        }
    }
}
