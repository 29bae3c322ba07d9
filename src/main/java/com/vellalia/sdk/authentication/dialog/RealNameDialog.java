/*
 * Builds a dialog that collects a name and an ID card number and passes them to a
 * DialogRealNameInfoCallback. The Builder constructor creates the dialog and finds every view in
 * the inflated layout. The setters then write text, listeners and the callback. Last, create
 * attaches the content view and wires the click handlers, so it must be called after the setters.
 * Confirming either reports the input or shows the reason in the tip view, and the dialog stays
 * open; cancel and close run the negative listener and then dismiss.
 */
package com.vellalia.sdk.authentication.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellalia.sdk.callback.DialogRealNameInfoCallback;
import com.vellalia.sdk.core.utils.IDCardUtil;
import com.vellalia.sdk.core.utils.ResourceUtil;

/**
 * 提交实名信息对话框
 */
public class RealNameDialog extends Dialog {
    /**
     * Private, so instances come only from Builder.
     */
    private RealNameDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    public static class Builder {
        private Context context;

        private RealNameDialog dialog;

        private View contentView;

        private TextView titleView;
        private TextView descView;

        private TextView tipView;
        private EditText nameEdit;

        private EditText idCardEdit;
        private ImageView closeView;

        private Button negativeButton;
        private Button positiveButton;

        private View.OnClickListener positiveListener;

        private View.OnClickListener negativeListener;

        private DialogRealNameInfoCallback callback;

        /**
         * Last submitted name and ID number, captured on every confirm click and written back into
         * the inputs by create.
         */
        private String name;

        private String idCard;

        public Builder(Context context) {
            this.context = context;

            // Views are found by resource name through ResourceUtil, so the layout must define
            // each of these ids.
            dialog = new RealNameDialog(context, ResourceUtil.getStyleId(context, "LeyoRealNameDialogTheme"));
            contentView = LayoutInflater.from(context)
                    .inflate(ResourceUtil.getLayoutId(context, "leyo_real_name_input_info_dialog"), null);

            // 标题
            titleView = contentView.findViewById(ResourceUtil.getId(context, "dialog_title"));

            descView = contentView.findViewById(ResourceUtil.getId(context, "dialog_des"));

            tipView = contentView.findViewById(ResourceUtil.getId(context, "tv_tip"));

            // 姓名输入
            nameEdit = contentView.findViewById(ResourceUtil.getId(context, "et_name"));

            // 身份证输入
            idCardEdit = contentView.findViewById(ResourceUtil.getId(context, "et_idcard"));

            closeView = contentView.findViewById(ResourceUtil.getId(context, "iv_close"));

            // 取消按钮
            negativeButton = contentView.findViewById(ResourceUtil.getId(context, "dialog_button_negative"));

            // 确定按钮
            positiveButton = contentView.findViewById(ResourceUtil.getId(context, "dialog_button_positive"));


            // Limits typing to digits plus X or x, and reports a password-variation input type to
            // the input method.
            idCardEdit.setKeyListener(new DigitsKeyListener() {
                @Override
                public int getInputType() {
                    return InputType.TYPE_TEXT_VARIATION_PASSWORD;
                }

                @Override
                protected char[] getAcceptedChars() {
                    return "1234567890Xx".toCharArray();
                }
            });
        }

        /**
         * Runs on confirm: it reads both fields, then either hands them to the callback or shows a
         * message in the tip view, and it never dismisses the dialog.
         */
        private void onPositiveClick(View view) {
            if (this.positiveListener != null) {
                this.positiveListener.onClick(view);
            }

            name = nameEdit.getText().toString();
            idCard = idCardEdit.getText().toString();

            // These two fixed pairs skip both the empty-name check and IDCardUtil validation and
            // go straight to the callback.
            if ((name.equals("未成年") && idCard.equals("00000000")) || (name.equals("成年") && idCard.equals("88888888"))) {
                //测试值：未成年人：00000000 成年人：88888888
                callback.onGetRealNameInfo(name, idCard);
            } else {
                // The name is checked before the ID number, so an empty name with an invalid
                // number shows only the empty-name message.
                if (TextUtils.isEmpty(name)) {
                    tipView.setVisibility(View.VISIBLE);
                    tipView.setText("姓名不能为空");
                } else {
                    if (IDCardUtil.checkIDCardValidate(idCard)) {
                        callback.onGetRealNameInfo(name, idCard);
                        // INVISIBLE rather than GONE keeps the tip's space in the layout, so the
                        // layout does not shift.
                        tipView.setVisibility(View.INVISIBLE);
                    } else {
                        tipView.setVisibility(View.VISIBLE);
                        tipView.setText("身份证号码不合法");
                    }
                }
            }
        }

        /**
         * Cancel and close share this order: the listener runs before dismiss.
         */
        private void onNegativeClick(View view) {
            if (this.negativeListener != null) {
                this.negativeListener.onClick(view);
            }
            this.dialog.dismiss();
        }

        /**
         * 关闭按钮事件
         */
        private void onCloseClick(View view) {
            // Close reuses the negative listener, so that listener can tell close from cancel only
            // by the view it receives.
            if (this.negativeListener != null) {
                this.negativeListener.onClick(view);
            }
            this.dialog.dismiss();
        }

        public Builder setTitle(int titleResId) {
            this.titleView.setText(titleResId);
            return this;
        }

        /**
         * 描述文本
         */
        public Builder setDescription(int messageResId) {
            this.descView.setText(messageResId);
            return this;
        }

        public Builder setCallback(DialogRealNameInfoCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * 取消按钮
         */
        public Builder setNegativeButton(String title, View.OnClickListener listener) {
            this.negativeButton.setText(title);
            this.negativeListener = listener;
            return this;
        }

        /**
         * Calling create again reattaches the handlers and refills the inputs with the last
         * submitted values.
         */
        public RealNameDialog create() {
            this.dialog.setContentView(this.contentView);

            // Null or empty captured values are skipped, so the first create leaves the inputs as
            // the layout defines them.
            if (!TextUtils.isEmpty(name)) {
                nameEdit.setText(name);
            }

            if (!TextUtils.isEmpty(idCard)) {
                idCardEdit.setText(idCard);
            }


            // 设置确定按钮点击事件
            this.positiveButton.setOnClickListener(view -> onPositiveClick(view));

            // 设置取消按钮点击事件
            this.negativeButton.setOnClickListener(view -> onNegativeClick(view));

            this.closeView.setOnClickListener(view -> onCloseClick(view));

            // 不支持返回键取消对话框
            this.dialog.setCancelable(false);

            // 不支持外部点击取消对话框
            this.dialog.setCanceledOnTouchOutside(false);

            return this.dialog;
        }
    }
}
