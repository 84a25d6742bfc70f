/*
 * Shows one explore workout list: a collapsing header with a cover image, title and description,
 * and a RecyclerView of its workouts. newInstance stores the WorkoutList as a Serializable
 * argument. onCreateView inflates and binds the views, then setupContent makes the toolbar taller
 * for the status bar, reads the argument, logs the show event, fills the header through bindHeader
 * and attaches WorkoutAdapter. Scrolling the header drives the toolbar title, the isCollapsed
 * field and, when the host is MainActivity, PageEvent posts. Tapping a row records analytics,
 * remaps the workout id and asks MainActivity to open it.
 */
package sports.physical.fitness;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.cylalor.explore.base.WorkoutData;
import com.cylalor.explore.base.WorkoutList;
import com.cylalor.explore.util.ExploreAnalytics;
import com.cylalor.explore.util.ExploreImageLoader;
import com.cylalor.explore.util.TagCache;
import com.cylalor.explore.view.IconView;

import java.util.List;

import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout;

import org.greenrobot.eventbus.EventBus;

import sports.physical.fitness.dialog.weightsetdialog.DensityUtils;
import sports.physical.fitness.event.PageEvent;
import sports.physical.fitness.frag.AdFragment;
import sports.physical.fitness.utils.ActionIdMapper;
import sports.physical.fitness.utils.StatusBarUtils;

public class WorkoutListFragment extends AdFragment {
    private View rootView;
    private RecyclerView recyclerView;

    /**
     * Set from the "data" argument in setupContent and null until then. The header and the list
     * are skipped while it stays null.
     */
    private WorkoutList workoutData = null;
    /**
     * True while the header has scrolled more than MainActivity.SCROLL_THRESHOLD. It is updated by
     * the app bar listener and is public so other code can read it.
     */
    public boolean isCollapsed = false;
    private AppBarLayout appBar;
    private TextView titleText;
    private TextView contentText;
    private Toolbar toolbar;
    private ImageView backgroundImage;

