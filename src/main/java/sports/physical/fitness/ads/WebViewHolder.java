package sports.physical.fitness.ads;

import android.content.Context;
import android.webkit.WebView;

/**
 * Keeps one WebView so its global timers can be resumed before an ad shows.
 */
public class WebViewHolder {
    private WebView webView;

    public void releaseWebView() {
        try {
            if (webView != null) {
                // Only the reference is dropped. The timers are not paused here.
                webView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resumeWebView(Context context) {
        try {
            if (webView == null) {
                // Built on the application context, so the held WebView does not keep an activity
                // alive.
                webView = new WebView(context.getApplicationContext());
            }
            // WebView timers are global, so this resumes them for every WebView in the process
            webView.resumeTimers();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
