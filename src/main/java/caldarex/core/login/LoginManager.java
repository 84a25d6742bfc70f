/*
 * Drives a login from start to finish. login creates the provider for the chosen platform and
 * attaches it with an internal callback. It shows a progress dialog at once for Google, or for
 * Facebook only when the Firebase step begins. The internal callback forwards each outcome to the
 * caller's callback, records analytics events and then resets the session. The host activity must
 * forward its activity results to onActivityResult so the provider can finish.
 */
package caldarex.core.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import caldarex.core.R;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;
import com.obrobex.firebase_analytics.ActionTracker;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Holds one login at a time in static state: one provider, one caller callback and one progress
 * dialog. A new login detaches the previous provider before replacing them.
 */
public final class LoginManager {

    public static final LoginManager INSTANCE = new LoginManager();
    private static ProgressDialog progressDialog;
    private static BaseLoginProvider currentProvider;
    private static LoginCallback callback;
    /**
     * Providers get this instead of the caller's callback, so every outcome passes through here
     * and ends with clearLoginSession.
     */
    private static final LoginCallback loginCallback = new LoginCallback() {
        @Override
        public void onSuccess(FirebaseUser user) {
            Intrinsics.checkParameterIsNotNull(user, "user");
            LoginManager loginManager = LoginManager.INSTANCE;
            LoginCallback loginCallback = getCallback(loginManager);
            if (loginCallback != null) {
                loginCallback.onSuccess(user);
            }
            BaseLoginProvider provider = getCurrentProvider(loginManager);
            // The provider's activity is read before clearLoginSession, because detach clears it.
            ActionTracker.trackEvent(provider != null ? provider.getActivity() : null, "login_success", "");
            clearLoginSession(loginManager);
        }

        @Override
        public void onCancel() {
            LoginManager loginManager = LoginManager.INSTANCE;
            LoginCallback currentCallback = getCallback(loginManager);
            if (currentCallback != null) {
                currentCallback.onCancel();
            }
            clearLoginSession(loginManager);
        }

        @Override
        public void onError(Exception e) {
            Intrinsics.checkParameterIsNotNull(e, "e");
            LoginManager loginManager = LoginManager.INSTANCE;
            LoginCallback currentCallback = getCallback(loginManager);
            if (currentCallback != null) {
                currentCallback.onError(e);
            }
            // Errors of other types, such as NetworkException, are forwarded but not logged as
            // login_error.
            if (e instanceof LoginException) {
                loginManager.logEvent("login_error", e.getClass() + " " + e.getMessage());
            }
            clearLoginSession(loginManager);
        }
    };

    public static final BaseLoginProvider getCurrentProvider(LoginManager provider) {
        return currentProvider;
    }

    public static final LoginCallback getCallback(LoginManager provider) {
        return callback;
    }

    public static final void clearLoginSession(LoginManager provider) {
        provider.resetLoginState();
    }

    public static final void showProgress(LoginManager provider) {
        provider.showLoadingDialog();
    }

    private final BaseLoginProvider createProvider(LoginPlatform provider) {
        if (provider == LoginPlatform.FACEBOOK) {
            return new FacebookLoginProvider();
        }
        return new GoogleLoginProvider();
    }

    /**
     * Dismisses the dialog, drops the caller's callback and detaches the provider, but leaves
     * currentProvider set. onActivityResult therefore still routes to it, and a detached provider
     * has no callback to report to.
     */
    private final void resetLoginState() {
        dismissProgress();
        callback = null;
        BaseLoginProvider baseLoginProvider = currentProvider;
        if (baseLoginProvider != null) {
            baseLoginProvider.detach();
        }
    }

