/*
 * Starts Google Play purchases for four named SKUs and copies their prices into preferences. Both
 * entry points read the shared SkuDetails cache in MyBillingExtensionsKt, so that cache must be
 * filled first. purchaseSku shows a network-error toast for an uncached SKU, and updateSkuPrices
 * skips it. A successful purchase sets an entitlement flag by SKU, posts a ResetEvent on the
 * default EventBus and then runs the caller's callback.
 */
package sports.physical.fitness.utils;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.SkuDetails;
import com.zaldadex.common.billing.BillingManager;
import com.zaldadex.common.billing.callback.ProductQueryListener;
import com.zaldadex.workout.commonutils.system.AppConfig;
import com.brinevo.pudding.PuddingToast;
import com.obrobex.firebase_analytics.ActionTracker;
import com.obrobex.firebase_analytics.EventTracker;

import java.math.BigDecimal;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import sports.physical.fitness.R;
import sports.physical.fitness.data.PrefsCache;
import sports.physical.fitness.event.ResetEvent;

public final class BillingHelper {
    /**
     * purchaseSku is static, but updateSkuPrices is an instance method and is reached through this
     * singleton.
     */
    public static final BillingHelper INSTANCE = new BillingHelper();

    private BillingHelper() {}

    public static final void purchaseSku(Activity activity, String sku, Function0<Unit> successCallBack) {
        // Taken before the purchase so the already-owned branch below re-queries with the
        // application context rather than the activity.
        Context appContext = activity.getApplicationContext();
        final SkuDetails skuDetails = MyBillingExtensionsKt.getSkuDetailsCache().get(sku);
        if (skuDetails == null) {
            PuddingToast.INSTANCE.showAlertRes(activity, R.string.oops_network_error);
            return;
        }

        BillingManager.getInstance().purchase(activity, skuDetails, new ProductQueryListener() {

            @Override
            public void onQueryComplete() {
                // Logged for every SKU, including ones the switch does not list.
                ActionTracker.trackEvent(activity, "pay_success", sku);
                // Remove-ads SKUs set remove_ads; the two subscriptions set
                // pay_to_unlock_all_plans. Any other SKU sets no flag but still reaches the event
                // post and the callback.
                switch (sku) {
                    case "homeworkout.homeworkouts.noequipment.removeads":
                    case "homeworkout.homeworkouts.noequipment.removeads.iap":
                        PrefsCache.setBooleanPref(AppConfig.getAppContext(), "remove_ads", true);
                        PuddingToast.INSTANCE.showSuccess(activity, activity.getString(R.string.tip_ad_free_success));
                        break;
                    case "homeworkout.homeworkouts.noequipment.iap.monthly":
                    case "homeworkout.homeworkouts.noequipment.iap.yearly":
                        EventTracker.sendEvent(activity, "SubSuccess", new String[0], new Object[0]);
                        PuddingToast.INSTANCE.showNotice(activity, activity.getString(R.string.upgraded_to_premium));
                        PrefsCache.setBooleanPref(activity,
                                "pay_to_unlock_all_plans", true);
                        break;
                }
                // Posted after the flag is written, so subscribers that read prefs see the new
                // entitlement.
                org.greenrobot.eventbus.EventBus.getDefault().post(new ResetEvent());
                successCallBack.invoke();
            }

            @Override
            public void onQueryFailed(String msg) {
                timber.log.Timber.tag("Billing").d("onPurchaseFailed: " + msg);
                // Case-sensitive substring checks on the billing message; a user cancel ends
                // silently, with no toast.
                if (msg != null && kotlin.text.StringsKt.contains(msg, "1 # User canceled", false)) {
                    return;
                }
                // An already-owned item triggers a billing info re-query. Every other message is
                // only logged, and neither failure path invokes successCallBack.
                if (msg != null && kotlin.text.StringsKt.contains(msg, "7 # Item already owned", false)) {
                    MyBillingExtensionsKt.queryBillingInfo(appContext);
                }
            }

            @Override
            public void onFailure(String msg) {
                // Unlike onQueryFailed, this path always shows the network-error toast.
                PuddingToast.INSTANCE.showAlertRes(activity, R.string.oops_network_error);
            }
        });
    }

    public final void updateSkuPrices() {
        SkuDetails oldRemoveAdsSkuDetail = MyBillingExtensionsKt.getSkuDetailsCache().get("homeworkout.homeworkouts.noequipment.removeads");
        if (oldRemoveAdsSkuDetail != null) {
            String oldPrice = oldRemoveAdsSkuDetail.getPrice();
            // Example: getPriceAmountMicros() of 1990000 gives 1990000 / 0.2 / 1000000 = 9.95. The float passes its
            // binary error into BigDecimal before setScale.
            float originMicro = oldRemoveAdsSkuDetail.getPriceAmountMicros() / 0.2f / (float)1000000.0;
            BigDecimal originalBigDecimal = new BigDecimal(originMicro);
            // Rounding mode 4 is BigDecimal.ROUND_HALF_UP, which keeps two decimals for the stored
            // original-price string.
            String oldOriginalMicro = originalBigDecimal.setScale(2, 4).toPlainString();
            // Both keys are written only when the SKU is cached; otherwise the values stored
            // earlier stay.
            PrefsCache.setStringPrefNotify(AppConfig.getAppContext(), "iab_remove_ads_old_price", oldPrice);
            PrefsCache.setStringPrefNotify(AppConfig.getAppContext(), "iab_remove_ads_original_old_price", oldOriginalMicro);
        }

        SkuDetails removeAdsSkuDetail = MyBillingExtensionsKt.getSkuDetailsCache().get("homeworkout.homeworkouts.noequipment.removeads.iap");
        if (removeAdsSkuDetail != null) {
            String price = removeAdsSkuDetail.getPrice();
            // Same five-times original price as above, this time for the current remove-ads SKU.
            float originalMicro = removeAdsSkuDetail.getPriceAmountMicros() / 0.2f / (float)1000000.0;
            BigDecimal bigDecimal = new BigDecimal(originalMicro);
            String originalPrice = bigDecimal.setScale(2, 4).toPlainString();
            PrefsCache.setStringPrefNotify(AppConfig.getAppContext(), "iab_remove_ads_price", price);
            PrefsCache.setStringPrefNotify(AppConfig.getAppContext(), "iab_remove_ads_original_price", originalPrice);
        }

        SkuDetails monthSubSkuDetail = MyBillingExtensionsKt.getSkuDetailsCache().get("homeworkout.homeworkouts.noequipment.iap.monthly");
        if (monthSubSkuDetail != null) {
            // Subscriptions store only the display price string, with no derived original price.
            PrefsCache.setStringPrefNotify(AppConfig.getAppContext(), "iab_sub_month_price", monthSubSkuDetail.getPrice());
        }

        SkuDetails yearSubSkuDetail = MyBillingExtensionsKt.getSkuDetailsCache().get("homeworkout.homeworkouts.noequipment.iap.yearly");
        if (yearSubSkuDetail != null) {
            PrefsCache.setStringPrefNotify(AppConfig.getAppContext(), "iab_sub_year_price", yearSubSkuDetail.getPrice());
        }
    }
}
