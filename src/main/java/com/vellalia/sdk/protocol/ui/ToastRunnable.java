/*
 * Carries a ToastManager and its params to the main thread and calls showToast there when run.
 */
package com.vellalia.sdk.protocol.ui;

class ToastRunnable implements Runnable {

    final ToastManager manager;
    final ToastManager.ToastParams params;

    ToastRunnable(ToastManager manager, ToastManager.ToastParams params) {
        this.manager = manager;
        this.params = params;
    }

    @Override
    public void run() {
        manager.showToast(params);
    }
}
