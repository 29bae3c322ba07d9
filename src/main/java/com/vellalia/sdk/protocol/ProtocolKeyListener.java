package com.vellalia.sdk.protocol;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back is consumed on key down and up alike, and every other key reaches the dialog.
 */
class ProtocolKeyListener implements DialogInterface.OnKeyListener {

    final ProtocolManager protocol;

    ProtocolKeyListener(ProtocolManager protocol) {
        this.protocol = protocol;
    }

    // Consumes the back key so the dialog cannot be closed with it
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
