/*
 * Shows the web page passed in the launching intent as "extra_url", and switches once to
 * "extra_url2" when a load error is reported or the first url is empty. The WebView stays
 * invisible behind a progress bar until a page finishes. The inner client and the chrome client
 * both reveal it using the same check: once an error has hit a url containing the primary url,
 * only pages whose url contains the fallback url are revealed. The pageMatched and fallbackLoaded
 * flags are shared by onCreate, the error callback and both reveal paths.
 */
package com.cylalor.explore.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.cylalor.explore.R;

public class DetailWebActivity extends AppCompatActivity implements View.OnClickListener {
    private WebView webView;
    private ProgressBar progressBar;
    private ImageView closeButton;
    private String url;
    private String url2;
    /**
     * Set when a failing url contains the primary url; from then on the page is revealed only when
     * its url contains url2.
     */
    private boolean pageMatched;
    /**
     * Makes sure url2 is loaded at most once, so further errors, including errors on url2 itself,
     * start no new load.
     */
    private boolean fallbackLoaded;

    private void loadFallbackUrl(String failedUrl) {
        if (failedUrl != null && !TextUtils.isEmpty(this.url) && failedUrl.contains(this.url)) {
            this.pageMatched = true;
        }

        if (!this.fallbackLoaded) {
            this.fallbackLoaded = true;
            this.webView.loadUrl(this.url2);
        }
    }

    public void onClick(View v) {
        if (v.getId() == R.id.detail_web_btn_close) {
            finish();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_web);
        this.progressBar = findViewById(R.id.detail_web_progress_bar);
        this.closeButton = findViewById(R.id.detail_web_btn_close);
        this.closeButton.setOnClickListener(this);
        this.webView = findViewById(R.id.web_view);
        // Kept hidden so the progress bar covers the load until a finished page passes the reveal
        // check.
        webView.setVisibility(View.INVISIBLE);
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.d("DetailWebActivity", "onProgressChanged: " + newProgress);
                if (newProgress == 100) {
                    // Uses the same condition as onPageFinished, so whichever of the two callbacks
                    // passes it first hides the bar and shows the page.
                    if (!DetailWebActivity.this.pageMatched || view.getUrl().contains(DetailWebActivity.this.url2)) {
                        progressBar.setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        this.url = getIntent().getStringExtra("extra_url");
        this.url2 = getIntent().getStringExtra("extra_url2");
        // A missing or empty primary url goes straight to url2; pageMatched stays false because no
        // failing url is passed.
        if (TextUtils.isEmpty(this.url)) {
            loadFallbackUrl(null);
        } else {
            webView.loadUrl(this.url);
        }
    }

    protected void onDestroy() {
        // Clears children, tag, cache and history before destroy. The field is then nulled so
        // onPause and onResume skip it. Any exception is printed and super.onDestroy still runs.
        try {
            if (this.webView != null) {
                this.webView.removeAllViews();
                this.webView.setTag(null);
                this.webView.clearCache(true);
                this.webView.clearHistory();
                this.webView.destroy();
                this.webView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    protected void onPause() {
        super.onPause();
        if (this.webView != null) {
            this.webView.onPause();
        }
    }

    protected void onResume() {
        super.onResume();
        if (this.webView != null) {
            this.webView.onResume();
        }
    }

    class MyWebViewClient extends WebViewClient {

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads every clicked link in this same WebView so navigation stays inside the
            // activity.
            view.loadUrl(url);
            return super.shouldOverrideUrlLoading(view, url);
        }

        public void onPageFinished(WebView view, String url) {
            Log.d("DetailWebActivity", "onPageFinished: " + DetailWebActivity.this.pageMatched + ", " + url);
            if (!DetailWebActivity.this.pageMatched || url.contains(DetailWebActivity.this.url2)) {
                DetailWebActivity.this.progressBar.setVisibility(View.GONE);
                DetailWebActivity.this.webView.setVisibility(View.VISIBLE);
            }
            super.onPageFinished(view, url);
        }

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.d("DetailWebActivity", "onReceivedError: ");
            // On a load error, switch to the second url
            DetailWebActivity.this.loadFallbackUrl(failingUrl);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }
}
