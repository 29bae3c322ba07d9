/*
 * RealNameManager fills this in, either from the stored result or from the dialog.
 */
package com.vellalia.sdk.callback;

/**
 * Real-name result: (true, 0) adult, (false, 2) minor, (false, 1) cancelled.
 */
public interface LeyoRealNameInfoCallback {

    void onResult(boolean success, int errorCode);
}
