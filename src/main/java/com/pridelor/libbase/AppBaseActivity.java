/*
 * Base activity that the app's screens extend to get runtime-permission flows, a privacy-policy
 * dialog, a config-driven update dialog, page tracking and toolbar or status-bar helpers. A
 * permission request goes through requestSinglePermission or requestWithRationale, shows a
 * floating hint and launches the system request. A refusal moves on to handlePermissionRequest,
 * then an explanation dialog, then a round trip through the app details settings page that ends in
 * recheckPermission. The AppSettings singleton records which permissions were already asked for
 * and whether the privacy policy still needs showing. Subclasses steer behaviour by overriding
 * hooks, and call initToolbar themselves once their layout is set.
 */
package com.pridelor.libbase;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.language.MultiLanguages;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;
import com.pridelor.libbase.appupdate.checker.VersionChecker;
import com.pridelor.libbase.callback.PermissionCallback;
import com.pridelor.libbase.callback.PrivacyAgreementNotifier;
import com.pridelor.libbase.callback.SdkInitNotifier;
import com.pridelor.libbase.data.PageDataTracker;
import com.pridelor.libbase.dialog.AppUpdateDialog;
import com.pridelor.libbase.dialog.PrivacyPolicyDialog;
import com.pridelor.libbase.exception.RequestPermissionsException;
import com.pridelor.libbase.http.entity.AppConfigEntity;
import com.pridelor.libbase.libvipinfo.VipInfoManager;
import com.pridelor.libbase.qlog.Logger;
import com.pridelor.libbase.qlog.crashreport.CrashReporter;
import com.pridelor.libbase.utils.AppVersionUtils;
import com.pridelor.libbase.utils.PermissionReporter;
import com.pridelor.libbase.utils.SystemUiUtils;
import com.pridelor.libbase.utils.ToastUtils;
import com.pridelor.libbase.view.TopFloatingView;
import com.pridelor.libbase.view.UploadingWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Declares no abstract methods; each hook below has a default body, so a subclass overrides only
 * the ones it needs.
 */
public abstract class AppBaseActivity extends AppCompatActivity {
    /**
     * Log tag used only by onSdkInitComplete; the lifecycle logs use the subclass's simple name
     * instead.
     */
    private static final String TAG = "com.pridelor.libbase.O00000o0";
    /**
     * Intent extra key that carries a permission name into the settings contract and back out of
     * its result, so the callback knows which permission to recheck.
     */
    private static final String EXTRA_PERMISSION_KEY = "EXTRA_PERMISSION";

    /**
     * This class only ever clears it, in dispatchKeyEvent on a back or home press; onPause shows
     * the leave toast only while it is still true.
     */
    public boolean showPauseToast = true;
    /**
     * Main-looper handler plus the one runnable it may hold: the delayed hint posted by
     * requestWithRationale, kept so a later request or a permanent refusal can cancel it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Runnable pendingRunnable;

    /**
     * Static, so one value is shared by every activity in the process; only setPrivacyAgreed
     * writes it.
     */
    private static boolean privacyAgreed;
    /**
     * Kept so onDestroy can unregister the same listener instance that registerSdkInitListener
     * added.
     */
    private SdkInitNotifier.InitListener sdkInitListener;

    private UploadingWindow loadingView;
    protected Toolbar toolbar;
    protected View statusBarView;
    protected LinearLayout toolbarLayout;
    private View toolbarDivider;
    private PrivacyPolicyDialog privacyDialog;

    /**
     * Both providers are created lazily and cached; viewModelFactory is scoped to this activity,
     * unlike the provider built in createViewModelProvider.
     */
    private ViewModelProvider viewModelFactory;
    private ViewModelProvider.Factory viewModelProviderFactory;
    /**
     * At most one hint view is tracked; showPermissionHint hides the old one before replacing it.
     */
    private TopFloatingView permissionHintView;

