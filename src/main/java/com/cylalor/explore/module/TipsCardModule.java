/*
 * Builds the explore feed's single tips card. TipsModuleVo.init takes one tip and its image
 * callback from an ImageCard, and takes optional text styles from the module JSON. initData hands
 * that value object to the module. onCreateView then inflates an LTR or RTL layout, styles the
 * title, content, header and "all" link, and routes the cover image and both click targets to the
 * callback. Analytics events are sent when the view is built and on each click.
 */
package com.cylalor.explore.module;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalor.explore.R;
import com.cylalor.explore.action.ActionFactory;
import com.cylalor.explore.base.ModuleVo;
import com.cylalor.explore.base.WorkoutParams;
import com.cylalor.explore.card.ImageCard;
import com.cylalor.explore.style.StyleManager;
import com.cylalor.explore.style.TextStyle;
import com.cylalor.explore.util.DensityUtil;
import com.cylalor.explore.util.ExploreAnalytics;
import com.cylalor.explore.util.ExploreUtils;
import com.cylalor.explore.util.LocaleHelper;

import org.json.JSONException;
import org.json.JSONObject;

public final class TipsCardModule extends ExploreModuleBase<TipsCardModule.TipsModuleVo> {

  public static final int TYPE = TYPE_TIPS_CARD_MODULE;
  /**
   * Set by initData and read by onCreateView, so initData has to run first or no view is built.
   */
  private TipsModuleVo baseVo;

  public TipsCardModule(Activity activity) {
    super(activity);
  }

  @Override public View onCreateView(ViewGroup parent) {
    // Without data, a callback or an activity there is nothing to bind, so null is returned and no
    // analytics are sent.
    if (baseVo == null || baseVo.tipsActionListener == null || mActivity == null) {
      return null;
    }
    // The show events fire each time the view is built; the card counts as one content item at
    // position 0.
    ExploreAnalytics.trackModuleShow(mActivity, baseVo.moduleId);
    ExploreAnalytics.trackContentShow(mActivity, baseVo.moduleId, 0, -1, -1);
    int layoutId = R.layout.explore_module_tips;
    // RTL languages get a mirrored layout; both layouts must define every view id looked up below.
    if (LocaleHelper.getInstance().isRtlLanguage(mActivity)) {
      layoutId = R.layout.explore_module_tips_rtl;
    }
    final View view =
        LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);

    final ImageView imageView = view.findViewById(R.id.explore_cover_iv);
    final TextView tvTitle = view.findViewById(R.id.explore_title_tv);
    final TextView tvContent = view.findViewById(R.id.explore_content_tv);
    final TextView tvAll = view.findViewById(R.id.explore_tv_all);
    final LinearLayout llContent =
        view.findViewById(R.id.explore_tips_content_ll);

    // The body style's left margin is in dp and is used for both sides. For example, a margin of
    // 16 gives 16 dp left and right, with a fixed 20 dp above.
    int layoutMargin = DensityUtil.dp2px(mActivity, StyleManager.getBodyStyle().marginLeft);

    final LinearLayout.LayoutParams layoutParams =
        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    layoutParams.topMargin = DensityUtil.dp2px(mActivity, 20F);
    layoutParams.leftMargin = layoutMargin;
    layoutParams.rightMargin = layoutMargin;
    // The bottom margin comes from the module JSON through init and stays 0 if init never set it.
    layoutParams.bottomMargin = DensityUtil.dp2px(mActivity, baseVo.marginBottom);
    llContent.setLayoutParams(layoutParams);

    StyleManager.createNamed(baseVo.mTipsInfo.title).apply(tvTitle);
    if (baseVo.mTipsInfo.content != null) {
      // The content line is shown only when content exists and styling it succeeds; a false result
      // from apply hides it, as does null content.
      boolean result = StyleManager.createShortNamed(baseVo.mTipsInfo.content).apply(tvContent);
      if (result) {
        tvContent.setVisibility(View.VISIBLE);
      }
      else {
        tvContent.setVisibility(View.GONE);
      }
    }
    else {
      tvContent.setVisibility(View.GONE);
    }

