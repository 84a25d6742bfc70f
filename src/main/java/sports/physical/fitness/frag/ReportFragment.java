/*
 * Drives the fitness report screen: workout totals, calories, a calendar for the current week, BMI
 * and height, a weight chart fragment and an optional native ad. onCreateView inflates the LTR or
 * RTL layout, bindViews caches the views, and setupContent wires listeners, fills the stats,
 * builds the week calendar, then creates the BMI view and loads the ad, so bindViews must run
 * first. Values come from PrefsCache, StatsDao and WorkoutStore, and are reloaded when the
 * weight/height dialog, a chart listener, onResume or an EventBus account sync reports a change.
 * Registration with EventBus lasts from onAttach to onDetach.
 */
package sports.physical.fitness.frag;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zj.lib.tts.TtsManager;
import com.zj.ui.resultpage.dialog.InputWeightHeightDialog;
import com.cytevex.widget.bmi.BMIView;

import com.obrobex.baseadlib.ads.AdError2;
import com.obrobex.baseadlib.ads.listener.NativeAdListener;
import com.obrobex.baseadlib.video.BannerAdController;
import com.obrobex.firebase_analytics.ActionTracker;

import com.obrobex.baseadlib.ads.AdRequestList;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import sports.physical.fitness.AppFlags;
import sports.physical.fitness.LWHistoryActivity;
import sports.physical.fitness.R;
import sports.physical.fitness.click.ClickDebounceListener;
import sports.physical.fitness.data.DateFormatUtils;
import sports.physical.fitness.data.PrefsCache;
import sports.physical.fitness.data.SessionCache;
import sports.physical.fitness.data.StatsDao;
import sports.physical.fitness.data.WorkoutStore;
import sports.physical.fitness.dialog.weightsetdialog.DensityUtils;
import sports.physical.fitness.event.AccountEvent;
import sports.physical.fitness.event.ResetEvent;
import sports.physical.fitness.utils.AdJsonConfig;
import sports.physical.fitness.utils.CalorieCalculator;
import sports.physical.fitness.utils.DateFormatter;
import sports.physical.fitness.utils.EventLogger2;
import sports.physical.fitness.utils.GoogleFitHelper;
import sports.physical.fitness.utils.LocaleUtils;
import sports.physical.fitness.utils.PurchaseHelper;
import sports.physical.fitness.utils.RemoteConfigHelper;
import sports.physical.fitness.utils.UnitConverter;

/**
 * 数据页Fragment
 */
public class ReportFragment extends AdFragment implements InputWeightHeightDialog.HeightWeightListener, WeightChartFragment2.WeightChangeListener, WeightChartFragment.WeightChangeListener {

    /**
     * Main-thread handler used to delay the completed-day marking until after the calendar views
     * are built.
     */
    private Handler handler = new Handler();
    /**
     * Child fragment manager that hosts whichever weight chart fragment setupContent picks.
     */
    private androidx.fragment.app.FragmentManager fragmentManager;

    // 图表Fragment
    private WeightChartFragment chartFragment;
    /**
     * Only one of chartFragment and newChartFragment is created, chosen by useNewChart, so the
     * other stays null and callers check both.
     */
    private WeightChartFragment2 newChartFragment;

    // 本周每天日期对应的ImageView
    private HashMap<String, ImageView> dayViews = new HashMap<>();

    // 时间戳
    private long weekStart;
    /**
     * Start of the day after the last calendar item, used as the exclusive-looking upper bound
     * when querying this week's workouts.
     */
    private long weekEnd;
    /**
     * Midnight of today from DateFormatUtils.truncateToDay, the base for locating the current
     * week.
     */
    private long todayStart;

