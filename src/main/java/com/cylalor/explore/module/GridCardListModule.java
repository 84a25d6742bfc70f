/*
 * Renders a grid of cards whose column count, spacing, card height, text position and per-card
 * click actions come from a JSON module configuration. ModuleVo.init parses that JSON first,
 * initData then stores the result, and onCreateView builds a RecyclerView with a grid layout,
 * spacing decoration and the inner adapter. The adapter reads the shared baseVo at bind time to
 * decide text placement and card height. It also reports each bound card and each handled tap to
 * ExploreAnalytics.
 */
package com.cylalor.explore.module;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalor.explore.R;
import com.cylalor.explore.action.ActionFactory;
import com.cylalor.explore.action.ClickAction;
import com.cylalor.explore.style.CoverStyle;
import com.cylalor.explore.style.StyleManager;
import com.cylalor.explore.style.TextStyle;
import com.cylalor.explore.util.DebouncedClickListener;
import com.cylalor.explore.util.DensityUtil;
import com.cylalor.explore.util.ExploreAnalytics;
import com.cylalor.explore.util.ExploreUtils;
import com.cylalor.explore.util.GridSpacingItemDecoration;
import com.cylalor.explore.util.LocaleHelper;
import com.cylalor.explore.view.CoverView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GridCardListModule extends ExploreModuleBase<GridCardListModule.ModuleVo>{

    /**
     * ModuleVo.getModuleType returns this same constant, so the module and its data object report
     * one type.
     */
    public static final int TYPE = TYPE_GRIDCARD_LIST_MODULE;

    private RecyclerView explore_recycler;
    private GridCardListAdapter gridCardListAdapter;
    /**
     * Stays null until initData runs; onCreateView returns null while it is unset.
     */
    private ModuleVo baseVo;

    public GridCardListModule(Activity activity) {
        super(activity);
    }

    @Override
    public View onCreateView(ViewGroup container) {
        // Any missing precondition yields a null view instead of a partly built module.
        if(baseVo!= null &&mActivity!=null &&  baseVo.listItemVos != null){
            int layout = R.layout.explore_module_gridcardlist;
            if (LocaleHelper.getInstance().isRtlLanguage(mActivity)) {
                layout = R.layout.explore_module_gridcardlist_rtl;
            }
            View rootView = LayoutInflater.from(container.getContext())
                    .inflate(layout, container, false);

            ExploreUtils.bindModuleViews(rootView, baseVo.moduleName, baseVo.moduleContent);
            ExploreAnalytics.trackModuleShow(mActivity, baseVo.moduleId);
            explore_recycler = rootView.findViewById(R.id.explore_recycler);
            // With nested scrolling off, the grid does not run its own nested-scroll handling and
            // scrolls as part of whatever contains the module.
            explore_recycler.setNestedScrollingEnabled(false);
            // columnCount is 2 unless init read a colnum in the range 1 to 3, so the span count is
            // never zero or negative.
            explore_recycler.setLayoutManager(new GridLayoutManager(mActivity, baseVo.columnCount));

            gridCardListAdapter = new GridCardListAdapter(mActivity, baseVo.listItemVos);
            explore_recycler.setAdapter(gridCardListAdapter);

            // Zero or negative configured spacing falls back to the defaults: itemMarginRight 0
            // gives 8dp, while 12 gives dp2px(12).
            int marginRight = baseVo.itemMarginRight > 0?DensityUtil.dp2px(mActivity,baseVo.itemMarginRight):DensityUtil.dp2px(mActivity,8);//默认8dp
            int marginBottom = baseVo.itemMarginBottom > 0?DensityUtil.dp2px(mActivity,baseVo.itemMarginBottom):DensityUtil.dp2px(mActivity,10);//默认10dp

            explore_recycler.addItemDecoration(new GridSpacingItemDecoration(baseVo.columnCount, marginRight, marginBottom));


            if(baseVo != null && baseVo.listItemVos != null) {
                // These params replace the ones from the inflated layout, so both side margins
                // follow the body style's left margin and the bottom margin follows the module's
                // marginBottom.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                int margin = StyleManager.getBodyStyle().marginLeft;
                params.leftMargin = DensityUtil.dp2px(mActivity, margin);
                params.rightMargin = DensityUtil.dp2px(mActivity, margin);
                params.bottomMargin = DensityUtil.dp2px(mActivity, baseVo.marginBottom);
                explore_recycler.setLayoutParams(params);
            }

            return rootView;

        }
        return null;
    }

    @Override
    public void initData(ModuleVo moduleBaseVo) {
        // Must run before onCreateView, since both view creation and the adapter read this object.
        this.baseVo = moduleBaseVo;
    }

    @Override
    public int getModuleType() {
        return TYPE;
    }

    /**
     * Non-static inner class, so binding reads the outer baseVo and mActivity directly.
     */
    class GridCardListAdapter extends RecyclerView.Adapter<GridCardListAdapter.GridCardListHolder> {

        private Activity activity;
        private List<ModuleVo.ItemVo> list;

        public GridCardListAdapter(Activity activity, List<ModuleVo.ItemVo> list) {
            this.list = list;
            this.activity = activity;
        }

        @Override
        public int getItemCount() {
            // The list is non-null here because onCreateView only builds the adapter after
            // checking listItemVos.
            return list.size();
        }

        @Override
        public void onBindViewHolder(GridCardListHolder holder, final int position) {
            if (activity == null) {
                return;
            }
            final ModuleVo.ItemVo itemVo = list.get(position);

            if (itemVo == null) {
                return;
            }

            // Value 4 places name and description in the top layout; every other value uses the
            // outer layout. Both branches set both visibilities because recycled holders may carry
            // the other state.
            if (baseVo.textInCoverImage == 4) {
                holder.topTextLayout.setVisibility(View.VISIBLE);
                holder.outerTextLayout.setVisibility(View.GONE);
                itemVo.name.apply(holder.topNameTv);
                itemVo.des.apply(holder.topDesTv);
            } else {
                holder.topTextLayout.setVisibility(View.GONE);
                holder.outerTextLayout.setVisibility(View.VISIBLE);
                itemVo.name.apply(holder.outerNameTv);
                itemVo.des.apply(holder.outerDesTv);
            }
            itemVo.item_bg.apply(holder.cardView);
            // A height of 0 leaves the layout's own card height; the cast requires the card's
            // parent in the item layout to be a LinearLayout.
            if (baseVo.cardHeight > 0) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.cardView.getLayoutParams();
                params.height = DensityUtil.dp2px(mActivity, baseVo.cardHeight);
                holder.cardView.setLayoutParams(params);
            }

            // tracking
            ExploreAnalytics.trackContentShow(
                    mActivity,
                    baseVo.moduleId,
                    position,
                    itemVo.event == null ? -1 : itemVo.event.getMinValue(),
                    itemVo.event == null ? -1 : itemVo.event.getMaxValue());

            // The position and item are captured at bind time. A card without a click event
            // ignores taps, and its show event is logged with -1 for both values.
            holder.cardView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (itemVo.event != null) {

                        ExploreAnalytics.trackModuleClick(mActivity, baseVo.moduleId);
                        ExploreAnalytics.trackContentClick(mActivity, baseVo.moduleId, position, itemVo.event.getMinValue(), itemVo.event.getMaxValue());

                        // Tracking records the event's min and max values before adjustValue runs,
                        // and adjustValue is given the module id and position before execute.
                        itemVo.event.adjustValue(baseVo.moduleId, position);

                        itemVo.event.execute();
                    }
                }
            });
        }

        @Override
        public GridCardListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // RTL languages get a mirrored item layout, matching the choice made for the module
            // layout.
            int layout = R.layout.explore_module_gridcardlist_item;
            if ( LocaleHelper.getInstance().isRtlLanguage(mActivity)){
                layout = R.layout.explore_module_gridcardlist_item_rtl;
            }
            return new GridCardListHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        }

        class GridCardListHolder extends RecyclerView.ViewHolder {
            CoverView cardView;
            TextView outerNameTv;
            TextView outerDesTv;

            LinearLayout outerTextLayout;
            LinearLayout topTextLayout;
            TextView topNameTv;
            TextView topDesTv;

            /**
             * Both the outer and the top text views are looked up once, so binding can switch
             * between them without another lookup.
             */
            public GridCardListHolder(View itemView) {
                super(itemView);
                cardView = itemView.findViewById(R.id.explore_cardview);
                outerNameTv = itemView.findViewById(R.id.name_tv);
                outerDesTv = itemView.findViewById(R.id.des_tv);

                outerTextLayout = itemView.findViewById(R.id.explore_text_ll_outer);
                topTextLayout = itemView.findViewById(R.id.explore_text_ll_top);
                topNameTv = itemView.findViewById(R.id.explore_name_tv_top);
                topDesTv = itemView.findViewById(R.id.explore_shortcontent_tv_top);

            }
        }
    }




    public static class ModuleVo extends com.cylalor.explore.base.ModuleVo {

        public TextStyle moduleName;
        public TextStyle moduleContent;
        public List<ItemVo> listItemVos = new ArrayList<>();
        public int marginBottom = 0;
        public int cardHeight = 0; // 卡片高度(dp)
        public int columnCount = 2;//列数，取值[1,2,3]，默认为2
        public int itemMarginRight;//item之间右侧之间间距
        public int itemMarginBottom;//item之间底部之间间距
        /**
         * 1 by default; only 4 changes rendering, moving the text into the top layout.
         */
        public int textInCoverImage = 1;
        public int moduleId;

        /**
         * Returns true only when data holds childs and parsing finishes without a JSONException. A
         * null input, missing childs, or a JSONException returns false, but fields assigned before
         * that point keep their values.
         */
        @Override
        public boolean init(int moduleId, JSONObject jsonObject, ActionFactory mActionFactory, Object card) {
            if (jsonObject == null || mActionFactory == null) {
                return false;
            }
            this.moduleId = moduleId;

            try {
                marginBottom = ExploreUtils.getMarginBottom(jsonObject);
                if (jsonObject.has("style")) {
                    JSONObject styleJson = jsonObject.getJSONObject("style");
                    if (styleJson.has("cardheight")) {
                        // The has() checks mean the optInt fallbacks only apply to present but
                        // non-numeric values: a marginright of "abc" yields 8.
                        cardHeight = styleJson.optInt("cardheight", cardHeight);
                    }
                    if (styleJson.has("marginright")) {
                        itemMarginRight = styleJson.optInt("marginright", 8);
                    }
                    if (styleJson.has("rowmargin")) {
                        itemMarginBottom = styleJson.optInt("rowmargin", 10);
                    }
                }

                if (jsonObject.has("colnum")) {
                    // Out-of-range values reset to 2, so 0 or 5 become 2; a non-numeric colnum
                    // yields 1, which is in range and kept.
                    columnCount = jsonObject.optInt("colnum", 1);
                    if (columnCount < 1 || columnCount > 3) {
                        columnCount = 2;
                    }
                }

                if (jsonObject.has("submodname_position")) {
                    textInCoverImage = jsonObject.optInt("submodname_position", 1);
                }

                // A missing data object throws JSONException, so the method returns false.
                JSONObject dataJson = jsonObject.getJSONObject("data");
                if (dataJson.has("modname")) {
                    moduleName = StyleManager.createModName(dataJson.getJSONObject("modname"));
                }
                if (dataJson.has("modcontent")) {
                    moduleContent = StyleManager.createContent(dataJson.getJSONObject("modcontent"));
                }

                if (!dataJson.has("childs")) {
                    return false;
                }
                JSONArray itemArray = ExploreUtils.getJsonArrayValue(dataJson, "childs");
                for (int i = 0; i < itemArray.length(); i++) {
                    JSONObject childJson = itemArray.getJSONObject(i);
                    if (childJson == null) {
                        continue;
                    }
                    // org.json's getJSONObject throws when data, name, shortcontent or coverimage
                    // is missing. That ends the loop, but items added before it stay in
                    // listItemVos while init returns false.
                    JSONObject childData = childJson.getJSONObject("data");
                    if (childData != null) {
                        ItemVo itemVo = new ItemVo();
                        itemVo.name = StyleManager.createName(childData.getJSONObject("name"));
                        itemVo.des = StyleManager.createShortContent(childData.getJSONObject("shortcontent"));
                        itemVo.item_bg = StyleManager.createCover(childData.getJSONObject("coverimage"));
                        // Cards whose cover has no content are dropped entirely; clickevent is
                        // optional and leaves event null when absent.
                        if (itemVo.item_bg.hasContent()) {
                            if (childJson.has("clickevent")) {
                                itemVo.event = mActionFactory.createAction(childJson.getJSONObject("clickevent"));
                            }

                            listItemVos.add(itemVo);
                        }
                    }

                }
                return true;

            } catch (JSONException e) {
                e.printStackTrace();

            }
            // Reached only after a JSONException has been caught and printed.
            return false;

        }

        @Override
        public int getModuleType() {
            return TYPE;
        }

        /**
         * One card's parsed name, description, cover and optional click action; init adds only
         * items with cover content.
         */
        public static class ItemVo {
            public TextStyle name;
            public TextStyle des;
            public CoverStyle item_bg;
            public ClickAction event;
        }

    }

}
