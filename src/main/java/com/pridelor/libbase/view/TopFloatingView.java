/*
 * Shows a banner in its own application window near the top of the activity, slides it down into
 * view, and later slides it up and removes it. Ready-made variants fill it with text about a
 * phone-state, camera, storage or audio permission. show adds the window and starts the slide-in,
 * setTitle and setDesc fill the inflated view, and hide animates out and removes it. floatView is
 * the shared state: it is non-null only from show until removal, and animation frames check it and
 * whether the activity is finishing before touching the window.
 */
package com.pridelor.libbase.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.pridelor.libbase.R;
import com.pridelor.libbase.utils.SystemUiUtils;

public class TopFloatingView {
    /**
     * Set by show and nulled by removeView. setTitle and setDesc dereference it, so they must run
     * after show and before the banner is removed.
     */
    private View          floatView;
    private WindowManager windowManager;

    public void show(Activity activity) {
        // Removing any earlier banner first keeps at most one window per instance.
        removeView(activity);
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // This is 10 dp converted to pixels. At density 3 it gives 30 px, so on a 1080 px wide
        // screen the banner is 1020 px wide at x = 30.
        int screenMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, activity.getResources().getDisplayMetrics());
        params.width = SystemUiUtils.getScreenWidth((Context) activity) - screenMargin * 2;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.START | Gravity.TOP;
        params.x = screenMargin;
        // The banner starts at y = -100, above the top edge, where the slide-in begins.
        // FLAG_LAYOUT_NO_LIMITS lets the window sit partly off screen.
        params.y = -100;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // FLAG_NOT_FOCUSABLE keeps key input with the activity underneath while the banner is
        // shown.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        params.format = PixelFormat.TRANSPARENT;
        floatView = LayoutInflater.from(activity).inflate(R.layout.layout_top_floating, null);
        // The view is added hidden and becomes visible only when the slide-in animation starts.
        floatView.setVisibility(View.GONE);
        windowManager.addView(floatView, params);
        animateIn(activity);
    }

    public void setTitle(String title) {
        ((TextView) floatView.findViewById(R.id.tv_top_title)).setText(title);
    }

    public void setDesc(String desc) {
        ((TextView) floatView.findViewById(R.id.tv_top_desc)).setText(desc);
    }

    private void animateIn(final Activity activity) {
        // Skips when there is no view or it is already visible. Right after show it is GONE, so
        // the animation runs.
        if (floatView == null || floatView.getVisibility() == View.VISIBLE) return;
        final WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) floatView.getLayoutParams();
        // Over 200 ms, y moves from -100 to 30 dp in pixels. Each frame writes into the same
        // params object and reapplies it in onSlideInUpdate.
        ValueAnimator animator = ValueAnimator.ofInt(-100, SystemUiUtils.dp2px(activity, 30));
        animator.setDuration(200);
        animator.addUpdateListener(update -> onSlideInUpdate(activity, layoutParams, update));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The view is not made visible if it was removed or the activity began finishing
                // before the animation started.
                if (null != floatView && !activity.isFinishing()) {
                    floatView.setVisibility(View.VISIBLE);
                }
            }
        });
        animator.start();
    }

    private void onSlideInUpdate(Activity activity, WindowManager.LayoutParams lp, ValueAnimator animation) {
        // Frames after removal or while finishing are skipped, so a window that is gone is not
        // updated.
        if (null != floatView && !activity.isFinishing()) {
            int value = (Integer) animation.getAnimatedValue();
            lp.y = value;
            windowManager.updateViewLayout(floatView, lp);
        }
    }

    public void hide(final Activity activity) {
        // Returns early if no banner exists or the slide-in has not yet made it visible.
        if (floatView == null || floatView.getVisibility() != View.VISIBLE) return;
        final WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) floatView.getLayoutParams();
        final int startPos = layoutParams.y;
        // Capturing the current view lets frames and the end handler ignore a banner that a later
        // show has replaced, so the old animation neither moves nor removes the new one.
        final View view = floatView;
        // The offset grows from 0 to 150 dp over 200 ms and is subtracted from the starting y,
        // moving the banner upward. If it starts at 90 px and 150 dp is 450 px, it ends at y =
        // -360.
        ValueAnimator animator = ValueAnimator.ofInt(0, SystemUiUtils.dp2px(activity, 150));
        animator.setDuration(200);
        animator.addUpdateListener(update -> {
            if (floatView == view) onSlideOutUpdate(activity, layoutParams, startPos, update);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (null != floatView && floatView == view && !activity.isFinishing()) {
                    floatView.setVisibility(View.GONE);
                    // removeView also nulls floatView, so a later hide returns early until show
                    // runs again.
                    removeView(activity);
                }
            }
        });
        animator.start();
    }

    private void onSlideOutUpdate(Activity activity, WindowManager.LayoutParams lp,
                                  int startPos, ValueAnimator animation) {
        if (null != floatView && !activity.isFinishing()) {
            int value = (Integer) animation.getAnimatedValue();
            lp.y = startPos - value;
            windowManager.updateViewLayout(floatView, lp);
        }
    }

    private void removeView(Activity activity) {
        if (null != floatView) {
            // While the activity is finishing, the window is left to the activity's own teardown,
            // but floatView is still cleared.
            if (!activity.isFinishing()) {
                WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                if (floatView.isAttachedToWindow()) {
                    // removeViewImmediate detaches synchronously, so a following show can add a
                    // fresh view at once.
                    windowManager.removeViewImmediate(floatView);
                }
            }
            floatView = null;
        }
    }

    public void showPhoneStatePermission(Activity activity) {
        // Text is set after show adds the still-hidden view, so it is in place before the slide-in
        // reveals it.
        show(activity);
        setTitle(activity.getString(R.string.text_permission_phone_state));
        setDesc(activity.getString(R.string.text_permission_phone_state_desc));
    }

    public void showCameraPermission(Activity activity) {
        show(activity);
        setTitle(activity.getString(R.string.text_permission_camera));
        setDesc(activity.getString(R.string.text_permission_camera_desc));
    }

    public void showStoragePermission(Activity activity) {
        show(activity);
        setTitle(activity.getString(R.string.text_permission_storage_use));
        setDesc(activity.getString(R.string.text_permission_storage_desc));
    }

    public void showRecordAudioPermission(Activity activity) {
        show(activity);
        setTitle(activity.getString(R.string.text_permission_record_audio));
        setDesc(activity.getString(R.string.text_permission_record_audio_desc));
    }
}
