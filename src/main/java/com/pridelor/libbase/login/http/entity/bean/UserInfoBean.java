/*
 * Immutable holder of a login flag, a user name and an icon URL, all set once by the constructor
 * and only read back through getters.
 */
package com.pridelor.libbase.login.http.entity.bean;

public class UserInfoBean {
    private final boolean login;
    private final String userName;
    private final String iconUrl;

    public UserInfoBean(boolean login, String userName, String iconUrl) {
        this.login = login;
        this.userName = userName;
        this.iconUrl = iconUrl;
    }

    public boolean isLogin() {
        return login;
    }

    public String getUserName() {
        return userName;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
