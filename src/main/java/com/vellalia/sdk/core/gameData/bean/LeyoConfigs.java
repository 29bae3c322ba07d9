/*
 * Read-only holder of the realname_type value that LeyoGameServerData parses.
 */
package com.vellalia.sdk.core.gameData.bean;

public class LeyoConfigs {

    private int realNameType;

    public LeyoConfigs(int realNameType) {
        this.realNameType = realNameType;
    }

    public int getRealNameType() {
        return realNameType;
    }
}
