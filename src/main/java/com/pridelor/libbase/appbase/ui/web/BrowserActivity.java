/*
 * start sets the address as the intent's data, and onCreate makes a WebView with its default
 * settings the whole content and loads that address into it.
 */
package com.pridelor.libbase.appbase.ui.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.pridelor.libbase.ApiConfig;

/**
 * Shows the page whose address is the intent's data.
 */
public class BrowserActivity extends AppCompatActivity {
    /**
     * Computed when this class is loaded, from the BASE_URL value at that moment, as BASE_URL
     * followed by "evaluate"; changing BASE_URL later does not change it.
     */
    public static final String EVALUATE_URL = ApiConfig.BASE_URL + "evaluate";
    public static final String TYPE_FEEDBACK = ApiConfig.BASE_URL + "feedback";

    public static void start(String url, Context context) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // Without data the WebView stays blank.
        if (getIntent().getData() != null) {
            webView.loadUrl(getIntent().getData().toString());
        }
    }
}
