/*
 * Subscription screen made of a two-page vertical pager (item types 0 and 1). Its adapter is
 * created only after the first layout, so each page can be sized to the list. Buttons inside the
 * adapter call back through PayActionListener. onPayModeChanged starts the yearly purchase and
 * onContinueClicked starts the monthly one, each only after a network check and only when Google
 * Play is available. The purchase outcome arrives as a ResetEvent on EventBus, registered in
 * onCreate and unregistered in onDestroy. If a subscription or purchase is then enabled, the
 * screen logs success according to the chosen plan and visible page, and then closes. Analytics
 * labels come from the "from" and "workout_type" extras.
 */
package sports.physical.fitness;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.SnapHelper;

import com.zaldadex.workout.commonutils.statusbar.StatusBarUtils;
import com.zaldadex.workout.commonutils.system.NetworkUtils;
import com.obrobex.firebase_analytics.ActionTracker;
import com.obrobex.firebase_analytics.AnalyticsEvents;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import sports.physical.fitness.adapter.PayPageAdapter;
import sports.physical.fitness.dialog.ThemedAlertBuilder;
import sports.physical.fitness.event.ResetEvent;
import sports.physical.fitness.scroll.RecyclerScrollListener;
import sports.physical.fitness.utils.AnalyticsHelper;
import sports.physical.fitness.utils.PurchaseHelper;
import sports.physical.fitness.utils.StoreLauncher;
import sports.physical.fitness.utils.WorkoutUtils;

public class PayActivity extends BaseActivity implements PayPageAdapter.PayActionListener {

    /**
     * Never assigned, so it is 0.
     */
    public static int FROM_SETTING;//设置页面
    public static int FROM_CLASS = 1;//课程详情页
    public static int FROM_START_WORKOUT = 2;//开始训练页
    public static int FROM_CLASS_LIST = 3;//类名列表页

    /**
     * Values with no branch in buildEventLabel, such as this one or -1, give an empty label.
     */
    public static int FROM_OTHER = 5;

