/*
 * Makes a CoverView whose colored background sits under the image instead of over it, by reversing
 * the order in which the two children are added.
 */
package com.cylalor.explore.view;

import android.content.Context;
import android.util.AttributeSet;

public class IconView extends CoverView {

    public IconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void addChildViews(Context context) {
        // 一定要先添加彩色背景再添加图标
        addBackgroundView(context);
        addImageView(context);
    }
}
