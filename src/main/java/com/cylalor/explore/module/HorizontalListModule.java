/*
 * Builds a horizontally scrolling explore section of cover cards from JSON and tracks its shows
 * and clicks. ModuleVo.init parses the module JSON into text styles, layout numbers in dp and one
 * ItemVo per child. initData stores that vo and must run before onCreateView. onCreateView
 * inflates the section, converts sizes to pixels through initSize, then attaches a horizontal
 * grid, the adapter and the spacing decoration. The adapter reads the pixel sizes and baseVo that
 * initSize leaves on the module to lay out and bind each card, choosing where the name text goes
 * from textInCoverImage.
 */
package com.cylalor.explore.module;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridelor.libbase.utils.SystemUiUtils;
import com.cylalor.explore.action.ActionFactory;
import com.cylalor.explore.action.ClickAction;
import com.cylalor.explore.action.GroupClickAction;
import com.cylalor.explore.style.CoverStyle;
import com.cylalor.explore.style.IconStyle;
import com.cylalor.explore.style.StyleManager;
import com.cylalor.explore.style.TextStyle;
import com.cylalor.explore.util.DensityUtil;
import com.cylalor.explore.util.ExploreAnalytics;
import com.cylalor.explore.util.ExploreUtils;
import com.cylalor.explore.util.LocaleHelper;
import com.cylalor.explore.util.ScrollVisibilityListener;
import com.cylalor.explore.view.CoverView;
import com.cylalor.explore.view.IconView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sports.physical.fitness.R;

/**
 * 横向列表模块
 */

public final class HorizontalListModule extends ExploreModuleBase<HorizontalListModule.ModuleVo> {
    public static final int TYPE = TYPE_HORIZONTAL_LIST_MODULE;
    /**
     * Defaults are in dp; initSize later converts them to pixels.
     */
    private static final int COVERIMAGE_HEIGHT_DEFAULT = 95;
    private static final int COVERIMAGE_WIDTH_DEFAULT = 130;
    private static final int COVERIMAGE_LEFTMARGIN_DEFAULT = 0;
    private static final int COVERIMAGE_RIGHTMARGIN_DEFAULT = 8;
    /**
     * Pixel copies of the cover size and margins, filled by initSize and read by the adapter on
     * every bind.
     */
    private int coverImageHeight, coverImageWidth, coverImageMarginLeft, coverImageMarginRight;
    /**
     * Full pixel width of one grid cell: cover width plus both cover margins.
     */
    private int itemWidth;
    /**
     * Set by initData and read by onCreateView, initSize and the adapter, so it must be stored
     * before the view is created.
     */
    private ModuleVo baseVo;
    private HorizontalListAdapter adapter;

    public HorizontalListModule(Activity activity) {
        super(activity);
    }

    @Override
    public void initData(ModuleVo vo) {
        baseVo = vo;
    }

    @Override
    public View onCreateView(ViewGroup container) {
        // The layout file is chosen by whether the activity's language is right-to-left.
        View itemView = LayoutInflater.from(container.getContext()).inflate(LocaleHelper.getInstance().isRtlLanguage(mActivity) ? R.layout.explore_module_horizontallist_rtl : R.layout.explore_module_horizontallist, container, false);
        // Without data or an activity, no view is returned for this module.
        if (baseVo == null || baseVo.itemList == null)
            return null;
        if (mActivity == null)
            return null;

        // Records one module impression each time the section view is created.
        ExploreAnalytics.trackModuleShow(mActivity, baseVo.moduleId);
        ExploreUtils.bindModuleViews(itemView, baseVo.moduleNameStyle, baseVo.moduleContentStyle);

        //设置尺寸
        initSize();

        // Nested scrolling is turned off so the horizontal list does not take vertical scroll from
        // its parent.
        RecyclerView recyclerView = itemView.findViewById(R.id.explore_recycler);
        recyclerView.setNestedScrollingEnabled(false);
        // Because the orientation is horizontal, the span count is the number of rows and items
        // fill each column top to bottom; with rownum 2, positions 0 and 1 form the first column
        // and 2 and 3 the second.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, baseVo.rownum);
        gridLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new HorizontalListAdapter(mActivity, baseVo.itemList);
        recyclerView.setAdapter(adapter);
        // Full width and wrapped height, with the JSON bottom margin converted from dp.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = DensityUtil.dpToPx(mActivity, baseVo.marginBottom);
        recyclerView.setLayoutParams(params);
        recyclerView.addOnScrollListener(new ScrollVisibilityListener(mActivity, baseVo.moduleId));
        // The decoration gets the row gap in pixels and the body style's left margin in pixels,
        // used as the leading gap before the first column.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(baseVo.rownum, DensityUtil.dpToPx(mActivity, baseVo.rowMargin), DensityUtil.dpToPx(mActivity, StyleManager.getBodyStyle().marginLeft)));
        return itemView;
    }

