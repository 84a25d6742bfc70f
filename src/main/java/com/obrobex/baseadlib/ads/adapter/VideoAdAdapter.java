package com.obrobex.baseadlib.ads.adapter;

import android.app.Activity;
import android.content.Context;

import com.obrobex.baseadlib.ads.AdConfigItem;

/**
 * A rewarded-video source, created by class name from a placement's list. The hooks after the
 * abstract members tell the adapter what the controller saw; they do nothing unless overridden.
 */
public abstract class VideoAdAdapter extends BaseVideoAdAdapter {
    public abstract void load(Activity activity, AdConfigItem item, AdAdapterListener listener);

    public abstract boolean show(Activity activity);

    public abstract boolean isLoaded();

    public abstract void destroy(Activity activity);

    public abstract String getName();

    public void onPause(Context context) {
    }

    public void onResume(Context context) {
    }

    public void prepare(Activity activity) {
    }

    public void onClicked(Context context) {
    }

    public void onClosed(Context context) {
    }

    public void onError(Activity activity, String error) {
    }

    public void onFinished(Context context) {
    }

    public void onStarted(Context context) {
    }
}
