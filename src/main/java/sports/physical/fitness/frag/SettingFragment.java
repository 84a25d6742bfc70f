/*
 * Runs the settings screen: it builds a list of MenuItem2 rows from saved preferences and
 * remote-config flags, shows them through SettingAdapter2, and handles taps in onItemClick by
 * matching each row's icon resource id. onCreateView inflates the layout and registers with
 * EventBus, then initViews reads the flags, attaches the adapter to the shared items list, creates
 * the Google Fit client and subscribes to its connection state; onResume rebuilds the rows. Number
 * pickers, toggles and dialogs write preferences and then call refreshItems, so the list always
 * reflects stored values. Google Fit taps set waitingForGoogleFit, and GoogleFitAuthObserver
 * consumes it when the connection state arrives. Changing the language or the speech engine
 * relaunches an activity and ends the process.
 */
package sports.physical.fitness.frag;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import caldarex.core.login.FirebaseUserHelper;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.brinevo.pudding.PuddingToast;
import com.zj.lib.tts.TtsManager;
import com.zj.lib.tts.TtsSettings;
import com.cylalor.fit.GoogleFitManager;
import com.obrobex.baseadlib.PolicyHelper;
import com.obrobex.config.adunits.AdForceShow;
import com.obrobex.firebase_analytics.ActionTracker;
import com.obrobex.firebase_analytics.AnalyticsEvents;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import sports.physical.fitness.DebugActivity;
import sports.physical.fitness.MainActivity;
import sports.physical.fitness.PayActivity;
import sports.physical.fitness.R;
import sports.physical.fitness.SettingActivity;
import sports.physical.fitness.SplashActivity;
import sports.physical.fitness.UnitActivity;
import sports.physical.fitness.adapter.SettingAdapter2;
import sports.physical.fitness.data.BaseChallenge;
import sports.physical.fitness.data.PrefsCache;
import sports.physical.fitness.data.SessionCache;
import sports.physical.fitness.dialog.weightsetdialog.DensityUtils;
import sports.physical.fitness.dialog.NumberPickerDialog;
import sports.physical.fitness.dialog.ThemedAlertBuilder;
import sports.physical.fitness.event.AccountEvent;
import sports.physical.fitness.event.ResetEvent;
import sports.physical.fitness.model.MenuItem2;
import sports.physical.fitness.setting.FitActivity;
import sports.physical.fitness.setting.SettingReminderActivity;
import sports.physical.fitness.sync.SyncDataMerger;
import sports.physical.fitness.utils.ActivityStyleUtils;
import sports.physical.fitness.utils.AnalyticsHelper;
import sports.physical.fitness.utils.CloudDataManager;
import sports.physical.fitness.utils.EmailUtils;
import sports.physical.fitness.utils.EmailUtils2;
import sports.physical.fitness.utils.EventLogger2;
import sports.physical.fitness.utils.GoogleFitHelper;
import sports.physical.fitness.utils.LocaleUtils;
import sports.physical.fitness.utils.PurchaseHelper;
import sports.physical.fitness.utils.RemoteConfigHelper;
import sports.physical.fitness.utils.ResultPageManager;
import sports.physical.fitness.utils.StatusBarUtils;
import sports.physical.fitness.utils.StoreLauncher;
import sports.physical.fitness.view.SoundDialog;
import sports.physical.fitness.view.WorkoutMineContainerView;

/**
 * Serves as its own row click listener: initViews hands this instance to the adapter, so every tap
 * lands in onItemClick with the adapter position.
 */
public class SettingFragment extends AdFragment implements SettingAdapter2.OnItemClickListener {

    /**
     * Shown instead of the settings list when the host is MainActivity; otherwise hidden and the
     * list is shown.
     */
    private WorkoutMineContainerView mineView;
    private Toolbar toolbar;
    /**
     * Created only when StoreLauncher reports a store, so the remove-ad tap skips the purchase
     * call while this stays null.
     */
    private PurchaseHelper iapUtils;

    private RecyclerView settingList;

    /**
     * Passed to the adapter in initViews; refreshItems clears and refills this same list and then
     * notifies the adapter, so positions are only valid until the next rebuild.
     */
    private ArrayList<MenuItem2> items = new ArrayList<>();
    private SettingAdapter2 adapter;
    private Handler handler = new Handler();

    private GoogleFitManager fitClient;
    private ProgressDialog progressDialog;

    /**
     * Counts taps on the version row; the tenth tap resets it to 0 and opens DebugActivity.
     */
    public int debugTapCount = 0;

    /**
     * The framework passes true when the fragment becomes hidden, so the light status bar is
     * applied only when this fragment is shown again.
     */
    @Override
    public void onHiddenChanged(boolean menuVisible) {
        super.onHiddenChanged(menuVisible);
        if (!menuVisible) {
            StatusBarUtils.setLightStatusBar(true, getActivity());
        }
    }

    /**
     * Only logs the visibility hint; no list or state work depends on it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d("setUserVisibleHint", "b : " + isVisibleToUser);
    }

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    /**
     * Needs an attached activity for getString and the policy screen, hence the early return once
     * the fragment is gone.
     */
    private void showPrivacyPolicy() {
        if (isFragmentGone()) {
            return;
        }
        PolicyHelper.showPrivacyPolicy(getActivity(), getString(R.string.privacy_policy), -14933716, "feedback@developer.example");
    }

