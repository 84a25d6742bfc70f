/*
 * Runs a multi-step onboarding flow in a view pager and records whether it was completed. setupAll
 * pairs each guide fragment with a NewUserGuide entry and filters those entries through
 * ExperimentConfig into the page list `fragments`, which the lazily created adapter serves. Every
 * page change calls the matching step's onCheck, which refreshes the progress bar, the main
 * button's label and whether it is enabled. The main button calls the step's onNext, which saves
 * the page's answer and advances; after the last page the user goes to
 * NewUserGuideProgressActivity. The skip button goes to MainActivity instead, and `currentIndex`
 * and `nextEnabled` survive activity recreation through the saved-instance bundle.
 */
package sports.physical.fitness;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.zaldadex.workout.base.WorkoutSupportActivity;
import com.zaldadex.workout.commonutils.statusbar.StatusBarUtils;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import logging.core.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import sports.physical.fitness.adapter.FragmentPagerListAdapter;
import sports.physical.fitness.data.AppSettings;
import sports.physical.fitness.frag.BaseGuideFragment;
import sports.physical.fitness.frag.GenderSelectFragment;
import sports.physical.fitness.frag.GoogleFitGuideFragment;
import sports.physical.fitness.frag.GuideActivityLevelFragment;
import sports.physical.fitness.frag.GuideMainGoalFragment;
import sports.physical.fitness.frag.GuideMotivatesFragment;
import sports.physical.fitness.frag.GuidePushUpLevelFragment;
import sports.physical.fitness.frag.WeekGoalFragment;
import sports.physical.fitness.utils.AnalyticsHelper;
import sports.physical.fitness.utils.ExperimentConfig;
import sports.physical.fitness.utils.NewUserGuide;
import sports.physical.fitness.utils.RemoteConfigHelper;
import sports.physical.fitness.view.MyViewPager;

/**
 * 新用户引导界面，串联各个引导步骤。
 */
public final class NewUserGuideActivity extends WorkoutSupportActivity {
    /**
     * Created on first lookup and filled as ids are requested; a view that is not found is stored
     * as null and looked up again next time, because a null entry counts as a miss.
     */
    private HashMap<Integer, View> viewCache;
    /**
     * Bundle keys that onSaveInstanceState writes and onCreate reads, so the two must stay in
     * step.
     */
    private final String stateKeyIndex = "STATUS_CURR_POS";
    private final String stateKeyNextEnabled = "STATUS_IS_NEXT_ENABLE";