    /**
     * Must be registered as a field initializer, before the activity reaches STARTED, or
     * registerForActivityResult throws; the same holds for settingsLauncher.
     */
    private final ActivityResultLauncher<String[]> permissionLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.RequestMultiplePermissions(),
                    new ActivityResultCallback<Map<String, Boolean>>() {
                        @Override
                        public void onActivityResult(Map<String, Boolean> stringBooleanMap) {
                            handleResult(stringBooleanMap);
                        }

                        public void handleResult(Map<String, Boolean> stringBooleanMap) {
                            // Every requested key is passed on, not only the refused ones, so a
                            // single refusal sends the whole set down the denial path. An empty
                            // map, as returned when the request is cancelled, only hides the hint.
                            if (stringBooleanMap.isEmpty()) {
                                dismissPermissionHint();
                                return;
                            }
                            String[] permissions = stringBooleanMap.keySet().toArray(new String[0]);
                            boolean allGranted = !stringBooleanMap.containsValue(Boolean.FALSE);
                            // Reporting happens before the branch, so both full grants and partial
                            // refusals are recorded with the same key set.
                            PermissionReporter.reportResult(permissions, allGranted, AppBaseActivity.this);
                            if (stringBooleanMap.containsValue(Boolean.FALSE)) {
                                handlePermissionRequest(false, permissions);
                                return;
                            }
                            AppBaseActivity.this.onPermissionGranted(permissions);
                        }
                    }
            );

    // Opens the app's system settings page and carries the requested permission through the result
    private final ActivityResultLauncher<Intent> settingsLauncher =
            registerForActivityResult(
                    new ActivityResultContract<Intent, ActivityResult>() {
                        // Remembered from createIntent so parseResult can reattach it; one
                        // launcher instance shares it, so a second settings launch before the
                        // first returns overwrites it.
                        private String requestedPermission;

                        @Override
                        public Intent createIntent(Context context, Intent intent) {
                            return buildSettingsIntent(context, intent);
                        }

                        @Override
                        public ActivityResult parseResult(int resultCode, Intent intent) {
                            return parseSettingsResult(resultCode, intent);
                        }

                        public Intent buildSettingsIntent(Context context, Intent intent) {
                            // The caller's intent is only a carrier built by
                            // launchSettingsForPermission; the real settings intent is built
                            // below.
                            requestedPermission = intent.getStringExtra(EXTRA_PERMISSION_KEY);
                            Intent settingsIntent =
                                    new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                            settingsIntent.setData(
                                    Uri.fromParts("package", context.getPackageName(), null));
                            settingsIntent.putExtra(
                                    EXTRA_PERMISSION_KEY,
                                    requestedPermission);
                            return settingsIntent;
                        }

                        public ActivityResult parseSettingsResult(int resultCode, Intent data) {
                            // The settings page may return no intent, so a fresh one is made to
                            // keep the permission name flowing to the callback.
                            Intent result = data != null ? data : new Intent();
                            result.putExtra(EXTRA_PERMISSION_KEY, requestedPermission);
                            return new ActivityResult(resultCode, result);
                        }
                    },
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult activityResult) {
                            handleSettingsResult(activityResult);
                        }

                        // Nothing happens when the result has no data or no permission extra;
                        // otherwise the permission is checked again regardless of the result code.
                        public void handleSettingsResult(ActivityResult activityResult) {
                            Intent data = activityResult.getData();
                            if (data != null) {
                                String permission = data.getStringExtra(EXTRA_PERMISSION_KEY);
                                if (permission != null) {
                                    recheckPermission(permission);
                                }
                            }
                        }
                    });

    // Detects the home key through the system dialog close broadcast
    private final BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        final String reasonKey = "reason";
        final String homeKeyValue = "homekey";
        final String recentAppsValue = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // Only the "homekey" reason value calls onHomeKeyPressed; other reasons and other
                // actions are ignored.
                String reason = intent.getStringExtra(reasonKey);
                if (TextUtils.equals(reason, homeKeyValue)) {
                    onHomeKeyPressed();
                } else if (TextUtils.equals(reason, recentAppsValue)) {
                }
            }
        }
    };

    /**
     * Write storage is special-cased so that both write and read are reported or re-requested
     * together, matching how hasPermission treats write storage as needing both grants. Any other
     * permission is checked and handled alone, and a refusal here always takes the fallback branch
     * of handlePermissionRequest.
     */
    private void recheckPermission(String permission) {
        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            if (hasPermission(permission)) {
                onPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE);
            } else {
                handlePermissionRequest(true, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        } else if (hasPermission(permission)) {
            onPermissionGranted(permission);
        } else {
            handlePermissionRequest(true, permission);
        }
    }

    /**
     * A new view is created on every call even if no case matches, e.g. READ_EXTERNAL_STORAGE
     * alone replaces the old hint with one that shows nothing. Several recognised permissions in
     * one call each add their own section to the same view.
     */
    public void showPermissionHint(String... permissions) {
        if (permissionHintView != null) {
            permissionHintView.hide(this);
        }
        permissionHintView = new TopFloatingView();
        for (String permission : permissions) {
            switch (permission) {
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    permissionHintView.showStoragePermission(this);
                    break;
                case Manifest.permission.RECORD_AUDIO:
                    permissionHintView.showRecordAudioPermission(this);
                    break;
                case Manifest.permission.READ_PHONE_STATE:
                    permissionHintView.showPhoneStatePermission(this);
                    break;
                case Manifest.permission.CAMERA:
                    permissionHintView.showCameraPermission(this);
                    break;
            }
        }
    }

    /**
     * Base behaviour only hides the hint, so an override that skips super leaves a visible hint on
     * screen until something else dismisses it.
     */
    public void onPermissionGranted(String... permissions) {
        dismissPermissionHint();
    }

    /**
     * Hides without clearing the field, so a later hide or replace call acts on the same view
     * again.
     */
    public void dismissPermissionHint() {
        if (permissionHintView != null) {
            permissionHintView.hide(this);
        }
    }

    /**
     * Runs the denial path. When isFallback is false the user is being asked normally; the true
     * value comes only from recheckPermission, after the settings page or a call to
     * retryPermissionCheck.
     */
    private void handlePermissionRequest(boolean isFallback, String... permissions) {
        if (permissionHintView != null) {
            permissionHintView.hide(this);
        }
        // The first permission is the key for the requested-before mark and the dialog text, with
        // read storage folded into write so both share one mark. Example: the pair read plus write
        // from requestSinglePermission yields write storage.
        String permission = permissions[0];
        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) ||
                Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }

        // Example for a camera request never marked before: a refusal arrives here with isFallback
        // false and no mark, so the camera toast shows, the request launches again and the camera
        // is marked; a second refusal finds the mark and shows the dialog, returning before any
        // new launch.
        if (!isFallback) {
            if (AppSettings.getInstance().isPermissionRequested(permission)) {
                showPermissionDialog(permission);
                return;
            } else {
                // Read storage is skipped in this loop so that the storage pair produces one
                // callback to onSinglePermissionGranted, via the write entry, instead of two.
                for (String s : permissions) {
                    if (s.equals(Manifest.permission.CAMERA)) {
                        ToastUtils.show(this, R.string.permission_not_camera);
                    } else if (s.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        onSinglePermissionGranted(s);
                    } else if (!s.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        ToastUtils.show(this, getResources().getString(R.string.add_permission));
                    }
                }
            }
        } else {
            // In the fallback branch read storage also reaches onSinglePermissionGranted, so the
            // storage pair sent by recheckPermission triggers that hook twice.
            for (String s : permissions) {
                if (s.equals(Manifest.permission.CAMERA)) {
                    ToastUtils.show(this, R.string.permission_not_camera);
                } else if (s.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                        s.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    onSinglePermissionGranted(s);
                } else {
                    ToastUtils.show(this, getResources().getString(R.string.add_permission));
                }
            }
        }

        // The mark is written after launching, and with the folded name, so the next normal
        // refusal of that permission goes straight to the dialog.
        permissionLauncher.launch(permissions);
        AppSettings.getInstance().setPermissionRequested(permission);
    }

    /**
     * Public entry to the normal denial path; it does not first check whether the permissions are
     * already granted.
     */
    public void requestPermissions(String... permissions) {
        handlePermissionRequest(false, permissions);
    }

    /**
     * Empty or null input yields false without querying the system. Write storage counts as
     * granted only when read storage is granted as well; other permissions are checked singly.
     */
    public boolean hasPermission(String permission) {
        if (TextUtils.isEmpty(permission)) {
            return false;
        }
        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            int writeStorage = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readStorage = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            return writeStorage == PackageManager.PERMISSION_GRANTED &&
                    readStorage == PackageManager.PERMISSION_GRANTED;
        } else {
            int granted = ContextCompat.checkSelfPermission(this, permission);
            return granted == PackageManager.PERMISSION_GRANTED;
        }
    }

    public boolean hasPhoneStatePermission() {
        return hasPermission(Manifest.permission.READ_PHONE_STATE);
    }

    public boolean hasRecordAudioPermission() {
        return hasPermission(Manifest.permission.RECORD_AUDIO);
    }

    public boolean hasStoragePermission() {
        return hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Deprecated
    public boolean hasStoragePermissionLegacy() {
        return hasStoragePermission();
    }

    public boolean hasCameraPermission() {
        return hasPermission(Manifest.permission.CAMERA);
    }

    /**
     * Returns true only when a phone-state request was actually started. When the subclass does
     * not ask for the check, or the permission is already held, onPermissionGranted fires and
     * false is returned. When the permission is missing but AppSettings forbids asking, false is
     * returned with no callback at all.
     */
    public boolean checkAndRequestPhoneState() {
        if (shouldCheckPhoneState()) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                if (AppSettings.getInstance().canRequestPhoneState()) {
                    requestSinglePermission(Manifest.permission.READ_PHONE_STATE);
                    return true;
                }
                return false;
            }
        }
        onPermissionGranted(Manifest.permission.READ_PHONE_STATE);
        return false;
    }

    public void requestPhoneState() {
        requestSinglePermission(Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Both grants present fire onPermissionGranted with the write and read pair; otherwise
     * requestSinglePermission launches both together.
     */
    public void requestStoragePermission() {
        int writeStorage = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readStorage = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        if (writeStorage == PackageManager.PERMISSION_GRANTED &&
                readStorage == PackageManager.PERMISSION_GRANTED) {
            onPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            requestSinglePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Apps targeting API 33 or above ask for media image and video access through XXPermissions,
     * while write storage is passed along only as the label for the hint, dialog and callbacks.
     * Older targets fall back to the classic storage request.
     */
    public void requestMediaOrStoragePermission() {
        final String[] mediaPermissions = new String[1];
        List<IPermission> permissionList = new ArrayList<>();
        boolean isTarget33 = getApplicationContext().getApplicationInfo().targetSdkVersion >= 33;
        if (isTarget33) {
            permissionList.add(PermissionLists.getReadMediaImagesPermission());
            permissionList.add(PermissionLists.getReadMediaVideoPermission());
            mediaPermissions[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            requestWithRationale(permissionList, mediaPermissions);
        } else {
            requestStoragePermission();
        }
    }

    @Deprecated
    public void requestMediaOrStoragePermissionLegacy() {
        requestMediaOrStoragePermission();
    }

    public void requestRecordAudio() {
        requestSinglePermission(Manifest.permission.RECORD_AUDIO);
    }

    public void requestCamera() {
        requestSinglePermission(Manifest.permission.CAMERA);
    }

    /**
     * Three outcomes: already granted fires onPermissionGranted; never marked shows the hint and
     * launches the system request; already marked calls onSinglePermissionGranted and, 200 ms
     * later, the normal denial path, which finds the mark and shows the explanation dialog. Any
     * exception is reported to CrashReporter wrapped in RequestPermissionsException and not
     * rethrown.
     */
    private void requestSinglePermission(String permission) {
        try {
            if (ContextCompat.checkSelfPermission(this, permission) ==
                    PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted(permission);
            } else if (!AppSettings.getInstance().isPermissionRequested(permission)) {
                showPermissionHint(permission);
                // Phone state is launched only when AppSettings allows it, and the attempt is
                // marked before launching. Otherwise the hint is hidden and the method returns.
                if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                    if (AppSettings.getInstance().canRequestPhoneState()) {
                        AppSettings.getInstance().markPhoneStateRequested();
                    } else {
                        dismissPermissionHint();
                        return;
                    }
                }
                // Write storage launches the read and write pair, so the result map holds both
                // keys and hasPermission's two-grant rule can be met in one request.
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                    permissionLauncher.launch(new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    });
                } else {
                    permissionLauncher.launch(new String[]{permission});
                }
            } else {
                onSinglePermissionGranted(permission);
                // The Handler without an explicit looper binds to the calling thread's looper, so
                // this must be called from a thread that has one, such as the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handlePermissionRequest(false, permission);
                    }
                }, 200L);
            }
        } catch (Exception e) {
            CrashReporter.report(new RequestPermissionsException(e.getMessage()));
            e.printStackTrace();
        }
    }

    /**
     * The permissions array is only a label: already granted media reports it to
     * onPermissionGranted at once. If the request is not yet permanently refused, the hint is
     * posted 350 ms later; if it is, onSinglePermissionGranted fires and a dialog offers the
     * XXPermissions settings page. In both cases the XXPermissions request is still made below.
     */
    private void requestWithRationale(List<IPermission> permissionList, String... permissions) {
        if (XXPermissions.isGrantedPermissions(this, permissionList)) {
            onPermissionGranted(permissions);
            return;
        }
        // Cancelling the previous runnable first keeps repeated calls from stacking several
        // delayed hints.
        if (pendingRunnable != null) {
            mainHandler.removeCallbacks(pendingRunnable);
        }
        if (!XXPermissions.isDoNotAskAgainPermissions(this, permissionList)) {
            pendingRunnable = new Runnable() {
                @Override
                public void run() {
                    showPermissionHint(permissions);
                }
            };
            mainHandler.postDelayed(pendingRunnable, 350L);
        } else {
            onSinglePermissionGranted(permissions[0]);
            showPermissionDialog(permissions[0], new PermissionCallback() {
                @Override
                public void onCancel() {
                    dismissPermissionHint();
                }

                @Override
                public void onConfirm() {
                    XXPermissions.startPermissionActivity(AppBaseActivity.this, permissionList);
                    dismissPermissionHint();
                }
            });
        }
        XXPermissions.with(this)
                .permissions(permissionList)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onResult(List<IPermission> granted, List<IPermission> denied) {
                        // Any refusal hides the hint and calls onSinglePermissionGranted with the
                        // first label; only the permanent-refusal case also cancels and clears a
                        // hint still waiting on the handler.
                        if (!denied.isEmpty()) {
                            if (XXPermissions.isDoNotAskAgainPermissions(
                                    AppBaseActivity.this, denied)) {
                                if (pendingRunnable != null) {
                                    mainHandler.removeCallbacks(pendingRunnable);
                                    pendingRunnable = null;
                                }
                                dismissPermissionHint();
                            } else {
                                dismissPermissionHint();
                            }
                            onSinglePermissionGranted(permissions[0]);
                        } else {
                            onPermissionGranted(permissions);
                        }
                    }
                });
    }

    /**
     * Without a callback, confirm opens the app details page through settingsLauncher and the
     * result comes back through recheckPermission.
     */
    public void showPermissionDialog(String permission) {
        showPermissionDialog(permission, null);
    }

    /**
     * getPermissionTexts always returns two entries, so the empty defaults are never used. With no
     * callback, cancel reports the permission granted or refused without asking again, and confirm
     * opens the app settings page; a callback replaces both actions.
     */
    private void showPermissionDialog(String permission, PermissionCallback callback) {
        String[] texts = getPermissionTexts(permission);
        String title = "";
        String message = "";
        if (texts.length > 1) {
            title = texts[0];
            message = texts[1];
        }
        // Each call builds and shows a new dialog; nothing here prevents two from stacking.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(
                        R.string.text_permisson_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (callback != null) {
                                    callback.onCancel();
                                } else if (hasPermission(permission)) {
                                    onPermissionGranted(permission);
                                } else {
                                    onSinglePermissionGranted(permission);
                                }
                            }
                        })
                .setPositiveButton(R.string.text_permission_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onConfirm();
                        } else {
                            launchSettingsForPermission(permission);
                        }
                    }
                })
                .create()
                .show();
    }

    /**
     * The bare intent only carries the permission name; the custom contract turns it into the app
     * details settings intent and keeps the name for the result.
     */
    public void launchSettingsForPermission(String permission) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_PERMISSION_KEY, permission);
        settingsLauncher.launch(intent);
    }

    /**
     * Public entry to the fallback path: a permission still refused here gets toasts and a new
     * launch rather than the dialog.
     */
    public void retryPermissionCheck(String permission) {
        recheckPermission(permission);
    }

    /**
     * Anything that is not camera, phone state or record audio falls through to the storage texts,
     * including the media permissions requested under the write storage label.
     */
    private String[] getPermissionTexts(String permission) {
        String title;
        String message;
        if (Manifest.permission.CAMERA.equals(permission)) {
            title = getString(R.string.text_permission_camera);
            message = getString(R.string.text_permission_camera_desc);
        } else if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
            title = getString(R.string.text_permission_phone_state);
            message = getString(R.string.text_permission_phone_state_desc);
        } else if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
            title = getString(R.string.text_permission_record_audio);
            message = getString(R.string.text_permission_record_audio_desc);
        } else {
            title = getString(R.string.text_permission_storage_use);
            message = getString(R.string.text_permission_storage_desc);
        }
        return new String[]{title, message};
    }

    /**
     * One-shot read: true only on the first call after the privacy dialog's agree button, then
     * false until agreed again; the flag is per activity instance.
     */
    public boolean consumePrivacyAgreed() {
        boolean agreed = privacyAgreedPending;
        privacyAgreedPending = false;
        return agreed;
    }

    /**
     * Null until onCreate has run, since the field is assigned there.
     */
    public AppConfigViewModel getConfigViewModel() {
        return configViewModel;
    }

    public static boolean isPrivacyAgreed() {
        return privacyAgreed;
    }

    public static void setPrivacyAgreed(boolean agreed) {
        privacyAgreed = agreed;
    }

    /**
     * Wrapping the base context here makes resources resolve in the language chosen through
     * MultiLanguages from the first inflation onward.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(MultiLanguages.attach(newBase));
    }

    private boolean privacyAgreedPending;
    /**
     * Obtained from the application-scoped provider, so every activity using this base shares one
     * instance and one appConfig stream.
     */
    private AppConfigViewModel configViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(getClass().getSimpleName(), "onCreate()");
        // The view model is fetched first because the SDK listener and the config observer
        // registered below read it through getConfigViewModel.
        configViewModel = createViewModelProvider().get(AppConfigViewModel.class);
        // onFirstLaunchSetup runs on each creation once the privacy policy no longer needs
        // showing, not only on the first launch.
        if (!AppSettings.getInstance().shouldShowPrivacyPolicy()) {
            onFirstLaunchSetup();
        }
        // Only screens that override isPrivacyRequired to true show the dialog, wait for SDK init
        // and react to config updates.
        if (isPrivacyRequired()) {
            checkPrivacyPolicy();
            registerSdkInitListener();
            observeAppConfig();
        }
    }

    protected void registerSdkInitListener() {
        AppBaseActivity activity = this;
        // Holding a reference to the lambda lets onDestroy unregister exactly this instance.
        sdkInitListener = () -> activity.onSdkInitComplete();
        SdkInitNotifier.getInstance().register(sdkInitListener);
    }

    private void onSdkInitComplete() {
        Logger.d(TAG, "onSdkInitComplete");
        // Loads the config into the shared view model; the observer added by observeAppConfig then
        // handles the result.
        getConfigViewModel().loadAppConfig(this);
    }

    protected void observeAppConfig() {
        getConfigViewModel().appConfig.observe(this, new Observer<AppConfigEntity>() {
            @Override
            public void onChanged(AppConfigEntity configEntity) {
                handleAppConfig(configEntity);
            }

            public void handleAppConfig(AppConfigEntity configEntity) {
                // The entity is marked handled at the end, and since the view model is shared
                // across activities, this skip keeps a second observing activity from applying
                // intervals or showing the update dialog again.
                if (configEntity != null && !configEntity.isUnFlow()) {
                    AppSettings.getInstance().setIntervals(configEntity.getIntervals());
                    AppSettings.getInstance().setTwoStageInterval(configEntity.getTwoStageInterval());
                    AppSettings.getInstance().setSaveInterval(configEntity.getSaveInterval());

                    int versionCode = AppVersionUtils.getVersionCode(AppBaseActivity.this);
                    if (configEntity.isUpdateStatus()) {
                        // Example: installed version code 10 and latest 12 show the update dialog,
                        // with the force flag taken from the config; 12 against 12 marks the
                        // update check done instead.
                        if (versionCode < VersionChecker.getLatestVersionCode()) {
                            AppUpdateDialog dialog = AppUpdateDialog.newInstance();
                            dialog.putString("arguments_update_content", configEntity.getUpdateDesc());
                            dialog.putBoolean("arguments_update_focus", configEntity.isForceUpdate());
                            dialog.show(getSupportFragmentManager(), "UpdateAppDialog");
                        } else {
                            getConfigViewModel().onUpdateChecked();
                        }
                    } else {
                        getConfigViewModel().onUpdateChecked();
                    }
                    configEntity.setUnFlow(true);
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.d(getClass().getSimpleName(), "onConfigurationChanged()");
        // When the user picked a language other than the system one, it is reapplied because a
        // configuration change can reset the locale.
        if (!MultiLanguages.isSystemLanguage()) {
            MultiLanguages.setAppLanguage(this,
                    MultiLanguages.getAppLanguage());
        }
        // Passing the new configuration makes showPrivacyDialog dismiss a visible dialog and show
        // a fresh instance.
        if (isPrivacyRequired()) {
            showPrivacyDialog(newConfig);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.d(getClass().getSimpleName(), "onRestart()");
    }

    protected boolean isStatusBarEnabled() {
        return true;
    }

    protected boolean isPrivacyRequired() {
        return false;
    }

    /** No ads for VIP users. */
    protected boolean canShowAd() {
        // Reads the current VIP state each time it is called, so a change in VipInfoManager takes
        // effect on the next call.
        return !VipInfoManager.getInstance().getVipInfo().isVip;
    }

    protected boolean shouldCheckPhoneState() {
        return false;
    }

    protected void onPrivacyDialogAgreed() {
    }

    public void onFirstLaunchSetup() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.d(getClass().getSimpleName(), "onStart()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.d(getClass().getSimpleName(), "onResume()");
        trackPageResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.d(getClass().getSimpleName(), "onPause()");
        trackPagePause();
        // The application context is used so the toast is not tied to the activity that is
        // pausing.
        if (showPauseToast && !TextUtils.isEmpty(getToastMessage())) {
            Context context = getApplicationContext();
            if (context != null) {
                ToastUtils.show(context, getToastMessage());
            }
        }
    }

    protected void trackPageResume() {
        PageDataTracker.onPageStart(this, getPageKey());
    }

    protected void trackPagePause() {
        PageDataTracker.onPageEnd(this, getPageKey());
    }

    /**
     * Example: group "home" with name "tab" gives "home_tab"; group "home" with no name gives
     * "home_" plus the class's simple name; an empty group gives the simple name alone and ignores
     * any name.
     */
    private String getPageKey() {
        String group = getPageGroup();
        if (TextUtils.isEmpty(group)) {
            return getClass().getSimpleName();
        }
        String name = getPageName();
        if (!TextUtils.isEmpty(name)) {
            return group + "_" + name;
        }
        return group + "_" + getClass().getSimpleName();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first event of a press, with repeat count 0, clears the flag; the event is
        // always passed on to the default dispatch.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK ||
                event.getKeyCode() == KeyEvent.KEYCODE_HOME) &&
                event.getRepeatCount() == 0) {
            showPauseToast = false;
        }
        return super.dispatchKeyEvent(event);
    }

    public String getToastMessage() {
        return "";
    }

    public void onHomeKeyPressed() {
    }

    public String getPageGroup() {
        return "";
    }

    public String getPageName() {
        return "";
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.d(getClass().getSimpleName(), "onStop()");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.d(getClass().getSimpleName(), "onDestroy()");
        // Dismissing the loading window before the activity goes away keeps its window from
        // outliving the activity.
        hideLoading();
        if (sdkInitListener != null) {
            SdkInitNotifier.getInstance().unregister(sdkInitListener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d(
                getClass().getSimpleName(),
                "onActivityResult -> requestCode = " + requestCode +
                        ",resultCode = " + resultCode + ",Intent data = " + data);
        // Every fragment known to the manager receives every result, so each fragment has to
        // filter by request code itself.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (!fragments.isEmpty()) {
            for (Fragment fragment : fragments) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        Logger.d(getClass().getSimpleName(), "onBackPressed()");
        super.onBackPressed();
    }

    protected void showPrivacyDialog(Configuration config) {
        // Returns at once once the policy has been accepted.
        if (!AppSettings.getInstance().shouldShowPrivacyPolicy()) {
            return;
        }
        // A non-null configuration means a configuration change: a dialog still on screen is
        // dismissed and rebuilt. With null, as from checkPrivacyPolicy, an existing instance is
        // reused.
        if (config != null && privacyDialog != null &&
                privacyDialog.getDialog() != null &&
                privacyDialog.getDialog().isShowing()) {
            privacyDialog.dismiss();
            privacyDialog = null;
        }
        if (privacyDialog == null) {
            privacyDialog = PrivacyPolicyDialog.newInstance();
        }
        privacyDialog.setAgreeListener(new PrivacyPolicyDialog.AgreeListener() {
            @Override
            public void onAgree() {
                // The agree path sets the one-shot flag, clears the AppSettings flag so the dialog
                // is not shown again, runs the subclass hook, then notifies other listeners, in
                // that order.
                privacyAgreedPending = true;
                AppSettings.getInstance().setShowPrivacyPolicy(false);
                onPrivacyDialogAgreed();
                PrivacyAgreementNotifier.getInstance().notifyAgreed();
            }
        });
        privacyDialog.show(getSupportFragmentManager(), "PrivacyPolicyDialog");
    }

    protected void checkPrivacyPolicy() {
        showPrivacyDialog(null);
    }

    private void resetAndRequestPhoneState() {
        AppSettings.getInstance().markPhoneStateRequested();
        requestPhoneState();
    }

    public boolean needsPhoneOrStoragePermission() {
        // True when either phone state or storage is missing; storage counts only with both read
        // and write granted.
        return !hasPhoneStatePermission() || !hasStoragePermissionLegacy();
    }

    protected void applyImmersiveFlags(View view) {
        // The whole flag set is replaced, not added to: status and navigation bars are hidden with
        // sticky immersion, and the layout stays stable behind them.
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    protected void applyLayoutFlags(View view) {
        // Also replaces every previous flag, laying content out behind the bars without hiding
        // them.
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * Activity-scoped, unlike the application-scoped config view model from
     * createViewModelProvider.
     */
    protected <T extends ViewModel> T getViewModel(Class<T> viewModelClass) {
        if (viewModelFactory == null) {
            viewModelFactory = new ViewModelProvider(this);
        }
        return viewModelFactory.get(viewModelClass);
    }

    protected ViewModelProvider createViewModelProvider() {
        // The application is cast to BaseApplication, used here as the store owner; an application
        // of another class makes this cast throw.
        return new ViewModelProvider(
                (BaseApplication) getApplicationContext(),
                getViewModelFactory(this));
    }

    private ViewModelProvider.Factory getViewModelFactory(Activity activity) {
        // getApplication is null before the activity is attached, which is what the exception
        // below reports.
        Application application = getApplicationOrThrow(activity);
        if (viewModelProviderFactory == null) {
            viewModelProviderFactory = ViewModelProvider
                    .AndroidViewModelFactory.getInstance(application);
        }
        return viewModelProviderFactory;
    }

    private Application getApplicationOrThrow(Activity activity) {
        Application application = activity.getApplication();
        if (application == null) {
            throw new IllegalStateException(
                    "Your activity/fragment is not yet attached to Application. " +
                            "You can't request ViewModel before onCreate call.");
        }
        return application;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Logger.d(getClass().getSimpleName(), "onWindowFocusChanged:" + hasFocus);
        if (hasFocus) {
            // Reapplied each time the window regains focus, so the immersive flags come back after
            // dialogs or other windows.
            applyImmersiveFlags(SystemUiUtils.getDecorView(this));
        }
    }

    public void scanMediaFile(final String filePath) {
        AppBaseActivity activity = this;
        // A null MIME type list lets the scanner work out the type from the file itself.
        MediaScannerConnection.scanFile(
                this,
                new String[]{filePath},
                null,
                (path, uri) -> activity.onMediaScanned(filePath, path, uri));
    }

    private void onMediaScanned(String originalPath, String scanPath, Uri uri) {
        Logger.d(
                getClass().getSimpleName(),
                "保存到相册成功 scan : " + originalPath);
    }

    /**
     * Empty hook; despite its name it is called from refusal paths with a single permission, such
     * as the first refusal of write storage or cancelling the dialog while the permission is still
     * missing.
     */
    public void onSinglePermissionGranted(String permission) {
    }

    /**
     * Both methods rebuild the ImmersionBar setup for this activity with only the status bar font
     * setting changed.
     */
    public void enableDarkStatusBarFont() {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }

    public void disableDarkStatusBarFont() {
        ImmersionBar.with(this).statusBarDarkFont(false).init();
    }

    private void registerHomeKeyReceiver() {
        if (homeKeyReceiver != null) {
            registerReceiver(homeKeyReceiver,
                    new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
    }

    private void unregisterHomeKeyReceiver() {
        if (homeKeyReceiver != null) {
            unregisterReceiver(homeKeyReceiver);
        }
    }

    /**
     * One window is created lazily and reused for every later call.
     */
    public void showLoading() {
        if (loadingView == null) {
            loadingView = new UploadingWindow(this);
        }
        loadingView.show();
    }

    public void hideLoading() {
        if (loadingView != null && loadingView.isShowing()) {
            loadingView.dismiss();
        }
    }

    /**
     * Call after setContentView, since every view is looked up by id. Without a toolbar id in the
     * layout nothing is set up and no error is raised; other exceptions are printed and swallowed.
     * The menu is inflated only when getToolbarMenuRes returns a positive id.
     */
    protected void initToolbar() {
        try {
            Toolbar toolbarView = findViewById(R.id.toolbar);
            if (toolbarView == null) {
                return;
            }
            toolbarLayout = findViewById(R.id.layout_toolbar);
            toolbar = toolbarView;
            toolbarDivider = findViewById(R.id.toolbar_view_divider);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNavigationClick();
                }
            });
            int menuRes = getToolbarMenuRes();
            if (menuRes > 0) {
                toolbarView.inflateMenu(menuRes);
                onMenuCreated(toolbarView.getMenu());
                AppBaseActivity activity = this;
                toolbarView.setOnMenuItemClickListener(item -> activity.onMenuItemClicked(item));
            }
            statusBarView = findViewById(R.id.status_bar_view);
            if (isStatusBarEnabled()) {
                setupStatusBar();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returning false leaves the menu item click unconsumed for any other handler.
     */
    private boolean onMenuItemClicked(MenuItem item) {
        onToolbarItemClick(item);
        return false;
    }

    protected int getToolbarMenuRes() {
        return 0;
    }

    protected void setupStatusBar() {
        // A dedicated status bar view takes priority; otherwise the toolbar itself is padded below
        // the status bar.
        if (statusBarView != null) {
            ImmersionBar.setStatusBarView(this, statusBarView);
        } else if (toolbar != null) {
            ImmersionBar.setTitleBar(this, toolbar);
        }
    }

    protected void setStatusBarColor(int color) {
        if (statusBarView != null) {
            statusBarView.setBackgroundColor(color);
        }
    }

    private void onNavigationClick() {
        // The toolbar navigation button behaves exactly like the back key, including
        // onBackPressed's logging.
        onBackPressed();
    }

    protected void setBackgroundColor(int color) {
        if (toolbar != null) {
            toolbar.setBackgroundColor(color);
        }
        if (toolbarLayout != null) {
            toolbarLayout.setBackgroundColor(color);
        }
    }

    protected void setBackgroundDrawable(Drawable drawable) {
        if (toolbar != null) {
            toolbar.setBackground(drawable);
        }
        if (toolbarLayout != null) {
            toolbarLayout.setBackground(drawable);
        }
    }

    protected void resetLayoutElevation() {
        if (toolbarLayout != null) {
            toolbarLayout.setElevation(0.0f);
        }
    }

    protected void setLayoutElevation(float elevation) {
        if (toolbarLayout != null) {
            toolbarLayout.setElevation(elevation);
        }
    }

    protected void setNavigationIcon(Drawable icon) {
        if (toolbar != null) {
            toolbar.setNavigationIcon(icon);
        }
    }

    protected void setToolbarLogo(int logoRes) {
        if (toolbar != null) {
            toolbar.setLogo(logoRes);
        }
    }

    protected void setToolbarLogoDrawable(Drawable logo) {
        if (toolbar != null) {
            toolbar.setLogo(logo);
        }
    }

    protected void setToolbarTitleRes(int titleRes) {
        setToolbarTitle(getText(titleRes));
    }

    protected void setToolbarTitle(CharSequence title) {
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    protected void setToolbarTitleColor(int color) {
        if (toolbar != null) {
            toolbar.setTitleTextColor(color);
        }
    }

    protected void setToolbarSubtitleRes(int subtitleRes) {
        setToolbarSubtitle(getText(subtitleRes));
    }

    protected void setToolbarSubtitle(CharSequence subtitle) {
        // An empty or null subtitle leaves the current one in place, so this cannot clear a
        // subtitle.
        if (TextUtils.isEmpty(subtitle) || toolbar == null) {
            return;
        }
        toolbar.setSubtitle(subtitle);
    }

    protected void setToolbarSubtitleColor(int color) {
        if (toolbar != null) {
            toolbar.setSubtitleTextColor(color);
        }
    }

    protected void resetToolbarElevation() {
        if (toolbar != null) {
            toolbar.setElevation(0.0f);
        }
    }

    protected void showToolbarDivider() {
        if (toolbarDivider != null) {
            toolbarDivider.setVisibility(View.VISIBLE);
        }
    }

    protected void hideToolbarDivider() {
        if (toolbarDivider != null) {
            toolbarDivider.setVisibility(View.GONE);
        }
    }

    protected void setToolbarDividerColor(int color) {
        if (toolbarDivider != null) {
            toolbarDivider.setBackgroundColor(color);
        }
    }

    /**
     * Called once per initToolbar, right after the menu is inflated and before the click listener
     * is set.
     */
    protected void onMenuCreated(Menu menu) {
    }

    protected void onToolbarItemClick(MenuItem item) {
    }
}
