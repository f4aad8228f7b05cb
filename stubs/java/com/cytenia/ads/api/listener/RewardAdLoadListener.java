/* Stand-in for the CyteNia ad SDK: reward ad load callbacks. */
package com.cytenia.ads.api.listener;

public interface RewardAdLoadListener {
    void onRewardAdReady();

    void onRewardAdLoadFailed(int code, String msg);
}
