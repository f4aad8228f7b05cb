/*
 * Turns the purchase-verification response into listener calls and reports every outcome to
 * IapReporter. The report is made after the listener is notified and happens even when the
 * listener is null. fastjson parses the body into a GooglePurchase.
 */
package com.cytenia.googleiap.callback;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.cytenia.base.common.net.RequestCallback;
import com.cytenia.base.common.utils.LogUtils;
import com.cytenia.googleiap.api.GooglePurchase;
import com.cytenia.googleiap.api.constants.IapVerifyStatusEnum;
import com.cytenia.googleiap.api.listener.OnVerifyPurchaseListener;
import com.cytenia.googleiap.report.IapReporter;

final class VerifyCallback implements RequestCallback {
    final OnVerifyPurchaseListener listener;
    VerifyCallback(OnVerifyPurchaseListener onVerifyPurchaseListener) {
        listener = onVerifyPurchaseListener;
    }

    @Override
    public void onFailure(int code, String msg) {
        LogUtils.d(PurchaseRequests.TAG, "verify onFailed code = "
                + code + "; msg = " + msg);
        if (listener != null) {
            listener.onVerifyError(code, msg);
        }
        // Transport failures are reported with their code only.
        IapReporter.reportVerifyError(code);
    }

    @Override
    public void onSuccess(String result) {
        // An empty body gives code 10003 and a null parse result gives 10002. Each goes both to
        // the listener and to the error report.
        if (!TextUtils.isEmpty(result)) {
            GooglePurchase googlePurchase = JSON.parseObject(result, GooglePurchase.class);
            if (googlePurchase != null) {
                LogUtils.d(PurchaseRequests.TAG, "verify success : " + googlePurchase.toString());
                if (listener != null) {
                    // The listener gets onVerifyFinish whatever the verify status is, so it must
                    // check getVerifyStatus itself.
                    listener.onVerifyFinish(googlePurchase);
                }
                // Only VERIFIED counts as success. Any other status is reported as failed, with
                // the product id and trade order id.
                if (googlePurchase.getVerifyStatus() == IapVerifyStatusEnum.VERIFIED) {
                    IapReporter.reportVerifySuccess(googlePurchase.getProductId(), googlePurchase.getTradeOrderId());
                } else {
                    IapReporter.reportVerifyFailed(googlePurchase.getProductId(), googlePurchase.getTradeOrderId());
                }
            } else {
                if (listener != null) {
                    listener.onVerifyError(10002, "[RequestCenter]json error");
                }
                IapReporter.reportVerifyError(10002);
            }
        } else {
            if (listener != null) {
                listener.onVerifyError(10003, "[RequestCenter] callback result is null");
            }
            IapReporter.reportVerifyError(10003);
        }
    }
}
