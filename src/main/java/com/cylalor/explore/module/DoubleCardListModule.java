/*
 * Shows a module header above a two-column grid of image cards, each with a name and an optional
 * click action. ModuleVo.init parses the "childs" array into ItemVo entries and keeps only those
 * whose cover has content. onCreateView builds a RecyclerView whose height is fixed from the item
 * count, so the grid is fully laid out inside the page without its own scrolling. The inner
 * adapter binds each ItemVo and reads the outer baseVo for the module id. It uses that id both for
 * show and click analytics and for adjusting each item's action.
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
import com.cylalor.explore.util.LocaleHelper;
import com.cylalor.explore.view.CoverView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DoubleCardListModule extends ExploreModuleBase<DoubleCardListModule.ModuleVo> {
    public static final int TYPE = TYPE_DOUBLECARD_LIST_MODULE;
    /**
     * Kept as a field only as the result of the most recent onCreateView.
     */
    private RecyclerView explore_recycler;

    private ModuleVo baseVo;

    public DoubleCardListModule(Activity activity) {
        super(activity);
    }

    private DoubleCardListAdapter doubleCardListAdapter;

    @Override
    public View onCreateView(ViewGroup parent) {
        // Null makes the base class substitute a hidden view.
        if (baseVo == null || mActivity ==null || baseVo.listItemVos == null)
            return null;

        int resourceId = R.layout.explore_module_doublecardlist;
        if(LocaleHelper.getInstance().isRtlLanguage(mActivity)){
            resourceId = R.layout.explore_module_doublecardlist_rtl;
        }
        View rootView = LayoutInflater.from(parent.getContext()).inflate(resourceId,parent,false);
        ExploreUtils.bindModuleViews(rootView,baseVo.moduleName,baseVo.moduleContent);
        ExploreAnalytics.trackModuleShow(mActivity,baseVo.moduleId);

        explore_recycler = (RecyclerView) rootView.findViewById(R.id.explore_recycler);
        // Nested scrolling is off because the fixed height computed below lets the grid show every
        // row within the parent scroll.
        explore_recycler.setNestedScrollingEnabled(false);
        explore_recycler.setLayoutManager(new GridLayoutManager(mActivity,2));
        explore_recycler.setAdapter(doubleCardListAdapter = new DoubleCardListAdapter(mActivity,baseVo.listItemVos));
        if(baseVo != null && baseVo.listItemVos != null) {
            int itemHeight = (int) mActivity.getResources().getDimension(R.dimen.explore_doublecardlist_item_height);
            int itemMargin = (int) mActivity.getResources().getDimension(R.dimen.explore_doublecardlist_item_margin);
            // The row count is rounded up and each row takes the item height plus top and bottom
            // margins. For example, 5 items with height 100 and margin 8 give (2 + 1) * 116 = 348;
            // an empty list gives height 0.
            int totalHeight = (baseVo.listItemVos.size() / 2 + baseVo.listItemVos.size() % 2) * (itemHeight + 2 * itemMargin);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    totalHeight);
            // The item margin is subtracted so that each card's own margin lines up with the body
            // margin. For example, a body margin of 16dp becoming 48px with an item margin of 12px
            // leaves 36px.
            layoutParams.leftMargin = DensityUtil.dpToPx(mActivity, StyleManager.getBodyStyle().marginLeft) - itemMargin;
            layoutParams.rightMargin = DensityUtil.dpToPx(mActivity, StyleManager.getBodyStyle().marginLeft) - itemMargin;
            layoutParams.bottomMargin = DensityUtil.dpToPx(mActivity, baseVo.marginBottom);
            explore_recycler.setLayoutParams(layoutParams);
        }
        return rootView;
    }

    @Override
    public void initData(ModuleVo vo) {
        baseVo = vo;
    }

    @Override
    public int getModuleType() {
        return TYPE;
    }


    /**
     * A non-static inner class, so it reads the enclosing module's baseVo and mActivity for
     * analytics and action adjustment.
     */
    class DoubleCardListAdapter extends RecyclerView.Adapter<DoubleCardListAdapter.DoubleCardListHolder> {
        private List<ModuleVo.ItemVo> list;
        private Activity activity;

        public DoubleCardListAdapter(Activity activity,List<ModuleVo.ItemVo> datas){
            this.list = datas;
            this.activity = activity;
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public void onBindViewHolder(final DoubleCardListHolder holder, final int position) {
            if (activity ==null)
                return;
            // Null entries are skipped and their cells stay as inflated.
            final ModuleVo.ItemVo itemVo = list.get(position);
            if(itemVo == null) {
                return;
            }

            itemVo.name.apply(holder.name_tv);
            itemVo.item_bg.apply(holder.explore_cardview);
            // Sent every time a position is bound, with -1 range values when the item has no click
            // event.
            ExploreAnalytics.trackContentShow(mActivity,baseVo.moduleId,position,itemVo.event == null ? -1 :
                    itemVo.event.getMinValue(),itemVo.event == null ? -1 : itemVo.event.getMaxValue());
            holder.explore_cardview.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if(itemVo.event == null) {
                        return;
                    }
                    ExploreAnalytics.trackModuleClick(mActivity,baseVo.moduleId);
                    ExploreAnalytics.trackContentClick(mActivity,baseVo.moduleId,position,itemVo.event.getMinValue(), itemVo.event.getMaxValue());
                    // The adjusted value carries this item's grid position, and the action runs
                    // only after analytics have recorded it.
                    itemVo.event.adjustValue(baseVo.moduleId,position);
                    itemVo.event.execute();
                }
            });

        }

        @Override
        public DoubleCardListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every cell uses the same layout choice, picked by the app language direction.
            int resourceId = R.layout.explore_module_doublecardlist_item;
            if(LocaleHelper.getInstance().isRtlLanguage(mActivity)){
                resourceId = R.layout.explore_module_doublecardlist_item_rtl;
            }
            View itemView = LayoutInflater.from(parent.getContext()).inflate(resourceId,parent,false);

            return new DoubleCardListHolder(itemView);
        }

        class DoubleCardListHolder extends RecyclerView.ViewHolder {
            TextView name_tv;
            CoverView explore_cardview;
            public DoubleCardListHolder(View itemView) {
                super(itemView);
                explore_cardview = (CoverView) itemView.findViewById(R.id.explore_cardview);
                name_tv = (TextView) itemView.findViewById(R.id.name_tv);
            }
        }
    }



    public static class ModuleVo extends com.cylalor.explore.base.ModuleVo {
        public int moduleId;
        public TextStyle moduleName;
        public TextStyle moduleContent;
        /**
         * Filled only by init; items that fail the cover check are never added.
         */
        public List<ItemVo> listItemVos = new ArrayList<>();
        public static class ItemVo {

            public TextStyle name;
            public CoverStyle item_bg;
            public ClickAction event;
        }
        public int marginBottom = 0;

        @Override
        public boolean init(int id, JSONObject jsonObject, ActionFactory factory,Object card) {
            // A factory is required because click events are built per child.
            if (jsonObject == null || factory == null)
                return false;
            moduleId = id;
            try {
                marginBottom = ExploreUtils.getMarginBottom(jsonObject);
                JSONObject dataObject = jsonObject.getJSONObject("data");
                if (dataObject.has("modname")) {
                    moduleName = StyleManager.createModName(dataObject.getJSONObject("modname"));
                }

                if (dataObject.has("modcontent")) {
                    moduleContent = StyleManager.createContent(dataObject.getJSONObject("modcontent"));
                }
                // A module without "childs" is rejected; one whose children are all dropped is
                // still accepted, with an empty list.
                if (!dataObject.has("childs"))
                    return false;
                JSONArray array = ExploreUtils.getJsonArrayValue(dataObject, "childs");
                for (int i = 0; i < array.length(); i++) {
                    // getJSONObject throws on a non-object entry, which rejects the whole module
                    // rather than skipping that entry.
                    JSONObject item = array.getJSONObject(i);
                    if (item == null)
                        continue;
                    // Likewise, a child without "data", "name" or "coverimage" throws and fails
                    // init for the whole module.
                    JSONObject childDataObject = item.getJSONObject("data");
                    if(childDataObject == null) {
                        continue;
                    }
                    ItemVo itemVo = new ItemVo();
                    itemVo.name = StyleManager.createName(childDataObject.getJSONObject("name"));
                    itemVo.item_bg = StyleManager.createCover(childDataObject.getJSONObject("coverimage"));
                    // Children whose cover has no content are dropped, and their click event is
                    // not parsed.
                    if (itemVo.item_bg.hasContent()) {
                        if (item.has("clickevent")) {
                            itemVo.event = factory.createAction(item.getJSONObject("clickevent"));
                        }
                        listItemVos.add(itemVo);
                    }
                }

                return true;
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        public int getModuleType() {
            return TYPE;
        }
    }

}
