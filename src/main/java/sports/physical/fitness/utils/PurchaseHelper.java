/*
 * Reads cached store prices and ownership flags from app preferences and starts in-app purchases
 * for an activity. The static getters return stored values, or fixed fallback prices when none are
 * stored. isSubscriptionEnabled also returns true whenever isPurchaseEnabled does. initIab asks
 * billing for fresh info using the application context, and startPurchase hands a product id to
 * BillingHelper once Google Play services are available.
 */
package sports.physical.fitness.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import sports.physical.fitness.R;
import sports.physical.fitness.data.PrefsCache;
import sports.physical.fitness.dialog.ThemedAlertBuilder;

public class PurchaseHelper {

  private Activity activity;
  private Context appContext;

  /**
   * A null activity leaves appContext null, and initIab then passes that null on.
   */
  public PurchaseHelper(Activity activity) {
    this.activity = activity;
    if (null != activity) {
      appContext = activity.getApplicationContext();
    }
  }

  public static String getSubMonthPrice(Context context) {
    // Each price getter returns the stored display string for its product, or the literal fallback
    // when nothing is stored.
    return PrefsCache.getStringPref(context, "iab_sub_month_price", "$9.99");
  }

  /**
   * Whether a subscription (yearly or monthly) is owned, as billing last wrote it.
   */
  public static boolean isPurchaseEnabled(Context context) {
    return PrefsCache.getBooleanPref(context, "pay_to_unlock_all_plans", false);
  }

  public static String getRemoveAdsPrice(Context context) {
    return PrefsCache.getStringPref(context, "iab_remove_ads_price", "$5.99");
  }

  public static String getRemoveAdsOldPrice(Context context) {
      return PrefsCache.getStringPref(context, "iab_remove_ads_old_price", "$2.99");
  }

  public static String getRemoveAdsOriginalPrice(Context context) {
      return PrefsCache.getStringPref(context, "iab_remove_ads_original_price", "");
  }

  public static String getSubYearPrice(Context context) {
      return PrefsCache.getStringPref(context, "iab_sub_year_price", "$39.9");
  }

  /**
   * Whether ads are removed: the remove-ads purchase or a subscription is owned, as billing last
   * wrote it.
   */
  public static boolean isSubscriptionEnabled(Context context) {
      return PrefsCache.getBooleanPref(context, "remove_ads", false) || isPurchaseEnabled(context);
  }


  /**
   * Both buttons only close the dialog. A BadTokenException, raised when the activity's window is
   * gone, is caught and printed.
   */
  private void showPurchaseFailedDialog() {
    try {

      androidx.appcompat.app.AlertDialog.Builder builder = new ThemedAlertBuilder(activity);
      builder.setTitle(R.string.purchased_failed_title);
      builder.setMessage(R.string.purchased_failed);
      builder.setPositiveButton(R.string.ttslib_OK, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
      });
      builder.setNegativeButton(R.string.cancel,
              new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface,
                                    int i) {

                }
              });
      builder.create();
      builder.show();
    }catch (WindowManager.BadTokenException e){
      e.printStackTrace();
    }
  }


  public void initIab(){
    ResultPageManager.getInstance().log("MainActivity initIAB");
    MyBillingExtensionsKt.queryBillingInfo(appContext);
  }

  public void startPurchase(String skuId) {
    EventLogger.logEvent(activity, "IAB", "开始付费流程");
    // Without a successful Play services check the purchase does not start; instead the failure
    // dialog is shown and an event is logged.
    if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity) != ConnectionResult.SUCCESS) {
      showPurchaseFailedDialog();
      EventLogger.logEvent(activity, "IAB", "GP服务不可以");
      return;
    }
    // The completion callback does nothing.
    BillingHelper.purchaseSku(activity, skuId, new kotlin.jvm.functions.Function0<kotlin.Unit>() {
      @Override
      public kotlin.Unit invoke() {
        return null;
      }
    });
  }

}
