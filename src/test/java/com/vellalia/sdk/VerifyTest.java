/*
 * Checks LeyoInfoVerify's dialogs and views, and the toast and loading-dialog helpers, inside a
 * plain Robolectric activity with no server started. Callbacks append short strings to one results
 * list, and each test asserts on that list together with dialog visibility and view text.
 * showProtocol and startRealName call the entry point, run the main looper once and return the
 * newest dialog. That lets the tests tell a freshly shown dialog from an answer given from stored
 * state.
 */
package com.vellalia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.vellalia.sdk.core.utils.LoadingDialogUtil;
import com.vellalia.sdk.core.utils.ResourceUtil;
import com.vellalia.sdk.floats.FloatParam;
import com.vellalia.sdk.protocol.ProtocolParam;
import com.vellalia.sdk.protocol.activity.PrivacyWebViewActivity;
import com.vellalia.sdk.protocol.activity.UserWebViewActivity;
import com.vellalia.sdk.protocol.ui.ToastManager;
import com.vellalia.sdk.callback.LeyoProtocolCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VerifyTest {

    private Activity activity;
    /**
     * Every callback records into this list in call order; JUnit builds a new test instance per
     * test, so it starts empty.
     */
    private final List<String> results = new ArrayList<>();

    private final LeyoProtocolCallback protocolCallback = new LeyoProtocolCallback() {
        @Override
        public void onAccept() {
            results.add("accept");
        }

        @Override
        public void onReject() {
            results.add("reject");
        }
    };

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSdk();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends View> T view(Dialog dialog, String name) {
        return dialog.findViewById(ResourceUtil.getId(activity, name));
    }

    /**
     * Returns the newest alert dialog, which is the earlier one again when a kept agreement
     * answers without showing a new dialog.
     */
    private AlertDialog showProtocol() {
        ProtocolParam param = new ProtocolParam.Builder().setPrivacyUrl("https://docs.example/privacy")
                .setUserUrl("https://docs.example/user").build();
        LeyoInfoVerify.getInstance().showProtocol(activity, param, protocolCallback);
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String toastText() {
        View view = ShadowToast.getLatestToast().getView();
        // Toasts use a custom view, so the text is read from its content TextView.
        return ((TextView) view.findViewById(ResourceUtil.getId(view.getContext(), "leyo_toast_common_content"))).getText().toString();
    }

    @Test
    public void protocolLinksOpenTheirPagesWhoseBackControlClosesThem() {
        AlertDialog dialog = showProtocol();
        TextView text = view(dialog, "leyo_privacy_policy_webView");
        String whole = text.getText().toString();
        // The whole policy text is the description string; the two links are spans inside it.
        assertEquals(activity.getString(ResourceUtil.getStringId(activity, "leyo_game_privacy_policy_desc")), whole);

        String[][] links = {{"leyo_privacy_policy_desc_privacy_policy", "privacy_url", "https://docs.example/privacy"},
                {"leyo_privacy_policy_desc_user_agreement", "user_url", "https://docs.example/user"}};
        Class<?>[] pages = {PrivacyWebViewActivity.class, UserWebViewActivity.class};
        String[] backs = {"iv_privacy_back", "iv_user_back"};
        for (int i = 0; i < 2; i++) {
            // Finds the link text inside the whole text, then clicks the ClickableSpan covering
            // its first character.
            int start = whole.indexOf(activity.getString(ResourceUtil.getStringId(activity, links[i][0])));
            ((Spanned) text.getText()).getSpans(start, start + 1, ClickableSpan.class)[0].onClick(text);
            idle();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(pages[i].getName(), intent.getComponent().getClassName());
            assertEquals(links[i][2], intent.getStringExtra(links[i][1]));
            // Builds the page from the captured intent, since Robolectric does not start it; its
            // back control must finish it.
            Activity page = (Activity) Robolectric.buildActivity(pages[i].asSubclass(Activity.class), intent).setup().get();
            page.findViewById(ResourceUtil.getId(page, backs[i])).performClick();
            assertTrue(page.isFinishing());
        }
        // Opening and leaving both pages leaves the protocol dialog up.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void protocolSwallowsBackTipsOnFirstDenyAndRejectsOnSecond() {
        AlertDialog dialog = showProtocol();
        // A full back key press, down and up, must not dismiss the dialog.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());

        // The first deny only shows the tip toast: no callback fires and the dialog stays up.
        view(dialog, "leyo_privacy_policy_deny").performClick();
        idle();
        assertEquals("需同意才能进入游戏", toastText());
        assertTrue(dialog.isShowing());
        assertTrue(results.isEmpty());

        view(dialog, "leyo_privacy_policy_deny").performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("[reject]", results.toString());

        // a reject is not kept: the dialog shows again
        assertNotSame(dialog, showProtocol());
    }

    @Test
    public void protocolAgreementIsKeptAndLaterShowsAcceptAtOnce() {
        AlertDialog dialog = showProtocol();
        view(dialog, "leyo_privacy_policy_agree").performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("[accept]", results.toString());

        // A kept agreement answers accept at once and shows no new dialog, so the newest dialog is
        // still the first one.
        assertSame(dialog, showProtocol());
        assertEquals("[accept, accept]", results.toString());
    }

    private Dialog startRealName() {
        // Records each answer as success,code; for example a valid adult gives true,0, a refusal
        // false,1 and a minor false,2, per the tests below.
        LeyoInfoVerify.getInstance().checkRealName(activity, "100084", (success, code) -> results.add(success + "," + code));
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private void submit(Dialog dialog, String name, String idCard) {
        ((EditText) view(dialog, "et_name")).setText(name);
        ((EditText) view(dialog, "et_idcard")).setText(idCard);
        view(dialog, "dialog_button_positive").performClick();
    }

    @Test
    public void realNameDialogChecksTheIdNumber() {
        Dialog dialog = startRealName();
        TextView tip = view(dialog, "tv_tip");
        // The tip stays invisible until a submit fails validation.
        assertEquals(View.INVISIBLE, tip.getVisibility());
        submit(dialog, "", "11010519491231002X");
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("姓名不能为空", tip.getText().toString());

        // Rejected: 17 characters, an X before the last place, a wrong last character, 31
        // February, a 2099 birth date, and two short strings.
        String[] bad = {"11010519491231002", "1101051949123100X2", "110105194912310021", "110105194902310026",
                "110105209901010020", "成年", "00000000"};
        for (String idCard : bad) {
            // Clearing the tip first proves each failing submit writes the message again.
            tip.setText("");
            submit(dialog, "张三", idCard);
            assertEquals(idCard, "身份证号码不合法", tip.getText().toString());
        }
        assertTrue(results.isEmpty());
        assertTrue(dialog.isShowing());

        // A lowercase x as the last character is accepted, the answer is true,0, and the dialog
        // closes.
        submit(dialog, "张三", "11010519491231002x");
        assertEquals("[true,0]", results.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void realNameResultsAreKeptPerAppAndMinorsAreWarned() {
        Dialog dialog = startRealName();
        // Cancel and the close icon both answer false,1, and a refusal is not kept: the second
        // call shows a dialog again.
        view(dialog, "dialog_button_negative").performClick();
        assertFalse(dialog.isShowing());
        Dialog again = startRealName();
        view(again, "iv_close").performClick();
        assertEquals("[false,1, false,1]", results.toString());

        String[][] minors = {{"未成年", "00000000"}, {"李四", "110105201501010025"}};
        for (String[] minor : minors) {
            results.clear();
            // Answers are stored in these preferences, so clearing them lets each minor case show
            // the input dialog again.
            activity.getSharedPreferences("leyo_sdk_sp", 0).edit().clear().commit();
            Dialog input = startRealName();
            // The second identity, born in 2015, is also a minor; both answer false,2 and open a
            // separate notice dialog.
            submit(input, minor[0], minor[1]);
            assertEquals("[false,2]", results.toString());
            Dialog warning = ShadowDialog.getLatestDialog();
            assertNotSame(input, warning);
            assertEquals(activity.getString(ResourceUtil.getStringId(activity, "leyo_real_name_minor_notice")),
                    ((TextView) view(warning, "dialog_message")).getText().toString());
            view(warning, "dialog_button_positive").performClick();
            assertFalse(warning.isShowing());
        }

        // kept: reported at once, without a dialog
        results.clear();
        Dialog last = ShadowDialog.getLatestDialog();
        // The stored minor answer is returned without a dialog, so the newest dialog is still the
        // closed notice.
        assertSame(last, startRealName());
        assertEquals("[false,2]", results.toString());
    }

    @Test
    public void floatMenuTogglesItsItemsAndReportsTheTappedOne() {
        FloatParam param = new FloatParam.Builder().setItems("账号", "客服").build();
        ViewGroup content = activity.findViewById(android.R.id.content);
        int children = content.getChildCount();
        // Shown twice but added once: the content view gains only one child.
        LeyoInfoVerify.getInstance().showFloatMenu(activity, param, index -> results.add("item " + index));
        LeyoInfoVerify.getInstance().showFloatMenu(activity, param, index -> results.add("item " + index));
        assertEquals(children + 1, content.getChildCount());

        // Child 0 of the menu toggles the list at child 1; list items follow the order given to
        // setItems.
        ViewGroup menu = (ViewGroup) content.getChildAt(children);
        ViewGroup list = (ViewGroup) menu.getChildAt(1);
        assertEquals(View.GONE, list.getVisibility());
        menu.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("客服", ((TextView) list.getChildAt(1)).getText().toString());
        // Tapping an item reports its index and hides the list again.
        list.getChildAt(1).performClick();
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("[item 1]", results.toString());
    }

    @Test
    public void toastsShowFromAnyThreadAndLoadingDialogsOpenAndClose() throws Exception {
        ToastManager.getInstance().show(activity, "主线程");
        assertEquals("主线程", toastText());
        // A toast from another thread is queued to the main thread, so the latest toast changes
        // only after idle.
        Thread other = new Thread(() -> ToastManager.getInstance().show(activity, "子线程"));
        other.start();
        other.join();
        assertEquals("主线程", toastText());
        idle();
        assertEquals("子线程", toastText());

        Dialog text = LoadingDialogUtil.createTextLoadingDialog(activity, "加载中");
        assertTrue(text.isShowing());
        assertEquals("加载中", ((TextView) view(text, "tipTextView")).getText().toString());
        // createLoadingDialog returns a hidden dialog that showDialog and closeDialog toggle,
        // while the text dialog is already showing when created.
        Dialog plain = LoadingDialogUtil.createLoadingDialog(activity);
        assertFalse(plain.isShowing());
        LoadingDialogUtil.showDialog(plain);
        assertTrue(plain.isShowing());
        LoadingDialogUtil.closeDialog(plain);
        LoadingDialogUtil.closeDialog(text);
        assertFalse(plain.isShowing() || text.isShowing());
    }
}
