/*
 * Runs a two-step feedback screen shown after a workout. First the user rates how the session felt
 * on five options, ids -2 (too easy) to 2 (too hard). Then the user picks how much to change the
 * difficulty in the matching direction: id 0 keeps it, 1 changes it a little, 2 a lot. The status
 * field selects the step, and showAdjustStep and showFeelStep refill the shared items list that
 * the adapter renders. The item-click listener records each choice into checkedFeel or
 * checkedAdjust, and the done-button listener then advances, exits, or starts
 * AdjustDiffFinishActivity with a signed adjustment. Launch arguments arrive as intent extras
 * written by Starter and are read lazily; fromType 1 jumps straight to the second step with
 * presets, and the current step and choices survive recreation through the saved instance state.
 */
package sports.physical.fitness;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaldadex.workout.commonutils.statusbar.StatusBarUtils;
import com.cylalor.explore.base.WorkoutData;
import com.cylalor.explore.util.WorkoutRepository;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import sports.physical.fitness.data.SessionCache;
import sports.physical.fitness.model.ExerciseStat;
import sports.physical.fitness.utils.ActionIdMapper;
import sports.physical.fitness.utils.AnalyticsHelper;
import sports.physical.fitness.utils.MiscUtils;
import sports.physical.fitness.utils.RemoteConfigHelper;
import sports.physical.fitness.utils.TextAnimator;
import sports.physical.fitness.utils.WorkoutUtils;

/**
 * All view lookups go through findViewCached, which works only once setContentView has run in
 * onCreate; restoreState and initView depend on that order.
 */
public final class AdjustDiffFeedBackActivity extends BaseActivity {

    /**
     * Set on each item tap. It is true when the chosen rating leaves no difficulty change to
     * offer: just right, or a difficulty of 6 after an easy rating or -8 after a hard one. In
     * those cases the first step's done button ends the flow instead of moving on.
     */
    private boolean finishOnBack;
    /**
     * Bundle keys shared by onSaveInstanceState and restoreState; renaming only one side would
     * make the restored value fall back to the Bundle default of 0 or false.
     */
    private final String checkedFeelKey = "STATUS_CHECKED_FEEL";
    private final String checkedAdjustKey = "STATUS_CHECKED_ADJUST";
    private final String currStatusKey = "STATUS_CURR_STATUS";
    private final String finishOnBackKey = "STATUS_FINISH_ON_BACK";
    /**
     * Options currently on screen. The adapter is built on this same list, so each step clears and
     * refills it in place and then notifies the adapter rather than replacing it.
     */
    private final List<DiffFeedBack> items = new ArrayList<>();

    // -100 means nothing has been selected yet
    private int checkedFeel = -100;
    /**
     * Second-step choice: 0 keeps the difficulty, 1 changes it a little, 2 a lot, with the
     * direction taken from the sign of checkedFeel. checkedFeel holds -2 (too easy) through 2 (too
     * hard).
     */
    private int checkedAdjust = -100;

    private final int statusFeel = 1;
    private final int statusAdjust = 2;
    /**
     * Step marker: statusFeel (1) is the five-option rating step that showAdjustStep shows, and
     * statusAdjust (2) is the three-option change step that showFeelStep shows. onBackPressed, the
     * item listener and the done listener all branch on it.
     */
    private int status = statusFeel;

    /**
     * Current difficulty, read on first use and then kept for this activity instance.
     * buildFeelOptions and the item listener compare it against 5, 6, -7 and -8.
     */
    private final Lazy adjustDiffLazy = LazyKt.lazy(AdjustDiffCountLoader.INSTANCE);

    private final Lazy adapterLazy = LazyKt.lazy(new Function0<AdjustDiffFeedBackAdapter>() {
        @Override
        public final AdjustDiffFeedBackAdapter invoke() {
            return new AdjustDiffFeedBackAdapter();
        }
    });

    /**
     * Falls back to an empty list when the extra is missing or is not an ArrayList, so
     * getListBefore never returns null; the list is forwarded unchanged to
     * AdjustDiffFinishActivity.
     */
    private final Lazy listBeforeLazy = LazyKt.lazy(new Function0<ArrayList<AdjustDiffPreview>>() {
        @Override
        public final ArrayList<AdjustDiffPreview> invoke() {
            Serializable serializableExtra = getIntent().getSerializableExtra("arg_list_before");
            ArrayList list = (ArrayList)(!(serializableExtra instanceof ArrayList) ? null : serializableExtra);
            return list == null ? new ArrayList<AdjustDiffPreview>() : list;
        }
    });

    /**
     * Each launch argument is read from the intent on first access. Missing extras give 21 for the
     * workout type, 0 for day and from type, and -1 for the jump-out exercise id and index.
     */
    private final Lazy workoutTypeLazy = LazyKt.lazy(new Function0<Integer>() {
        @Override
        public final Integer invoke() {
            return Integer.valueOf(getIntent().getIntExtra("ARG_WORKOUT_TYPE", 21));
        }
    });

    private final Lazy dayLazy = LazyKt.lazy(new Function0<Integer>() {
        @Override
        public final Integer invoke() {
            return Integer.valueOf(getIntent().getIntExtra("ARG_DAY", 0));
        }
    });