    // UI组件
    private TextView totalTimesText; // 训练时间（分钟）
    private TextView workoutText; // 训练（个数）
    private TextView totalCaloriesText; // 总卡路里
    private TextView totalWorkoutsText; // 总个数
    private LinearLayout calendarView; // 日历
    private View bmiEditArea; // bmi编辑区域
    private TextView bmiText; // bmi
    private LinearLayout bmiViewLayout; // BMIView容器
    private BMIView bmiView; // BMIView
    private View heightLayout; // 身高区域布局
    private TextView heightText; // 身高
    private TextView timeTagText; // 时间单位
    private TextView moreButton; // 更多按钮
    private Button historyButton; // 历史按钮
    private Button heightEditButton; // 编辑身高按钮
    private LinearLayout adContainer2; // 广告容器2
    private BannerAdController adManager2; // 广告管理器2

    /**
     * Counts onAdClosed callbacks since the last ad load; at 2 the ad is removed and the
     * controller destroyed.
     */
    private int clickCount = 0;
    /**
     * Read from remote config in onCreateView; when false, the base AdFragment's loadAd is also
     * called.
     */
    private boolean isDefaultLayout = true;
    /**
     * Read from remote config in setupContent; it decides which chart fragment is added and which
     * one later refreshes are sent to.
     */
    private boolean useNewChart = false;
    /**
     * Last value computed by updateBmi, or 0.0 when weight or height was not positive.
     */
    private double bmi;

    /**
     * Its top margin is set to the status bar height in setupContent, so the toolbar sits below
     * the status bar.
     */
    private Toolbar toolbar;
    private View topDivider;

