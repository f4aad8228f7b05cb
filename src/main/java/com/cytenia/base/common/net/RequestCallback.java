/*
 * Result callback for RequestProxy requests; it is called exactly once per request, on a worker
 * thread.
 */
package com.cytenia.base.common.net;

public interface RequestCallback {

    void onSuccess(String result);

    void onFailure(int code, String msg);
}
