/*
 * An abstract fragment that shows the header of a workout result page: an animated title, the
 * workout count, the duration, calories and a rank line. Subclasses supply every value through the
 * abstract getters. onCreateView runs bindViews, then the onHeaderInflated hook, then setupViews,
 * which fills in the stats and wires the clicks. Each onResume tries to start the title animation,
 * but only the first call for a created view does anything. A chain of TitleSlideRunnable and its
 * two listeners slides the title in, out, then back in with new text. Button and calorie taps are
 * logged and handed to the host activity when it implements ResultActions.
 */
package com.zj.ui.resultpage.fragment;

import android.animation.Animator;
import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zj.ui.resultpage.R;
import com.zj.ui.resultpage.util.AnalyticsLogger;
import com.zj.ui.resultpage.util.Tracker;

import java.util.Locale;

public abstract class ResultHeaderFragment extends BaseLoggedFragment implements
        View.OnClickListener {

    /**
     * calText and calHintText are never both visible. updateCalories shows calText when a calorie
     * figure can be computed, and otherwise shows the tappable hint.
     */
    protected TextView titleText, workoutsText,
            durationText, calText,tagCalText,calHintText, cupText;
    protected TextView tagWorkoutsText;
    protected Activity activity;
    protected Button saveButton;
    protected Button shareButton;
    protected Button reminderButton;
    protected Button saveVerButton;
    protected Button shareVerButton;
    protected Button reminderVerButton;
    protected LinearLayout verticalButtons;
    protected LinearLayout horizontalButtons;
    /**
     * Guards startTitleAnimation so a later resume doesn't start a second animation chain.
     * setupViews resets it for each new view.
     */
    private boolean titleAnimating = false;

    // Switches to the vertical button row when the horizontal one needs more than 5/6 of the screen width.
    private void switchToVerticalButtons() {
        // The button widths are only real after layout, so this runs from the pre-draw listener
        // set in setupViews. With a 1080 px display the limit is 900, so buttons of 320 + 300 +
        // 310 = 930 px switch the layout to vertical. Nothing ever switches it back.
        int widthAll = saveButton.getWidth() + shareButton.getWidth()
                + reminderButton.getWidth();
        if (widthAll > activity.getWindowManager().getDefaultDisplay()
                .getWidth() * 5 / 6) {
            horizontalButtons.setVisibility(View.GONE);
            verticalButtons.setVisibility(View.VISIBLE);
        }
    }

    private void startTitleAnimation() {
        // onResume calls this on every resume. The flag is cleared only in setupViews, so the
        // title animation runs once per created view.
        if (titleAnimating) {
            return;
        }
        titleAnimating = true;
        // The 500 ms delay posts to the title's own handler, so the runnable runs on the UI thread
        // after layout and can read the title's width.
        titleText.postDelayed(new TitleSlideRunnable(this), 500);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the string lookups, logging and host callbacks; onCreateView reassigns it from
        // getActivity().
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        activity = getActivity();
        View view = inflater.inflate(R.layout.rp_fragment_result_header, null);

        // The order matters: setupViews reads the fields bound here, and subclasses can use the
        // bound views in onHeaderInflated before setupViews fills them.
        bindViews(view);
        onHeaderInflated();
        setupViews();

        return view;
    }

    protected void bindViews(View view) {
        titleText = view.findViewById(R.id.tv_result_title);
        workoutsText = view.findViewById(R.id.tv_workouts);
        durationText = view.findViewById(R.id.tv_duration);
        calText = view.findViewById(R.id.tv_cal);
        tagCalText  = view.findViewById(R.id.tv_tag_cal);
        calHintText=view.findViewById(R.id.tv_cal_hint);
        cupText = view.findViewById(R.id.tv_cup);
        saveButton = view.findViewById(R.id.btn_save);
        shareButton = view.findViewById(R.id.btn_share);
        reminderButton = view.findViewById(R.id.btn_set_reminder);
        saveVerButton = view.findViewById(R.id.btn_save_ver);
        shareVerButton = view.findViewById(R.id.btn_share_ver);
        reminderVerButton = view.findViewById(R.id.btn_set_reminder_ver);
        horizontalButtons = view.findViewById(R.id.ly_btn_hor);
        verticalButtons = view.findViewById(R.id.ly_btn_ver);
        bottomDivider = view.findViewById(R.id.bottom_divider);
        tagWorkoutsText = view.findViewById(R.id.tv_tag_workouts);
    }

    protected View bottomDivider;

    @Override
    public void onResume() {
        super.onResume();
        startTitleAnimation();
    }

    /**
     * Implemented by the host activity. If it isn't, clicks are only logged and have no other
     * effect.
     */
    public interface ResultActions {
        void onSaveAndExit();

        void onShareClick();

        void onSetReminder();

        void onCalorieHintClick();
    }

    @Override
    public void onClick(View v) {
        // The horizontal and vertical copies of each button lead to the same action, so either row
        // works. The reminder branch logs before calling the host, while the other branches call
        // the host first.
        int id = v.getId();
        if (id == R.id.btn_save || id == R.id.btn_save_ver) {
            if (activity instanceof ResultActions) {
                ((ResultActions) activity).onSaveAndExit();
            }
            Tracker.logEvent(activity, "结果页", "运动结束弹窗点击save and exit", "");
            AnalyticsLogger.getInstance().logEvent("结果页-运动结束弹窗点击save and exit");
        } else if (id == R.id.btn_share || id == R.id.btn_share_ver) {
            if (activity instanceof ResultActions) {
                ((ResultActions) activity).onShareClick();
            }
            Tracker.logEvent(activity, "结果页", "运动结束弹窗点击share", "");
            AnalyticsLogger.getInstance().logEvent("结果页-运动结束弹窗点击share");
        } else if (id == R.id.btn_set_reminder || id == R.id.btn_set_reminder_ver) {
            Tracker.logEvent(activity, "结果页", "运动结束设置reminder", "");
            AnalyticsLogger.getInstance().logEvent("结果页-运动结束设置reminder");
            if (activity instanceof ResultActions) {
                ((ResultActions) activity).onSetReminder();
            }
        } else if(id==R.id.tv_cal_hint ||id==R.id.tv_tag_cal){
            if (activity instanceof ResultActions) {
                ((ResultActions) activity).onCalorieHintClick();
            }
            Tracker.logEvent(activity, "结果页", "点击顶部卡路里", "");
            AnalyticsLogger.getInstance().logEvent("结果页-点击顶部卡路里");

        }
    }

    /**
     * Runs in three phases. run() slides the title in from the left edge to the centre.
     * TitleSlideInListener then slides it out to the right while fading it. TitleSlideOutListener
     * places it back at the left, sets getTitleText() and slides it in again.
     */
    static class TitleSlideRunnable implements Runnable {
        final ResultHeaderFragment header;

        TitleSlideRunnable(ResultHeaderFragment resultHeaderFragment) {
            header = resultHeaderFragment;
        }
        static class TitleSlideInListener implements Animator.AnimatorListener {

            final TitleSlideRunnable runnable;

            /**
             * Measured once in run() so that every phase moves the title by the same distance.
             */
            final int screenWidth, titleWidth;

            TitleSlideInListener(TitleSlideRunnable runnable, int screenWidth, int titleWidth) {
                this.runnable = runnable;
                this.screenWidth = screenWidth;
                this.titleWidth = titleWidth;
            }

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    // Example: screen 1080 px, title 400 px. The step is 540 + 200 = 740. The
                    // title starts at x = -400 and ends at x = 340, which centres it. This
                    // slide-out moves it to x = 1080, just past the right edge, at alpha 0.
                    runnable.header.titleText.animate()
                            .translationXBy(screenWidth / 2 + titleWidth / 2)
                            .alpha(0).setDuration(1200)
                            .setListener(new TitleSlideOutListener(this)).start();
                } catch(Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

        }
        static class TitleSlideOutListener implements Animator.AnimatorListener {
            final TitleSlideInListener inListener;

            TitleSlideOutListener(TitleSlideInListener listener) {
                inListener = listener;
            }

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    // Jumps back to just off the left edge so the third phase repeats the first
                    // slide-in with the new text.
                    inListener.runnable.header.titleText
                            .setX(-inListener.titleWidth);
                    inListener.runnable.header.titleText.setText(inListener.runnable.header
                            .getTitleText());
                    // The listener is cleared because a ViewPropertyAnimator keeps its listener
                    // for later animations. Without this, this phase would trigger another
                    // slide-out when it ends.
                    inListener.runnable.header.titleText.animate().translationXBy(inListener.screenWidth / 2 + inListener.titleWidth / 2).alpha(1).setDuration(1200)
                            .setListener(null)
                            .start();
                } catch(Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

        }

        @Override
        public void run() {
            // setupViews set the alpha to 0, so the title stays hidden until the slide-in fades it
            // up.
            header.titleText.setVisibility(View.VISIBLE);

            int screenWidth = header.activity.getResources().getDisplayMetrics().widthPixels;
            int titleWidth = header.titleText.getWidth();
            header.titleText.setX(-titleWidth);
            header.titleText.animate().translationXBy(screenWidth / 2 + titleWidth / 2).alpha(1).setDuration(1200)
                    .setListener(new TitleSlideInListener(this, screenWidth, titleWidth))
                    .start();
        }
    }
    /**
     * Calories are shown only when both getSeconds() and getWeight() are non-zero. Otherwise an
     * underlined prompt replaces the number and the tag is underlined too, so both read as
     * tappable. The from argument is used only for the refresh log in the second branch.
     */
    public void updateCalories(String from){
        float weight=getWeight();
        long sec=getSeconds();
        long duration=getDurationMillis();
        if (sec == 0 || weight == 0) {
            calText.setVisibility(View.GONE);
            calHintText.setVisibility(View.VISIBLE);
            calHintText.setText(Html.fromHtml("<u>" + activity.getString(R.string.rp_calorie) + "</u>"));
            tagCalText.getPaint().setUnderlineText(true);
            tagCalText.setText(activity.getString(R.string.rp_cal_hint
            ));
        } else {
            calHintText.setVisibility(View.GONE);
            calText.setVisibility(View.VISIBLE);
            double calories=getCalories();
            Log.e("-cal--",calories+"--");
            // String concatenation uses Double.toString, so 12.5 shows as "12.5" with no rounding
            // or unit.
            calText.setText(calories+"");
            tagCalText.getPaint().setUnderlineText(false);
            tagCalText.setText(activity.getString(R.string.rp_kcal
            ));
            Tracker.logEvent(activity, "体检单", "卡路里刷新数",
                    from);
        }
    }
    /**
     * Wires the clicks, hides the title for its animation and fills the rank, stats and calories
     * from the subclass getters.
     */
    protected void setupViews() {
        saveButton
                .getViewTreeObserver()
                .addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {

                            @Override
                            public boolean onPreDraw() {
                                // The listener removes itself, so the width check runs only on the
                                // first draw. Returning false skips that frame, and the next frame
                                // draws with the chosen button row.
                                switchToVerticalButtons();
                                saveButton.getViewTreeObserver()
                                        .removeOnPreDrawListener(this);

                                return false;
                            }
                        });
        saveButton.setOnClickListener(this);
        saveVerButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        shareVerButton.setOnClickListener(this);
        reminderButton.setOnClickListener(this);
        reminderVerButton.setOnClickListener(this);
        tagCalText.setOnClickListener(this);
        calHintText.setOnClickListener(this);

        titleText.setAlpha(0);
        // Clearing the flag here lets the next onResume start the animation again for a recreated
        // view.
        titleAnimating = false;

        cupText.setText(getRankText());
        long duration = getDurationMillis();
        int workouts = getWorkoutCount();
        setWorkoutStats(workouts, duration);

        updateCalories("From 结果页");


    }

    /**
     * Uses singular or plural wording: "exercise" for 0 or 1 and "exercises" above 1. The duration
     * shows as minutes and seconds, and minutes aren't capped at 59. For example, 3725000 ms
     * becomes 3725 s, which is 62 min 5 s, shown as "62:05". Locale.ENGLISH keeps the digits
     * ASCII.
     */
    public void setWorkoutStats(int workouts, long duration) {
        workoutsText.setText(String.valueOf(workouts));
        if (workouts > 1) {
            tagWorkoutsText.setText(R.string.rp_exercises);
        }else {
            tagWorkoutsText.setText(R.string.rp_exercise);
        }
        long seconds = duration / 1000;
        long minute = seconds / 60;
        long second = seconds % 60;

        durationText.setText(String.format(Locale.ENGLISH, "%02d",
                minute)
                + ":"
                + String.format(Locale.ENGLISH, "%02d",
                second));
    }

    protected abstract String getTitleText();

    protected abstract long getDurationMillis();

    /**
     * getSeconds and getWeight only decide whether calories can be shown; the shown duration comes
     * from getDurationMillis.
     */
    protected abstract long getSeconds();

    protected abstract double getCalories();

    protected abstract int getWorkoutCount();

    protected abstract float getWeight();

    protected abstract String getRankText();

    /**
     * An empty hook that runs after the views are bound and before setupViews fills them.
     */
    protected void onHeaderInflated() {

    }
}
