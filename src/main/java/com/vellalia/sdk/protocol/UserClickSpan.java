package com.vellalia.sdk.protocol;

import android.text.style.ClickableSpan;
import android.view.View;

class UserClickSpan extends ClickableSpan {

    final ProtocolManager protocol;

    UserClickSpan(ProtocolManager protocol) {
        this.protocol = protocol;
    }

    /**
     * Posts msgUser, and the handler opens the user page with userUrl.
     */
    @Override
    public void onClick(View widget) {
        protocol.handler.sendEmptyMessage(ProtocolManager.msgUser);
    }
}
