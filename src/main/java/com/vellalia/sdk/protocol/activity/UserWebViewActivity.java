/*
 * Shows a page in a WebView on a screen with no title bar. The layout and view ids are looked up
 * by name through ResourceUtil, and the URL is read from the launching intent under
 * ProtocolManager's user key. UserWebViewClient keeps link taps inside the view, and
 * UserBackClickListener closes the screen from the back image.
 */
package com.vellalia.sdk.protocol.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;

import com.vellalia.sdk.core.utils.ResourceUtil;
import com.vellalia.sdk.protocol.ProtocolManager;

public class UserWebViewActivity extends Activity {

    private void initBackButton() {
        ImageView iv_back = findViewById(ResourceUtil.getId(this, "iv_user_back"));

        iv_back.setOnClickListener(new UserBackClickListener(UserWebViewActivity.this));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This has to run before setContentView, because window features can only be requested
        // before any content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "leyo_activity_user_web_view"));

        initBackButton();

        Intent intent = getIntent();
        // This is null when the launching intent carries no extra under this key.
        String user_url = intent.getStringExtra(ProtocolManager.userUrlKey);
        Log.v("system.out", "------->>>>>>> user_url........... " + user_url);
        WebView webview_user_content = this.findViewById(ResourceUtil.getId(this, "webview_user_content"));
        webview_user_content.setWebViewClient(new UserWebViewClient(UserWebViewActivity.this));
        webview_user_content.loadUrl(user_url);
    }

}
