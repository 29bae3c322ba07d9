/*
 * Closes the privacy web view activity when its back image is tapped, by calling finish on the
 * stored activity.
 */
package com.vellalia.sdk.protocol.activity;

import android.view.View;

class PrivacyBackClickListener implements View.OnClickListener {

    final PrivacyWebViewActivity activity;

    PrivacyBackClickListener(PrivacyWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
