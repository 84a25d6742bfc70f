/*
 * Lets the user pick a push-up level for a workout type: beginner 0, intermediate 1 or advanced 2.
 * setupViews reads the stored level and marks its check image. Tapping a level saves it through
 * WorkoutUtils, marks the choice, clears CloudDataManager's shared cache and closes the dialog 500
 * ms later. On every dismissal, onDismiss posts a MessageEvent with the workout type and page and
 * then calls the optional DismissCallback.
 */
package sports.physical.fitness.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import sports.physical.fitness.R;
import sports.physical.fitness.data.AdjustDiffUtil;
import sports.physical.fitness.event.MessageEvent;
import sports.physical.fitness.utils.CloudDataManager;
import sports.physical.fitness.utils.WorkoutUtils;

public class PushUpLevelDialog extends androidx.fragment.app.DialogFragment implements View.OnClickListener {
    private ImageView backgroundView;
    private TextView tipView;
    private ImageView advancedCheck;
    private ImageView intermediateCheck;
    private FrameLayout advancedLayout;
    private FrameLayout intermediateLayout;
    private ImageView beginnerCheck;
    private FrameLayout beginnerLayout;
    private int workoutType;
    private String page;
    private DismissCallback dismissCallback;
    private ImageView closeView;
    /**
     * Bound to the looper of the thread that constructs the fragment; used only for the delayed
     * close.
     */
    private Handler handler = new Handler();

    public PushUpLevelDialog() {
    }

    /**
     * Clears all three check images first and then marks the one for level; any level outside 0..2
     * leaves none checked.
     */
    private void highlightLevel(int level) {
        if (!isAdded()) {
            return;
        }
        resetLevel(this.beginnerLayout, this.beginnerCheck);
        resetLevel(this.intermediateLayout, this.intermediateCheck);
        resetLevel(this.advancedLayout,  this.advancedCheck);
        ImageView checkImg = null;
        FrameLayout selectedLayout = null;
        switch(level) {
        case 0:
            selectedLayout = this.beginnerLayout;
            checkImg = this.beginnerCheck;
            break;
        case 1:
            selectedLayout = this.intermediateLayout;
            checkImg = this.intermediateCheck;
            break;
        case 2:
            selectedLayout = this.advancedLayout;
            checkImg = this.advancedCheck;
        }

        if (checkImg != null) {
           checkImg.setImageResource(R.drawable.ic_pushup_checked);
        }

    }

    private void resetLevel(FrameLayout layout, ImageView checkImg) {
        // Only the check image changes; the layout is left as it is.
        if(checkImg!=null) {
            checkImg.setImageResource(R.drawable.ic_pushup_uncheck);
        }
    }

