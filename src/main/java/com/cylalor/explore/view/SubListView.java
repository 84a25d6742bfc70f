/*
 * Builds a list row from a layout chosen by text direction, gives it a touch-feedback background,
 * and looks up an icon, a title and a short text view. Callers then style the row through bindData
 * and may set the icon to a square size given in dp.
 */
package com.cylalor.explore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylalor.explore.R;
import com.cylalor.explore.style.CoverStyle;
import com.cylalor.explore.style.TextStyle;
import com.cylalor.explore.util.DensityUtil;
import com.cylalor.explore.util.LocaleHelper;

/**
 *
 * 推荐列表中的item
 *
 */
public class SubListView extends RelativeLayout {
    private CoverView iconView;
    private TextView titleView;
    private TextView contentView;

    public SubListView(Context context) {
        super(context);
        inflateLayout(context);
    }

    public SubListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public SubListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        int layout = R.layout.explore_sub_list_view;
        // Right-to-left languages get their own layout file.
        if (LocaleHelper.getInstance().isRtlLanguage(context)) {
            layout = R.layout.explore_sub_list_view_rtl;
        }
        LayoutInflater.from(context).inflate(layout, this);
        setupViews();
    }

    /**
     * Runs from the constructors, so a subclass override runs before that subclass's fields are
     * initialized.
     */
    protected void setupViews() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            TypedValue outValue = new TypedValue();
            // The theme's selectableItemBackground is resolved to a resource and its drawable is
            // read. The TypedArray is recycled once the drawable has been taken.
            getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            int[] attr = {android.R.attr.selectableItemBackground};
            TypedArray ta = getContext().getTheme().obtainStyledAttributes(outValue.resourceId, attr);
            Drawable selectableItemBg = ta.getDrawable(0);
            ta.recycle();
            setBackground(selectableItemBg);
        } else {
            setBackgroundResource(R.drawable.explore_widget_general_row_selector);
        }

        // The inflated layout must hold a CoverView with id iv_icon; any other type fails this
        // cast.
        iconView = (CoverView) findViewById(R.id.iv_icon);
        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_short_content);
    }

    /**
     * 绑定数据
     */
    public void bindData(CoverStyle coverStyle, TextStyle titleStyle, TextStyle contentStyle) {
        // titleStyle must not be null. A null content or cover style is skipped, leaving that view
        // as it was.
        titleStyle.apply(titleView);
        if (contentStyle != null) {
            contentStyle.apply(contentView);
        }
        if (coverStyle != null) {
            coverStyle.apply(iconView);
        }
    }


    /**
     * 设置图标大小
     */
    public void setIconSize(int size) {
        // Example: size 48 sets both width and height to 48 dp converted to pixels. Zero or
        // negative sizes change nothing. The icon's layout params must be RelativeLayout ones.
        if (size > 0 && iconView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
            params.width = DensityUtil.dpToPx(getContext(), size);
            params.height = DensityUtil.dpToPx(getContext(), size);
            iconView.setLayoutParams(params);
        }
    }
}
