/*
 * Builds full-width, centred loading dialogs from layouts, view ids and styles looked up by name
 * through ResourceUtil, and shows or hides them. createTextLoadingDialog puts a tip text into its
 * view and shows the dialog before returning it. createLoadingDialog returns its dialog unshown,
 * to be shown with showDialog. showDialog and closeDialog ignore a null dialog and skip a call
 * that would not change whether it is visible.
 */
package com.vellalia.sdk.core.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LoadingDialogUtil {
    public static Dialog createTextLoadingDialog(Context context, String tipText) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent; only the dialog_loading_view part of it is set as the dialog's
        // content below.
        View v = inflater.inflate(ResourceUtil.getLayoutId(context,"dialog_loading"), null);// 得到加载view
        LinearLayout bg= v.findViewById(ResourceUtil.getId(context,"ll_loading"));
        // The background is applied by name at runtime instead of being fixed in the layout.
        bg.setBackgroundResource(ResourceUtil.getDrawableId(context,"loading_bg"));
        LinearLayout layout = v.findViewById(ResourceUtil.getId(context,"dialog_loading_view"));// 加载布局
        TextView tipTextView = v.findViewById(ResourceUtil.getId(context,"tipTextView"));// 提示文字
        tipTextView.setText(tipText);// 设置加载信息
        Dialog loadingDialog = new Dialog(context, ResourceUtil.getStyleId(context,"MyDialogStyle"));// 创建自定义样式dialog
        // Back can cancel the dialog, but a touch outside it does not.
        loadingDialog.setCancelable(true);// 可以用"返回键"取消
        loadingDialog.setCanceledOnTouchOutside(false);//不可以通过点击外部取消
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局

        // Window attributes are changed after setContentView, once the window exists: full width,
        // height fitting the content, centred.
        Window window = loadingDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;//设置宽度
        lp.height =  WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);

        // Only this variant gets the PopWindowAnimStyle window animation.
        window.setWindowAnimations(ResourceUtil.getStyleId(context,"PopWindowAnimStyle"));
        // Already showing on return, so a later showDialog call on it does nothing.
        loadingDialog.show();
        return loadingDialog;
    }


    /**
     * The same setup without tip text, background or animation, and the dialog is not shown.
     */
    public static Dialog createLoadingDialog(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(ResourceUtil.getLayoutId(context,"leyo_core_dialog_loading_layout"), null);
        LinearLayout layout = v.findViewById(ResourceUtil.getId(context,"dialog_loading_view"));
        Dialog loadingDialog = new Dialog(context, ResourceUtil.getStyleId(context,"MyDialogStyle"));
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        Window window = loadingDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);

        return loadingDialog;
    }

    /**
     * Safe to call repeatedly: a dialog that is already showing is left as is.
     */
    public static void showDialog(Dialog dialog){
        if(dialog!=null && !dialog.isShowing()){
            dialog.show();
        }
    }
    /**
     * A null or already hidden dialog is ignored, so calling this twice does no harm.
     */
    public static void closeDialog(Dialog dialog){
        if(dialog!=null && dialog.isShowing()){
            dialog.dismiss();
        }
    }
}
