// Stands in for the maker's ad manager of one placement (AdMob/Audience Network mediation): no network is asked, every load reports no fill.
package com.obrobex.baseadlib.ads.video;

import android.app.Activity;

import com.obrobex.baseadlib.ads.AdError2;
import com.obrobex.baseadlib.ads.AdRequestList;

public class VideoAdManager {
    private AdRequestList requestList;

    public void load(Activity activity, AdRequestList requestList, boolean rated) {
        this.requestList = requestList;
        if (requestList.getListener() != null) {
            requestList.getListener().onAdFailed(activity, new AdError2("no fill"));
        }
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy(Activity activity) {
        requestList = null;
    }

    public void release(Activity activity) {
        destroy(activity);
    }
}
