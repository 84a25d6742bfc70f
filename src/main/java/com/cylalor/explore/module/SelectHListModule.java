/*
 * Builds a horizontally scrolling row of selectable cards from JSON, each with a name, a progress
 * bar, optional progress text, a cover and a selection mark. SelectHListModuleVo.init turns the
 * "childs" array into ItemVo entries. initData stores that vo, and onCreateView binds it to a
 * RecyclerView through SelectHListAdapter. The adapter is given baseVo.listItemVos itself, so
 * selection changes from clicks and refills from updateDate all act on that one shared list. A
 * click on an unselected card makes it the only selected entry and then runs the card's click
 * action.
 */
package com.cylalor.explore.module;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalor.explore.R;
import com.cylalor.explore.action.ActionFactory;
import com.cylalor.explore.action.ClickAction;
import com.cylalor.explore.base.ModuleVo;
import com.cylalor.explore.style.CoverStyle;
import com.cylalor.explore.style.StyleManager;
import com.cylalor.explore.style.TextStyle;
import com.cylalor.explore.util.DebouncedClickListener;
import com.cylalor.explore.util.DensityUtil;
import com.cylalor.explore.util.ExploreAnalytics;
import com.cylalor.explore.util.ExploreUtils;
import com.cylalor.explore.util.LocaleHelper;
import com.cylalor.explore.util.ScrollVisibilityListener;
import com.cylalor.explore.view.CoverView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Module type that shows SelectHListModuleVo items in a horizontal list, and lets the user tap one
 * item to make it the single selected one.
 */
public final class SelectHListModule extends ExploreModuleBase<SelectHListModule.SelectHListModuleVo> {

    public static final int TYPE = TYPE_SELECT_HLIST_MODULE;

    /**
     * explore_recycler and selectHListAdapter stay null until onCreateView gets past its null
     * guard, and updateDate does nothing while they are null.
     */
    private RecyclerView explore_recycler;
    private SelectHListModuleVo baseVo;
    private SelectHListAdapter selectHListAdapter;

    public SelectHListModule(Activity activity) {
        super(activity);
    }