    /**
     * Wraps dismiss so the delayed close posted by selectLevel cannot throw out of the Handler
     * callback.
     */
    private void dismissSafely() {
        try {
            this.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void bindViews(View v) {
        this.backgroundView = (ImageView)v.findViewById(R.id.iv_bg);
        this.tipView = (TextView)v.findViewById(R.id.tv_advance_tip);
        this.closeView = (ImageView)v.findViewById(com.pridelor.common.R.id.iv_close);
        this.beginnerLayout = (FrameLayout)v.findViewById(R.id.ly_beginner);
        this.intermediateLayout = (FrameLayout)v.findViewById(R.id.ly_intermediate);
        this.advancedLayout = (FrameLayout)v.findViewById(R.id.ly_advanced);
        this.beginnerCheck = (ImageView)v.findViewById(R.id.iv_beginner);
        this.intermediateCheck = (ImageView)v.findViewById(R.id.iv_intermediate);
        this.advancedCheck = (ImageView)v.findViewById(R.id.iv_advanced);
    }

    public static PushUpLevelDialog newInstance(int workoutType, String page) {
        Bundle args = new Bundle();
        // The key names must match the reads in onCreateView.
        args.putInt("workout_type", workoutType);
        args.putString("page", page);
        PushUpLevelDialog fragment = new PushUpLevelDialog();
        fragment.setArguments(args);
        return fragment;
    }

    private void selectLevel(int level) {
        // Shows the new mark first; the 500 ms delay keeps it on screen before the dialog closes.
        this.highlightLevel(level);
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PushUpLevelDialog.this.dismissSafely();
            }
        }, 500L);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        com.obrobex.firebase_analytics.ActionTracker.trackEvent(getActivity(), "push up level select", "show");
        int minEdge = getResources().getDisplayMetrics().widthPixels;
        int maxHeight = getResources().getDisplayMetrics().heightPixels;
        int itemWidth = minEdge * 7 / 8;
        int itemHeight = maxHeight * 70 / 100;
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            this.workoutType = bundle.getInt("workout_type");
            this.page = bundle.getString("page");
        }

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_push_up_level, container);
        this.bindViews(view);
        // setupViews needs both workoutType from the arguments and the bound views, so it runs
        // after both.
        this.setupViews();
        getDialog().getWindow().setBackgroundDrawableResource(R.color.no_color);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    @Override
    public void onDestroy() {
        // Drops the caller's callback so this fragment no longer holds it after destruction.
        this.dismissCallback = null;
        super.onDestroy();
    }

    @Override
    public void dismiss() {
        this.dismissAllowingStateLoss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        try {
            // Dismisses only while the dialog is showing, so a second close, such as a close tap
            // followed by the delayed close, does nothing; exceptions are logged.
            if (getDialog() != null && getDialog().isShowing()) {
                super.dismissAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        if (!isAdded()) {
            return;
        }
        int id = v.getId();
        switch (id) {
        case com.pridelor.common.R.id.iv_close:
            this.dismissSafely();
            break;
        case R.id.ly_advanced:
            com.obrobex.firebase_analytics.ActionTracker.trackClick(getActivity(), "push up level dvanced");
            // Order on each level tap: save the level, mark it and schedule the close, then clear
            // the shared cloud cache.
            WorkoutUtils.setPushUpLevel(getActivity(), this.workoutType, 2);
            this.selectLevel(2);
            CloudDataManager.getSharedInstance().clearCache();
            break;
        case R.id.ly_beginner:
            com.obrobex.firebase_analytics.ActionTracker.trackClick(getActivity(), "push up level beginner");
            WorkoutUtils.setPushUpLevel(this.getActivity(), this.workoutType, 0);
            this.selectLevel(0);
            CloudDataManager.getSharedInstance().clearCache();
            break;
        case R.id.ly_intermediate:
            com.obrobex.firebase_analytics.ActionTracker.trackClick(getActivity(), "push up level intermediate");
            WorkoutUtils.setPushUpLevel(getActivity(), this.workoutType, 1);
            this.selectLevel(1);
            CloudDataManager.getSharedInstance().clearCache();
            break;
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        try {
            // For type 21 only, the old push-up level is adjusted on every dismissal; failures are
            // logged and the event below is still posted.
            if (this.workoutType == 21) {
                AdjustDiffUtil.adjustOldPushUpLevel(this.getActivity(), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The event is posted on every dismissal, including a close with no level chosen.
        org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent(this.workoutType, this.page));
        if (this.dismissCallback != null) {
            this.dismissCallback.onDismiss();
        }

        super.onDismiss(dialog);
    }

    @Override
    public void show(androidx.fragment.app.FragmentManager manager, String tag) {
        // Skips showing when the manager is null or this dialog is already on screen; exceptions
        // are logged.
        if (manager != null && (getDialog() == null || !getDialog().isShowing())) {
            try {
                super.show(manager, tag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setupViews() {
        if (!isAdded()) {
            return;
        }
        try {
            this.backgroundView.setImageResource(R.drawable.bg_push_up_level);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // The tip string is formatted with the fixed value "10".
        this.tipView.setText(getString(R.string.at_least, "10"));
        this.closeView.setOnClickListener(this);
        this.beginnerLayout.setOnClickListener(this);
        this.intermediateLayout.setOnClickListener(this);
        this.advancedLayout.setOnClickListener(this);
        // Reads the saved level for this workout type, so reopening the dialog shows the current
        // choice.
        int level = WorkoutUtils.getPushUpLevel(getActivity(), this.workoutType);
        highlightLevel(level);
    }

    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    /**
     * Optional hook set by the caller, called from onDismiss after the event is posted.
     */
    public interface DismissCallback {
        void onDismiss();
    }
}
