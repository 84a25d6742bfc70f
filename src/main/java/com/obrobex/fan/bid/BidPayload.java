/*
 * Parses the data part of a bid reply into what the ad load needs: the network's placement ID and
 * the opaque bid payload. Missing keys or malformed JSON leave both as empty strings, so a bad
 * reply still yields an object and the error only shows up later, at ad load.
 */
package com.obrobex.fan.bid;

import org.json.JSONException;
import org.json.JSONObject;

public class BidPayload {
    public String platformPlacementId = "";
    public String bidPayload = "";

    public BidPayload(String json) {
        try{
            JSONObject jsonObj = new JSONObject(json);
            String placementId = jsonObj.optString("placement_id");
            String ad_format = jsonObj.optString("ad_format");
            String platform_name = jsonObj.optString("platform_name");
            platformPlacementId = jsonObj.optString("platform_placement_id","");
            bidPayload = jsonObj.optString("bid_payload","");
        }catch (JSONException e){
            e.printStackTrace();
        }

    }
}
