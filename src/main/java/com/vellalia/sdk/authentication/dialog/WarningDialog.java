/*
 * Builds a two-button warning dialog with a title and message that cannot be cancelled. The
 * Builder constructor creates the dialog with the same theme the real-name dialog uses and finds
 * the views in its own layout. The setters write straight into those views, and create attaches
 * the content view and wires both buttons. Either button runs its optional listener and then
 * dismisses the dialog.
 */
package com.vellalia.sdk.authentication.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vellalia.sdk.core.utils.ResourceUtil;

/**
 * 实名警告对话框
 */
public class WarningDialog extends Dialog {

    /**
     * Private, so instances come only from Builder.
     */
    private WarningDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private WarningDialog dialog;

        private View contentView;

        private TextView titleView;

        private TextView messageView;

        private Button negativeButton;
        private Button positiveButton;

        private View.OnClickListener positiveListener;

        private View.OnClickListener negativeListener;

        public Builder(Context context) {

            dialog = new WarningDialog(context, ResourceUtil.getStyleId(context, "LeyoRealNameDialogTheme"));
            contentView = LayoutInflater.from(context)
                    .inflate(ResourceUtil.getLayoutId(context, "leyo_real_name_warning_dialog"), null);

            // 标题
            titleView = contentView.findViewById(ResourceUtil.getId(context, "dialog_title"));

            // 信息
            messageView = contentView.findViewById(ResourceUtil.getId(context, "dialog_message"));

            // 取消按钮
            negativeButton = contentView.findViewById(ResourceUtil.getId(context, "dialog_button_negative"));

            // 确定按钮
            positiveButton = contentView.findViewById(ResourceUtil.getId(context, "dialog_button_positive"));
        }

        /**
         * Unlike the real-name confirm handler, this one always dismisses, whether or not a
         * listener was set.
         */
        private void onPositiveClick(View view) {
            if (this.positiveListener != null) {
                this.positiveListener.onClick(view);
            }

            this.dialog.dismiss();
        }

        private void onNegativeClick(View view) {
            if (this.negativeListener != null) {
                this.negativeListener.onClick(view);
            }

            this.dialog.dismiss();
        }

        /**
         * The title takes plain text, while setMessage takes a string resource id.
         */
        public WarningDialog.Builder setTitle(String title) {
            this.titleView.setText(title);
            return this;
        }

        public WarningDialog.Builder setMessage(int messageResId) {
            this.messageView.setText(messageResId);
            return this;
        }

        /**
         * Only the label and listener are stored here; the listener takes effect through
         * onPositiveClick once create wires the button.
         */
        public WarningDialog.Builder setPositiveButton(String title, View.OnClickListener listener) {
            this.positiveButton.setText(title);
            this.positiveListener = listener;
            return this;
        }

        /**
         * Listeners are wired here rather than in the setters, so the setters may be called in any
         * order before create.
         */
        public WarningDialog create() {
            this.dialog.setContentView(this.contentView);

            // 设置确定按钮点击事件
            this.positiveButton.setOnClickListener(view -> onPositiveClick(view));

            // 设置取消按钮点击事件
            this.negativeButton.setOnClickListener(view -> onNegativeClick(view));

            // 不支持返回键取消对话框
            this.dialog.setCancelable(false);

            // 不支持外部点击取消对话框
            this.dialog.setCanceledOnTouchOutside(false);

            return this.dialog;
        }
    }
}
