/* Stand-in for the CyteNia ad SDK: reward video ad callbacks. */
package com.cytenia.ads.api.listener;

public interface RewardVideoAdListener {
    void onVideoPlayStart();

    void onVideoPlayFinish();

    void onAdClose(boolean rewardIssued);

    void onAdShow();

    void onAdError(int code, String msg);
}