    @Override
    public int getModuleType() {
        return TYPE;
    }

    /**
     * Overwrites the vo's dp fields with pixel values, so after it runs those fields hold pixels,
     * not dp.
     */
    private void initSize() {
        if (mActivity == null)
            return;
        // Module ids 232 and 239 get fixed cover sizes, ignoring any JSON itemheight or itemwidth;
        // every other module converts its own dp values.
        if (baseVo.moduleId == 232) {
            //设置高度
            baseVo.coverImageHeight = SystemUiUtils.dp2px(mActivity, 148.0f);
            //设置宽度
            baseVo.coverImageWidth = SystemUiUtils.dp2px(mActivity, 264.0f);
        } else if (baseVo.moduleId == 239) {
            //设置高度
            baseVo.coverImageHeight = SystemUiUtils.dp2px(mActivity, 148.0f);
            //设置宽度
            baseVo.coverImageWidth = SystemUiUtils.dp2px(mActivity, 217.0f);
        } else {
            //设置高度
            baseVo.coverImageHeight = DensityUtil.dpToPx(mActivity, baseVo.coverImageHeight);
            //设置宽度
            baseVo.coverImageWidth = DensityUtil.dpToPx(mActivity, baseVo.coverImageWidth);
        }
        //设置左边距
        baseVo.coverImageMarginLeft = DensityUtil.dpToPx(mActivity, baseVo.coverImageMarginLeft);
        //设置右边距
        baseVo.coverImageMarginRight = DensityUtil.dpToPx(mActivity, baseVo.coverImageMarginRight);

        // With default values this is 130 + 0 + 8 = 138 dp, each part converted to pixels
        // separately.
        itemWidth = baseVo.coverImageWidth + baseVo.coverImageMarginLeft + baseVo.coverImageMarginRight;

        // Copied onto the module because the adapter reads these fields rather than the vo.
        coverImageHeight = baseVo.coverImageHeight;
        coverImageWidth = baseVo.coverImageWidth;
        coverImageMarginLeft = baseVo.coverImageMarginLeft;
        coverImageMarginRight = baseVo.coverImageMarginRight;
    }

    /**
     * 数据vo
     */
    public static class ModuleVo extends com.cylalor.explore.base.ModuleVo {
        /**
         * Filled by init in the order of the JSON datavalue array; the adapter is built on this
         * same list object.
         */
        private List<ItemVo> itemList = new ArrayList<>();
        private TextStyle moduleNameStyle, moduleContentStyle;
        public int coverImageHeight = COVERIMAGE_HEIGHT_DEFAULT, coverImageWidth = COVERIMAGE_WIDTH_DEFAULT;
        public int coverImageMarginLeft = COVERIMAGE_LEFTMARGIN_DEFAULT;
        public int coverImageMarginRight = COVERIMAGE_RIGHTMARGIN_DEFAULT;
        public int marginBottom = 0;
        /**
         * Text placement mode: 2 puts the name inside the cover, 3 centres a name block, 4 puts a
         * name block at the top, and any other value shows the name outside the cover.
         */
        public int textInCoverImage = 1;
        /**
         * Number of rows in the horizontal grid; init keeps it at least 1.
         */
        public int rownum = 1;
        public int rowMargin = 0;
        public int moduleId;

        @Override
        public int getModuleType() {
            return TYPE;
        }

