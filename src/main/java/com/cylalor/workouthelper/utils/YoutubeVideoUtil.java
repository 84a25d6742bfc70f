/*
 * Plays a YouTube video in an app-created WebView by loading a bundled local player page whose
 * query string carries the video id, start time and caller details. The constructor picks the URL,
 * preferring a per-position override from cached config, and records a click. showVideoAt tears
 * down any earlier WebView, builds a new one in the container, registers the script bridge and
 * reports to the PlayerCallback; a main-frame load error marks the instance failed so isSupported
 * refuses later attempts. The page calls back through the bridge to start playback and send
 * analytics, and release frees the view.
 */
package com.cylalor.workouthelper.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obrobex.baseadlib.cache.AdCacheReader;
import com.obrobex.firebase_analytics.ActionTracker;
import com.obrobex.firebase_analytics.EventTracker;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class YoutubeVideoUtil {

    private Activity activity;
    private WebView webView;
    private PlayerCallback listener;
    private String videoUrl;
    private String activityName;
    private String packageName;
    /**
     * Set when the cached config supplies a URL for this position; it adds selfvideo=1 to the page
     * URL, sends tapped links to an external browser and labels tracking as leap instead of third.
     */
    private boolean leapEnabled = false;
    private int position;
    private String source;
    /**
     * Set only by a main-frame load error and cleared only in the constructor, so once true every
     * later showVideoAt fails at once.
     */
    private boolean loadFailed = false;
    /**
     * Created by each showVideoAt and dropped by release; pause does nothing while it is null.
     */
    private YoutubeJsBridge jsBridge;


    /**
     * Fakes a tap by feeding a down event, and an up event stamped 90 ms later, straight into the
     * view's onTouchEvent; both are delivered immediately, and the timestamps only shape the
     * gesture. Null views and coordinates at or below zero are ignored, so a view not yet laid out
     * gets no tap.
     */
    private static void simulateTap(View who, float x, float y) {
        if (who == null) {
            return;
        }
        if (x <= 0) {
            return;
        }
        if (y <= 0) {
            return;
        }
        long downTime = SystemClock.uptimeMillis();
        MotionEvent downEvent = MotionEvent.obtain(downTime, downTime,
                MotionEvent.ACTION_DOWN, x, y, 0);
        who.onTouchEvent(downEvent);

        MotionEvent upEvent = MotionEvent.obtain(downTime, downTime + 90,
                MotionEvent.ACTION_UP, x, y, 0);
        who.onTouchEvent(upEvent);

        downEvent.recycle();
        upEvent.recycle();
    }


    public YoutubeVideoUtil(Activity activity, int position, String url, String source) {
        this.activity = activity;
        // The simple class name later serves as the activityname page parameter and as the name
        // under which the page script reaches the bridge.
        activityName = getActivitySimpleName(activity.getLocalClassName());
        packageName = activity.getPackageName();
        videoUrl = url;
        this.position = position;
        this.source = source;
        loadFailed = false;
        // An override from config replaces the caller's URL; trackClick runs last so its label
        // reflects leapEnabled.
        String leapUrl = getConfigUrl(activity, position);
        if (!TextUtils.isEmpty(leapUrl)) {
            videoUrl = leapUrl;
            leapEnabled = true;
        }
        trackClick();
    }

    /**
     * Reads a cached JSON object keyed by position as a string, so {"3": "<url>"} with position 3
     * returns that URL; an empty cache, a missing key or malformed JSON all return an empty
     * string.
     */
    public static String getConfigUrl(Context ctx, int position) {
        String configStr = AdCacheReader.getString(ctx, "leapvideo_config", "");
        if (TextUtils.isEmpty(configStr)) {
            return "";
        }

        try {
            JSONObject jsonObject = new JSONObject(configStr);
            if (jsonObject.has("" + position)) {
                return jsonObject.getString("" + position);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }


    /* 拼接本地播放页面的地址及参数
     */
    private String buildUrl(String urlPrefix, int selfVideoWidth) {
        // Produces prefix?videoid=…&activityname=…&devicetype=1&gotime=…&pkg=…, adding screenwidth
        // only for a positive width and selfvideo=1 only in leap mode; a video URL ending in
        // &t=1m30s gives gotime=90.
        StringBuilder ub = new StringBuilder();
        ub.append(urlPrefix)
                .append("?")
                .append("videoid")
                .append("=")
                .append(extractVideoId(videoUrl))
                .append("&")
                .append("activityname")
                .append("=")
                .append(activityName)
                .append("&")
                .append("devicetype")
                .append("=")
                .append(1)
                .append("&")
                .append("gotime")
                .append("=")
                .append(parseTimeSeconds(videoUrl))
                .append("&")
                .append("pkg").append("=")
                .append(packageName);
        if (selfVideoWidth > 0) {
            ub.append("&")
                    .append("screenwidth").append("=")
                    .append(selfVideoWidth);
        }
        if (leapEnabled) {
            ub.append("&").append("selfvideo").append("=").append(1);
        }
        return ub.toString();
    }

    private String getActivitySimpleName(String src) {
        if (TextUtils.isEmpty(src))
            return "";

        // Keeps the text after the last dot, so ui.DetailActivity gives DetailActivity; a name
        // without dots is returned whole.
        String[] names = src.split("\\.");
        if (names != null && names.length != 0) {
            return names[names.length - 1];
        }
        return "";
    }

    /**
     * 获取YouTube videoId
     */
    private String extractVideoId(String youtubeUrl) {
        // Takes the 11-character id that follows youtu.be/, a /v/ or /embed/ path, or a v= query
        // parameter on youtube.com, so youtu.be/abcdefghijk yields abcdefghijk; blank or null
        // input gives null, and a URL with no match gives an empty string.
        if (youtubeUrl != null && youtubeUrl.trim().length() > 0) {

            String pattern = "(?:youtube(?:-nocookie)?\\.com\\/(?:[^\\/\\n\\s]+\\/\\S+\\/|(?:v|e(?:mbed)?)\\/|\\S*?[?&]v=)|youtu\\.be\\/)([a-zA-Z0-9_-]{11})";
            Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(youtubeUrl);
            if (m.find()) {
                return m.group(1);
            }
            return "";
        }
        return null;
    }

    private int parseTimeSeconds(String url) {
        try {
            int minute = 0;
            int second = 0;
            // Keys are tried in this order and the first one present decides; only its last
            // occurrence in the URL is read.
            String[] key = new String[]{"&t=", "#t=", "&#t="};

            for (int i = 0; i < key.length; i++) {
                String startWord = key[i];
                int pos = url.lastIndexOf(startWord);
                if (pos == -1) {
                    continue;
                }
                String timeStamp = url.substring(pos + startWord.length());
                // Three forms are accepted: 1m30s gives 90, 45s gives 45 and a bare 45 gives 45;
                // anything else leaves zero but still ends the search.
                if (timeStamp.contains("m") && timeStamp.contains("s")) {
                    minute = Integer.parseInt(timeStamp.substring(0, timeStamp.indexOf("m")));
                    second = Integer.parseInt(timeStamp.substring(timeStamp.indexOf("m") + 1, timeStamp.indexOf("s")));
                } else if (timeStamp.indexOf("s") == timeStamp.length() - 1) {
                    int seconds = Integer.parseInt(timeStamp.substring(0, timeStamp.indexOf("s")));
                    second = seconds;
                } else if (TextUtils.isDigitsOnly(timeStamp)) {
                    second = Integer.parseInt(timeStamp);
                }
                break;
            }
            return minute * 60 + second;
        } catch (Exception e) {
            // A parse failure or a null URL is printed and treated as a start time of zero.
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 释放WebView资源
     */
    public void release() {
        // The listener is dropped first so the old callback hears nothing more. The page is told
        // to stop and clear before loading stops and the clients are detached, and the view leaves
        // its parent before destroy, which is guarded against exceptions.
        listener = null;
        if (webView != null) {
            if (jsBridge != null) {
                jsBridge.clearVideo(webView);
                jsBridge = null;
            }
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearCache(true);
            webView.removeAllViews();
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            try {
                webView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
            webView = null;
        }
    }

    private void trackClick() {
        // The label is position->source->leap or third, for example 2->list->leap.
        ActionTracker.trackEvent(activity, "exepreview_click_video", position + "->" + source + "->" + (leapEnabled ? "leap" : "third"));
    }

    public void showVideoAt(final ViewGroup videoContainer, final int selfVideoWidth, PlayerCallback listener) {
        if (listener == null || activity == null || videoContainer == null) {
            return;
        }

        // Any earlier WebView is torn down before the new listener is stored, because release
        // clears the listener.
        release();
        this.listener = listener;
        // Fails straight away below Lollipop or after an earlier main-frame error.
        if (!isSupported()) {
            this.listener.onFailed();
            return;
        }

        final long start = System.currentTimeMillis();
        EventTracker.logSelectContent(activity, "action_web_video", "web_init");
        try {
            webView = new WebView(activity);
            webView.setBackgroundColor(Color.parseColor("#000000"));

            ViewGroup.LayoutParams lpWebview = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            videoContainer.removeAllViews();
            videoContainer.addView(webView, lpWebview);

            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            jsBridge = new YoutubeJsBridge();
            // The bridge is registered under the activity's simple name, matching the activityname
            // parameter sent to the page.
            webView.addJavascriptInterface(jsBridge, activityName);
            webView.getSettings().setDefaultTextEncodingName("utf-8");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Cached resources are used whenever present, regardless of age, before the
                // network is tried.
                webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }

            webView.loadUrl(buildUrl("file:////android_asset" + File.separator + "pauseVideo" + File.separator + "webvideo.html", selfVideoWidth));

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    EventTracker.logSelectContent(activity, "action_web_video", "pageFinished:" + ((System.currentTimeMillis() - start) / 1000) + "s");
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        EventTracker.logSelectContent(activity, "action_web_video", "error:" + Build.VERSION.SDK_INT + "::" + error.getErrorCode() + "::" + error.getDescription().toString());
                    } else {
                        EventTracker.logSelectContent(activity, "action_web_video", "error:" + Build.VERSION.SDK_INT + "::" + error.toString());
                    }
                    // Subresource errors are only logged; only a main-frame error, or one with no
                    // request, marks the load failed and reports onFailed.
                    if (request != null && !request.isForMainFrame()) {
                        return;
                    }
                    loadFailed = true;
                    YoutubeVideoUtil.this.listener.onFailed();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every navigation is kept out of the WebView by the true return below; in
                    // leap mode the link is opened in an external browser package first, then in
                    // any app that accepts the intent if that start throws.
                    if (leapEnabled && activity != null) {
                        ActionTracker.trackEvent(activity, "exepreview_youtube_click", position + "->" + source);

                        Intent webIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        webIntent.setPackage("com.android.chrome");
                        EventTracker.logSelectContent(activity, "action_web_video", "click_sub");
                        try {
                            activity.startActivity(webIntent);
                        } catch (Exception ex) {
                            try {
                                webIntent.setPackage(null);
                                activity.startActivity(webIntent);
                            } catch (Exception ex2) {
                            }
                        }
                    }
                    return true;
                }
            });

            // onLoaded fires as soon as setup is done and the load is issued, not when the page
            // finishes, so onFailed may still follow from onReceivedError.
            this.listener.onLoaded();
        } catch (Throwable ex) {
            // Any Throwable during setup reports onFailed; the partly built WebView stays assigned
            // until the next release.
            ex.printStackTrace();
            this.listener.onFailed();
        }
    }

    public void showVideo(ViewGroup videoContainer, PlayerCallback listener) {
        showVideoAt(videoContainer, 0, listener);
    }

    public boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && !loadFailed;
    }

    public void pause() {
        // Only acts between showVideoAt and release, while both the bridge and the view exist.
        if (jsBridge != null && webView != null) {
            jsBridge.pauseVideo(webView);
        }
    }

    public void openInYoutube() {
        // Tries the YouTube app scheme first and falls back to the web watch page when no app
        // handles it; if both fail, the error is only printed.
        if (activity == null) return;
        String videoId = extractVideoId(videoUrl);
        Uri appUri = Uri.parse("vnd.youtube:" + videoId);
        Uri webUri = Uri.parse("https://www.youtube.com/watch?v=" + videoId);
        Intent appIntent = new Intent(Intent.ACTION_VIEW, appUri);
        Intent webIntent = new Intent(Intent.ACTION_VIEW, webUri);
        try {
            activity.startActivity(appIntent);
        } catch (Exception ex) {
            try {
                activity.startActivity(webIntent);
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }
        }
    }

    /**
     * The Java-side methods run page functions through javascript: URLs, while only the two
     * methods annotated JavascriptInterface can be called by the page script.
     */
    private class YoutubeJsBridge {
        private void stopVideo(final WebView webView) {
            if (webView != null) {
                webView.loadUrl("javascript:stopVideo()");
            }
        }

        public void pauseVideo(final WebView webView) {
            if (webView != null) {
                webView.loadUrl("javascript:pauseVideo()");
            }
        }

        public void clearVideo(final WebView webView) {
            if (webView != null) {
                stopVideo(webView);
                // Stopping comes before clearing so playback halts before the page clears the
                // player.
                webView.loadUrl("javascript:clearVideo()");
            }
        }

        @JavascriptInterface
        public void analogPlayVideo() {
            // The page calls this on a WebView background thread; postDelayed moves the tap onto
            // the UI thread 1200 ms later, and the view is checked again then because release may
            // have nulled it in the meantime.
            if (webView != null) {
                webView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (webView != null) {
                                simulateTap(webView, webView.getWidth() / 2, webView.getHeight() / 2);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 1200);
            }
        }

        @JavascriptInterface
        public void gareport(String category, String action, String label, String value) {
            // Forwards the page's report to EventTracker under action_webvideo with t_-prefixed
            // keys, but only while an activity is held.
            if (activity != null) {
                String[] keys = new String[]{"t_" + "category",
                        "t_" + "action", "t_" + "label"};
                String[] values = new String[]{action, label, value};
                EventTracker.sendEvent(activity, "action_webvideo", keys, values);
            }
        }
    }

    /**
     * Receives the results of showVideoAt; onFailed can arrive after onLoaded when the main frame
     * fails to load.
     */
    public interface PlayerCallback {
        void onLoaded();

        void onFailed();
    }
}
