/*
 * Builds a big explore card with title, short text, background, optional icon and a bottom button
 * from a JSON module description. The nested value object parses the JSON in init and returns
 * false for cards without a usable background. initData then hands it to the module, and
 * onCreateView inflates and fills the view from it, returning null until initData has run.
 * Rendering picks a left-to-right or right-to-left layout and applies each style only when
 * present. A debounced click logs analytics and runs the parsed click action, with shows and
 * clicks reported at content index 0.
 */
package com.cylalor.explore.module;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylalor.explore.R;
import com.cylalor.explore.action.ClickAction;
import com.cylalor.explore.action.ActionFactory;
import com.cylalor.explore.base.ModuleVo;
import com.cylalor.explore.style.CoverStyle;
import com.cylalor.explore.style.IconStyle;
import com.cylalor.explore.style.StyleManager;
import com.cylalor.explore.style.TextStyle;
import com.cylalor.explore.util.DensityUtil;
import com.cylalor.explore.util.DebouncedClickListener;
import com.cylalor.explore.util.ExploreAnalytics;
import com.cylalor.explore.util.ExploreUtils;
import com.cylalor.explore.util.LocaleHelper;
import com.cylalor.explore.view.CoverView;
import com.cylalor.explore.view.IconView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带图标、下部有文字说明、底部有按钮的大卡片
 */
public final class BigCardBottomModule extends ExploreModuleBase<BigCardBottomModule.BigCardBottomModuleVo> {
    public static final int TYPE = TYPE_BIGCARD_BOTTOM_MODULE;

    /**
     * Parsed card data shared by onCreateView and the click listener; it stays null until initData
     * runs, and the listener reads this field at click time, so a later initData changes what an
     * existing view's click does.
     */
    private BigCardBottomModuleVo baseVo;

    public BigCardBottomModule(Activity mActivity) {
        super(mActivity);
    }

