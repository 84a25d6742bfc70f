package sports.physical.fitness;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import g.a0.d.Intrinsics;
import g.p;
import g.u.d0;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import sports.physical.fitness.dialog.ThemedAlertBuilder;

/**
 * 按 key 列出字符串资源的界面，点击条目在对话框中显示其内容
 */
public final class DebugStringActivity extends Activity {

    /**
     * Pairs a display key with the resource id it was registered under; equality and hash both use
     * the key and the id together.
     */
    public static final class DebugStringData {
        private String key;
        private int stringId;

        public DebugStringData(String key, int stringId) {
            Intrinsics.e(key, "key");
            this.key = key;
            this.stringId = stringId;
        }

        public final String getKey() {
            return this.key;
        }

        public final int getStringId() {
            return this.stringId;
        }

        public boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof DebugStringData) {
                    DebugStringData dataVar = (DebugStringData) obj;
                    if (!Intrinsics.a(this.key, dataVar.key) || this.stringId != dataVar.stringId) {
                        return false;
                    }
                    return true;
                }
                return false;
            }
            return true;
        }

        public int hashCode() {
            String str = this.key;
            // A null key hashes as 0, so a null key with stringId 5 gives 0 * 31 + 5 = 5.
            return ((str != null ? str.hashCode() : 0) * 31) + this.stringId;
        }

        public String toString() {
            return "DebugStringData(key=" + this.key + ", stringId=" + this.stringId + ")";
        }
    }

    /**
     * The item layout must contain a TextView with id tv; any other view type there fails the cast
     * below.
     */
    public final class DebugStringViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public DebugStringViewHolder(View view) {
            super(view);
            Intrinsics.e(view, "itemView");
            View findViewById = view.findViewById(R.id.tv);
            Intrinsics.d(findViewById, "itemView.findViewById(R.id.tv)");
            this.textView = (TextView) findViewById;
        }

        public final TextView getTextView() {
            return this.textView;
        }
    }

    public final Map<String, Integer> getStringResources() {
        return this.stringResources;
    }

    public final List<DebugStringData> getItems() {
        return this.dataItems;
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must run before the list lookup below, or findViewById finds no RecyclerView.
        setContentView((int) R.layout.activity_debug_string);
        // Items are filled before the adapter is attached. The adapter is never notified of
        // changes, so the list must be complete before setAdapter. Standard strings come first,
        // then extras. Each key comes from keySet, so get cannot return null here.
        for (String key : this.stringResources.keySet()) {
            this.dataItems.add(new DebugStringData(key, ((Number) getStringResources().get(key)).intValue()));
        }
        for (String extraKey : this.extraStrings.keySet()) {
            this.dataItems.add(new DebugStringData(extraKey, ((Number) this.extraStrings.get(extraKey)).intValue()));
        }
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.list);
        Intrinsics.d(recyclerView, "list");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // This second lookup is served from the view cache.
        RecyclerView recyclerView2 = (RecyclerView) _$_findCachedViewById(R.id.list);
        Intrinsics.d(recyclerView2, "list");
        recyclerView2.setAdapter(new DebugStringAdapter());
    }

    public final class DebugStringAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            Intrinsics.e(viewGroup, "parent");
            View view = LayoutInflater.from(DebugStringActivity.this).inflate(R.layout.item_debug_string, viewGroup, false);
            Intrinsics.d(view, "view");
            return new DebugStringViewHolder(view);
        }

        public int getItemCount() {
            return DebugStringActivity.this.getItems().size();
        }

        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            Intrinsics.e(viewHolder, "holder");
            String key = ((DebugStringData) DebugStringActivity.this.getItems().get(position)).getKey();
            int stringId = ((DebugStringData) DebugStringActivity.this.getItems().get(position)).getStringId();
            // The cast holds because onCreateViewHolder only ever creates this holder type.
            DebugStringViewHolder debugStringViewHolder = (DebugStringViewHolder) viewHolder;
            debugStringViewHolder.getTextView().setText(key);
            // A fresh listener is set on every bind, so a recycled row always opens the entry at
            // its current position.
            debugStringViewHolder.itemView.setOnClickListener(new ItemClickListener(key, stringId));
        }

        /**
         * 点击条目时显示字符串（或字符串数组）内容的对话框
         */
        final class ItemClickListener implements View.OnClickListener {

            final String key;

            final int stringId;

            ItemClickListener(String key, int stringId) {
                this.key = key;
                this.stringId = stringId;
            }

            public final void onClick(View view) {
                String str;
                // Membership in stringResources decides the lookup. Its keys are read as single
                // strings, and every other key's id is read as a string array.
                if (DebugStringActivity.this.getStringResources().keySet().contains(this.key)) {
                    str = DebugStringActivity.this.getString(this.stringId);
                    Intrinsics.d(str, "getString(key)");
                } else {
                    String[] stringArray = DebugStringActivity.this.getResources().getStringArray(this.stringId);
                    Intrinsics.d(stringArray, "resources.getStringArray(key)");
                    // Each element is followed by a blank line, so {"a", "b"} gives "a\n\nb\n\n".
                    // An empty array yields an empty message.
                    String joined = "";
                    for (String item : stringArray) {
                        joined = joined + item + "\n\n";
                    }
                    str = joined;
                }
                ThemedAlertBuilder builder = new ThemedAlertBuilder(DebugStringActivity.this);
                builder.setMessage(str);
                builder.create().show();
            }
        }
    }

    private List<DebugStringData> dataItems = new ArrayList();
    /**
     * Insertion-ordered, so extra entries are listed in the order they were added.
     */
    private final Map<String, Integer> extraStrings = new LinkedHashMap();
    /**
     * Keys are the labels shown in the list and also select the single-string branch on click.
     * Each key maps to the string resource of the same name.
     */
    private final Map<String, Integer> stringResources = d0.h(p.a("feedback_email_title", Integer.valueOf(R.string.feedback_email_title)), p.a("activity_level", Integer.valueOf(R.string.activity_level)), p.a("adjsut_level_toast", Integer.valueOf(R.string.adjsut_level_toast)), p.a("adjusting_the_intensity", Integer.valueOf(R.string.adjusting_the_intensity)), p.a("alternative_focus", Integer.valueOf(R.string.alternative_focus)), p.a("build_muscle", Integer.valueOf(R.string.build_muscle)), p.a("butt", Integer.valueOf(R.string.butt)), p.a("cancel_anytime_during_trial", Integer.valueOf(R.string.cancel_anytime_during_trial)), p.a("choose_your_focus_area", Integer.valueOf(R.string.choose_your_focus_area)), p.a("do_more_as_you_wish", Integer.valueOf(R.string.do_more_as_you_wish)), p.a("enjoy_your_new_journey", Integer.valueOf(R.string.enjoy_your_new_journey)), p.a("feeling_not_enough", Integer.valueOf(R.string.feeling_not_enough)), p.a("generating_the_plan_for_you_1", Integer.valueOf(R.string.generating_the_plan_for_you_1)), p.a("get_my_plan", Integer.valueOf(R.string.get_my_plan)), p.a("get_toned", Integer.valueOf(R.string.get_toned)), p.a("go_to_homepage", Integer.valueOf(R.string.go_to_homepage)), p.a("keep_fit", Integer.valueOf(R.string.keep_fit)), p.a("let_us_know_you_better", Integer.valueOf(R.string.let_us_know_you_better)), p.a("light_active", Integer.valueOf(R.string.light_active)), p.a("moderately_active", Integer.valueOf(R.string.moderately_active)), p.a("or", Integer.valueOf(R.string.or)), p.a("or_continue_with_ads", Integer.valueOf(R.string.or_continue_with_ads)), p.a("personal_plan_prepared", Integer.valueOf(R.string.personal_plan_prepared)), p.a("please_wait", Integer.valueOf(R.string.please_wait)), p.a("prefer_previous_plan", Integer.valueOf(R.string.prefer_previous_plan)), p.a("preparing_your_plan", Integer.valueOf(R.string.preparing_your_plan)), p.a("quarantine_workouts_moved", Integer.valueOf(R.string.quarantine_workouts_moved)), p.a("recover_your_previous_plan_des", Integer.valueOf(R.string.recover_your_previous_plan_des)), p.a("recover_your_pre_plan", Integer.valueOf(R.string.recover_your_pre_plan)), p.a("relax_and_stretching", Integer.valueOf(R.string.relax_and_stretching)), p.a("reset_to_original", Integer.valueOf(R.string.reset_to_original)), p.a("reset_to_original_plan_des", Integer.valueOf(R.string.reset_to_original_plan_des)), p.a("same_focus", Integer.valueOf(R.string.same_focus)), p.a("selecting_workouts_for_you", Integer.valueOf(R.string.selecting_workouts_for_you)), p.a("selecting_workouts_for_your_body", Integer.valueOf(R.string.selecting_workouts_for_your_body)), p.a("select_done_title_1", Integer.valueOf(R.string.select_done_title_1)), p.a("select_this_plan_suit_you", Integer.valueOf(R.string.select_this_plan_suit_you)), p.a("start_now", Integer.valueOf(R.string.start_now)), p.a("tip_adjust_feedback", Integer.valueOf(R.string.tip_adjust_feedback)), p.a("tip_reset_adjust", Integer.valueOf(R.string.tip_reset_adjust)), p.a("tip_reset_progress", Integer.valueOf(R.string.tip_reset_progress)), p.a("toast_finished_workouts", Integer.valueOf(R.string.toast_finished_workouts)), p.a("toast_nice_start", Integer.valueOf(R.string.toast_nice_start)), p.a("toast_previous_plan_restored", Integer.valueOf(R.string.toast_previous_plan_restored)), p.a("training", Integer.valueOf(R.string.training)), p.a("unlock_premium_workout", Integer.valueOf(R.string.unlock_premium_workout)), p.a("upgraded_to_premium", Integer.valueOf(R.string.upgraded_to_premium)), p.a("very_active", Integer.valueOf(R.string.very_active)), p.a("watch_ad", Integer.valueOf(R.string.watch_ad)), p.a("watch_video_to_unlock_premium", Integer.valueOf(R.string.watch_video_to_unlock_premium)), p.a("we_personalizing_workout_plan", Integer.valueOf(R.string.we_personalizing_workout_plan)), p.a("what_main_goals", Integer.valueOf(R.string.what_main_goals)), p.a("your_profile_des", Integer.valueOf(R.string.your_profile_des)), p.a("adjusting_fitness_level", Integer.valueOf(R.string.adjusting_fitness_level)), p.a("boost_energy", Integer.valueOf(R.string.boost_energy)), p.a("extremely_active_des", Integer.valueOf(R.string.extremely_active_des)), p.a("feel_confident", Integer.valueOf(R.string.feel_confident)), p.a("free_7_days_trial_then_xx_year", Integer.valueOf(R.string.free_7_days_trial_then_xx_year)), p.a("improve_health", Integer.valueOf(R.string.improve_health)), p.a("inactive_des", Integer.valueOf(R.string.inactive_des)), p.a("lightly_active_des", Integer.valueOf(R.string.lightly_active_des)), p.a("moderately_active_des", Integer.valueOf(R.string.moderately_active_des)), p.a("release_stress", Integer.valueOf(R.string.release_stress)), p.a("sedentary", Integer.valueOf(R.string.sedentary)), p.a("tip_ad_free_success", Integer.valueOf(R.string.tip_ad_free_success)), p.a("what_motivates", Integer.valueOf(R.string.what_motivates)), p.a("x_push_ups", Integer.valueOf(R.string.x_push_ups)));
    private HashMap _$_findViewCache;

    /**
     * Creates the cache on first use. A null lookup result is stored but reads back as a miss, so
     * an id with no view is searched again on every call.
     */
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(id);
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(id);
        this._$_findViewCache.put(id, findViewById);
        return findViewById;
    }
}
