/*
 * Closes the user web view activity when its back image is tapped, by calling finish on the stored
 * activity.
 */
package com.vellalia.sdk.protocol.activity;

import android.view.View;

class UserBackClickListener implements View.OnClickListener {

    final UserWebViewActivity activity;

    UserBackClickListener(UserWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
