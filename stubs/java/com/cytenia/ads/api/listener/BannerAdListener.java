/* Stand-in for the CyteNia ad SDK: banner ad callbacks. */
package com.cytenia.ads.api.listener;

public interface BannerAdListener {
    void onAdHide();

    void onAdShow();

    void onAdError(int code, String msg);
}
