package com.obrobex.baseadlib.ads.mediation;

public abstract class NativeBannerMediation extends MediationAd {
    // guards the view while its image arrives
    protected final Object lock = new Object();

    // the view holding the banner was paused or resumed
    public abstract void pause();

    public abstract void resume();
}
