/*
 * Shows a titled, vertical list of items parsed from JSON, where each item has a styled name, an
 * optional icon and an optional click action. The host first calls initData with a value object
 * built by ItemListModuleVo.init. onCreateView then inflates the module, binds the title and
 * content, and attaches an ItemListAdapter over that object's item list. Binding a row records an
 * impression, and a debounced tap records click analytics before adjusting and running the item's
 * action. Right-to-left languages get mirrored layouts and a start margin on the right side.
 */
package com.cylalor.explore.module;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalor.explore.R;
import com.cylalor.explore.action.ActionFactory;
import com.cylalor.explore.action.ClickAction;
import com.cylalor.explore.style.IconStyle;
import com.cylalor.explore.style.StyleManager;
import com.cylalor.explore.style.TextStyle;
import com.cylalor.explore.util.DensityUtil;
import com.cylalor.explore.util.ExploreAnalytics;
import com.cylalor.explore.util.LocaleHelper;
import com.cylalor.explore.util.DebouncedClickListener;
import com.cylalor.explore.util.ExploreUtils;
import com.cylalor.explore.view.IconView;
import com.cylalor.explore.base.ModuleVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ItemListModule extends ExploreModuleBase<ItemListModule.ItemListModuleVo> {
    public static final int TYPE = TYPE_ITEM_LIST_MODULE;
    private ItemListAdapter itemListAdapter;
    /**
     * Set only by initData; until it holds a value with a non-null item list, onCreateView returns
     * null, so initData must come first.
     */
    private ItemListModuleVo baseVo;
    private RecyclerView explore_recycler;

    public ItemListModule(Activity activity) {
        super(activity);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        if (baseVo == null || mActivity == null) {
            return null;
        }
        if (baseVo.listItemVos == null) {
            return null;
        }

        // The module impression is recorded on each view creation, and only after the data checks
        // pass.
        ExploreAnalytics.trackModuleShow(mActivity, baseVo.moduleId);

        // The list and row layouts both switch to mirrored variants when the locale is
        // right-to-left.
        int layout = R.layout.explore_module_itemlist;
        if (LocaleHelper.getInstance().isRtlLanguage(mActivity)) {
            layout = R.layout.explore_module_itemlist_rtl;
        }
        View v = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        ExploreUtils.bindModuleViews(v, baseVo.moduleName, baseVo.moduleContent);
        explore_recycler = (RecyclerView) v.findViewById(R.id.explore_recycler);
        // Vertical drags go to the enclosing scrolling parent instead of being consumed by this
        // list.
        explore_recycler.setNestedScrollingEnabled(false); // 禁用嵌套滚动
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // The body's horizontal inset goes on the start side: the right margin in RTL, the left
        // margin otherwise. Values are dp converted to pixels, so a marginLeft of 16 gives 48 px
        // at density 3.0.
        if (LocaleHelper.getInstance().isRtlLanguage(mActivity)) {
            params.rightMargin = DensityUtil.dp2px(mActivity, StyleManager.getBodyStyle().marginLeft);
        } else {
            params.leftMargin = DensityUtil.dp2px(mActivity, StyleManager.getBodyStyle().marginLeft);
        }
        params.bottomMargin = DensityUtil.dp2px(mActivity, baseVo.marginBottom);
        explore_recycler.setLayoutParams(params);
        explore_recycler.setLayoutManager(new LinearLayoutManager(mActivity));
        // The adapter is given the value object's own list, not a copy.
        itemListAdapter = new ItemListAdapter(mActivity, baseVo.listItemVos);
        explore_recycler.setAdapter(itemListAdapter);
        return v;
    }

    @Override
    public void initData(ItemListModuleVo baseVo) {
        this.baseVo = baseVo;
    }

    @Override
    public int getModuleType() {
        return TYPE;
    }

    class ItemListAdapter extends RecyclerView.Adapter<ItemListAdapter.ItemListHolder> {

        private List<ItemListModuleVo.ItemVo> list;
        private Activity activity;

        public ItemListAdapter(Activity activity, List<ItemListModuleVo.ItemVo> list) {
            this.list = list;
            this.activity = activity;
        }

        @Override
        public ItemListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int layout = R.layout.explore_module_itemlist_item;
            // Uses the outer module's activity to choose the row layout, not the adapter's own
            // field.
            if (LocaleHelper.getInstance().isRtlLanguage(mActivity)) {
                layout = R.layout.explore_module_itemlist_item_rtl;
            }
            return new ItemListHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        }

        @Override
        public int getItemCount() {
            // Counts every entry in the list, including null ones; onBindViewHolder skips those.
            return list.size();
        }

        class ItemListHolder extends RecyclerView.ViewHolder {
            View v;
            IconView icon_iv;
            TextView name_tv;

            public ItemListHolder(View itemView) {
                super(itemView);
                this.v = itemView;

                icon_iv = (IconView) v.findViewById(R.id.icon_iv);
                name_tv = (TextView) v.findViewById(R.id.name_tv);
            }
        }

        @Override
        public void onBindViewHolder(final ItemListHolder holder, int position) {
            if (activity == null) {
                return;
            }
            final ItemListModuleVo.ItemVo itemVo = list.get(position);
            if (itemVo == null) {
                return;
            }

            // Assumes name is set; init assigns it for every item it adds.
            itemVo.name.apply(holder.name_tv);
            // Visibility is set on every path because holders are recycled. The icon is hidden
            // when it is absent or when IconStyle.apply reports false.
            if (itemVo.icon != null) {
                if (itemVo.icon.apply(holder.icon_iv)) {
                    holder.icon_iv.setVisibility(View.VISIBLE);
                } else {
                    holder.icon_iv.setVisibility(View.GONE);
                }
            } else {
                holder.icon_iv.setVisibility(View.GONE);
            }

            // Items without an action report -1 for both the minimum and the maximum value.
            ExploreAnalytics.trackContentShow(mActivity, baseVo.moduleId, position, itemVo.event == null ? -1 : itemVo.event.getMinValue(), itemVo.event == null ? -1 : itemVo.event.getMaxValue());
            // Each bind replaces the row's click listener. A tap on an item with no action does
            // nothing, and records nothing either.
            holder.v.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (itemVo.event != null) {
                        ExploreAnalytics.trackModuleClick(mActivity, baseVo.moduleId);
                        ExploreAnalytics.trackContentClick(mActivity, baseVo.moduleId, position, itemVo.event.getMinValue(), itemVo.event.getMaxValue());
                        // The action's value is adjusted with this module id and row position
                        // before it runs.
                        itemVo.event.adjustValue(baseVo.moduleId, position);
                        itemVo.event.execute();
                    }
                }
            });
        }
    }

    public static class ItemListModuleVo extends ModuleVo {

        public int moduleId;

        public TextStyle moduleName;

        public TextStyle moduleContent;

        /**
         * Starts empty, so init only appends parsed children.
         */
        public List<ItemListModuleVo.ItemVo> listItemVos = new ArrayList<>();

        public int marginBottom = 0;

        public static class ItemVo {
            public TextStyle name;
            public IconStyle icon;
            public ClickAction event;
        }

        @Override
        public boolean init(int moduleId, JSONObject jsonObject, ActionFactory factory, Object object) {
            if (jsonObject == null) {
                return false;
            }

            if (factory == null) {
                return false;
            }

            this.moduleId = moduleId;
            try {
                this.marginBottom = ExploreUtils.getMarginBottom(jsonObject);
                JSONObject dataJson = jsonObject.getJSONObject("data");

                if (dataJson.has("modname")) {
                    moduleName = StyleManager.createModName(dataJson.getJSONObject("modname"));
                }

                if (dataJson.has("modcontent")) {
                    moduleContent = StyleManager.createContent(dataJson.getJSONObject("modcontent"));
                }

                // Checked only after the title and content have been parsed, so those fields can
                // stay set even when init returns false.
                if (!dataJson.has("childs")) {
                    return false;
                }

                JSONArray childArray = ExploreUtils.getJsonArrayValue(dataJson, "childs");
                for (int i = 0; i < childArray.length(); i++) {
                    JSONObject childJson = childArray.getJSONObject(i);
                    if (childJson == null) {
                        continue;
                    }
                    // The child's name and icon come from its nested "data" object, while
                    // "clickevent" is read from the child object itself.
                    JSONObject childDataJson = childJson.getJSONObject("data");
                    if (childDataJson == null) {
                        continue;
                    }

                    ItemVo childItem = new ItemVo();

                    // Required: if "name" is missing, org.json's getJSONObject throws, which ends
                    // init with false.
                    childItem.name = StyleManager.createName(childDataJson.getJSONObject("name"));


                    if (childDataJson.has("icon")) {
                        childItem.icon = StyleManager.createIcon(childDataJson.getJSONObject("icon"));
                    }

                    if (childJson.has("clickevent")) {
                        childItem.event = factory.createAction(childJson.getJSONObject("clickevent"));
                    }
                    listItemVos.add(childItem);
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
