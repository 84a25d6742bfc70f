/*
 * Static helpers that the fitness app's screens call for app-specific resources and behaviour:
 * workout title string IDs, action-button backgrounds, toolbar styling, leaving the new-user
 * guide, toolbar menu entries and back-press handling on the main screen. The class keeps no state
 * of its own. Each method reads or changes public fields and views of the activity passed in, such
 * as MainActivity.currentFragmentId, fragmentDelegate and titleView, or
 * NewUserGuideActivity.fragments. Methods that take a Context act only when it is a MainActivity
 * and return silently otherwise.
 */
package com.ixlavio.sport.quick.event;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.widget.ActionMenuView;

import com.pridelor.libbase.appbase.ui.web.BrowserActivity;
import com.pridelor.libbase.paylibrary.VipEntranceController;
import com.pridelor.libbase.qlog.Logger;
import com.pridelor.libbase.scafflibbase.eventproxy.AppCommonEntryProxy;
import com.pridelor.libbase.utils.SystemUiUtils;
import com.pridelor.libbase.view.VipEntranceContainerLayout;
import com.ixlavio.sport.quick.QuickUrls;

import kotlin.collections.CollectionsKt;

import java.util.List;

import sports.physical.fitness.MainActivity;
import sports.physical.fitness.NewUserGuideActivity;
import sports.physical.fitness.R;
import sports.physical.fitness.ToolbarActivity;
import sports.physical.fitness.data.AppSettings;
import sports.physical.fitness.frag.BaseGuideFragment;
import sports.physical.fitness.frag.GenderSelectFragment;
import sports.physical.fitness.utils.ActivityStyleUtils;
import sports.physical.fitness.utils.AnalyticsHelper;
import sports.physical.fitness.utils.StatusBarUtils;
import sports.physical.fitness.view.MyViewPager;

public class EventProxy {

    /**
     * Returns a string resource ID, not text, so callers must resolve it with getString. The same
     * holds for the intermediate and advanced titles.
     */
    public static int getWorkoutBeginnerTitle() {
        return R.string.workout_beginner_title;
    }

    public static int getWorkoutIntermediateTitle() {
        return R.string.workout_intermediate_title;
    }

    public static int getWorkoutAdvancedTitle() {
        return R.string.workout_advanced_title;
    }

    /**
     * Each of the three action setters ignores a null view and replaces only the background
     * drawable, so the view's listeners and other state stay as they were.
     */
    public static void workoutActionPause(View actionView) {
        if (actionView != null)
            actionView.setBackgroundResource(R.mipmap.ic_workout_action_pause);
    }

    public static void workoutActionDone(View actionView) {
        if (actionView != null)
            actionView.setBackgroundResource(R.mipmap.ic_workout_action_done);
    }

    public static void workoutActionContinue(View actionView) {
        if (actionView != null)
            actionView.setBackgroundResource(R.mipmap.ic_workout_action_continue);
    }

    /**
     * Does nothing unless the activity has a support action bar. The back icon is tinted white to
     * match the white title text set below.
     */
    public static void workoutFinishActivityStyleUpdate(ToolbarActivity activity) {
        if (activity != null && activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setTitle(activity.getResources().getString(R.string.workout_finish_title));
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            activity.tintBackIconWhite();
            // The toolbar lookup may return null if the layout lacks that id, and then the title
            // colour is left unchanged.
            Toolbar toolbar = (Toolbar) activity.findViewById(com.pridelor.common.R.id.toolbar);
            if (toolbar != null)
                toolbar.setTitleTextColor(activity.getResources().getColor(com.pridelor.common.R.color.white));
        }
    }

