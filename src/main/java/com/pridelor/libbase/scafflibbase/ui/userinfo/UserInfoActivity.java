/*
 * Shows the logged-in user's info screen and closes it when the account is logged out or the login
 * session exits. onCreate inflates the layout and registers one listener with each of two
 * singleton managers. On its first callback while the activity is not finishing, each listener
 * removes itself and finishes the activity. The logout listener skips finishing when the
 * reset_account_restart_app flag is true. onDestroy removes both listeners, so neither stays
 * registered after the activity is destroyed, even if no callback came.
 */
package com.pridelor.libbase.scafflibbase.ui.userinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pridelor.libbase.AppBaseActivity;
import com.pridelor.libbase.appbase.ad.ShowAdTagInterface;
import com.pridelor.libbase.login.LoginExitManager;
import com.pridelor.libbase.login.LogoutAccountManager;
import com.pridelor.libbase.scafflibbase.R;

/**
 * 登录后的用户信息界面
 */
public class UserInfoActivity extends AppBaseActivity implements ShowAdTagInterface {

    private LogoutAccountManager.LogoutAccountListener mLogoutListener;
    private LoginExitManager.LoginExitListener mLoginExitListener;

    /**
     * Starts the screen with a plain intent carrying no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qnet_scaff_user_info_activity);
        mLogoutListener = new LogoutAccountManager.LogoutAccountListener() {
            @Override
            public void onLogoutAccount() {
                // Callbacks that arrive while finishing are ignored and the listener stays
                // registered until destroy.
                if(isFinishing()) {
                    return;
                }
                // Removing itself here means any later logout event is not delivered to this
                // activity.
                LogoutAccountManager.getInstance().removeListener(this);
                // When this bool resource is true, the screen stays open and only the listener is
                // removed.
                if(!getResources().getBoolean(com.pridelor.libbase.login.R.bool.reset_account_restart_app )){
                    finish();
                }
            }
        };
        LogoutAccountManager.getInstance().addListener(mLogoutListener);
        mLoginExitListener = new LoginExitManager.LoginExitListener() {
            @Override
            public void onLoginExit() {
                if (!isFinishing()) {
                    LoginExitManager.getInstance().removeListener(this);
                    finish();
                }
            }
        };
        LoginExitManager.getInstance().addListener(mLoginExitListener);
    }

    @Override
    public void onDestroy() {
        // Both removals run even if a callback already removed its listener, covering the case
        // where no event arrived.
        LogoutAccountManager.getInstance().removeListener(mLogoutListener);
        LoginExitManager.getInstance().removeListener(mLoginExitListener);
        super.onDestroy();
    }
}
