/*
 * Shows a consent dialog with tappable privacy and user-agreement links and reports the choice
 * through LeyoProtocolCallback. show stores the activity, param and callback in fields and posts a
 * code to handler; ProtocolHandler then builds the dialog with showDialog or, when agreement is
 * already stored in shared preferences, goes straight to onAccept. The listeners and spans read
 * and clear the shared dialog field and post further codes, so callbacks and page launches all run
 * from the handler.
 */
package com.vellalia.sdk.protocol;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellalia.sdk.callback.LeyoProtocolCallback;
import com.vellalia.sdk.core.utils.DensityUtil;
import com.vellalia.sdk.core.utils.ResourceUtil;
import com.vellalia.sdk.core.utils.SPUtil;
import com.vellalia.sdk.protocol.ui.NoLineClickSpan;

public class ProtocolManager {

    private static ProtocolManager instance;

    /**
     * Returns the shared instance, creating it when none exists; the constructor stays public, so
     * callers can also build separate managers, each with its own handler and fields.
     */
    public static ProtocolManager getInstance() {
        if (instance == null) {
            synchronized (ProtocolManager.class) {
                instance = new ProtocolManager();
            }
        }
        return instance;
    }

    public ProtocolManager() {

    }

    String privacyUrl;
    String userUrl;
    /**
     * Message codes for ProtocolHandler, sent by show and the click listeners.
     */
    static final int msgCheck = 0;
    static final int msgAgree = 1;
    static final int msgReject = 2;
    static final int msgPrivacy = 3;
    static final int msgUser = 4;
    static final int msgToast = 5;

    public static String privacyUrlKey = "privacy_url";
    public static String userUrlKey = "user_url";
    public static String protocolShownKey = "is_show_protocol_view";

    AlertDialog dialog = null;
    /**
     * Static, so the one-time deny hint is shared by every ProtocolManager in the process rather
     * than reset per instance or per dialog.
     */
    static boolean firstDenyTip = true;
    Activity activity;
    ProtocolParam param;
    LeyoProtocolCallback callback;

    /**
     * Built with Handler's no-argument constructor during field initialisation, so the thread
     * constructing the manager must already have a Looper or construction throws.
     */
    Handler handler = new ProtocolHandler(this);

    /**
     * True once markAgreed has stored true under protocolShownKey through SPUtil, so the flag
     * records agreement rather than a mere display of the dialog.
     */
    private boolean isProtocolShown() {
        return SPUtil.getBooleanSP(activity, protocolShownKey);
    }

    final void markAgreed() {
        SPUtil.setBooleanSP(activity, protocolShownKey, true);
    }

    /**
     * param must not be null. Work is posted rather than run inline, so the dialog and callbacks
     * come after show returns. If agreement was stored earlier, msgAgree calls onAccept without
     * showing the dialog.
     */
    public void show(Activity activity, ProtocolParam param,LeyoProtocolCallback callback) {
        this.activity = activity;
        this.param = param;
        this.privacyUrl = param.privacyUrl;
        this.userUrl = param.userUrl;
        this.callback = callback;
        if (isProtocolShown()) {
            handler.sendEmptyMessage(msgAgree);
        } else {
            handler.sendEmptyMessage(msgCheck);
        }
    }