    /**
     * Must be called before onCreateView, which returns null while baseVo is unset.
     */
    @Override
    public void initData(SelectHListModuleVo vo) {
        this.baseVo = vo;
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // With no vo, no activity or no item list, no view is built and nothing is tracked.
        if (baseVo == null || mActivity == null || baseVo.listItemVos == null) {
            return null;
        }

        // The module impression is tracked each time the view is created, not once per vo.
        ExploreAnalytics.trackModuleShow(mActivity, baseVo.moduleId);

        // RTL languages get a mirrored layout, chosen the same way the adapter chooses its item
        // layout.
        int layoutId = R.layout.explore_module_selecthlist;
        if (LocaleHelper.getInstance().isRtlLanguage(mActivity)) {
            layoutId = R.layout.explore_module_selecthlist_rtl;
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        ExploreUtils.bindModuleViews(view, baseVo.moduleName, baseVo.moduleContent);

        explore_recycler = (RecyclerView) view.findViewById(R.id.explore_recycler);
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        explore_recycler.setLayoutManager(manager);
        // Nested scrolling is turned off so that horizontal drags on this row stay within the
        // list.
        explore_recycler.setNestedScrollingEnabled(false);
        // The adapter holds the same list object as baseVo, not a copy, so later edits by either
        // one are seen by both.
        selectHListAdapter = new SelectHListAdapter(mActivity, baseVo.listItemVos);
        explore_recycler.setAdapter(selectHListAdapter);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The body style's left margin is used as a start-side inset. It goes on the right in RTL
        // and on the left otherwise, so the row lines up with other modules in both directions.
        int margin = StyleManager.getBodyStyle().marginLeft;
        if(LocaleHelper.getInstance().isRtlLanguage(mActivity)){
            layoutParams.rightMargin = DensityUtil.dpToPx(mActivity, margin);
        }else {
            layoutParams.leftMargin = DensityUtil.dpToPx(mActivity, margin);
        }
        layoutParams.bottomMargin = DensityUtil.dpToPx(mActivity, baseVo.marginBottom);
        explore_recycler.setLayoutParams(layoutParams);

        // Scrolls to the first SELECT_ON item only. For states [OFF, ON, ON] it scrolls to
        // position 1. With no selected item, the list stays at its start.
        for(int i=0;i<baseVo.listItemVos.size();i++){
            if(baseVo.listItemVos.get(i).isSelected == SelectHListModuleVo.ItemVo.SELECT_ON){
                explore_recycler.scrollToPosition(i);
                break;
            }
        }

        // The listener gets the module id so that scroll activity can be tied to this module.
        explore_recycler.addOnScrollListener(new ScrollVisibilityListener(mActivity,baseVo.moduleId));

        return view;
    }

    @Override
    public int getModuleType() {
        return TYPE;
    }

    /**
     * Updates before onCreateView, and null vos or lists, are ignored. Margins, titles and scroll
     * position are not rebuilt, only the items.
     */
    @Override
    public void updateDate(SelectHListModuleVo newVo) {
        if (selectHListAdapter != null && newVo != null) {
            List<SelectHListModuleVo.ItemVo> list = newVo.listItemVos;
            if (list != null && explore_recycler != null) {
                selectHListAdapter.update(list);
            }
        }
    }

    class SelectHListAdapter extends RecyclerView.Adapter<SelectHListAdapter.SelectHViewHolder> {

        private List<SelectHListModuleVo.ItemVo> list;
        private Activity activity;

        public SelectHListAdapter(Activity activity, List<SelectHListModuleVo.ItemVo> list) {
            this.list = list;
            this.activity = activity;
        }


        @Override
        public int getItemCount() {
            // The list is non-null here because onCreateView only creates the adapter after
            // checking that listItemVos is not null.
            return list.size();
        }

        /**
         * Clears and refills the shared list in place, so baseVo.listItemVos also holds the new
         * items afterwards. Every row is then rebound.
         */
        public void update(List<SelectHListModuleVo.ItemVo> list) {
            this.list.clear();
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(final SelectHViewHolder holder, final int position) {
            if (activity == null) {
                return;
            }
            // Null entries leave the recycled row's previous content in place.
            final SelectHListModuleVo.ItemVo itemVo = list.get(position);
            if (itemVo == null) {
                return;
            }
            // Fires on every bind, including rebinds after each selection change. When the item
            // has no click event, -1 is sent for both values.
            ExploreAnalytics.trackContentShow(mActivity, baseVo.moduleId, position, itemVo.event == null ? -1L : itemVo.event.getMinValue(), itemVo.event == null ? -1L : itemVo.event.getMaxValue());

            itemVo.name.apply(holder.explore_name);
            holder.explore_progress.setProgress(itemVo.progress);
            // The text is shown only when a progressString exists and apply reports success.
            // INVISIBLE, not GONE, keeps the row's layout the same height either way.
            if (itemVo.progressString != null && itemVo.progressString.apply(holder.explore_progress_text)) {
                holder.explore_progress_text.setVisibility(View.VISIBLE);
            } else {
                holder.explore_progress_text.setVisibility(View.INVISIBLE);
            }
            if (itemVo.coverStyle != null) {
                itemVo.coverStyle.apply(holder.explore_cardview);
            }
            // SELECT_NONE and SELECT_OFF both hide the selection mark.
            if (itemVo.isSelected == SelectHListModuleVo.ItemVo.SELECT_ON) {
                holder.explore_selected_iv.setVisibility(View.VISIBLE);
            } else {
                holder.explore_selected_iv.setVisibility(View.GONE);
            }
            holder.explore_cardview.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // Only a SELECT_OFF item changes the selection. It clears every SELECT_ON
                    // entry and marks itself. For example, with states [ON, OFF, NONE], tapping
                    // position 1 gives [OFF, ON, NONE]. Items that are already selected, and
                    // SELECT_NONE items, leave the states as they are.
                    if (itemVo.isSelected == SelectHListModuleVo.ItemVo.SELECT_OFF) {
                        if (baseVo != null && baseVo.listItemVos != null) {
                            for (SelectHListModuleVo.ItemVo vo : baseVo.listItemVos) {
                                if (vo == null) {
                                    continue;
                                }
                                if (vo.isSelected == SelectHListModuleVo.ItemVo.SELECT_ON) {
                                    vo.isSelected = SelectHListModuleVo.ItemVo.SELECT_OFF;
                                }
                            }
                        }
                        itemVo.isSelected = SelectHListModuleVo.ItemVo.SELECT_ON;
                        // A full rebind is needed because both the old and the new selected rows
                        // change their mark.
                        notifyDataSetChanged();
                    }
                    // The action runs whether or not the selection changed, and only when the item
                    // has an event. adjustValue gets the module id and position before execute is
                    // called.
                    if (itemVo.event != null) {
                        ExploreAnalytics.trackModuleClick(mActivity, baseVo.moduleId);
                        ExploreAnalytics.trackContentClick(mActivity, baseVo.moduleId, position, itemVo.event.getMinValue(), itemVo.event.getMaxValue());
                        itemVo.event.adjustValue(baseVo.moduleId, position);
                        itemVo.event.execute();
                    }
                }
            });
        }

