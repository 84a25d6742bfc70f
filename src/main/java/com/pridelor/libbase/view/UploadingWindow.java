/*
 * Displays the inflated uploading view as a full-screen window added directly through
 * WindowManager. It floats over other apps when overlay permission is detected and is otherwise an
 * ordinary application window. Construction inflates the view and installs a click listener. show
 * adds the view unless it is already showing, and dismiss removes it while ignoring re-entrant
 * calls. The overlay check branches on API level, device manufacturer and target SDK, reading
 * app-op or content-provider state where Settings.canDrawOverlays is not used.
 */
package com.pridelor.libbase.view;

import android.app.AppOpsManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.pridelor.libbase.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import qcom.common.log.LogUtil;

/**
 * desc : 上传弹窗
 */
public class UploadingWindow implements View.OnClickListener {
    public static final String TAG = "UploadingView";

    CharSequence message;
    private final Context context;

    /**
     * Set by show before the view is added and cleared by dismiss. It gates repeated show calls.
     */
    private boolean showing;
    private WindowManager windowManager;
    private ViewGroup rootView;
    /**
     * Set only while dismiss runs, so a dismiss triggered during removal returns at once.
     */
    private boolean dismissing;
    private final View.OnTouchListener touchBlocker = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Dismisses on the first touch-down and returns false, so the touch still reaches the
            // view's normal handling.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                dismiss();
            }
            return false;
        }
    };

    public UploadingWindow(Context context, CharSequence message) {
        this.context = context;
        this.message = message;
        // initViews must run before bindClickListener, because the listener is attached to the
        // rootView it inflates.
        initViews();
        bindClickListener();
    }

    public UploadingWindow(Context context) {
        this.context = context;
        initViews();
        bindClickListener();
    }

    protected void initViews() {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The view is inflated without a parent. Its window layout params come from
        // createLayoutParams when it is added.
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_uploading, null, false);
    }

    public WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        // With overlay permission the window floats above other apps; without it, it falls back to
        // a plain application window.
        if (canDrawOverlay(context)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //8.0新特性
                lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                lp.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
        } else {
            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        }

        // FLAG_NOT_TOUCH_MODAL and FLAG_NOT_FOCUSABLE let key input and touches outside the window
        // pass on. Because the window is full screen, most touches still land on rootView.
        lp.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.START | Gravity.TOP;
        lp.format = PixelFormat.TRANSLUCENT;
        return lp;
    }

