/*
 * Builds an overlay panel inside a given FrameLayout and runs a timed sequence. attachTo shows the
 * first house item, adds an optional close button, asks the source for the primary request list,
 * and schedules next after the interval. The first call to next asks for the secondary list and
 * reschedules itself. The second call tells the close listener onFinish. Every request list the
 * source delivers goes to one shared BannerAdController, so a later list replaces the ad from an
 * earlier one. destroy cancels pending steps, releases the ad and removes the views.
 */
package com.obrobex.funnyad;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obrobex.baseadlib.ads.AdRequestList;
import com.obrobex.baseadlib.video.BannerAdController;
import com.obrobex.funnyad.model.FunnyAdItem;

import java.util.List;

/**
 * A small ad panel laid over a screen. It loads the source's primary placement, the secondary one
 * once the interval has passed, and finishes after a second interval; the user may close it.
 * Until a network ad arrives (setAdView) it shows the source's first house item, if any.
 */
public class FunnyAd {
    public interface AdRequestReceiver {
        void onAdRequestList(AdRequestList list);
    }

    public interface AdSource {
        List<FunnyAdItem> getAdItems();

        int getIntervalMs();

        void loadPrimaryAd(AdRequestReceiver receiver);

        void loadSecondaryAd(AdRequestReceiver receiver);
    }

    public interface CloseListener {
        void onClose();

        void onFinish();
    }

    private final Activity activity;
    private final AdSource source;
    private final boolean loadFlag;
    private final BannerAdController controller = new BannerAdController();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FrameLayout container;
    private FrameLayout panel;
    private TextView close;
    private CloseListener closeListener;
    /**
     * Set on the first call to next, so the second call finishes instead of loading again.
     */
    private boolean secondaryLoaded;

    public FunnyAd(Activity activity, AdSource source, boolean loadFlag) {
        this.activity = activity;
        this.source = source;
        this.loadFlag = loadFlag;
    }

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void attachTo(FrameLayout container, boolean closable) {
        this.container = container;
        panel = new FrameLayout(activity);
        container.addView(panel);
        List<FunnyAdItem> items = source.getAdItems();
        // A null or empty item list leaves the panel blank until setAdView is called.
        if (items != null && !items.isEmpty()) {
            FunnyAdItem item = items.get(0);
            TextView house = new TextView(activity);
            house.setText(item.title);
            house.setOnClickListener(v -> activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.link))));
            setAdView(house);
        }
        if (closable) {
            close = new TextView(activity);
            close.setText("\u00d7");
            // Tapping only notifies the listener; no view is removed here.
            close.setOnClickListener(v -> {
                if (closeListener != null) {
                    closeListener.onClose();
                }
            });
            container.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        source.loadPrimaryAd(this::load);
        // With an interval of 5000 ms, the secondary request goes out at 5 s and onFinish comes at
        // 10 s, both counted from attachTo on the main-thread handler.
        handler.postDelayed(this::next, source.getIntervalMs());
    }

    private void load(AdRequestList list) {
        controller.load(activity, list, loadFlag);
    }

    private void next() {
        if (!secondaryLoaded) {
            secondaryLoaded = true;
            source.loadSecondaryAd(this::load);
            handler.postDelayed(this::next, source.getIntervalMs());
        } else if (closeListener != null) {
            closeListener.onFinish();
        }
    }

    public void setAdView(View view) {
        // Before attachTo there is no panel, so the view is dropped silently.
        if (panel != null) {
            panel.removeAllViews();
            panel.addView(view);
        }
    }

    public void destroy(Activity activity) {
        // Removing callbacks first stops a pending next from loading or finishing after destroy.
        handler.removeCallbacksAndMessages(null);
        controller.destroy(activity);
        if (container != null) {
            container.removeView(panel);
            container.removeView(close);
        }
    }
}