        @Override
        public boolean init(int moduleId, JSONObject data, ActionFactory actionFactory, Object extra) {
            try {
                this.moduleId = moduleId;

                // getJSONObject throws when "data" is missing or not an object, which lands in the
                // catch and returns false.
                JSONObject moduleData = data.getJSONObject("data");
                if (moduleData.has("modname"))
                    moduleNameStyle = StyleManager.createModName(moduleData.getJSONObject("modname"));
                if (moduleData.has("modcontent"))
                    moduleContentStyle = StyleManager.createContent(moduleData.getJSONObject("modcontent"));

                //margin
                marginBottom = ExploreUtils.getMarginBottom(data);

                // Zero or negative values become 1, and a non-numeric value falls back to 1 via
                // optInt. This keeps the span count valid and the decoration's modulo from
                // dividing by zero.
                if (data.has("rownum")) {
                    rownum = data.optInt("rownum", 1);
                    if (rownum <= 0) {
                        rownum = 1;
                    }
                }

                if (data.has("rowmargin")) {
                    rowMargin = data.optInt("rowmargin", 0);
                }

                // Read from the top-level object, not from "data".
                if (data.has("submodname_position")) {
                    textInCoverImage = data.optInt("submodname_position", 1);
                }

                // Values here are dp; a key that is present but not an int falls back to its
                // default through optInt.
                if (data.has("style")) {
                    JSONObject style = data.getJSONObject("style");
                    if (style.has("itemheight"))
                        coverImageHeight = style.optInt("itemheight", COVERIMAGE_HEIGHT_DEFAULT);
                    if (style.has("itemwidth"))
                        coverImageWidth = style.optInt("itemwidth", COVERIMAGE_WIDTH_DEFAULT);
                    if (style.has("marginleft"))
                        coverImageMarginLeft = style.optInt("marginleft", COVERIMAGE_LEFTMARGIN_DEFAULT);
                    if (style.has("marginright"))
                        coverImageMarginRight = style.optInt("marginright", COVERIMAGE_RIGHTMARGIN_DEFAULT);
                }

                //childs
                if (!moduleData.has("childs"))
                    return false;
                JSONObject childs = moduleData.getJSONObject("childs");
                JSONArray datavalue = childs.getJSONArray("datavalue");
                for (int i = 0; i < datavalue.length(); i++) {
                    JSONObject item = datavalue.getJSONObject(i);
                    if (item == null)
                        continue;
                    // A child without a "data" object makes getJSONObject throw, which ends the
                    // whole parse with false.
                    JSONObject blueBarInfo = item.getJSONObject("data");
                    if (blueBarInfo == null)
                        continue;

                    ItemVo vo = new ItemVo();
                    // "name" and "icon" are required for each child, while "shortcontent" and
                    // "smallicon" are optional and leave their styles null.
                    vo.nameStyle = StyleManager.createName(blueBarInfo.getJSONObject("name"));
                    if (blueBarInfo.has("shortcontent"))
                        vo.shortContentStyle = StyleManager.createShortContent(blueBarInfo.getJSONObject("shortcontent"));
                    vo.coverStyle = StyleManager.createCover(blueBarInfo.getJSONObject("icon"));
                    if (blueBarInfo.has("smallicon"))
                        vo.iconStyle = StyleManager.createIcon(blueBarInfo.getJSONObject("smallicon"));

                    // Without "clickevent" the item keeps a null action, so its card ignores taps
                    // and its analytics report -1 bounds.
                    if (item.has("clickevent")) {
                        vo.clickEvent = actionFactory.createAction(item.getJSONObject("clickevent"));
                    }

                    itemList.add(vo);
                }
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }

        public static class ItemVo {
            public CoverStyle coverStyle;
            public TextStyle nameStyle, shortContentStyle;
            public ClickAction clickEvent;
            public IconStyle iconStyle;

            ItemVo() {}
        }
    }

    /**
     * An inner class, so it reads the module's pixel sizes, itemWidth and baseVo directly.
     */
    class HorizontalListAdapter extends RecyclerView.Adapter<HorizontalListAdapter.HorizontalListViewHolder> {
        private List<ModuleVo.ItemVo> list;
        private Activity activity;

        public HorizontalListAdapter(Activity context, List<ModuleVo.ItemVo> list) {
            this.list = list;
            this.activity = context;
        }

