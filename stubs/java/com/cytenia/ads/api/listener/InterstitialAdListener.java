/* Stand-in for the CyteNia ad SDK: interstitial ad callbacks. */
package com.cytenia.ads.api.listener;

public interface InterstitialAdListener {
    void onAdClose();

    void onAdShow();

    void onAdError(int code, String msg);
}
