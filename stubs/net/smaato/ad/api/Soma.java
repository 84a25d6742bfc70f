// Stands in for the Smaato SDK, which no registry serves: it starts, loads nothing and reports no fill.
package net.smaato.ad.api;

import android.content.Context;

import net.smaato.ad.api.listener.InitResultListener;

public class Soma {
    public static void initSomaSdk(Context context, String publisherId, InitResultListener listener) {
        listener.onInitSuccess();
    }

    public static void enableGDPR(boolean enabled) {
    }
}
