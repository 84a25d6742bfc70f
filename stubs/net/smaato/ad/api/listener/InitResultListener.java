// Stands in for the Smaato SDK, which no registry serves: it starts, loads nothing and reports no fill.
package net.smaato.ad.api.listener;

public interface InitResultListener {
    void onInitSuccess();

    void onInitFailed(String error);
}
