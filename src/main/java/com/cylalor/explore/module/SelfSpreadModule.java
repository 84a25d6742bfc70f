/*
 * Shows a titled section whose container is filled by a GroupCard callback, and reveals it only
 * once content has arrived. SelfSpreadModuleVo.init takes the callback from the GroupCard and
 * rejects the module without one. onCreateView hands the container to that callback's onBind and
 * then calls checkShowSelfSpread. That check hides the section while the container is empty and
 * polls through mHandler once a second until children appear. onStart and onUpdateView restart the
 * check; onStop, onRecycledView and onDistory cancel the pending poll.
 */
package com.cylalor.explore.module;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylalor.explore.R;
import com.cylalor.explore.action.ActionFactory;
import com.cylalor.explore.base.ModuleVo;
import com.cylalor.explore.card.GroupCard;
import com.cylalor.explore.style.StyleManager;
import com.cylalor.explore.style.TextStyle;
import com.cylalor.explore.util.DensityUtil;
import com.cylalor.explore.util.ExploreAnalytics;
import com.cylalor.explore.util.ExploreLog;
import com.cylalor.explore.util.ExploreUtils;
import com.cylalor.explore.util.LocaleHelper;

import org.json.JSONException;
import org.json.JSONObject;

public final class SelfSpreadModule extends ExploreModuleBase<SelfSpreadModule.SelfSpreadModuleVo> {
    public static final int TYPE = TYPE_SELF_SPREAD_MODULE;
    public SelfSpreadModule(Activity activity) {
        super(activity);
    }
    /**
     * The only message code, used to re-run the visibility check.
     */
    private static final int HANDLER_UPDATEADS = 1;
    private SelfSpreadModuleVo baseVo;
    private TextView head;
    /**
     * Created without a Looper argument, so it uses the looper of the thread that constructs the
     * module. Its message only re-enters checkShowSelfSpread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HANDLER_UPDATEADS) {
                checkShowSelfSpread();
            }
        }
    };



    /**
     * The container passed to the callback's onBind. Its child count decides whether the section
     * is shown.
     */
    private RelativeLayout explore_selfspread_rl;

    @Override
    public View onCreateView(ViewGroup parent) {
        if (baseVo == null || mActivity == null) {
            return null;
        }

        ExploreAnalytics.trackModuleShow(mActivity, baseVo.moduleId);
        // One content impression at position 0, with -1 for both values because this module has no
        // click event.
        ExploreAnalytics.trackContentShow(mActivity, baseVo.moduleId, 0, -1L, -1L);

        int layoutId = R.layout.explore_module_selfspread;
        if(LocaleHelper.getInstance().isRtlLanguage(mActivity)){
            layoutId = R.layout.explore_module_selfspread_rtl;
        }
        LinearLayout view = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(
                layoutId, parent, false);
        // The header and container are kept in fields so the delayed check can toggle them after
        // onCreateView returns.
        head = (TextView) view.findViewById(R.id.explore_selfspread_tv);
        explore_selfspread_rl = (RelativeLayout) view.findViewById(R.id.explore_selfspread_rl);

        // Applies the body start margin on the side that matches the text direction, plus the
        // configured bottom margin.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int margin = StyleManager.getBodyStyle().marginLeft;
        if(LocaleHelper.getInstance().isRtlLanguage(mActivity)){
            layoutParams.rightMargin = DensityUtil.dpToPx(mActivity, margin);
        }else {
            layoutParams.leftMargin = DensityUtil.dpToPx(mActivity, margin);
        }


        layoutParams.bottomMargin = DensityUtil.dpToPx(mActivity, baseVo.marginBottom);
        explore_selfspread_rl.setLayoutParams(layoutParams);

        // Falls back to the explore_more string when modname was missing, failed to parse or has
        // empty text. The fallback is written into baseVo, so later view creations reuse it.
        if (baseVo.moduleName == null) {
            baseVo.moduleName =
                    new TextStyle(mActivity.getString(R.string.explore_more));
        }
        if (TextUtils.isEmpty(baseVo.moduleName.text)) {
            baseVo.moduleName.text = mActivity.getString(R.string.explore_more);
        }
        baseVo.moduleName.apply(head);
        // The callback adds content into the container on its own, and the polling below notices
        // when it has done so.
        if (baseVo.selfSpreadNativeConfigListener != null) {
            baseVo.selfSpreadNativeConfigListener.onBind(explore_selfspread_rl);
        }
        // Runs the first check straight away. If the container is still empty, this starts the
        // one-second polling.
        checkShowSelfSpread();
        return view;
    }

