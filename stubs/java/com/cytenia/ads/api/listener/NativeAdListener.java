/* Stand-in for the CyteNia ad SDK: native ad callbacks. */
package com.cytenia.ads.api.listener;

public interface NativeAdListener {
    void onAdHide();

    void onAdShow();

    void onAdError(int code, String msg);
}