    final void showDialog() {
        int protocolContentId;
        int textViewId;
        int agreeBtnId;
        int denyBtnId;

        dialog = new AlertDialog.Builder(activity, ResourceUtil.getStyleId(activity, "protocolDialog")).create();
        // The window is sized and given its own layout after show, so the custom view replaces the
        // AlertDialog content and the findViewById lookups below resolve against it.
        dialog.show();
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setContentView(
                ResourceUtil.getLayoutId(activity, "leyo_privacy_policy_dialog_view"));
        // With outside touches ignored here and the back key consumed by ProtocolKeyListener, only
        // the agree and deny buttons close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new ProtocolKeyListener(this));
        protocolContentId = ResourceUtil.getId(activity, "leyo_privacy_policy_content");

        RelativeLayout llRoot = dialog.findViewById(protocolContentId);
        textViewId = ResourceUtil.getId(activity, "leyo_privacy_policy_webView");
        denyBtnId = ResourceUtil.getId(activity, "leyo_privacy_policy_deny");
        agreeBtnId = ResourceUtil.getId(activity, "leyo_privacy_policy_agree");
        TextView textView = dialog.findViewById(textViewId);
        DisplayMetrics dm = activity.getApplicationContext().getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        ViewGroup.MarginLayoutParams textParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
        int edge = DensityUtil.dip2px(activity, 150);

        LinearLayout.LayoutParams rootParams = (LinearLayout.LayoutParams) llRoot.getLayoutParams();

        // Example taking dip2px as dp times a density of 3: portrait 1080x2340 gives width 1080 -
        // 90 = 990 and height 2340 - 780 = 1560; landscape 2340x1080 gives width 2340 - 780 = 1560
        // and height 1080 - 270 = 810. Division is integer, so a height of 2341 gives 2341 - 780 =
        // 1561.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            rootParams.width = dm.widthPixels - DensityUtil.dip2px(activity, 30);
            rootParams.height = dm.heightPixels - dm.heightPixels / 3;

        } else {
            rootParams.width = screenWidth - screenWidth / 3;
            rootParams.height = dm.heightPixels - DensityUtil.dip2px(activity, 90);
        }
        // The text view gets the content height minus 150dp, so in the portrait example it is 1560
        // - 450 = 1110 pixels.
        textParams.height = rootParams.height - edge;
        textView.setLayoutParams(textParams);
        llRoot.setLayoutParams(rootParams);

        String wholeText = this.param.isGame ? activity.getString(ResourceUtil.getStringId(activity,"leyo_game_privacy_policy_desc"))
                : activity.getString(ResourceUtil.getStringId(activity,"leyo_privacy_policy_desc"));
        String privacyPolicyStr = activity.getString(ResourceUtil.getStringId(activity,"leyo_privacy_policy_desc_privacy_policy"));
        String userPolicyStr = activity.getString(ResourceUtil.getStringId(activity,"leyo_privacy_policy_desc_user_agreement"));
        // Only the first occurrence of each link text is linked, and both must occur in wholeText:
        // indexOf returns -1 otherwise and setSpan then rejects the negative start with an
        // exception.
        int privacyPolicyStart = wholeText.indexOf(privacyPolicyStr);
        int privacyPolicyEnd = privacyPolicyStart + privacyPolicyStr.length();

        int userPolicyStart = wholeText.indexOf(userPolicyStr);
        int userPolicyEnd = userPolicyStart + userPolicyStr.length();
        SpannableStringBuilder span = new SpannableStringBuilder();
        span.append(wholeText);

        PrivacyClickSpan privacyPolicyClick = new PrivacyClickSpan(this);
        UserClickSpan userPolicyClick = new UserClickSpan(this);

        span.setSpan(userPolicyClick, userPolicyStart, userPolicyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(privacyPolicyClick, privacyPolicyStart, privacyPolicyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Both link ranges take param.protocolTextColor, and a NoLineClickSpan over each range
        // switches off the underline.
        ForegroundColorSpan userForegroundColorSpan =  new ForegroundColorSpan(this.param.protocolTextColor);
        ForegroundColorSpan privacyForegroundColorSpan =  new ForegroundColorSpan(this.param.protocolTextColor);
        span.setSpan(userForegroundColorSpan, userPolicyStart, userPolicyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(privacyForegroundColorSpan, privacyPolicyStart, privacyPolicyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new NoLineClickSpan(""), userPolicyStart, userPolicyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new NoLineClickSpan(""), privacyPolicyStart, privacyPolicyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight keeps a tapped link from showing a background, and
        // LinkMovementMethod is what delivers taps on the ClickableSpans to their onClick.
        textView.setHighlightColor(Color.parseColor("#00000000"));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(span);

        TextView agreeBtn = dialog.findViewById(agreeBtnId);
        GradientDrawable btnDrawable = new GradientDrawable();
        btnDrawable.setColor(this.param.agreeBtnBgColor);
        btnDrawable.setCornerRadius(DensityUtil.dip2px(activity,6));
        agreeBtn.setBackground(btnDrawable);
        agreeBtn.setOnClickListener(new AgreeClickListener(this));
        dialog.findViewById(denyBtnId).setOnClickListener(new DenyClickListener(this));
    }
}