    /**
     * Drops every pending message and callback so that no poll runs after the module is destroyed.
     */
    @Override
    public void onDistory() {
        ExploreLog.log("onDistory");
        super.onDistory();
        if(null != mHandler){
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onRecycledView() {
        ExploreLog.log("onRecycledView");
        super.onRecycledView();
        if (mHandler != null) {
            // Cancels the pending poll while the view is recycled. A later onUpdateView or onStart
            // starts it again.
            mHandler.removeMessages(HANDLER_UPDATEADS);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        checkShowSelfSpread();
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
        ExploreLog.log("onUpdateView");
        super.onUpdateView();
        checkShowSelfSpread();
    }

    @Override
    public void initData(SelfSpreadModuleVo vo) {
        this.baseVo = vo;
    }

    @Override
    public int getModuleType() {
        return TYPE;
    }

    /**
     * Parsed configuration that takes its content source from the GroupCard passed to init, not
     * from JSON.
     */
    public static class SelfSpreadModuleVo extends ModuleVo<GroupCard> {

        private TextStyle moduleName;
        public int moduleId;
        private GroupCard.GroupCallback selfSpreadNativeConfigListener;
        private int marginBottom = 0;


        @Override
        public boolean init(int moduleId, JSONObject jsonObject, ActionFactory actionFactory, GroupCard groupCard) {
            // Without a GroupCard, or without its callback, the module is rejected, because
            // nothing could fill the container.
            if (groupCard == null) {
                return false;
            }
            this.moduleId = moduleId;
            marginBottom = ExploreUtils.getMarginBottom(jsonObject);
            selfSpreadNativeConfigListener = groupCard.getCallback();
            if (selfSpreadNativeConfigListener == null) {
                return false;
            }
            // A missing or malformed modname is only logged, and init still returns true.
            // onCreateView then supplies the default title.
            try {
                final JSONObject data = jsonObject.getJSONObject("data");
                moduleName = StyleManager.createText(data.getJSONObject("modname"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public int getModuleType() {
            return TYPE;
        }
    }

    // Shows the section once the container has children; otherwise hides it and checks again after a second.
    private void checkShowSelfSpread() {
        ExploreLog.log("checkShowAds");
        // Removing any queued message first means at most one poll is pending, even when several
        // lifecycle calls arrive close together.
        if (mHandler != null) {
            mHandler.removeMessages(HANDLER_UPDATEADS);
        }
        // Before onCreateView these views are null, so the check does nothing and schedules
        // nothing.
        if (null == head || null == explore_selfspread_rl) {
            return;
        }
        if (explore_selfspread_rl.getChildCount() > 0) {
            ExploreLog.log("checkShowAds:Visible");
            head.setVisibility(View.VISIBLE);
            explore_selfspread_rl.setVisibility(View.VISIBLE);
        } else {
            ExploreLog.log("checkShowAds:Gone");
            head.setVisibility(View.GONE);
            explore_selfspread_rl.setVisibility(View.GONE);

            if (mHandler == null) {
                return;
            }
            // Reschedules every 1000 ms for as long as the container stays empty. Once children
            // appear, no further poll is queued.
            mHandler.sendEmptyMessageDelayed(HANDLER_UPDATEADS, 1000);
        }
    }
}
