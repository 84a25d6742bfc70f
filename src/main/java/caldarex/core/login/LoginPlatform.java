/*
 * Sign-in platforms; GOOGLE's name is the default login type in LoginPrefs.
 */
package caldarex.core.login;

public enum LoginPlatform {
    GOOGLE,
    FACEBOOK
}
