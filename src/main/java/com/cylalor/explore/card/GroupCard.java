/*
 * Card holding only a GroupCallback, exposed through getCallback, whose onBind takes a ViewGroup
 * root.
 */
package com.cylalor.explore.card;

import android.view.ViewGroup;

public final class GroupCard extends BaseCard {
    public interface GroupCallback {
        void onBind(ViewGroup root);
    }

    private GroupCallback callback;

    public GroupCard(GroupCallback callback) {
        this.callback = callback;
    }

    public GroupCallback getCallback() {
        return callback;
    }
}
