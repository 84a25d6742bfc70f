/*
 * Shows a bottom sheet for account sign-in or sign-out over a fading mask. After the activity is
 * created, initPanels logs a show event. It then fills and slides in the logout panel when
 * FirebaseUserHelper.isLoginEnabled() is true, or the login panel otherwise, and wires every
 * button. The Google and Facebook buttons run login through LoginManager, and the logout button
 * asks for confirmation first. Every result, close or cancel ends in dismissPanels, which slides
 * the visible panel down and notifies MainActivity when the animation finishes. Views come from an
 * id-keyed cache that is emptied in onDestroyView.
 */
package sports.physical.fitness.frag;

import android.animation.Animator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import caldarex.core.login.FirebaseUserHelper;
import caldarex.core.login.LoginCallback;
import caldarex.core.login.LoginManager;
import caldarex.core.login.LoginPlatform;

import com.zaldadex.workout.commonutils.system.ContextUtils;
import com.zaldadex.workout.commonutils.system.NetworkUtils;
import com.google.firebase.auth.FirebaseUser;
import com.cylalor.fit.GoogleFitManager;
import com.obrobex.firebase_analytics.ActionTracker;

import java.util.HashMap;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

import sports.physical.fitness.MainActivity;
import sports.physical.fitness.R;
import sports.physical.fitness.dialog.ThemedAlertBuilder;
import sports.physical.fitness.data.PrefsCache;
import sports.physical.fitness.dialog.weightsetdialog.DensityUtils;
import sports.physical.fitness.event.AccountEvent;
import sports.physical.fitness.sync.SyncDataMerger;
import sports.physical.fitness.utils.AnalyticsLogger;
import sports.physical.fitness.utils.PanelAnimatorListener;
import sports.physical.fitness.view.CircleImageView;

public final class LoginPopFragment extends AdFragment {
    /**
     * Id-to-View cache used by findViewCached; it is created lazily and cleared when the view is
     * destroyed.
     */
    private java.util.HashMap viewCache;

    public LoginPopFragment() {
        new Handler(Looper.getMainLooper());
    }

    /**
     * Does nothing once the fragment is detached; otherwise it closes the sheet the same way the
     * close buttons do.
     */
    public final void cancel() {
        if (!isAdded()) return;
        dismissPanels();
    }

    public final void onCloseClicked() {
        dismissPanels();
    }

    public final void onLogoutCloseClicked() {
        dismissPanels();
    }

    public final void loginWithFacebook() {
        login(LoginPlatform.FACEBOOK);
    }

    public final void loginWithGoogle() {
        login(LoginPlatform.GOOGLE);
    }

    /**
     * Fixed page name returned to the AdFragment base through this override.
     */
    @Override protected String getPageName() {
        return "LoginPopFragment";
    }

