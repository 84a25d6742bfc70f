/*
 * Lists recently done workouts from the shared WorkoutCache in a ListView under a toolbar with a
 * black title and a back arrow. loadData reads the "from" extra and shows the cache's current
 * recent list. If the cache is not ready, it also starts a load and registers a listener that
 * rebuilds the list on the UI thread each time the cache changes. Tapping a row opens the
 * instruction screen for that workout type and logs the click. When the source is 1, a
 * CountEvent(0) is posted on EventBus both on creation and on each new intent.
 */
package sports.physical.fitness;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import androidx.core.content.ContextCompat;
import com.obrobex.firebase_analytics.ActionTracker;
import org.greenrobot.eventbus.EventBus;
import sports.physical.fitness.dialog.weightsetdialog.DensityUtils;
import sports.physical.fitness.event.CountEvent;
import sports.physical.fitness.model.WorkoutRecord;
import sports.physical.fitness.utils.ActionIdMapper;
import sports.physical.fitness.utils.AnalyticsHelper;
import sports.physical.fitness.utils.StatusBarUtils;
import sports.physical.fitness.utils.WorkoutCache;
import sports.physical.fitness.widget.list.ListAdapter;
import sports.physical.fitness.widget.list.ViewHolder;

public class RecentListActivity extends ToolbarActivity {

    /**
     * Replaced with the cache's list rather than changed in place. The click handler reads this
     * field, and setupList builds each adapter from it.
     */
    private ArrayList<WorkoutRecord> recentItems = new ArrayList<>();
    private ListAdapter<WorkoutRecord> adapter;
    private ListView listView;
    /**
     * Read from the "from" extra, defaulting to 0, and reused in onNewIntent.
     */
    private int fromSource;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recent_list;
    }

    public static void start(Activity activity, int from) {
        Intent intent = new Intent(activity, RecentListActivity.class);
        intent.putExtra("from", from);
        activity.startActivity(intent);
    }

    @Override
    protected void setupToolbar() {
        // On Lollipop and later, the toolbar gets top padding equal to the status-bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setPadding(0, DensityUtils.getStatusBarHeight(this), 0, 0);
        }
        if (toolbar != null && getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.recent));
            toolbar.setTitleTextColor(getResources().getColor(R.color.black));
            Drawable icon = ContextCompat.getDrawable(this, R.drawable.ic_toolbar_back);
            if (icon != null) {
                // SRC_ATOP recolors the back icon black. A white status bar with the light style
                // follows so the status icons stay visible.
                icon.setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.SRC_ATOP);
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setHomeAsUpIndicator(icon);
                }
            }
            getSupportActionBar().setDisplayHomeAsUpEnabled(true); //left back
            StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.white), true);
            StatusBarUtils.setLightStatusBar(true, this);
        }
    }

    private void initViews() {
        listView = (ListView) findViewById(com.asthewind.yangqiworkout.R.id.tj);
    }

    private void loadData() {
        fromSource = getIntent().getIntExtra("from", 0);
        WorkoutCache workoutCache = WorkoutCache.INSTANCE;
        // When the cache is not ready, a load starts and a listener is added. runOnUiThread makes
        // the rebuild run on the main thread whatever thread calls onChanged.
        if (!workoutCache.isReady()) {
            workoutCache.loadData(this);
            workoutCache.addListener(new WorkoutCache.CacheListener() {
                @Override
                public void onChanged() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            recentItems = WorkoutCache.INSTANCE.getRecentList();
                            setupList();
                        }
                    });
                }
            });
        }
        // The current list is shown at once, and the listener replaces it when the load reports a
        // change.
        recentItems = workoutCache.getRecentList();
        setupList();
        if (fromSource == 1) {
            // new Handler() binds to the current thread's looper, which is the main one here. The
            // event is posted after onCreate returns instead of inside it.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new CountEvent(0));
                }
            });
        }
    }

    private void setupList() {
        Log.e("--test--", recentItems.size() + "---");
        // Each call builds a new adapter, which replaces the previous one on the list.
        adapter = new ListAdapter<WorkoutRecord>(this, recentItems, R.layout.item_index_recent_list_new) {
            @Override
            public void bindView(ViewHolder holder, WorkoutRecord record, int index) {
                if (record != null) {
                    TextView titleTv = (TextView) holder.findView(com.pridelor.common.R.id.tv_title);
                    TextView descTv = (TextView) holder.findView(com.asthewind.yangqiworkout.R.id.a_g);
                    View topSpace = holder.findView(R.id.view_top_space);
                    View divider2 = holder.findView(com.asthewind.yangqiworkout.R.id.a_d);
                    // The second divider is always hidden. The top space shows only on row 0, and
                    // the bottom divider is hidden only on the last row. For example, with 3 rows,
                    // rows 0 and 1 show a divider and row 2 does not.
                    divider2.setVisibility(View.GONE);
                    if (index == 0) {
                        topSpace.setVisibility(View.VISIBLE);
                    } else {
                        topSpace.setVisibility(View.GONE);
                    }
                    WorkoutCache workoutCache = WorkoutCache.INSTANCE;
                    titleTv.setText(workoutCache.getWorkoutName(context, record.type));
                    descTv.setText(workoutCache.getWorkoutSummary(context, record.type));
                    View divider = holder.findView(R.id.view_divider);
                    ImageView cardIv = (ImageView) holder.findView(com.pridelor.common.R.id.iv_icon);
                    // Failures in the image lookup are printed, so this bind keeps whatever image
                    // the row held before.
                    try {
                        cardIv.setImageResource(workoutCache.getRecentImageId(context, ActionIdMapper.toStandardId(record.type)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (index == recentItems.size() - 1) {
                        divider.setVisibility(View.GONE);
                    } else {
                        divider.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> view, View innerView, int index, long id) {
                // The click position indexes recentItems directly, because the adapter is built
                // from that same list.
                WorkoutRecord item = recentItems.get(index);
                if (item != null) {
                    int workoutId = item.type;
                    // Opens the instruction screen for this workout type with the fixed arguments
                    // 9 and -1.
                    InstructionActivity.start(RecentListActivity.this, 9, workoutId, -1);
                    ActionTracker.trackClick(RecentListActivity.this, "recent历史页面点击_" + AnalyticsHelper.getExerciseTypeName(RecentListActivity.this, workoutId));
                }
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        loadData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Uses the source stored by loadData; the new intent's extras are not read.
        if (fromSource == 1) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new CountEvent(0));
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow finishes the screen; other items go to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
