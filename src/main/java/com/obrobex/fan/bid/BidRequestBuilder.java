/*
 * Builds the JSON body of a bid request from the placement ID, format name, package name, Audience
 * Network bidder token, app version, advertising ID with its limit-tracking flag, and the coppa
 * and test flags.
 */
package com.obrobex.fan.bid;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.facebook.ads.BidderTokenProvider;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.obrobex.baseadlib.BaseAdConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class BidRequestBuilder {
    public static String buildRequestJson(Context context, String placementId, AdFormat format) throws JSONException {
        JSONObject rootJsonObject = new JSONObject();
        rootJsonObject.put("placement_id", placementId);
        // Each constant maps to its lower-case name; for example, NATIVE_BANNER becomes
        // "native_banner". A null format matches no case and gives "".
        String ad_format = format == AdFormat.BANNER ? "banner" : format == AdFormat.NATIVE_BANNER ? "native_banner" : format == AdFormat.NATIVE ? "native" : format == AdFormat.INTERSTITIAL ? "interstitial" : format == AdFormat.VIDEO ? "video" : "";
        rootJsonObject.put("ad_format", ad_format);
        rootJsonObject.put("bundle", context.getPackageName());

        JSONObject buyerTokensObject = new JSONObject();
        buyerTokensObject.put("audience_network", BidderTokenProvider.getBidderToken(context));
        rootJsonObject.put("buyer_tokens", buyerTokensObject);

        rootJsonObject.put("coppa", 0);

        // App version and advertising ID are optional. If either fails, the error is only printed
        // and its keys are left out. Errors anywhere else propagate to BidClient, which reports
        // them as a failed bid.
        try{
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String versionName = pinfo.versionName;
            rootJsonObject.put("bundle_version", versionName);
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }

        try{
            // getAdvertisingIdInfo must not run on the main thread; here it runs on BidClient's
            // background thread. dnt is 1 when the user has limited ad tracking and 0 otherwise.
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            rootJsonObject.put("ifa", info.getId());
            rootJsonObject.put("dnt", info.isLimitAdTrackingEnabled() ? 1 : 0);
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
        // The test flag takes BaseAdConfig.debug at the moment the request is built.
        rootJsonObject.put("test", BaseAdConfig.debug ? 1 : 0);
        return rootJsonObject.toString();
    }
}
