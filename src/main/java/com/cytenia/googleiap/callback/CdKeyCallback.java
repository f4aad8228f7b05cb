/*
 * Wraps the caller's callback for the redemption check. It logs each result, forwards failures
 * unchanged and treats an empty success body as a failure. With a null wrapped callback it only
 * logs.
 */
package com.cytenia.googleiap.callback;

import android.text.TextUtils;

import com.cytenia.base.common.net.RequestCallback;
import com.cytenia.base.common.utils.LogUtils;

final class CdKeyCallback implements RequestCallback {
    final RequestCallback callback;

    CdKeyCallback(RequestCallback requestCallback) {
        callback = requestCallback;
    }

    @Override
    public void onFailure(int code, String msg) {
        LogUtils.d(PurchaseRequests.TAG, "cdkey onFailure code = " + code + "; msg = " + msg);
        if (callback != null) {
            callback.onFailure(code, msg);
        }
    }

    @Override
    public void onSuccess(String result) {
        LogUtils.d(PurchaseRequests.TAG, "cdkey onSuccess result:" + result);
        // A null or empty body becomes onFailure with the fixed code 10003, so the caller's
        // onSuccess only ever sees non-empty text.
        if (!TextUtils.isEmpty(result)) {
            if (callback != null) {
                callback.onSuccess(result);
            }
        } else {
            if (callback != null) {
                callback.onFailure(10003, "cdkey result is null");
            }
        }
    }
}
