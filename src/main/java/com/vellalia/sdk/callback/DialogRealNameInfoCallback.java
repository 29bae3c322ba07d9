/*
 * RealNameManager's handler works out, stores and reports the age result from these two values.
 */
package com.vellalia.sdk.callback;

/**
 * Name and ID number that the real-name dialog has checked.
 */
public interface DialogRealNameInfoCallback {

    void onGetRealNameInfo(String name, String idCard);
}
