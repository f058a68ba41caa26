package com.miretix;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

/**
 * Shows a WebSync message (HTML) in a dialog over the current activity: after showDelay seconds,
 * closed after closeDelay seconds when that is above 0. With autoLaunch 1 the page may run script.
 */
public final class WebSyncManager {
    public static WebSyncManager instance;
    public boolean pageLoaded;

    public void startSync(Activity activity, int showDelay, int closeDelay, int autoLaunch, String message) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            pageLoaded = false;
            WebView webView = new WebView(activity);
            webView.getSettings().setJavaScriptEnabled(autoLaunch == 1);
            webView.setWebViewClient(new WebViewPageFinishedClient(this));
            webView.loadDataWithBaseURL(null, message, "text/html", "UTF-8", null);
            Dialog dialog = new Dialog(activity);
            dialog.setContentView(webView);
            dialog.show();
            if (closeDelay > 0) {
                handler.postDelayed(dialog::dismiss, closeDelay * 1000L);
            }
        }, showDelay * 1000L);
    }
}
