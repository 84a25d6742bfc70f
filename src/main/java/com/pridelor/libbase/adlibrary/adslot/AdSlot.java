/*
 * Holds one ad request that is filled through AdSlotBuilder; any field left unset stays null.
 */
package com.pridelor.libbase.adlibrary.adslot;

import android.app.Activity;

/**
 * One ad request: slot id, host activity and listener.
 */
public class AdSlot {
    private String slotId;
    private Activity activity;
    private AdSlotListener listener;

    public String getSlotId() {
        return slotId;
    }

    public Activity getActivity() {
        return activity;
    }

    public AdSlotListener getListener() {
        return listener;
    }

    /**
     * Callbacks for one slot; in AdManager.loadAd only onAdError is called, with ERROR_NO_FILL,
     * and only when a listener is set.
     */
    public interface AdSlotListener {
        void onAdShow();

        void onAdSkip();

        void onAdClose();

        void onAdError(int code, String message);
    }

    public static class AdSlotBuilder {
        /**
         * The builder writes straight into this one slot, so build returns the same object every
         * time, and a setter called after build still changes it.
         */
        private final AdSlot adSlot = new AdSlot();

        public AdSlotBuilder setSlotId(String slotId) {
            adSlot.slotId = slotId;
            return this;
        }

        public AdSlotBuilder setActivity(Activity activity) {
            adSlot.activity = activity;
            return this;
        }

        public AdSlotBuilder setListener(AdSlotListener listener) {
            adSlot.listener = listener;
            return this;
        }

        public AdSlot build() {
            return adSlot;
        }
    }
}