    /**
     * Every id bound here has to exist in layout_login_pop with the cast type. findViewCached
     * returns null for a missing id, and setOnClickListener would then throw.
     */
    private final void bindClickListeners() {
        ((ImageView) findViewCached(R.id.iv_close))
                .setOnClickListener(new View.OnClickListener() {
                    @Override public final void onClick(View v) {
                        onCloseClicked();
                    }
                });
        ((ImageView) findViewCached(R.id.iv_close_logout))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        onLogoutCloseClicked();
                    }
                });
        this.findViewCached(R.id.bg_google)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        loginWithGoogle();
                    }
                });
        this.findViewCached(R.id.bg_facebook)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        loginWithFacebook();
                    }
                });
        ((TextView) this.findViewCached(R.id.tv_cancel))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        cancel();
                    }
                });
        ((TextView) this.findViewCached(R.id.tv_logout))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        confirmLogout();
                    }
                });
    }

    /**
     * 底部登录选择面板
     */
    private final void bindLoginPanel() {
        // The slide-in is posted to the panel so it runs once the view is attached. The runnable
        // checks isAdded again and looks the panel up again, because the fragment may have been
        // detached in the meantime.
        ConstraintLayout loginPanel = (((ConstraintLayout) this
                .findViewCached(R.id.ly_login)));
        loginPanel.post(new Runnable() {
            @Override
            public final void run() {
                if (!isAdded()) {
                    return;
                }
                ConstraintLayout loginPanel = (((ConstraintLayout) findViewCached(R.id.ly_login)));
                slideIn(LoginPopFragment.this, loginPanel);
            }
        });
    }

    /**
     * 退出登录面板
     */
    private final void bindLogoutPanel() {
        if (!isAdded()) {
            return;
        }
        // Fills in the account summary before the panel slides in: the photo is loaded with Glide,
        // then the name, the provider icon and the email subtitle are set.
        com.bumptech.glide.Glide.with(getActivity())
                .load(FirebaseUserHelper.getUserPhotoUrl())
                .into((CircleImageView) this.findViewCached(R.id.iv_account_logout));
        TextView accountText = ((TextView) this.findViewCached(R.id.tv_account));
        accountText.setText(FirebaseUserHelper
                .getUserName(getString(R.string.set_backup)));
        // Only Google and Facebook sign-ins change the provider icon; for any other login type the
        // icon keeps its layout default.
        if (FirebaseUserHelper.getLoginType() == LoginPlatform.GOOGLE) {
            ((ImageView) this.findViewCached(R.id.iv_type))
                    .setImageResource(R.drawable.icon_login_google_r);
        } else if (FirebaseUserHelper.getLoginType() == LoginPlatform.FACEBOOK) {
            ImageView typeIcon = ((ImageView) this.findViewCached(R.id.iv_type));
            typeIcon.setImageResource(R.drawable.icon_login_facebook_r);
        }
        String subTitle = FirebaseUserHelper
                .getUserEmail("");
        // A null or empty email hides the subtitle view instead of leaving an empty line.
        if (TextUtils.isEmpty(subTitle)) {
            TextView subTitleView = ((TextView) this.findViewCached(R.id.tv_sub_title));
            subTitleView.setVisibility(View.GONE);
        } else {
            TextView subTitleView = ((TextView) this.findViewCached(R.id.tv_sub_title));
            subTitleView.setText(subTitle);
        }

        ConstraintLayout logoutPanel = (((ConstraintLayout) this
                .findViewCached(R.id.ly_logout)));
        logoutPanel.post(new Runnable() {
            @Override public final void run() {
                if (!isAdded()) {
                    return;
                }
                ConstraintLayout logoutPanel = (((ConstraintLayout) findViewCached(R.id.ly_logout)));
                slideIn(LoginPopFragment.this, logoutPanel);
            }
        });

    }

    /**
     * Static entry point that lets the posted runnables call the private showPanel on the given
     * fragment.
     */
    public static final void slideIn(
            LoginPopFragment fragment,
            View view) {
        fragment.showPanel(view);
    }

    private final void showPanel(View view) {
        if (view == null) {
            return;
        }
        // The mask fades from 0 to 1 over 300 ms while the panel slides up over the same 300 ms.
        View mask = this.findViewCached(R.id.bg_mask);
        mask.setAlpha(0.f);
        mask.setVisibility(View.VISIBLE);
        this.findViewCached(R.id.bg_mask)
                .animate()
                .alpha(1.f)
                .setDuration(300L)
                .start();
        // setY works by adjusting translationY. For example, with a screen height of 2000 and a
        // panel laid out at top 1400, translationY becomes 600, and animating it to 0 brings the
        // panel back to its laid-out position.
        view.setY(DensityUtils.getScreenHeight(this.getActivity()));
        view.setVisibility(View.VISIBLE);
        view.animate()
                .translationY(0.f)
                .setDuration(300)
                .start();
    }

    public final void initPanels() {

        // requireNonNull throws without an activity; the only caller shown is onActivityCreated,
        // where an activity is attached.
        AnalyticsLogger.logEvent(Objects
                .requireNonNull(this.getActivity()), "account_syncchoice_show","");
        // A true value selects the logout panel with the account details, and false selects the
        // login choices.
        if (FirebaseUserHelper.isLoginEnabled()) {
            this.bindLogoutPanel();
        } else {
            this.bindLoginPanel();
        }


        // Listeners are bound for the views of both panels, whichever panel is actually shown.
        this.bindClickListeners();
    }



    public final void dismissPanels() {
        if (!isAdded()) {
            return;
        }
        // One listener is shared by both slide-outs, so it runs once for each panel that animates.
        // When it finishes, it notifies MainActivity and then clears the listener from both
        // panels' animators, because a ViewPropertyAnimator keeps its listener for later
        // animations on the same view.
        PanelAnimatorListener animatorListener =
                new PanelAnimatorListener() {
                    @Override
                    protected void onAnimationFinished(
                            Animator animation) {
                        if (!isAdded()) {
                            return;
                        }
                        if (getActivity() instanceof MainActivity) {
                            MainActivity activity =
                                    (MainActivity) getActivity();
                            if (activity != null) {
                                activity.onLoginPopDismissed();
                            }
                        }


                        if ((ConstraintLayout) findViewCached(
                                R.id.ly_login) != null) {
                            ((ConstraintLayout) findViewCached(
                                    R.id.ly_login))
                                    .animate().setListener(null);
                        }
                        if ((ConstraintLayout) findViewCached(
                                R.id.ly_logout) != null) {
                            ((ConstraintLayout)
                                    findViewCached(R.id.ly_logout))
                                    .animate().setListener(null);
                        }
                    }
                };
        // getVisibility() == 0 means View.VISIBLE. Each visible panel slides down by its own
        // height over 300 ms; a panel 800 tall moves to translationY 800. If neither panel is
        // visible, only the mask fades and the activity is not notified.
        if (((ConstraintLayout) this
                .findViewCached(R.id.ly_login))
                .getVisibility() == 0) {
            ((ConstraintLayout) findViewCached(
                    R.id.ly_login))
                    .animate()
                    .translationY(
                            ((ConstraintLayout) findViewCached(
                                    R.id.ly_login)).getHeight())
                    .setListener(animatorListener)
                    .setDuration(300L).start();
        }

        if (((ConstraintLayout) this
                .findViewCached(R.id.ly_logout))
                .getVisibility() == 0) {
            ((ConstraintLayout) findViewCached(
                    R.id.ly_logout))
                    .animate()
                    .translationY(
                            ((ConstraintLayout) findViewCached(
                                    R.id.ly_logout)).getHeight())
                    .setListener(animatorListener)
                    .setDuration(300L).start();
        }
        // The mask fades out alongside the panel over the same 300 ms.
        this.findViewCached(R.id.bg_mask)
                .animate()
                .alpha(0.f).setDuration(300L)
                .start();
    }

    /**
     * Nothing changes until the user confirms, and the Cancel button uses the shared no-op
     * listener.
     */
    public final void confirmLogout() {
        if (!isAdded()) {
            return;
        }
        ThemedAlertBuilder builder =
                new ThemedAlertBuilder(this.getActivity());
        builder.setMessage(
                this.getString(R.string.login_out_sure));
        builder.setPositiveButton(this.getString(R.string.ttslib_OK),
                new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(
                            DialogInterface dialog, int which) {
                        if (!isAdded()) {
                            return;
                        }
                        // This runs only for Google sign-ins with the google_fit_option preference
                        // on. Google Fit is silently disconnected, both Google Fit preferences are
                        // reset to false and MainActivity is told, all before the account itself
                        // is signed out.
                        if (FirebaseUserHelper.getLoginType() == LoginPlatform.GOOGLE) {
                            if (PrefsCache.getBooleanPref(
                                    Objects.requireNonNull(getActivity()),
                                    "google_fit_option", false)) {
                                GoogleFitManager googleFitManager =
                                        new GoogleFitManager(
                                                Objects.requireNonNull(getActivity()));
                                googleFitManager.silentDisconnect();
                                PrefsCache.setBooleanPref(
                                        Objects.requireNonNull(getActivity()),
                                        "google_fit_authed", false);
                                PrefsCache.setBooleanPref(
                                        Objects.requireNonNull(getActivity()),
                                        "google_fit_option", false);

                                if (getActivity() instanceof MainActivity) {
                                    ((MainActivity) getActivity()).onGoogleFitDisconnected();
                                }
                            }
                        }
                        // After sign-out, an AccountEvent with LOGOUT status is posted on the
                        // default EventBus and the sheet closes.
                        LoginManager.INSTANCE
                                .logout(Objects.requireNonNull(getActivity()));
                        EventBus.getDefault().post(
                                new AccountEvent(AccountEvent.AccountStatus.LOGOUT));
                        dismissPanels();
                    }
                });
        builder.setNegativeButton(
                this.getString(R.string.cancel),
                sports.physical.fitness.frag.NoOpClickListener.instance);

        // Showing the dialog can throw, for example when the activity's window is no longer valid.
        // The error is printed and the sheet stays open.
        try {
            builder.create().show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public final void login(final LoginPlatform type) {
        // Requires an attached fragment with an activity; otherwise the call does nothing.
        if (isAdded() && getActivity() != null) {
            if (!NetworkUtils
                    .isNetworkAvailable(Objects
                            .requireNonNull(getActivity()))) {
                // Without a network, only a short toast is shown through the application context
                // and the sheet stays open.
                Toast.makeText( Objects.requireNonNull(getActivity())
                                .getApplicationContext(),
                        this.getString(R.string.drive_network_error),
                        Toast.LENGTH_SHORT)
                        .show();
            } else {
                // Event labels join a prefix with the enum name, so GOOGLE gives start_GOOGLE,
                // followed later by success_GOOGLE or fail_GOOGLE.
                ActionTracker
                        .trackEvent(getActivity(), "login",
                                "start_" + type.name());

                LoginManager.INSTANCE
                        .login(Objects.requireNonNull(getActivity()), type,
                                new LoginCallback() {
                                    @Override
                                    public void onSuccess(FirebaseUser firebaseUser) {
                                        // The login callbacks can arrive after the fragment is
                                        // detached, so each one returns early in that case.
                                        if (!isAdded()) {
                                            return;
                                        }
                                        ActionTracker
                                                .trackEvent(getActivity(), "login",
                                                        "success_" +
                                                                type.name());
                                        // The label is the sign-in type from SyncDataMerger, an
                                        // arrow and the app's version code.
                                        AnalyticsLogger.logEvent(
                                                Objects.requireNonNull(getActivity()),
                                                "account_login_success",
                                                SyncDataMerger
                                                        .getSignInType().toString()
                                                        + "->" +
                                                        ContextUtils.getCurrentVersionCode(Objects.requireNonNull(getActivity())));
                                        // SyncDataMerger is initialized before LOGIN_SUCCESS is
                                        // posted on the default EventBus.
                                        SyncDataMerger.init(getActivity());
                                        EventBus.getDefault().post(
                                                new AccountEvent(
                                                        AccountEvent.AccountStatus.LOGIN_SUCCESS));

                                        LoginPopFragment.this
                                                .dismissPanels();
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                            if (!isAdded()) {
                                                return;
                                            }
                                            ActionTracker.trackEvent(
                                                    getActivity(), "login",
                                                    "fail_" + type.name());
                                            // A second event records the exception's class and
                                            // message, and the same text is written to the error
                                            // log.
                                            ActionTracker.trackEvent(
                                                    getActivity(), "login_fail",
                                                    e.getClass().toString() +
                                                            "_" +
                                                            e.getMessage());
                                            Log.e("--login error--",
                                                    e.getClass().toString() + "_" + e.getMessage());

                                        // A failure also closes the sheet, and no message is shown
                                        // to the user.
                                        LoginPopFragment.this
                                                .dismissPanels();
                                    }

                                    @Override
                                    public void onCancel() {
                                        if (!isAdded()) {
                                            return;
                                        }
                                        LoginPopFragment.this
                                                .dismissPanels();
                                    }
                                });
            }
        }
    }

    /**
     * Panels are set up here because the fragment's view already exists, and findViewCached
     * depends on getView().
     */
    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initPanels();
    }
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(
               getLayoutId(),container,false
        );
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    public final int getLayoutId() {
        return R.layout.layout_login_pop;
    }

    public void clearViewCache() {
        if (this.viewCache != null)
            this.viewCache.clear();
    }

    public View findViewCached(int id) {
        if (this.viewCache == null)
            this.viewCache = new HashMap();

        // A cached null counts as a miss, so an id that is not in the layout is searched again on
        // every call. Returns null while there is no root view.
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View root = this.getView();
            if (root == null)
                return null;

            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

}
