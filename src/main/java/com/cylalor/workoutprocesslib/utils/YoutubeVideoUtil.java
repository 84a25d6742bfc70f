/*
 * Shows an exercise video inside a WebView that loads a page from the app's assets. Query
 * parameters carry the video id, start second, activity name and package. loadVideo releases any
 * earlier WebView, builds a new one inside the given parent and registers a JavaScript bridge. It
 * then reports onLoaded, or onError on failure. If a cached "leapvideo_config" JSON has an entry
 * for the action id, its address replaces the given one, and hasLeapVideo changes the height, the
 * query and link handling. A main-frame load error sets loadFailed, which makes isSupported false
 * for later loads.
 */
package com.cylalor.workoutprocesslib.utils;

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

    private WebView webView;

    private Activity activity;

    private String videoUrl;

    private String actionName;

    private int actionId;

    private boolean hasLeapVideo = false;


    private String activityName;
    private String packageName;

    public YoutubeVideoUtil(Activity activity, int id, String videoUrl, String actionName) {
        this.activity = activity;
        // The last segment of the activity class name serves both as the JavaScript interface name
        // and as a query value.
        this.activityName = getSimpleName(activity.getLocalClassName());
        this.packageName = activity.getPackageName();
        this.videoUrl = videoUrl;
        this.actionId = id;
        this.actionName = actionName;

        loadFailed = false;
        // A cached override address, when present, wins over the address passed in.
        String leapUrl = getLeapVideoUrl(activity, id);
        if (!TextUtils.isEmpty(leapUrl)) {
            this.videoUrl = leapUrl;
            hasLeapVideo = true;
        }

        logPreview();
    }

    private void logPreview() {
        // Logs the action id and name, plus whether the cached override ("leap") or the given
        // address ("third") is used.
        ActionTracker.trackEvent(activity, "exepreview_click_video", actionId + "->" + actionName + "->" + (hasLeapVideo ? "leap" : "third"));
    }

    private class VideoJsBridge {



        /**
         * 模拟触摸
         *
         * @param x
         * @param y
         */
        private void simulateTouch(View v, float x, float y) {

            // A missing view or a non-positive coordinate sends no events, so a zero-size WebView
            // gets no tap.
            if (v == null) {
                return;
            }

            if (x <= 0) {
                return;
            }

            if (y <= 0) {
                return;
            }

            // Sends a down event and an up event 90 ms later at the same point, imitating a tap.
            // Both events are recycled afterwards.
            long downTime = SystemClock.uptimeMillis();
            MotionEvent downEvent = MotionEvent.obtain(downTime, downTime,
                    MotionEvent.ACTION_DOWN, x, y, 0);

            v.onTouchEvent(downEvent);

            MotionEvent upEvent = MotionEvent.obtain(downTime, downTime + 90,
                    MotionEvent.ACTION_UP, x, y, 0);



            v.onTouchEvent(upEvent);

            downEvent.recycle();
            upEvent.recycle();
        }

        private void stopVideo(WebView webView) {
            if (webView != null) {
                // Calls a function defined by the page script; nothing happens if the page does
                // not define it.
                webView.loadUrl("javascript:stopVideo()");
            }
        }

        public void clearVideo(WebView webView) {
            if (webView != null) {
                // Stops playback before clearing the player.
                stopVideo(webView);
                webView.loadUrl("javascript:clearVideo()");
            }
        }

        @JavascriptInterface
        public void analogPlayVideo() {
            if (webView != null) {
                // Bridge methods run on a background thread, so the tap is posted to the view.
                // After 1200 ms it taps the centre of the WebView.
                webView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (webView != null) {
                                simulateTouch(webView, webView.getWidth() / 2, webView.getHeight() / 2);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 1200);

            }
        }

        public void pauseVideo(WebView webView) {
            if (webView != null) {
                webView.loadUrl("javascript:pauseVideo()");
            }
        }

        @JavascriptInterface
        public void gareport(String str_action, String str_category, String str_label1, String str_value1) {
            if (activity != null) {
                String[] keys = {"t_category", "t_action", "t_label"};
                // Values are paired by position: str_category with t_category, str_label1 with
                // t_action, and str_value1 with t_label.
                String[] values = {str_category, str_label1, str_value1};
                EventTracker.sendEvent(activity, "action_webvideo", keys, values);
            }
        }
    }

    private VideoJsBridge jsBridge;

    public interface VideoLoadCallback {
        void onLoaded();

        void onError();
    }

    private VideoLoadCallback callback;


    public void release() {
        // Clearing the callback first stops any late error from reaching the caller. Once webView
        // is null, further calls do nothing.
        callback = null;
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
            // The WebView is detached from its parent before destroy.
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

    public void loadVideo(final ViewGroup parentView, VideoLoadCallback videoLoadCallback) {
        // With a null argument the method returns without calling either callback method.
        if (videoLoadCallback == null) return;
        if (activity == null) return;
        if (parentView == null) return;
        release();
        this.callback = videoLoadCallback;
        // When unsupported, onError is called right away and no WebView is made.
        if (!isSupported()) {
            this.callback.onError();
            return;
        }

        final long startTime = System.currentTimeMillis();
        String str_action = "action_web_video";
        EventTracker.logSelectContent(activity, str_action, "web_init");

        try {
            webView = new WebView(activity);
            webView.setBackgroundColor(Color.parseColor("#dd000000"));

            // The height is 246 dp, or 286 dp with an override video, converted to pixels.
            int height = 246;
            if (hasLeapVideo) {
                height += 40;
            }

            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(activity, height));
            parentView.removeAllViews();
            parentView.addView(webView, layoutParams);


            webView.getSettings().setJavaScriptEnabled(true);
            jsBridge = new VideoJsBridge();
            webView.addJavascriptInterface(jsBridge, activityName);

            webView.getSettings().setDefaultTextEncodingName("utf-8");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Cached content is used first when available, from KitKat on.
                webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }


            // The page gets its parameters from the query string that buildUrl adds.
            webView.loadUrl(buildUrl("file:////android_asset"
                    + File.separator + "pauseVideo"
                    + File.separator + "webvideo.html"));

            // The client is attached after loadUrl starts. onLoaded is called once setup finishes,
            // not when the page finishes; onPageFinished only logs.
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Logs whole seconds since loadVideo began, for example 2500 ms logs "2s".
                    String log = "pageFinished:" + (System.currentTimeMillis() - startTime) / 1000 + "s";
                    EventTracker.logSelectContent(activity, "action_web_video", log);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        String log = "error:" + Build.VERSION.SDK_INT + "::" + error.getErrorCode() + "::" + error.getDescription().toString();
                        EventTracker.logSelectContent(activity, "action_web_video", log);
                    } else {
                        String log = "error:" + Build.VERSION.SDK_INT + "::" + error.toString();
                        EventTracker.logSelectContent(activity, "action_web_video", log);

                    }
                    // Errors for sub-resources are only logged. Main-frame errors, or errors with
                    // a null request, mark the load as failed.
                    if (request != null && !request.isForMainFrame()) {
                        return;
                    }
                    // After a page load error isSupported turns false, so later loadVideo calls go
                    // straight to onError.
                    loadFailed = true;
                    callback.onError();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    // Always returns true, so the WebView never navigates. With an override video,
                    // the link opens in a chosen browser package, and otherwise in any handler if
                    // that fails.
                    if (hasLeapVideo) {
                        if (activity != null) {
                            ActionTracker.trackEvent(activity, "exepreview_youtube_click", actionId + "->" + actionName);
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setPackage("com.android.chrome");
                            EventTracker.logSelectContent(activity, "action_web_video", "click_sub");
                            try {
                                activity.startActivity(intent);
                            } catch (Exception e) {
                                try {
                                    intent.setPackage(null);
                                    activity.startActivity(intent);
                                } catch (Exception ex) {

                                }
                            }
                        }
                    }

                    return true;
                }
            });
            callback.onLoaded();

        } catch (Throwable e) {
            e.printStackTrace();
            callback.onError();
        }
    }

    private boolean loadFailed = false;

    public boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !loadFailed;
    }

    public static String getLeapVideoUrl(Context context, int id) {
        // The id is looked up as a string key in the cached JSON. An empty string, a missing key
        // or invalid JSON all return "".
        String leapString = AdCacheReader.getString(context, "leapvideo_config", "");
        if (!TextUtils.isEmpty(leapString)) {
            try {
                JSONObject jsonObject = new JSONObject(leapString);
                if (jsonObject.has("" + id)) {
                    return jsonObject.getString("" + id);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public static int dpToPx(Context context, float value) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel, for example 246 dp at density 2.75 gives 676.5 + 0.5, so
        // 677.
        return (int) (value * scale + 0.5f);
    }

    private String buildUrl(String url) {
        // videoId is null when videoUrl is null or blank, which joins into the text "null". The
        // start time falls back to 0.
        String videoId = extractVideoId(videoUrl);
        String result = url
                + "?videoid=" + videoId
                + "&activityname=" + activityName
                + "&devicetype=" + 1
                + "&gotime=" + parseStartSeconds(videoUrl)
                + "&pkg=" + packageName;

        if (hasLeapVideo) {
            result += "&selfvideo=" + 1;
        }
        return result;
    }

    public void pause() {
        // Pausing needs both the bridge and the WebView; after release it does nothing.
        if (jsBridge != null) {
            if (webView != null) {
                jsBridge.pauseVideo(webView);
            }
        }
    }

    /**
     * 使用youtube打开
     */
    public void openInYoutube() {
        if (activity == null) return;
        // Tries the app's vnd.youtube: scheme first, then the web watch address. A failure of both
        // is only printed.
        String videoId = extractVideoId(videoUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
        Intent webIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.youtube.com/watch?v=" + videoId));
        try {
            activity.startActivity(intent);
        } catch (Exception ex) {
            try {
                activity.startActivity(webIntent);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    private String getSimpleName(String name) {
        if (TextUtils.isEmpty(name)) return "";
        // Keeps the last dot-separated segment, so "ui.MainActivity" becomes "MainActivity".
        String[] names = name.split("\\.");
        if (names == null || names.length == 0) {
            return "";
        } else {
            return names[names.length - 1];
        }
    }

    private String extractVideoId(String videoUrl) {

        // Returns null for a null or blank address, "" when nothing matches, and otherwise the
        // 11-character id. It accepts forms like youtube.com/watch?v=, /embed/, /v/, /e/ and
        // youtu.be/, so "youtu.be/abcdefghijk" gives "abcdefghijk".
        if (videoUrl != null && videoUrl.trim().length() > 0) {
            String expression = "(?:youtube(?:-nocookie)?\\.com\\/(?:[^\\/\\n\\s]+\\/\\S+\\/|(?:v|e(?:mbed)?)\\/|\\S*?[?&]v=)|youtu\\.be\\/)([a-zA-Z0-9_-]{11})";
            Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(videoUrl);
            if (matcher.find()) {
                return matcher.group(1);
            }
            return "";
        }
        return null;
    }

    private int parseStartSeconds(String videoUrl) {
        try {
            // Markers are tried in order, and the first one found decides, taking the text after
            // its last occurrence. A "&#t=" also contains "#t=", so it is already caught by the
            // second marker.
            String[] matchStr = new String[]{"&t=", "#t=", "&#t="};
            for (String marker : matchStr) {
                int index = videoUrl.lastIndexOf(marker);
                if (index != -1) {
                    String t = videoUrl.substring(index + marker.length());
                    // Handles "1m30s" as 90, "45s" as 45 and "45" as 45. Any other form, or a
                    // parse error that is caught below, gives 0.
                    if (t.contains("m") && t.contains("s")) {
                        int m = Integer.parseInt(t.substring(0, t.indexOf("m")));
                        int s = Integer.parseInt(t.substring(t.indexOf("m") + 1, t.indexOf("s")));
                        return m * 60 + s;
                    } else if (t.indexOf("s") == t.length() - 1) {
                        int s = Integer.parseInt(t.substring(0, t.indexOf("s")));
                        return s;
                    } else {
                        if (TextUtils.isDigitsOnly(t)) {
                            int s = Integer.parseInt(t);
                            return s;
                        }
                    }
                    return 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
