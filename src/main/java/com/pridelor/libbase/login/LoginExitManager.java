/*
 * Single registry of callbacks for sign-out; UserInfoManager.logout calls notifyLoginExit after it
 * resets the user.
 */
package com.pridelor.libbase.login;

import java.util.ArrayList;
import java.util.List;

public class LoginExitManager {
    private static final LoginExitManager instance = new LoginExitManager();
    private final List<LoginExitListener> listeners = new ArrayList<>();

    public interface LoginExitListener {
        void onLoginExit();
    }

    public static LoginExitManager getInstance() {
        return instance;
    }

    public void addListener(LoginExitListener listener) {
        listeners.add(listener);
    }

    public void removeListener(LoginExitListener listener) {
        listeners.remove(listener);
    }

    public void notifyLoginExit() {
        // Iterates over a copy, so a listener may remove itself during the call; a listener that
        // was added twice runs twice.
        for (LoginExitListener listener : new ArrayList<>(listeners)) {
            listener.onLoginExit();
        }
    }
}
