/*
 * Builds a single tappable card with an optional title, an optional icon and a cover, sized from
 * configuration. SimpleCardModuleVo.init reads the optional card height, the module name and
 * content, the name, the icon and its size, the cover and the click event. It rejects the module
 * when the cover is missing or has no content. initData stores that vo, and onCreateView inflates
 * the layout, applies each style, and shows the title and icon only when their styles apply. A tap
 * on the card tracks analytics, then adjusts and runs the click action.
 */
package com.cylalor.explore.module;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylalor.explore.R;
import com.cylalor.explore.action.ActionFactory;
import com.cylalor.explore.action.ClickAction;
import com.cylalor.explore.base.ModuleVo;
import com.cylalor.explore.style.CoverStyle;
import com.cylalor.explore.style.IconStyle;
import com.cylalor.explore.style.StyleManager;
import com.cylalor.explore.style.TextStyle;
import com.cylalor.explore.util.DebouncedClickListener;
import com.cylalor.explore.util.DensityUtil;
import com.cylalor.explore.util.ExploreAnalytics;
import com.cylalor.explore.util.ExploreUtils;
import com.cylalor.explore.util.LocaleHelper;
import com.cylalor.explore.view.CoverView;
import com.cylalor.explore.view.IconView;

import org.json.JSONException;
import org.json.JSONObject;

public final class SimpleCardModule extends ExploreModuleBase<SimpleCardModule.SimpleCardModuleVo> {
    public static final int TYPE = TYPE_SIMPLE_CARD_MODULE;
    private SimpleCardModuleVo baseVo;

    public SimpleCardModule(Activity activity) {
        super(activity);
    }

    @Override
    public void initData(SimpleCardModuleVo vo) {
        this.baseVo = vo;
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // Returns no view until initData has supplied a vo.
        if (parent == null || mActivity == null || baseVo == null) {
            return null;
        }
        ExploreAnalytics.trackModuleShow(mActivity, baseVo.moduleId);
        // The content impression uses position 0 and the event's min and max values, or -1 for
        // both when there is no click event.
        ExploreAnalytics.trackContentShow(mActivity, baseVo.moduleId, 0, baseVo.event == null ? -1L : baseVo.event.getMinValue(), baseVo.event == null ? -1L : baseVo.event.getMaxValue());
        int layoutId = R.layout.explore_module_simple_card;
        if(LocaleHelper.getInstance().isRtlLanguage(mActivity)){
            layoutId = R.layout.explore_module_simple_card_rtl;
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(
                layoutId, parent, false);

        final CoverView cardview = (CoverView) view.findViewById(R.id.bgcardview);
        final TextView title = (TextView) view.findViewById(R.id.explore_title_tv);
        final IconView icon_iv = (IconView) view.findViewById(R.id.explore_icon);
        // Sizes the card from cardHeight (88 unless the JSON overrides it) and adds the bottom
        // margin.
        ExploreUtils.setBigCardLayout(mActivity, cardview, baseVo.cardHeight, false, baseVo.marginBottom);
        ExploreUtils.bindModuleViews(view, baseVo.modName, baseVo.modContent);
        // The title is shown only when a name style exists and apply reports success; otherwise it
        // is removed from the layout.
        if (baseVo.name != null && baseVo.name.apply(title)) {
            title.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.GONE);
        }

        if (baseVo.iconStyle != null && baseVo.iconStyle.apply(icon_iv)) {
            icon_iv.setVisibility(View.VISIBLE);
            icon_iv.setBackgroundColor(Color.TRANSPARENT);
            // Resizing is posted to run on a later pass of the UI thread. It sets width and height
            // to the same converted iconSize, so the icon is square, at 24 dp unless the JSON
            // gives a size.
            icon_iv.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (null == icon_iv || null == baseVo) {
                            return;
                        }
                        ViewGroup.LayoutParams params = icon_iv.getLayoutParams();
                        if (params == null) {
                            return;
                        }
                        params.width = params.height = DensityUtil.dpToPx(mActivity, baseVo.iconSize);
                        icon_iv.setLayoutParams(params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            icon_iv.setVisibility(View.GONE);
        }

        // The cover style is guaranteed non-null here for vos that init accepted, since init
        // rejects the module without a cover.
        if (baseVo.coverStyle != null) {
            baseVo.coverStyle.apply(cardview);
        }

        // The listener is on the whole module view, not just the card. Taps do nothing when no
        // click event was configured.
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (baseVo != null && baseVo.event != null) {
                    ExploreAnalytics.trackModuleClick(mActivity, baseVo.moduleId);
                    ExploreAnalytics.trackContentClick(mActivity, baseVo.moduleId, 0, baseVo.event.getMinValue(), baseVo.event.getMaxValue());
                    // adjustValue is given the module id and position 0 before execute, matching
                    // the position used in the analytics calls.
                    baseVo.event.adjustValue(baseVo.moduleId, 0);
                    baseVo.event.execute();
                }
            }
        });
        return view;
    }

    @Override
    public int getModuleType() {
        return TYPE;
    }

    public static class SimpleCardModuleVo extends ModuleVo {
        public TextStyle name;
        public CoverStyle coverStyle;
        public IconStyle iconStyle;
        public ClickAction event;
        /**
         * Defaults in dp, kept when the JSON gives no card height or icon size, or a value that
         * isn't an integer.
         */
        public int cardHeight = 88;
        public int iconSize = 24;
        public int moduleId;
        public int marginBottom = 0;
        public TextStyle modName;
        public TextStyle modContent;

        public SimpleCardModuleVo() {

        }

        @Override
        public boolean init(
                int moduleId, JSONObject jsonObject, ActionFactory actionFactory, Object object) {
            if (jsonObject == null) {
                return false;
            }
            this.moduleId = moduleId;
            try {
                marginBottom = ExploreUtils.getMarginBottom(jsonObject);
                // The style block is optional. optInt keeps the default when "cardheight" cannot
                // be read as an integer.
                if (jsonObject.has("style")) {
                    final JSONObject style = jsonObject.getJSONObject("style");
                    if (style.has("cardheight")) {
                        cardHeight = style.optInt("cardheight", cardHeight);
                    }
                }
                // "data" is required. If it is missing, a JSONException is thrown, which makes
                // init return false.
                final JSONObject data = jsonObject.getJSONObject("data");

                if (data.has("modname")) {
                    modName = StyleManager.createModName(data.getJSONObject("modname"));
                }
                if (data.has("modcontent")) {
                    modContent = StyleManager.createContent(data.getJSONObject("modcontent"));
                }
                if (data.has("name")) {
                    name = StyleManager.createName(data.getJSONObject("name"));
                }

                if (data.has("icon")) {
                    JSONObject icon = data.getJSONObject("icon");
                    iconStyle = StyleManager.createIcon(icon);
                    // The icon size is read from the icon object itself, next to its style fields.
                    iconSize = icon.optInt("size", iconSize);
                }
                if (data.has("coverimage")) {
                    coverStyle = StyleManager.createCover(
                            data.getJSONObject("coverimage"));
                }
                // A cover with content is required: a missing "coverimage" or an empty cover
                // rejects the module before the click event is read.
                if (coverStyle == null || !coverStyle.hasContent()) {
                    return false;
                }
                // The click event comes from the top-level object, not from "data".
                if (jsonObject.has("clickevent")) {
                    event =
                            actionFactory.createAction(jsonObject.getJSONObject("clickevent"));
                }


                return true;
            } catch (JSONException jsone) {
                jsone.printStackTrace();
                return false;
            }

        }

        @Override
        public int getModuleType() {
            return TYPE;
        }
    }
}
