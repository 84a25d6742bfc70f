/*
 * Hosts one content fragment at a time in fl_content, plus a login pop-up in fl_pop. showPage(int)
 * maps a page id to a new fragment, and showPage(int, Fragment) swaps it in, records
 * currentFragmentId and, for tab pages, selects the matching bar item and stores it in
 * currentTabPage. Intents from onCreate and onNewIntent both go through handleIntent, which opens
 * a page and may then start the workout's instruction screen. Back presses return from a non-tab
 * page to the last tab before the screen is left.
 */
package sports.physical.fitness;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import caldarex.core.login.LoginManager;

import com.cylalor.explore.base.WorkoutData;
import com.cylalor.explore.base.WorkoutList;
import com.ixlavio.sport.quick.event.EventProxy;
import sports.physical.fitness.ads.NativeAdManager;
import sports.physical.fitness.ads.dialog.QuitAdDialog;

import sports.physical.fitness.frag.DiscoverFragment;
import sports.physical.fitness.utils.DisWorkoutCache;
import sports.physical.fitness.frag.HomeFragment;
import sports.physical.fitness.frag.LoginPopFragment;
import sports.physical.fitness.frag.QuarantineFragment;
import sports.physical.fitness.frag.ReportFragment;
import sports.physical.fitness.frag.SettingFragment;
import sports.physical.fitness.frag.Target21DayOverridFragment;
import sports.physical.fitness.utils.ActionIdMapper;
import sports.physical.fitness.utils.ActivityFinisher;
import sports.physical.fitness.utils.PurchaseHelper;
import sports.physical.fitness.view.FeelSelectListener;
import sports.physical.fitness.view.MyBottomNavView;

/**
 * Home screen: four bottom tabs and the pages opened over them. Page ids: 0 training, 2 discover,
 * 1 report, 6 me (the tabs, in bar order); 3 stay-at-home list, 4 challenge, 7 workout list.
 */
public class MainActivity extends ToolbarActivity {
    public static final String ARG_FROM_SPLASH = "ARG_FROM_SPLASH";
    /** App-bar offset in px past which a page counts its header as collapsed. */
    public static final int SCROLL_THRESHOLD = 150;
    /**
     * The index is the bottom bar position and the value is the page id. showPage searches this
     * array in reverse to select the bar item, so page id 1 selects position 2.
     */
    private static final int[] TAB_PAGES = {0, 2, 1, 6};

    /**
     * Stays -1 until the first page is shown, and handleIntent then falls back to page 0.
     */
    public int currentFragmentId = -1;
    /**
     * The last tab page shown. Back presses and onGoogleFitDisconnected return to it.
     */
    private int currentTabPage = 0;
    /**
     * When true, onDestroy leaves ActivityFinisher's reference to this instance in place.
     */
    public boolean finishedExternally;
    public View fragmentDelegate;
    public TextView titleView;
    public View toolbarDivider;
    private MyBottomNavView bottomNav;
    private LoginPopFragment loginPop;

