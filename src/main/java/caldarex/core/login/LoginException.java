/*
 * Checked exception for login failures, with the four usual Exception constructors. LoginManager
 * logs a login_error event only for this type.
 */
package caldarex.core.login;

public final class LoginException extends Exception {
    public LoginException() {
    }

    public LoginException(String message) {
        super(message);
    }

    public LoginException(Throwable anotherThrowable) {
        super(anotherThrowable);
    }

    public LoginException(String message, Throwable anotherThrowable) {
        super(message, anotherThrowable);
    }

}
