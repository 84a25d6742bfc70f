/*
 * Discover page of the main screen. It shows a header with a two-image banner and category
 * shortcuts, the explore list from ExploreManager inside a NestedScrollView, and the banner ad
 * from AdFragment. onCreateView binds the views, sets the toolbar margin, builds the list and then
 * requests the ad, in that order. Taps on list cards, groups, banner images and search results go
 * to MainActivity, which must host this fragment. A scroll target set before the view exists is
 * kept in pendingPosition and applied 300 ms after onActivityCreated.
 */
package sports.physical.fitness.frag;

import banner.BannerItem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.indicator.CircleIndicator;
import com.cylalor.explore.ExploreManager;
import com.cylalor.explore.ExploreView;
import com.cylalor.explore.action.EmptyExploreListener;
import com.cylalor.explore.base.WorkoutData;
import com.cylalor.explore.base.WorkoutList;
import com.cylalor.explore.base.WorkoutSection;
import com.cylalor.explore.search.SearchFlowAdapter;
import com.cylalor.explore.ui.DisSearchActivity;
import com.cylalor.explore.config.ModuleConfig;
import com.cylalor.explore.util.ExploreAnalytics;
import com.obrobex.firebase_analytics.ActionTracker;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import sports.physical.fitness.MainActivity;
import sports.physical.fitness.R;
import sports.physical.fitness.dialog.weightsetdialog.DensityUtils;
import sports.physical.fitness.utils.ActionIdMapper;
import sports.physical.fitness.utils.UnboundedLayoutManager;

import androidx.core.widget.NestedScrollView;

public class DiscoverFragment extends AdFragment {
    private RecyclerView mRecyclerView;
    private LinearLayout contentLayout;
    private Toolbar toolbar;
    private ExploreView exploreManager;
    /**
     * -1 means no pending scroll. Any other value is consumed once by PendingScrollRunnable.
     */
    private int pendingPosition = -1;
    private NestedScrollView mVerticalNestedScrollView;
    /**
     * Header height in pixels, which stays 0 until the post in initViews runs after layout.
     */
    private int mHeaderContainerHeight;
    private View rootView;

    public DiscoverFragment() {
        new Handler();
    }

    private void initExploreList() {
        if(!isAdded()){
            return;
        }
        ModuleConfig.Builder builder = new ModuleConfig.Builder(getActivity());
        // ExploreListener routes taps in the list to MainActivity.
        builder.setListener(new ExploreListener());
        this.exploreManager = ExploreManager.createView(builder.build());
        this.mRecyclerView = this.exploreManager.getRecyclerView();
        // Nested scrolling is off, so the outer NestedScrollView does the scrolling and the list
        // moves together with the header.
        this.mRecyclerView.setNestedScrollingEnabled(false);
        this.mRecyclerView.setHasFixedSize(true);
        // contentLayout must already be bound by initViews, or this line throws.
        this.contentLayout.addView(this.mRecyclerView);
    }

