/*
 * Drives the "me" page view hosted in a plain AppCompatActivity, with a login state held in the
 * shared UserInfoManager. Tapping the login area starts LoginActivity when signed out and
 * UserInfoActivity when signed in. Signing in updates the header in place, and a logout notice
 * closes the user info page.
 */
package com.pridelor.libbase.scafflibbase.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.pridelor.libbase.BaseApplication;
import com.pridelor.libbase.login.LoginActivity;
import com.pridelor.libbase.login.LogoutAccountManager;
import com.pridelor.libbase.login.UserInfoManager;
import com.pridelor.libbase.scafflibbase.R;
import com.pridelor.libbase.scafflibbase.ui.userinfo.UserInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MineContainerViewTest {
    private AppCompatActivity activity;
    private MineContainerView view;

    @Before
    public void setUp() {
        // UserInfoManager is a shared instance, so it is logged out first and every test starts
        // signed out.
        UserInfoManager.getInstance().logout();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        view = new MineContainerView(activity);
        // The view is attached to a real activity, so the activities it starts can be read through
        // shadowOf(activity).
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the login container and returns the intent it started, whose target depends on the
     * current login state.
     */
    private Intent clickLogin() {
        view.findViewById(R.id.layout_login_view_container).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void mePageSignsInLocalAccountAndKeepsVipOff() {
        assertEquals(View.GONE, view.findViewById(R.id.csl_vip).getVisibility());
        assertEquals(activity.getString(R.string.my_vip_container_more_text_unselected), ((TextView) view.findViewById(R.id.tv_more_bt)).getText());
        // The VIP block is hidden, the "more" text uses the unselected string, and the list holds
        // five rows.
        assertEquals(5, ((RecyclerView) view.findViewById(R.id.rv_mine_item_list)).getAdapter().getItemCount());
        TextView name = view.findViewById(R.id.tv_user_name);
        assertEquals(activity.getString(R.string.my_top_login_title), name.getText());

        Intent login = clickLogin();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Building LoginActivity from the intent signs in the local account. The header name and
        // the arrow update without the view being rebuilt, so the view follows the login state.
        Robolectric.buildActivity(LoginActivity.class, login).setup();
        assertEquals(activity.getString(R.string.local_account_name), name.getText());
        assertEquals(View.VISIBLE, view.findViewById(R.id.iv_head_right).getVisibility());
    }

    @Test
    public void userInfoPageClosesWhenAccountIsLoggedOut() {
        UserInfoManager.getInstance().login("Local account");
        Intent userInfo = clickLogin();
        assertEquals(UserInfoActivity.class.getName(), userInfo.getComponent().getClassName());
        UserInfoActivity page = Robolectric.buildActivity(UserInfoActivity.class, userInfo).setup().get();
        // When the logout notice reaches the open user info page, the page finishes itself.
        LogoutAccountManager.getInstance().notifyLogoutAccount();
        assertTrue(page.isFinishing());
    }
}
