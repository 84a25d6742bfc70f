/*
 * Shows a top toast through Pudding.Companion.create, using a Configurer that fills in the title
 * and icon, and switches the activity's status bar to light mode while the toast is up. After
 * showing the toast, showInternal captures the decor view's system UI flags into the static
 * savedUiVisibility and then writes them back with one extra flag. The dismiss action built in
 * Configurer.configure posts a restore of that saved value to the main thread. Because one static
 * field serves every call, a newer toast overwrites the value that an older toast's dismissal
 * restores. The public show methods all go through showInternalDefault into showInternal.
 */
package com.brinevo.pudding;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PuddingToast {
    public static final PuddingToast INSTANCE = new PuddingToast();
    /**
     * Constant false, so showInternal always takes the applyLightStatusBar branch and never
     * applyLayoutStable.
     */
    private static final boolean useImmersive = false;

    /**
     * Holds the decor view flags read by the latest showInternal on API 23 and above; it starts at
     * 0 and is the value the dismiss action writes back.
     */
    private static int savedUiVisibility;

    private PuddingToast() {
    }

    // Sets up the toast content and restores the saved system UI flags once it is dismissed
    static final class Configurer extends Lambda implements Function1 {
        /**
         * May be null; configure shows a null text as an empty title.
         */
        final String text;
        final int icon;
        final Activity activity;
        final DismissListener listener;

        public final void configure(Choco receiver) {
            Intrinsics.checkNotNullParameter(receiver, "$receiver");
            // The whole message goes into the title and the text line is set empty.
            String title = this.text;
            if (title == null) {
                title = "";
            }
            receiver.setTitle(title);
            receiver.setText("");
            receiver.setIcon(this.icon);
            final class DismissAction extends Lambda implements Function0 {
                public final void handleDismiss() {
                    // The restore is posted to the main looper so the view call runs on the UI
                    // thread; any exception there is printed and dropped.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public final void run() {
                            try {
                                // Below API 23 nothing is written back, which matches
                                // showInternal, since it neither reads nor sets flags there.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    Window window = Configurer.this.activity.getWindow();
                                    Intrinsics.checkNotNullExpressionValue(window, "context.window");
                                    View decor = window.getDecorView();
                                    Intrinsics.checkNotNullExpressionValue(decor, "context.window.decorView");
                                    decor.setSystemUiVisibility(PuddingToast.getSavedUiVisibility(PuddingToast.INSTANCE));
                                }
                            } catch (Exception err) {
                                err.printStackTrace();
                            }
                        }
                    });
                    // The listener runs here, not inside the posted Runnable, so it can run before
                    // the flags are restored.
                    DismissListener dismissListener = Configurer.this.listener;
                    if (dismissListener != null) {
                        dismissListener.onDismiss();
                    }
                }

                @Override
                public Object invoke() {
                    handleDismiss();
                    return Unit.INSTANCE;
                }

                /**
                 * Arity 0 matches Function0, just as Configurer passes 1 for Function1.
                 */
                DismissAction() {
                    super(0);
                }
            }
            receiver.setOnDismiss(new DismissAction());
        }

        @Override
        public Object invoke(Object receiver) {
            // The cast throws ClassCastException if the argument is not a Choco.
            configure((Choco) receiver);
            return Unit.INSTANCE;
        }

        Configurer(String text, int icon, Activity activity, DismissListener dismissListener) {
            super(1);
            this.text = text;
            this.icon = icon;
            this.activity = activity;
            this.listener = dismissListener;
        }
    }

    /**
     * Returns the static value whatever argument is passed.
     */
    public static final int getSavedUiVisibility(PuddingToast puddingToast) {
        return savedUiVisibility;
    }

    /**
     * Adds SYSTEM_UI_FLAG_LAYOUT_STABLE to the saved flags rather than to the view's current
     * flags, so any flag set since showInternal captured them is replaced; does nothing for a null
     * activity or below API 23.
     */
    public final void applyLayoutStable(Activity activity) {
        if (activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = activity.getWindow();
            Intrinsics.checkNotNullExpressionValue(window, "activity.window");
            View decor = window.getDecorView();
            Intrinsics.checkNotNullExpressionValue(decor, "activity.window.decorView");
            decor.setSystemUiVisibility(savedUiVisibility | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /**
     * Works like applyLayoutStable but adds SYSTEM_UI_FLAG_LIGHT_STATUS_BAR: a saved value of 0
     * becomes just that flag, and a saved value that already holds it is written back unchanged.
     */
    public final void applyLightStatusBar(Activity activity) {
        if (activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = activity.getWindow();
            Intrinsics.checkNotNullExpressionValue(window, "activity.window");
            View decor = window.getDecorView();
            Intrinsics.checkNotNullExpressionValue(decor, "activity.window.decorView");
            decor.setSystemUiVisibility(savedUiVisibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public final void showResString(Activity activity, int stringId, int iconId) {
        if (activity == null) {
            return;
        }
        // Mask 8 makes showInternalDefault drop the listener, so toasts shown this way have none.
        showInternalDefault(this, activity, activity.getString(stringId), iconId, null, 8, null);
    }

    /**
     * Bit 8 of mask replaces dismissListener with null; every caller shown passes 8, so no toast
     * from these wrappers gets a listener.
     */
    public static void showInternalDefault(PuddingToast puddingToast, Activity activity, String text, int icon, DismissListener dismissListener, int mask, Object marker) {
        puddingToast.showInternal(activity, text, icon, (mask & 8) != 0 ? null : dismissListener);
    }

    public final void showInternal(Activity context, String text, int icon, DismissListener listener) {
        // A null context fails here, outside the try, so that exception reaches the caller instead
        // of being printed.
        Intrinsics.checkNotNullParameter(context, "context");
        try {
            // The toast is shown before the flags are captured; if this call throws,
            // savedUiVisibility keeps its old value and no flags change.
            Pudding.Companion.create(context, new Configurer(text, icon, context, listener)).show();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Window window = context.getWindow();
                Intrinsics.checkNotNullExpressionValue(window, "context.window");
                View decor = window.getDecorView();
                Intrinsics.checkNotNullExpressionValue(decor, "context.window.decorView");
                savedUiVisibility = decor.getSystemUiVisibility();
            }
            if (useImmersive) {
                applyLayoutStable(context);
            } else {
                applyLightStatusBar(context);
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * Called from the dismiss action, synchronously and before the posted flag restore runs.
     */
    public interface DismissListener {
        void onDismiss();
    }

    public final void showAlertRes(Activity activity, int stringRes) {
        if (activity == null) {
            return;
        }
        // A string id that does not exist makes activity.getString throw before anything is shown.
        showResString(activity, stringRes, R.drawable.icon_toast_alert);
    }

    public final void showAlert(Activity activity, String message) {
        if (activity == null) {
            return;
        }
        // showAlert, showNotice and showSuccess differ only in the drawable passed as the icon.
        showInternalDefault(this, activity, message, R.drawable.icon_toast_alert, null, 8, null);
    }

    public final void showNotice(Activity activity, String message) {
        if (activity == null) {
            return;
        }
        showInternalDefault(this, activity, message, R.drawable.icon_toast_notice, null, 8, null);
    }

    public final void showSuccess(Activity activity, String message) {
        if (activity == null) {
            return;
        }
        showInternalDefault(this, activity, message, R.drawable.icon_toast_success, null, 8, null);
    }
}