    public static DiscoverFragment newInstance() {
        return new DiscoverFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so contentLayout is set. The delay gives the list time to
        // lay out before it is scrolled.
        if (pendingPosition != -1) {
            contentLayout.postDelayed(new PendingScrollRunnable(), 300);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout params are not generated from the
        // container.
        rootView = inflater.inflate(R.layout.fragment_dis, null);
        ActionTracker.trackEvent(getActivity(), "class","进入library页面");
        // initViews must come first, because initLayout uses the toolbar and adds the list to
        // contentLayout.
        initViews(rootView);
        initLayout();
        // loadAd looks up ad_layout in this root view itself, so it only needs the inflated
        // layout.
        loadAd(getActivity(), rootView);
        ExploreAnalytics.trackPageShow(getActivity(),false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void initViews(View rootView) {
        contentLayout = rootView.findViewById(R.id.content_ll);
        toolbar = rootView.findViewById(R.id.toolbar);
        mVerticalNestedScrollView= rootView.findViewById(R.id.vnsv_scroll);
        rootView.findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Search opens with SearchFlow as its config class, plus empty workout and list
                // maps.
                startActivity(new Intent(getActivity(), DisSearchActivity.class)
                        .putExtra("intent_config", SearchFlow.class)
                        .putExtra("intent_workoutdata", new HashMap<Long, WorkoutData>())
                        .putExtra("intent_workoutlistdata", new HashMap<Long, WorkoutList>()));
            }
        });

        Banner banner = rootView.findViewById(R.id.b_banner);
        initBanner(banner);
        ConstraintLayout clHeaderContainer = rootView.findViewById(R.id.cl_header_container);
        // getHeight returns 0 before the first layout pass, so the height is read in a posted
        // runnable.
        clHeaderContainer.post(new Runnable() {
            @Override
            public void run() {
                mHeaderContainerHeight = clHeaderContainer.getHeight();
            }
        });

        TextView tvHiit = rootView.findViewById(R.id.tv_hiit);
        tvHiit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each shortcut scrolls to a fixed list position: HIIT to 4, brevity to 2, and
                // both challenge and stretch to 5.
                moveToRecyclerPosition(4);
            }
        });


        View tvBrevity = rootView.findViewById(R.id.tv_brevity);
        tvBrevity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveToRecyclerPosition(2);
            }
        });

        View tvChallenge = rootView.findViewById(R.id.tv_challenge);
        tvChallenge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveToRecyclerPosition(5);
            }
        });
        View tvStretch = rootView.findViewById(R.id.tv_stretch);
        tvStretch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveToRecyclerPosition(5);
            }
        });
    }

    private void moveToRecyclerPosition(int pos){
        // Skips when the list or the scroll view is missing, or when the position is negative.
        if(mRecyclerView==null||pos<0||mVerticalNestedScrollView==null){
            return;
        }
        RecyclerView.LayoutManager lm = mRecyclerView.getLayoutManager();
        if(lm==null){
            return;
        }
        // findViewByPosition returns null for an item that is not laid out, and then nothing
        // scrolls.
        View targetView = lm.findViewByPosition(pos);
        if(targetView!=null){
            // The target y adds the header height to the item's top within the list, e.g. a top of
            // 900 and a header of 500 give 1400.
            mVerticalNestedScrollView.scrollTo(0, targetView.getTop()+ mHeaderContainerHeight);
        }

    }

    public void initBanner(Banner banner) {
        List<BannerItem> banners = new ArrayList<>();
        // Order matters: ImageAdapter opens the first featured page for position 0 and the second
        // for position 1.
        banners.add(new BannerItem(R.mipmap.ic_banner_001));
        banners.add(new BannerItem(R.mipmap.ic_banner_002));

        banner.setAdapter(new ImageAdapter(banners))
                .setIndicator(new CircleIndicator(getActivity()));
    }

    public void initLayout() {
        if (!isAdded()) return;

        // From API 21 the toolbar is pushed down by the status bar height. The cast requires the
        // toolbar's parent to be a RelativeLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
            params.setMargins(0, DensityUtils.getStatusBarHeight(getActivity()), 0, 0);
            toolbar.setLayoutParams(params);
        }
        initExploreList();
    }

    /**
     * The value is only read in onActivityCreated, so it must be set before that runs to take
     * effect.
     */
    public void setPendingPosition(int position) {
        this.pendingPosition = position;
    }

    public void scrollToPosition(int position) {
        // Requires initExploreList to have run. The scroll is posted so it happens after the
        // list's pending layout.
        this.exploreManager.getRecyclerView().post(new PageScrollRunnable(position));
    }

    @Override
    protected String getPageName() {
        return "DiscoverFragment";
    }

    public class ExploreListener extends EmptyExploreListener {

        ExploreListener() {
        }

        @Override
        public void onItemClicked(WorkoutList action) {
            // Taps after the fragment is detached are dropped, and the casts below require the
            // host to be MainActivity.
            if (isAdded()) {
                // List id 525 opens the featured page instead of the list itself.
                if (action.id == 525L) {
                    ((MainActivity) getActivity()).openFeaturedPage();
                } else {
                    ((MainActivity) getActivity()).openWorkoutList(action);
                }
            }
        }

        @Override
        public void onGroupClicked(WorkoutData action) {
            if (isAdded()) {
                if (null != getActivity() && action != null) {
                    // The id is rewritten in place through ActionIdMapper before opening, and the
                    // long id is narrowed to int for the mapper.
                    action.setId(ActionIdMapper.toCustomId((int) action.getId()));
                    ((MainActivity) getActivity()).openWorkout(action, 2, false);
                }
            }
        }
        @Override
        public void onGroupShown(WorkoutData action) {
            if (isAdded()) {
                // Opens the workout with the id as received, without the mapping applied on click.
                if (null != getActivity() && action != null) {
                    ((MainActivity) getActivity()).openWorkout(action, 2, false);
                }
            }
        }

        @Override
        public void onSectionClicked(int section) {
        }

    }

    /**
     * The search screen's side of the page: a found workout or list opens as a card tap does.
     */
    public static class SearchFlow extends SearchFlowAdapter {
        public SearchFlow(DisSearchActivity activity) {
            super(activity);
        }

        @Override
        public void openWorkout(Context context, WorkoutData workout) {
            // Applies the same id mapping as onGroupClicked, and the context must be an Activity
            // for the cast.
            workout.setId(ActionIdMapper.toCustomId((int) workout.getId()));
            MainActivity.startWithWorkout((Activity) context, workout, 2, false);
        }

        @Override
        public void openWorkoutList(Context context, WorkoutList workouts) {
            // Lists go through the startWithWorkout overload, with 0 and null as its extra
            // arguments.
            MainActivity.startWithWorkout((Activity) context, workouts, 0, null, 2, false);
        }

        @Override
        public ArrayList<WorkoutSection> getSections(Context context) {
            // Type 1 is a workout and 0 a list, by their ids in the shipped Discover data.
            String sections = "[{index:" + R.string.search_popular + ",items:[{type:1,id:101},{type:1,id:102},{type:1,id:103},{type:0,id:201}]},"
                    + "{index:" + R.string.search_at_home + ",items:[{type:1,id:375},{type:1,id:376},{type:1,id:377}]}]";
            return new Gson().fromJson(sections, new TypeToken<ArrayList<WorkoutSection>>() {}.getType());
        }
    }

    class PendingScrollRunnable implements Runnable {

        @Override
        public void run() {
            try {
                // If the scroll throws, pendingPosition stays set. On success it is reset, so the
                // scroll runs only once.
                scrollToPosition(pendingPosition);
                pendingPosition = -1;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public class PageScrollRunnable implements Runnable {

        final int position;

        PageScrollRunnable(int position) {
            this.position = position;
        }

        @Override
        public void run() {
            try {
                // 100 dp in pixels, e.g. 300 px at density 3, so the target item lands that far
                // below the list top. The cast below assumes the explore list uses a
                // LinearLayoutManager, and any exception is caught and printed.
                int topMargin = DensityUtils.dpToPx(getActivity(), 100.0F);
                new UnboundedLayoutManager(getActivity()).setTargetPosition(position);
                ((LinearLayoutManager) exploreManager.getRecyclerView().getLayoutManager()).scrollToPositionWithOffset(position, topMargin);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public class ImageAdapter extends BannerAdapter<BannerItem, ImageAdapter.BannerViewHolder> {
        public ImageAdapter(List<BannerItem> data) {
            super(data);
        }

        @Override
        public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            // Each banner page is a full-size image that FIT_XY stretches to the banner bounds.
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setVisibility(View.VISIBLE);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return new BannerViewHolder(imageView);
        }

        @Override
        public void onBindView(BannerViewHolder holder, BannerItem data, final int position, int size) {
            // position is the item's index in the data list, so only items 0 and 1 open a page,
            // and other positions do nothing.
            holder.imageView.setImageResource(data.getImageRes());
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (position == 0) {
                        ((MainActivity) getActivity()).openFeaturedPage();
                    } else if (position == 1) {
                        ((MainActivity) getActivity()).openSecondFeaturedPage();
                    }
                }
            });
        }

        class BannerViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
            ImageView imageView;

            public BannerViewHolder(ImageView view) {
                super(view);
                this.imageView = view;
            }
        }
    }
}
