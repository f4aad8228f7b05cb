/*
 * Static entry points for three backend calls made through RequestProxy. Each call wraps the
 * caller's listener in a callback that logs, checks the response and turns it into that listener's
 * success or failure methods.
 */
package com.cytenia.googleiap.callback;

import com.cytenia.base.common.net.RequestCallback;
import com.cytenia.base.common.net.RequestProxy;
import com.cytenia.base.common.net.request.RequestParams;
import com.cytenia.googleiap.api.listener.OnQuerySubValidListener;
import com.cytenia.googleiap.api.listener.OnVerifyPurchaseListener;

public class PurchaseRequests {
    static final String TAG = PurchaseRequests.class.getName();
    /**
     * GET request. The wrapper rejects empty bodies before the caller sees them.
     */
    public static void sendRedemptionCheck(RequestParams requestParams, RequestCallback requestCallback) {
        RequestProxy.sendGetRequest("/api/client/v1/redemption/check", requestParams
                , new CdKeyCallback(requestCallback));
    }

    /**
     * GET request whose JSON body is parsed into a GooglePurchase for the listener.
     */
    public static void querySubValid(RequestParams requestParams, OnQuerySubValidListener onQuerySubValidListener) {
        RequestProxy.sendGetRequest("/api/client/v1/iap/query", requestParams, new QuerySubValidCallback(onQuerySubValidListener));
    }

    /**
     * The only POST request here. Its callback also reports each outcome to IapReporter.
     */
    public static void verifyPurchase(RequestParams requestParams, OnVerifyPurchaseListener onVerifyPurchaseListener) {
        RequestProxy.sendPostRequest("/api/client/v1/iap/verify", requestParams, new VerifyCallback(onVerifyPurchaseListener));
    }
}
