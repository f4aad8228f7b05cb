/*
 * Turns the subscription-validity response into listener calls. It parses the JSON body with
 * fastjson into a GooglePurchase and maps each failure to onQuerySubValidFail with a code. With a
 * null listener it only logs.
 */
package com.cytenia.googleiap.callback;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.cytenia.base.common.net.RequestCallback;
import com.cytenia.base.common.utils.LogUtils;
import com.cytenia.googleiap.api.GooglePurchase;
import com.cytenia.googleiap.api.listener.OnQuerySubValidListener;

final class QuerySubValidCallback implements RequestCallback {
    final OnQuerySubValidListener listener;
    QuerySubValidCallback(OnQuerySubValidListener onQuerySubValidListener) {
        listener = onQuerySubValidListener;
    }

    @Override
    public void onFailure(int code, String msg) {
        // Transport or server failures pass their own code and message straight through.
        LogUtils.d(PurchaseRequests.TAG, "checkOrder onFailed code = "
                + code + "; msg = " + msg);
        if (listener != null) {
            listener.onQuerySubValidFail(code, msg);
        }
    }

    @Override
    public void onSuccess(String result) {
        // There are three outcomes. An empty body gives 10003, a parse that returns null gives
        // 10002, and otherwise onQuerySubValidFinish receives the parsed object.
        if (!TextUtils.isEmpty(result)) {
            GooglePurchase googlePurchase = JSON.parseObject(result, GooglePurchase.class);
            if (googlePurchase != null) {
                LogUtils.d(PurchaseRequests.TAG, "checkOrder success : " + googlePurchase.toString());
                if (listener != null) {
                    listener.onQuerySubValidFinish(googlePurchase);
                }
            } else {
                if (listener != null) {
                    listener.onQuerySubValidFail(10002, "[RequestCenter]json error");
                }
            }
        } else {
            if (listener != null) {
                listener.onQuerySubValidFail(10003, "[RequestCenter] callback result is null");
            }
        }
    }
}
