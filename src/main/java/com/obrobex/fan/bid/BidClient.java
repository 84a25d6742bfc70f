/*
 * Requests a bid over HTTP on a new thread named FAN-OB. It POSTs the JSON built by
 * BidRequestBuilder to the bid server URL read from the ad cache, reads the whole reply and turns
 * it into onSuccess or onFailure calls. Those listener calls run on that background thread, so a
 * listener that touches UI must switch threads itself, as BidCallback does.
 */
package com.obrobex.fan.bid;

import android.content.Context;
import android.text.TextUtils;

import com.obrobex.baseadlib.cache.AdCacheReader;
import com.obrobex.baseadlib.log.AdErrorReporter;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class BidClient {

    /**
     * Returns at once, and the outcome arrives later. Success needs HTTP 200, a JSON status of
     * "200" and a non-empty data value. Any other HTTP code, status, empty data, malformed JSON or
     * thrown error leads to onFailure with a message describing the case.
     */
    public void requestBid(final Context context, final String placementId, final AdFormat adFormat, final BidListener bidListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection url_c = null;
                OutputStream out = null;
                InputStreamReader in = null;
                try {
                    // The bid server is a setting of the ad cache; by default this machine.
                    URL url = new URL(AdCacheReader.getString(context, "bid_server_url", "http://localhost:8080/get_bid"));
                    url_c = (HttpURLConnection) url.openConnection();
                    url_c.setDoOutput(true);
                    url_c.setDoInput(true);
                    // Connecting and reading each time out after 10 seconds. A timeout throws and
                    // ends in onFailure through the catch below.
                    url_c.setConnectTimeout(10000);
                    url_c.setReadTimeout(10000);
                    url_c.setRequestMethod("POST");
                    url_c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    url_c.setRequestProperty("Charset", "utf-8");
                    out = url_c.getOutputStream();
                    String bidRequest = BidRequestBuilder.buildRequestJson(context, placementId, adFormat);
                    AdErrorReporter.getInstance().log(context, bidRequest);
                    out.write(bidRequest.getBytes());
                    // getResponseCode sends the body and blocks until the reply status arrives.
                    int responseCode = url_c.getResponseCode();
                    if (HttpURLConnection.HTTP_OK == responseCode) {
                        in = new InputStreamReader(url_c.getInputStream());
                        // Each read returns at most 2048 chars. For example, a 5000-char reply
                        // needs at least three reads, such as 2048, 2048 and 904.
                        char[] tmp = new char[2048];
                        StringBuffer buffer = new StringBuffer();
                        int len = 0;
                        while ((len = in.read(tmp)) != -1) {
                            buffer.append(tmp, 0, len);
                        }
                        AdErrorReporter.getInstance().log(context, buffer.toString());
                        try{
                            JSONObject rootJson = new JSONObject(buffer.toString());
                            // The status is compared as text. optString renders a numeric 200 as
                            // "200", so a number and a string both match.
                            String status = rootJson.optString("status","");
                            if(status.equals("200")){
                                // A nested data object also works, because optString turns it into
                                // JSON text that BidPayload parses again.
                                String data = rootJson.optString("data","");
                                if(!TextUtils.isEmpty(data)){
                                    BidPayload bidPayload = new BidPayload(data);
                                    bidListener.onSuccess(bidPayload);
                                }else {
                                    bidListener.onFailure("Can't get data from response.");
                                }
                            }else {
                                String message = rootJson.optString("message", "");
                                bidListener.onFailure("status:"+status+"#message:"+message);
                            }
                        }catch (JSONException e){
                            bidListener.onFailure("response json exception:"+e.getMessage());
                        }
                    }else {
                        bidListener.onFailure("responseCode != 200 "+responseCode);
                    }
                    url_c.disconnect();
                } catch (Throwable ex) {
                    // Any throwable in the try block, timeouts included, is reported with a fixed
                    // message. The details go only to the exception log.
                    bidListener.onFailure("network request exception");
                    AdErrorReporter.getInstance().logException(context, ex);
                } finally {
                    // Closes whatever was opened, whatever the outcome. A close failure is only
                    // printed and never reaches the listener.
                    try {
                        if (out != null) {
                            out.flush();
                            out.close();
                        }
                        if (in != null) {
                            in.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (url_c != null) {
                        url_c.disconnect();
                    }
                }
            }
        }, "FAN-OB").start();
    }



}
