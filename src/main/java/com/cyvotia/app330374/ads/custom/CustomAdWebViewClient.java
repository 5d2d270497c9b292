/*
 * Web client for the custom ad WebView. Every link the page tries to open goes to an external app
 * through an ACTION_VIEW intent. The callback is told once, on the first finished page load. A
 * load error sets the same flag, so an error reported before the first finish means the callback
 * never fires.
 */
package com.cyvotia.app330374.ads.custom;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvotia.app330374.ads.AdCallback;

final class CustomAdWebViewClient extends WebViewClient {

    private final AdCallback callback;
    /**
     * Set by the first finish or by any error; once true, onPageFinished does nothing more.
     */
    private boolean notified = false;
    private final Context context;

    public CustomAdWebViewClient(AdCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {

        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            context.startActivity(browser);
        } catch (ActivityNotFoundException e) {
            // No installed app opens this link; the ad stays as it is.
        }

        // Returning true stops the WebView from loading the link itself.
        return true;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        if (!notified) {
            notified = true;
            callback.onAdLoaded();
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        // An error suppresses the later load callback.
        notified = true;
    }
}
