/*
 * Card holding only a callback whose onAttach receives a ViewGroup root; the card stores nothing
 * else.
 */
package com.cylalor.explore.card;

import android.view.ViewGroup;

public final class ContainerItem extends BaseCard {
    public interface ContainerCallback {
        void onAttach(ViewGroup root);
    }

    private ContainerCallback callback;

    public ContainerItem(ContainerCallback callback) {
        this.callback = callback;
    }

    public ContainerCallback getCallback() {
        return callback;
    }
}
