/*
 * Shows custom-layout toasts for a given activity, replacing any toast still on screen. show
 * records the activity and wraps the text in ToastParams; enqueue then runs showToast directly on
 * the main thread or hands a ToastRunnable to UiExecutor otherwise. showToast cancels the previous
 * toast, inflates leyo_toast_common_view with the text and shows it with the params' gravity,
 * offsets and duration.
 */
package com.vellalia.sdk.protocol.ui;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.vellalia.sdk.core.utils.ResourceUtil;

public class ToastManager {

    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ToastManager instance;

    /**
     * Set by each show and read later by showToast, so a second show before a posted toast runs
     * changes which activity that toast uses.
     */
    private Activity activity;

    private ToastManager() {
    }

    public static ToastManager getInstance() {
        if (instance == null) {
            synchronized (ToastManager.class) {
                if (instance == null) {
                    instance = new ToastManager();
                }
            }
        }
        return instance;
    }

    private Toast toast;

    /**
     * Cancel failures are ignored so that a failed cancel still lets the new toast proceed.
     */
    private void cancelToast() {
        try {
            if (toast != null) {
                toast.cancel();
            }
        } catch (Throwable ignored) {
        }
    }

    public static class ToastParams {
        private String text;
        private int gravity = Gravity.CENTER;
        private int xOffset = 0;
        private int yOffset = 0;
        private int duration = Toast.LENGTH_SHORT;
        private View view;

        public ToastParams setText(String text) {
            this.text = text;
            return this;
        }
    }

    final void showToast(ToastParams params) {
        // Null params or empty text is a no-op, and the previous toast is then left showing.
        if (params == null || TextUtils.isEmpty(params.text)) {
            return;
        }

        cancelToast();

        // Failures are swallowed, so a toast that cannot be built or shown is skipped silently.
        try {
            inflateView(params);
            if (params.view != null) {
                toast = new Toast(activity);
                toast.setView(params.view);
                toast.setGravity(params.gravity, params.xOffset, params.yOffset);
                toast.setDuration(params.duration);
                toast.show();
            }
        } catch (Throwable ignore) {
        }
    }

    private void inflateView(ToastParams params) {
        // A view already set on the params is used as is, and its text is not filled in.
        if (params.view == null) {

            params.view = View.inflate(activity,
                    ResourceUtil.getLayoutId(activity, "leyo_toast_common_view"), null);
            ((TextView) params.view.findViewById(
                    ResourceUtil.getId(activity, "leyo_toast_common_content")
            )).setText(params.text);
        }
    }

    public void show(Activity activity,String str) {
        this.activity = activity;
        ToastParams toastParams = new ToastParams().setText(str);
        enqueue(toastParams);
    }

    // Toasts are shown on the main thread; other threads post to it
    public void enqueue(ToastParams params) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            showToast(params);
        } else {
            UiExecutor.post(new ToastRunnable(this, params));
        }
    }
}
