/*
 * Shows a tip row with an icon, a title and a like button, and reports taps to a listener. setData
 * stores the WorkoutParams the row shows and must run before any tap, since both click handlers
 * read it. The like handler flips data.type between 1 (liked) and 0 on the stored object itself,
 * tells the listener, and updates the button.
 */
package com.cylalor.explore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylalor.explore.R;
import com.cylalor.explore.base.WorkoutParams;
import com.cylalor.explore.style.StyleManager;
import com.cylalor.explore.util.LocaleHelper;
import com.cylalor.likebutton.LikeButton;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * 建议条目，带点赞按钮
 */
public class SubTipView extends RelativeLayout {
    private ImageView iconView;
    private TextView titleView;
    private LikeButton likeButton;
    /**
     * Shared with the click handlers and changed by the like handler; a type of 1 means liked.
     */
    private WorkoutParams data;
    private OnSubTipClickListener clickListener;

    public SubTipView(Context context) {
        super(context);
        inflateLayout(context);
    }

    public SubTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public SubTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        int layout = R.layout.explore_sub_tips_view;
        if (LocaleHelper.getInstance().isRtlLanguage(context)) {
            layout = R.layout.explore_sub_tips_view_rtl;
        }
        LayoutInflater.from(context).inflate(layout, this);
        setupViews();
    }

    /**
     * Called from the constructors. The handlers it installs read data and clickListener at tap
     * time, so both can be set later.
     */
    protected void setupViews() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            TypedValue outValue = new TypedValue();
            getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            int[] attr = {android.R.attr.selectableItemBackground};
            TypedArray ta = getContext().getTheme().obtainStyledAttributes(outValue.resourceId, attr);
            Drawable selectableItemBg = ta.getDrawable(0);
            ta.recycle();
            setBackground(selectableItemBg);
        } else {
            setBackgroundResource(R.drawable.explore_widget_general_row_selector);
        }

        iconView = (ImageView) findViewById(R.id.iv_icon);
        titleView = (TextView) findViewById(R.id.tv_title);
        likeButton = findViewById(R.id.prise_lbt);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // The stored position is passed through unchanged.
                    clickListener.onClick(data.position);
                }
            }
        });
        likeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: type 1 becomes 0 and the listener gets 2 (unlike); any other type
                // becomes 1 and the listener gets 1 (like).
                if (data.type == 1) {
                    data.type = 0;
                    if (clickListener != null) {
                        clickListener.onLiked(data.position, 2);
                    }
                } else {
                    data.type = 1;
                    if (clickListener != null) {
                        clickListener.onLiked(data.position, 1);
                    }
                }

                // The button shows the new state. The second argument is true here, on a user tap,
                // and false in setData.
                likeButton.update(data.type == 1, true);
            }
        });
    }


    public ImageView getIconView() {
        return iconView;
    }


    /**
     * 绑定数据
     */
    public void setData(WorkoutParams data) {
        this.data = data;
        // The title text goes through StyleManager.createNamed before it is applied.
        StyleManager.createNamed(data.title).apply(titleView);
        // 初始化点赞数据
        likeButton.update(data.type == 1, false);

        // data.description serves as the icon's image source. The source data is cached on disk, a
        // placeholder shows while loading, and the result is center-cropped.
        DrawableTypeRequest request =
                Glide.with(getContext())
                        .load(data.description);
        request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        request.placeholder(R.drawable.explore_tips_sublist_item_placehoder);
        request.centerCrop();
        request.into(iconView);
    }

    public void setOnSubTipClickListener(SubTipView.OnSubTipClickListener listener) {
        clickListener = listener;
    }

    /**
     * position is the row's stored position; type is 1 for a like and 2 for an unlike.
     */
    public interface OnSubTipClickListener {
        void onClick(int position);

        void onLiked(int position, int type);
    }

}
