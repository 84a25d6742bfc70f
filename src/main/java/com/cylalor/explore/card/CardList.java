/*
 * Holds data for a titled list card: title, subtitle, workout items and a listener for clicks and
 * like changes. All of it is fixed at construction and read through getters.
 */
package com.cylalor.explore.card;

import com.cylalor.explore.base.WorkoutParams;

import java.util.List;

public class CardList extends BaseCard {
    public interface CardListener {
        void onClick(int position);

        void onLiked(int position, int likeState);
    }
    private String title;
    private String subtitle;
    private List<WorkoutParams> items;
    /**
     * Fixed at 4, and nothing here changes it, so getSpanCount always returns 4.
     */
    private int spanCount = 4;
    private CardListener listener;

    public CardList(String title, String subtitle, List<WorkoutParams> items, CardListener listener) {
        this.title = title;
        this.subtitle = subtitle;
        // Keeps the caller's list reference, so later edits to that list show through getItems.
        this.items = items;
        this.listener = listener;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public String getTitle() {
        return title;
    }

    public List<WorkoutParams> getItems() {
        return items;
    }

    public CardListener getListener() {
        return listener;
    }
}
