/*
 * Card pairing one workout item with a callback for image clicks and for onStartImage and
 * onEndImage, each given an ImageView. Both values are set once in the constructor and read
 * through getters.
 */
package com.cylalor.explore.card;

import android.widget.ImageView;

import com.cylalor.explore.base.WorkoutParams;

public final class ImageCard extends BaseCard {
    public interface ImageCallback {
        void onImageClick();
        void onStartImage(ImageView imageView);
        void onEndImage(ImageView imageView);
    }

    private WorkoutParams item;
    private ImageCallback callback;

    public ImageCard(WorkoutParams item, ImageCallback callback) {
        this.item = item;
        this.callback = callback;
    }

    public ImageCallback getCallback() {
        return callback;
    }

    public WorkoutParams getItem() {
        return item;
    }
}
