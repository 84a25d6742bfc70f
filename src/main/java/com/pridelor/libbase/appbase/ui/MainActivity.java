/*
 * Hosts the main navigation graph and coordinates what runs around it: returning to the main page,
 * an opening ad, a welcome dialog and an evaluation prompt on back. onCreate tracks navigation so
 * that onMainDestination is true only while mainFragment is current. It also observes two config
 * LiveData values. showMainPage pops back to mainFragment. A true initSdk calls
 * unregisterHomeKeyReceiver, which loads an opening ad whose close or error leads to
 * onFirstLaunchSetup. onBackPressed combines onMainDestination with the MainViewModel flag so the
 * evaluation dialog appears at most once per view model.
 */
package com.pridelor.libbase.appbase.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.NavHostFragment;

import com.gyf.immersionbar.ImmersionBar;
import com.pridelor.libbase.AppBaseActivity;
import com.pridelor.libbase.AppSettings;
import com.pridelor.libbase.adlibrary.AdManager;
import com.pridelor.libbase.adlibrary.adslot.AdSlot;
import com.pridelor.libbase.appbase.MainViewModel;
import com.pridelor.libbase.appbase.R;
import com.pridelor.libbase.appbase.ui.web.BrowserActivity;
import com.pridelor.libbase.appbase.ui.welcome.WelcomeDialogBuilder;
import com.pridelor.libbase.appbase.utils.AppUtils;
import com.pridelor.libbase.cache.CacheManager;
import com.pridelor.libbase.dialog.EvaluateDialog;
import com.pridelor.libbase.libvipinfo.VipInfoManager;
import com.pridelor.libbase.qlog.Logger;

import java.util.Objects;

public class MainActivity extends AppBaseActivity {

    private static final String LOG_TAG = "MainActivity";
    private NavController navController;
    /**
     * Updated on every destination change; onBackPressed uses it to limit the evaluation prompt to
     * the main page.
     */
    private boolean onMainDestination = false;

    private MainViewModel mainViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //沉浸状态栏
        ImmersionBar.with(this).init();
        //操作标志viewModel
        mainViewModel = getViewModel(MainViewModel.class);

        // The layout must be set before the NavHostFragment can be looked up below.
        DataBindingUtil.setContentView(this, R.layout.qnet_appbase_activity_main);

