package com.vellalia.sdk.protocol;

import android.text.style.ClickableSpan;
import android.view.View;

class PrivacyClickSpan extends ClickableSpan {

    final ProtocolManager protocol;

    PrivacyClickSpan(ProtocolManager protocol) {
        this.protocol = protocol;
    }

    /**
     * Posts msgPrivacy, and the handler opens the privacy page with privacyUrl.
     */
    @Override
    public void onClick(View widget) {
        protocol.handler.sendEmptyMessage(ProtocolManager.msgPrivacy);
    }
}
