package com.cytenia.googleiap.callback;

import android.text.TextUtils;

import com.cytenia.base.common.net.RequestCallback;
import com.cytenia.base.common.utils.LogUtils;

/**
 * Passes the raw body through unparsed. An empty body is turned into onFailure(10003), so the
 * wrapped callback never sees an empty success.
 */
final class CdKeyCallback implements RequestCallback {
    final RequestCallback callback;

    CdKeyCallback(RequestCallback requestCallback) {
        callback = requestCallback;
    }

    @Override
    public void onFailure(int i, String s) {
        LogUtils.d(PurchaseRequests.TAG, "cdkey onFailure code = " + i + "; msg = " + s);
        if (callback != null) {
            callback.onFailure(i, s);
        }
    }

    @Override
    public void onSuccess(String s) {
        LogUtils.d(PurchaseRequests.TAG, "cdkey onSuccess result:" + s);
        if (!TextUtils.isEmpty(s)) {
            if (callback != null) {
                callback.onSuccess(s);
            }
        } else {
            if (callback != null) {
                callback.onFailure(10003, "cdkey result is null");
            }
        }
    }
}
