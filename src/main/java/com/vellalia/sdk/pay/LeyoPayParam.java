/*
 * Holds the id, name and price for LeyoPay.pay; QdSdk fills it from the bridge's three strings.
 * The fields are public and are set once, by the private constructor, from the builder.
 */
package com.vellalia.sdk.pay;

/**
 * One product to pay for, built with Builder. The price is a whole number of fen.
 */
public class LeyoPayParam {

    public String mProductId;
    public String mProductName;
    public String mProductPrice;

    private LeyoPayParam(Builder builder) {
        this.mProductId = builder.productId;
        this.mProductName = builder.productName;
        this.mProductPrice = builder.productPrice;
    }

    /**
     * No checks are made: an unset field stays null, and the price string is passed on as given,
     * so its fen format is the caller's job.
     */
    public static class Builder {
        private String productId;
        private String productName;
        private String productPrice;

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder setProductName(String productName) {
            this.productName = productName;
            return this;
        }

        public Builder setProductPrice(String productPrice) {
            this.productPrice = productPrice;
            return this;
        }

        public LeyoPayParam build() {
            return new LeyoPayParam(this);
        }
    }
}