    private final Lazy jumpOutExerciseIdLazy = LazyKt.lazy(new Function0<Integer>() {
        @Override
        public final Integer invoke() {
            return Integer.valueOf(getIntent().getIntExtra("ARG_JUMPOUT_EXERCISE_ID", -1));
        }
    });

    private final Lazy jumpOutExerciseIndexLazy = LazyKt.lazy(new Function0<Integer>() {
        @Override
        public final Integer invoke() {
            return Integer.valueOf(getIntent().getIntExtra("ARG_JUMPOUT_EXERCISE_INDEX", -1));
        }
    });

    /**
     * Cast straight from the extra, so it is null when no back data was passed; on the fromType 1
     * path saveAndExit then skips starting MainActivity.
     */
    private final Lazy backDataLazy = LazyKt.lazy(new Function0<ExerciseStat>() {
        @Override
        public final ExerciseStat invoke() {
            return (ExerciseStat)getIntent().getSerializableExtra("ARG_BACK_DATA");
        }
    });

    private final Lazy fromTypeLazy = LazyKt.lazy(new Function0<Integer>() {
        @Override
        public final Integer invoke() {
            return Integer.valueOf(getIntent().getIntExtra("ARG_FROM_TYPE", 0));
        }
    });

    /**
     * With fromType 1, or on the first step, back leaves the flow through saveAndExit. Only on the
     * second step of a normal launch does it return to the rating step, with the earlier rating
     * still checked.
     */
    @Override
    public void onBackPressed() {
        if (getFromType() == 1 || status != statusAdjust) {
            saveAndExit();
            return;
        } else {
            showAdjustStep();
            return;
        }
    }

    /**
     * restoreState must run before initView, because initView picks the option list from the
     * restored status and reapplies the restored second-step choice. When the remote switch is
     * off, the screen still initializes, then hands off to the result screen and finishes.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_adjust_diff_feedback);
        restoreState(bundle);
        initView();

        if (!RemoteConfigHelper.isAdjustDiffEnabled(this)) {
            MiscUtils.openResultScreen(this, getBackData());
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // All four values are written together, so restoreState's getters never fall back to a
        // default for a missing key.
        bundle.putInt(checkedAdjustKey, checkedAdjust);
        bundle.putBoolean(finishOnBackKey, finishOnBack);
        bundle.putInt(checkedFeelKey, checkedFeel);
        bundle.putInt(currStatusKey, status);
    }

    /**
     * Runs only on recreation; a null bundle leaves the -100 defaults and the first step.
     * updateButtonState then syncs the done button and the close and back icons with the restored
     * step, before initView rebuilds the list.
     */
    private final void restoreState(Bundle bundle) {
        if (bundle != null) {
            checkedFeel = bundle.getInt(checkedFeelKey);
            checkedAdjust = bundle.getInt(checkedAdjustKey);
            status = bundle.getInt(currStatusKey);
            finishOnBack = bundle.getBoolean(finishOnBackKey);
            updateButtonState();
        }
    }

    private final int getWorkoutType() {
        return ((Number)workoutTypeLazy.getValue()).intValue();
    }

    private final int getAdjustDiff() {
        return ((Number)adjustDiffLazy.getValue()).intValue();
    }

    private final int getDay() {
        return ((Number)dayLazy.getValue()).intValue();
    }

    private final ArrayList<AdjustDiffPreview> getListBefore() {
        return (ArrayList)listBeforeLazy.getValue();
    }

    private final int getJumpOutExerciseId() {
        return ((Number)jumpOutExerciseIdLazy.getValue()).intValue();
    }

    private final int getJumpOutExerciseIndex() {
        return ((Number)jumpOutExerciseIndexLazy.getValue()).intValue();
    }

    private final ExerciseStat getBackData() {
        return (ExerciseStat)backDataLazy.getValue();
    }

    private final int getFromType() {
        return ((Number)fromTypeLazy.getValue()).intValue();
    }

    private final AdjustDiffFeedBackAdapter getAdapter() {
        return (AdjustDiffFeedBackAdapter)adapterLazy.getValue();
    }