    // The header falls back to the built-in tips title when the JSON gave no name or an empty one.
    // The default is written back into baseVo, so later builds reuse it.
    if (baseVo.moduleName == null) {
      baseVo.moduleName = new TextStyle(mActivity.getString(R.string.explore_tipstoday));
    }
    if (TextUtils.isEmpty(baseVo.moduleName.text)) {
      baseVo.moduleName.text = mActivity.getString(R.string.explore_tipstoday);
    }
    ExploreUtils.bindModuleViews(view, baseVo.moduleName,
        baseVo.moduleContent);

    // The "all" link is shown only when the JSON supplied a morelink style that applies
    // successfully.
    if (baseVo.moreLink != null) {
      boolean result = baseVo.moreLink.apply(tvAll);
      if (result) {
        tvAll.setVisibility(View.VISIBLE);
      }
      else {
        tvAll.setVisibility(View.GONE);
      }
    }
    else {
      tvAll.setVisibility(View.GONE);
    }

    // The callback receives the cover view once per build, before any click, and fills it on its
    // own.
    if (baseVo != null && baseVo.tipsActionListener != null) {
      baseVo.tipsActionListener.onEndImage(imageView);
    }

    // The listeners read baseVo at click time, so a later initData changes what a tap reaches.
    tvAll.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (baseVo != null && baseVo.tipsActionListener != null) {
          ExploreAnalytics.trackModuleClickMore(mActivity, baseVo.moduleId);
          baseVo.tipsActionListener.onImageClick();
        }
      }
    });
    // A tap on the card body records a module click and passes the same cover view to
    // onStartImage.
    llContent.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (baseVo != null && baseVo.tipsActionListener != null) {
          ExploreAnalytics.trackModuleClick(mActivity, baseVo.moduleId);
          baseVo.tipsActionListener.onStartImage(imageView);
        }
      }
    });
    return view;
  }

  @Override public void initData(TipsModuleVo baseVo) {
    this.baseVo = baseVo;
  }

  @Override public int getModuleType() {
    return TYPE;
  }

  public static class TipsModuleVo extends ModuleVo<ImageCard> {
    private TextStyle moduleName;
    private TextStyle moduleContent;
    private TextStyle moreLink;
    private ImageCard.ImageCallback tipsActionListener;
    private WorkoutParams mTipsInfo;
    public int moduleId;

    /**
     * Bottom margin in dp, read from the module JSON in init.
     */
    public int marginBottom = 0;

    @Override public int getModuleType() {
      return TYPE;
    }

    /**
     * Fails only when the ImageCard, its tip or its callback is missing. These checks run before
     * any field is assigned, so a rejected object is left untouched.
     */
    @Override public boolean init(int moduleId, JSONObject moduleJo, ActionFactory factory,
        ImageCard item) {
      if (item == null || item.getItem() == null) {
        return false;
      }
      tipsActionListener = item.getCallback();
      if (tipsActionListener == null) {
        return false;
      }
      // Id, tip and margin are set before JSON parsing, so they hold even if parsing fails.
      this.moduleId = moduleId;
      mTipsInfo = item.getItem();
      marginBottom = ExploreUtils.getMarginBottom(moduleJo);
      try {
        JSONObject jo = moduleJo.getJSONObject("data");

        // Each style key is optional. A missing name gets the default title in the view, and a
        // missing morelink hides the link.
        if (jo.has("modname")) {
          moduleName = StyleManager.createModName(jo.getJSONObject
              ("modname"));
        }

        if (jo.has("modcontent")) {
          moduleContent = StyleManager.createContent(jo.getJSONObject
              ("modcontent"));
        }

        if (jo.has("morelink")) {
          moreLink = StyleManager.createText(jo.getJSONObject
              ("morelink"));
        }
      }
      catch (JSONException e) {
        // A missing or malformed "data" object is only logged; init still returns true and leaves
        // the styles null.
        e.printStackTrace();
      }
      return true;
    }
  }
}
