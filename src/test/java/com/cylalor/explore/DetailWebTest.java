/*
 * Drives DetailWebActivity by calling its WebViewClient callbacks directly on the shadowed
 * WebView, with extra_url as the first link and extra_url2 as the fallback. In the first case the
 * first link loads while the view is hidden, and a load error switches to the fallback. The view
 * stays invisible when the failed page finishes and turns visible only when the fallback finishes.
 * In the second case only the fallback is given, so it loads first, and after its own error its
 * finished page is still shown.
 */
package com.cylalor.explore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.cylalor.explore.ui.DetailWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DetailWebTest {
    @Test
    public void detailPageShowsTheLinkAndFallsBackToTheSecondOneOnAnError() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailWebActivity.class)
                .putExtra("extra_url", "http://localhost:8080/detail/1")
                .putExtra("extra_url2", "http://localhost:8080/detail/1/h5");
        DetailWebActivity activity = Robolectric.buildActivity(DetailWebActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.web_view);
        // The shadow records the URL of the last loadUrl call; nothing is fetched from the
        // network.
        assertEquals("http://localhost:8080/detail/1", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.INVISIBLE, web.getVisibility());

        // -2 is WebViewClient.ERROR_HOST_LOOKUP, reported for the first link.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "down", "http://localhost:8080/detail/1");
        assertEquals("http://localhost:8080/detail/1/h5", shadowOf(web).getLastLoadedUrl());
        // the failed page stays hidden; the fallback page is shown once it finishes
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://localhost:8080/detail/1");
        assertEquals(View.INVISIBLE, web.getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://localhost:8080/detail/1/h5");
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    @Test
    public void pageWithOnlyTheSecondLinkSurvivesItsLoadError() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailWebActivity.class)
                .putExtra("extra_url2", "http://localhost:8080/detail/1/h5");
        DetailWebActivity activity = Robolectric.buildActivity(DetailWebActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.web_view);
        assertEquals("http://localhost:8080/detail/1/h5", shadowOf(web).getLastLoadedUrl());

        // With no other link left, an error on the fallback does not stop the finished page from
        // becoming visible.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "down", "http://localhost:8080/detail/1/h5");
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://localhost:8080/detail/1/h5");
        assertEquals(View.VISIBLE, web.getVisibility());
    }
}