        @Override
        public HorizontalListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each card uses the right-to-left item layout when the activity's language needs it.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(LocaleHelper.getInstance().isRtlLanguage(mActivity) ? R.layout.explore_module_horizontallist_item_rtl : R.layout.explore_module_horizontallist_item, parent, false);
            return new HorizontalListViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(HorizontalListViewHolder holder, final int position) {
            if (activity == null)
                return;

            // Errors while laying out visibility and sizes are printed, and binding goes on to the
            // content.
            try {
                if (baseVo != null) {
                    // Each mode shows only the views it fills below; mode 2 also shows the workout
                    // hint.
                    if (baseVo.textInCoverImage == 4) {
                        holder.explore_name_tv_in.setVisibility(View.GONE);
                        holder.workout_hint.setVisibility(View.GONE);
                        holder.explore_name_tv_out.setVisibility(View.GONE);
                        holder.explore_text_ll_center.setVisibility(View.GONE);
                        holder.explore_text_ll_top.setVisibility(View.VISIBLE);
                    } else if (baseVo.textInCoverImage == 3) {
                        holder.explore_name_tv_in.setVisibility(View.GONE);
                        holder.workout_hint.setVisibility(View.GONE);
                        holder.explore_name_tv_out.setVisibility(View.GONE);
                        holder.explore_text_ll_top.setVisibility(View.GONE);
                        holder.explore_text_ll_center.setVisibility(View.VISIBLE);
                    } else if (baseVo.textInCoverImage == 2) {
                        holder.explore_name_tv_out.setVisibility(View.GONE);
                        holder.explore_name_tv_top.setVisibility(View.GONE);
                        holder.explore_text_ll_center.setVisibility(View.GONE);
                        holder.explore_name_tv_in.setVisibility(View.VISIBLE);
                        holder.workout_hint.setVisibility(View.VISIBLE);
                    } else {
                        holder.explore_name_tv_in.setVisibility(View.GONE);
                        holder.workout_hint.setVisibility(View.GONE);
                        holder.explore_text_ll_center.setVisibility(View.GONE);
                        holder.explore_text_ll_top.setVisibility(View.GONE);
                        holder.explore_name_tv_out.setVisibility(View.VISIBLE);
                    }
                }

                // Cover size and horizontal margins use the pixel values computed by initSize.
                LinearLayout.LayoutParams coverParam = new LinearLayout.LayoutParams(coverImageWidth, coverImageHeight);
                coverParam.leftMargin = coverImageMarginLeft;
                coverParam.rightMargin = coverImageMarginRight;
                // Modes 2 and 3 add a bottom margin equal to the elevation dimension.
                if (baseVo != null && (baseVo.textInCoverImage == 2 || baseVo.textInCoverImage == 3)) {
                    if (mActivity != null) {
                        coverParam.bottomMargin  = (int) mActivity.getResources().getDimension(R.dimen.explore_view_elevation);
                    }
                }
                holder.explore_iconcard.setLayoutParams(coverParam);
                // The cell width is fixed to itemWidth so each column is exactly one cover plus
                // its margins wide.
                holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            } catch (Exception e) {
                e.printStackTrace();
            }
            final ModuleVo.ItemVo itemVo = list.get(position);

            if (itemVo == null) {
                return;
            }

            // Recorded on every bind, so a card that scrolls back into view is recorded again; -1
            // marks a card without a click action.
            ExploreAnalytics.trackContentShow(mActivity, baseVo.moduleId, position, itemVo.clickEvent == null ? -1L : itemVo.clickEvent.getMinValue(), itemVo.clickEvent == null ? -1L : itemVo.clickEvent.getMaxValue());

            // The small icon shows only when a style exists and apply returns true; otherwise it
            // is hidden so a recycled view keeps no old icon.
            if (itemVo.iconStyle != null && itemVo.iconStyle.apply(holder.explore_smallIcon)) {
                holder.explore_smallIcon.setBackgroundColor(Color.TRANSPARENT);
                holder.explore_smallIcon.setVisibility(View.VISIBLE);
            } else {
                holder.explore_smallIcon.setVisibility(View.GONE);
            }
            // In modes 4 and 3 the short content view shows only when its style applies, which
            // also resets recycled views.
            if (itemVo.nameStyle != null) {
                if (baseVo.textInCoverImage == 4) {
                    itemVo.nameStyle.apply(holder.explore_name_tv_top);
                    if (itemVo.shortContentStyle != null && itemVo.shortContentStyle.apply(holder.explore_shortcontent_tv_top)) {
                        holder.explore_shortcontent_tv_top.setVisibility(View.VISIBLE);
                    } else {
                        holder.explore_shortcontent_tv_top.setVisibility(View.GONE);
                    }
                } else if (baseVo.textInCoverImage == 3) {
                    itemVo.nameStyle.apply(holder.explore_name_tv_center);
                    if (itemVo.shortContentStyle != null && itemVo.shortContentStyle.apply(holder.explore_shortcontent_tv_center)) {
                        holder.explore_shortcontent_tv_center.setVisibility(View.VISIBLE);
                    } else {
                        holder.explore_shortcontent_tv_center.setVisibility(View.GONE);
                    }
                } else if (baseVo.textInCoverImage == 2) {
                    if (holder.explore_name_tv_in.getContext() != null) {
                        // Writes the size into the shared ItemVo style, so the forced value stays
                        // for later binds.
                        itemVo.nameStyle.size = 20;
                    }
                    itemVo.nameStyle.apply(holder.explore_name_tv_in);
                } else {
                    if (holder.explore_name_tv_out.getContext() != null) {
                        // The outside-name mode overrides the JSON font family, size and colour
                        // with fixed values before applying the style.
                        itemVo.nameStyle.fontFamily = 0;
                        itemVo.nameStyle.size = 13;
                        itemVo.nameStyle.color = "#333333";
                    }
                    itemVo.nameStyle.apply(holder.explore_name_tv_out);
                }
            }
            Context context = holder.explore_iconcard.getContext();
            if (context != null) {
                // The cover corner radius is set to 4 dp in pixels.
                itemVo.coverStyle.radius = SystemUiUtils.dp2px(context, 4.0f);
                // When the click action is a GroupClickAction, the hint text is formatted from the
                // group's name and its times count.
                if (holder.workout_hint != null && itemVo.clickEvent instanceof GroupClickAction) {
                    final GroupClickAction myth = (GroupClickAction) itemVo.clickEvent;
                    holder.workout_hint.setText(context.getResources().getString(R.string.dis_horizontall_model_workout_hint, myth.group.getName(), String.valueOf(myth.group.getTimes())));
                }
            }

            if (itemVo.coverStyle != null) {
                //android 这里不要阴影效果
                itemVo.coverStyle.showShadow = false;
                itemVo.coverStyle.apply(holder.explore_iconcard);
            }
            // The listener captures this bind's position and item, and a later bind of the same
            // holder replaces it.
            holder.explore_iconcard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps on items without a click action do nothing.
                    if (itemVo == null || itemVo.clickEvent == null)
                        return;
                    if (mActivity == null)
                        return;
                    // Both the module click and the content click are recorded before the action
                    // runs. The action is then told the module id and position before execute.
                    ExploreAnalytics.trackModuleClick(mActivity, baseVo.moduleId);
                    ExploreAnalytics.trackContentClick(mActivity, baseVo.moduleId, position, itemVo.clickEvent.getMinValue(), itemVo.clickEvent.getMaxValue());
                    itemVo.clickEvent.adjustValue(baseVo.moduleId, position);
                    itemVo.clickEvent.execute();
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class HorizontalListViewHolder extends RecyclerView.ViewHolder {
            CoverView explore_iconcard;
            TextView explore_name_tv_out;
            IconView explore_smallIcon;
            TextView explore_name_tv_in;
            TextView explore_name_tv_center;
            TextView explore_shortcontent_tv_center;
            TextView explore_name_tv_top;
            TextView explore_shortcontent_tv_top;
            TextView workout_hint;
            LinearLayout layout;
            LinearLayout explore_text_ll_center;
            LinearLayout explore_text_ll_top;

            public HorizontalListViewHolder(View itemView) {
                super(itemView);
                explore_iconcard = (CoverView) itemView.findViewById(R.id.explore_iconcard);
                // The outside name view uses the id explore_name_tv.
                explore_name_tv_out = (TextView) itemView.findViewById(R.id.explore_name_tv);
                explore_smallIcon = (IconView) itemView.findViewById(R.id.explore_smallicon);
                explore_name_tv_in = (TextView) itemView.findViewById(R.id.explore_name_tv_in);
                explore_text_ll_center = (LinearLayout) itemView.findViewById(R.id.explore_text_ll_center);
                explore_name_tv_center = (TextView) itemView.findViewById(R.id.explore_name_tv_center);
                explore_shortcontent_tv_center = (TextView) itemView.findViewById(R.id.explore_shortcontent_tv_center);
                explore_name_tv_top = (TextView) itemView.findViewById(R.id.explore_name_tv_top);
                explore_text_ll_top = (LinearLayout) itemView.findViewById(R.id.explore_text_ll_top);
                explore_shortcontent_tv_top = (TextView) itemView.findViewById(R.id.explore_shortcontent_tv_top);
                workout_hint = (TextView) itemView.findViewById(R.id.tv_workout_hint);
                layout = (LinearLayout) itemView.findViewById(R.id.ll_layout);
            }
        }

        /**
         * Replaces the contents of the list passed to the constructor, which is baseVo's itemList,
         * so the vo sees the new items too.
         */
        public void update(List<ModuleVo.ItemVo>list) {
            this.list.clear();
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * 类似gridlayout
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Number of rows in the horizontal grid, used to find each item's row and column.
         */
        private int spanCount;
        /**
         * Pixel gap added above every row except the first.
         */
        private int spacing;
        /**
         * Pixel gap added before the first column.
         */
        private int leftMargin;

        public GridSpacingItemDecoration(int spanCount, int spacing, int leftMargin) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.leftMargin = leftMargin;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            try {
                int position = parent.getChildAdapterPosition(view);

                if (position % spanCount > 0) {
                    outRect.top = spacing;
                }
                if (position < spanCount){
                    outRect.left = leftMargin;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
