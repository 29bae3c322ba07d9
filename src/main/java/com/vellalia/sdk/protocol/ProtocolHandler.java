/*
 * Turns the codes posted by ProtocolManager's show, click listeners and spans into actions:
 * showing the dialog, storing agreement and calling the callback, opening one of the two web
 * pages, or showing a hint toast. Every case reads the shared ProtocolManager fields, so show must
 * have set them before the message is handled.
 */
package com.vellalia.sdk.protocol;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.vellalia.sdk.protocol.activity.PrivacyWebViewActivity;
import com.vellalia.sdk.protocol.activity.UserWebViewActivity;
import com.vellalia.sdk.protocol.ui.ToastManager;

/**
 * Runs on the looper of the thread that built ProtocolManager. It handles ProtocolManager's msg
 * codes, and any other code is ignored.
 */
class ProtocolHandler extends Handler {

    final ProtocolManager protocol;

    ProtocolHandler(ProtocolManager protocol) {
        this.protocol = protocol;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case ProtocolManager.msgCheck:
                protocol.showDialog();
                break;
            // The agreement is stored before onAccept, so a later show skips the dialog even if
            // the callback throws.
            case ProtocolManager.msgAgree: {
                protocol.markAgreed();
                if (protocol.callback != null) {
                    protocol.callback.onAccept();
                }
            }
            break;
            // Reject stores nothing, so the next show finds no stored agreement and posts msgCheck
            // again.
            case ProtocolManager.msgReject:
                if (protocol.callback != null) {
                   protocol.callback.onReject();
                }
                break;
            case ProtocolManager.msgPrivacy: {
                // The url is passed as an extra under the public key constant from
                // ProtocolManager, using the stored activity as the launching context.
                Intent intent = new Intent(protocol.activity, PrivacyWebViewActivity.class);
                intent.putExtra(ProtocolManager.privacyUrlKey, protocol.privacyUrl);
                protocol.activity.startActivity(intent);
            }
            break;
            case ProtocolManager.msgUser: {
                Intent intent = new Intent(protocol.activity, UserWebViewActivity.class);
                intent.putExtra(ProtocolManager.userUrlKey, protocol.userUrl);
                protocol.activity.startActivity(intent);
            }
            break;
            case ProtocolManager.msgToast:
                // Game or app wording follows param.isGame; if param is still null the app wording
                // is used.
                if (protocol.param != null && protocol.param.isGame) {
                    ToastManager.getInstance().show(protocol.activity, "需同意才能进入游戏");
                } else {
                    ToastManager.getInstance().show(protocol.activity, "需同意才能进入应用");
                }
                break;
            default:
                break;
        }
    }
}
