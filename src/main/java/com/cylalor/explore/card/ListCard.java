/*
 * Card whose entries come from its callback through getEntries rather than being stored on the
 * card. Each ListEntry is a text and count pair, defaulting to empty text and zero.
 */
package com.cylalor.explore.card;

import java.util.List;

public final class ListCard extends BaseCard {
    public static class ListEntry {
        public String text = "";
        public int count = 0;
    }

    public interface ListCallback {
        void onEntryClick(ListEntry entry);

        List<ListEntry> getEntries();

        void clear();
    }

    private ListCallback callback;

    public ListCard(ListCallback callback) {
        this.callback = callback;
    }

    public ListCallback getCallback() {
        return callback;
    }
}