    /**
     * Index in `fragments` of the page the next and back controls act on; onCreate restores it.
     */
    private int currentIndex;
    /**
     * When false, the main button ignores clicks and only looks dimmed. Each step's onCheck sets
     * it from its fragment's guide flag.
     */
    private boolean nextEnabled = true;
    /**
     * All NewUserGuide entries built by buildSteps, before experiment filtering; callbacks match
     * them to pages by fragment equality.
     */
    private List<NewUserGuide> steps = new ArrayList<>();
    /**
     * Built on first access using whatever list `fragments` refers to at that moment, so
     * buildSteps must reassign `fragments` before setupViewPager first calls getPagerAdapter.
     */
    private final Lazy<FragmentPagerListAdapter> pagerAdapter = LazyKt.lazy(new Function0<FragmentPagerListAdapter>() {
        @Override
        public final FragmentPagerListAdapter invoke() {
            FragmentManager fm = NewUserGuideActivity.this.getSupportFragmentManager();
            return new FragmentPagerListAdapter(fm, NewUserGuideActivity.this.fragments);
        }
    });
    /**
     * Pages actually shown, in pager order; this is the filtered subset of `steps`, and it is the
     * list all index math in this class uses.
     */
    public List<BaseGuideFragment> fragments = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_user_guide;
    }

    @Override
    public void initView() {
        // In debug mode the experiment group picker runs first and setupAll runs from its
        // callback, so steps, pager and buttons are built under the group chosen there.
        if (RemoteConfigHelper.isNewUserGuideDebug(this)) {
            ExperimentConfig.companion.showGroupPicker(this, new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    setupAll();
                    return Unit.INSTANCE;
                }
            });
        } else {
            setupAll();
        }
    }

    public final FragmentPagerListAdapter getPagerAdapter() {
        return pagerAdapter.getValue();
    }

    /** 缓存 findViewById 的结果。 */
    public View findViewCached(int id) {
        // The map is created lazily, so this lookup works even when called before any other member
        // has run.
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        // A miss falls through to findViewById and stores the result, so later calls for the same
        // id skip the view-tree search.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    /** 继续下一页或在最后一页时完成引导。 */
    private void goNextOrFinish() {
        // The index is advanced before the bounds check; after the last page it ends up equal to
        // `fragments.size()` and the activity finishes.
        currentIndex++;
        // With three pages, leaving index 2 makes the index 3, which is not below the size of 3,
        // so onboarding is marked complete instead of moving the pager.
        if (currentIndex >= fragments.size()) {
            AppSettings.INSTANCE.setHasGuideComplete(true);
            NewUserGuideProgressActivity.Companion.start(this);
            finish();
        } else {
            ((MyViewPager) findViewCached(R.id.view_pager)).setCurrentItem(currentIndex);
        }
    }

    /** 构建 FragmentPagerAdapter 使用的 Tag。 */
    private String buildFragmentTag(int position) {
        // Matches the tag format FragmentPagerAdapter uses by default, view id plus position, so
        // buildSteps can find fragments the FragmentManager restored after recreation.
        return "android:switcher:" + R.id.view_pager + ":" + position;
    }

    /**
     * Returns the get_my_plan text only for the final page and the next text for every other page.
     */
    private String getButtonLabel(BaseGuideFragment fragment) {
        return isLastFragment(fragment)
                ? getString(R.string.get_my_plan)
                : getString(R.string.next);
    }

    /**
     * Gives the progress slot of a page; a null fragment maps to slot 0.
     */
    private int computeFragmentPosition(BaseGuideFragment fragment) {
        if (fragment == null) return 0;
        // In experiment group 1 the gender step takes two progress slots, one per page, so every
        // later page moves up by one. Example: in group 1, main goal at index 1 gets slot 2, and
        // setTopProgress shows 3.
        int offset = ExperimentConfig.companion.isInExperimentGroup(this, 1) ? 1 : 0;
        int index = fragments.indexOf(fragment);
        return index + offset;
    }

    /**
     * Steps back one page without going below index 0; onBackPressed calls it only when the index
     * is above 0.
     */
    private void goPrevious() {
        currentIndex--;
        if (currentIndex >= 0) {
            ((MyViewPager) findViewCached(R.id.view_pager)).setCurrentItem(currentIndex);
        }
    }

    /**
     * Returns true only when the target is the last element of `fragments`.
     */
    private boolean isLastFragment(BaseGuideFragment target) {
        return target != null && fragments.indexOf(target) == fragments.size() - 1;
    }

    /** 绑定按钮交互。 */
    private void bindButtons() {
        ((TextView) findViewCached(R.id.tv_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // A disabled button still receives clicks; this guard is what stops them from
                // doing anything.
                if (!nextEnabled) return;
                // Reads the page from `currentIndex`, not from the pager, so the two must agree;
                // getOrNull returns null when the index is out of range.
                BaseGuideFragment fragment = (BaseGuideFragment) CollectionsKt.getOrNull(fragments, currentIndex);
                if (fragment != null) {
                    // Looks up the NewUserGuide entry that owns this fragment and runs only its
                    // onNext. That callback saves the page's input and decides whether to advance.
                    for (NewUserGuide step : steps) {
                        if (Intrinsics.areEqual(step.getFragment(), fragment)) {
                            NewUserGuide matching = step;
                            Function0<Unit> onNext = matching.getOnNext();
                            if (onNext != null) {
                                onNext.invoke();
                            }
                            break;
                        }
                    }
                }
            }
        });

        ((ImageView) findViewCached(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Above the first page, the back icon steps back one page; the setCurrentItem call
                // then triggers onPageSelected, which refreshes the step's UI.
                if (currentIndex > 0) {
                    currentIndex--;
                    if (currentIndex >= 0) {
                        ((MyViewPager) findViewCached(R.id.view_pager)).setCurrentItem(currentIndex);
                    } else {
                        currentIndex = 0;
                    }
                } else {
                    // On the first page, back only matters for a gender step showing its second
                    // page. It returns to page 0 when selectDefaultGender reports true, and
                    // re-runs onCheck so the back icon is hidden again.
                    BaseGuideFragment fragment = (BaseGuideFragment) CollectionsKt.getOrNull(fragments, 0);
                    if (fragment instanceof GenderSelectFragment) {
                        GenderSelectFragment genderFragment = (GenderSelectFragment) fragment;
                        if (genderFragment.getPage() == 1 && genderFragment.selectDefaultGender()) {
                            genderFragment.setPage(0);
                            notifyStepSelected(0);
                        }
                    }
                }
            }
        });

        ((TextView) findViewCached(R.id.tv_skip)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Unlike the next button, skip reads the page from the pager's current item.
                BaseGuideFragment fragment = (BaseGuideFragment) CollectionsKt.getOrNull(fragments,
                        ((MyViewPager) findViewCached(R.id.view_pager)).getCurrentItem());
                if (fragment != null) {
                    // The logged number is one more than the page's own step index. A gender step
                    // on its second page counts as index 1, so it logs 2 instead of 1.
                    int index = fragment.getGuideStepIndex();
                    if (index == 0) {
                        try {
                            // Exceptions from the gender checks are only printed, so logging and
                            // leaving the guide still happen.
                            if (fragment instanceof GenderSelectFragment && ((GenderSelectFragment) fragment).getPage() == 1) {
                                index = 1;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // This event is sent only when a page exists at the current position; the
                    // completion flag and the move to MainActivity below happen in every case.
                    AnalyticsHelper.instance.logReserved11(NewUserGuideActivity.this, index + 1);
                }
                // Skipping still marks the guide as complete, then starts MainActivity with
                // ARG_FROM_SPLASH set to true and closes this screen.
                AppSettings.INSTANCE.setHasGuideComplete(true);
                Activity activity = NewUserGuideActivity.this;
                Intent intent = new Intent(NewUserGuideActivity.this, MainActivity.class);
                intent.putExtra("ARG_FROM_SPLASH", true);
                activity.startActivity(intent);
                NewUserGuideActivity.this.finish();
            }
        });
    }

    private void setupProgressBar() {
        // In group 1 the maximum is one more than the page count, for the gender step's extra
        // page. Example: 7 pages give a maximum of 8, matching onCheck's progress values of 1
        // through 8.
        int total = ExperimentConfig.companion.isInExperimentGroup(this, 1)
                ? fragments.size() + 1
                : fragments.size();
        ((ProgressBar) findViewCached(R.id.progress_bar)).setMax(total);
    }

    /** 构建引导步骤及其按钮行为。 */
    private void buildSteps() {
        // Entries go in pager order, which differs from guide-id order: ids 0, 2, 4, 6, 3, 5, 7.
        List<NewUserGuide> result = new ArrayList<>();

        GenderSelectFragment genderFragment = null;
        int genderPosition = 0;
        // Checks the tags for positions 0 to 6 and reuses the first fragment of the wanted type
        // that the FragmentManager still holds. Only when none is found does it create a new
        // instance, so state restored after recreation is kept. The same search is repeated for
        // each step type below.
        while (genderPosition <= 6) {
            Fragment temp = getSupportFragmentManager().findFragmentByTag(buildFragmentTag(genderPosition));
            if (temp != null && temp instanceof GenderSelectFragment) {
                genderFragment = (GenderSelectFragment) temp;
                break;
            }
            genderPosition++;
        }
        if (genderFragment == null) {
            genderFragment = new GenderSelectFragment();
        }
        // The step's callbacks are null here; the switch at the end of this method attaches
        // onCheck and onNext by guide id.
        result.add(new NewUserGuide(0, genderFragment, null, null));
        GuideMainGoalFragment mainGoalFragment = null;
        int mainGoalPosition = 0;
        while (mainGoalPosition <= 6) {
            Fragment temp = getSupportFragmentManager().findFragmentByTag(buildFragmentTag(mainGoalPosition));
            if (temp != null && temp instanceof GuideMainGoalFragment) {
                mainGoalFragment = (GuideMainGoalFragment) temp;
                break;
            }
            mainGoalPosition++;
        }
        if (mainGoalFragment == null) {
            mainGoalFragment = new GuideMainGoalFragment();
        }
        result.add(new NewUserGuide(2, mainGoalFragment, null, null));
        GuidePushUpLevelFragment pushUpFragment = null;
        int pushUpPosition = 0;
        while (pushUpPosition <= 6) {
            Fragment temp = getSupportFragmentManager().findFragmentByTag(buildFragmentTag(pushUpPosition));
            if (temp != null && temp instanceof GuidePushUpLevelFragment) {
                pushUpFragment = (GuidePushUpLevelFragment) temp;
                break;
            }
            pushUpPosition++;
        }
        if (pushUpFragment == null) {
            pushUpFragment = new GuidePushUpLevelFragment();
        }
        result.add(new NewUserGuide(4, pushUpFragment, null, null));
        WeekGoalFragment weekGoalFragment = null;
        int weekGoalPosition = 0;
        while (weekGoalPosition <= 6) {
            Fragment temp = getSupportFragmentManager().findFragmentByTag(buildFragmentTag(weekGoalPosition));
            if (temp != null && temp instanceof WeekGoalFragment) {
                weekGoalFragment = (WeekGoalFragment) temp;
                break;
            }
            weekGoalPosition++;
        }
        if (weekGoalFragment == null) {
            weekGoalFragment = new WeekGoalFragment();
        }
        result.add(new NewUserGuide(6, weekGoalFragment, null, null));
        GuideMotivatesFragment motivatesFragment = null;
        int motivatesPosition = 0;
        while (motivatesPosition <= 6) {
            Fragment temp = getSupportFragmentManager().findFragmentByTag(buildFragmentTag(motivatesPosition));
            if (temp != null && temp instanceof GuideMotivatesFragment) {
                motivatesFragment = (GuideMotivatesFragment) temp;
                break;
            }
            motivatesPosition++;
        }
        if (motivatesFragment == null) {
            motivatesFragment = new GuideMotivatesFragment();
        }
        result.add(new NewUserGuide(3, motivatesFragment, null, null));
        GuideActivityLevelFragment activityLevelFragment = null;
        int activityLevelPosition = 0;
        while (activityLevelPosition <= 6) {
            Fragment temp = getSupportFragmentManager().findFragmentByTag(buildFragmentTag(activityLevelPosition));
            if (temp != null && temp instanceof GuideActivityLevelFragment) {
                activityLevelFragment = (GuideActivityLevelFragment) temp;
                break;
            }
            activityLevelPosition++;
        }
        if (activityLevelFragment == null) {
            activityLevelFragment = new GuideActivityLevelFragment();
        }
        result.add(new NewUserGuide(5, activityLevelFragment, null, null));
        GoogleFitGuideFragment googleFitFragment = null;
        int googleFitPosition = 0;
        while (googleFitPosition <= 6) {
            Fragment temp = getSupportFragmentManager().findFragmentByTag(buildFragmentTag(googleFitPosition));
            if (temp != null && temp instanceof GoogleFitGuideFragment) {
                googleFitFragment = (GoogleFitGuideFragment) temp;
                break;
            }
            googleFitPosition++;
        }
        if (googleFitFragment == null) {
            googleFitFragment = new GoogleFitGuideFragment();
        }
        result.add(new NewUserGuide(7, googleFitFragment, null, null));
        // `steps` keeps every entry, so the callbacks below are wired up even for pages the
        // experiment filter leaves out.
        steps = result;
        List<BaseGuideFragment> mergeSteps = new ArrayList<>();
        // ExperimentConfig.filterPages chooses which entries become pages; their fragments, in the
        // order it returns them, form `fragments`.
        for (NewUserGuide step : ExperimentConfig.companion.filterPages(this, steps)) {
            mergeSteps.add(step.getFragment());
        }
        fragments = mergeSteps;
        // Outside experiment group 1, the gender fragment in the filtered list, if there is one,
        // is told through markAutoShown.
        if (!ExperimentConfig.companion.isInExperimentGroup(this, 1)) {
            Fragment temp = null;
            for (BaseGuideFragment fragment : fragments) {
                if (fragment instanceof GenderSelectFragment) {
                    temp = fragment;
                    break;
                }
            }
            if (temp != null) {
                ((GenderSelectFragment) temp).markAutoShown();
            }
        }
        // Cases 0 and 1 both get the gender handling. Each onCheck looks up the first fragment of
        // its type in `fragments` at call time, so it does nothing if that page was filtered out.
        for (NewUserGuide step : steps) {
            switch (step.getGuideId()) {
                case 0:
                case 1:
                    // The gender onCheck sets the progress bar from its own page (0 or 1), not
                    // from its list position, and shows the back icon only on its second page.
                    step.setOnCheck(new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            GenderSelectFragment fragment = null;
                            for (BaseGuideFragment temp : fragments) {
                                if (temp instanceof GenderSelectFragment) {
                                    fragment = (GenderSelectFragment) temp;
                                    break;
                                }
                            }
                            GenderSelectFragment genderFragment = fragment;
                            if (genderFragment != null) {
                                TextView textView = (TextView) findViewCached(R.id.tv_btn);
                                textView.setText(getButtonLabel(genderFragment));
                                // The fragment's guide flag decides whether the main button
                                // accepts clicks on this page.
                                updateNextEnabled(genderFragment.getGuideFlag());
                                if (genderFragment.getPage() == 0) {
                                    // The gender step sets progress from its own page (0 or 1),
                                    // not from its list position. The back icon is hidden only on
                                    // the gender step's first page.
                                    setTopProgress(0);
                                    ImageView imageView = (ImageView) findViewCached(R.id.iv_back);
                                    imageView.setVisibility(View.INVISIBLE);
                                } else {
                                    setTopProgress(1);
                                    ImageView imageView = (ImageView) findViewCached(R.id.iv_back);
                                    imageView.setVisibility(View.VISIBLE);
                                }
                            }
                            return Unit.INSTANCE;
                        }
                    });
                    step.setOnNext(new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            GenderSelectFragment fragment = null;
                            for (BaseGuideFragment temp : fragments) {
                                if (temp instanceof GenderSelectFragment) {
                                    fragment = (GenderSelectFragment) temp;
                                    break;
                                }
                            }
                            GenderSelectFragment genderFragment = fragment;
                            // The page advances only when `goNext` returns true.
                            // Otherwise the user stays on this page.
                            if (genderFragment != null && genderFragment.goNext()) {
                                goNextOrFinish();
                            }
                            return Unit.INSTANCE;
                        }
                    });
                    continue;
                case 2:
                    // Refreshes the main goal page: its progress slot, the button label
                    // (get_my_plan if it is the last page) and the enabled state from its guide
                    // flag. Cases 3 to 7 follow the same pattern for their own fragment types.
                    step.setOnCheck(new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            GuideMainGoalFragment fragment = null;
                            for (BaseGuideFragment temp : fragments) {
                                if (temp instanceof GuideMainGoalFragment) {
                                    fragment = (GuideMainGoalFragment) temp;
                                    break;
                                }
                            }
                            GuideMainGoalFragment mainGoalFragment = fragment;
                            if (mainGoalFragment != null) {
                                // Example outside group 1: main goal at index 1 gives slot 1, so
                                // the bar shows 2.
                                setTopProgress(computeFragmentPosition(mainGoalFragment));
                                TextView textView = (TextView) findViewCached(R.id.tv_btn);
                                textView.setText(getButtonLabel(mainGoalFragment));
                                updateNextEnabled(mainGoalFragment.getGuideFlag());
                            }
                            return Unit.INSTANCE;
                        }
                    });
                    // Saves the selection before advancing, so the answer is stored even when this
                    // page ends the guide.
                    step.setOnNext(new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            GuideMainGoalFragment fragment = null;
                            for (BaseGuideFragment temp : fragments) {
                                if (temp instanceof GuideMainGoalFragment) {
                                    fragment = (GuideMainGoalFragment) temp;
                                    break;
                                }
                            }
                            GuideMainGoalFragment mainGoalFragment = fragment;
                            if (mainGoalFragment != null) {
                                // goNextOrFinish may finish the activity, so saving comes first.
                                mainGoalFragment.saveSelection();
                                goNextOrFinish();
                            }
                            return Unit.INSTANCE;
                        }
                    });
                    continue;
                case 3:
                    step.setOnCheck(new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            GuideMotivatesFragment fragment = null;
                            for (BaseGuideFragment temp : fragments) {
                                if (temp instanceof GuideMotivatesFragment) {
                                    fragment = (GuideMotivatesFragment) temp;
                                    break;
                                }
                            }
                            GuideMotivatesFragment motivatesFragment = fragment;
                            if (motivatesFragment != null) {
                                setTopProgress(computeFragmentPosition(motivatesFragment));
                                TextView textView = (TextView) findViewCached(R.id.tv_btn);
                                textView.setText(getButtonLabel(motivatesFragment));
                                updateNextEnabled(motivatesFragment.getGuideFlag());
                            }
                            return Unit.INSTANCE;
                        }
                    });
                    step.setOnNext(new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            GuideMotivatesFragment fragment = null;
                            for (BaseGuideFragment temp : fragments) {
                                if (temp instanceof GuideMotivatesFragment) {
                                    fragment = (GuideMotivatesFragment) temp;
                                    break;
                                }
                            }
                            GuideMotivatesFragment motivatesFragment = fragment;
                            if (motivatesFragment != null) {
                                motivatesFragment.saveSelection();
                                goNextOrFinish();
                            }
                            return Unit.INSTANCE;
                        }
                    });
                    continue;
                case 4:
                    step.setOnCheck(new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            GuidePushUpLevelFragment fragment = null;
                            for (BaseGuideFragment temp : fragments) {
                                if (temp instanceof GuidePushUpLevelFragment) {
                                    fragment = (GuidePushUpLevelFragment) temp;
                                    break;
                                }
                            }
                            GuidePushUpLevelFragment pushUpFragment = fragment;
                            if (pushUpFragment != null) {
                                setTopProgress(computeFragmentPosition(pushUpFragment));
                                TextView textView = (TextView) findViewCached(R.id.tv_btn);
                                textView.setText(getButtonLabel(pushUpFragment));
                                updateNextEnabled(pushUpFragment.getGuideFlag());
                            }
                            return Unit.INSTANCE;
                        }
                    });
                    step.setOnNext(new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            GuidePushUpLevelFragment fragment = null;
                            for (BaseGuideFragment temp : fragments) {
                                if (temp instanceof GuidePushUpLevelFragment) {
                                    fragment = (GuidePushUpLevelFragment) temp;
                                    break;
                                }
                            }
                            GuidePushUpLevelFragment pushUpFragment = fragment;
                            if (pushUpFragment != null) {
                                // The push-up step saves through saveLevel rather than
                                // saveSelection; the order, save then advance, is the same.
                                pushUpFragment.saveLevel();
                                goNextOrFinish();
                            }
                            return Unit.INSTANCE;
                        }
                    });
                    continue;
                case 5:
                    step.setOnCheck(new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            GuideActivityLevelFragment fragment = null;
                            for (BaseGuideFragment temp : fragments) {
                                if (temp instanceof GuideActivityLevelFragment) {
                                    fragment = (GuideActivityLevelFragment) temp;
                                    break;
                                }
                            }
                            GuideActivityLevelFragment activityFragment = fragment;
                            if (activityFragment != null) {
                                setTopProgress(computeFragmentPosition(activityFragment));
                                TextView textView = (TextView) findViewCached(R.id.tv_btn);
                                textView.setText(getButtonLabel(activityFragment));
                                updateNextEnabled(activityFragment.getGuideFlag());
                            }
                            return Unit.INSTANCE;
                        }
                    });
                    step.setOnNext(new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            GuideActivityLevelFragment fragment = null;
                            for (BaseGuideFragment temp : fragments) {
                                if (temp instanceof GuideActivityLevelFragment) {
                                    fragment = (GuideActivityLevelFragment) temp;
                                    break;
                                }
                            }
                            GuideActivityLevelFragment activityFragment = fragment;
                            if (activityFragment != null) {
                                activityFragment.saveSelection();
                                goNextOrFinish();
                            }
                            return Unit.INSTANCE;
                        }
                    });
                    continue;
                case 6:
                    step.setOnCheck(new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            WeekGoalFragment fragment = null;
                            for (BaseGuideFragment temp : fragments) {
                                if (temp instanceof WeekGoalFragment) {
                                    fragment = (WeekGoalFragment) temp;
                                    break;
                                }
                            }
                            WeekGoalFragment weekGoalFragment = fragment;
                            if (weekGoalFragment != null) {
                                setTopProgress(computeFragmentPosition(weekGoalFragment));
                                TextView textView = (TextView) findViewCached(R.id.tv_btn);
                                textView.setText(getButtonLabel(weekGoalFragment));
                                updateNextEnabled(weekGoalFragment.getGuideFlag());
                            }
                            return Unit.INSTANCE;
                        }
                    });
                    step.setOnNext(new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            WeekGoalFragment fragment = null;
                            for (BaseGuideFragment temp : fragments) {
                                if (temp instanceof WeekGoalFragment) {
                                    fragment = (WeekGoalFragment) temp;
                                    break;
                                }
                            }
                            WeekGoalFragment weekGoalFragment = fragment;
                            if (weekGoalFragment != null) {
                                // The weekly goal is saved with saveGoal before advancing.
                                weekGoalFragment.saveGoal();
                                goNextOrFinish();
                            }
                            return Unit.INSTANCE;
                        }
                    });
                    continue;
                case 7:
                    step.setOnCheck(new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            GoogleFitGuideFragment fragment = null;
                            for (BaseGuideFragment temp : fragments) {
                                if (temp instanceof GoogleFitGuideFragment) {
                                    fragment = (GoogleFitGuideFragment) temp;
                                    break;
                                }
                            }
                            GoogleFitGuideFragment fitFragment = fragment;
                            if (fitFragment != null) {
                                setTopProgress(computeFragmentPosition(fitFragment));
                                TextView textView = (TextView) findViewCached(R.id.tv_btn);
                                textView.setText(getButtonLabel(fitFragment));
                                updateNextEnabled(fitFragment.getGuideFlag());
                            }
                            return Unit.INSTANCE;
                        }
                    });
                    // The Google Fit step has nothing to save here, so next just advances or
                    // finishes.
                    step.setOnNext(new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            goNextOrFinish();
                            return Unit.INSTANCE;
                        }
                    });
                    continue;
            }
        }
    }

    /** 应用状态栏样式。 */
    private void applyStatusBarStyle() {
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setLightStatusBarStyle(this);
        StatusBarUtils.addStatusBarPadding(findViewCached(R.id.view_top), true);
    }

    /** 更新顶部进度条。 */
    private void setTopProgress(int value) {
        // The value is logged at once, but the bar updates later.
        AppLogger.log("--setTopProgress=" + value);
        ((ProgressBar) findViewCached(R.id.progress_bar)).post(new Runnable() {
            @Override
            public final void run() {
                ProgressBar progressBar = (ProgressBar) findViewCached(R.id.progress_bar);
                // The bar shows one more than the slot, so slot 0 still fills one unit. Posting
                // defers the update to the progress bar's message queue, and the lambda reads the
                // value captured at call time.
                progressBar.setProgress(value + 1);
            }
        });
    }

    /** 构建所有引导分步与按钮行为。 */
    private void setupAll() {
        // Order matters: buildSteps must fill `fragments` before setupViewPager creates the
        // adapter and sets the progress maximum, and button handlers use both.
        applyStatusBarStyle();
        buildSteps();
        setupViewPager();
        bindButtons();
    }

    /** 初始化 ViewPager 以及进度条。 */
    private void setupViewPager() {
        MyViewPager viewPager = (MyViewPager) findViewCached(R.id.view_pager);
        // A limit of 8 is larger than the seven step types, so every page stays attached. This
        // keeps the by-tag search in buildSteps able to find each fragment.
        viewPager.setOffscreenPageLimit(8);
        // This is the first access to the lazy adapter, so it binds to the list that buildSteps
        // just assigned.
        viewPager.setAdapter(getPagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 leaves the back icon alone, because the gender step's onCheck controls it
                // there.
                if (position != 0) {
                    ImageView imageView = (ImageView) findViewCached(R.id.iv_back);
                    imageView.setVisibility(View.VISIBLE);
                }
                // Every page change, whether from the buttons or from back handling, runs the new
                // page's onCheck.
                notifyStepSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPager.setCanScroll(false);
        setupProgressBar();
        // setAdapter does not deliver onPageSelected for the starting page, so the first page's
        // onCheck is run directly, using the index that may have been restored in onCreate.
        notifyStepSelected(currentIndex);
        setTopProgress(viewPager.getCurrentItem());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fields are restored before super.onCreate. Without saved state, the defaults of index 0
        // and next enabled are used.
        if (savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt(stateKeyIndex);
            nextEnabled = savedInstanceState.getBoolean(stateKeyNextEnabled);
        }
        // super.onCreate also lets the FragmentManager restore its fragments, which the tag
        // lookups in buildSteps depend on.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the index and the enabled flag are saved. Steps and callbacks are rebuilt on
        // recreation, and fragments are found again by tag.
        outState.putInt(stateKeyIndex, currentIndex);
        outState.putBoolean(stateKeyNextEnabled, nextEnabled);
    }

    /** 禁用下一步按钮并更新样式。 */
    public final void disableNext() {
        // The button stays clickable; setting this flag to false is what makes the click listener
        // return early.
        this.nextEnabled = false;
        TextView textView = (TextView) findViewCached(R.id.tv_btn);
        // The button is dimmed to half opacity as the only visual sign that it is disabled.
        textView.setAlpha(0.5f);
    }

    /** 启用下一步按钮并恢复样式。 */
    public final void enableNext() {
        this.nextEnabled = true;
        TextView textView = (TextView) findViewCached(R.id.tv_btn);
        textView.setAlpha(1.0f);
    }

    /** 根据传入状态切换下一步按钮状态。 */
    public final void updateNextEnabled(boolean enabled) {
        // Takes the value from a step's guide flag in onCheck and applies both the flag and the
        // matching opacity.
        if (enabled) {
            enableNext();
        } else {
            disableNext();
        }
    }

    /** 当选中某一步骤时触发其配置的校验逻辑。 */
    public final void notifyStepSelected(int position) {
        // Positions outside `fragments` give null and do nothing.
        BaseGuideFragment fragment = CollectionsKt.getOrNull(fragments, position);
        if (fragment != null) {
            NewUserGuide matching = null;
            for (NewUserGuide step : steps) {
                // Steps are matched by fragment equality, not by position, because `fragments` may
                // be a filtered or reordered subset of `steps`.
                if (Intrinsics.areEqual(step.getFragment(), fragment)) {
                    matching = step;
                    break;
                }
            }
            if (matching != null) {
                Function0<Unit> onCheck = matching.getOnCheck();
                if (onCheck != null) {
                    onCheck.invoke();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key steps back one page when not on the first page.
        if (currentIndex > 0) {
            goPrevious();
            return;
        }
        BaseGuideFragment fragment = CollectionsKt.getOrNull(fragments, 0);
        if (fragment instanceof GenderSelectFragment) {
            GenderSelectFragment genderFragment = (GenderSelectFragment) fragment;
            // On the gender step's second page, back is always consumed. It returns to the first
            // page only when selectDefaultGender returns true; otherwise the press does nothing.
            if (genderFragment.getPage() == 1) {
                if (genderFragment.selectDefaultGender()) {
                    genderFragment.setPage(0);
                    notifyStepSelected(0);
                }
                // The return is needed; without it the press would fall through to super and close
                // the activity while the second gender page is still showing.
                return;
            }
        }
        // Only on the first page, when no gender second page is showing, does back fall through to
        // the default behavior, which leaves without marking the guide complete.
        super.onBackPressed();
    }
}
