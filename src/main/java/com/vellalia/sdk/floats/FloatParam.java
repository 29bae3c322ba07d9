/*
 * Item titles for FloatMenuManager, one row per entry, in order.
 */
package com.vellalia.sdk.floats;

/**
 * Options for the float menu, built with Builder: the titles of its items.
 */
public class FloatParam {

    public String[] items;

    private FloatParam(Builder builder) {
        this.items = builder.items;
    }

    public static class Builder {

        /**
         * Starts empty, so a build without setItems gives no rows instead of null; setItems keeps
         * the given array itself, not a copy.
         */
        private String[] items = new String[0];

        public Builder setItems(String... items) {
            this.items = items;
            return this;
        }

        public FloatParam build() {
            return new FloatParam(this);
        }
    }
}
