/*
 * Handles the deny button: the first tap while firstDenyTip is set clears it and posts msgToast,
 * leaving the dialog up; later taps close and drop the dialog, then post msgReject so
 * ProtocolHandler calls onReject.
 */
package com.vellalia.sdk.protocol;

import android.view.View;

class DenyClickListener implements View.OnClickListener {

    final ProtocolManager protocol;

    DenyClickListener(ProtocolManager protocol) {
        this.protocol = protocol;
    }

    // The first deny only shows a hint toast; the next one rejects
    @Override
    public void onClick(View view) {
        if (protocol.firstDenyTip) {
            protocol.firstDenyTip = false;
            protocol.handler.sendEmptyMessage(ProtocolManager.msgToast);
        } else {
            protocol.dialog.dismiss();
            protocol.dialog = null;
            protocol.handler.sendEmptyMessage(ProtocolManager.msgReject);
        }
    }
}
