/*
 * Shows a modal payment-method picker on the UI thread and reports the outcome through
 * PayDialogCallback.onPayOperation. payWay decides the layout: -1 shows only the no-payment panel,
 * 0 shows both rows, 1 only the wchat row and 2 only the alipay row. The row click handlers and
 * the confirm button share the static payType: rows set it to 2 or 7, confirm reports it, and
 * close reports 0. Either button dismisses the dialog and clears the static payDialog reference.
 */
package com.vellalia.sdk.pay.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellalia.sdk.core.utils.ResourceUtil;
import com.vellalia.sdk.pay.R;
import com.vellalia.sdk.pay.callback.PayDialogCallback;

public class PayDialog {

    private static AlertDialog payDialog;   //支付方式选择界面

    /**
     * Shared by the row listeners and the confirm button. Because it is static it keeps the last
     * value between calls, so a payWay outside -1..2 leaves whatever the previous dialog chose.
     */
    public static int payType = 2;

    /**
     * showView : payType 2.支付宝 7.微信支付 0.关闭
     * @param activity
     * @param sku_name
     * @param payPrice
     * @param payWay 			-1：不能支付
     * @param callback
     */
    public static void showView(final Activity activity, final String sku_name, final String payPrice, final int payWay, final PayDialogCallback callback) {
        // Building and showing the dialog is posted to the UI thread, so callers may invoke
        // showView from any thread.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                payDialog = new AlertDialog.Builder(activity, R.style.leyo_pay_dialog).create();
                // The dialog is shown before its window gets a size and the custom layout, so
                // every findViewById below resolves against leyo_pay_dialog.
                payDialog.show();
                payDialog.getWindow().setGravity(Gravity.CENTER);
                payDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                payDialog.getWindow().setContentView(R.layout.leyo_pay_dialog);
                // With outside touches and back both disabled, the dialog ends only through the
                // close or pay button, and each of them fires the callback.
                payDialog.setCanceledOnTouchOutside(false);
                payDialog.setCancelable(false);
                final Button bt_close = payDialog.findViewById(R.id.leyo_pay_btn_close);
                bt_close.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        payDialog.dismiss();
                        payDialog = null;
                        // Closing reports 0, which callers can tell apart from the real choices 2
                        // and 7.
                        payType = 0;
                        callback.onPayOperation(payType);
                    }
                });
                LinearLayout leyo_pay_no_payway_item = payDialog.findViewById(R.id.leyo_pay_no_payway_item);
                LinearLayout leyo_pay_have_payway_item = payDialog.findViewById(R.id.leyo_pay_have_payway_item);
                // For -1 only the no-payment panel is shown, and the rows and the pay button get
                // no listeners, so close is the only way out.
                if (-1 == payWay) {
                    leyo_pay_no_payway_item.setVisibility(View.VISIBLE);
                    leyo_pay_have_payway_item.setVisibility(View.GONE);
                } else {
                    TextView tv_product_name = payDialog.findViewById(R.id.tv_product_name);
                    tv_product_name.setText(sku_name);
                    TextView tv_product_price = payDialog.findViewById(R.id.tv_product_price);
                    // payPrice is divided by 100 before display, for example "150" gives "¥ 1.5"
                    // and "100" gives "¥ 1.0". A non-numeric string throws NumberFormatException
                    // on the UI thread.
                    tv_product_price.setText("¥ "+  (Double.parseDouble(payPrice) / 100));

                    final RelativeLayout ll_alipay_item = payDialog.findViewById(R.id.leyo_pay_alipay_item);

                    final RelativeLayout ll_wchat_item = payDialog.findViewById(R.id.leyo_pay_wchat_item);

                    final ImageView img_alipay_select = payDialog.findViewById(R.id.iv_alipay_select);
                    final ImageView img_wchat_select = payDialog.findViewById(R.id.iv_wchat_select);

                    // The pay button is looked up by resource name through ResourceUtil rather
                    // than by a generated R.id constant.
                    Button bt_ok = payDialog.findViewById(ResourceUtil.getId(activity, "btn_pay"));
                    // Each branch preselects one row and sets payType to match, so confirming
                    // without touching a row reports the visible choice.
                    if (payWay == 0) {
                        ll_alipay_item.setVisibility(View.VISIBLE);
                        ll_wchat_item.setVisibility(View.VISIBLE);

                        img_alipay_select.setVisibility(View.VISIBLE);
                        img_wchat_select.setVisibility(View.GONE);
                        payType = 2;
                    } else if (payWay == 1) {
                        ll_alipay_item.setVisibility(View.GONE);
                        ll_wchat_item.setVisibility(View.VISIBLE);
                        img_wchat_select.setVisibility(View.VISIBLE);
                        payType = 7;
                    } else if (payWay == 2) {
                        ll_alipay_item.setVisibility(View.VISIBLE);
                        img_alipay_select.setVisibility(View.VISIBLE);
                        ll_wchat_item.setVisibility(View.GONE);
                        payType = 2;
                    }

                    // Tapping a row moves the check mark and updates payType, so the last tap wins
                    // when confirm is pressed.
                    ll_alipay_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            img_alipay_select.setVisibility(View.VISIBLE);
                            img_wchat_select.setVisibility(View.GONE);

                            payType = 2;
                        }
                    });

                    ll_wchat_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            img_alipay_select.setVisibility(View.GONE);
                            img_wchat_select.setVisibility(View.VISIBLE);
                            payType = 7;
                        }
                    });

                    // Dismisses the dialog, then reports the currently selected payType.
                    bt_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            payDialog.dismiss();
                            payDialog = null;
                            callback.onPayOperation(payType);
                        }
                    });
                }
            }
        });
    }
}
