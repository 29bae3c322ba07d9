/*
 * Keeps link taps inside the user WebView. Each clicked URL is loaded into the same view, and the
 * superclass result, false by default, is returned.
 */
package com.vellalia.sdk.protocol.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class UserWebViewClient extends WebViewClient {

    final UserWebViewActivity activity;

    UserWebViewClient(UserWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return super.shouldOverrideUrlLoading(view, url);
    }
}