    private final void showLoadingDialog() {
        BaseLoginProvider baseLoginProvider = currentProvider;
        if (baseLoginProvider != null) {
            Activity activity = baseLoginProvider.getActivity();
            if (activity != null) {
                dismissProgress();
                // Needs an attached provider with an activity; otherwise no dialog is shown. Any
                // dialog already up is dismissed first, so only one exists.
                progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.loading));
                ProgressDialog dialog = progressDialog;
                if (dialog != null) {
                    // Back can dismiss the dialog; no cancel listener is set, so the login itself
                    // keeps going.
                    dialog.setCancelable(true);
                }
            }
        }
    }

    /**
     * Pre-login action for Facebook: shows the progress dialog when BaseLoginProvider starts the
     * Firebase sign-in.
     */
    private static final class ShowProgressAction extends Lambda implements Function0 {
        public static final ShowProgressAction INSTANCE = new ShowProgressAction();

        public final void showProgress() {
            LoginManager.showProgress(LoginManager.INSTANCE);
        }

        @Override
        public Object invoke() {
            showProgress();
            return Unit.INSTANCE;
        }

        ShowProgressAction() {
            super(0);
        }
    }

    /**
     * The field is cleared only when the dialog was showing; exceptions from dismiss are printed
     * and ignored.
     */
    private final void dismissProgress() {
        try {
            if (progressDialog == null) {
                return;
            }
            ProgressDialog dialog = progressDialog;
            if (dialog == null) {
                Intrinsics.throwNpe();
                throw null;
            } else if (dialog.isShowing()) {
                ProgressDialog showingDialog = progressDialog;
                if (showingDialog != null) {
                    showingDialog.dismiss();
                }
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void login(Activity activity, LoginPlatform type, LoginCallback callback) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intrinsics.checkParameterIsNotNull(type, "type");
        resetLoginState();
        LoginManager.callback = callback;
        BaseLoginProvider createProvider = createProvider(type);
        currentProvider = createProvider;
        if (createProvider != null) {
            // attach must run before showLoadingDialog, which needs the activity that attach
            // stores.
            createProvider.attach(activity, loginCallback);
        }
        logEvent("login_start", "");
        // Google's sign-in screen is already launched by attach, so the dialog shows now. For
        // Facebook it waits for the pre-login action.
        if (type == LoginPlatform.GOOGLE) {
            showLoadingDialog();
            return;
        }
        BaseLoginProvider baseLoginProvider = currentProvider;
        if (baseLoginProvider != null) {
            baseLoginProvider.setPreLoginAction(ShowProgressAction.INSTANCE);
        }
    }

    /**
     * Signs out of each linked SDK, using a new provider instance for each google.com or
     * facebook.com entry, then signs out of Firebase. With no user, only the Firebase sign-out
     * runs.
     */
    public final void logout(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        FirebaseUser firebaseUser = FirebaseUserHelper.getFirebaseAuth().getCurrentUser();
        if (firebaseUser != null) {
            Iterable<? extends UserInfo> providers = firebaseUser.getProviderData();
            if (providers != null) {
                for (UserInfo userInfo : providers) {
                    if (Intrinsics.areEqual(userInfo != null ? userInfo.getProviderId() : null, "google.com")) {
                        INSTANCE.createProvider(LoginPlatform.GOOGLE).logout(context);
                    }
                    if (Intrinsics.areEqual(userInfo != null ? userInfo.getProviderId() : null, "facebook.com")) {
                        INSTANCE.createProvider(LoginPlatform.FACEBOOK).logout(context);
                    }
                }
            }
        }
        FirebaseUserHelper.getFirebaseAuth().signOut();
    }

    /**
     * Must be called from the host activity's onActivityResult; with no provider, the result is
     * dropped.
     */
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        BaseLoginProvider baseLoginProvider = currentProvider;
        if (baseLoginProvider != null) {
            baseLoginProvider.handleActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Sends the provider's activity and a detail made of the platform's string form, a comma and
     * info. With no provider, the activity is null and the detail starts with "null, ".
     */
    public final void logEvent(String action, String info) {
        Intrinsics.checkParameterIsNotNull(action, "title");
        Intrinsics.checkParameterIsNotNull(info, "detail");
        BaseLoginProvider baseLoginProvider = currentProvider;
        BaseLoginProvider baseLoginProvider2 = currentProvider;
        ActionTracker.trackEvent(baseLoginProvider != null ? baseLoginProvider.getActivity() : null, action,
                (baseLoginProvider2 != null ? baseLoginProvider2.getProvider() : null) + ", " + info);
    }

    private LoginManager() {
    }
}
