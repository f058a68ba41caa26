package com.miretix;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Marks the holder's page as loaded and sets a flag on the page's window object once loading finishes.
 */
public final class WebViewPageFinishedClient extends WebViewClient {

    public final WebSyncManager holder;

    /**
     * Instantiates a new Web view page finished client.
     *
     * @param holder the manager notified when the page has finished loading
     */
    public WebViewPageFinishedClient(WebSyncManager holder) {
        this.holder = holder;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        // This runs on every finished load, including reloads, so the flag is set again each time.
        holder.pageLoaded = true;
        // The null callback discards the script's result.
        webView.evaluateJavascript("window.ixm2coredigital = 1;", null);
    }

}
