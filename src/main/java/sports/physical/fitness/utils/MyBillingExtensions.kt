/*
 * Queries store prices and purchases through BillingManager and syncs local premium flags with the
 * result. queryBillingInfo runs on an IO coroutine and suspends on two SKU queries in turn, in-app
 * first and then subscriptions, then refills skuDetailsCache. Next it fetches purchases and
 * updates the "remove_ads" and "pay_to_unlock_all_plans" prefs. A ResetEvent is posted when the
 * remove-ads price, the remove-ads flag or the subscription state changes. The private fetch
 * helpers turn listener callbacks into lambdas, and their error paths only log.
 */
package sports.physical.fitness.utils

import android.content.Context
import android.text.TextUtils
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.zaldadex.common.billing.BillingManager
import com.zaldadex.common.billing.callback.PurchasesListener
import com.zaldadex.common.billing.callback.ResultListener
import com.zaldadex.common.billing.callback.SkuDetailsListener
import com.zaldadex.workout.commonutils.system.AppConfig
import logging.core.AppLogger
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import sports.physical.fitness.data.PrefsCache
import sports.physical.fitness.event.ResetEvent

/**
 * Maps each SKU id to its details; it is cleared and refilled each time queryBillingInfo gets past
 * both SKU queries.
 */
val skuDetailsCache = ConcurrentHashMap<String, SkuDetails>()

/**
 * success is called only from onResult, after onBillingInitialized. A failure is only logged, so
 * success never runs in that case.
 */
fun initBilling(context: Context, success: (Boolean) -> Unit) {
    BillingManager.getInstance().initialize(context, object : ResultListener {
        override fun onResult(result: Boolean) {
            onBillingInitialized(result)
            success(result)
        }

        override fun onFailure(error: String?) {
            AppLogger.tag("Billing").error("initFailed: $error")
        }
    })
}

fun onBillingInitialized(result: Boolean) {
    // Intentionally empty.
}

/**
 * The callback runs only for a non-null result. The elapsed query time is logged before it runs.
 */
private fun fetchPurchases(context: Context, callback: (ArrayList<Purchase>) -> Unit) {
    val startAt = System.currentTimeMillis()
    AppLogger.tag("Billing").info("start query purchase")
    BillingManager.getInstance().queryPurchases(context, object : PurchasesListener {
        override fun onPurchasesLoaded(result: ArrayList<Purchase>?) {
            val endAt = System.currentTimeMillis()
            AppLogger.tag("Billing").info("onQueryPurchaseResult ${endAt - startAt}: $result")

            result?.let(callback)
        }

        override fun onPurchasesFailed(error: String?) {
            AppLogger.tag("Billing").error("error: $error")

        }

        override fun onFailure(error: String?) {
            AppLogger.tag("Billing").error("initFailed: $error")
        }
    })
}

/**
 * The callback runs only for a non-empty result. Null, empty, failed and error results call
 * nothing.
 */
private fun fetchSkuDetails(context: Context, skuList: List<String>, skuType: String, callback: (List<SkuDetails>) -> Unit) {
    BillingManager.getInstance().querySkuDetails(context, skuList, skuType,
        object : SkuDetailsListener {
            override fun onSkuDetailsLoaded(result: List<SkuDetails>?) {
                AppLogger.tag("Billing").info("onQuerySkuDetailsResult: $result")

                if (result != null && result.isNotEmpty()) {
                    callback(result)
                }
            }

            override fun onSkuDetailsFailed(error: String?) {
                AppLogger.tag("Billing").error("error: $error")
            }

            override fun onFailure(error: String?) {
                AppLogger.tag("Billing").error("initFailed: $error")
            }
        })
}

fun queryBillingInfo(context: Context?) {
    val appContext = context ?: AppConfig.getAppContext()
    GlobalScope.launch(Dispatchers.IO) {
        // The coroutine resumes only when fetchSkuDetails calls back with a non-empty list.
        // Otherwise it stays suspended here, and none of the steps below run.
        val inappSkuDetails = suspendCoroutine<List<SkuDetails>> { continuation ->
            val skuList = ArrayList<String>().apply {
                add("homeworkout.homeworkouts.noequipment.removeads")
                add("homeworkout.homeworkouts.noequipment.removeads.iap")
            }
            fetchSkuDetails(appContext, skuList, "inapp") {
                continuation.resume(it)
            }
        }
        val subsSkuDetails = suspendCoroutine<List<SkuDetails>> { continuation ->
            val skuList = ArrayList<String>().apply {
                add("homeworkout.homeworkouts.noequipment.iap.yearly")
                add("homeworkout.homeworkouts.noequipment.iap.monthly")
            }
            fetchSkuDetails(appContext, skuList, "subs") {
                continuation.resume(it)
            }
        }
        skuDetailsCache.clear()
        skuDetailsCache.putAll(inappSkuDetails.map { Pair(it.sku, it) })
        skuDetailsCache.putAll(subsSkuDetails.map { Pair(it.sku, it) })

        fetchPurchases(appContext) {
            var hasRemoveAdsBefore = PrefsCache.getBooleanPref(appContext, "remove_ads", false)
            var hasSubsBefore = PurchaseHelper.isPurchaseEnabled(appContext)

            // An empty purchase list counts as owning neither remove-ads SKU.
            val hasNoAds = if (it.isEmpty()) {
                false
            } else {
                BillingManager.containsPurchase("homeworkout.homeworkouts.noequipment.removeads", it) || BillingManager.containsPurchase(
                    "homeworkout.homeworkouts.noequipment.removeads.iap", it
                )
            }
            // The pref is written only when it differs from the stored remove-ads state.
            if (hasRemoveAdsBefore != hasNoAds) {
                PrefsCache.setBooleanPref(appContext, "remove_ads", hasNoAds)
            }

            val hasSubs = if (it.isEmpty()) false else (BillingManager.containsPurchase(
                "homeworkout.homeworkouts.noequipment.iap.yearly", it
            ) || BillingManager.containsPurchase("homeworkout.homeworkouts.noequipment.iap.monthly", it))
            // Compared against PurchaseHelper.isPurchaseEnabled rather than the pref itself. The
            // pref is written only when the two differ.
            if (hasSubs != PurchaseHelper.isPurchaseEnabled(appContext)) {
                PrefsCache.setBooleanPref(appContext, "pay_to_unlock_all_plans", hasSubs)
            }
            // Captured before updateSkuPrices so that a price change can be detected afterwards.
            val removeAdsPriceBefore = PurchaseHelper.getRemoveAdsPrice(appContext)

            BillingHelper.INSTANCE.updateSkuPrices()

            // Any of the three changes triggers a ResetEvent. For example, with "remove_ads"
            // stored as true and an empty purchase list, the pref is rewritten to false and the
            // event is posted.
            if (!TextUtils.equals(
                    removeAdsPriceBefore,
                    PurchaseHelper.getRemoveAdsPrice(appContext)
                ) ||
                hasRemoveAdsBefore != PrefsCache.getBooleanPref(
                    appContext,
                    "remove_ads",
                    false
                ) ||
                hasSubsBefore != PurchaseHelper.isPurchaseEnabled(appContext)
            ) {
                EventBus.getDefault().post(ResetEvent())
            }
            AppLogger.tag("Billing").info("reset premium status removeAds = $hasNoAds subs = $hasSubs")
        }

        // Initialization is requested only after the SKU queries have returned and the purchase
        // query has been sent.
        initBilling(appContext) {
            AppLogger.tag("Billing").info("isSupportGpSubscriptions: $it")
        }
    }
}
