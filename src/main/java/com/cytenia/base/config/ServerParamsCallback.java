/*
 * Receives the reply to GameConfigManager's server config request. A failure is only logged, while
 * a non-empty success body is passed to cacheConfigs so its sections replace the cached asset
 * defaults.
 */
package com.cytenia.base.config;

import android.text.TextUtils;

import com.cytenia.base.common.net.RequestCallback;
import com.cytenia.base.common.utils.LogUtils;

final class ServerParamsCallback implements RequestCallback {

    @Override
    public void onFailure(int code, String msg) {
        LogUtils.d(GameConfigManager.TAG, "[loadServerParams onFailure] code = " + code + "; msg = " + msg);
    }

    @Override
    public void onSuccess(String msg) {
        LogUtils.d(GameConfigManager.TAG, "[loadServerParams onSuccess] result = " + msg);
        // An empty body is ignored, leaving the cache as it was.
        if (!TextUtils.isEmpty(msg)) GameConfigManager.cacheConfigs(msg);
    }
}
