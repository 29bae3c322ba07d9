/*
 * LeyoGameServerData calls exactly one of these per request, on the main thread.
 */
package com.vellalia.sdk.core.gameData.callback;

import com.vellalia.sdk.core.gameData.bean.LeyoConfigs;

/**
 * Game-server configs, or the reason they could not be had.
 */
public interface LeyoConfigsCallback {

    void onSuccess(LeyoConfigs configs);

    void onFailed(String error);
}
