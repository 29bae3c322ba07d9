package com.vellalia.sdk.protocol;

import android.view.View;

class AgreeClickListener implements View.OnClickListener {

    final ProtocolManager protocol;

    AgreeClickListener(ProtocolManager protocol) {
        this.protocol = protocol;
    }

    /**
     * Closes and drops the dialog before msgAgree stores agreement and calls onAccept.
     */
    @Override
    public void onClick(View v) {
        protocol.dialog.dismiss();
        protocol.dialog = null;
        protocol.handler.sendEmptyMessage(ProtocolManager.msgAgree);
    }
}
