/*
 * Runs a waterfall of video ad requests: loadWithTag checks the request list and its listener,
 * resets the position, and loadAd creates, by reflection, the adapter named in each config item in
 * turn. The shared adapter callback passes each event to the current adapter and to the app's
 * listener. An adapter error moves on to the next config item, while running out of items or low
 * RAM ends the attempt with one onAdFailed call. show and isReady act only once the current
 * adapter reports it is loaded, and destroy releases that adapter.
 */
package com.obrobex.baseadlib.video;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.obrobex.baseadlib.ads.AdConfigItem;
import com.obrobex.baseadlib.ads.AdError2;
import com.obrobex.baseadlib.ads.listener.VideoAdListener;
import com.obrobex.baseadlib.ads.adapter.BaseVideoAdAdapter;
import com.obrobex.baseadlib.ads.adapter.VideoAdAdapter;
import com.obrobex.baseadlib.log.AdErrorReporter;
import com.obrobex.baseadlib.utils.DeviceUtils;

import com.obrobex.baseadlib.ads.AdRequestList;

public class VideoAdController extends AdController {

    private VideoAdListener listener;
    private AdRequestList requestList;
    private VideoAdAdapter currentAdapter;
    /**
     * Position of the next config item to try; loadWithTag sets it to 0 and nextRequest increments
     * it, so each item is tried at most once per load call.
     */
    private int requestIndex = 0;


    /**
     * Every adapter that loadAd creates gets this one callback object; it reads currentAdapter
     * when each event arrives, not when the adapter was created.
     */
    private BaseVideoAdAdapter.AdAdapterListener adapterListener = new BaseVideoAdAdapter.AdAdapterListener() {

        @Override
        public void onAdLoaded(Context context, View view) {
            if (listener != null) {
                listener.onAdLoaded(context);
            }
        }

        @Override
        public void onAdClicked(Context context, View perview) {
            if (currentAdapter != null) {
                currentAdapter.onClicked(context);
            }
            if (listener != null) {
                listener.onAdClicked(context);
            }

        }

        @Override
        public void onAdShowed(Context context) {
            if (listener != null) {
                listener.onAdShowed(context);
            }
        }

        @Override
        public void onAdClosed(Context context) {
            if (currentAdapter != null) {
                currentAdapter.onClosed(context);
            }
            if (listener != null) {
                listener.onAdClosed(context);
            }
            closeAd(context);
        }

        @Override
        public void onError(Activity activity, AdError2 error) {
            if (error != null) {
                AdErrorReporter.getInstance().log(activity, error.toString());
            }
            if (currentAdapter != null) {
                currentAdapter.onError(activity, error != null ? error.toString() : "");
            }
            // Each failure falls through to the next item: with three items that all fail, indices
            // 0, 1 and 2 are tried, then nextRequest returns null and loadAd reports "no ads
            // return" once.
            loadAd(activity, nextRequest());
        }

        @Override
        public void onAdFinished(Context context) {
            if (currentAdapter != null) {
                currentAdapter.onFinished(context);
            }
            if (listener != null) {
                listener.onVideoCompleted(context);
            }
        }

        @Override
        public void onAdStarted(Context context) {
            if (currentAdapter != null) {
                currentAdapter.onStarted(context);
            }
        }
    };


    /**
     * Returns null for a null or empty list or once the index reaches the size; loadAd treats that
     * null as the end of the waterfall.
     */
    private AdConfigItem nextRequest() {
        AdConfigItem request = null;
        if (requestList != null && requestList.size() > 0 && requestIndex < requestList.size()) {
            request = requestList.get(requestIndex);
            requestIndex++;
        }

        return request;
    }

    // Instantiates the adapter class named in the config and starts loading it
    private void loadAd(Activity activity, AdConfigItem request) {
        if (request == null || isRamLow(activity)) {
            notifyError(activity, new AdError2("load all request, but no ads return"));
            return;
        }
        // An item without a class name is skipped by moving straight on to the next item.
        if (request.getClassName() != null) {
            try {
                // The previous adapter is destroyed before it is replaced, so only the newest
                // adapter is held.
                if (currentAdapter != null) {
                    currentAdapter.destroy(activity);
                }
                Class<?> adapterClass = Class.forName(request.getClassName());
                // The named class must have a no-arg constructor and implement VideoAdAdapter;
                // otherwise the exception is caught below and reported, and the remaining items
                // are not tried.
                currentAdapter = (VideoAdAdapter) adapterClass.newInstance();
                currentAdapter.load(activity, request, adapterListener);
                if (currentAdapter != null) {
                    currentAdapter.prepare(activity);
                }
            } catch (Exception e) {
                e.printStackTrace();
                notifyError(activity, new AdError2("ad type or ad request config set error, please check."));
            }
        } else {
            loadAd(activity, nextRequest());
        }
    }

    public void destroy(Activity activity) {
        if (currentAdapter != null) {
            currentAdapter.destroy(activity);
            // The listener is cleared only inside this branch, so it stays set when no adapter was
            // ever created.
            listener = null;
        }
    }

    public boolean isReady() {
        return currentAdapter != null && currentAdapter.isLoaded();
    }

    public void load(Activity activity, AdRequestList requestList, boolean loadFlag) {
        loadWithTag(activity, requestList, loadFlag, "");
    }

    public void loadWithTag(Activity activity, AdRequestList requestList, boolean loadFlag, String tag) {
        this.loadFlag = loadFlag;
        this.tag = tag;
        if (requestList == null) {
            throw new IllegalArgumentException("VideoAD:ADRequestList == null, please check.");
        }

        if (requestList.getListener() == null) {
            throw new IllegalArgumentException("VideoAD:requestList.getADListener() == null, please check.");
        }

        // The listener must be a VideoAdListener because the callbacks use video-only methods such
        // as onVideoCompleted.
        if (!(requestList.getListener() instanceof VideoAdListener)) {
            throw new IllegalArgumentException("VideoAD:requestList.getADListener() type error, please check.");
        }
        requestIndex = 0;
        listener = (VideoAdListener) requestList.getListener();
        this.requestList = requestList;

        // RAM is checked once before the first request; loadAd checks again before every later
        // item.
        if (DeviceUtils.getInstance().isRamLow(activity)) {
            notifyError(activity, new AdError2("Free RAM Low, can't load ads."));
        } else {
            loadAd(activity, nextRequest());
        }
    }

    public void notifyError(Activity act, AdError2 error) {
        if (listener != null) {
            listener.onAdFailed(act, error);
        }

    }

    public void onPause(Context context) {
        if (currentAdapter != null) {
            currentAdapter.onPause(context);
        }
    }

    public void onResume(Context context) {
        if (currentAdapter != null) {
            currentAdapter.onResume(context);
        }
    }

    /**
     * Returns false without starting a load when no adapter is loaded; otherwise returns the
     * adapter's own result.
     */
    public boolean show(Activity activity) {
        if (currentAdapter != null && currentAdapter.isLoaded()) {
            return currentAdapter.show(activity);
        }
        return false;
    }

}