    /**
     * Leaves the guide from whichever page is current: it logs the step number, marks the guide
     * complete, opens MainActivity and finishes itself. The activity must contain the view pager,
     * or the cast result is null and getCurrentItem throws.
     */
    public static void guideActvitiyskip(NewUserGuideActivity activity) {
        List<BaseGuideFragment> fragments = activity.fragments;
        MyViewPager view_pager = (MyViewPager) activity.findViewCached(com.pridelor.common.R.id.view_pager);
        // getOrNull returns null for an index outside the list. Logging is then skipped, but the
        // guide is still completed.
        BaseGuideFragment fragment = CollectionsKt.getOrNull(fragments, view_pager.getCurrentItem());
        if (fragment != null) {
            // Steps are zero-based and are logged one higher. For example, the gender fragment at
            // step 0 showing page 1 becomes step 1 and is logged as 2, while a fragment at step 3
            // is logged as 4.
            int step = fragment.getGuideStepIndex();
            if (step == 0) {
                try {
                    // the gender page counts as the second step once its second page is shown
                    if (fragment instanceof GenderSelectFragment && ((GenderSelectFragment) fragment).getPage() == 1) {
                        step = 1;
                    }
                } catch (Exception e) {
                    // If getPage throws, the trace is printed and the step stays 0, so it is
                    // logged as 1.
                    e.printStackTrace();
                }
            }
            AnalyticsHelper.instance.logReserved11(activity, ++step);
        }
        // The completion flag is set before MainActivity starts, including when no fragment
        // matched the current item.
        AppSettings.INSTANCE.setHasGuideComplete(true);
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("ARG_FROM_SPLASH", true);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Only fragment ids 6 and 1 get the accent background, accent status bar, white title and
     * hidden divider. Other ids leave whatever style was applied before, because nothing is reset
     * here.
     */
    public static void updateToolbarStyle(Context context) {
        if (context instanceof MainActivity) {
            MainActivity activity = (MainActivity) context;
            int fragmentId = activity.currentFragmentId;
            Logger.d("updateToolbarStyle", "fragmentId : " + fragmentId);
            if (fragmentId == 6 || fragmentId == 1) {
                activity.fragmentDelegate.setBackgroundColor(activity.getResources().getColor(com.pridelor.common.R.color.colorAccent));
                StatusBarUtils.setStatusBarColor(activity, activity.getResources().getColor(com.pridelor.common.R.color.colorAccent), true);
                StatusBarUtils.setLightStatusBar(true, activity);
                activity.titleView.setTextColor(activity.getResources().getColor(com.pridelor.common.R.color.white));
                ActivityStyleUtils.applyStyle(activity);
                activity.toolbarDivider.setVisibility(View.GONE);
            }
        }
    }

    public static void addVipEntry(Context context) {
        if (context instanceof MainActivity) {
            MainActivity activity = (MainActivity) context;
            int fragmentId = activity.currentFragmentId;
            Logger.d("addVipEntry", "fragmentId : " + fragmentId);
            ActionMenuView amv_menu_view = activity.findViewById(R.id.amv_toolbar_menu_view);
            if (amv_menu_view != null) {
                // The menu is cleared first, so repeated calls do not stack duplicate entries, and
                // ids other than 6, 0 and 1 end up with an empty menu.
                amv_menu_view.removeAllViews();
                if (fragmentId == 6 || fragmentId == 0 || fragmentId == 1) {
                    VipEntranceContainerLayout vipEntranceContainerLayout = new VipEntranceContainerLayout(activity);
                    // The VIP container is added hidden and then handed to a
                    // VipEntranceController.
                    vipEntranceContainerLayout.setVisibility(View.GONE);
                    vipEntranceContainerLayout.setGravity(Gravity.CENTER);
                    ImageView feedback = new ImageView(activity);
                    feedback.setImageResource(R.mipmap.ic_toolbar_feedback);
                    feedback.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the problem-report page in BrowserActivity using the context
                            // captured from addVipEntry.
                            BrowserActivity.start(QuickUrls.PROBLEM_URL, context);
                        }
                    });

                    // The feedback icon is added before the VIP container, so it sits to its left
                    // in the menu row.
                    amv_menu_view.addView(feedback);
                    amv_menu_view.addView(vipEntranceContainerLayout);
                    VipEntranceController vipEntranceController = new VipEntranceController();
                    vipEntranceController.attach(vipEntranceContainerLayout);
                    ((ViewGroup.MarginLayoutParams) vipEntranceContainerLayout.getLayoutParams()).width = SystemUiUtils.dp2px(activity, 55);
                    vipEntranceContainerLayout.requestLayout();
                    ((ViewGroup.MarginLayoutParams) feedback.getLayoutParams()).width = SystemUiUtils.dp2px(activity, 45);
                    feedback.requestLayout();
                }
            }
        }
    }

    /**
     * A null activity is ignored. The activity finishes only when
     * mainBackPressedShowEvaluateDialog returns true and otherwise stays open.
     */
    public static void mainOnBackPressed(MainActivity activity) {
        if (activity != null) {
            if (AppCommonEntryProxy.mainBackPressedShowEvaluateDialog(activity)) {
                activity.finish();
            }
        }
    }

}