    /**
     * Returns to the rating step. It rebuilds the five ratings with the previous one checked, sets
     * status back to the first step, and swaps the close icon in for the back icon with 300 ms
     * fades. The done button is re-enabled and the list scrolled only when a rating exists.
     */
    private final void showAdjustStep() {
        AnalyticsHelper.logEndAdjustAdjust1Show(this, getWorkoutType());
        items.clear();
        items.addAll(buildAdjustOptions());
        getAdapter().notifyDataSetChanged();
        status = statusFeel;
        if (checkedFeel != -100) {
            ((TextView)findViewCached(R.id.tv_done)).animate().alpha(1.0F).setDuration(300L).start();
            TextView textView = (TextView)findViewCached(R.id.tv_done);
            textView.setClickable(true);
            bindNextButton();
            // buildAdjustOptions checked the option whose id equals checkedFeel; finding it here
            // lets the list scroll it into view.
            Iterator<DiffFeedBack> iterator = items.iterator();
            DiffFeedBack checkedItem = null;
            while (iterator.hasNext()) {
                DiffFeedBack next = iterator.next();
                if (next.isChecked()) {
                    checkedItem = next;
                    break;
                }
            }

            if (checkedItem != null) {
                int checkedIndex = items.indexOf(checkedItem);
                RecyclerView recyclerView = (RecyclerView)findViewCached(R.id.recycler_view);
                recyclerView.scrollToPosition(checkedIndex);
            }

        }

        ImageView imageView = (ImageView)findViewCached(R.id.iv_close);
        imageView.setAlpha(0.0F);
        imageView = (ImageView)findViewCached(R.id.iv_close);
        imageView.setVisibility(View.VISIBLE);
        ((ImageView)findViewCached(R.id.iv_close)).animate().alpha(1.0F).setDuration(300L).start();
        ((ImageView)findViewCached(R.id.iv_back)).animate().alpha(0.0F).setDuration(300L).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                try {
                    ImageView imageView = (ImageView)findViewCached(R.id.iv_back);
                    // A ViewPropertyAnimator keeps its listener for later animations of the same
                    // view. Clearing it here stops the later fade-in in showFeelStep from hiding
                    // the back icon again when that fade ends.
                    imageView.animate().setListener(null);
                    imageView = (ImageView)findViewCached(R.id.iv_back);
                    imageView.setVisibility(View.INVISIBLE);
                    return;
                } catch (Exception exception) {
                    exception.printStackTrace();
                    return;
                }
            }
        }).start();

        TextView textView1 = (TextView) findViewCached(R.id.tv_done);
        textView1.setText(getString(R.string.next));
        TextAnimator textAnimator = TextAnimator.instance;
        TextView textView = (TextView)findViewCached(R.id.tv_coach);
        String string = getString(R.string.give_coach_feedback);
        TextAnimator.setStringTextAnimatedDefault(textAnimator, textView, string, false, 4, null);
        textView = (TextView)findViewCached(R.id.tv_feel);
        string = getString(R.string.how_do_you_feel_about_today);
        TextAnimator.setStringTextAnimatedDefault(textAnimator, textView, string, false, 4, null);
    }

    /**
     * A fromType 1 launch presets both choices to 2 (too hard, way easier) and opens the second
     * step at once. Other launches stay on the list initView built and only log that the rating
     * step was shown.
     */
    private final void initStatus() {
        if (getFromType() == 1) {
            checkedFeel = 2;
            checkedAdjust = 2;
            showFeelStep();
        } else {
            AnalyticsHelper.logEndAdjustAdjust1Show(this, getWorkoutType());
        }
    }

    /**
     * For fromType 1, loads the workout for the current type and day through
     * WorkoutUtils.loadCoverImage; its callback starts MainActivity with that workout plus the
     * back data's exercise, sets and reps, then finishes. Every other launch opens the result
     * screen with the back data and finishes immediately. Exceptions on the first path are printed
     * and leave the screen open.
     */
    private final void saveAndExit() {
        if (getFromType() == 1) {
            try {
                WorkoutUtils.loadCoverImage(this, getWorkoutType(), getDay(), new WorkoutRepository.WorkoutCallback() {
                    @Override
                    public final void onWorkoutLoaded(WorkoutData workoutData) {
                        try {
                            // Workout types that ActionIdMapper does not class as strength get
                            // their workout id remapped through toCustomId before it is handed to
                            // MainActivity.
                            if (!ActionIdMapper.isStrengthAction(getWorkoutType())) {
                                workoutData.setId(ActionIdMapper.toCustomId((int)workoutData.getId()));
                            }

                            if (getBackData() != null) {
                                MainActivity.startWithWorkout(AdjustDiffFeedBackActivity.this, getBackData().exercise, getBackData().sets, workoutData, getBackData().reps, true);
                                finish();
                            }

                        } catch (Exception exception) {
                            exception.printStackTrace();
                            return;
                        }
                    }
                });
            } catch (Exception exception) {
                exception.printStackTrace();
                return;
            }
        } else {
            MiscUtils.openResultScreen(this, getBackData());
            finish();
        }
    }

    /**
     * Builds the first-step ratings with ids -2 (too easy) to 2 (too hard) and checks the one
     * matching checkedFeel; with the -100 default no id matches and nothing is checked.
     */
    private final List<DiffFeedBack> buildAdjustOptions() {
        DiffFeedBack[] options = new DiffFeedBack[5];
        String tooEasy = getString(R.string.too_easy_button);
        options[0] = new DiffFeedBack(-2, tooEasy, false);
        String aLittleEasy = getString(R.string.a_little_easy);
        options[1] = new DiffFeedBack(-1, aLittleEasy, false);
        String justRight = getString(R.string.feel_about_training_just_right);
        options[2] = new DiffFeedBack(0, justRight, false);
        String aLittleHard = getString(R.string.a_little_hard);
        options[3] = new DiffFeedBack(1, aLittleHard, false);
        String tooHard = getString(R.string.feel_about_training_too_hard);
        options[4] = new DiffFeedBack(2, tooHard, false);

        List<DiffFeedBack> list = CollectionsKt.mutableListOf(options);
        Iterator<DiffFeedBack> iterator = list.iterator();
        DiffFeedBack diffFeedBack = null;
        while (iterator.hasNext()) {
            DiffFeedBack next = iterator.next();
            if (next.getId() == checkedFeel) {
                diffFeedBack = next;
                break;
            }
        }
        if (diffFeedBack != null) {
            diffFeedBack.setChecked(true);
        }

        return list;
    }

    /**
     * Builds the second-step choices for the current rating: id 0 keeps everything, while ids 1
     * and 2 change it a little or a lot. The change points toward harder after an easy rating and
     * toward easier after a hard one; a rating of 0 leaves both change labels empty.
     */
    private final List<DiffFeedBack> buildFeelOptions() {
        String feelLittle = "";
        String feelTooHard;
        String feelOkStr  = getString(R.string.keep_everything_the_same);

        if (checkedFeel < 0) {
            feelLittle = getString(R.string.just_a_little_harder);
            feelTooHard = getString(R.string.way_harder);
        } else if (checkedFeel > 0) {
            feelLittle = getString(R.string.just_a_little_easier);
            feelTooHard = getString(R.string.way_easier);
        } else {
            feelTooHard = "";
        }

        DiffFeedBack[] options = new DiffFeedBack[3];
        options[0] = new DiffFeedBack(0, feelOkStr, false);
        options[1] = new DiffFeedBack(1, feelLittle, false);
        options[2] = new DiffFeedBack(2, feelTooHard, false);
        List<DiffFeedBack> list = CollectionsKt.mutableListOf(options);
        // Drops choices at certain difficulty values. At 6 after an easy rating, or -8 after a
        // hard one, removing index 1 twice leaves only keep; at 5 or -7, only the id-2 option
        // goes. Example: difficulty 6 with rating -1 turns [0,1,2] into [0,2] and then [0].
        if (getAdjustDiff() == 6 && checkedFeel < 0 || getAdjustDiff() == -8 && checkedFeel > 0) {
            list.remove(1);
            list.remove(1);

        } else {

            if (getAdjustDiff() == 5 && checkedFeel < 0 || getAdjustDiff() == -7 && checkedFeel > 0) {
                list.remove(2);
            }

        }

        Iterator<DiffFeedBack> iterator;
        DiffFeedBack selected = null;
        // Preselects the choice matching the rating's strength (2 for ratings of ±2, 1 for ±1) and
        // writes it to checkedAdjust. Ratings of 0 or -100 return the list with nothing checked
        // and checkedAdjust untouched.
        switch (checkedFeel) {

            default:
                return list;
            case 2:
            case -2:
                iterator = list.iterator();
                while (iterator.hasNext()) {
                    DiffFeedBack next = iterator.next();
                    if (next.getId() == 2) {
                        selected = next;
                        break;
                    }
                }
                if (selected != null) {
                    selected.setChecked(true);
                }

                // If trimming removed id 2, nothing is preselected and checkedAdjust returns to
                // -100. Example: difficulty 5 with rating -2 gives [0,1], no id 2 is found, so
                // checkedAdjust becomes -100.
                checkedAdjust = selected != null ? 2 : -100;
                return list;
            case 1:
            case -1:
                iterator = list.iterator();
                while (iterator.hasNext()) {
                    DiffFeedBack next = iterator.next();
                    if (next.getId() == 1) {
                        selected = next;
                        break;
                    }
                }
                if (selected != null) {
                    selected.setChecked(true);
                }

                checkedAdjust = 1;
                return list;
        }
    }

    /**
     * Fills items for the current step before the adapter is attached, then wires the back icons
     * and applies the launch-type start state in initStatus.
     */
    private final void initView() {
        StatusBarUtils.setLightStatusBarStyle(this);
        StatusBarUtils.addStatusBarPadding((FrameLayout)findViewCached(R.id.view_top), false);

        items.clear();
        // buildFeelOptions overwrites checkedAdjust from the rating, so the restored second-step
        // choice is saved first and reapplied, rechecking only the item with that id. Example: a
        // restored rating of 2 with choice 0 is built as 2, then this loop restores 0 and checks
        // the keep option.
        int restoredAdjust = checkedAdjust;
        items.addAll(status == statusFeel ? buildAdjustOptions() : buildFeelOptions());
        if (status == statusAdjust && restoredAdjust != -100) {
            checkedAdjust = restoredAdjust;
            for (DiffFeedBack item : items) {
                item.setChecked(item.getId() == restoredAdjust);
            }
        }
        initRecycler();
        bindBackButtons();
        initStatus();
    }

    /**
     * Sets the done button and icons for the restored step without animation. On the first step,
     * done reads next and stays half transparent and unclickable until a rating exists, with close
     * shown. On the second step it reads done and is active, and back replaces close.
     */
    private final void updateButtonState() {
        ImageView imageView;
        float f;
        boolean flag = true;
        if (status == statusFeel) {
            TextView textView = (TextView)findViewCached(R.id.tv_done);
            textView.setText(getString(R.string.next));
            textView = (TextView)findViewCached(R.id.tv_done);
            if (checkedFeel != -100) {
                f = 1.0F;
            } else {
                f = 0.5F;
            }
            textView.setAlpha(f);

            textView = (TextView)findViewCached(R.id.tv_done);
            if (checkedFeel == -100) {
                flag = false;
            }

            textView.setClickable(flag);

            if(checkedFeel != -100) {
                bindNextButton();
            }
            imageView = (ImageView)findViewCached(R.id.iv_close);
            imageView.setVisibility(View.VISIBLE);
            imageView = (ImageView)findViewCached(R.id.iv_close);
            imageView.setAlpha(1.0F);
            imageView = (ImageView)findViewCached(R.id.iv_back);
            imageView.setVisibility(View.INVISIBLE);
            imageView = (ImageView)findViewCached(R.id.iv_back);
            imageView.setAlpha(1.0F);
        } else {
            TextView doneView = (TextView)findViewCached(R.id.tv_done);
            doneView.setText(getString(R.string.done));
            doneView = (TextView)findViewCached(R.id.tv_done);
            doneView.setAlpha(1.0F);
            doneView = (TextView)findViewCached(R.id.tv_done);
            doneView.setClickable(true);
            bindNextButton();
            imageView = (ImageView)findViewCached(R.id.iv_close);
            imageView.setVisibility(View.INVISIBLE);
            imageView = (ImageView)findViewCached(R.id.iv_close);
            imageView.setAlpha(1.0F);
            imageView = (ImageView)findViewCached(R.id.iv_back);
            imageView.setVisibility(View.VISIBLE);
            imageView = (ImageView)findViewCached(R.id.iv_back);
            imageView.setAlpha(1.0F);
        }
    }

    /**
     * Both icons go through onBackPressed, so they share its step and fromType rules.
     */
    private final void bindBackButtons() {
        ((ImageView)findViewCached(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onBackPressed();
            }
        });
        ((ImageView)findViewCached(R.id.iv_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Moves to the second step. It rebuilds the change choices from the current rating, sets
     * status, fades the back icon in and, for normal launches, fades close out. It then animates
     * the coach and feel texts for the rating's direction and strength.
     */
    private final void showFeelStep() {
        AnalyticsHelper.logEndAdjustAdjust2Show(this, getFromType() == 1, getWorkoutType(), getJumpOutExerciseId(), getJumpOutExerciseIndex());

        items.clear();
        items.addAll(buildFeelOptions());
        getAdapter().notifyDataSetChanged();
        status = statusAdjust;

        // The back icon starts at alpha 0 so the 300 ms fade below brings it in; the fromType 1
        // branch hides it again, since back exits there anyway.
        ImageView imageView = (ImageView)findViewCached(R.id.iv_back);
        imageView.setAlpha(0.0F);
        imageView = (ImageView)findViewCached(R.id.iv_back);
        imageView.setVisibility(View.VISIBLE);

        if (getFromType() == 1) {
            imageView = (ImageView)findViewCached(R.id.iv_back);
            imageView.setVisibility(View.INVISIBLE);
            imageView = (ImageView)findViewCached(R.id.iv_close);
            imageView.setVisibility(View.VISIBLE);

        } else {
            ((ImageView)findViewCached(R.id.iv_close)).animate().alpha(0.0F).setDuration(300L).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    try {
                        ImageView imageView = (ImageView)findViewCached(R.id.iv_close);
                        // Cleared for the same reason as in showAdjustStep: the later fade-in of
                        // the close icon would otherwise rerun this end action and hide it.
                        imageView.animate().setListener(null);
                        imageView = (ImageView)findViewCached(R.id.iv_close);
                        imageView.setVisibility(View.INVISIBLE);
                        return;
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        return;
                    }
                }
            }).start();
        }

        ((ImageView)findViewCached(R.id.iv_back)).animate().alpha(1.0F).setDuration(300L).start();

        // feelText follows only the sign of the rating, and askText follows its exact value; a
        // rating of 0 or -100 matches no case, so both stay empty.
        String feelText = "";
        String askText = "";
        switch (checkedFeel) {
            case -2:
            case -1:
                feelText = getString(R.string.prepare_harder);
                break;
            case 1:
            case 2:
                feelText = getString(R.string.prepare_easier);
                break;
        }
        switch (checkedFeel) {
            case -2:
                askText = getString(R.string.too_easy_ask);
                break;
            case -1:
                askText = getString(R.string.a_little_easy_ask);
                break;
            case 1:
                askText = getString(R.string.a_little_hard_ask);
                break;
            case 2:
                askText = getString(R.string.too_hard_ask);
                break;
        }

        TextAnimator textAnimator = TextAnimator.instance;
        TextView tv_coach = (TextView)findViewCached(R.id.tv_coach);
        // askText fills the placeholder in R.string.i_see and is empty when no case matched.
        String i_see = getString(R.string.i_see, new Object[] {askText});
        TextAnimator.setStringTextAnimatedDefault(textAnimator, tv_coach, i_see, false, 4, null);
        TextView tv_feel = (TextView)findViewCached(R.id.tv_feel);
        TextAnimator.setStringTextAnimatedDefault(textAnimator, tv_feel, feelText, false, 4, null);

        TextView textView = (TextView)findViewCached(R.id.tv_done);
        textView.setText(getString(R.string.done));

        // With the fromType 1 preset rating of 2, checkedAdjust is still set only when
        // buildFeelOptions kept the id-2 option, which is then last in the list. The done button
        // is enabled at once instead of waiting for a tap.
        if (getFromType() == 1 && checkedAdjust != -100) {
            DiffFeedBack diffFeedBack = (DiffFeedBack)CollectionsKt.lastOrNull((List)items);
            if (diffFeedBack != null) {
                diffFeedBack.setChecked(true);
            }

            getAdapter().notifyDataSetChanged();
            textView = (TextView)findViewCached(R.id.tv_done);
            textView.setAlpha(1.0F);
            textView = (TextView)findViewCached(R.id.tv_done);
            textView.setClickable(true);
            bindNextButton();
        }
    }

    /**
     * Installs the done-button handler. Whether it advances, exits or moves on to
     * AdjustDiffFinishActivity is decided at click time from status, checkedFeel, checkedAdjust
     * and finishOnBack, so rebinding only replaces the same handler.
     */
    private final void bindNextButton() {
        ((TextView)findViewCached(R.id.tv_done)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // A too-easy rating marks the shared SessionCache instance as warm-up, on either
                // step.
                if (getCheckedFeelOf(AdjustDiffFeedBackActivity.this) == -2) {
                    SessionCache.getInstance(AdjustDiffFeedBackActivity.this).isWarmUp = true;
                }

                if (getStatusOf(AdjustDiffFeedBackActivity.this) == getStatusFeelOf(AdjustDiffFeedBackActivity.this)) {
                    // When the rating leaves nothing to change, the flow ends here: status is
                    // still the first step, so onBackPressed goes straight to saveAndExit.
                    if (getFinishOnBack(AdjustDiffFeedBackActivity.this)) {
                        com.brinevo.pudding.PuddingToast.INSTANCE.showSuccess(AdjustDiffFeedBackActivity.this, getString(R.string.tip_adjust_feedback));
                        onBackPressed();
                    } else {
                        callShowFeelStep(AdjustDiffFeedBackActivity.this);
                    }

                    // The rating is logged negated, so too easy (-2) is sent as 2 and too hard (2)
                    // as -2, alongside the current difficulty.
                    AnalyticsHelper.logEndAdjustAdjust1Done(AdjustDiffFeedBackActivity.this, getWorkoutTypeOf(AdjustDiffFeedBackActivity.this), -getCheckedFeelOf(AdjustDiffFeedBackActivity.this), getAdjustDiffOf(AdjustDiffFeedBackActivity.this));
                } else {
                    int i = 0;
                    // Keeping everything the same ends the flow without visiting
                    // AdjustDiffFinishActivity.
                    if (getCheckedAdjustOf(AdjustDiffFeedBackActivity.this) == 0) {
                        com.brinevo.pudding.PuddingToast.INSTANCE.showSuccess(AdjustDiffFeedBackActivity.this, getString(R.string.tip_adjust_feedback));
                        AnalyticsHelper.logEndAdjustAdjust2Done(AdjustDiffFeedBackActivity.this, getWorkoutTypeOf(AdjustDiffFeedBackActivity.this), 0, getAdjustDiffOf(AdjustDiffFeedBackActivity.this));
                        callSaveAndExit(AdjustDiffFeedBackActivity.this);
                    } else {

                        int adjustValue;
                        // Turns the choice into a signed step: positive after an easy rating,
                        // negative after a hard one, with the size taken from the choice. Example:
                        // rating 1 (a little hard) with choice 2 gives -2; a rating of 0 or an
                        // unset choice gives 0.
                        if (getCheckedFeelOf(AdjustDiffFeedBackActivity.this) < 0) {
                            if (getCheckedAdjustOf(AdjustDiffFeedBackActivity.this) == 1) {
                                i = 1;
                            } else if (getCheckedAdjustOf(AdjustDiffFeedBackActivity.this) == 2) {
                                i = 2;
                            }
                            adjustValue = i;

                        } else if (getCheckedFeelOf(AdjustDiffFeedBackActivity.this) > 0) {
                            adjustValue = 0;
                            if (getCheckedAdjustOf(AdjustDiffFeedBackActivity.this) == 1) {
                                adjustValue = -1;
                            } else if (getCheckedAdjustOf(AdjustDiffFeedBackActivity.this) == 2) {
                                adjustValue = -2;
                            }
                        } else {
                            adjustValue = 0;
                        }

                        AnalyticsHelper.logEndAdjustAdjust2Done(AdjustDiffFeedBackActivity.this, getWorkoutTypeOf(AdjustDiffFeedBackActivity.this), adjustValue, getAdjustDiffOf(AdjustDiffFeedBackActivity.this));
                        // The signed step is passed on with the workout type, day, earlier list,
                        // back data and from type, and this screen finishes right after starting
                        // it.
                        AdjustDiffFinishActivity.Companion.start(AdjustDiffFeedBackActivity.this, getWorkoutTypeOf(AdjustDiffFeedBackActivity.this), getDayOf(AdjustDiffFeedBackActivity.this), adjustValue, getListBeforeOf(AdjustDiffFeedBackActivity.this), getBackDataOf(AdjustDiffFeedBackActivity.this), getFromTypeOf(AdjustDiffFeedBackActivity.this));
                        AdjustDiffFeedBackActivity.this.finish();
                    }
                }
            }
        });
    }

    /**
     * Attaches a vertical list and makes each option tap a single choice. All items are unchecked
     * and the tapped one checked; its id is stored as the rating on the first step or as the
     * change choice on the second.
     */
    private final void initRecycler() {
        RecyclerView recyclerView = (RecyclerView)findViewCached(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView = (RecyclerView)findViewCached(R.id.recycler_view);
        recyclerView.setAdapter(getAdapter());
        getAdapter().setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public final void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.tv_item) {
                    // getOrNull ignores a position outside items.
                    DiffFeedBack diffFeedBack = (DiffFeedBack)CollectionsKt.getOrNull((List)getItemsOf(AdjustDiffFeedBackActivity.this), position);
                    if (diffFeedBack != null) {
                        Iterator<DiffFeedBack> iterator = getItemsOf(AdjustDiffFeedBackActivity.this).iterator();

                        while (iterator.hasNext()) {
                            DiffFeedBack next = iterator.next();
                            next.setChecked(false);
                        }

                        diffFeedBack.setChecked(true);
                        adapter.notifyDataSetChanged();

                        if (getStatusOf(AdjustDiffFeedBackActivity.this) == getStatusFeelOf(AdjustDiffFeedBackActivity.this)) {
                            setCheckedFeel(AdjustDiffFeedBackActivity.this, diffFeedBack.getId());
                        } else {
                            setCheckedAdjust(AdjustDiffFeedBackActivity.this, diffFeedBack.getId());
                        }

                        // True for a just-right rating, whose change labels are empty, and for the
                        // two difficulty cases where buildFeelOptions would leave only keep. It is
                        // recomputed on second-step taps too, but the rating does not change
                        // there.
                        setFinishOnBack(AdjustDiffFeedBackActivity.this, getCheckedFeelOf(AdjustDiffFeedBackActivity.this) == 0
                                || getAdjustDiffOf(AdjustDiffFeedBackActivity.this) == 6 && getCheckedFeelOf(AdjustDiffFeedBackActivity.this) < 0
                                || getAdjustDiffOf(AdjustDiffFeedBackActivity.this) == -8 && getCheckedFeelOf(AdjustDiffFeedBackActivity.this) > 0);

                        TextView textView = (TextView) findViewCached(R.id.tv_done);
                        // The label reads done whenever the next tap will end the flow or the
                        // second step is showing, and next otherwise.
                        textView.setText(getFinishOnBack(AdjustDiffFeedBackActivity.this) || getStatusOf(AdjustDiffFeedBackActivity.this) == getStatusAdjustOf(AdjustDiffFeedBackActivity.this) ? getString(R.string.done) : getString(R.string.next));

                        textView = (TextView) findViewCached(R.id.tv_done);

                        // Fades the button in only while it is still dimmed, as updateButtonState
                        // leaves it before a first rating.
                        if (textView.getAlpha() != 1.0F) {
                            ((TextView) findViewCached(R.id.tv_done)).animate().alpha(1.0F).setDuration(300L).start();
                        }

                        textView = (TextView) findViewCached(R.id.tv_done);

                        // The handler is bound on the first tap only; later taps find a listener
                        // already in place and leave it.
                        if (!textView.hasOnClickListeners()) {
                            textView = (TextView) findViewCached(R.id.tv_done);
                            textView.setClickable(true);
                            callBindNextButton(AdjustDiffFeedBackActivity.this);
                        }
                    }
                }
            }
        });
    }

    private HashMap viewCache;

    /**
     * Caches findViewById results by id in a lazily created map. An id that resolves to null is
     * stored, but since get also returns null for it, it is looked up again on every call.
     */
    public View findViewCached(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    /**
     * Renders each option as a tv_item label: blue with white text when checked, gray-outlined
     * with black text otherwise.
     */
    public final class AdjustDiffFeedBackAdapter extends BaseQuickAdapter<DiffFeedBack, BaseViewHolder> {

        public AdjustDiffFeedBackAdapter() {
            // Built on the activity's own items list, so refilling items and calling
            // notifyDataSetChanged is what refreshes the rows.
            super(R.layout.item_adjust_diff_feedback, AdjustDiffFeedBackActivity.this.items);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, DiffFeedBack diffFeedBack) {
            if (diffFeedBack != null) {
                baseViewHolder.setText(R.id.tv_item, diffFeedBack.getName());
                if (diffFeedBack.isChecked()) {
                    baseViewHolder.setBackgroundRes(R.id.tv_item, R.drawable.bg_btn_blue_solid);
                    baseViewHolder.setTextColor(R.id.tv_item, getResources().getColor(R.color.white));
                } else {
                    baseViewHolder.setBackgroundRes(R.id.tv_item, R.drawable.bg_btn_gray_stroke);
                    baseViewHolder.setTextColor(R.id.tv_item, getResources().getColor(R.color.black));
                }

                // Registers tv_item for child clicks so taps reach the listener set in
                // initRecycler, which filters on that id.
                baseViewHolder.addOnClickListener(R.id.tv_item);
            }
        }
    }

    /**
     * Static accessors and forwarders through which the anonymous click listeners read and update
     * this activity's private state and call its private step methods.
     */
    public static final void callShowFeelStep(AdjustDiffFeedBackActivity adjustDiffFeedBackActivity) {
        adjustDiffFeedBackActivity.showFeelStep();
    }

    public static final void callSaveAndExit(AdjustDiffFeedBackActivity adjustDiffFeedBackActivity) {
        adjustDiffFeedBackActivity.saveAndExit();
    }

    public static final ExerciseStat getBackDataOf(AdjustDiffFeedBackActivity adjustDiffFeedBackActivity) {
        return adjustDiffFeedBackActivity.getBackData();
    }

    public static final boolean getFinishOnBack(AdjustDiffFeedBackActivity adjustDiffFeedBackActivity) {
        return adjustDiffFeedBackActivity.finishOnBack;
    }

    public static final int getCheckedAdjustOf(AdjustDiffFeedBackActivity adjustDiffFeedBackActivity) {
        return adjustDiffFeedBackActivity.checkedAdjust;
    }

    public static final int getCheckedFeelOf(AdjustDiffFeedBackActivity adjustDiffFeedBackActivity) {
        return adjustDiffFeedBackActivity.checkedFeel;
    }

    public static final int getAdjustDiffOf(AdjustDiffFeedBackActivity adjustDiffFeedBackActivity) {
        return adjustDiffFeedBackActivity.getAdjustDiff();
    }

    public static final int getStatusOf(AdjustDiffFeedBackActivity adjustDiffFeedBackActivity) {
        return adjustDiffFeedBackActivity.status;
    }

    public static final List getItemsOf(AdjustDiffFeedBackActivity adjustDiffFeedBackActivity) {
        return adjustDiffFeedBackActivity.items;
    }

    public static final int getDayOf(AdjustDiffFeedBackActivity adjustDiffFeedBackActivity) {
        return adjustDiffFeedBackActivity.getDay();
    }

    public static final int getFromTypeOf(AdjustDiffFeedBackActivity adjustDiffFeedBackActivity) {
        return adjustDiffFeedBackActivity.getFromType();
    }

    public static final ArrayList getListBeforeOf(AdjustDiffFeedBackActivity adjustDiffFeedBackActivity) {
        return adjustDiffFeedBackActivity.getListBefore();
    }

    public static final int getStatusAdjustOf(AdjustDiffFeedBackActivity adjustDiffFeedBackActivity) {
        return adjustDiffFeedBackActivity.statusAdjust;
    }

    public static final int getStatusFeelOf(AdjustDiffFeedBackActivity adjustDiffFeedBackActivity) {
        return adjustDiffFeedBackActivity.statusFeel;
    }

    public static final int getWorkoutTypeOf(AdjustDiffFeedBackActivity adjustDiffFeedBackActivity) {
        return adjustDiffFeedBackActivity.getWorkoutType();
    }

    public static final void setFinishOnBack(AdjustDiffFeedBackActivity adjustDiffFeedBackActivity, boolean finishOnBack) {
        adjustDiffFeedBackActivity.finishOnBack = finishOnBack;
    }

    public static final void setCheckedAdjust(AdjustDiffFeedBackActivity adjustDiffFeedBackActivity, int checkedAdjust) {
        adjustDiffFeedBackActivity.checkedAdjust = checkedAdjust;
    }

    public static final void setCheckedFeel(AdjustDiffFeedBackActivity adjustDiffFeedBackActivity, int checkedFeel) {
        adjustDiffFeedBackActivity.checkedFeel = checkedFeel;
    }

    public static final void callBindNextButton(AdjustDiffFeedBackActivity adjustDiffFeedBackActivity) {
        adjustDiffFeedBackActivity.bindNextButton();
    }

    /**
     * Shared launcher instance; the constructor is private, so this is the only Starter.
     */
    public final static Starter Starter = new Starter();

    public final static class Starter {

        private Starter() {
        }

        /**
         * Packs the launch arguments under the extra keys the lazy fields read back. A key changed
         * on one side only makes that field fall back to its default or to an empty list.
         */
        public final void start(Activity activity, int workoutType, int day, ArrayList<AdjustDiffPreview> arrayList, ExerciseStat exerciseStat, int fromType, int jumpOutExerciseId, int index) {
            Intent intent = new Intent(activity, AdjustDiffFeedBackActivity.class);
            intent.putExtra("arg_list_before", arrayList);
            intent.putExtra("ARG_WORKOUT_TYPE", workoutType);
            intent.putExtra("ARG_DAY", day);
            intent.putExtra("ARG_BACK_DATA", exerciseStat);
            intent.putExtra("ARG_FROM_TYPE", fromType);
            intent.putExtra("ARG_JUMPOUT_EXERCISE_ID", jumpOutExerciseId);
            intent.putExtra("ARG_JUMPOUT_EXERCISE_INDEX", index);
            activity.startActivity(intent);
        }

    }

}
