/*
 * Shows a dialog that asks whether to leave the exercise and sets its text to one of six quit
 * lines, or seven when the locale is English. onCreateView sizes the root layout to a fraction of
 * the screen, picks the line and wires four buttons. Close and continue only dismiss the dialog,
 * while quit and snooze are passed to the ExitDialogListener. Every dismissal goes through
 * onDismiss, which calls listener.dismiss(). show() logs a display event through ActionTracker,
 * and each click logs its own event. When FeatureFlags.enabled is set, the static debugIndex,
 * which show() advances, chooses the line in place of the random pick.
 */
package com.cylalor.workoutprocesslib.view;

import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.cylalor.workoutprocesslib.FeatureFlags;
import com.cylalor.workoutprocesslib.R;
import com.cylalor.workoutprocesslib.utils.LocaleUtils;
import com.obrobex.firebase_analytics.ActionTracker;

import java.util.ArrayList;
import java.util.Random;

public class ExerciseExitDialog extends DialogFragment implements View.OnClickListener {

    /**
     * A value of zero means the size has not been computed yet, so onCreateView works it out on
     * its first pass and keeps it after that.
     */
    private int dialogWidth;
    private int dialogHeight;

    /**
     * This may be null; each callback checks it before calling it.
     */
    public ExitDialogListener listener;
    private ArrayList<Integer> quitTextIds = new ArrayList();
    /**调试时用于按顺序切换quit text */
    public static int debugIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        quitTextIds.add(R.string.wp_quit_text_1);
        quitTextIds.add(R.string.wp_quit_text_2);
        quitTextIds.add(R.string.wp_quit_text_3);
        quitTextIds.add(R.string.wp_quit_text_4);
        quitTextIds.add(R.string.wp_quit_text_5);
        quitTextIds.add(R.string.wp_quit_text_6);
        // The seventh line is added only for English, so the random pick below ranges over 0–5 or
        // 0–6.
        if (LocaleUtils.isEnglish(getContext())) {
            quitTextIds.add(R.string.wp_quit_text_7_en);
        }
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;

        // For example, a 1080×1920 screen gives 1080*7/8 = 945 wide and 1920*7/10 = 1344 high.
        if (dialogHeight == 0 || dialogWidth == 0) {
            dialogWidth = screenWidth * 7 / 8;
            dialogHeight = screenHeight * 7 / 10;

            // Narrow screens use 9/10 of both sides instead, so 480×800 gives 432×720.
            if (screenWidth <= 480) {
                dialogWidth = screenWidth * 9 / 10;
                dialogHeight = screenHeight * 9 / 10;
            }
        }

