/*
 * Provides a workout search screen. The intent carries maps of workouts and workout lists, an
 * initial query, and the class of a SearchFlowAdapter, which is built by reflection and supplies
 * item views, search and navigation. onCreate builds that adapter first, and then binds the views.
 * ExploreModuleLoader then fills the category list asynchronously and the initial query is
 * applied. Typing swaps the category list for a result list filled from config.search, and
 * clearing the text swaps back. The cancel button, the back key and the early returns in onCreate
 * all leave through exitSearch, which records the last query before closing.
 */
package com.cylalor.explore.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nex3z.flowlayout.FlowLayout;
import com.cylalor.explore.ExploreManager;
import com.cylalor.explore.R;
import com.cylalor.explore.base.WorkoutCategory;
import com.cylalor.explore.base.WorkoutData;
import com.cylalor.explore.base.WorkoutItem;
import com.cylalor.explore.base.WorkoutList;
import com.cylalor.explore.search.SearchFlowAdapter;
import com.cylalor.explore.search.SearchFlowAdapter.SearchResult;
import com.cylalor.explore.util.ExploreAnalytics;
import com.cylalor.explore.util.ExploreModuleLoader;
import com.cylalor.explore.util.ExploreUtils;
import com.cylalor.explore.util.LocaleHelper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DisSearchActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Stays null until loadConfig succeeds; both adapters get this same instance when they are
     * built and skip item work while it is null.
     */
    private SearchFlowAdapter config = null;
    private RecyclerView groupRv;
    private RecyclerView listRv;
    private TextView cancelTv;
    private TextView noResultTv;
    private SearchView searchView;
    private ExploreModuleLoader searchLoader = new ExploreModuleLoader();
    private GroupAdapter groupAdapter;
    private ValueAdapter listAdapter;
    /**
     * Holds the current query: it starts from the intent, is updated on every text change, and is
     * read by the close button and by exitSearch.
     */
    private String searchText = "";

    /**
     * Shows one row per category: a title and a flow layout of item views created by config.
     */
    private static class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.GroupHolder> {

        List<WorkoutCategory> groups = new ArrayList<>();
        private SearchFlowAdapter config;

        public GroupAdapter(SearchFlowAdapter config) {
            this.config = config;
        }

        @Override
        public void onBindViewHolder(GroupHolder holder, int position) {
            WorkoutCategory group = groups.get(position);
            if (group == null) {
                return;
            }

            holder.titleView.setText(group.getName());
            if (group.getWorkouts() == null) {
                holder.flowLayout.removeAllViews();
                return;
            }
            // Holders are recycled, so the old item views are removed before adding new ones;
            // otherwise views from a previous category would pile up.
            holder.flowLayout.removeAllViews();
            for (WorkoutItem item : group.getWorkouts()) {
                if (config == null || item == null) {
                    continue;
                }

                // Only items reporting content get a view; null items are skipped, and nothing is
                // added when config is null.
                if (item.hasContent()) {
                    holder.flowLayout.addView(config.createItemView(holder.itemView.getContext(), holder.flowLayout, item));
                }
            }
        }

        @Override
        public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GroupHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.explore_search_group_item, parent, false));
        }

        @Override
        public int getItemCount() {
            return groups.size();
        }

        /**
         * A null list is ignored and the current rows stay; otherwise the contents are replaced
         * and the whole list is refreshed.
         */
        public void update(List<WorkoutCategory> groups) {
            if (groups != null) {
                this.groups.clear();
                this.groups.addAll(groups);
                notifyDataSetChanged();
            }
        }

        class GroupHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            FlowLayout flowLayout;

            public GroupHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.title_tv);
                flowLayout = itemView.findViewById(R.id.flow_layout);
                // For RTL languages the items flow from the right edge.
                flowLayout.setGravity(LocaleHelper.getInstance().isRtlLanguage(itemView.getContext()) ? Gravity.RIGHT : Gravity.LEFT);
            }

        }
    }

    /**
     * Shows a flat list of search results and keeps the query that produced them for click
     * analytics.
     */
    private static class ValueAdapter extends RecyclerView.Adapter<ValueAdapter.ValueHolder> {

        List<SearchResult> items = new ArrayList<>();
        private SearchFlowAdapter config;
        private String keyword = "";

        public ValueAdapter(SearchFlowAdapter config) {
            this.config = config;
        }

        @Override
        public void onBindViewHolder(ValueHolder holder, int position) {
            final SearchResult searchResult = items.get(position);
            if (searchResult == null) {
                return;
            }

            holder.titleView.setText(searchResult.text);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (config == null || searchResult == null) {
                        return;
                    }

                    // Dispatches on the result type: WorkoutData opens a workout and WorkoutList
                    // opens a list, each after its own tracking call. Any other type opens
                    // nothing, and only the hint click below is recorded.
                    Object item = searchResult.item;
                    if (item instanceof WorkoutData) {
                        WorkoutData data = (WorkoutData) item;
                        if (data != null) {
                            ExploreAnalytics.trackSearchResultWorkoutClick(v.getContext(), data.getId());
                            config.openWorkout(v.getContext(), data);
                        }
                    } else if (item instanceof WorkoutList) {
                        WorkoutList list = (WorkoutList) item;
                        if (list != null) {
                            ExploreAnalytics.trackSearchResultWorkoutListClick(v.getContext(), list.id);
                            config.openWorkoutList(v.getContext(), list);
                        }
                    }

                    if (!keyword.isEmpty()) {
                        ExploreAnalytics.trackSearchHintClick(v.getContext(), keyword, searchResult.text.toString());
                    }
                }
            });
        }

        @Override
        public ValueHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ValueHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.explore_search_value_item, parent, false));
        }

        public void updateItems(List<SearchResult> items, String keyword) {
            if (items != null) {
                this.items.clear();
                this.items.addAll(items);

                notifyDataSetChanged();
            }
            // The keyword is stored even when items is null.
            this.keyword = keyword;

        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class ValueHolder extends RecyclerView.ViewHolder {
            public TextView titleView;

            public ValueHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.title_tv);
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        try {
            Context newContext = ExploreManager.getHost().wrapContext(newBase);
            super.attachBaseContext(newContext);
        } catch (Exception e) {
            e.printStackTrace();
            super.attachBaseContext(newBase);
        }

    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.explore_activity_dis_search);

        if (getIntent() == null) {
            exitSearch();
            return;
        }
        // These are unchecked casts of the serialized extras; a missing extra gives null, which is
        // passed unchanged to the loader.
        Map<Long, WorkoutData> workoutData = (Map<Long, WorkoutData>) getIntent().getSerializableExtra("intent_workoutdata");
        Map<Long, WorkoutList> workoutListData = (Map<Long, WorkoutList>) getIntent().getSerializableExtra("intent_workoutlistdata");
        searchText = getIntent().getStringExtra("intent_searchtext");
        // config must exist before setupViews, because the adapters take it when they are built;
        // without it the screen exits at once.
        loadConfig();
        if (config == null) {
            exitSearch();
            return;
        }
        ExploreAnalytics.trackSearchShow(this);
        initViews();
        setupViews();
        loadResults(workoutData, workoutListData);
    }

    private void setupViews() {
        ExploreUtils.setStatusBarColor(this, R.color.explore_statusbar_search_color, false, false);
        setupSearchView();
        setupRecyclers();
        // Starts on the category list; the result list appears only once the query is non-empty.
        switchResultList(true);
        cancelTv.setOnClickListener(this);
    }

    private void loadResults(Map<Long, WorkoutData> workoutData, Map<Long, WorkoutList> workoutListData) {
        if (config == null) {
            exitSearch();
            return;
        }
        // When loading finishes, the categories fill the group list and then the initial query is
        // restored. setQuery runs onQueryTextChange, so a non-empty initial query switches to the
        // result list and runs a search.
        searchLoader.loadExploreModules(this, config, workoutData, workoutListData, new ExploreModuleLoader.LoadCallback() {
            @Override
            public void onLoaded(List<WorkoutCategory> moduleList) {
                if (groupAdapter == null) {
                    return;
                }

                groupAdapter.update(moduleList);

                if (searchView != null && !TextUtils.isEmpty(searchText)) {
                    searchView.setQuery(searchText, false);
                }

            }
        });
    }

    private void setupRecyclers() {
        groupRv.setLayoutManager(new LinearLayoutManager(this));
        groupAdapter = new GroupAdapter(config);
        groupRv.setAdapter(groupAdapter);

        listRv.setLayoutManager(new LinearLayoutManager(this));
        listAdapter = new ValueAdapter(config);
        listRv.setAdapter(listAdapter);
    }

    private void setupSearchView() {
        // Stays null if the lookup fails; the query listener checks for null before changing the
        // typeface.
        EditText editText = null;
        // All styling here is best-effort: any exception is printed, and the hint and listeners
        // below are still set up.
        try {
            editText = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
            editText.setTextColor(getResources().getColor(R.color.explore_search_edittext));
            editText.setHintTextColor(getResources().getColor(R.color.explore_search_edittext_hiit));
            // Replace the cursor drawable through reflection
            try {
                // Sets the cursor drawable through a private TextView field; if the field is
                // absent or blocked, the exception is caught and the default cursor stays.
                Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
                f.setAccessible(true);
                f.set(editText, R.drawable.explore_search_cursor);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A French guide language gets the smaller sp_15 text size; all other languages get
            // sp_17.
            if (TextUtils.equals(LocaleHelper.getInstance().getGuideLanguage(this), "fr")) {
                editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_15));
            } else {
                editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_17));
            }
            editText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            if (LocaleHelper.getInstance().isRtlLanguage(this)) {
                // Mirrors the text field horizontally when the language is right-to-left.
                editText.setScaleX(-1);
            }

            ImageView closeIcon = searchView.findViewById(androidx.appcompat.R.id.search_close_btn);
            closeIcon.setImageResource(R.drawable.explore_ic_search_delete);

            ImageView mag_icon = searchView.findViewById(androidx.appcompat.R.id.search_mag_icon);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mag_icon.getLayoutParams();
            params.leftMargin = 0;
            mag_icon.setLayoutParams(params);

            searchView.findViewById(androidx.appcompat.R.id.search_plate).setBackground(null);
            searchView.findViewById(androidx.appcompat.R.id.submit_area).setBackground(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Keeps the field expanded rather than collapsed to an icon.
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint(getString(R.string.explore_search_workouts));
        // This colour is passed to config.search with every query.
        final int resultColor = getResources().getColor(R.color.explore_search_result_item_select_text);
        final EditText finalEditText = editText;
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Tracks whether the result list is showing, so the list switch and the typeface
            // change happen only when the text goes from empty to non-empty or back. Typing "a"
            // then "ab" switches to bold and the result list once, and then only searches again.
            boolean searching = false;

            @Override
            public boolean onQueryTextChange(final String newText) {
                searchText = newText;
                if (TextUtils.isEmpty(newText)) {
                    noResultTv.setVisibility(View.GONE);

                    if (searching) {
                        searching = false;
                        if (finalEditText != null) {
                            finalEditText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        }
                        switchResultList(true);
                    }
                } else {
                    if (!searching) {
                        searching = true;
                        if (finalEditText != null) {
                            finalEditText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        }
                        switchResultList(false);
                    }

                    if (config != null) {
                        if (listAdapter != null) {
                            // Searches again on every non-empty change. A null or empty result
                            // shows the no-result text. A null result also leaves the earlier rows
                            // in place, since updateItems ignores null.
                            List<SearchResult> searchResults = config.search(resultColor, newText);
                            if (searchResults != null && searchResults.size() > 0) {
                                noResultTv.setVisibility(View.GONE);
                            } else {
                                noResultTv.setVisibility(View.VISIBLE);
                            }
                            listAdapter.updateItems(searchResults, newText);
                        }
                    }
                }
                // Returning false leaves SearchView to its default handling.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                ExploreAnalytics.trackSearchBtnClick(DisSearchActivity.this, query);
                return false;
            }
        });
        // The query is read before setIconified(true), which clears the text and through
        // onQueryTextChange resets searchText to empty.
        View close = searchView.findViewById(R.id.search_close_btn);
        if (close != null) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String word = searchText;
                    searchView.setIconified(true);
                    ExploreAnalytics.trackSearchQuit(DisSearchActivity.this, word);
                }
            });
        }
    }

    private void initViews() {
        searchView = findViewById(R.id.search_view);
        cancelTv = findViewById(R.id.cancel_tv);
        groupRv = findViewById(R.id.group_rv);
        listRv = findViewById(R.id.list_rv);
        noResultTv = findViewById(R.id.no_search_result_tv);
    }

    public void onClick(View v) {
        if (v.getId() == R.id.cancel_tv) {
            exitSearch();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and always leaves through exitSearch.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exitSearch();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Sends the search-quit event only when the query is non-empty; nothing is stored locally.
     */
    private void saveSearchHistory() {
        if (!TextUtils.isEmpty(searchText)) {
            ExploreAnalytics.trackSearchQuit(this, searchText);
        }
    }

    private void switchResultList(boolean isGroup) {
        if (isGroup) {
            groupRv.setVisibility(View.VISIBLE);
            listRv.setVisibility(View.INVISIBLE);
        } else {
            groupRv.setVisibility(View.INVISIBLE);
            listRv.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Reads a Class from "intent_config" and calls its public constructor that takes a
     * DisSearchActivity. The result is kept only if it is a SearchFlowAdapter. Any failure is
     * printed and leaves config null, so onCreate exits. A config that already exists makes
     * repeated calls do nothing.
     */
    private void loadConfig() {
        if (config != null) {
            return;
        }

        Class clazz = (Class) getIntent().getSerializableExtra("intent_config");

        if (clazz == null) {
            return;
        }

        try {
            Object configObject = clazz.getConstructor(new Class[]{DisSearchActivity.class}).newInstance(this);
            if (configObject instanceof SearchFlowAdapter) {
                config = (SearchFlowAdapter) configObject;
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both branches record the query first; without config the activity simply finishes, otherwise
     * config.finishActivity decides how to close it.
     */
    private void exitSearch() {
        if (config == null) {
            saveSearchHistory();
            finish();
            return;
        }
        saveSearchHistory();
        config.finishActivity(this);
    }
}