    public ReportFragment() {
        new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    try {
                        if (!isAdded() || getActivity() == null) return;
                        int totalCalories = (Integer) msg.obj;
                        boolean enabled = CalorieCalculator.isEnabled(getActivity());
                        if (enabled) {
                            totalCaloriesText.setText(String.valueOf(Math.round(totalCalories)));
                        } else {
                            totalCaloriesText.setText("0");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * Factory with no arguments; all state is read from preferences once the view is created.
     */
    public static ReportFragment newInstance() {
        return new ReportFragment();
    }

    /**
     * Registers with EventBus before the super call so the account-sync and reset subscribers are
     * active for the whole attached period; onDetach removes it.
     */
    @Override
    public void onAttach(Context context) {
        EventBus.getDefault().register(this);
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    /**
     * Picks the RTL layout when LocaleUtils reports a right-to-left locale, then caches views and
     * fills content before optionally loading the base-class ad.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = null;
        if (LocaleUtils.isRtl(getActivity())) {
            v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_report_rtl, null);
        } else {
            v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_report, null);
        }
        isDefaultLayout = RemoteConfigHelper.isDefaultReportLayout(getActivity());
        bindViews(v);
        setupContent();
        if (!isDefaultLayout) loadAd(getActivity(), v);
        return v;
    }

    /**
     * Only looks up and stores views; no listeners or data are set here, so every later method
     * depends on this having run on the current view.
     */
    public void bindViews(View v) {

        toolbar = v.findViewById(R.id.toolbar);
        // 初始化UI组件
        totalWorkoutsText = v.findViewById(R.id.text_total_workouts);
        totalCaloriesText = v.findViewById(R.id.text_total_calories);
        totalTimesText = v.findViewById(R.id.text_total_times);
        workoutText = v.findViewById(R.id.tv_workout_text);
        calendarView = v.findViewById(R.id.calendar_view);
        bmiEditArea = v.findViewById(R.id.bmi_edit);
        bmiText = v.findViewById(R.id.text_bmi);
        heightText = v.findViewById(R.id.text_height);
        bmiViewLayout = v.findViewById(R.id.bmi_view_layout);
        moreButton = v.findViewById(R.id.btn_more);
        historyButton = v.findViewById(R.id.button_history);
        heightLayout = v.findViewById(R.id.layout_height);
        heightEditButton = v.findViewById(R.id.height_edit);
        adContainer2 = v.findViewById(com.asthewind.yangqiworkout.R.id.wt);
        topDivider = v.findViewById(R.id.view_top_divider);
        timeTagText = v.findViewById(R.id.tv_time_tag);
    }

    /**
     * 设置内容
     */
    public void setupContent() {
        // Returns early when detached, because most steps below need the Activity for preferences,
        // resources and inflation.
        if (!isAdded() || getActivity() == null) return;
        useNewChart = RemoteConfigHelper.useNewWeightChart(getActivity());

        // 设置Toolbar marginTop（API 21+）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The cast assumes the toolbar's parent is a LinearLayout; the status bar height
            // becomes its top margin on API 21 and later.
            LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
            layoutParam.setMargins(0, DensityUtils.getStatusBarHeight(getActivity()), 0, 0);
            toolbar.setLayoutParams(layoutParam);
        }

        // 初始化FragmentManager
        fragmentManager = getChildFragmentManager();

        // 添加图表Fragment
        if (useNewChart) {
            // 创建新的 WeightChartFragment2 实例
            newChartFragment = WeightChartFragment2.newInstance();
            // Registering this fragment lets the chart report unit and weight changes back through
            // onUnitChanged and onChanged.
            newChartFragment.setWeightChangeListener(this);
            // 添加到容器中
            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            // replace rather than add, with a fixed tag, so the container holds only one chart
            // fragment even if setupContent runs again.
            transaction.replace(R.id.ly_weight_chart, newChartFragment, "WeightChartFragment");
            transaction.commit();
        } else {
            // Older chart path; it uses setListener instead of setWeightChangeListener but reports
            // to the same callbacks.
            chartFragment = WeightChartFragment.newInstance();
            chartFragment.setListener(this);
            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.ly_weight_chart, chartFragment, "WeightChartFragment");
            transaction.commit();
        }

        // 设置按钮点击事件
        moreButton.setOnClickListener(new ClickDebounceListener() {
            // The more button, the history button and a tap on the calendar all open the history
            // screen; the first two also log an analytics event.
            @Override
            public void onSafeClick(View v) {
                if (isFragmentGone()) return;
                // 打开记录页面
                EventLogger2.logEventWithParams(getActivity(), "LWCalendarActivity", "点击records", "");
                openHistory();
            }
        });

        historyButton.setOnClickListener(new ClickDebounceListener() {
            @Override
            public void onSafeClick(View v) {
                if (isFragmentGone()) return;
                // 打开记录页面
                EventLogger2.logEventWithParams(getActivity(), "LWCalendarActivity", "点击records", "");
                openHistory();
            }
        });

        // Tapping the height area, the BMI area or the height edit button all open the same dialog
        // with mode 1.
        heightLayout.setOnClickListener(new ClickDebounceListener() {
            @Override
            public void onSafeClick(View v) {
                if (isFragmentGone()) return;
                // 编辑身高
                EventLogger2.logEventWithParams(getActivity(), "LWCalendarActivity", "点击编辑height", "");
                ActionTracker.trackClick(getActivity(), "report-点击编辑height");
                showEditDialog(1);
            }
        });

        // 初始化统计数据
        refreshStats();

        // 获取星期缩写
        String[] weekAbbr = getResources().getStringArray(R.array.week_abbr);
        // 获取今日开始时间戳
        todayStart = DateFormatUtils.truncateToDay(System.currentTimeMillis());
        // 获取今日是星期几
        Calendar calendar = Calendar.getInstance();
        // Calendar DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so dayOfWeek minus one is
        // today's index in the week row.
        calendar.setTimeInMillis(todayStart);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

        // Moves back to Sunday: on a Wednesday DAY_OF_WEEK is 4, so the date moves by 1 - 4 = -3
        // days.
        calendar.add(Calendar.DATE, 1 - calendar.get(Calendar.DAY_OF_WEEK)); // 切换到本周日
        weekStart = calendar.getTimeInMillis(); // 本周开始时间戳

        // 初始化日历
        dayViews.clear();
        // Builds one item per weekday abbreviation, advancing the calendar by one day each time,
        // so the items run from Sunday onward.
        for (int i = 0; i < weekAbbr.length; i++) {
            View dayItemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_weekly_calendar_item, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Weight 1 on every item gives each day an equal share of the row's width.
            params.weight = 1.0f; // 每个item平均分配空间
            dayItemView.setLayoutParams(params);

            TextView dayName = dayItemView.findViewById(R.id.text_week_abbr);
            dayName.setText(weekAbbr[i]);
            TextView dateText = dayItemView.findViewById(R.id.text_week_date);
            dateText.setText(String.valueOf(calendar.get(Calendar.DATE)));

            // 设置当前日期的图标
            ImageView icon = dayItemView.findViewById(R.id.image_week_day);
            // Days from Sunday up to today are keyed in dayViews by their formatted date so
            // updateCompletedDays can mark them; later days only get the future icon and no entry.
            // On a Wednesday (dayOfWeek 4), indices 0 to 3 are keyed and index 3 is highlighted.
            if (i <= dayOfWeek - 1) {
                icon.setImageResource(R.drawable.ic_calendar_not_completed);
                dayViews.put(DateFormatter.formatDate(calendar.getTimeInMillis()), icon);
                // 标记今日
                if (i == dayOfWeek - 1) {
                    dateText.setTextColor(getResources().getColor(R.color.main_blue)); // 高亮今日
                }
            } else {
                icon.setImageResource(R.drawable.ic_calendar_future);
            }
            calendarView.addView(dayItemView);
            // After the loop the calendar is one day past the last item, and that instant is
            // stored as weekEnd.
            calendar.add(Calendar.DATE, 1);
        }

        // 设置日历点击事件
        calendarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打开记录页面
                openHistory();
            }
        });

