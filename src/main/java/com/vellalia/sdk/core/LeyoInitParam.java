/*
 * Holds the app id, did and channel that LeyoSDK.initSDK unpacks for the core. Builder collects
 * them, and build copies them into a new object.
 */
package com.vellalia.sdk.core;

/**
 * Init values for LeyoSDK, built with Builder.
 */
public class LeyoInitParam {

    public String leyoAppid;
    public String did;
    public String channel;

    private LeyoInitParam(Builder builder) {
        this.leyoAppid = builder.leyoAppid;
        this.did = builder.did;
        this.channel = builder.channel;
    }

    /**
     * Setters return the builder for chaining, and unset values stay null. Each build takes a
     * snapshot, so later setter calls don't touch objects already built.
     */
    public static class Builder {

        private String leyoAppid;
        private String did;
        private String channel;

        public Builder setLeyoAppid(String leyoAppid) {
            this.leyoAppid = leyoAppid;
            return this;
        }

        public Builder setDid(String did) {
            this.did = did;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public LeyoInitParam build() {
            return new LeyoInitParam(this);
        }
    }
}
