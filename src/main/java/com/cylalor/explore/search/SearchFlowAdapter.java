/*
 * Backs the search screen: it loads workout titles and workout lists through ExploreManager into
 * two maps, then searches both for typed text and returns highlighted results. It also builds
 * clickable tag chips for items, and clicks go to the subclass's openWorkout or openWorkoutList.
 * loadItems must run before loadContents, since the lists are loaded with the title map it stores.
 * Subclasses supply the open actions and the section list.
 */
package com.cylalor.explore.search;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalor.explore.ExploreManager;
import com.cylalor.explore.R;
import com.cylalor.explore.base.WorkoutData;
import com.cylalor.explore.base.WorkoutItem;
import com.cylalor.explore.base.WorkoutList;
import com.cylalor.explore.base.WorkoutSection;
import com.cylalor.explore.util.ExploreAnalytics;
import com.cylalor.explore.util.FontManager2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class SearchFlowAdapter {
    /**
     * Holds the highlighted display text and the matched object, which search sets to either a
     * WorkoutData or a WorkoutList.
     */
    public static class SearchResult {
        public SpannableString text;
        public Object item;

        public SearchResult(SpannableString text, Object item) {
            this.text = text;
            this.item = item;
        }
    }

    /**
     * Filled by loadItems; read by search and passed on by loadContents.
     */
    protected Map<Long, WorkoutData> titleMap;
    protected Map<Long, WorkoutList> contentMap;
    private int textColor;
    private int padding;
    private int itemHeight;

    /**
     * Reads the chip text colour, side padding and height that createItemView gives each item.
     */
    protected SearchFlowAdapter(Context context) {
        textColor = context.getResources().getColor(R.color.explore_search_edittext);
        padding = context.getResources().getDimensionPixelSize(R.dimen.dp_18);
        itemHeight = context.getResources().getDimensionPixelSize(R.dimen.dp_35);
    }

    public abstract void openWorkout(Context context, WorkoutData workout);

    public abstract void openWorkoutList(Context context, WorkoutList workouts);

    /**
     * Builds a chip: a fixed-height layout with a ripple background around a TextView padded on
     * both sides. Selected items show bold, others use the FontManager2 typeface. A workout's name
     * takes precedence over a list name, and an item with neither shows no text.
     */
    public View createItemView(final Context context, final ViewGroup parent, final WorkoutItem item) {

        LinearLayout FrameLayout = new LinearLayout(context);
        FrameLayout.setBackgroundResource(R.drawable.explore_search_flow_item_bg_ripple);
        FrameLayout.setGravity(Gravity.CENTER);
        FrameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                itemHeight));


        TextView itemView = new TextView(context);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        itemView.setGravity(Gravity.CENTER);
        itemView.setBackgroundResource(R.drawable.explore_search_flow_item_bg);
        itemView.setTextColor(textColor);
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.sp_16));
        if (item.isSelected()) {
            itemView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            itemView.setTypeface(FontManager2.getInstance().getTypeface());
        }
        itemView.setPadding(padding, 0, padding, 0);

        if (item.hasWorkout()) {
            itemView.setText(item.getWorkout().getName());
        } else if (item.hasWorkoutList()) {
            itemView.setText(item.getWorkoutList().name);
        }
        FrameLayout.addView(itemView);
        // A click logs the item key, then opens the workout or list with the clicked view's
        // context.
        FrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item == null) {
                    return;
                }

                ExploreAnalytics.trackSearchClickTag(context, item.getKey());

                if (item.hasWorkout()) {
                    openWorkout(v.getContext(), item.getWorkout());
                } else if (item.hasWorkoutList()) {
                    openWorkoutList(v.getContext(), item.getWorkoutList());
                }
            }
        });
        return FrameLayout;
    }

    public void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.finish();
    }

    /**
     * Colours and bolds the first case-insensitive occurrence of key in origin. Example: key "ab"
     * in "Cabin" gives index 1, so both spans cover characters 1 to 3. If key is absent, indexOf
     * gives -1, setSpan throws and the exception is swallowed, so the unstyled text comes back.
     */
    public SpannableString highlightMatch(String key, String origin, int color) {
        SpannableString ss = new SpannableString(origin);

        try {
            String lowerOrigin = origin.toLowerCase();
            String lowerKey = key.toLowerCase();
            int index = lowerOrigin.indexOf(lowerKey);

            ss.setSpan(new ForegroundColorSpan(color), index, index + key.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(new StyleSpan(Typeface.BOLD), index, index + key.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
        }

        return ss;
    }

    public Map<Long, WorkoutData> loadItems(Context context, Map<Long, WorkoutData> map) {
        titleMap = ExploreManager.loadItems(context, map);
        return titleMap;
    }

    public Map<Long, WorkoutList> loadContents(Context context, Map<Long, WorkoutList> contentCache) {
        // Passes the titleMap stored by loadItems; if loadItems has not run yet, that map is null.
        contentMap = ExploreManager.loadItemsWithCache(context, titleMap, contentCache);
        return contentMap;
    }

    /**
     * Matches workout names and workout list names against the input, ignoring case.
     */
    public List<SearchResult> search(int color, String input) {
        List<SearchResult> searchResults = new ArrayList<>();
        try {
            // Pattern.quote makes regex characters in the input match literally, so "a+b" matches
            // only that text.
            Pattern pattern = Pattern.compile(Pattern.quote(input), Pattern.CASE_INSENSITIVE);
            // Workout results come first, then workout lists, each in its map's iteration order.
            if (titleMap != null) {
                for (Entry<Long, WorkoutData> entry : titleMap.entrySet()) {
                    Matcher matcher = pattern.matcher(entry.getValue().getName());
                    if (matcher.find()) {
                        SpannableString ss = highlightMatch(input, entry.getValue().getName(), color);
                        searchResults.add(new SearchResult(ss, entry.getValue()));
                    }
                }
            }

            if (contentMap != null) {
                for (Entry<Long, WorkoutList> entry : contentMap.entrySet()) {
                    Matcher matcher = pattern.matcher(entry.getValue().name);
                    if (matcher.find()) {
                        SpannableString ss = highlightMatch(input, entry.getValue().name, color);
                        searchResults.add(new SearchResult(ss, entry.getValue()));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return searchResults;
    }

    public abstract ArrayList<WorkoutSection> getSections(Context context);
}
