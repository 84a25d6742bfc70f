/*
 * Every public operation goes through connect, which builds one BillingClient lazily, then runs
 * the work at once if the client is ready or from the setup callback otherwise. Failures reach the
 * listener as describe strings. purchase parks its listener in a single slot that
 * onPurchasesUpdated, the client's update listener, takes and clears; the paid flag is written
 * both after a purchase query and after a successful purchase update.
 */
package com.zaldadex.common.billing;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.zaldadex.common.billing.callback.ErrorListener;
import com.zaldadex.common.billing.callback.ProductQueryListener;
import com.zaldadex.common.billing.callback.PurchasesListener;
import com.zaldadex.common.billing.callback.ResultListener;
import com.zaldadex.common.billing.callback.SkuDetailsListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Play Billing: connects on demand, queries owned purchases and SKU details, and runs purchases.
 * Whether the user owns a purchase is kept in the "billing" preferences ("paid"), which
 * AdRemovalChecker reads.
 */
public class BillingManager {
    /**
     * Lazily created under the class lock in getInstance.
     */
    private static BillingManager instance;
    /**
     * Built on the first connect and reused; null until then.
     */
    private BillingClient client;
    /**
     * Listener of the purchase flow in progress; one slot, so a second purchase before the first
     * result replaces it and the earlier listener is never called.
     */
    private ProductQueryListener purchaseListener;
    /**
     * Application context from the latest connect; setPaid writes through it, and connect always
     * sets it before any callback that calls setPaid.
     */
    private Context appContext;

    public static synchronized BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    /**
     * Linear scan that is true when any purchase lists the sku among its SKUs; an empty list gives
     * false.
     */
    public static boolean containsPurchase(String sku, List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            if (purchase.getSkus().contains(sku)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Once connected, reports whether the subscriptions feature answers OK; a failed connection
     * goes to onFailure instead of onResult.
     */
    public void initialize(Context context, ResultListener listener) {
        connect(context, listener, () -> listener.onResult(client.isFeatureSupported(
                BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode() == BillingClient.BillingResponseCode.OK));
    }

    public void queryPurchases(Context context, PurchasesListener listener) {
        // In-app purchases are queried first and subscriptions only after that succeeds; either
        // failure stops the chain and reports once.
        connect(context, listener, () -> client.queryPurchasesAsync(BillingClient.SkuType.INAPP, (inappResult, inapp) -> {
            if (inappResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                listener.onPurchasesFailed(describe(inappResult));
                return;
            }
            client.queryPurchasesAsync(BillingClient.SkuType.SUBS, (subsResult, subs) -> {
                if (subsResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    listener.onPurchasesFailed(describe(subsResult));
                    return;
                }
                // In-app purchases come first in the merged list; every returned purchase counts,
                // whatever its state, so 0 in-app and 1 subscription gives paid=true and two empty
                // lists give false.
                ArrayList<Purchase> purchases = new ArrayList<>(inapp);
                purchases.addAll(subs);
                setPaid(!purchases.isEmpty());
                listener.onPurchasesLoaded(purchases);
            });
        }));
    }

    public void querySkuDetails(Context context, List<String> skus, String skuType, SkuDetailsListener listener) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skus).setType(skuType).build();
        connect(context, listener, () -> client.querySkuDetailsAsync(params, (result, details) -> {
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                listener.onSkuDetailsLoaded(details);
            } else {
                listener.onSkuDetailsFailed(describe(result));
            }
        }));
    }

    public void purchase(Activity activity, SkuDetails skuDetails, ProductQueryListener listener) {
        connect(activity, listener, () -> {
            // Stored before launching so onPurchasesUpdated, which the client calls later, can
            // find it.
            purchaseListener = listener;
            BillingResult result = client.launchBillingFlow(activity,
                    BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build());
            // A flow that does not start clears the slot and reports at once, so no later update
            // reaches this listener.
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                purchaseListener = null;
                listener.onQueryFailed(describe(result));
            }
        });
    }

    /**
     * Takes and clears the pending listener first, so each flow's listener is called at most once.
     */
    private void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        ProductQueryListener listener = purchaseListener;
        purchaseListener = null;
        // Success needs both an OK code and a non-null list; anything else, including a user
        // cancel, goes to onQueryFailed with describe's text.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                // Only completed purchases not yet acknowledged are acknowledged; pending ones are
                // skipped and the acknowledge result is ignored.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
                    client.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken()).build(), r -> { });
                }
            }
            setPaid(true);
            // An update with no pending listener still sets the paid flag above.
            if (listener != null) {
                listener.onQueryComplete();
            }
        } else if (listener != null) {
            listener.onQueryFailed(describe(result));
        }
    }

    // runs onReady once the client is connected; a failed connection goes to onFailure
    private void connect(Context context, ErrorListener listener, Runnable onReady) {
        // Refreshed on every call, so setPaid writes through the latest caller's application
        // context.
        appContext = context.getApplicationContext();
        // The client is built once, with pending purchases enabled and every purchase update
        // routed to onPurchasesUpdated.
        if (client == null) {
            client = BillingClient.newBuilder(appContext).enablePendingPurchases()
                    .setListener(this::onPurchasesUpdated).build();
        }
        // Already connected: the work runs synchronously on the caller's thread.
        if (client.isReady()) {
            onReady.run();
            return;
        }
        // Not connected: each call that finds the client not ready calls startConnection with its
        // own onReady.
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    onReady.run();
                } else {
                    listener.onFailure(describe(result));
                }
            }

            // A dropped connection is not retried here; the next call finds isReady false and
            // connects again.
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private void setPaid(boolean paid) {
        // apply() writes to disk in the background, but readers in this process see the new value
        // at once.
        appContext.getSharedPreferences("billing", Context.MODE_PRIVATE).edit().putBoolean("paid", paid).apply();
    }

    // "<code> # <message>", as the purchase callers match it
    private static String describe(BillingResult result) {
        // For example a user cancel, code 1, gives "1 # User canceled"; codes other than the two
        // named ones carry the client's debug message.
        int code = result.getResponseCode();
        String message = code == BillingClient.BillingResponseCode.USER_CANCELED ? "User canceled"
                : code == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED ? "Item already owned"
                : result.getDebugMessage();
        return code + " # " + message;
    }
}
