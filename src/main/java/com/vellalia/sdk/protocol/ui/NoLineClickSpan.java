/*
 * A ClickableSpan that draws its text without an underline and, when clicked, only logs the text
 * it was given.
 */
package com.vellalia.sdk.protocol.ui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.vellalia.sdk.core.utils.LeyoLogUtil;

public class NoLineClickSpan extends ClickableSpan {

    String text;

    public NoLineClickSpan(String text) {

        this.text = text;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Only the underline is changed here; the paint's colour is left to other spans.
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        LeyoLogUtil.logI("NoLineClickSpan onClick: " + text);
    }



}
