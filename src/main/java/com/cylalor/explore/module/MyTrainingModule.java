/*
 * Shows a horizontal strip of training entries, supplied through a ListCard callback, followed by
 * one trailing "add new" card. The host calls initData with an object from
 * MyTrainingModuleVo.init, which only keeps the card's callback and optional styling. onCreateView
 * reads the entries from that callback and hands that list to MyTrainingListAdapter. onResume
 * reads them again so the same adapter can refill its list in place. Taps on an entry go back to
 * the callback with that entry, and a tap on the trailing card calls the callback's clear().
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

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalor.explore.R;
import com.cylalor.explore.action.ActionFactory;
import com.cylalor.explore.card.ListCard;
import com.cylalor.explore.style.StyleManager;
import com.cylalor.explore.style.TextStyle;
import com.cylalor.explore.util.DensityUtil;
import com.cylalor.explore.util.ExploreAnalytics;
import com.cylalor.explore.util.LocaleHelper;
import com.cylalor.explore.util.ScrollVisibilityListener;
import com.cylalor.explore.util.ExploreUtils;
import com.cylalor.explore.base.ModuleVo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class MyTrainingModule extends ExploreModuleBase<MyTrainingModule.MyTrainingModuleVo> {
    public static final int TYPE = TYPE_MY_TRAINING_MODULE;

    private MyTrainingListAdapter myTrainingListAdapter;
    /**
     * Set by initData; onCreateView returns null while it, or its callback, is missing.
     */
    private MyTrainingModuleVo baseVo;

    public MyTrainingModule(Activity activity) {
        super(activity);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        int layout = R.layout.explore_module_mytraining;
        if (LocaleHelper.getInstance().isRtlLanguage(mActivity)) {
            layout = R.layout.explore_module_mytraining_rtl;
        }
        View rootView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);

        // These checks run after inflation, so the inflated view is discarded whenever they fail.
        if (baseVo == null || baseVo.myTrainingListener == null || mActivity == null) {
            return null;
        }
        // This exact list object becomes the adapter's backing list; update later clears and
        // refills it.
        List<ListCard.ListEntry> list = baseVo.myTrainingListener.getEntries();
        if (list == null) {
            return null;
        }

        ExploreAnalytics.trackModuleShow(mActivity, baseVo.moduleId);

        // A missing title object and a title with empty text both fall back to the localized
        // string resource, so the module always shows a heading.
        if (baseVo.moduleName == null) {
            baseVo.moduleName = new TextStyle(mActivity.getString(R.string.explore_mytraining));
        }
        if (TextUtils.isEmpty(baseVo.moduleName.text)) {
            baseVo.moduleName.text = mActivity.getString(R.string.explore_mytraining);
        }
        ExploreUtils.bindModuleViews(rootView, baseVo.moduleName, baseVo.moduleContent);

        RecyclerView explore_recycler = (RecyclerView) rootView.findViewById(R.id.explore_recycler);
        explore_recycler.setNestedScrollingEnabled(false); // 禁用嵌套滚动
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        // Entries scroll sideways as a single row.
        linearLayoutManager.setOrientation(LinearLayout.HORIZONTAL);
        explore_recycler.setLayoutManager(linearLayoutManager);
        myTrainingListAdapter = new MyTrainingListAdapter(mActivity, list);
        explore_recycler.setAdapter(myTrainingListAdapter);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // The same body inset as other modules, put on the start side for the current text
        // direction.
        int padding = StyleManager.getBodyStyle().marginLeft;
        if (LocaleHelper.getInstance().isRtlLanguage(mActivity)) {
            params.rightMargin = DensityUtil.dp2px(mActivity, padding);
        } else {
            params.leftMargin = DensityUtil.dp2px(mActivity, padding);
        }
        params.bottomMargin = DensityUtil.dp2px(mActivity, baseVo.marginBottom);
        explore_recycler.setLayoutParams(params);

        // The scroll listener receives this module's id.
        explore_recycler.addOnScrollListener(new ScrollVisibilityListener(mActivity, baseVo.moduleId));

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (baseVo == null || baseVo.myTrainingListener == null || myTrainingListAdapter == null) {
            return;
        }
        List<ListCard.ListEntry> list = baseVo.myTrainingListener.getEntries();
        if (list != null) {
            myTrainingListAdapter.update(list);
        }
    }

    @Override
    public void initData(MyTrainingModuleVo baseVo) {
        this.baseVo = baseVo;
    }

    @Override
    public int getModuleType() {
        return TYPE;
    }

    /**
     * Its list is shared with the caller, not copied; update mutates it and then redraws every
     * row.
     */
    class MyTrainingListAdapter extends RecyclerView.Adapter<MyTrainingListAdapter.MyTrainingViewHolder> {

        private List<ListCard.ListEntry> list;
        private Activity activity;

        public MyTrainingListAdapter(Activity activity, List<ListCard.ListEntry> list) {
            this.list = list;
            this.activity = activity;
        }

        class MyTrainingViewHolder extends RecyclerView.ViewHolder {
            View cardbg;
            ImageView cardIcon;
            TextView explore_name_tv;
            TextView explore_exercise_tv;
            CardView explore_cardview;

            public MyTrainingViewHolder(View itemView) {
                super(itemView);
                explore_cardview = (CardView) itemView.findViewById(R.id.explore_cardview);
                cardbg = itemView.findViewById(R.id.explore_cardview_bg);
                cardIcon = (ImageView) itemView.findViewById(R.id.explore_cardview_icon);
                explore_name_tv = (TextView) itemView.findViewById(R.id.explore_name_tv);
                explore_exercise_tv = (TextView) itemView.findViewById(R.id.explore_exercise_tv);
            }
        }

        @Override
        public MyTrainingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int layout = R.layout.explore_module_mytraining_item;
            if (LocaleHelper.getInstance().isRtlLanguage(mActivity)) {
                layout = R.layout.explore_module_mytraining_item_rtl;
            }
            return new MyTrainingViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        }

        @Override
        public int getItemCount() {
            // Adds one slot for the trailing "add new" card: with 3 entries, positions 0 to 2 are
            // entries and position 3 is the card.
            return list.size() + 1;
        }

        public void update(List<ListCard.ListEntry> list) {
            this.list.clear();
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(final MyTrainingViewHolder holder, final int position) {
            if (activity == null) {
                return;
            }
            // Only the trailing slot reaches this branch. Every visual property is reset here
            // because the holder may earlier have shown an entry.
            if (position >= list.size()) {
                holder.cardbg.setBackgroundResource(R.drawable.explore_module_mytraining_newitembg);
                holder.cardIcon.setImageResource(R.drawable.explore_ic_mytraining_addnew);
                StyleManager.createNamed(activity.getString(R.string.explore_addnew)).apply(holder.explore_name_tv);
                // Clears any count text left over from a recycled entry holder.
                holder.explore_exercise_tv.setText("");
                // Tapping the add card only calls the callback's clear() and records no analytics.
                holder.cardbg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (baseVo == null || baseVo.myTrainingListener == null) {
                            return;
                        }
                        baseVo.myTrainingListener.clear();
                    }
                });
                return;
            }
            final ListCard.ListEntry myTrainingItem = list.get(position);
            if (myTrainingItem == null) {
                return;
            }
            // Entries have no value range, so -1 is sent for both bounds.
            ExploreAnalytics.trackContentShow(mActivity, baseVo.moduleId, position, -1, -1);
            holder.cardbg.setBackgroundResource(R.drawable.explore_module_mytraining_itembg);
            holder.cardIcon.setImageResource(R.drawable.explore_ic_mytraining_item);
            holder.explore_name_tv.setText(myTrainingItem.text);
            StyleManager.createNamed(myTrainingItem.text).apply(holder.explore_name_tv);
            // The count is concatenated directly before the localized suffix; for example, a count
            // of 5 gives "5" followed by that string.
            StyleManager.createShortNamed(myTrainingItem.count + activity.getString(R.string.explore_exercise)).apply(holder.explore_exercise_tv);
            // A tap records the module and content clicks, then passes the bound entry to the
            // callback's onEntryClick.
            holder.cardbg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (baseVo != null && baseVo.myTrainingListener != null) {
                        ExploreAnalytics.trackModuleClick(mActivity, baseVo.moduleId);
                        ExploreAnalytics.trackContentClick(mActivity, baseVo.moduleId, position, -1, -1);
                        baseVo.myTrainingListener.onEntryClick(myTrainingItem);
                    }
                }
            });
        }
    }

    /**
     * Its fields are private but are read and written directly by the enclosing module, which
     * nested-class access allows.
     */
    public static class MyTrainingModuleVo extends ModuleVo<ListCard> {

        private TextStyle moduleName;

        private TextStyle moduleContent;

        private int marginBottom = 0;
        public int moduleId;

        /**
         * Taken from the card during init and required; the module reads all of its entries
         * through it.
         */
        private ListCard.ListCallback myTrainingListener;

        @Override
        public boolean init(int moduleId, JSONObject jsonObject, ActionFactory factory, ListCard card) {
            if (card == null) {
                return false;
            }
            myTrainingListener = card.getCallback();
            if (myTrainingListener == null) {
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
}
