/*
 * Typed holder for the views of the video splash layout. The abstract class only stores them; a
 * concrete subclass finds each view in the inflated root and hands it to the constructor.
 */
package com.pridelor.libbase.appbase.databinding;

import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of qnet_appbase_splash_video: the video splash with its icons and texts.
 */
public abstract class SplashBaseBinding extends ViewDataBinding {
    public final AppCompatImageView aivBackgroundIcon;
    public final AppCompatImageView aivLeftTopIcon;
    public final ConstraintLayout rootLayout;
    public final View statusBarView;
    public final TextView tvBottomText;
    public final TextView tvRightTopText;
    public final VideoView vvVideo;

    /**
     * The argument order must match the fields. Swapping two views of the same type, such as the
     * two image views or the two text views, would still compile but would bind the wrong view.
     */
    protected SplashBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
                                AppCompatImageView aivBackgroundIcon, AppCompatImageView aivLeftTopIcon,
                                ConstraintLayout rootLayout, View statusBarView, TextView tvBottomText,
                                TextView tvRightTopText, VideoView vvVideo) {
        super(bindingComponent, root, localFieldCount);
        this.aivBackgroundIcon = aivBackgroundIcon;
        this.aivLeftTopIcon = aivLeftTopIcon;
        this.rootLayout = rootLayout;
        this.statusBarView = statusBarView;
        this.tvBottomText = tvBottomText;
        this.tvRightTopText = tvRightTopText;
        this.vvVideo = vvVideo;
    }
}
