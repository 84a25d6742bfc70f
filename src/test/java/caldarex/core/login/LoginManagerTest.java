/*
 * Robolectric tests of LoginManager signing in with Google and Facebook, signing out and passing
 * provider failures to the callback. Results are checked against the state FirebaseUserHelper
 * exposes. setUp signs out so each test begins without a user. The callback keeps only its latest
 * outcome in outcome: the FirebaseUser, "cancel" or the exception. Google sign-in goes through an
 * activity result that the test plays back into onActivityResult, while Facebook sign-in completes
 * once the main looper is idled.
 */
package caldarex.core.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.chibatching.kotpref.Kotpref;
import com.google.android.gms.auth.api.signin.SignInHubActivity;
import com.chibatching.kotpref.gsonpref.KotprefKt;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.Gson;
import com.zaldadex.workout.commonutils.exception.NetworkException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoginManagerTest {
    private Activity activity;
    /**
     * A one-element array, so the anonymous callback can store into it.
     */
    private final Object[] outcome = new Object[1];
    private final LoginCallback callback = new LoginCallback() {
        @Override
        public void onSuccess(FirebaseUser user) {
            outcome[0] = user;
        }

        @Override
        public void onCancel() {
            outcome[0] = "cancel";
        }

        @Override
        public void onError(Exception e) {
            outcome[0] = e;
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Kotpref.INSTANCE.init(activity.getApplicationContext());
        KotprefKt.setGson(Kotpref.INSTANCE, new Gson());
        LoginManager.INSTANCE.logout(activity);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void googleSignInThenSignOut() {
        LoginManager.INSTANCE.login(activity, LoginPlatform.GOOGLE, callback);
        // Captures the sign-in intent that login started for a result. The test then runs
        // SignInHubActivity with that intent to produce the account.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        Activity hub = Robolectric.buildActivity(SignInHubActivity.class, request).setup().get();
        // Feeds the hub's result back under request code 30001, the code every Google result in
        // these tests uses.
        LoginManager.INSTANCE.onActivityResult(30001, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
        // Runs the queued work so the sign-in completes and the callback fires.
        idle();

        assertTrue(outcome[0] instanceof FirebaseUser);
        assertTrue(FirebaseUserHelper.isLoginEnabled());
        assertEquals(LoginPlatform.GOOGLE, FirebaseUserHelper.getLoginType());
        // The user's storage folder is named after the Firebase uid.
        assertEquals(((FirebaseUser) outcome[0]).getUid(), FirebaseUserHelper.getUserFolderName());

        LoginManager.INSTANCE.logout(activity);
        idle();
        assertFalse(FirebaseUserHelper.isLoginEnabled());
        // After logout the folder name falls back to "0", and the email falls back to the given
        // default.
        assertEquals("0", FirebaseUserHelper.getUserFolderName());
        assertEquals("", FirebaseUserHelper.getUserEmail(""));
    }

    @Test
    public void facebookSignInSavesTypeAndShowsNoPhoto() {
        LoginManager.INSTANCE.login(activity, LoginPlatform.FACEBOOK, callback);
        idle();

        assertTrue(outcome[0] instanceof FirebaseUser);
        assertEquals(LoginPlatform.FACEBOOK, FirebaseUserHelper.getLoginType());
        // A Facebook user reports an empty photo URL.
        assertEquals("", FirebaseUserHelper.getUserPhotoUrl());
        assertEquals("user@localhost", FirebaseUserHelper.getUserEmail(""));
    }

    @Test
    public void providerFailuresReachTheCaller() {
        // a sign-in screen that returns no account
        LoginManager.INSTANCE.login(activity, LoginPlatform.GOOGLE, callback);
        // A successful result that carries no data has no account to read, so the callback
        // receives a LoginException.
        LoginManager.INSTANCE.onActivityResult(30001, Activity.RESULT_OK, null);
        idle();
        assertTrue(outcome[0] instanceof LoginException);

        // backing out of the sign-in screen
        LoginManager.INSTANCE.login(activity, LoginPlatform.GOOGLE, callback);
        // A cancelled result reports onCancel straight away, without idling the looper.
        LoginManager.INSTANCE.onActivityResult(30001, Activity.RESULT_CANCELED, null);
        assertEquals("cancel", outcome[0]);

        // no network: Firebase is never asked
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the Facebook login fails at once with a NetworkException and no
        // user is saved.
        shadowOf(cm).setActiveNetworkInfo(null);
        LoginManager.INSTANCE.login(activity, LoginPlatform.FACEBOOK, callback);
        assertTrue(outcome[0] instanceof NetworkException);
        assertFalse(FirebaseUserHelper.isLoginEnabled());
    }
}
