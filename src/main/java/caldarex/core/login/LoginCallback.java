/*
 * Receives the outcome of a login: the signed-in Firebase user, a cancel or an exception.
 */
package caldarex.core.login;

import com.google.firebase.auth.FirebaseUser;

public interface LoginCallback {
    void onSuccess(FirebaseUser user);

    void onCancel();

    void onError(Exception e);
}