    /**
     * Read from the "from" extra; -1 when it is absent.
     */
    private int fromSource; // 从哪个页面跳转进来的
    /**
     * -1 when the screen was opened through start.
     */
    private int workoutType;
    private View topSpace;
    private RecyclerView recyclerView;
    /**
     * One entry per page, used by the adapter as the page type.
     */
    private ArrayList<Integer> itemTypes = new ArrayList<>();
    private PayPageAdapter adapter;
    /**
     * Last page reported by the scroll listener. On success, 0 logs the purchase event and any
     * other value logs the trial event.
     */
    private int selectedPosition = 0;
    private boolean hasSelectedOnce = false;
    private PurchaseHelper billingHelper;
    /**
     * 1 means yearly and 2 means monthly; it stays 0 until a plan button is pressed.
     */
    private int subscriptionType;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_pay);
        StatusBarUtils.setLightStatusBarStyle(this);
        StatusBarUtils.setFullscreenLayout(this);
        initViews();
        initData();
    }

    /**
     * view 初始化
     */
    private void initViews() {
        this.topSpace = findViewById(R.id.view_top_space);
        this.recyclerView = (RecyclerView) findViewById(com.asthewind.yangqiworkout.R.id.zh);
    }

    /**
     * Maps a source to a label. For example, FROM_CLASS gives "Class id=" followed by the workout
     * tag. FROM_START_WORKOUT gives "Start workout", and an unknown source gives "".
     */
    private static String buildEventLabel(int from, int workoutId) {
        return from == FROM_SETTING ? "Setting" : from == FROM_START_WORKOUT ? "Start workout" : from == FROM_CLASS ? "Class id=" + WorkoutUtils.getWorkoutTag(workoutId) : from == FROM_CLASS_LIST ? "Class list class=" + WorkoutUtils.getWorkoutTag(workoutId) : "";
    }
    /**
     * For example, true with type 2 from settings gives "submonth&setting", and false from any
     * other source gives "disclass". Any type other than 2, including the unset 0, gives
     * "subyear".
     */
    private String buildAnalyticsParams(boolean isSubscription) {

        StringBuilder sb = new StringBuilder();

        if (isSubscription) {
            sb.append(this.subscriptionType == 2 ? "submonth" : "subyear");
            sb.append("&");
        }
        sb.append(this.fromSource == FROM_SETTING ? "setting" : "disclass");
        return sb.toString();
    }

    private void initData() {
        StatusBarUtils.addStatusBarPadding(this.topSpace, true);
        this.fromSource = this.getIntent().getIntExtra("from", -1);
        this.workoutType = this.getIntent().getIntExtra("workout_type", -1);

        this.billingHelper = new PurchaseHelper(this);

        this.setupRecyclerView();

        // Runs before any plan is chosen, so the shown event always carries "subyear".
        AnalyticsHelper.logIapShow(this, buildAnalyticsParams(true));
        AnalyticsEvents.logShowPayPage(this, buildEventLabel(this.fromSource, this.workoutType));
    }

    private void reportSettingView() {
        AnalyticsHelper.logTrialShow(this, buildAnalyticsParams(false));
    }

    private void closePage() {
        finish();
    }

    private void setupRecyclerView() {
        // Two pages: page 0 and page 1.
        this.itemTypes.add(0);
        this.itemTypes.add(1);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.recyclerView.setNestedScrollingEnabled(false);

        // Snaps scrolling so one page settles at a time; both overrides defer to PagerSnapHelper.
        final SnapHelper pagerSnapHelper = new PagerSnapHelper() {

            @Override
            public View findSnapView(final RecyclerView.LayoutManager layoutManager) {
                return super.findSnapView(layoutManager);
            }

            @Override
            public int findTargetSnapPosition(final RecyclerView.LayoutManager layoutManager, final int velocityX, final int velocityY) {
                return super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
            }
        };
        pagerSnapHelper.attachToRecyclerView(this.recyclerView);
        this.recyclerView.setLayoutManager(layoutManager);
        // The listener removes itself first so it runs only once. It then builds the adapter with
        // the list's measured width and height, which are only known after layout. Until then
        // there is no adapter and no button callbacks.
        this.recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                PayActivity.this.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                PayActivity.this.adapter = new PayPageAdapter(PayActivity.this, PayActivity.this.itemTypes, PayActivity.this.recyclerView.getWidth(), PayActivity.this.recyclerView.getHeight(), PayActivity.this);
                PayActivity.this.recyclerView.setAdapter(PayActivity.this.adapter);
            }
        });

        // The trial view is logged only when the first selection ever reported is page 1. Any
        // first selection sets hasSelectedOnce, so a later move to page 1 logs nothing.
        this.recyclerView.addOnScrollListener(new RecyclerScrollListener(pagerSnapHelper, new RecyclerScrollListener.ScrollCallback() {
            @Override
            public void onPageSelected(final int selectedPosition) {
                PayActivity.this.selectedPosition = selectedPosition;
                if (selectedPosition == 1 && !PayActivity.this.hasSelectedOnce) {
                    PayActivity.this.reportSettingView();
                }
                PayActivity.this.hasSelectedOnce = true;
            }

            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
            }

            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
            }
        }));
    }

    private void showNoGooglePlayDialog() {
        try {
            // Errors while building or showing the dialog are printed rather than thrown.
            final androidx.appcompat.app.AlertDialog.Builder builder = new ThemedAlertBuilder(this);
            builder.setMessage(R.string.no_google_play_tip);
            builder.setPositiveButton(R.string.ttslib_OK, null);
            builder.create().show();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onPayModeChanged(final int position) {
        // When offline, checkNetwork has already shown a dialog, and nothing is tracked or bought.
        if (!this.checkNetwork()) {
            return;
        }
        ActionTracker.trackEvent(this, "class", "点击年订阅 " + buildEventLabel(this.fromSource, this.workoutType));
        if (StoreLauncher.getInstance().isGooglePlayAvailable(this)) {
            if (this.billingHelper != null) {
                this.billingHelper.startPurchase("homeworkout.homeworkouts.noequipment.iap.yearly");
            }
        }
        else {
            this.showNoGooglePlayDialog();
        }
        // Set even when Google Play is missing and no purchase started. It decides which success
        // event onEventMainThread logs.
        this.subscriptionType = 1;
        // Page 0 logs a purchase-start click and any other page logs a trial click.
        if (position == 0) {
            AnalyticsHelper.logIapStartClick(this, this.buildAnalyticsParams(true));
        }
        else {
            AnalyticsHelper.logTrialClick(this, this.buildAnalyticsParams(false));
        }
        AnalyticsEvents.logClickSubYear(this, buildEventLabel(this.fromSource, this.workoutType));
    }

    @Override
    public void onInfoClicked() {
        // The info button scrolls to the second page.
        this.recyclerView.smoothScrollToPosition(1);
    }

    @Override
    public void onBackClicked() {
        this.finish();
    }

    public static void start(final Activity activity, final int from) {
        startWithType(activity, from, -1);
    }

    public static void startWithType(final Activity activity, final int from, final int workoutType) {
        // The launch is tracked with the caller's source before the screen opens.
        ActionTracker.trackEvent(activity, "付费页面来源", buildEventLabel(from, workoutType));
        final Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("workout_type", workoutType);
        activity.startActivity(intent);
    }

    /**
     * Returns false when offline, after trying to show a network-error dialog.
     */
    public boolean checkNetwork() {
        boolean valueOf = NetworkUtils.isNetworkAvailable(this);
        if (!valueOf) {
            try {
                androidx.appcompat.app.AlertDialog.Builder builder = new ThemedAlertBuilder(this);
                builder.setMessage(R.string.drive_network_error);
                builder.setPositiveButton(R.string.ttslib_OK, null);
                builder.create().show();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return valueOf;
    }

    @Override
    public void onContinueClicked() {
        if (!this.checkNetwork()) {
            return;
        }
        ActionTracker.trackEvent(this, "class", "点击月订阅 " + buildEventLabel(this.fromSource, this.workoutType));
        if (StoreLauncher.getInstance().isGooglePlayAvailable(this)) {
            if (this.billingHelper != null) {
                this.billingHelper.startPurchase("homeworkout.homeworkouts.noequipment.iap.monthly");
            }
        }
        else {
            this.showNoGooglePlayDialog();
        }
        this.subscriptionType = 2;
        AnalyticsHelper.logIapStartClick(this, this.buildAnalyticsParams(true));
        AnalyticsEvents.logClickSubMonth(this, buildEventLabel(this.fromSource, this.workoutType));
    }

    /**
     * Delivered on the main thread. If neither a subscription nor a purchase is enabled, the event
     * is ignored and the screen stays open. A type of 0 logs neither the monthly nor the yearly
     * success event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ResetEvent resetEvent) {
        if (PurchaseHelper.isSubscriptionEnabled(this) || PurchaseHelper.isPurchaseEnabled(this)) {
            ActionTracker.trackEvent(this, "订阅成功", buildEventLabel(this.fromSource, this.workoutType));
            if (this.subscriptionType == 2) {
                AnalyticsEvents.logPaySuccessMonth(this, buildEventLabel(this.fromSource, this.workoutType));
            }
            else if (this.subscriptionType == 1) {
                AnalyticsEvents.logPaySuccessYear(this, buildEventLabel(this.fromSource, this.workoutType));
            }
            if (this.selectedPosition == 0) {
                AnalyticsHelper.logIapSuccess(this, this.buildAnalyticsParams(true));
            }
            else {
                AnalyticsHelper.logTrialSuccess(this, this.buildAnalyticsParams(false));
            }
            this.closePage();
        }
    }

    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void onDestroy() {
        // Unregistering before super stops events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
