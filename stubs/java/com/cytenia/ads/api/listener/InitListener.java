/* Stand-in for the CyteNia ad SDK: SDK init callbacks. */
package com.cytenia.ads.api.listener;

public interface InitListener {
    void onFinish();

    void onFailed(String message);
}
