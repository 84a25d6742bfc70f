/*
 * Shows an ad container card inside the explore feed. AdsCardModuleVo.init reads the bottom margin
 * and the optional gradient from extra and keeps the ContainerItem; initData copies these values
 * into the module. onCreateView inflates the layout, records analytics, applies the margin and
 * gradient, and hands the empty container to the item's callback. checkShowAds then keeps the card
 * hidden and re-checks every second until the container has a child view. onStop, onRecycledView
 * and onDistory stop this polling, while onStart and onUpdateView restart it.
 */
package com.cylalor.explore.module;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cylalor.explore.R;
import com.cylalor.explore.action.ActionFactory;
import com.cylalor.explore.base.ModuleVo;
import com.cylalor.explore.card.ContainerItem;
import com.cylalor.explore.style.BaseStyle;
import com.cylalor.explore.util.DensityUtil;
import com.cylalor.explore.util.ExploreAnalytics;
import com.cylalor.explore.util.ExploreUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdsCardModule extends ExploreModuleBase<AdsCardModule.AdsCardModuleVo> {

    public static final int TYPE = TYPE_ADS_CARD_MODULE;
    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the module. It reacts only to HANDLER_UPDATEADS, by checking again.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_UPDATEADS:
                    checkShowAds();
                    break;
            }
        }
    };
    private static final int HANDLER_UPDATEADS = 1;
    /**
     * Stays null until onCreateView, so checkShowAds does nothing and schedules nothing before the
     * view exists.
     */
    private LinearLayout explore_ads_ll;
    private ContainerItem adsCardNative;

    /**
     * Held in dp and converted to pixels when the view is built.
     */
    private int marginBottom = 0;
    /**
     * Set from the feed position in AdsCardModuleVo.init and passed to the analytics calls.
     */
    private int moduleId;
    /**
     * Null means no corner gradient background is applied.
     */
    private int[] elementGradientValue;

    public AdsCardModule(Activity activity) {
        super(activity);
    }

    // Shows the container once an ad view has been added, otherwise polls again after a second
    private void checkShowAds() {
        if (mHandler != null) {
            // Clearing any pending check first keeps at most one poll queued, even when onStart,
            // onUpdateView and the handler all call in.
            mHandler.removeMessages(HANDLER_UPDATEADS);
        }
        if (explore_ads_ll != null) {
            if (explore_ads_ll.getChildCount() > 0) {
                explore_ads_ll.setVisibility(View.VISIBLE);
            } else {
                // The card stays GONE while the container is empty, and the check repeats 1000 ms
                // later until an ad view appears or polling is cancelled.
                explore_ads_ll.setVisibility(View.GONE);
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(HANDLER_UPDATEADS, 1000);
                }
            }
        }
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // With no activity there is no view and no analytics event.
        if (mActivity == null) {
            return null;
        }

        // Both events fire on every view creation, including when the view is recreated.
        ExploreAnalytics.trackModuleShow(mActivity, moduleId);
        ExploreAnalytics.trackContentShow(mActivity, moduleId, 0, -1, -1);

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Because attachToRoot is false, the parent only supplies layout params; the caller adds
        // the returned view.
        View view = inflater.inflate(R.layout.explore_module_ads, parent, false);
        explore_ads_ll = (LinearLayout) view.findViewById(R.id.explore_ads_ll);
        // The cast requires explore_ads_ll to sit in a LinearLayout. The params are edited in
        // place before the view is attached.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) explore_ads_ll.getLayoutParams();
        layoutParams.bottomMargin = DensityUtil.dp2px(mActivity, marginBottom);
        if (elementGradientValue != null) {
            ExploreUtils.setCornerBackground(explore_ads_ll, elementGradientValue, 0);
        }
        if (adsCardNative != null) {
            if (adsCardNative.getCallback() != null) {
                // The callback receives the still-empty container and may add the ad view to it;
                // the checkShowAds call below then shows the card or starts polling.
                adsCardNative.getCallback().onAttach(explore_ads_ll);
            }
        }
        checkShowAds();
        return view;
    }

    @Override
    public void onDistory() {
        super.onDistory();
        if (mHandler != null) {
            // A null token removes every pending message and callback on this handler, not only
            // the poll.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onRecycledView() {
        super.onRecycledView();
        if (mHandler != null) {
            // Only the poll stops here; onUpdateView or onStart resumes it.
            mHandler.removeMessages(HANDLER_UPDATEADS);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        checkShowAds();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mHandler != null) {
            mHandler.removeMessages(HANDLER_UPDATEADS);
        }
    }

    @Override
    public void onUpdateView() {
        super.onUpdateView();
        checkShowAds();
    }

    @Override
    public void initData(AdsCardModuleVo adsModuleVo) {
        if (adsModuleVo != null) {
            marginBottom = adsModuleVo.marginBottom;
            adsCardNative = adsModuleVo.adsCardNative;
            moduleId = adsModuleVo.moduleId;
            elementGradientValue = adsModuleVo.elementGradientValue;
        }

    }

    @Override
    public int getModuleType() {
        return TYPE;
    }


    /**
     * Parses this module's settings from the feed's extra JSON and holds the ad ContainerItem
     * until initData copies them into the module.
     */
    public static class AdsCardModuleVo extends ModuleVo<ContainerItem> {

        private int moduleId = 0;
        private ContainerItem adsCardNative;
        private int marginBottom = 0;
        private int[] elementGradientValue;

        @Override
        public boolean init(int position, JSONObject extra, ActionFactory actionFactory, ContainerItem data) {
            if (data == null) {
                return false;
            } else {
                // The feed position doubles as the module id used in analytics.
                moduleId = position;
                marginBottom = ExploreUtils.getMarginBottom(extra);
                JSONObject style = null;
                // A malformed style or gradient is only logged; elementGradientValue stays null
                // and the module is still accepted.
                if (extra.has("style")) {
                    try {
                        style = extra.getJSONObject("style");
                        if (style.has("bggradientcolor")) {
                            String colorGra = style.getString("bggradientcolor");
                            elementGradientValue = BaseStyle.parseGradient(colorGra);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                adsCardNative = data;

                // Returns true only when the item has a callback, because onCreateView attaches
                // the container through it.
                return adsCardNative != null && adsCardNative.getCallback() != null;
            }

        }

        @Override
        public int getModuleType() {
            return AdsCardModule.TYPE;
        }
    }
}
