/*
 * Holds the dialog's link text colour, agree button fill, the two page URLs and whether game or
 * app wording is used, built through Builder. build copies the Builder's current values into a new
 * ProtocolParam, so one Builder can produce several params; the resulting fields stay public and
 * writable.
 */
package com.vellalia.sdk.protocol;

import android.graphics.Color;

public class ProtocolParam {

    public int protocolTextColor;
    public int agreeBtnBgColor;
    public String privacyUrl;
    public String userUrl;
    public boolean isGame;

    private ProtocolParam(Builder builder) {
        this.protocolTextColor = builder.protocolTextColor;
        this.agreeBtnBgColor = builder.agreeBtnBgColor;
        this.privacyUrl = builder.privacyUrl;
        this.userUrl = builder.userUrl;
        this.isGame = builder.isGame;
    }

    public static class Builder {

        private int protocolTextColor;
        private int agreeBtnBgColor;
        private String privacyUrl;
        private String userUrl;
        private boolean isGame;

        /**
         * Defaults stay in effect unless a setter overrides them; isGame starts true, so the
         * dialog text and the deny hint use game wording by default.
         */
        public Builder() {
            protocolTextColor = Color.parseColor("#FF8A00");
            agreeBtnBgColor = Color.parseColor("#ffffca00");
            privacyUrl = "http://s.sdk.example/secrecy.html";
            userUrl = "http://s.sdk.example/privacy_policy.html";
            isGame = true;
        }

        public Builder setProtocolTextColor(int color) {
            this.protocolTextColor = color;
            return this;
        }

        public Builder setAgreeBtnBgColor(int color) {
            this.agreeBtnBgColor =color;
            return this;
        }

        public Builder setPrivacyUrl(String privacyUrl) {
            this.privacyUrl = privacyUrl;
            return this;
        }

        public Builder setUserUrl(String userUrl) {
            this.userUrl = userUrl;
            return this;
        }

        public Builder isGame(boolean isGame) {
            this.isGame = isGame;
            return this;
        }

        public ProtocolParam build() {
            return new ProtocolParam(this);
        }
    }
}