        // 获取本周结束时间戳
        weekEnd = calendar.getTimeInMillis();
        // 更新完成天数
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 300 ms later; updateCompletedDays checks isAdded again because the fragment
                // may be gone by then.
                updateCompletedDays();
            }
        }, 300);

        // 设置BMI编辑区域点击事件
        bmiEditArea.setOnClickListener(new ClickDebounceListener() {
            @Override
            public void onSafeClick(View v) {
                if (isAdded() && getActivity() != null) {
                    EventLogger2.logEventWithParams(getActivity(), "LWCalendarActivity", "点击编辑bmi", "");
                    ActionTracker.trackClick(getActivity(), "report-点击编辑bmi");
                    // 显示编辑对话框
                    showEditDialog(1);
                }
            }
        });

        // 设置身高编辑按钮点击事件
        heightEditButton.setOnClickListener(new ClickDebounceListener() {
            @Override
            public void onSafeClick(View v) {
                if (isAdded() && getActivity() != null) {
                    EventLogger2.logEventWithParams(getActivity(), "LWCalendarActivity", "点击编辑height", "");
                    ActionTracker.trackClick(getActivity(), "report-点击编辑height");
                    // 显示编辑对话框
                    showEditDialog(1);
                }
            }
        });

        // 创建BMIView
        bmiView = new BMIView(getActivity(), null);
        // 将BMIView添加到容器中
        bmiViewLayout.addView(bmiView);

        // 初始化显示
        refreshBmiView();
        // 更新显示
       heightText.setText(formatHeightText(PrefsCache.getLastInputHeight(getActivity())));

        // 加载广告
        loadNativeAd();
    }

    /**
     * 刷新BMI视图
     */
    public void refreshBmiView() {
        // 设置BMIView的显示
        bmiView.setViewBackGroundColor("#00000000");
        // Both colours are fully transparent ARGB, so the BMI view draws over the layout's own
        // background; refreshBmi then sets the value and the text visibility is recomputed.
        bmiView.setUnitTextColor("#00000000");
        // 计算BMI
        refreshBmi();
        updateBmiTextVisibility();
    }

    /**
     * The SessionCache flags decide what to reload: isCountdownActive reconfigures the new chart,
     * and isMuted recomputes BMI and reformats the height text.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (SessionCache.getInstance(getActivity()).isCountdownActive) {
                if (newChartFragment != null) {
                    newChartFragment.configureChart();
                }
            }
            if (SessionCache.getInstance(getActivity()).isMuted) {
                refreshBmi();
                // 更新显示
                heightText.setText(formatHeightText(PrefsCache.getLastInputHeight(getActivity())));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Destroys the native ad controller together with the view hierarchy that held its ad.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 释放广告
        if (getActivity() != null && adManager2 != null) {
            adManager2.destroy(getActivity());
        }
    }

    /**
     * 显示编辑对话框
     * @param type 对话框类型
     */
    private void showEditDialog(int type) {
        // The soft keyboard is hidden first, then the dialog is prefilled with the stored units,
        // the latest weight from StatsDao and the last input height.
        if (!isAdded() || getActivity() == null) {
            return;
        }
        try {
            // 隐藏键盘
            InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getRootView().getWindowToken(), 0);

            // 创建对话框
            InputWeightHeightDialog dialog = new InputWeightHeightDialog();
            int weightUnit = PrefsCache.getWeightUnit(getActivity());
            double weight = StatsDao.getLatestWeight(getActivity());
            int heightUnit = PrefsCache.getHeightUnit(getActivity());
            double height = PrefsCache.getLastInputHeight(getActivity());

            // Passing this as listener routes the saved values to onWeightHeightChanged and unit
            // changes to onValueChanged.
            dialog.setup(weightUnit, weight, heightUnit, height, this, getString(R.string.rp_save));
            dialog.setMode(type);
            // An IllegalStateException from showing the dialog, for example after the state is
            // saved, is caught and printed so the tap does nothing.
            dialog.show(((AppCompatActivity) getActivity()).getSupportFragmentManager(), "InputWeightHeightDialog");
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开历史记录页面
     */
    private void openHistory() {
        // Only starts the history activity while attached, since the calendar listener can fire
        // without the debounce checks.
        if (isAdded() && getActivity() != null) {
            Intent intent = new Intent(getActivity(), LWHistoryActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 刷新BMI显示
     */
    private void refreshBmi() {
        // BMI uses the newest weight from StatsDao together with the last input height from
        // preferences.
        if (isAdded() && getActivity() != null) {
            updateBmi(StatsDao.getLatestWeight(getActivity()), PrefsCache.getLastInputHeight(getActivity()));
        }
    }

    /**
     * 检查身高是否缺失
     */
    private boolean isWeightMissing() {
        // Returns true only when the stored height is below 0.001, meaning no height was entered;
        // when detached it reports false.
        if (!isAdded() || getActivity() == null) {
            return false;
        }
        double height = PrefsCache.getLastInputHeight(getActivity());
        return Double.compare(height, 0.001) < 0;
    }

    /**
     * 保存每日记录
     */
    private boolean saveDailyRecord() {
        // Stores today's record with the weight and height kept in preferences, not the raw dialog
        // values, so a non-positive input leaves the earlier stored value in the record.
        if (isAdded() && getActivity() != null) {
            double weight = PrefsCache.getLastInputWeight(getActivity());
            double height = PrefsCache.getLastInputHeight(getActivity());
            long todayStart = DateFormatUtils.truncateToDay(System.currentTimeMillis());
            return StatsDao.saveStat(getActivity(), todayStart, weight, height);
        }
        return false;
    }

    /**
     * 更新BMI显示
     */
    private void updateBmi(double weight, double height) {
        // Scale 2 with HALF_UP gives the text two decimals, for example 22.806 shows as 22.81.
        final int SCALE_2 = 2;
        final int ROUNDING_MODE_HALF_UP = BigDecimal.ROUND_HALF_UP;
        final double KG_TO_LB = 2.2046226218488;
        final double CM_TO_M = 100.0;

        // A missing weight or height shows a BMI of 0.00; this branch leaves the visibility of the
        // BMI views unchanged.
        if (weight <= 0 || height <= 0) {
            bmi = 0.0D;
            bmiView.setBMIValue((float) bmi);
            BigDecimal bd = new BigDecimal(bmi).setScale(SCALE_2, ROUNDING_MODE_HALF_UP);
            bmiText.setText(bd.toPlainString());
        } else {
            // The weight is divided by 2.2046226218488 and the height by 100: weight 154 and
            // height 175 give 69.85 and 1.75, so bmi = 69.85 / 3.0625, about 22.81.
            double weightKg = weight / KG_TO_LB;
            double heightM = height / CM_TO_M;
            if (heightM != 0) {
                bmi = weightKg / (heightM * heightM);
                bmiView.setBMIValue((float) bmi);
                BigDecimal bd = new BigDecimal(bmi).setScale(SCALE_2, ROUNDING_MODE_HALF_UP);
                bmiText.setText(bd.toPlainString());
            }
            // 根据身高是否缺失控制 BMIView 的显示
            updateBmiVisibility();
        }
    }

    /**
     * 根据身高是否缺失控制 BMIView 的显示/隐藏
     */
    private void updateBmiVisibility() {
        // Hides the BMI text and the gauge when no height is stored; the container is INVISIBLE
        // rather than GONE so it keeps its space in the layout.
        if (isWeightMissing()) {
            bmiText.setVisibility(View.GONE);
            bmiViewLayout.setVisibility(View.INVISIBLE);
            bmiView.setVisibility(View.GONE);
        } else {
            bmiText.setVisibility(View.VISIBLE);
            bmiViewLayout.setVisibility(View.VISIBLE);
            bmiView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新bmi文案显示/隐藏逻辑
     */
    private void updateBmiTextVisibility() {
        // Same height check as updateBmiVisibility but only toggles the number, leaving the gauge
        // as it was.
        if ( isWeightMissing()) {
            bmiText.setVisibility(View.GONE);
        } else {
            bmiText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 刷新统计数据
     */
    private void refreshStats() {
        // 刷新训练次数
        int workoutCount = PrefsCache.getIntValue(getActivity(), "total_workout", 0);
        // Counts of 0 and 1 use the singular label, larger counts the plural.
        if (workoutCount <= 1) {
            workoutText.setText(getResources().getString(R.string.workout));
        } else {
            workoutText.setText(getResources().getString(R.string.workouts));
        }

        // 刷新训练时间
        long exerciseTimeMillis = PrefsCache.getLongPref(getActivity(), "total_exercise_time", 0L);
        // Integer division at each step truncates: 125000 ms becomes 125 s and then 2 minutes.
        long exerciseTimeSeconds = exerciseTimeMillis / 1000;
        long exerciseTimeMinutes = exerciseTimeSeconds / 60;

        // 刷新卡路里
        refreshCalories();

        // 刷新UI
        totalWorkoutsText.setText(String.valueOf(workoutCount));
        // A result of 0 or 1 minutes gets the singular tag below, and 2 or more the plural.
        totalTimesText.setText(""+exerciseTimeMinutes);

        // 设置训练时间的tag
        if (exerciseTimeMinutes > 1) {
            timeTagText.setText(R.string.minutes);
        } else {
            timeTagText.setText(R.string.minute);
        }
    }

    /**
     * 刷新卡路里
     */
    private void refreshCalories() {
        // CalorieCalculator delivers the total through a callback, so the text is set later, and
        // the posted update goes through runOnUiThread.
        if (!isAdded()) return;
        CalorieCalculator.calculateTotalCalories(getActivity(), new CalorieCalculator.CalorieCallback() {
            @Override
            public void onResult(double totalCaloriesBurned) {
                try {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                // Math.round turns the double total into a whole number, for
                                // example 152.6 shows as 153; any exception while posting or
                                // setting the text is caught and printed.
                                totalCaloriesText.setText(String.valueOf(Math.round(totalCaloriesBurned)));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 更新完成天数
     */
    private void updateCompletedDays() {
        // Only days already keyed in dayViews (Sunday through today) can be marked, so workout
        // dates outside that set are skipped.
        if (!isAdded() || getActivity() == null) return;
        if (dayViews.size() > 0) {
            // 遍历本周训练记录，标记完成天数
            for (String key : WorkoutStore.getWorkoutsBetween(getActivity(), weekStart, weekEnd).keySet()) {
                // Keys from WorkoutStore must match DateFormatter.formatDate exactly for a day to
                // get the completed icon.
                if (dayViews.containsKey(key)) {
                    ImageView icon = dayViews.get(key);
                    icon.setImageResource(R.drawable.ic_goal_complete);
                }
            }
        }
    }

    /**
     * 处理单位变更
     */
    @Override
    public void onUnitChanged(int unitIndex) {
        // Saves the chosen weight unit, then asks the active chart to redraw in that unit.
        if (!isAdded() || getActivity() == null) return;
        PrefsCache.setWeightUnit(getActivity(), unitIndex);
        // 通知图表更新
        if (useNewChart) {
            // 新图表通过重新配置来更新
            if (newChartFragment != null) {
                newChartFragment.configureChart();
            }
        } else {
            if (chartFragment != null) {
                chartFragment.refreshChart();
            }
        }
    }

    /**
     * Cancelling the dialog changes nothing on this screen.
     */
    @Override
    public void onCancel() {
    }

    /**
     * 广告加载
     */
    private void loadNativeAd() {
        // The ad container is hidden and nothing loads when TTS is unavailable or a subscription
        // is active.
        if (!isAdded() || getActivity() == null) return;
        if (!TtsManager.getInstance().isTtsAvailable(getActivity())) {
            adContainer2.setVisibility(android.view.View.GONE);
            return;
        }
        if (PurchaseHelper.isSubscriptionEnabled(getActivity())) {
            adContainer2.setVisibility(android.view.View.GONE);
            return;
        }
        adContainer2.setVisibility(android.view.View.VISIBLE);
        // The listener puts each loaded ad view into adContainer2, replacing any earlier one, and
        // resets the close counter.
        AdRequestList adRequestList = new AdRequestList(new NativeAdListener() {

            @Override
            public void onAdLoaded(Context context, View view) {
                if (adContainer2 != null) {
                    adContainer2.removeAllViews();
                    adContainer2.addView(view);
                }
                clickCount = 0;
            }

            @Override
            public void onAdFailed(Context context, AdError2 error) {
            }

            @Override
            public void onAdClosed(Context context) {
                // 计数达到2次后移除广告
                try {
                    // The second close since the last load removes the ad views and destroys the
                    // controller, then the counter starts again from 0.
                    clickCount++;
                    if (clickCount >= 2) {
                        adContainer2.removeAllViews();
                        if (adManager2 != null) {
                            adManager2.destroy(getActivity());
                        }
                        clickCount = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // A new controller is created on each call; the request list is filled from AdJsonConfig
        // before load runs.
        adManager2 = new BannerAdController();
        // 添加广告配置到 adRequestList
        AdJsonConfig.addNativeCardAds(getActivity(), adRequestList);
        adManager2.load(getActivity(), adRequestList, AppFlags.isRated);
    }

    /**
     * 格式化身高文本
     */
    private String formatHeightText(double heightCm) {
        // Returns an empty string when detached so callers can still set the text safely.
        if (!isAdded() || getActivity() == null) {
            return "";
        }

        int heightUnit = PrefsCache.getHeightUnit(getActivity());
        String display;
        // Unit 3 shows feet and inches from UnitConverter.toFeetInches; every other unit shows one
        // decimal with the cm label.
        if (heightUnit == 3) {
            double meters = UnitConverter.convertToMeters(heightCm, heightUnit);
            androidx.core.util.Pair fi = UnitConverter.toFeetInches(meters);
            int feet = (Integer) fi.first;
            double inches = (Double) fi.second;
            String fullFt = String.valueOf(feet) + " " + getString(R.string.rp_ft);
            String fullIn = String.valueOf(inches) + " " + getString(R.string.rp_in);
            display = fullFt + " " + fullIn;
        } else {
            double meters = UnitConverter.convertToMeters(heightCm, heightUnit);
            String number = UnitConverter.formatDecimal(1, meters);
            display = number + " " + getString(R.string.rp_cm);
        }
        return display;
    }

    /**
     * Runs on the main thread; only SYNC_SUCCESS reloads the chart, stats, BMI, completed days and
     * height from freshly synced storage.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AccountEvent event) {
        if (event.status == AccountEvent.AccountStatus.SYNC_SUCCESS) {
            try {
                if (newChartFragment != null) {
                    newChartFragment.configureChart();
                }
                refreshStats();
                refreshBmi();
                updateCompletedDays();
                heightText.setText(formatHeightText(PrefsCache.getLastInputHeight(getActivity())));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the main thread; when a subscription is active, both the base-class ad container and
     * adContainer2 are hidden.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ResetEvent event) {
        if (!isAdded()) return;
        if (PurchaseHelper.isSubscriptionEnabled(getActivity())) {
            if (adContainer != null) adContainer.setVisibility(android.view.View.GONE);
            if (adContainer2 != null) adContainer2.setVisibility(android.view.View.GONE);
        }
    }

    /**
     * Called by a chart after a weight change: BMI and calories reload on the main thread and
     * isSaved is set in SessionCache.
     */
    @Override
    public void onChanged() {
        if (!isAdded()) return;
        refreshBmi();
        updateBmiTextVisibility();
        SessionCache.getInstance(getActivity()).isSaved = true;
        // 在主线程中更新UI
        refreshCalories();

        // 在后台线程中获取体重，避免阻塞主线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) return;
                // StatsDao is read on this background thread; the value is then posted to the main
                // looper for updateWidget, which checks isAdded again.
                final float latestWeight = (float) StatsDao.getLatestWeight(getActivity()); // 需要final修饰,否则无法在主线程中引用
                // 切回主线程更新UI
                new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            updateWidget(latestWeight);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Passes the weight to GoogleFitHelper.tryConnectGoogleFit, and does nothing once the fragment
     * is detached.
     */
    private void updateWidget(float latestWeight) {
        if (!isAdded()) return;
        GoogleFitHelper.tryConnectGoogleFit(getActivity(), latestWeight);
    }

    /**
     * Only positive values are stored, and BMI is recomputed only when both weight and height are
     * positive; the daily record, chart, height text and calories refresh in every case.
     */
    @Override
    public void onWeightHeightChanged(final double weight, final double height) {
        if (!isAdded() || getActivity() == null) return;

        boolean weightSaved = false;
        boolean heightSaved = false;

        // 保存最新体重
        if (Double.compare(weight, 0.0) > 0) {
            // The float cast narrows the double; preferences hold the value as float.
            PrefsCache.setLastInputWeight(getActivity(), (float) weight);
            weightSaved = true;
        }

        // 保存身高
        if (Double.compare(height, 0.0) > 0) {
            PrefsCache.setLastInputHeight(getActivity(), (float) height);
            heightSaved = true;
        }

        // 只有当体重和身高都输入时才更新BMI
        if (weightSaved && heightSaved) {
            // Passes the raw dialog values, so the BMI shown here is from this input rather than
            // the latest StatsDao weight.
            updateBmi(weight, height);
            updateBmiTextVisibility();
        }
        // The boolean result is ignored; the chart below reloads whatever was stored.
        saveDailyRecord();

        // 刷新图表
        if (useNewChart && newChartFragment != null) {
            // 新图表通过重新配置来更新
            newChartFragment.configureChart();
        } else if (chartFragment != null) {
            chartFragment.refreshChart();
        }

        // The session isSaved flag is set, the height is redrawn from preferences, and the raw
        // input weight goes to updateWidget even when it was not positive.
        SessionCache.getInstance(getActivity()).isSaved = true;
        // 更新身高显示
        heightText.setText(formatHeightText(PrefsCache.getLastInputHeight(getActivity())));

        // 更新卡路里显示
        refreshCalories();

        // 使用输入的体重更新
        updateWidget((float) weight);

    }

    /**
     * Receives a new height unit from the dialog, stores it, and reformats the height text with
     * the stored height.
     */
    @Override
    public void onValueChanged(int value) {
        if (!isAdded() || getActivity() == null) return;
        PrefsCache.setHeightUnit(getActivity(), value);
        heightText.setText(formatHeightText(PrefsCache.getLastInputHeight(getActivity())));
    }

    /**
     * Returns null as this fragment's page name for AdFragment.
     */
    @Override
    protected String getPageName() {
        return null;
    }
}
