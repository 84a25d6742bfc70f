/*
 * Provides the Firebase sign-in step shared by the platform-specific providers. A subclass's
 * attach starts its own SDK login; once it holds a platform token, it builds an AuthCredential and
 * calls signInWithCredential. That method checks for an activity and a network, runs the optional
 * pre-login action and signs in to Firebase. On success it stores the photo URL and the platform
 * name in LoginPrefs, then notifies the callback. detach clears the activity and callback, after
 * which results are no longer reported.
 */
package caldarex.core.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zaldadex.workout.commonutils.exception.NetworkException;
import com.zaldadex.workout.commonutils.system.NetworkUtils;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.Iterator;

public abstract class BaseLoginProvider {
    private Activity activity;
    private LoginCallback callback;
    private Function0<Unit> preLoginAction;

    /**
     * Static bridge so the anonymous completion listener can reach the private savePhotoUrl.
     */
    public static final void updateUserPhoto(BaseLoginProvider provider, Activity context, FirebaseUser user) {
        provider.savePhotoUrl(context, user);
    }

    /**
     * Saves an empty string when the user has no photo. For Facebook logins it appends a height
     * query and the current time to the URL. For other platforms it prefers the photo of the
     * google.com provider entry, then rewrites any s96-c in the chosen URL to s300-c.
     */
    private final void savePhotoUrl(Activity context, FirebaseUser user) {
        Uri photoUri = user.getPhotoUrl();
        String photoUrl = "";
        if (photoUri != null) {
            String photoUrlString = String.valueOf(user.getPhotoUrl());
            if (getProvider() != LoginPlatform.FACEBOOK) {
                Iterator<? extends UserInfo> iterator = user.getProviderData().iterator();
                while (true) {
                    // Reaching the end without a google.com entry falls back to the user's own
                    // photo URL.
                    if (!iterator.hasNext()) {
                        photoUrl = photoUrlString;
                        break;
                    }
                    UserInfo providerInfo = iterator.next();
                    Intrinsics.checkExpressionValueIsNotNull(providerInfo, "providerData");
                    if (!Intrinsics.areEqual(providerInfo.getProviderId(), "google.com")) {
                        continue;
                    }
                    Uri googleProviderPhotoUri = providerInfo.getPhotoUrl();
                    if (googleProviderPhotoUri != null) {
                        String googleProviderPhotoString = googleProviderPhotoUri.toString();
                        if (googleProviderPhotoString != null) {
                            photoUrl = googleProviderPhotoString;
                        }
                    }
                    // Stops at the first google.com entry; if that entry has no photo, photoUrl
                    // stays empty.
                    break;
                }
                photoUrl = photoUrl.replace("s96-c", "s300-c");
            } else {
                // The timestamp makes the saved URL differ on every login.
                long t = System.currentTimeMillis();
                photoUrl = photoUrlString + "?height=300&timestamp=" + t;
            }
        }
        LoginPrefs.instance.setUserPhotoUrl(photoUrl);
    }

    public final Activity getActivity() {
        return this.activity;
    }

    public final LoginCallback getCallback() {
        return this.callback;
    }

    public abstract LoginPlatform getProvider();

    /**
     * Must run before signInWithCredential, which needs the activity. Subclasses call this first
     * and then start their own login flow.
     */
    public void attach(Activity activity, LoginCallback callback) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        this.activity = activity;
        this.callback = callback;
    }

    public abstract void logout(Context context);

    /**
     * After this, a late Firebase result finds no callback and reports nothing.
     */
    public final void detach() {
        this.activity = null;
        this.callback = null;
    }

    public abstract void handleActivityResult(int requestCode, int resultCode, Intent intent);

    /**
     * The action runs just before the Firebase call, and only after the activity and network
     * checks pass.
     */
    public final void setPreLoginAction(Function0<Unit> listener) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        this.preLoginAction = listener;
    }

    public final void signInWithCredential(AuthCredential authCredential) {
        Intrinsics.checkParameterIsNotNull(authCredential, "credential");
        // Each early exit reports through the callback if one is attached and otherwise returns
        // silently.
        Activity activity = this.activity;
        if (activity == null) {
            LoginCallback callback = this.callback;
            if (callback != null) {
                callback.onError(new LoginException("context is null"));
                return;
            }
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            LoginCallback callback = this.callback;
            if (callback != null) {
                callback.onError(new NetworkException(null, 1, null));
                return;
            }
            return;
        }
        Function0<Unit> preLoginAction = this.preLoginAction;
        if (preLoginAction != null) {
            preLoginAction.invoke();
        }
        // Registering with the activity scopes the listener to it. The callback is read again when
        // the task completes, not captured now.
        FirebaseUserHelper.getFirebaseAuth().signInWithCredential(authCredential).addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
            @Override
            public final void onComplete(Task<AuthResult> task) {
                String message;
                Intrinsics.checkParameterIsNotNull(task, "task");
                if (task.isSuccessful()) {
                    FirebaseUser user = FirebaseUserHelper.getFirebaseAuth().getCurrentUser();
                    if (user == null) {
                        LoginCallback callback = BaseLoginProvider.this.getCallback();
                        if (callback != null) {
                            callback.onError(new LoginException("Auth with " + BaseLoginProvider.this.getProvider().name() + " user return null"));
                            return;
                        }
                        return;
                    }
                    // The photo URL and login type are saved before onSuccess, so the callback
                    // already sees them stored.
                    BaseLoginProvider.updateUserPhoto(BaseLoginProvider.this, activity, user);
                    // Stores the enum name, which FirebaseUserHelper.getLoginType parses back.
                    LoginPrefs.instance.setLoginType(BaseLoginProvider.this.getProvider().name());
                    LoginCallback callback = BaseLoginProvider.this.getCallback();
                    if (callback != null) {
                        callback.onSuccess(user);
                        return;
                    }
                    return;
                }
                // A failed task without an exception still reports an error, with an empty detail
                // after "failed:".
                if (task.getException() == null) {
                    message = "";
                } else {
                    Exception exception = task.getException();
                    if (exception == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    message = exception.getMessage();
                }
                LoginCallback matchCallback = BaseLoginProvider.this.getCallback();
                if (matchCallback != null) {
                    matchCallback.onError(new LoginException("Auth with " + BaseLoginProvider.this.getProvider().name() + " failed:" + message));
                    return;
                }
            }
        });
    }
}
