/*
 * Builds a CardView with rounded corners that holds two full-size children: a RadiusImage for a
 * cover picture and a plain View that carries a gradient background. The card's radius drives all
 * corner rounding. The overridden setRadius forwards it to the image and, when it changes,
 * rebuilds the gradient with matching corner radii. Optional modes turn the card into a circle for
 * a given size and switch a themed shadow elevation on or off. Images are fetched through
 * ExploreImageLoader with center cropping.
 */
package com.cylalor.explore.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.cylalor.explore.R;
import com.cylalor.explore.style.StyleManager;
import com.cylalor.explore.util.ExploreImageLoader;
import com.cylalor.explore.util.ExploreUtils;

import com.bumptech.glide.DrawableTypeRequest;

/**
 * 带圆角的图片，封面，以及其他带有圆角的控件
 *
 */

public class CoverView extends CardView {

    /**
     * Cover picture child. It is null until addImageView runs, and that happens only after init
     * has already called setRadius.
     */
    private RadiusImage image;
    private View backgroundView;
    /**
     * Elevation in pixels read from a dimension resource, used only when setShowShadow(true) is
     * called.
     */
    private int shadowElevation;
    /**
     * When true, the radius becomes half the shorter side, so a square card turns into a circle.
     */
    private boolean maxRadiusEnabled;
    /**
     * Last colors passed to setGradient, kept so that a later radius change can rebuild the
     * background with the new corners. May be null.
     */
    private int[] gradientColors;

    public CoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Example: w=120 and h=81 give minEdge 81 and radius 40, because integer division drops the
     * half. Nothing happens while the mode is disabled or when either size is zero or negative, as
     * MATCH_PARENT and WRAP_CONTENT are.
     */
    private void applyMaxRadius(int w, int h) {
        if (maxRadiusEnabled && w > 0 && h > 0) {
            // 获取最小的边，radius应该设置为最小边的一般，可以形成标准的圆形
            int minEdge = Math.min(w, h);
            setRadius(minEdge / 2);
        }
    }

    private void init(Context context) {
        shadowElevation = (int) context.getResources().getDimension(R.dimen.explore_view_elevation);
        // Runs before addChildViews, so the override finds image and gradientColors null and only
        // sets the card's own radius.
        setRadius(0f);
        setCardElevation(0f);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setCardBackgroundColor(Color.TRANSPARENT);
        } else {
            // 由于使用了padding，所以底色需要添加
            setCardBackgroundColor(StyleManager.getBodyStyle().backgroundColor);
        }
        addChildViews(context);

        // 如果此值加上，由于边角被切割掉了，所以无法形成完整的内容。
        setPreventCornerOverlap(false);
        // 设置是否使用兼容内边距。启用时，maxCardElevation与cardElevation之间的差异的倍数将添加到CardView的内边距中，以允许同一上下文中的卡片卡在一行
        setUseCompatPadding(false);
    }

    protected void addBackgroundView(Context context) {
        backgroundView = new View(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        backgroundView.setLayoutParams(params);
        addView(backgroundView);
    }

    protected void addImageView(Context context) {
        image = new RadiusImage(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        image.setLayoutParams(params);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(image);
    }

    /**
     * The order sets the drawing order: the view added later draws on top, so here the gradient
     * layer covers the image.
     */
    protected void addChildViews(Context context) {
        // 一定要先addImageView不然滤镜会与图片重叠，还有遮罩也是
        addImageView(context);
        addBackgroundView(context);
    }

    /**
     * Stores the flag and applies it at the given size right away. With the flag false, the
     * current radius is left as it is.
     */
    public void setMaxRadiusForSize(boolean maxRadiusEnabled, int w, int h) {
        this.maxRadiusEnabled = maxRadiusEnabled;
        applyMaxRadius(w, h);
    }

    /**
     * 设置背景渐变
     */
    public void setGradient(int[] colors) {
        // Stored before any check, so a null here also stops later radius changes from rebuilding
        // an older gradient, while the current background stays as set.
        this.gradientColors = colors;
        if (null == colors) {
            return;
        }
        if (backgroundView == null) {
            return;
        }
        GradientDrawable gd = ExploreUtils.createGradient(colors);
        if (gd != null) {
            // All eight values, an x and a y radius for each corner, take the card's current
            // radius.
            float radus = getRadius();
            gd.setCornerRadii(new float[]{radus, radus, radus, radus, radus, radus, radus, radus});
            backgroundView.setBackground(gd);
        }
    }

    /**
     * 设置图片
     *
     * @param coverUrl 需要设置的图片链接
     */
    public void setImage(final String coverUrl) {
        // A null or empty URL or a missing image child leaves the current picture in place. Loader
        // exceptions are printed and not rethrown.
        if (TextUtils.isEmpty(coverUrl)) {
            return;
        }

        if (image == null) {
            return;
        }
        try {
            DrawableTypeRequest<String> glid = ExploreImageLoader.loadImage(getContext(), coverUrl);
            glid.centerCrop();
            glid.into(image);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Unlike setMaxRadiusForSize, this reads the size from the layout params. Those must already
     * be set, and the card is rounded only when they hold explicit positive pixel sizes.
     */
    public void setMaxRadius(boolean enabled) {
        this.maxRadiusEnabled = enabled;
        if (!enabled) {
            return;
        }
        applyMaxRadius(getLayoutParams().width, getLayoutParams().height);
    }

    @Override
    public void setRadius(float radius) {
        // The old radius is read first so that the gradient is rebuilt only on a real change,
        // while the image receives the radius on every call.
        float oldRadius = getRadius();
        super.setRadius(radius);
        if (image != null) {
            image.setRadius(radius);
        }
        if (oldRadius != radius) {
            setGradient(gradientColors);
        }
    }

    /**
     * 控制阴影
     */
    public void setShowShadow(boolean showShadow) {
        if (showShadow) {
            setCardElevation(shadowElevation);
        } else {
            setCardElevation(0f);
        }
    }
}