    @Override
    protected String getPageName() {
        return "Setting Fragment";
    }

    /**
     * Checks adapter first because refreshItems notifies it without a null check, and adapter is
     * only set in initViews.
     */
    private void refreshList() {
        if (adapter != null) {
            refreshItems();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Bound to the view lifecycle owner, so the observer is dropped when the view is destroyed and
     * each new view from onCreateView registers a fresh one.
     */
    private void registerGoogleFitObserver() {
        GoogleFitManager.Companion.getConnectState().observe(getViewLifecycleOwner(), new GoogleFitAuthObserver());
    }

    /**
     * Maps Google Fit state codes to prefs and toasts: 0 is a successful connect, 2 a successful
     * disconnect, 1 and 3 the failed connect and disconnect, judged by the messages each shows.
     * Any other code only closes the loading dialog.
     */
    public class GoogleFitAuthObserver implements Observer<Integer> {
        GoogleFitAuthObserver() {
        }

        @Override
        public void onChanged(Integer integer) {
            if (isFragmentGone()) {
                return;
            }
            // Runs for every state, so the dialog opened by the Google Fit tap closes even when no
            // toast is shown.
            dismissLoading();
            if (integer == 0) {
                // Both the authorized flag and the row's option flag are written together, so the
                // toggle rebuilt by refreshItems matches the new connection state.
                PrefsCache.setBooleanPref(getActivity(), "google_fit_authed", true);
                PrefsCache.setBooleanPref(getActivity(), "google_fit_option", true);

                updateGoogleFitItem(true);
                // Data sync starts only after a successful connect, never on disconnect.
                GoogleFitHelper.syncFitData(getActivity());
                showGoogleFitSuccess(getString(R.string.connect_to_google_fit_successfully));
            } else if (integer == 2) {
                PrefsCache.setBooleanPref(getActivity(), "google_fit_authed", false);
                PrefsCache.setBooleanPref(getActivity(), "google_fit_option", false);

                updateGoogleFitItem(false);
                showGoogleFitSuccess(getString(R.string.disconnect_to_google_fit_successfully));
            } else if (integer == 1) {
                showGoogleFitError(getString(R.string.connect_to_google_fit_failed));
            } else if (integer == 3) {
                showGoogleFitError(getString(R.string.disconnect_to_google_fit_failed));
            }
        }
    }

    /**
     * Updates the toggle in place using the position found by the last refreshItems, without
     * rebuilding the list; it does nothing while syncItemIndex is still -1 or before the adapter
     * exists.
     */
    public void updateGoogleFitItem(boolean isEnable) {
        if (items == null || syncItemIndex == -1) {
            return;
        }
        MenuItem2 item = items.get(syncItemIndex);
        if (item == null || adapter == null) {
            return;
        }

        item.setSelected(isEnable);
        adapter.notifyItemChanged(syncItemIndex);
    }

    /**
     * Set to true just before a connect or silentConnect from a tap; the first success or error
     * message clears it, so each tap produces at most one toast and state changes not started here
     * stay silent.
     */
    private boolean waitingForGoogleFit = false;

    /**
     * Shows nothing when detached or when no Google Fit request from this screen is pending;
     * otherwise clears the pending flag and shows the alert.
     */
    public void showGoogleFitError(String msg) {
        if (!isAdded() || !waitingForGoogleFit) {
            return;
        }
        waitingForGoogleFit = false;
        PuddingToast.INSTANCE.showAlert(getActivity(), msg);
    }

    private void openReminderSetting() {
        if (isFragmentGone()) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(getActivity(), SettingReminderActivity.class);
        startActivity(intent);
    }

    /**
     * The positive button runs ResetClickListener; the cancel button has no listener, so it only
     * closes the dialog.
     */
    private void showResetDialog() {
        if (!isAdded()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.reset_progress);
        builder.setPositiveButton(R.string.OK, new ResetClickListener());
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * Resets progress on confirmation: sets lastExerciseIndex to 4 and the current day to 0 for
     * challenge keys 21 and 25, then finishes the host and starts MainActivity so the new state is
     * read from scratch.
     */
    public class ResetClickListener implements DialogInterface.OnClickListener {
        ResetClickListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (!isAdded()) {
                return;
            }
            // Shows the toast before finishing, while getActivity still returns the host.
            PuddingToast.INSTANCE.showSuccess(getActivity(), SettingFragment.this.getString(R.string.tip_reset_progress));
            SessionCache.getInstance(getActivity()).lastExerciseIndex = 4;
            BaseChallenge.setCurrentDayIndex(getActivity(), 0, 21);
            SessionCache.getInstance(getActivity()).lastExerciseIndex = 4;
            BaseChallenge.setCurrentDayIndex(getActivity(), 0, 25);
            getActivity().finish();
            startActivity(new Intent(getActivity(), MainActivity.class));
        }
    }

    /**
     * Shows a NumberPickerDialog over the host's fragment manager, with no as the starting value
     * and from to to as the offered range. An IllegalStateException from show, as after the host
     * saved its state, is caught and logged, so the picker just does not appear.
     */
    private void showNumberPicker(String title, String unit, int from, int to, int no,
                                  NumberPickerDialog.OnNumberSetListener listener) {
        try {
            if (isFragmentGone()) {
                return;
            }
            NumberPickerDialog picker = new NumberPickerDialog();
            picker.setValues(title, unit, from, to, no);
            picker.setOnNumberSetListener(listener);
            picker.show(getActivity().getSupportFragmentManager(), "DialogFragment");
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same gate as showGoogleFitError: a success message appears only for a request started by a
     * tap on this screen, and showing it clears the pending flag.
     */
    public void showGoogleFitSuccess(String msg) {
        if (!isAdded() || !waitingForGoogleFit) {
            return;
        }
        waitingForGoogleFit = false;
        PuddingToast.INSTANCE.showSuccess(getActivity(), msg);
    }

    /**
     * First asks for the store app package for the speech-engine search; if that start throws, for
     * example when that package is not installed, it retries the same view intent without a
     * package so any handler can open it. A second failure is only logged.
     */
    private void openTtsDownloadPage() {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri storeUri = Uri
                    .parse("https://play.google.com/store/search?q=Google Text-to-speech");
            intent.setData(storeUri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage("com.android.vending");
            getActivity().startActivity(intent);
        } catch (Exception e1) {
            e1.printStackTrace();
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri storeUri = Uri
                        .parse("https://play.google.com/store/search?q=Google Text-to-speech");
                intent.setData(storeUri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Saves the rest time chosen in the 5 to 180 second picker and rebuilds the rows so the
     * subtitle, for example "30 secs", shows the new value.
     */
    class RestTimeListener implements NumberPickerDialog.OnNumberSetListener {
        RestTimeListener() {
        }

        @Override
        public void onNumberSet(int no) {
            if (isFragmentGone()) {
                return;
            }
            PrefsCache.setIntPrefWithNotify(getActivity(), "rest_time", no);
            refreshItems();
        }
    }

    /**
     * Saves the number of rounds chosen in the 1 to 6 picker under task_round and rebuilds the
     * rows so the repeat-circuit subtitle updates.
     */
    class RoundsListener implements NumberPickerDialog.OnNumberSetListener {
        RoundsListener() {
        }

        @Override
        public void onNumberSet(int no) {
            if (isFragmentGone()) {
                return;
            }
            PrefsCache.setIntPrefWithNotify(getActivity(), "task_round", no);
            refreshItems();
        }
    }

    /**
     * Saves the countdown chosen in the 10 to 15 second picker through PrefsCache.setCountinTime
     * and rebuilds the rows.
     */
    class CountdownTimeListener implements NumberPickerDialog.OnNumberSetListener {
        CountdownTimeListener() {
        }

        @Override
        public void onNumberSet(int no) {
            if (isFragmentGone()) {
                return;
            }
            PrefsCache.setCountinTime(getActivity(), no);
            refreshItems();
        }
    }

    /**
     * which is the index the user picked in LocaleUtils.languageNames. After applying the locale,
     * the cloud cache is cleared and the speech engine is released and told of the change; then
     * the host finishes, SplashActivity starts and the process ends, so the app restarts under the
     * new language.
     */
    class LanguageClickListener implements DialogInterface.OnClickListener {
        LanguageClickListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (isFragmentGone()) {
                return;
            }
            LocaleUtils.applyLocale(getActivity(), which, true);
            dialog.dismiss();
            CloudDataManager.getSharedInstance().clearCache();
            TtsManager.getInstance().release(getActivity());
            TtsSettings.onLanguageChanged(getActivity());
            if (getActivity() instanceof SettingActivity) {
                getActivity().finish();
                getActivity()
                        .startActivity(new Intent(getActivity(), SplashActivity.class));
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            } else {
                getActivity().finish();
                getActivity().startActivity(
                        new Intent(getActivity(), SplashActivity.class));
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        }
    }

    /**
     * Position of the Google Fit toggle inside items, written by refreshItems; -1 until a rebuild
     * has found that row.
     */
    private int syncItemIndex = -1;

    /**
     * Read from RemoteConfigHelper.isExploreAvailable in initViews; true puts the purchase rows at
     * the bottom of the list, false puts the remove-ad rows at the top.
     */
    private boolean adFree = false;
    /**
     * Read from RemoteConfigHelper.isFlagB in initViews; only when true does refreshItems add the
     * Google Fit toggle and the reset row.
     */
    private boolean showGoogleFitItems = false;

    private void bindViews(View v) {
        settingList = (RecyclerView) v.findViewById(R.id.setting_list);
        toolbar = v.findViewById(R.id.toolbar);
    }

    /**
     * Returns a level 11 remove-ad row with its price plus a level 7 spacer only when a store is
     * available, no subscription is active and the old remove-ad price is not empty; otherwise the
     * list is empty. The row stores a string id as its icon resource, which is the key onItemClick
     * matches, and a drawable id in its count.
     */
    private ArrayList<MenuItem2> buildRemoveAdItems() {
        if (isFragmentGone()) {
            return new ArrayList<>();
        }
        ArrayList<MenuItem2> result = new ArrayList<>();

        if (StoreLauncher.getInstance().isStoreAvailable(getActivity()) && !PurchaseHelper.isSubscriptionEnabled(getContext()) && !TextUtils.isEmpty(PurchaseHelper.getRemoveAdsOldPrice(getActivity()))) {
            MenuItem2 item0 = new MenuItem2();
            item0.setLevel(11);
            item0.setIconRes(R.string.remove_ad);
            item0.setDescription(getString(R.string.iap_title));
            item0.setTitle(getString(R.string.tip_iab));
            item0.setSubtitle(PurchaseHelper.getRemoveAdsOldPrice(getContext()));
            item0.setCount(R.drawable.ic_iap);
            result.add(item0);

            MenuItem2 item1 = new MenuItem2();
            item1.setLevel(7);
            result.add(item1);
        }
        return result;
    }

    /**
     * Returns a level 8 spacer followed by a level 12 row keyed by iap_title, which opens
     * PayActivity, only when a store is available and purchases are not enabled; otherwise the
     * list is empty.
     */
    private ArrayList<MenuItem2> buildPurchaseItems() {
        if (isFragmentGone()) {
            return new ArrayList<>();
        }
        ArrayList<MenuItem2> result = new ArrayList<>();

        if (StoreLauncher.getInstance().isStoreAvailable(getActivity()) && !PurchaseHelper.isPurchaseEnabled(getContext())) {
            MenuItem2 item1 = new MenuItem2();
            item1.setLevel(8);
            result.add(item1);

            MenuItem2 item0 = new MenuItem2();
            item0.setLevel(12);
            item0.setIconRes(R.string.iap_title);
            item0.setDescription(getString(R.string.iap_title));
            item0.setTitle(getString(R.string.tip_iab));
            item0.setSubtitle(PurchaseHelper.getRemoveAdsPrice(getContext()));
            item0.setCount(R.drawable.ic_iap);
            result.add(item0);
        }
        return result;
    }

    /**
     * Builds "Version " + the package versionName + the debug_version string. Any Exception is
     * logged through EventLogger2, an Error is only printed, and either way the result is the
     * empty string. An IOException from the assets file is caught on its own, so the version
     * lookup still runs.
     */
    private String getVersionText() {
        String version = "";
        try {
            try (InputStream in = getActivity().getAssets().open("config.properties")) {
                Properties localProperties = new Properties();
                localProperties
                        .load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
            String pkgName = getActivity()
                    .getPackageName();
            PackageInfo pinfo = null;
            PackageManager pm = getActivity()
                    .getPackageManager();
            pinfo = pm.getPackageInfo(pkgName, 0);
            String debugTitle = getString(R.string.debug_version);
            version = "Version " + pinfo.versionName + debugTitle;
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            EventLogger2.logErrorEvent(getActivity(), "MainActivity2", e, false);
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Rebuilds items from scratch on every call, so any state an item shows must already be saved
     * in preferences. adFree places the remove-ad entries at the top or the purchase entries at
     * the bottom, never both. The Google Fit and reset entries appear only when showGoogleFitItems is true.
     */
    public void refreshItems() {
        if (isFragmentGone()) {
            return;
        }
        // Starts from an empty list on each rebuild, so no row from a previous build carries over.
        items.clear();
        if (!adFree) {
            items.addAll(buildRemoveAdItems());
        }

        // Level 0 rows are plain entries; the level 8 rows added between them carry no key and act
        // as separators, which onItemClick ignores because their icon resource matches no branch.
        MenuItem2 item1 = new MenuItem2();
        item1.setLevel(0);
        item1.setIconRes(R.string.training_rest);
        item1.setDescription(getString(R.string.training_rest));
        item1.setSubtitle(PrefsCache.getRestTime(getActivity()) + " " + getString(R.string.unit_secs));
        items.add(item1);

        MenuItem2 item11 = new MenuItem2();
        item11.setLevel(8);
        items.add(item11);

        MenuItem2 item12 = new MenuItem2();
        item12.setLevel(0);
        item12.setIconRes(R.string.countdown_time);
        item12.setDescription(getString(R.string.countdown_time));
        item12.setSubtitle(PrefsCache.getCountinTime(getActivity()) + " " + getString(R.string.unit_secs));
        items.add(item12);

        MenuItem2 item111 = new MenuItem2();
        item111.setLevel(8);
        items.add(item111);

        MenuItem2 item13 = new MenuItem2();
        item13.setLevel(0);
        item13.setIconRes(R.string.td_sound_option);
        item13.setDescription(getString(R.string.td_sound_option));
        // This row and the screen-on row turn off their own divider; each is followed by a level 8
        // separator anyway.
        item13.setShowDivider(false);
        items.add(item13);

        MenuItem2 item112 = new MenuItem2();
        item112.setLevel(8);
        items.add(item112);

        MenuItem2 item14 = new MenuItem2();
        item14.setLevel(0);
        item14.setIconRes(R.string.set_units);
        item14.setDescription(getString(R.string.set_units));
        items.add(item14);


        MenuItem2 item111f = new MenuItem2();
        item111f.setLevel(8);
        items.add(item111f);


        // Level 2 rows are toggles; screen-on defaults to on when the preference was never saved.
        MenuItem2 item32 = new MenuItem2();
        item32.setLevel(2);
        item32.setIconRes(R.string.screen_on);
        item32.setDescription(getString(R.string.screen_on));
        item32.setSelected(PrefsCache.getBooleanPref(getActivity(), "keep_screen_on", true));
        item32.setShowDivider(false);
        items.add(item32);

        MenuItem2 item33 = new MenuItem2();
        item33.setLevel(8);
        items.add(item33);

        MenuItem2 item15 = new MenuItem2();
        item15.setLevel(0);
        item15.setIconRes(R.string.gender);
        item15.setDescription(getString(R.string.gender));
        items.add(item15);

        MenuItem2 item34 = new MenuItem2();
        item34.setLevel(8);
        items.add(item34);

        // Adds the Google Fit toggle, default off, and the reset entry only under the remote flag;
        // without them, updateGoogleFitItem has no row to update.
        if (showGoogleFitItems) {
            MenuItem2 item140 = new MenuItem2();
            item140.setLevel(2);
            item140.setIconRes(R.string.syn_with_google_fit);
            item140.setDescription(getString(R.string.syn_with_google_fit));
            item140.setSelected(PrefsCache.getBooleanPref(getActivity(), "google_fit_option", false));
            items.add(item140);

            MenuItem2 item141 = new MenuItem2();
            item141.setLevel(0);
            item141.setIconRes(R.string.reset_progress);
            item141.setDescription(getString(R.string.reset_progress));
            items.add(item141);
        }

        // the rows onItemClick serves, and the version row (id 100) that opens the debug screens
        for (int id : new int[]{R.string.repeat_circuit, R.string.remind_tip, R.string.language_txt,
                R.string.tts_test, R.string.select_tts, R.string.download_tts, R.string.tts_data,
                R.string.device_tts_setting, R.string.share_with_friend, R.string.rate_us,
                R.string.feedback, R.string.privacy_policy}) {
            // Rows in this loop keep the default level. Only the repeat-circuit row gets a count
            // subtitle, for example task round 3 gives "3 " plus the times unit; the language row
            // shows the current language name; all the others get an empty subtitle.
            MenuItem2 row = new MenuItem2();
            row.setIconRes(id);
            row.setDescription(getString(id));
            row.setSubtitle(id == R.string.repeat_circuit ? PrefsCache.getTaskRound(getActivity()) + " " + getString(R.string.unit_times)
                    : id == R.string.language_txt ? LocaleUtils.getLanguageName(getActivity()) : "");
            items.add(row);
        }
        // 100 is not a resource id but a marker that onItemClick matches to count debug taps on
        // this level 10 version row.
        MenuItem2 version = new MenuItem2();
        version.setLevel(10);
        version.setIconRes(100);
        version.setSubtitle(getVersionText());
        items.add(version);

        if (adFree) {
            items.addAll(buildPurchaseItems());
        }

        // The adapter is notified before the scan, which only records the toggle position. With
        // two remove-ad rows at the top the Google Fit toggle is found at index 14; with adFree
        // true it is found at index 12.
        adapter.notifyDataSetChanged();
        // Separator levels 8 and 4 are skipped, and when no row matches, syncItemIndex keeps its
        // previous value.
        for (int i = 0; i < items.size(); ++i) {
            MenuItem2 item = items.get(i);
            if (item == null) {
                continue;
            }
            if (item.getLevel() != 8 && item.getLevel() != 4 && item.getIconRes() == R.string.syn_with_google_fit) {
                syncItemIndex = i;
            }
        }
    }

    /**
     * Must run before the first refreshItems because it reads the two remote flags that decide
     * which rows exist and creates the adapter that refreshItems notifies. The list itself is
     * filled later by onResume.
     */
    private void initViews() {
        if (isFragmentGone()) {
            return;
        }
        // Inside MainActivity on Lollipop and later, the toolbar's top margin is set to the status
        // bar height so it starts below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getActivity() instanceof MainActivity) {
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
            p.setMargins(0, DensityUtils.getStatusBarHeight(getActivity()), 0, 0);
            toolbar.setLayoutParams(p);
        }
        adFree = RemoteConfigHelper.isExploreAvailable(getActivity());
        showGoogleFitItems = RemoteConfigHelper.isFlagB(getActivity());
        if (StoreLauncher.getInstance().isStoreAvailable(getActivity())) {
            // The purchase helper exists only when a store is available, which matches the
            // condition under which buildRemoveAdItems shows the remove-ad row.
            iapUtils = new PurchaseHelper(getActivity());
        }
        settingList.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new SettingAdapter2(getActivity(), items);
        adapter.setOnItemClickListener(this);
        settingList.setAdapter(adapter);
        fitClient = new GoogleFitManager(getActivity());
        // The observer is attached after fitClient is created, so connection results from its
        // calls reach GoogleFitAuthObserver.
        registerGoogleFitObserver();
    }

    /**
     * Dismisses any existing dialog first so at most one is on screen; it can be cancelled by the
     * user, and otherwise waits for dismissLoading.
     */
    protected void showLoading() {
        if (isFragmentGone()) {
            return;
        }
        dismissLoading();
        progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.loading));
        progressDialog.setCancelable(true);
    }

    /**
     * The reference is cleared only when the dialog was still showing; a failure while dismissing
     * is logged and does not reach the caller.
     */
    protected void dismissLoading() {
        if (isFragmentGone()) {
            return;
        }
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * connectFromFragment is started with this fragment, so its sign-in result arrives here and is
     * passed on with the request and result codes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fitClient != null) {
            fitClient.onActivityResult(requestCode, resultCode);
        }
    }

    /**
     * Registers with EventBus on each view creation, paired with the unregister in onDestroyView.
     * The host decides the layout: MainActivity shows mineView and hides the list, any other host
     * shows the list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_setting, null);

        StatusBarUtils.setStatusBarColor(getActivity(), getActivity().getResources().getColor(R.color.no_color), true);

        // Speech is set up before the rows exist so the test-engine row can speak at once.
        TtsSettings.get(getActivity()).init(getActivity());
        EventBus.getDefault().register(this);

        bindViews(v);

        mineView = v.findViewById(R.id.wmcv_mine_view);

        ActivityStyleUtils.applyStyle(getActivity(), true);
        if (getActivity() instanceof MainActivity) {
            mineView.setVisibility(View.VISIBLE);
            v.findViewById(R.id.setting_list).setVisibility(View.GONE);
        } else {
            mineView.setVisibility(View.GONE);
            v.findViewById(R.id.setting_list).setVisibility(View.VISIBLE);
        }

        initViews();

        // loadAd comes from AdFragment and needs the inflated view.
        loadAd(getActivity(), v);
        return v;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Rebuilds before super so values changed on screens opened from here, such as units,
     * reminders or the number pickers, show when the user comes back.
     */
    @Override
    public void onResume() {
        refreshItems();
        super.onResume();
    }

    /**
     * A reset only asks the parent class to update ad visibility; the rows are rebuilt by the next
     * onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ResetEvent event) {
        updateAdVisibility();
    }

    /**
     * Handles a tap by matching the row's icon resource id, so the order of rows does not matter.
     * Most branches log the same label to EventLogger2, ActionTracker and ResultPageManager before
     * acting. Positions past the end of items are ignored.
     */
    @Override
    public void onItemClick(int position) {
        if (isFragmentGone()) {
            return;
        }
        if (position >= items.size()) {
            return;
        }
        MenuItem2 item = items.get(position);

        int id = item.getIconRes();
        if (id == R.string.repeat_circuit) {//点击Repeat circuit
            EventLogger2.logEventWithParams(getActivity(), "Setting", "点击Repeat circuit", "");
            ActionTracker.trackClick(getActivity(), "Setting-点击Repeat circuit");
            ResultPageManager.getInstance().logEvent("Setting-点击Repeat circuit");
            // The title shows the allowed range, for example "(1 ~ 6 times)", and the picker
            // starts at the saved round count.
            showNumberPicker(getString(R.string.set_times_tip) + " (1 ~ 6 " + getString(R.string.unit_times) + ")",
                    getString(R.string.unit_times), 1, 6, PrefsCache.getTaskRound(getActivity()),
                    new RoundsListener());

        } else if (id == R.string.training_rest) {//点击Breaks between time
            EventLogger2.logEventWithParams(getActivity(), "Setting", "点击Breaks between time", "");
            ActionTracker.trackClick(getActivity(), "Setting-点击Breaks between time");
            ResultPageManager.getInstance().logEvent("Setting-点击Breaks between time");
            Resources r = getActivity().getResources();
            showNumberPicker(
                    r.getString(R.string.set_duration_tip) + " (5 ~ 180 " + r.getString(R.string.unit_secs)
                            + ")", r.getString(R.string.unit_secs), 5, 180, PrefsCache.getRestTime(getActivity()),
                    new RestTimeListener());

        } else if (id == R.string.countdown_time) {//点击Countdown Time
            EventLogger2.logEventWithParams(getActivity(), "Setting", "点击Countdown Time", "");
            ActionTracker.trackClick(getActivity(), "Setting-点击Countdown Time");
            ResultPageManager.getInstance().logEvent("Setting-点击Countdown Time");
            Resources r = getActivity().getResources();
            showNumberPicker(
                    r.getString(R.string.set_duration_tip) + " (10 ~ 15 " + r.getString(R.string.unit_secs)
                            + ")", r.getString(R.string.unit_secs), 10, 15,
                    PrefsCache.getCountinTime(getActivity()), new CountdownTimeListener());

        } else if (id == R.string.tts_test) {//点击测试TTS引擎
            EventLogger2.logEventWithParams(getActivity(), "Setting", "点击测试TTS引擎", "");
            ActionTracker.trackClick(getActivity(), "Setting-点击测试TTS引擎");
            ResultPageManager.getInstance().logEvent("Setting-点击测试TTS引擎");
            TtsSettings.get(getActivity()).speak(getString(R.string.test_result_tip));

        } else if (id == R.string.select_tts) {//点击切换TTS引擎
            EventLogger2.logEventWithParams(getActivity(), "Setting", "点击切换TTS引擎", "");
            ActionTracker.trackClick(getActivity(), "Setting-点击切换TTS引擎");
            ResultPageManager.getInstance().logEvent("Setting-点击切换TTS引擎");
            Intent intent = new Intent(getActivity(), SettingActivity.class);
            intent.putExtra("tag_from", "tag_select_tts");
            startActivity(intent);
            getActivity().finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } else if (id == R.string.download_tts) {//点击更多TTS引擎
            EventLogger2.logEventWithParams(getActivity(), "Setting", "点击更多TTS引擎", "");
            ActionTracker.trackClick(getActivity(), "Setting-点击更多TTS引擎");
            ResultPageManager.getInstance().logEvent("Setting-点击更多TTS引擎");
            openTtsDownloadPage();

        } else if (id == R.string.tts_name) {//点击Voice Language
            EventLogger2.logEventWithParams(getActivity(), "Setting", "点击Voice Language", "");
            ActionTracker.trackClick(getActivity(), "Setting-点击Voice Language");
            ResultPageManager.getInstance().logEvent("Setting-点击Voice Language");

        } else if (id == R.string.tts_data) {//点击下载TTS数据
            EventLogger2.logEventWithParams(getActivity(), "Setting", "点击下载TTS数据", "");
            ActionTracker.trackClick(getActivity(), "Setting-点击下载TTS数据");
            ResultPageManager.getInstance().logEvent("Setting-点击下载TTS数据");
            TtsSettings.downloadTtsData(getActivity());

        } else if (id == R.string.device_tts_setting) {//点击系统TTS设置
            EventLogger2.logEventWithParams(getActivity(), "Setting", "点击系统TTS设置", "");
            ActionTracker.trackClick(getActivity(), "Setting-点击系统TTS设置");
            ResultPageManager.getInstance().logEvent("Setting-点击系统TTS设置");
            TtsSettings.openSystemTtsSetting(getActivity());
        } else if (id == R.string.gender) {//点击Health data
            EventLogger2.logEventWithParams(getActivity(), "Setting", "点击Health data", "");
            ActionTracker.trackClick(getActivity(), "Setting-点击Health data");
            ResultPageManager.getInstance().logEvent("Setting-点击Health data");
            Intent intent = new Intent(getActivity(), FitActivity.class);
            startActivity(intent);
        } else if (id == R.string.syn_with_google_fit) {//点击GoogleFit
            EventLogger2.logEventWithParams(getActivity(), "Setting", "点击GoogleFit", "");
            ActionTracker.trackClick(getActivity(), "Setting-点击GoogleFit");
            ResultPageManager.getInstance().logEvent("Setting-点击GoogleFit");
            showLoading();
            if (!item.isSelected()) {
                try {
                    boolean gplayServicesable = (GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity()) == ConnectionResult.SUCCESS);
                    if (gplayServicesable && fitClient != null) {
                        waitingForGoogleFit = true;
                        fitClient.connectFromFragment(this);
                    }
                } catch (Error e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (fitClient != null) {
                    waitingForGoogleFit = true;
                    fitClient.silentConnect();
                }
            }
            refreshItems();
        } else if (id == R.string.remind_tip) {//点击提醒设置
            EventLogger2.logEventWithParams(getActivity(), "Setting", "点击提醒设置", "");
            ActionTracker.trackClick(getActivity(), "Setting-点击提醒设置");
            ResultPageManager.getInstance().logEvent("Setting-点击提醒设置");
            openReminderSetting();
        } else if (id == R.string.language_txt) {//点击Languages
            EventLogger2.logEventWithParams(getActivity(), "Setting", "点击Languages", "");
            ActionTracker.trackClick(getActivity(), "Setting-点击Languages");
            ResultPageManager.getInstance().logEvent("Setting-点击Languages");
            // A saved index of -1 leaves no item checked in the single-choice list.
            int which = PrefsCache.getIntValue(getActivity(), "langage_index", -1);
            try {
                ThemedAlertBuilder b = new ThemedAlertBuilder(getActivity());
                b.setSingleChoiceItems(LocaleUtils.languageNames, which, new LanguageClickListener());
                b.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.string.screen_on) {//点击Keep the screen on
            EventLogger2.logEventWithParams(getActivity(), "Setting", "点击Keep the screen on", "");
            ActionTracker.trackClick(getActivity(), "Setting-点击Keep the screen on");
            ResultPageManager.getInstance().logEvent("Setting-点击Keep the screen on");
            // Flips the row, saves the new value, then rebuilds from prefs so the row and the
            // stored value agree.
            item.setSelected(!item.isSelected());
            PrefsCache.setBooleanPref(getActivity(), "keep_screen_on", item.isSelected());
            refreshItems();
        } else if (id == R.string.share_with_friend) {//分享
            EventLogger2.logEventWithParams(getActivity(), "Setting", "点击Share with friends", "");
            ActionTracker.trackClick(getActivity(), "Setting-点击Share with friends");
            ResultPageManager.getInstance().logEvent("Setting-点击Share with friends");
            String txt = getString(R.string.share_text, getString(R.string.app_name));
            EmailUtils2.getInstance().shareByEmail(getActivity(), txt);
        } else if (id == R.string.rate_us) {//去评价
            EventLogger2.logEventWithParams(getActivity(), "Setting", "点击Rate us", "");
            ActionTracker.trackClick(getActivity(), "Setting-点击Rate us");
            ResultPageManager.getInstance().logEvent("Setting-点击Rate us");
            try {
                StoreLauncher.getInstance().openStorePage(getActivity(), "https://play.google.com/store/apps/details?id=exercise.keeping.fit");
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else if (id == R.string.feedback) {
            EventLogger2.logEventWithParams(getActivity(), "Setting", "点击Feedback", "");
            ActionTracker.trackClick(getActivity(), "Setting-点击Feedback");
            ResultPageManager.getInstance().logEvent("Setting-点击Feedback");
            EmailUtils.sendFeedbackEmail(getActivity(), "");
        } else if (id == R.string.privacy_policy) {//隐私权政策
            EventLogger2.logEventWithParams(getActivity(), "Setting", "点击Privacy Policy", "");
            ActionTracker.trackClick(getActivity(), "Setting-点击Privacy Policy");
            ResultPageManager.getInstance().logEvent("Setting-点击Privacy Policy");
            showPrivacyPolicy();
        } else if (id == R.string.tts_voice) {//TTS Voice
            EventLogger2.logEventWithParams(getActivity(), "Setting", "点击TTS Voice", "");
            ResultPageManager.getInstance().logEvent("Setting-点击TTS Voice");
            ActionTracker.trackClick(getActivity(), "Setting-点击TTS Voice");
            // Calls toggleSpeakerMute with false, then rebuilds the rows.
            TtsManager.getInstance().toggleSpeakerMute(getActivity(), false);
            refreshItems();
        } else if (id == R.string.sound) {//音效
            EventLogger2.logEventWithParams(getActivity(), "Setting", "点击Sound", "");
            ResultPageManager.getInstance().logEvent("Setting-点击Sound");
            ActionTracker.trackClick(getActivity(), "Setting-点击Sound");
            // Same flip, save and rebuild pattern as the screen-on toggle, stored under sound_on.
            item.setSelected(!item.isSelected());
            PrefsCache.setBooleanPref(getActivity(), "sound_on", item.isSelected());
            refreshItems();
        } else if (id == R.string.countdown_voice) {
            item.setSelected(!item.isSelected());
            PrefsCache.setCountdownSoundOn(getActivity(), item.isSelected());
            refreshItems();
        } else if (id == R.string.set_units) {
            ActionTracker.trackClick(getActivity(), "Setting-点击unit");
            Intent intent = new Intent(getActivity(), UnitActivity.class);
            startActivity(intent);
        } else if (id == R.string.td_sound_option) {
            try {
                EventLogger2.logEventWithParams(getActivity(), "Setting", "点击Sound Option", "");
                ActionTracker.trackClick(getActivity(), "Setting-点击Sound Option");
                SoundDialog soundDialog = new SoundDialog(getActivity());
                soundDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.string.reset_progress) {
            ResultPageManager.getInstance().logEvent("MainActivity-Setting-点击restart");
            ActionTracker.trackClick(getActivity(), "MainActivity-抽屉菜单-点击restart");
            showResetDialog();
        } else if (id == 100) {
            if (isFragmentGone() || AdForceShow.alwaysAllow()) {
                return;
            }
            debugTapCount++;
            if (debugTapCount >= 10) {
                debugTapCount = 0;

                Intent intent = new Intent(getActivity(), DebugActivity.class);
                getActivity().startActivityForResult(intent, 101);
            }
        } else if (id == R.string.iap_title) {
            ActionTracker.trackClick(getActivity(), "Setting-点击顶部付费按钮");
            PayActivity.start(getActivity(), PayActivity.FROM_SETTING);
        } else if (id == R.string.remove_ad) {
            ActionTracker.trackClick(getActivity(), "Setting-点击底部付费按钮");
            AnalyticsHelper.logRemoveAdClick(getActivity());
            if (iapUtils != null) {
                iapUtils.startPurchase("homeworkout.homeworkouts.noequipment.removeads.iap");
            }
            AnalyticsEvents.logRemoveAdClick(getActivity(), "Setting");
        } else if (id == R.string.set_backup) {
            if (FirebaseUserHelper.isLoginEnabled()) {
                if (FirebaseUserHelper.getSyncStatus().getStatus() != 1) {
                    SyncDataMerger.init(getActivity());
                }
            } else {
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).showLogin();
                }
            }
        }
    }

    /**
     * Login and logout only redraw the current rows. A failed sync rebuilds them with any
     * exception caught and logged. Syncing and a finished sync go through refreshList, which skips
     * the rebuild while the adapter does not exist yet.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AccountEvent event) {
        if (!isAdded()) {
            return;
        }
        switch (event.status) {
            case LOGIN_SUCCESS:
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            case SYNC_FAILED:
                try {
                    refreshItems();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case SYNCING:
            case SYNC_SUCCESS:
                refreshList();
                break;
            case LOGOUT:
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }
}