        // requireNonNull throws NullPointerException at once if the layout has no fragment with id
        // nav_main_fragment.
        navController = Objects.requireNonNull((NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_main_fragment)).getNavController();
        registerHomeKeyReceiver();
        getConfigViewModel().showMainPage.observe(this, this::showMainPage);
        getConfigViewModel().initSdk.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isInitSdk) {
                onInitSdkChanged(isInitSdk);
            }

            public void onInitSdkChanged(Boolean isInitSdk) {
                // Only a true value acts; false or null is ignored.
                if (isInitSdk != null && isInitSdk) {
                    Logger.log(LOG_TAG, "isInitSdk");
                    unregisterHomeKeyReceiver();
                }
            }
        });
    }

    private void showMainPage(Boolean showMainPage) {
        // Precondition: showMainPage never holds null here, since unboxing null throws
        // NullPointerException.
        if (showMainPage) {
            Logger.log(LOG_TAG, "showMainPage");
            // With inclusive false, everything above mainFragment is popped and mainFragment stays
            // the current destination.
            navController.popBackStack(R.id.mainFragment, false);
            getConfigViewModel().mainPageShown.postValue(true);
            // Resetting to false makes the trigger one-shot; the false value then reaches this
            // method again and does nothing.
            getConfigViewModel().showMainPage.postValue(false);
        }
    }


    private void registerHomeKeyReceiver() {
        navController = Objects.requireNonNull((NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_main_fragment)).getNavController();
        // Keeps onMainDestination in step with the navigation controller for every later
        // destination change.
        navController.addOnDestinationChangedListener((controller, destination, arguments) -> onDestinationChanged(controller, destination, arguments));
    }

    private void onDestinationChanged(@NonNull NavController controller, @NonNull NavDestination destination, @Nullable Bundle arguments) {
        onMainDestination = destination.getId() == R.id.mainFragment;
    }

    @Override
    public void onFirstLaunchSetup() {
        Logger.log(LOG_TAG, "showWelcome");
        // VIP users get no dialog, and neither does any build whose showWelcome resource is false.
        if (getResources().getBoolean(R.bool.showWelcome) && !VipInfoManager.getInstance().getVipInfo().isVip) {
            // Returns early only when welcome is both disabled and skipped; disabled alone still
            // shows the dialog.
            if (AppUtils.isWelcomeDisabled()) {
                if (AppUtils.isWelcomeSkipped()) {
                    return;
                }
            }
            // First launch and later launches use different background colour and icon arrays.
            if (AppSettings.getInstance().isFirstLaunch()) {
                WelcomeDialogBuilder.create(R.array.array_first_welcome_background_color, R.array.array_first_welcome_background_icon).show(getSupportFragmentManager());
            } else {
                WelcomeDialogBuilder.create(R.array.array_always_welcome_background_color, R.array.array_always_welcome_background_icon).show(getSupportFragmentManager());
            }
        }
    }

    @Override
    public void onBackPressed() {
        Logger.log(LOG_TAG, "onBackPressed");
        // The prompt is considered only when the open_evaluate_dialog flag is on and mainFragment
        // is current; otherwise back behaves normally.
        if (getResources().getBoolean(R.bool.open_evaluate_dialog) && onMainDestination) {
            if (!getPageKey().evaluateDialogShown && CacheManager.getInstance().shouldShowEvaluate()) {
                EvaluateDialog evaluateDialog = EvaluateDialog.newInstance();
                evaluateDialog.setOnEvaluateListener(() -> {
                    onNavigationClick();
                });
                evaluateDialog.show(getSupportFragmentManager(), "EvaluateDialogFragment");
                // Set after showing, so the next back press on the main page falls through to
                // normal back handling.
                getPageKey().evaluateDialogShown = true;
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    private void onNavigationClick() {
        // Opens BrowserActivity at EVALUATE_URL.
        recheckPermission(BrowserActivity.EVALUATE_URL);
    }


    private void unregisterHomeKeyReceiver() {
        // The opening ad loads only when ads are enabled in config and canShowAd allows it;
        // otherwise this method triggers nothing, including the welcome setup.
        if (getConfigViewModel().adEnabled && canShowAd()) {
            AdManager.getInstance().loadAd(new AdSlot.AdSlotBuilder().setSlotId("icon_open_app_first").setActivity(this).setListener(new AdSlot.AdSlotListener() {
                @Override
                public void onAdShow() {

                }

                @Override
                public void onAdSkip() {
                    Logger.log(LOG_TAG, "adSkip");
                }

                @Override
                public void onAdClose() {
                    // Closing the ad and an ad error both lead to the welcome setup, while a skip
                    // only logs.
                    onFirstLaunchSetup();
                }

                @Override
                public void onAdError(int code, String message) {
                    onFirstLaunchSetup();
                }
            }).build());
        }
    }

    /**
     * Exposes the activity's MainViewModel, whose evaluateDialogShown flag onBackPressed reads and
     * sets.
     */
    public MainViewModel getPageKey() {
        return mainViewModel;
    }

    private void recheckPermission(String path) {
        Logger.log(LOG_TAG, "startWebActivity");
        Intent intent = new Intent(this, BrowserActivity.class);
        // The target address is passed to BrowserActivity as the intent's data URI.
        intent.setData(Uri.parse(path));
        startActivity(intent);
    }

    @Override
    protected boolean isPrivacyRequired() {
        return false;
    }

    @Override
    public String getPageGroup() {
        return "应用主页面";
    }
}
