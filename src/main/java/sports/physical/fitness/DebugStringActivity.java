/*
 * Lists named string resource ids in a RecyclerView and, on tap, shows the resolved text in a
 * themed alert dialog. onCreate copies each entry of stringResources, then each of extraStrings,
 * into dataItems as DebugStringData pairs, and only then attaches DebugStringAdapter. The adapter
 * reads that same list for its counts and bindings. Each bound row gets an ItemClickListener
 * holding its key and id. On click, whether the key is in stringResources decides if the id is
 * read as one string or as a string array. View lookups go through a lazily built id-to-view
 * cache.
 */
package sports.physical.fitness;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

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
     * Pairs a display key with a resource id and has no setters after construction; equality and
     * hashing both use the two fields.
     */
    public static final class DebugStringData {
        private String key;
        private int stringId;

        public DebugStringData(String key, int stringId) {
            // A null key is rejected here, so the null branch in hashCode is not reached for
            // objects built through this constructor.
            Intrinsics.checkNotNullParameter(key, "key");
            this.key = key;
            this.stringId = stringId;
        }

        public final String getKey() {
            return this.key;
        }

        public final int getStringId() {
            return this.stringId;
        }

        /**
         * The same reference is equal, and any object that is not a DebugStringData, null
         * included, is not; otherwise both key and stringId must match.
         */
        public boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof DebugStringData) {
                    DebugStringData dataVar = (DebugStringData) obj;
                    if (!Intrinsics.areEqual(this.key, dataVar.key) || this.stringId != dataVar.stringId) {
                        return false;
                    }
                    return true;
                }
                return false;
            }
            return true;
        }

        public int hashCode() {
            String key = this.key;
            // Uses the usual multiply-by-31 combine: a key hashing to 2 with stringId 5 gives 2 *
            // 31 + 5 = 67, and a null key contributes 0.
            return ((key != null ? key.hashCode() : 0) * 31) + this.stringId;
        }

        public String toString() {
            return "DebugStringData(key=" + this.key + ", stringId=" + this.stringId + ")";
        }
    }

    /**
     * An inner class, so each holder keeps a reference to the enclosing activity; the item layout
     * must contain a TextView with id tv, or the cast below fails.
     */
    public final class DebugStringViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public DebugStringViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "itemView");
            // Looked up once per holder and kept, so binding never repeats the search.
            View findViewById = view.findViewById(R.id.tv);
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.tv)");
            this.textView = (TextView) findViewById;
        }

        public final TextView getTextView() {
            return this.textView;
        }
    }

    /**
     * Fixed name-to-id map; the click listener also checks its key set to decide whether an id
     * names a plain string.
     */
    public final Map<String, Integer> getStringResources() {
        return this.stringResources;
    }

    public final List<DebugStringData> getItems() {
        return this.dataItems;
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must run before the list lookups below, otherwise the cached finder returns null and the
        // not-null check throws.
        setContentView((int) R.layout.activity_debug_string);
        // Iteration follows the declaration order of the map, so rows appear in that order,
        // followed by any extraStrings entries.
        for (String key : this.stringResources.keySet()) {
            // The lookup always finds a value, because the key comes from the same map's key set,
            // so unboxing has a number to read.
            this.dataItems.add(new DebugStringData(key, ((Number) getStringResources().get(key)).intValue()));
        }
        for (String extraKey : this.extraStrings.keySet()) {
            this.dataItems.add(new DebugStringData(extraKey, ((Number) this.extraStrings.get(extraKey)).intValue()));
        }
        // The adapter gets no change notifications here, so dataItems must be complete before the
        // adapter is attached below.
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.list);
        Intrinsics.checkNotNullExpressionValue(recyclerView, "list");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        RecyclerView recyclerView2 = (RecyclerView) _$_findCachedViewById(R.id.list);
        Intrinsics.checkNotNullExpressionValue(recyclerView2, "list");
        recyclerView2.setAdapter(new DebugStringAdapter());
    }

    /**
     * Holds no copy of its own and reads the activity's item list on every call.
     */
    public final class DebugStringAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            Intrinsics.checkNotNullParameter(viewGroup, "parent");
            // Inflated against the parent for layout parameters but not attached, since
            // RecyclerView adds rows itself.
            View view = LayoutInflater.from(DebugStringActivity.this).inflate(R.layout.item_debug_string, viewGroup, false);
            Intrinsics.checkNotNullExpressionValue(view, "view");
            return new DebugStringViewHolder(view);
        }

        public int getItemCount() {
            // Reflects the current size of the shared list each time it is asked.
            return DebugStringActivity.this.getItems().size();
        }

        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            Intrinsics.checkNotNullParameter(viewHolder, "holder");
            String key = ((DebugStringData) DebugStringActivity.this.getItems().get(position)).getKey();
            int stringId = ((DebugStringData) DebugStringActivity.this.getItems().get(position)).getStringId();
            // This cast holds because onCreateViewHolder only ever creates DebugStringViewHolder
            // instances.
            DebugStringViewHolder debugStringViewHolder = (DebugStringViewHolder) viewHolder;
            debugStringViewHolder.getTextView().setText(key);
            // A fresh listener on each bind replaces the one left on a recycled row, so a tap
            // always reports the row's current item.
            debugStringViewHolder.itemView.setOnClickListener(new ItemClickListener(key, stringId));
        }

        /**
         * 点击条目时显示字符串（或字符串数组）内容的对话框
         */
        final class ItemClickListener implements View.OnClickListener {

            /**
             * Captured at bind time, so the listener does not look up the list position again when
             * clicked.
             */
            final String key;

            final int stringId;

            ItemClickListener(String key, int stringId) {
                this.key = key;
                this.stringId = stringId;
            }

            public final void onClick(View view) {
                String message;
                // Keys found in stringResources are read as plain strings; any other key, such as
                // one taken from extraStrings, is treated as naming a string array.
                if (DebugStringActivity.this.getStringResources().keySet().contains(this.key)) {
                    message = DebugStringActivity.this.getString(this.stringId);
                    Intrinsics.checkNotNullExpressionValue(message, "getString(key)");
                } else {
                    String[] stringArray = DebugStringActivity.this.getResources().getStringArray(this.stringId);
                    Intrinsics.checkNotNullExpressionValue(stringArray, "resources.getStringArray(key)");
                    // Each item is followed by a blank line, so items a and b give "a\n\nb\n\n",
                    // and an empty array gives an empty message.
                    String joined = "";
                    for (String item : stringArray) {
                        joined = joined + item + "\n\n";
                    }
                    message = joined;
                }
                // A new dialog is built and shown on every click, with nothing kept between taps.
                ThemedAlertBuilder builder = new ThemedAlertBuilder(DebugStringActivity.this);
                builder.setMessage(message);
                builder.create().show();
            }
        }
    }

    /**
     * Starts empty and is filled in onCreate, so the adapter reports zero rows until then.
     */
    private List<DebugStringData> dataItems = new ArrayList();
    /**
     * A second source of rows, appended after stringResources; because its keys are absent from
     * that map, their ids are read as string arrays on click.
     */
    private final Map<String, Integer> extraStrings = new LinkedHashMap();
    /**
     * Maps each row label to its R.string id; the key text is what the row displays.
     */
    private final Map<String, Integer> stringResources = MapsKt.mapOf(TuplesKt.to("feedback_email_title", Integer.valueOf(R.string.feedback_email_title)), TuplesKt.to("activity_level", Integer.valueOf(R.string.activity_level)), TuplesKt.to("adjsut_level_toast", Integer.valueOf(R.string.adjsut_level_toast)), TuplesKt.to("adjusting_the_intensity", Integer.valueOf(R.string.adjusting_the_intensity)), TuplesKt.to("alternative_focus", Integer.valueOf(R.string.alternative_focus)), TuplesKt.to("build_muscle", Integer.valueOf(R.string.build_muscle)), TuplesKt.to("butt", Integer.valueOf(R.string.butt)), TuplesKt.to("cancel_anytime_during_trial", Integer.valueOf(R.string.cancel_anytime_during_trial)), TuplesKt.to("choose_your_focus_area", Integer.valueOf(R.string.choose_your_focus_area)), TuplesKt.to("do_more_as_you_wish", Integer.valueOf(R.string.do_more_as_you_wish)), TuplesKt.to("enjoy_your_new_journey", Integer.valueOf(R.string.enjoy_your_new_journey)), TuplesKt.to("feeling_not_enough", Integer.valueOf(R.string.feeling_not_enough)), TuplesKt.to("generating_the_plan_for_you_1", Integer.valueOf(R.string.generating_the_plan_for_you_1)), TuplesKt.to("get_my_plan", Integer.valueOf(R.string.get_my_plan)), TuplesKt.to("get_toned", Integer.valueOf(R.string.get_toned)), TuplesKt.to("go_to_homepage", Integer.valueOf(R.string.go_to_homepage)), TuplesKt.to("keep_fit", Integer.valueOf(R.string.keep_fit)), TuplesKt.to("let_us_know_you_better", Integer.valueOf(R.string.let_us_know_you_better)), TuplesKt.to("light_active", Integer.valueOf(R.string.light_active)), TuplesKt.to("moderately_active", Integer.valueOf(R.string.moderately_active)), TuplesKt.to("or", Integer.valueOf(R.string.or)), TuplesKt.to("or_continue_with_ads", Integer.valueOf(R.string.or_continue_with_ads)), TuplesKt.to("personal_plan_prepared", Integer.valueOf(R.string.personal_plan_prepared)), TuplesKt.to("please_wait", Integer.valueOf(R.string.please_wait)), TuplesKt.to("prefer_previous_plan", Integer.valueOf(R.string.prefer_previous_plan)), TuplesKt.to("preparing_your_plan", Integer.valueOf(R.string.preparing_your_plan)), TuplesKt.to("quarantine_workouts_moved", Integer.valueOf(R.string.quarantine_workouts_moved)), TuplesKt.to("recover_your_previous_plan_des", Integer.valueOf(R.string.recover_your_previous_plan_des)), TuplesKt.to("recover_your_pre_plan", Integer.valueOf(R.string.recover_your_pre_plan)), TuplesKt.to("relax_and_stretching", Integer.valueOf(R.string.relax_and_stretching)), TuplesKt.to("reset_to_original", Integer.valueOf(R.string.reset_to_original)), TuplesKt.to("reset_to_original_plan_des", Integer.valueOf(R.string.reset_to_original_plan_des)), TuplesKt.to("same_focus", Integer.valueOf(R.string.same_focus)), TuplesKt.to("selecting_workouts_for_you", Integer.valueOf(R.string.selecting_workouts_for_you)), TuplesKt.to("selecting_workouts_for_your_body", Integer.valueOf(R.string.selecting_workouts_for_your_body)), TuplesKt.to("select_done_title_1", Integer.valueOf(R.string.select_done_title_1)), TuplesKt.to("select_this_plan_suit_you", Integer.valueOf(R.string.select_this_plan_suit_you)), TuplesKt.to("start_now", Integer.valueOf(R.string.start_now)), TuplesKt.to("tip_adjust_feedback", Integer.valueOf(R.string.tip_adjust_feedback)), TuplesKt.to("tip_reset_adjust", Integer.valueOf(R.string.tip_reset_adjust)), TuplesKt.to("tip_reset_progress", Integer.valueOf(R.string.tip_reset_progress)), TuplesKt.to("toast_finished_workouts", Integer.valueOf(R.string.toast_finished_workouts)), TuplesKt.to("toast_nice_start", Integer.valueOf(R.string.toast_nice_start)), TuplesKt.to("toast_previous_plan_restored", Integer.valueOf(R.string.toast_previous_plan_restored)), TuplesKt.to("training", Integer.valueOf(R.string.training)), TuplesKt.to("unlock_premium_workout", Integer.valueOf(R.string.unlock_premium_workout)), TuplesKt.to("upgraded_to_premium", Integer.valueOf(R.string.upgraded_to_premium)), TuplesKt.to("very_active", Integer.valueOf(R.string.very_active)), TuplesKt.to("watch_ad", Integer.valueOf(R.string.watch_ad)), TuplesKt.to("watch_video_to_unlock_premium", Integer.valueOf(R.string.watch_video_to_unlock_premium)), TuplesKt.to("we_personalizing_workout_plan", Integer.valueOf(R.string.we_personalizing_workout_plan)), TuplesKt.to("what_main_goals", Integer.valueOf(R.string.what_main_goals)), TuplesKt.to("your_profile_des", Integer.valueOf(R.string.your_profile_des)), TuplesKt.to("adjusting_fitness_level", Integer.valueOf(R.string.adjusting_fitness_level)), TuplesKt.to("boost_energy", Integer.valueOf(R.string.boost_energy)), TuplesKt.to("extremely_active_des", Integer.valueOf(R.string.extremely_active_des)), TuplesKt.to("feel_confident", Integer.valueOf(R.string.feel_confident)), TuplesKt.to("free_7_days_trial_then_xx_year", Integer.valueOf(R.string.free_7_days_trial_then_xx_year)), TuplesKt.to("improve_health", Integer.valueOf(R.string.improve_health)), TuplesKt.to("inactive_des", Integer.valueOf(R.string.inactive_des)), TuplesKt.to("lightly_active_des", Integer.valueOf(R.string.lightly_active_des)), TuplesKt.to("moderately_active_des", Integer.valueOf(R.string.moderately_active_des)), TuplesKt.to("release_stress", Integer.valueOf(R.string.release_stress)), TuplesKt.to("sedentary", Integer.valueOf(R.string.sedentary)), TuplesKt.to("tip_ad_free_success", Integer.valueOf(R.string.tip_ad_free_success)), TuplesKt.to("what_motivates", Integer.valueOf(R.string.what_motivates)), TuplesKt.to("x_push_ups", Integer.valueOf(R.string.x_push_ups)));
    /**
     * Created on the first lookup rather than at construction.
     */
    private HashMap _$_findViewCache;

    /**
     * Returns the cached view for the id, or else calls findViewById and stores the result; a
     * stored null reads back as a miss, so an id with no view is searched again on every call.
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