    /**
     * Brings MainActivity to the front and opens the workout's plan page over it; a list opens
     * its workout-list page first.
     */
    public static void startWithWorkout(Activity activity, WorkoutList list, int index, WorkoutData workout, int from, boolean fromExercise) {
        Intent intent = new Intent(activity, MainActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity is brought forward and receives
        // this intent in onNewIntent, instead of a new instance being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("workout_list", list);
        intent.putExtra("workout", workout);
        intent.putExtra("from", from);
        activity.startActivity(intent);
    }

    public static void startWithWorkout(Activity activity, WorkoutData workout, int from, boolean fromExercise) {
        startWithWorkout(activity, null, 0, workout, from, fromExercise);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void setupToolbar() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this instance with ActivityFinisher, and onDestroy clears it.
        ActivityFinisher.getInstance().mainActivity = this;
        fragmentDelegate = findViewById(R.id.ly_header);
        titleView = findViewById(R.id.tv_title);
        toolbarDivider = findViewById(R.id.view_divider);
        bottomNav = findViewById(R.id.bottom_nav);
        bottomNav.setListener(new FeelSelectListener() {
            @Override
            public void onSelected(int index) {
                // Converts the bar position to a page id. For example, position 1 shows page 2
                // (discover).
                showPage(TAB_PAGES[index]);
            }
        });
        if (getIntent().getBooleanExtra(ARG_FROM_SPLASH, false)) {
            new PurchaseHelper(this).initIab();
        }
        // On recreation the original intent is handled again, so the workout extra is dropped to
        // keep its instruction screen from opening a second time.
        if (savedInstanceState != null) {
            getIntent().removeExtra("workout");
        }
        handleIntent(getIntent());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LoginManager.INSTANCE.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        WorkoutList list = (WorkoutList) intent.getSerializableExtra("workout_list");
        if (list != null) {
            openWorkoutList(list);
        } else {
            // Without a list, the "tab" extra picks the page. With no extra, the current page is
            // shown again, or page 0 the first time.
            showPage(intent.getIntExtra("tab", currentFragmentId == -1 ? 0 : currentFragmentId));
        }
        WorkoutData workout = (WorkoutData) intent.getSerializableExtra("workout");
        if (workout != null) {
            // The workout is added to DisWorkoutCache before its instruction screen starts, with
            // its id converted through ActionIdMapper.toLegacyId.
            DisWorkoutCache.getInstance(this).addWorkout(workout);
            InstructionActivity.start(this, intent.getIntExtra("from", 0), ActionIdMapper.toLegacyId((int) workout.getId()), workout.getDay());
        }
    }

    private void showPage(int id) {
        Fragment fragment;
        switch (id) {
            case 1: fragment = ReportFragment.newInstance(); break;
            case 2: fragment = DiscoverFragment.newInstance(); break;
            case 3: fragment = QuarantineFragment.newInstance(); break;
            case 4: fragment = Target21DayOverridFragment.newInstance(21); break;
            case 6: fragment = SettingFragment.newInstance(); break;
            // Any id not listed, such as 5 or 7, shows the home page and is recorded as 0. Page 7
            // is therefore reachable only through openWorkoutList.
            default: id = 0; fragment = HomeFragment.newInstance(); break;
        }
        showPage(id, fragment);
    }

    private void showPage(int id, Fragment fragment) {
        currentFragmentId = id;
        // A non-tab id matches no entry, so currentTabPage and the bar selection stay unchanged.
        for (int i = 0; i < TAB_PAGES.length; i++) {
            if (TAB_PAGES[i] == id) {
                currentTabPage = id;
                bottomNav.select(i);
            }
        }
        // commitAllowingStateLoss lets the swap run even after state has been saved, for example
        // from onNewIntent. The cost is that the transaction may be lost when state is restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commitAllowingStateLoss();
    }

    public void switchTab(int id) {
        showPage(id);
    }

    public void openLibrary() {
        showPage(2);
    }

    public void openExplore() {
        showPage(2);
    }

    public void openFeaturedPage() {
        showPage(4);
    }

    public void openSecondFeaturedPage() {
        showPage(3);
    }

    public void openWorkoutList(WorkoutList list) {
        showPage(7, WorkoutListFragment.newInstance(list));
    }

    public void openWorkout(WorkoutData workout, int from, boolean fromExercise) {
        startWithWorkout(this, workout, from, fromExercise);
    }

    public void openWorkout(WorkoutList list, int index, WorkoutData workout, int from, boolean fromExercise) {
        startWithWorkout(this, list, index, workout, from, fromExercise);
    }

    public void startWorkout(WorkoutData workout) {
        startWithWorkout(this, workout, 1, false);
    }

    public void startPlan(int type) {
        InstructionActivity.start(this, 1, type, -1);
    }

    public void showLogin() {
        // loginPop guards against adding a second pop-up. It stays set until onLoginPopDismissed
        // removes the fragment.
        if (loginPop == null) {
            loginPop = new LoginPopFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_pop, loginPop).commitAllowingStateLoss();
        }
    }

    public void onAccountClick() {
        showLogin();
    }

    public void onLoginPopDismissed() {
        if (loginPop != null) {
            getSupportFragmentManager().beginTransaction().remove(loginPop).commitAllowingStateLoss();
            loginPop = null;
        }
    }

    public void onGoogleFitDisconnected() {
        // Replaces the current tab's fragment with a fresh instance so the page is rebuilt.
        showPage(currentTabPage);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the login pop-up, then returns from a non-tab page to the last tab,
        // then offers the quit-ad dialog if an ad is ready, and otherwise hands off to EventProxy.
        if (loginPop != null) {
            onLoginPopDismissed();
        } else if (currentFragmentId != currentTabPage) {
            showPage(currentTabPage);
        } else if (NativeAdManager.getInstance().hasAd()) {
            new QuitAdDialog(this, this::finish).show();
        } else {
            EventProxy.mainOnBackPressed(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (!finishedExternally) {
            ActivityFinisher.getInstance().mainActivity = null;
        }
        super.onDestroy();
    }
}
