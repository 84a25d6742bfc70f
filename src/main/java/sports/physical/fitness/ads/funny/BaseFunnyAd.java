/*
 * Holds at most one FunnyAd at a time. The FunnyAd is built on show with an AdSource that hands
 * out the subclass's primary and secondary request lists and a refresh interval. When the ad
 * closes or finishes, it is destroyed and set to null, then onAdFinished is called. dismiss does
 * the same teardown without the callback and returns whether an ad existed.
 */
package sports.physical.fitness.ads.funny;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.obrobex.baseadlib.ads.AdRequestList;

import com.obrobex.funnyad.FunnyAd;
import com.obrobex.funnyad.model.FunnyAdItem;

import sports.physical.fitness.AppFlags;

import java.util.List;

public abstract class BaseFunnyAd {

    /**
     * Refresh interval in milliseconds given to FunnyAd; the default is 30000, or 30 seconds, and
     * subclasses may change it.
     */
    protected int intervalMs = 30000;
    /**
     * Non-null only between show and teardown; show checks it to avoid building a second ad.
     */
    protected FunnyAd funnyAd;
    protected Context context;

    public boolean dismiss(Activity activity) {
        if (funnyAd != null) {
            funnyAd.destroy(activity);
            funnyAd = null;
            return true;
        }
        return false;
    }

    protected abstract void onAdFinished();


    public void show(final Activity activity, FrameLayout container) {
        // Repeat calls while an ad is live are ignored, as is a null activity.
        if (funnyAd != null || activity == null) {
            return;
        }
        this.funnyAd = new FunnyAd(activity, new FunnyAd.AdSource() {
            @Override
            public int getIntervalMs() {
                return intervalMs;
            }

            @Override
            public void loadSecondaryAd(FunnyAd.AdRequestReceiver receiver) {
                if (receiver != null) {
                    // The list may be null (both subclasses return null here); it is passed to the
                    // receiver unchanged.
                    receiver.onAdRequestList(createSecondaryAd());
                }
            }

            @Override
            public void loadPrimaryAd(FunnyAd.AdRequestReceiver receiver) {
                if (receiver != null) {
                    receiver.onAdRequestList(createPrimaryAd());
                }
            }

            @Override
            public List<FunnyAdItem> getAdItems() {
                return null;
            }
        }, AppFlags.isRated);
        this.funnyAd.setCloseListener(new FunnyAd.CloseListener() {
            @Override
            public void onClose() {
                // Set to null before onAdFinished, so a callback that calls show again can build a
                // new ad.
                if (funnyAd != null) {
                    funnyAd.destroy(activity);
                    funnyAd = null;
                }
                onAdFinished();
            }

            @Override
            public void onFinish() {
                if (funnyAd != null) {
                    funnyAd.destroy(activity);
                    funnyAd = null;
                }
                onAdFinished();
            }
        });
        // The ad is attached only after both listeners are set, so it cannot report close or
        // finish before teardown is wired up.
        this.funnyAd.attachTo(container, true);
    }

    public abstract AdRequestList createPrimaryAd();

    public abstract AdRequestList createSecondaryAd();
}