        @Override
        public SelectHViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            int layoutId = R.layout.explore_module_selecthlist_item;
            if (LocaleHelper.getInstance().isRtlLanguage(mActivity)) {
                layoutId = R.layout.explore_module_selecthlist_item_rtl;
            }
            return new SelectHViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        }

        /**
         * Looks up each child view once when the holder is created, so binds don't repeat
         * findViewById.
         */
        class SelectHViewHolder extends RecyclerView.ViewHolder {

            CoverView explore_cardview;
            ProgressBar explore_progress;
            TextView explore_progress_text;
            TextView explore_name;
            ImageView explore_selected_iv;

            public SelectHViewHolder(View itemView) {
                super(itemView);
                this.explore_cardview = (CoverView) itemView.findViewById(R.id.explore_cardview);
                this.explore_progress = (ProgressBar) itemView.findViewById(R.id.explore_progress);
                this.explore_progress_text = (TextView) itemView.findViewById(R.id.explore_progress_text);
                this.explore_name = (TextView) itemView.findViewById(R.id.explore_name);
                this.explore_selected_iv = (ImageView) itemView.findViewById(R.id.explore_selected_iv);

            }
        }
    }

    /**
     * Parsed configuration for the module. listItemVos starts empty, and init appends to it
     * without clearing.
     */
    public static class SelectHListModuleVo extends ModuleVo {

        public List<ItemVo> listItemVos = new ArrayList<>();
        public TextStyle moduleName;
        public TextStyle moduleContent;
        public int moduleId;
        /**
         * Bottom spacing in dp, converted to pixels in onCreateView.
         */
        public int marginBottom = 0;

        public SelectHListModuleVo() {

        }

        @Override
        public boolean init(
                int moduleId, JSONObject jsonObject, ActionFactory actionFactory, Object object) {

            // Both the JSON and the action factory are required. The factory is needed to build
            // each child's click action.
            if (jsonObject == null || actionFactory == null) {
                return false;
            }
            this.moduleId = moduleId;
            try {
                marginBottom = ExploreUtils.getMarginBottom(jsonObject);
                // A missing "data" object throws, which is caught below and makes init return
                // false.
                final JSONObject data = jsonObject.getJSONObject("data");
                if (data.has("modname")) {
                    moduleName = StyleManager.createModName(data.getJSONObject("modname"));
                }

                if (data.has("modcontent")) {
                    moduleContent = StyleManager.createContent(data.getJSONObject("modcontent"));
                }

                // A missing "childs" key rejects the module, but an empty array is accepted and
                // yields a list with no items.
                if (!data.has("childs")) {
                    return false;
                }
                JSONArray childs = ExploreUtils.getJsonArrayValue(data, "childs");


                for (int i = 0; i < childs.length(); i++) {
                    // A child that is not a JSON object throws and aborts the whole parse, not
                    // just that child.
                    JSONObject childObj = childs.getJSONObject(i);
                    if (childObj == null) {
                        continue;
                    }
                    // Each child needs its own "data" object and, on the next line, a "name"
                    // object. Either one missing ends the parse with false.
                    final JSONObject childData = childObj.getJSONObject("data");
                    if (childData == null) {
                        continue;
                    }

                    ItemVo info = new ItemVo();
                    info.name = StyleManager.createName(childData.getJSONObject("name"));

                    if (childData.has("progressstring")) {
                        info.progressString = StyleManager.createText(childData.getJSONObject("progressstring"));
                    }
                    info.progress = ExploreUtils.getIntValue(childData, "progress");
                    // Maps three states: true gives SELECT_ON, false gives SELECT_OFF, and an
                    // absent key gives SELECT_NONE, which a click can never select.
                    if (childData.has("selected")) {
                        if (ExploreUtils.getBooleanValue(childData, "selected")) {
                            info.isSelected = ItemVo.SELECT_ON;
                        } else {
                            info.isSelected = ItemVo.SELECT_OFF;
                        }
                    } else {
                        info.isSelected = ItemVo.SELECT_NONE;
                    }
                    if (childData.has("coverimage")) {
                        info.coverStyle = StyleManager.createCover(childData.getJSONObject("coverimage"));
                    }
                    // The click event is read from the child object itself, not from its "data".
                    if (childObj.has("clickevent")) {
                        info.event = actionFactory.createAction(
                                childObj.getJSONObject("clickevent"));
                    }
                    listItemVos.add(info);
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

        public static class ItemVo {
            public CoverStyle coverStyle;
            public TextStyle name;
            public TextStyle progressString;
            public int progress;
            public ClickAction event;
            /**
             * Holds SELECT_NONE, SELECT_ON or SELECT_OFF, and is changed at runtime by the
             * adapter's click handler.
             */
            public int isSelected;
            public static final int SELECT_NONE = 0;
            public static final int SELECT_ON = 1;
            public static final int SELECT_OFF = 2;
        }
    }
}
