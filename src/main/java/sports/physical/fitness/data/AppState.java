/*
 * Holds shared mutable flags and the last message and URL strings in one instance, created on the
 * first getInstance call.
 */
package sports.physical.fitness.data;

public class AppState {
    public static AppState instance;

    public boolean dirty;
    public String lastMessage = "";
    public String lastUrl = "";
    public boolean enabled = true;

    public static AppState getInstance() {
        if (instance == null) {
            instance = new AppState();
        }
        return instance;
    }
}