    private void bindHeader() {
        // Returns early when the fragment is detached or no data has been read, since the image
        // loaders and resources need the activity.
        if (!isAdded()) {
            return;
        }

        if (workoutData == null) {
            return;
        }

        // A non-empty cover URL is loaded through ExploreImageLoader. Otherwise the bundled
        // intro_bg drawable is decoded as an ARGB_8888 bitmap.
        if (!TextUtils.isEmpty(workoutData.coverImage)) {
            try {
                ExploreImageLoader.loadImage(getActivity(), workoutData.coverImage).into(backgroundImage);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            com.bumptech.glide.BitmapTypeRequest temp = com.bumptech.glide.Glide.with(getActivity())
                    .load(R.drawable.intro_bg)
                    .asBitmap();
            temp.format(com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888);
            temp.into(backgroundImage);
        }

        if (!TextUtils.isEmpty(workoutData.content)) {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(workoutData.content);
        } else {
            // An empty description is hidden with GONE, so it takes no space.
            contentText.setVisibility(View.GONE);
        }

        ViewGroup.MarginLayoutParams mlp =
                (ConstraintLayout.LayoutParams) titleText.getLayoutParams();
        // Places the title just below the toolbar. The height read here already includes the
        // status bar height added in setupContent, so that step must run first.
        mlp.topMargin = toolbar.getLayoutParams().height;
        titleText.setLayoutParams(mlp);
        titleText.setText(workoutData.name !=
                null ? workoutData.name.toUpperCase() :
                "");

        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The toolbar title appears only at full collapse, when the offset's magnitude
                // reaches the total scroll range. Otherwise it is cleared, so only the large
                // header title shows.
                if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    toolbar.setTitle(workoutData.name !=
                            null ? workoutData.name.toUpperCase() :
                            "");
                } else {
                    toolbar.setTitle(null);
                }
                // The collapse percent is truncated to an int. For example, an offset of -130 with
                // a range of 400 gives 32.5, which is posted as 32.
                int percent =
                        (int) (Math.abs(verticalOffset) / (float) appBarLayout.getTotalScrollRange() * 100);
                // PageEvent is posted only when the host is MainActivity and its currentFragmentId
                // equals 7.
                if (getActivity() instanceof MainActivity && ((MainActivity) getActivity()).currentFragmentId == 7) {
                    EventBus.getDefault().post(new PageEvent(percent));
                }
                if (Math.abs(verticalOffset) > MainActivity.SCROLL_THRESHOLD) {
                    isCollapsed = true;
                } else {
                    isCollapsed = false;
                }
            }
        });

    }

    /**
     * The data travels as a Serializable argument under "data", which setupContent reads back.
     * Fragment arguments are restored when the system recreates the fragment.
     */
    public static WorkoutListFragment newInstance(WorkoutList data) {
        Bundle args = new Bundle();
        args.putSerializable("data", data);
        WorkoutListFragment fragment = new WorkoutListFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's XML layout params are not resolved against
        // the container.
        rootView = inflater.inflate(R.layout.activity_workoutlist, null);
        bindViews(rootView);
        setupContent();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void bindViews(final View v) {

        backgroundImage = (ImageView) v.findViewById(R.id.explore_bg_iv);
        contentText = (TextView) v.findViewById(R.id.explore_content_tv);
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        appBar = (AppBarLayout) v.findViewById(R.id.appbar);
        ConstraintLayout headLayout = (ConstraintLayout) v.findViewById(R.id.head_cl);
        CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) v.findViewById(
                R.id.collapsing_toolbar);
        toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        titleText = (TextView) v.findViewById(R.id.title_name_tv);

    }

    public void setupContent() {
        // Guards against a detached fragment, since the status bar height and the resources need
        // the activity.
        if (!isAdded() || getActivity() == null) {
            return;
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            FrameLayout.LayoutParams params =
                    (FrameLayout.LayoutParams) toolbar.getLayoutParams();
            // On Lollipop and later, the toolbar grows by the status bar height and gets the same
            // amount of top padding, so its content sits below the status bar area.
            params.height = params.height + StatusBarUtils.getStatusBarHeight(getActivity());
            toolbar.setPadding(0, StatusBarUtils.getStatusBarHeight(getActivity()), 0, 0);
            toolbar.setLayoutParams(params);
        }

        Bundle args = getArguments();
        if (args != null) {
            workoutData = (WorkoutList) args.getSerializable("data");
        }
        if (workoutData == null) {
            return;
        }
        // The show event is logged once the data exists, with the list id narrowed by an int cast.
        ExploreAnalytics.trackWorkoutListShow(getActivity(), (int) workoutData.id);

        //for status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int resourceId =
                    getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                getResources().getDimensionPixelSize(resourceId);
            }
        }

        // Runs only after workoutData is set, since bindHeader returns early when it is null.
        bindHeader();

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter holds the same workoutDataList that the click handler indexes by position.
        recyclerView.setAdapter(new WorkoutAdapter(getActivity(), workoutData.workoutDataList));
    }

    @Override
    protected String getPageName() {
        return "WorkoutListActivity";
    }


    /**
     * Holds the views of one row. The icon's corner radius is set to 4 dp only while the fragment
     * is attached, since converting dp needs the activity.
     */
    class WorkoutItemHolder extends RecyclerView.ViewHolder {
        View itemView;
        IconView iconView;
        TextView nameText;
        TextView tagText;
        TextView contentText;


        public WorkoutItemHolder(View view) {
            super(view);
            itemView = view;
            iconView = (IconView) itemView.findViewById(R.id.icon_iv);
            nameText = (TextView) itemView.findViewById(R.id.name_tv);
            tagText = (TextView) itemView.findViewById(R.id.explore_tag);
            contentText = (TextView) itemView.findViewById(R.id.content_tv);
            if (isAdded()) {
                iconView.setRadius(DensityUtils.dpToPx(getActivity(), 4.0f));
            }


        }
    }

    class WorkoutAdapter extends RecyclerView.Adapter<WorkoutItemHolder> {
        private List<WorkoutData> items;
        private Context context;

        public WorkoutAdapter(Context context, List<WorkoutData> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getItemViewType(int position) {
            // Always returns the same view type, and onCreateViewHolder ignores viewType.
            return 2;
        }


        @Override
        public void onBindViewHolder(WorkoutItemHolder holder, final int position) {

            WorkoutData item = null;
            try {
                // An out-of-range position or a null list is caught here. With no item, nothing is
                // bound and the holder keeps its previous contents.
                item = items.get(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (item == null) {
                return;
            }

            holder.nameText.setText(item.getName());

            TagCache.TagEntry tag = item.getTag();
            if (tag == null) {
                // A missing tag uses INVISIBLE rather than GONE, so the tag's space stays
                // reserved.
                holder.tagText.setVisibility(View.INVISIBLE);
            } else {
                holder.tagText.setText(item.getTag().getName(getActivity()));
                holder.tagText.setVisibility(View.VISIBLE);
            }

            // getTimes is divided by 60 and shown as whole minutes, and values of 0 or less show
            // 0. For example, 450 gives "7 mins", and a level string adds " • " followed by the
            // level.
            int min = item.getTimes() > 0 ? item.getTimes() / 60 : 0;
            String subTitle = min + " " + context.getString(R.string.mins);
            if (!TextUtils.isEmpty(item.getLevelString())) {
                subTitle = subTitle + " \u2022 " + item.getLevelString();
            }

            holder.contentText.setText(subTitle);

            //loadView
            holder.iconView.setImage(item.getIcon());
            // The gradient is applied only when a background colour is present.
            if (item.getIconBgColor() != null) {
                holder.iconView.setGradient(item.getIconBgColor());
            }


            {
                // Captures the item so its tag can be marked clicked after the workout opens.
                final WorkoutData current = item;
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isAdded()) {
                            return;
                        }

                        // Any failure in this block, including the MainActivity cast when the host
                        // is another activity, is printed and swallowed, so the tap then does
                        // nothing more.
                        try {
                            // Uses the position captured at bind time to fetch the entry from the
                            // list's workoutDataList.
                            WorkoutData data = workoutData.workoutDataList.get(position);

                            //analytics
                            data.setFromPageInfo(workoutData.formPageInfo + "_" + data.getId());
                            ExploreAnalytics.trackWorkoutListClick(getActivity(),
                                    (int) workoutData.id, data.getId());
                            data.setId(ActionIdMapper.toCustomId((int) data.getId()));
                            ((MainActivity) getActivity()).openWorkout(workoutData,
                                    position,
                                    data,
                                    3,
                                    false);
                            // The tag is marked clicked only after openWorkout returns without
                            // throwing.
                            if(current.getTag() != null) {
                                current.getTag().markClicked(getActivity());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }

        }

        @Override
        public WorkoutItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Rows are inflated against the parent, so its layout params apply, but they are not
            // attached to it.
            View view = LayoutInflater.from(context).
                    inflate(R.layout.item_workoutlist_content,
                            parent,
                            false);
            return new WorkoutItemHolder(view);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

    }
}