        int layoutId = R.layout.wp_dialog_exercise_exit;
        View view = null;
        // If inflation throws, the error is printed and view stays null, so all setup is skipped
        // and null is returned.
        try {
            view = LayoutInflater.from(getActivity()).inflate(layoutId, container);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (view != null) {
            RelativeLayout rl_root = (RelativeLayout) view.findViewById(R.id.ly_root);
            TextView tv_tips = (TextView) view.findViewById(R.id.tv_tip);

            // nextInt(size) returns a value from 0 to size-1, so any index in the list can be
            // chosen.
            int currentIndex = new Random().nextInt(quitTextIds.size());
            // With the flag on, debugIndex (advanced by show()) replaces the random pick, so lines
            // appear in order.
            if (FeatureFlags.enabled) {
                // 测试代码按顺序切换quit text
                currentIndex = debugIndex;
            }
            tv_tips.setText(getString(quitTextIds.get(currentIndex)));

            ImageView iv_bg = (ImageView) view.findViewById(R.id.iv_bg);
            view.findViewById(R.id.iv_close).setOnClickListener(this);
            view.findViewById(R.id.btn_quit).setOnClickListener(this);
            view.findViewById(R.id.btn_continue).setOnClickListener(this);

            TextView snoozeButton = (TextView) view.findViewById(R.id.btn_snooze);
            // OR-ing the underline flag into the current flags keeps the paint's other flags set.
            snoozeButton.getPaint().setFlags(snoozeButton.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
            snoozeButton.getPaint().setAntiAlias(true);
            snoozeButton.setOnClickListener(this);
            // If the background image fails to load, the error is printed and the rest of the
            // setup still runs.
            try {
                iv_bg.setImageResource(R.drawable.wp_bg_exit_dialog);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // The computed size is written into the root layout's params before the view is
            // returned, so it applies when the view is laid out.
            rl_root.getLayoutParams().width = dialogWidth;
            rl_root.getLayoutParams().height = dialogHeight;

            bindViews(view);
            ensureAttached();
            // The window background is set to a color resource and the title feature is requested,
            // so only the custom layout shows.
            getDialog().getWindow().setBackgroundDrawableResource(R.color.wp_no_color);
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return view;
    }

    private void bindViews(View view) {

    }

    @Override
    public void dismiss() {
        // dismiss() is routed through dismissAllowingStateLoss, so it also works after the host's
        // state has been saved and it gets the isShowing guard.
        dismissAllowingStateLoss();
    }

    // Only dismisses while the dialog is actually showing
    @Override
    public void dismissAllowingStateLoss() {
        // Exceptions from the dismiss transaction are printed, not thrown.
        try {
            if (getDialog() != null && getDialog().isShowing()) {
                super.dismissAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored when isAdded() is false.
        if(!this.isAdded()){
            return;
        }

        // Each button logs its own click label, and only then does it act.
        int id = view.getId();
        if (id == R.id.iv_close) {
            ActionTracker.trackClick(getActivity(), "\u8fd0\u52a8\u9000\u51fa\u5f39\u7a97-\u70b9\u51fbclose");
            dismiss();
        } else if (id == R.id.btn_quit) {
            ActionTracker.trackClick(getActivity(), "\u8fd0\u52a8\u9000\u51fa\u5f39\u7a97-\u70b9\u51fbquit");
            if (listener != null) {
                listener.onQuit();
            }
        } else if (id == R.id.btn_snooze) {
            ActionTracker.trackClick(getActivity(), "\u8fd0\u52a8\u9000\u51fa\u5f39\u7a97-\u70b9\u51fbsnooze");
            if (listener != null) {
                listener.onSnooze();
            }
        } else if (id == R.id.btn_continue) {
            ActionTracker.trackClick(getActivity(), "\u8fd0\u52a8\u9000\u51fa\u5f39\u7a97-\u70b9\u51fbcontinue");
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // This runs for close, continue and any other dismissal, so the listener hears of every
        // one.
        if (listener != null) {
            listener.dismiss();
        }
        super.onDismiss(dialog);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // The index cycles from 0 to 5 and wraps to 0. It advances on every call, even when the
        // show below is then skipped.
        if (FeatureFlags.enabled) {
            // 测试代码控制当前在quittext的哪一句
            debugIndex += 1;
            if (debugIndex >= 6) {
                debugIndex = 0;
            }
        }
        // Returns when there is no manager or when the dialog is already showing, so the same
        // instance is not shown twice.
        if (manager == null || (getDialog() != null && getDialog().isShowing())) {
            return;
        }
        try {
            // The display event is logged before showing, and only when the show is not skipped.
            // If it or the show throws, the exception is printed.
            ActionTracker.trackEvent(getActivity(), "\u8fd0\u52a8\u9000\u51fa\u5f39\u7a97", "\u663e\u793a");
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void ensureAttached() {
        if (!this.isAdded()) {
            return;
        }
    }

    /**
     * The dialog calls onQuit and onSnooze from button clicks and dismiss from onDismiss.
     */
    public interface ExitDialogListener {
        void onQuit();

        void onSnooze();

        void dismiss();
    }

    public void setListener(ExitDialogListener listener) {
        this.listener = listener;
    }
}
