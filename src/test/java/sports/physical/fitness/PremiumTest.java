/*
 * Drives the premium flow end to end under Robolectric: the pay page with its two prices and a
 * purchase that billing answers unpaid, the unlock sheet's locked and paid states, a rewarded
 * video that never fills, and the ad slots that stay empty. Paid state comes from preference
 * flags. `billingPaid` writes the flag and then posts a `ResetEvent`, so pages listening on the
 * default EventBus react as they would after a real purchase. Time-driven work such as ad loads,
 * timeouts and posted UI updates only runs when a test advances the main looper with `idle`.
 */
package sports.physical.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sports.physical.fitness.ads.dialog.QuitAdDialog;
import sports.physical.fitness.data.PrefsCache;
import sports.physical.fitness.event.ResetEvent;
import sports.physical.fitness.setting.FitActivity;
import sports.physical.fitness.utils.PurchaseHelper;
import sports.physical.fitness.utils.RewardVideoManager;
import sports.physical.fitness.view.EventListener;
import sports.physical.fitness.view.UnlockTrainingDialog;

/** Premium: the pay page, the purchase (billing answers unpaid), the locks, the rewarded unlock and the ad slots. */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {
    /**
     * Application context, set again in `setUp` before each test and used to write the preference
     * flags.
     */
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the device has the Play Store app, so the purchase reaches billing
        PackageInfo store = new PackageInfo();
        // The Play Store package name, registered so that checks for the store app find it
        // installed.
        store.packageName = "com.android.vending";
        // The shadow package manager now reports this package, so the pay page goes on to billing
        // instead of stopping early.
        shadowOf(app.getPackageManager()).installPackage(store);
    }

    /**
     * Moves the main looper's fake clock forward and runs every task due within that span; for
     * example, `idle(41)` runs anything posted up to 41 s ahead.
     */
    static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Depth-first search of the view tree that returns the first `TextView` whose text contains
     * `part`, or null when none does.
     */
    static TextView findText(View v, String part) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(part)) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) v).getChildAt(i), part);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** What billing writes once a subscription is bought (BillingHelper.purchaseSku). */
    private void billingPaid() {
        // The flag is written before the event is posted, so a subscriber that reads it on
        // delivery sees the paid state.
        PrefsCache.setBooleanPref(app, "pay_to_unlock_all_plans", true);
        EventBus.getDefault().post(new ResetEvent());
    }

    @Test
    public void payPageShowsPricesAndAPurchaseAnswersUnpaid() {
        // `setup()` runs create, start and resume, so the page is fully shown before the price
        // checks.
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, new Intent().putExtra("from", PayActivity.FROM_SETTING)).setup().get();
        // One second of looper time lets posted price and layout work finish.
        idle(1);
        View root = pay.getWindow().getDecorView();
        assertNotNull(findText(root, PurchaseHelper.getSubYearPrice(pay)));
        assertNotNull(findText(root, PurchaseHelper.getSubMonthPrice(pay)));

        pay.onPayModeChanged(0); // the yearly button
        // Runs only the tasks already due, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
        // billing has no product to sell here: the page says so and nothing is bought
        assertNotNull(findText(pay.getWindow().getDecorView(), pay.getString(R.string.oops_network_error)));
        assertFalse(PurchaseHelper.isPurchaseEnabled(pay));
        // A reset with the flag still false must not close the page, which separates a plain reset
        // from a purchase.
        EventBus.getDefault().post(new ResetEvent());
        assertFalse("the page stays open while unpaid", pay.isFinishing());

        billingPaid();
        // `isFinishing` is already true right after `billingPaid`, so the page closes while the
        // event is being delivered.
        assertTrue("a subscription closes the page", pay.isFinishing());
    }

    @Test
    public void lockRules() {
        Activity activity = Robolectric.buildActivity(FitActivity.class).setup().get();
        // unpaid: the sheet offers the video and the trial
        UnlockTrainingDialog locked = new UnlockTrainingDialog(activity);
        assertEquals(View.VISIBLE, locked.findViewById(R.id.iv_watch_ad).getVisibility());
        assertFalse(PurchaseHelper.isSubscriptionEnabled(activity));

        // a remove-ads purchase stops the ads
        PrefsCache.setBooleanPref(app, "remove_ads", true);
        // With only `remove_ads` set, `isSubscriptionEnabled` turns true while `isPurchaseEnabled`
        // stays false.
        assertTrue(PurchaseHelper.isSubscriptionEnabled(activity));
        assertFalse(PurchaseHelper.isPurchaseEnabled(activity));

        // paid: the sheet shows the training unlocked, with no video to watch
        PrefsCache.setBooleanPref(app, "remove_ads", false);
        // `remove_ads` is cleared first, so the paid sheet below depends on the plans flag alone.
        billingPaid();
        UnlockTrainingDialog open = new UnlockTrainingDialog(activity);
        assertEquals(View.GONE, open.findViewById(R.id.iv_watch_ad).getVisibility());
        assertEquals(activity.getString(R.string.unlock_training), ((TextView) open.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void rewardedVideoHasNoFillAndTheSheetSaysSo() {
        Activity activity = Robolectric.buildActivity(FitActivity.class).setup().get();
        UnlockTrainingDialog sheet = new UnlockTrainingDialog(activity);
        // A one-element array lets the anonymous listener set a result that the test reads
        // afterwards.
        boolean[] unlocked = {false};
        sheet.present(new EventListener() {
            // The sheet is dismissed as soon as it shows; its views can still be read after that.
            public void onShow() { sheet.dismiss(); }
            public void onHide() { }
            public void onCancel() { }
            public void onConfirm() { unlocked[0] = true; }
            public void onToggle(boolean isVisible) { }
        });
        // This listener routes both no-fill and failure to `showUnlockFailed`, and a reward to
        // `notifyAdWatched`.
        RewardVideoManager.getInstance(activity).startLoad(new RewardVideoManager.RewardAdListener() {
            public void onLoaded() { }
            public void onFailed() { sheet.showUnlockFailed(); }
            public void onRetry() { }
            public void onRewarded() { sheet.notifyAdWatched(); }
            public void onNoAd() { sheet.showUnlockFailed(); }
            public void onClosed() { }
        });
        // 41 s of looper time lets the load give up and call back before the checks.
        idle(41);
        assertTrue(((TextView) sheet.findViewById(R.id.tv_sub_title)).getText().toString()
                .contains(activity.getString(R.string.oops_unlock_failed_des)));
        assertEquals(View.GONE, sheet.findViewById(R.id.iv_ad).getVisibility());
        assertFalse("no video, no unlock", unlocked[0]);
        // Releases the instance that `getInstance` hands out.
        RewardVideoManager.getInstance(activity).release();

        // a watched video unlocks the training
        sheet.notifyAdWatched();
        assertTrue(unlocked[0]);
    }

    @Test
    public void adSlotsStayEmptyOnNoFillAndTheQuitDialogQuits() {
        // the Discover tab's banner slot
        Activity activity = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tab", 2)).setup().get();
        idle(5);
        ViewGroup banner = activity.findViewById(R.id.ad_layout);
        assertNotNull(banner);
        // No child view means no banner was added after five seconds of load time.
        assertEquals(0, banner.getChildCount());

        boolean[] closed = {false};
        // The callback only marks that the dialog reported a quit.
        QuitAdDialog dialog = new QuitAdDialog(activity, () -> closed[0] = true);
        dialog.show();
        idle(5);
        assertEquals(0, ((ViewGroup) dialog.findViewById(R.id.ly_card_ad)).getChildCount());

        // A click on quit must both run the callback and dismiss the dialog, as the next two
        // checks show.
        dialog.findViewById(R.id.tv_quit).performClick();
        assertTrue(closed[0]);
        assertFalse(dialog.isShowing());
    }
}
