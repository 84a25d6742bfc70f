/*
 * Builds one large card from a module JSON object and renders it as a single clickable view. The
 * nested value class parses and validates the JSON in init, and the module keeps that object
 * through initData. The module reads it in onCreateView to inflate an LTR or RTL layout and apply
 * cover, icon, title and short-content styles. The click listener reads the same object later.
 * Show analytics are sent when the view is built, and click analytics are sent just before the
 * click action runs.
 */
package com.cylalor.explore.module;

import android.app.Activity;
import android.text.TextUtils;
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

public final class BigCardTopModule extends ExploreModuleBase<BigCardTopModule.BigCardTopModuleVo> {
    public static final int TYPE = TYPE_BIGCARD_TOP_MODULE;
    /**
     * Filled by initData and read both in onCreateView and later from the click listener, so
     * initData must run before the view is built.
     */
    private BigCardTopModuleVo baseVo;

    public BigCardTopModule(Activity activity) {
        super(activity);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // Returning null here makes the base class put a hidden empty view in the list.
        if (parent == null || mActivity ==null || baseVo == null)
            return null;
        ExploreAnalytics.trackModuleShow(mActivity,baseVo.moduleId);
        // The card is a single item, so content position 0 is reported, with -1 for both range
        // values when no click event was parsed.
        ExploreAnalytics.trackContentShow(mActivity,baseVo.moduleId,0,baseVo.event == null ? -1 : baseVo.event.getMinValue(),
                baseVo.event == null ? -1 :baseVo.event.getMaxValue());
        int resourceId = R.layout.explore_module_big_card_top;
        if(LocaleHelper.getInstance().isRtlLanguage(mActivity)){
            resourceId = R.layout.explore_module_big_card_top_rtl;
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(resourceId,parent,false);

        CoverView topIv = (CoverView) itemView.findViewById(R.id.bgcardview);
        TextView titleTv = (TextView) itemView.findViewById(R.id.explore_title_tv);
        TextView contentTv = (TextView) itemView.findViewById(R.id.explore_content_tv);
        IconView iconTv = (IconView) itemView.findViewById(R.id.explore_icon);
        // cardHeight stays -1 unless the JSON style gives "cardheight", so the helper gets -1 when
        // no height was configured.
        ExploreUtils.setBigCardLayout(mActivity,topIv,baseVo.cardHeight,false,baseVo.marginBottom);
        ExploreUtils.bindModuleViews(itemView,baseVo.modName,baseVo.modContent);

        if (baseVo.title != null) baseVo.title.apply(titleTv);
        // The short-content view is shown only when a style exists and its apply call returns
        // true; otherwise it is removed from layout with GONE.
        if(baseVo.shortcontent != null && baseVo.shortcontent.apply(contentTv)) {
            contentTv.setVisibility(View.VISIBLE);
        }else {
            contentTv.setVisibility(View.GONE);
        }


        // These two branches mirror the checks in init, which rejects a bg-with-icon card that has
        // neither a cover image nor an icon with both an image and a gradient.
        if (baseVo.isBgWithIcon){// show icon as background
            if (baseVo.coverStyle != null && !TextUtils.isEmpty(baseVo.coverStyle.image)){// has image
                baseVo.coverStyle.apply(topIv);
                iconTv.setVisibility(View.GONE);
            }else if (baseVo.iconStyle != null && !TextUtils.isEmpty(baseVo.iconStyle.image) && baseVo.iconStyle.gradient != null){// has gradient
                if (baseVo.coverStyle != null) baseVo.coverStyle.apply(topIv);
                iconTv.setShowShadow(baseVo.iconStyle.showShadow);
                iconTv.setImage(baseVo.iconStyle.image);
                iconTv.setMaxRadius(baseVo.iconStyle.maxRadius);
                // A fixed radius is set only when maxRadius is off, converting dp to pixels, so
                // for example radius 8 becomes dpToPx(activity, 8).
                if (!baseVo.iconStyle.maxRadius) iconTv.setRadius(DensityUtil.dpToPx(mActivity,baseVo.iconStyle.radius));
                iconTv.setBackgroundColor(0xFFFFFF);
                topIv.setGradient(baseVo.iconStyle.gradient);
                iconTv.setVisibility(View.VISIBLE);
            }
        }else{
           // show cover or icon
            if (baseVo.coverStyle!= null){
                baseVo.coverStyle.apply(topIv);
            }
            // The icon is made visible only if its style applies successfully; a null style or a
            // failed apply hides it.
            if (baseVo.iconStyle!= null && baseVo.iconStyle.apply(iconTv)){
                iconTv.setVisibility(View.VISIBLE);
            }else{
                iconTv.setVisibility(View.GONE);
            }
        }

        itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Clicks on a card without a parsed click event do nothing, and no click analytics
                // are sent.
                if(baseVo == null || baseVo.event == null) {
                    return;
                }
                ExploreAnalytics.trackModuleClick(mActivity,baseVo.moduleId);
                ExploreAnalytics.trackContentClick(mActivity,baseVo.moduleId,0,baseVo.event.getMinValue(),
                        baseVo.event.getMaxValue());
                // The action is adjusted with this module id and position 0 before it runs, after
                // analytics have already read its min and max values.
                baseVo.event.adjustValue(baseVo.moduleId,0);
                baseVo.event.execute();
            }
        });

        return itemView;
    }

    @Override
    public void initData(BigCardTopModuleVo itemVo) {
        baseVo = itemVo;
    }

    @Override
    public int getModuleType() {
        return TYPE;
    }

    public static class BigCardTopModuleVo extends ModuleVo {
        public int moduleId;
        public CoverStyle coverStyle;
        public TextStyle title;
        public TextStyle shortcontent;
        public TextStyle modName;
        public TextStyle modContent;
        public IconStyle iconStyle;
        public ClickAction event;
        /**
         * -1 is kept when "style" or its "cardheight" key is absent.
         */
        public int cardHeight = -1;
        public int marginBottom = 0;
        /**
         * True only when "bgwithicon" equals 1, so a value of 2 or a missing key leaves the normal
         * cover layout.
         */
        boolean isBgWithIcon = false;

        @Override
        public boolean init(int id, JSONObject jsonObject, ActionFactory factory,Object card) {
            if (jsonObject == null)
                return false;
            moduleId = id;
            try {
                marginBottom = ExploreUtils.getMarginBottom(jsonObject);
                if(jsonObject.has("style")) {
                    JSONObject styleObject = jsonObject.getJSONObject("style");
                    if(styleObject.has("cardheight")) {
                        cardHeight = styleObject.optInt("cardheight",cardHeight);
                    }
                }

                if (jsonObject.has("bgwithicon")){
                    isBgWithIcon = jsonObject.optInt("bgwithicon",0) == 1;
                }
                // "data" is required: if it is missing, getJSONObject throws, and init returns
                // false.
                JSONObject dataObject = jsonObject.getJSONObject("data");
                if (dataObject.has("modname")) {
                    modName = StyleManager.createModName(dataObject.getJSONObject("modname"));
                }
                if (dataObject.has("modcontent")) {
                    modContent = StyleManager.createContent(dataObject.getJSONObject("modcontent"));
                }
                if (dataObject.has("name")) {
                    title = StyleManager.createName(dataObject.getJSONObject("name"));
                }
                if (dataObject.has("shortcontent")) {
                    shortcontent = StyleManager.createShortContent(dataObject.getJSONObject("shortcontent"));
                }
                if (dataObject.has("icon")) {
                    iconStyle = StyleManager.createIcon(dataObject.getJSONObject("icon"));
                }
                if (dataObject.has("coverimage")) {
                    coverStyle = StyleManager.createCover(dataObject.getJSONObject("coverimage"));
                }
                // A card is accepted only if it has something to draw as its top area; returning
                // false here rejects the module before any click event is parsed.
                if (isBgWithIcon){
                    if (coverStyle == null || TextUtils.isEmpty(coverStyle.image)){ // no cover image
                        if (iconStyle == null || TextUtils.isEmpty(iconStyle.image) || iconStyle.gradient == null){ // no gradient
                            return false;
                        }
                    }
                }else{
                    if (coverStyle == null || !coverStyle.hasContent()){
                        return false;
                    }
                }
                // The click event is optional; without it the card renders but ignores taps.
                if (jsonObject.has("clickevent")) {
                    event = factory.createAction(jsonObject.getJSONObject("clickevent"));
                }
            } catch (JSONException e) {
                // Any malformed or missing required JSON field rejects the whole module.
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