/////////////悬浮窗权限检测/////////////////////////////////
    private static boolean canDrawOverlay(Context ctx) {
        // Below API 23 overlay permission is granted at install, so the check passes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else if (Build.MANUFACTURER.equals("vivo") && Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            // On this manufacturer's API 23 devices, only mode 0 from the provider counts as
            // allowed.
            return getSecureProviderMode(ctx) == 0;
        } else {
            // Apps targeting below API 23 check the alert-window app op directly instead of
            // calling Settings.canDrawOverlays.
            if (ctx.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M) {
                return checkOpAllowed(OP_ALERT_WINDOW_NAME, ctx);
            } else {
                return Settings.canDrawOverlays(ctx);
            }
        }
    }

    private static boolean checkOpAllowed(String op, Context context) {
        int uid = context.getApplicationInfo().uid;
        try {
            // Looks up AppOpsManager.checkOpNoThrow(int op, int uid, String packageName) by
            // reflection and reads the op's numeric code from the static field named by op.
            Method method = AppOpsManager.class.getMethod(CHECK_OP_METHOD_NAME,
                    int.class, int.class, String.class);

            Field field = AppOpsManager.class.getDeclaredField(op);
            int value = (Integer) field.get(Integer.class);

            int result = (int) method.invoke(context.getSystemService(Context.APP_OPS_SERVICE),
                    value, uid, context.getApplicationContext().getPackageName());

            // The two extra result codes declared below are accepted as well as MODE_ALLOWED.
            return result == AppOpsManager.MODE_ALLOWED
                    || result == MODE_ALLOWED_DEFAULT
                    || result == MODE_ALLOWED_LEGACY;
        } catch (Throwable ignored) {
        }
        // Any reflection or invocation failure falls through to true, so the overlay window type
        // is chosen.
        return true;
    }

    /**
     * Reads the first row for this package from the first provider and falls back to
     * getPermissionManagerMode when the cursor is null or empty. The cursor is closed on both
     * paths.
     */
    private static int getSecureProviderMode(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }

        String mPackageName = context.getPackageName();
        Uri mUri = Uri.parse("content://com.iqoo.secure.provider.secureprovider/allowfloatwindowapp");
        Cursor mCursor = context.getContentResolver().query(mUri, null, "pkgname = ?",
                new String[]{mPackageName}, null);
        if (mCursor != null) {
            mCursor.getColumnNames();
            if (mCursor.moveToFirst()) {
                int currentMode = mCursor.getInt(mCursor.getColumnIndex("currentlmode"));
                mCursor.close();
                return currentMode;
            } else {
                mCursor.close();
                return getPermissionManagerMode(context);
            }
        } else {
            return getPermissionManagerMode(context);
        }
    }

    private static int getPermissionManagerMode(Context context) {
        String mPackageName = context.getPackageName();
        Uri mUri = Uri.parse("content://com.vivo.permissionmanager.provider.permission/float_window_apps");
        Cursor mCursor = context.getContentResolver().query(mUri, null, "pkgname = ?",
                new String[]{mPackageName}, null);
        if (mCursor != null
                && mCursor.moveToFirst()) {
            int currentMode = mCursor.getInt(mCursor.getColumnIndex("currentmode"));
            mCursor.close();
            return currentMode;
        }

        if (mCursor != null) {
            mCursor.close();
        }
        // With no matching row the result is 1, which canDrawOverlay treats as not allowed, giving
        // a TYPE_APPLICATION window.
        return 1;
    }

    //用于检查 op 是否允许的标志
    private static final String CHECK_OP_METHOD_NAME    = "checkOpNoThrow";
    private static final String OP_ALERT_WINDOW_NAME    = "OP_SYSTEM_ALERT_WINDOW";
    /**
     * Result codes that checkOpAllowed accepts as granted besides AppOpsManager.MODE_ALLOWED.
     */
    private static final int    MODE_ALLOWED_DEFAULT    = 5;
    private static final int    MODE_ALLOWED_LEGACY     = 4;

/////////////////////////////////////////////////

    protected void bindClickListener() {
        // A click listener makes the root clickable, so it consumes taps that land on it instead
        // of letting them through. onClick only logs.
        rootView.setOnClickListener(this);
    }

    private void addToWindow(View view) {
        if (windowManager != null) {
            WindowManager.LayoutParams lp = createLayoutParams();
            windowManager.addView(view, lp);
        }
    }

    /**
     * Exceptions, such as removing a view that was never added, are printed and swallowed so
     * dismiss can still clear its flags.
     */
    private void removeFromWindow(View view) {
        try {
            if (windowManager != null) {
                windowManager.removeView(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the view to the window unless it is already showing.
     */
    public void show() {
        if (isShowing()) return;

        // The flag is set before the view is added, so a show re-entered during addView returns
        // early.
        showing = true;
        addToWindow(rootView);
    }

    /**
     * Whether the view has been added to the window and is showing.
     */
    public boolean isShowing() {
        return rootView != null && showing;
    }

    /**
     * Removes the view from the window.
     */
    public void dismiss() {
        if (dismissing) return;

        dismissing = true;
        removeFromWindow(rootView);
        // showing is cleared even if removal failed, so a later show adds the view again.
        showing = false;
        dismissing = false;
    }

    public UploadingWindow setTouchBlocking(boolean blocking) {
        // The layout must contain rl_upload, or view is null and setting the listener throws. The
        // method returns this so calls can be chained after construction.
        final View view = rootView.findViewById(R.id.rl_upload);
        if (blocking)
            view.setOnTouchListener(touchBlocker);
        else
            view.setOnTouchListener(null);
        return this;
    }

    @Override
    public void onClick(View v) {
        LogUtil.d(TAG, "对话框显示中,屏蔽应用点击事件");
    }
}
