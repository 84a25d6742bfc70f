/*
 * Holds the current user as a UserInfoBean that login and logout replace as a whole; each of them
 * then notifies its own listener registry.
 */
package com.pridelor.libbase.login;

import com.pridelor.libbase.login.http.entity.bean.UserInfoBean;

/**
 * The signed-in user. Sign-in here is one local account.
 */
public class UserInfoManager {
    private static final UserInfoManager instance = new UserInfoManager();
    private UserInfoBean userInfo = new UserInfoBean(false, null, null);

    public static UserInfoManager getInstance() {
        return instance;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public boolean isLogin() {
        return userInfo.isLogin();
    }

    public void login(String userName) {
        // The bean is replaced before notifying, so listeners already see the signed-in state; the
        // third constructor argument stays null.
        userInfo = new UserInfoBean(true, userName, null);
        LoginListenerManager.getInstance().notifyLoginChanged("login");
    }

    public void logout() {
        userInfo = new UserInfoBean(false, null, null);
        LoginExitManager.getInstance().notifyLoginExit();
    }
}