    @Override
    public View onCreateView(ViewGroup rootLayout) {

        // Returns null instead of a view when there is no container, activity or data, so callers
        // must handle a missing view.
        if (rootLayout == null || mActivity == null || baseVo == null) {
            return null;
        }
        ExploreAnalytics.trackModuleShow(mActivity, baseVo.moduleId);
        // When no click action was parsed, -1 is reported for both the min and max values.
        ExploreAnalytics.trackContentShow(mActivity, baseVo.moduleId, 0, baseVo.event == null ? -1 : baseVo.event.getMinValue(), baseVo.event == null ? -1 : baseVo.event.getMaxValue());
        int layoutId = R.layout.explore_module_big_card_buttom;

        // Right-to-left languages use a mirrored layout; both layouts must provide every view id
        // looked up below.
        if (LocaleHelper.getInstance().isRtlLanguage(mActivity)) {
            layoutId = R.layout.explore_module_big_card_buttom_rl;
        }

        // Inflated with the parent for layout params but not attached, so the caller adds the view
        // itself.
        View convertView = LayoutInflater.from(rootLayout.getContext()).inflate(layoutId, rootLayout, false);

        CoverView bgcardview = convertView.findViewById(R.id.bgcardview);
        TextView title_tv = convertView.findViewById(R.id.explore_title_tv);
        TextView content_tv = convertView.findViewById(R.id.explore_content_tv);
        TextView buttontv = convertView.findViewById(R.id.explore_buttontv);

        IconView icon = convertView.findViewById(R.id.explore_icon);
        IconView button = convertView.findViewById(R.id.explore_button);

        // cardHeight stays -1 when the JSON had no style.cardheight; marginBottom comes from init.
        ExploreUtils.setBigCardLayout(mActivity, bgcardview, baseVo.cardHeight, false, baseVo.marginBottom);

        ExploreUtils.bindModuleViews(convertView, baseVo.modName, baseVo.modContent);

        //标题
        if (baseVo.title != null) {
            baseVo.title.apply(title_tv);
        }
        //短内容
        if (baseVo.shortcontent != null && baseVo.shortcontent.apply(content_tv)) {
            content_tv.setVisibility(View.VISIBLE);
        } else {
            // The short text is GONE, taking no space, whenever its style is missing or its apply
            // call returns false.
            content_tv.setVisibility(View.GONE);
        }

        // Background-with-icon mode: a cover image wins and hides the icon; otherwise an icon
        // image plus gradient paints the gradient behind a transparent icon. If neither holds
        // nothing is applied here, but init already returned false for that case.
        if (baseVo.isBgWithIcon) {
            if (baseVo.coverStyle != null && !TextUtils.isEmpty(baseVo.coverStyle.image)) {
                baseVo.coverStyle.apply(bgcardview);
                icon.setVisibility(View.GONE);
            } else if (baseVo.iconStyle != null && !TextUtils.isEmpty(baseVo.iconStyle.image) && baseVo.iconStyle.gradient != null) {
                if (baseVo.coverStyle != null) {
                    baseVo.coverStyle.apply(bgcardview);
                }

                icon.setShowShadow(baseVo.iconStyle.showShadow);
                icon.setImage(baseVo.iconStyle.image);
                icon.setMaxRadius(baseVo.iconStyle.maxRadius);
                // An explicit corner radius, given in dp and converted to pixels, is set only when
                // the icon does not use the maximum radius.
                if (!baseVo.iconStyle.maxRadius) {
                    icon.setRadius(DensityUtil.dp2px(mActivity, baseVo.iconStyle.radius));
                }
                // 透明背景
                icon.setBackgroundColor(0x00FFFFFF);

                // The gradient goes on the card background view, not on the icon.
                bgcardview.setGradient(baseVo.iconStyle.gradient);
                icon.setVisibility(View.VISIBLE);
            }
        } else {
            // Plain mode: the cover is applied when present, and the icon shows only if its style
            // applies successfully.
            if (baseVo.coverStyle != null) {
                baseVo.coverStyle.apply(bgcardview);
            }

            if (baseVo.iconStyle != null && baseVo.iconStyle.apply(icon)) {
                icon.setVisibility(View.VISIBLE);
            } else {
                icon.setVisibility(View.GONE);
            }
        }

        //按钮
        if (baseVo.buttonBg != null && baseVo.buttonBg.apply(button)) {
            button.setVisibility(View.VISIBLE);
            if (baseVo.buttonText != null && baseVo.buttonText.apply(buttontv)) {
                buttontv.setVisibility(View.VISIBLE);
            } else {
                buttontv.setVisibility(View.GONE);
            }

        } else {
            // Without a usable button background the button becomes INVISIBLE rather than GONE, so
            // it keeps its space, and the button text's visibility is left as inflated.
            button.setVisibility(View.INVISIBLE);
        }


        //点击事件
        convertView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Clicks without a parsed click event do nothing, not even analytics; otherwise
                // the click is logged, the action's value is adjusted for this module at index 0,
                // and only then executed.
                if (baseVo != null && baseVo.event != null) {
                    ExploreAnalytics.trackModuleClick(mActivity, baseVo.moduleId);
                    ExploreAnalytics.trackContentClick(mActivity, baseVo.moduleId, 0, baseVo.event.getMinValue(), baseVo.event.getMaxValue());
                    baseVo.event.adjustValue(baseVo.moduleId, 0);
                    baseVo.event.execute();
                }
            }
        });

        return convertView;
    }

    @Override
    public void initData(BigCardBottomModuleVo data) {
        // Only stores the reference; views are built later in onCreateView.
        baseVo = data;
    }

    @Override
    public int getModuleType() {
        return TYPE;
    }

    /**
     * Holds the parsed card; each style field stays null when its JSON key is absent.
     */
    public static class BigCardBottomModuleVo extends ModuleVo {
        public int moduleId = 0;
        public TextStyle title;
        public TextStyle shortcontent;
        public IconStyle iconStyle;
        public IconStyle buttonBg;
        public TextStyle buttonText;
        public CoverStyle coverStyle;

        public int cardHeight = -1;
        public int marginBottom = 0;
        public TextStyle modName;
        public TextStyle modContent;

        public ClickAction event;
        /**
         * Package-private and true only when bgwithicon equals 1; any other value, for example 2,
         * leaves it false.
         */
        boolean isBgWithIcon = false;

        /**
         * Reads optional style.cardheight and bgwithicon from the top level, a required data
         * object with optional parts, and an optional clickevent, storing id as moduleId. Returns
         * false on null input, on any JSONException, or when no usable background is configured.
         */
        @Override
        public boolean init(int id, JSONObject master, ActionFactory factory, Object card) {
            if (master == null) {
                return false;
            }
            this.moduleId = id;
            try {
                marginBottom = ExploreUtils.getMarginBottom(master);
                if (master.has("style")) {
                    JSONObject style = master.getJSONObject("style");
                    if (style.has("cardheight")) {
                        // optInt keeps the current -1 when cardheight can't be read as a number.
                        this.cardHeight = style.optInt("cardheight", this.cardHeight);
                    }
                }
                if (master.has("bgwithicon")) {
                    isBgWithIcon = master.optInt("bgwithicon", 0) == 1;
                }

                // getJSONObject throws when data is missing or not an object, which the catch
                // turns into false.
                JSONObject data = master.getJSONObject("data");
                if (data.has("name")) {
                    title = StyleManager.createName(data.getJSONObject("name"));
                }

                if (data.has("modname")) {
                    modName = StyleManager.createModName(data.getJSONObject("modname"));
                }

                if (data.has("modcontent")) {
                    modContent = StyleManager.createContent(data.getJSONObject("modcontent"));
                }

                if (data.has("shortcontent")) {
                    shortcontent = StyleManager.createShortContent(data.getJSONObject("shortcontent"));
                }

                if (data.has("icon")) {
                    iconStyle = StyleManager.createIcon(data.getJSONObject("icon"));
                }

                if (data.has("buttonbg")) {
                    buttonBg = new IconStyle(data.getJSONObject("buttonbg"));
                    // Button text is parsed only when the button background has content, so a
                    // label is never stored without a background.
                    if (buttonBg.hasContent() && data.has("buttontext")) {
                        buttonText = StyleManager.createText(data.getJSONObject("buttontext"));
                    }
                }
                if (data.has("coverimage")) {
                    coverStyle = StyleManager.createCover(data.getJSONObject("coverimage"));
                }

                // Validation matches the branches in onCreateView: with bgwithicon, either a cover
                // image or an icon image with a gradient is needed; without it, the cover must
                // have content. A failure returns before the click event is parsed.
                if (isBgWithIcon) {
                    if (coverStyle != null && !TextUtils.isEmpty(coverStyle.image)) {
                        // ok
                    } else if (iconStyle != null && !TextUtils.isEmpty(iconStyle.image) && iconStyle.gradient != null) {
                        // ok
                    } else {
                        return false;
                    }
                } else {
                    if (coverStyle == null || !coverStyle.hasContent()) {
                        return false;
                    }
                }

                // The factory is used only when a clickevent key exists.
                if (master.has("clickevent")) {
                    this.event = factory.createAction(master.getJSONObject("clickevent"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }

            return true;
        }

        @Override
        public int getModuleType() {
            return TYPE;
        }
    }
}
