/*
 * Renders a tips module as a vertical list. The leading tips each get a row with title, excerpt,
 * cover and like button, and the last row gathers the final subListSize tips into one sub list of
 * SubTipView children. TipsListModuleVo.init takes the tips, sub list size, title, subtitle and
 * listener from a CardList, and takes header styles from the module JSON. initData passes the
 * value object in, and onCreateView builds a RecyclerView backed by the inner TipsListAdapter.
 * Taps and like toggles go to the CardList listener with each tip's position field.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalor.explore.R;
import com.cylalor.explore.action.ActionFactory;
import com.cylalor.explore.base.ModuleVo;
import com.cylalor.explore.base.WorkoutParams;
import com.cylalor.explore.card.CardList;
import com.cylalor.explore.style.StyleManager;
import com.cylalor.explore.style.TextStyle;
import com.cylalor.explore.util.DensityUtil;
import com.cylalor.explore.util.ExploreAnalytics;
import com.cylalor.explore.util.ExploreUtils;
import com.cylalor.explore.util.LocaleHelper;
import com.cylalor.explore.view.SubTipView;
import com.cylalor.likebutton.LikeButton;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TipsListModule extends ExploreModuleBase<TipsListModule.TipsListModuleVo> {

  public static final int TYPE = TYPE_TIPS_LIST_MODULE;
  /**
   * Set by initData and read by onCreateView and, through the inner adapter, on every bind.
   */
  private TipsListModuleVo baseVo;
  private RecyclerView explore_recycler;
  private TipsListAdapter mAdapter;

  public TipsListModule(Activity activity) {
    super(activity);
  }

  @Override public View onCreateView(ViewGroup parent) {
    // Unlike the card module, a missing listener does not stop the view from being built; each
    // click handler checks for it instead.
    if (baseVo == null || mActivity == null) {
      return null;
    }
    int layoutId = R.layout.explore_module_tipslist;
    if (LocaleHelper.getInstance().isRtlLanguage(mActivity)) {
      layoutId = R.layout.explore_module_tipslist_rtl;
    }
    final View view = LayoutInflater.from(parent.getContext())
        .inflate(layoutId, parent, false);
    ExploreUtils.bindModuleViews(view, baseVo.moduleName,
        baseVo.moduleContent);
    ExploreAnalytics.trackModuleShow(mActivity, baseVo.moduleId);
    explore_recycler = view.findViewById(R.id.explore_recycler);
    // Nested scrolling is turned off so the list moves with the enclosing feed rather than
    // scrolling on its own.
    explore_recycler.setNestedScrollingEnabled(false);
    explore_recycler.setLayoutManager(new LinearLayoutManager(mActivity));
    // The adapter holds the value object's own list, so like toggles written into its items show
    // up on later binds.
    mAdapter = new TipsListAdapter(mActivity, baseVo.mTipsInfoList);
    explore_recycler.setAdapter(mAdapter);
    if (baseVo != null && baseVo.mTipsInfoList != null) {
      LinearLayout.LayoutParams layoutParams =
          new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.WRAP_CONTENT);
      // Each side margin is the body style's left margin minus 4 dp. For example, a body margin of
      // 16 gives 12 dp left and right.
      int layoutMargin = StyleManager.getBodyStyle().marginLeft;
      layoutParams.leftMargin = DensityUtil.dp2px(mActivity, layoutMargin - 4f);
      layoutParams.rightMargin = DensityUtil.dp2px(mActivity, layoutMargin - 4f);
      layoutParams.bottomMargin = DensityUtil.dp2px(mActivity, baseVo.marginBottom);
      explore_recycler.setLayoutParams(layoutParams);
    }
    return view;
  }

  @Override public void initData(TipsListModuleVo baseVo) {
    this.baseVo = baseVo;
  }

  @Override public int getModuleType() {
    return TYPE;
  }

  /**
   * Non-static inner class, so it reads the enclosing module's baseVo and mActivity directly.
   */
  class TipsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type of the final sub list row; every other row gets the superclass default.
     */
    private static final int TYPE_TIPS_LIST = 2;
    private Activity activity;
    private List<WorkoutParams> tipsInfoList;

    public TipsListAdapter(Activity activity,
        List<WorkoutParams> tipsInfoList) {
      this.activity = activity;
      this.tipsInfoList = tipsInfoList;
    }

    @Override public int getItemViewType(int position) {
      // Only the last position is the sub list. With a single row, that row is the sub list and
      // there are no plain tip rows.
      if (position == getItemCount() - 1) {
        return TYPE_TIPS_LIST;
      }
      return super.getItemViewType(position);
    }

    // The last row groups the final subListSize tips into a sub list.
    @Override public int getItemCount() {
      // Worked example: 10 tips with subListSize 4 give 10 - 4 + 1 = 7 rows. Rows 0 to 5 show tips
      // 0 to 5, and row 6 holds tips 6 to 9. With 3 tips, or exactly 4, only the sub list row
      // remains.
      if (tipsInfoList.size() <= baseVo.subListSize) {
        return 1;
      }
      return tipsInfoList.size() - baseVo.subListSize + 1;
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      if (viewType == TYPE_TIPS_LIST) {
        int layoutId = R.layout.explore_module_tipslist_sublist;
        // RTL languages get mirrored layouts here too, with the same ids each holder looks up.
        if (LocaleHelper.getInstance().isRtlLanguage(mActivity)) {
          layoutId = R.layout.explore_module_tipslist_sublist_rtl;
        }
        return new TipsListHolder(LayoutInflater.from(parent.getContext())
            .inflate(layoutId, parent, false));
      } else {
        int layoutId = R.layout.explore_module_tipslist_item;
        if (LocaleHelper.getInstance().isRtlLanguage(mActivity)) {
          layoutId = R.layout.explore_module_tipslist_item_rtl;
        }
        return new TipsItemHolder(LayoutInflater.from(parent.getContext())
            .inflate(layoutId, parent, false));
      }
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder realHolder, int position) {
      int itemViewType = getItemViewType(position);
      if (itemViewType == TYPE_TIPS_LIST) {
        TipsListHolder holder = (TipsListHolder) realHolder;
        StyleManager.createNamed(baseVo.subListTitle).apply(holder.subListTitleTv);
        StyleManager.createShortNamed(baseVo.subListDes).apply(holder.subListdesTv);
        // A recycled holder still carries SubTipViews from an earlier bind, so these are removed
        // first. Walking from the end keeps the indices of unvisited children stable, and
        // non-SubTipView children stay.
        for (int c = holder.container.getChildCount() - 1; c >= 0; c--) {
          if (holder.container.getChildAt(c) instanceof SubTipView) {
            holder.container.removeViewAt(c);
          }
        }
        // Tips are taken from the end of the list backwards, and each is inserted at child index
        // 2, pushing earlier inserts down. For 10 tips and size 4, indices 9, 8, 7, 6 are inserted
        // and end up shown as 6, 7, 8, 9. The container needs at least two children ahead of index
        // 2 for this insert.
        for (int i = 0; i < baseVo.subListSize; i++) {
          int index = tipsInfoList.size() - i - 1;
          // With fewer tips than subListSize, the index goes negative and those slots are skipped;
          // 3 tips with size 4 give indices 2, 1, 0 and then -1.
          if (index >= 0) {
            final WorkoutParams tipsInfo = tipsInfoList.get(index);
            SubTipView subTipView = new SubTipView(activity);
            holder.container.addView(subTipView, 2);
            subTipView.setData(tipsInfo);
            subTipView.setOnSubTipClickListener(new SubTipView.OnSubTipClickListener() {
              // The position here is the one SubTipView reports, not an adapter position.
              @Override public void onClick(int pos) {
                if (baseVo.tipsListActionListener != null) {
                  ExploreAnalytics.trackModuleClick(mActivity, baseVo.moduleId);
                  ExploreAnalytics.trackContentClick(mActivity, baseVo.moduleId, pos, -1, -1);
                  baseVo.tipsListActionListener.onClick(pos);
                }
              }

              // Like changes inside the sub list are passed on as they are, with no analytics
              // event.
              @Override public void onLiked(int pos, int likeStatus) {
                if (baseVo.tipsListActionListener != null) {
                  baseVo.tipsListActionListener.onLiked(pos, likeStatus);
                }
              }
            });
            // One content-show event per sub tip, keyed by the tip's own position field.
            ExploreAnalytics.trackContentShow(mActivity, baseVo.moduleId, tipsInfo.position, -1, -1);
          }
        }
      } else {
        final TipsItemHolder holder = (TipsItemHolder) realHolder;
        // Plain rows map adapter positions straight to list indices, since the sub list tips sit
        // at the end of the list.
        final WorkoutParams info = tipsInfoList.get(position);

        StyleManager.createNamed(info.title).apply(holder.tvTitle);
        // Visibility is set on both branches because a recycled holder may carry the hidden state
        // from a previous row.
        if (TextUtils.isEmpty(info.content)) {
          holder.tvExcerpt.setVisibility(View.GONE);
        } else {
          holder.tvExcerpt.setVisibility(View.VISIBLE);
          StyleManager.createShortNamed(info.content).apply(holder.tvExcerpt);
        }
        // The type field doubles as the liked flag, with 1 meaning liked. The button's second
        // argument is false on bind and true on click.
        holder.likeButton.update(info.type == 1, false);
        holder.likeButton.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            // A tap flips the flag in the shared item and then reports the change with the tip's
            // position field: 2 for unliked and 1 for liked. The flag flips even without a
            // listener, so the button still follows it.
            if (info.type == 1) {
              info.type = 0;
              if (baseVo.tipsListActionListener != null) {
                baseVo.tipsListActionListener.onLiked(info.position, 2);
              }
            } else {
              info.type = 1;
              if (baseVo.tipsListActionListener != null) {
                baseVo.tipsListActionListener.onLiked(info.position, 1);
              }
            }
            holder.likeButton.update(info.type == 1, true);
          }
        });
        // A row tap records a module click and a content click before calling onClick with the
        // tip's position field.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            if (baseVo.tipsListActionListener != null) {
              ExploreAnalytics.trackModuleClick(mActivity, baseVo.moduleId);
              ExploreAnalytics.trackContentClick(mActivity, baseVo.moduleId, info.position, -1, -1);
              baseVo.tipsListActionListener.onClick(info.position);
            }
          }
        });
        // No cover request is made for an empty description. Any earlier request on the image
        // view is cleared and the default image is shown.
        if (TextUtils.isEmpty(info.description)) {
          Glide.clear(holder.ivCover);
          holder.ivCover.setImageResource(R.drawable.explore_tips_default_image);
        } else {
          // The description field is loaded as the cover image source. DiskCacheStrategy.SOURCE
          // caches the original downloaded data, and the default image stays as a placeholder
          // until the center-cropped cover arrives.
          DrawableRequestBuilder<String> dri = Glide.with(activity).load(info.description);
          dri.diskCacheStrategy(DiskCacheStrategy.SOURCE);
          dri.placeholder(R.drawable.explore_tips_default_image);
          dri.centerCrop();
          // The anonymous target only calls the superclass, so it acts as a plain image view
          // target.
          dri.into(new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(holder.ivCover) {
            @Override public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
                com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
              super.onResourceReady(resource, glideAnimation);
            }
          });
        }
        // Binding runs again when a row scrolls back into view, so each rebind sends another show
        // event.
        ExploreAnalytics.trackContentShow(mActivity, baseVo.moduleId, info.position, -1, -1);
      }
    }

    /**
     * Holder for plain tip rows; prise_lbt is the like button.
     */
    class TipsItemHolder extends RecyclerView.ViewHolder {
      TextView tvTitle;
      TextView tvExcerpt;
      LikeButton likeButton;
      ImageView ivCover;

      public TipsItemHolder(View itemView) {
        super(itemView);
        ivCover = itemView.findViewById(R.id.cover_image);
        tvTitle = itemView.findViewById(R.id.title);
        tvExcerpt = itemView.findViewById(R.id.excerpt);
        likeButton = itemView.findViewById(R.id.prise_lbt);
      }
    }

    /**
     * Holder for the sub list row; its container receives the SubTipViews.
     */
    class TipsListHolder extends RecyclerView.ViewHolder {

      TextView subListTitleTv;
      TextView subListdesTv;
      LinearLayout container;

      public TipsListHolder(View itemView) {
        super(itemView);
        container = itemView.findViewById(R.id.sub_list_container);
        subListTitleTv = itemView.findViewById(R.id.sub_list_title);
        subListdesTv = itemView.findViewById(R.id.sub_list_des);
      }
    }
  }

  public static class TipsListModuleVo extends ModuleVo<CardList> {

    private TextStyle moduleName;
    private TextStyle moduleContent;
    private CardList.CardListener tipsListActionListener;
    private List<WorkoutParams> mTipsInfoList;
    public int moduleId;

    public int marginBottom = 0;

    /**
     * Number of trailing tips grouped into the sub list. The default is 4, but init replaces it
     * with the CardList span count.
     */
    public int subListSize = 4;

    public String subListTitle;
    public String subListDes;

    @Override public int getModuleType() {
      return TYPE;
    }

    @Override public boolean init(int moduleId, JSONObject moduleJo, ActionFactory factory,
        CardList item) {
      // Rejects a missing or empty list or a missing listener; nothing is assigned before these
      // checks pass.
      if (item == null || item.getItems() == null || item.getItems().size() == 0) {
        return false;
      }
      tipsListActionListener = item.getListener();
      if (tipsListActionListener == null) {
        return false;
      }
      this.moduleId = moduleId;
      mTipsInfoList = item.getItems();
      subListSize = item.getSpanCount();
      subListTitle = item.getTitle();
      subListDes = item.getSubtitle();
      marginBottom = ExploreUtils.getMarginBottom(moduleJo);
      try {
        JSONObject jo = moduleJo.getJSONObject("data");
        if (jo.has("modname")) {
          moduleName = StyleManager.createModName(jo.getJSONObject
              ("modname"));
        }

        if (jo.has("modcontent")) {
          moduleContent = StyleManager.createContent(jo.getJSONObject
              ("modcontent"));
        }
      }
      catch (JSONException e) {
        // A missing or malformed "data" object is only logged; init still returns true and leaves
        // the header styles null.
        e.printStackTrace();
      }
      return true;
    }
  }
}
