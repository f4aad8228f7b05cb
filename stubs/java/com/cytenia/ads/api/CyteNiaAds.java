/* Stand-in for the CyteNia ad SDK: shows coloured views and fires callbacks at once. */
package com.cytenia.ads.api;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cytenia.ads.api.listener.BannerAdListener;
import com.cytenia.ads.api.listener.InitListener;
import com.cytenia.ads.api.listener.InterstitialAdListener;
import com.cytenia.ads.api.listener.NativeAdListener;
import com.cytenia.ads.api.listener.RewardAdLoadListener;
import com.cytenia.ads.api.listener.RewardVideoAdListener;

public final class CyteNiaAds {
    private static final String TAG = "CyteNiaAds";
    private static final int ERR_NOT_INIT = 1;
    private static final String MSG_NOT_INIT = "ad sdk not initialized";
    private static final CyteNiaAds INSTANCE = new CyteNiaAds();

    private InitListener initListener;
    private RewardAdLoadListener rewardAdLoadListener;
    private String testDeviceHashId;
    private boolean initialized;
    private boolean loaded;
    private int rvCount;
    private View bannerView;
    private BannerAdListener bannerListener;
    private View nativeView;
    private NativeAdListener nativeListener;

    private CyteNiaAds() {
    }

    public static CyteNiaAds getInstance() {
        return INSTANCE;
    }

    public CyteNiaAds setInitListener(InitListener listener) {
        initListener = listener;
        return this;
    }

    public CyteNiaAds setRewardAdLoadListener(RewardAdLoadListener listener) {
        rewardAdLoadListener = listener;
        return this;
    }

    public CyteNiaAds setTestDeviceHashId(String hashId) {
        testDeviceHashId = hashId;
        return this;
    }

    public void init(Activity activity) {
        initialized = true;
        if (initListener != null) {
            initListener.onFinish();
        }
        loaded = true;
        if (rewardAdLoadListener != null) {
            rewardAdLoadListener.onRewardAdReady();
        }
    }

    public void showBannerAd(Activity activity, int gravity, BannerAdListener listener) {
        if (!initialized) {
            listener.onAdError(ERR_NOT_INIT, MSG_NOT_INIT);
            return;
        }
        int height = (int) (50 * activity.getResources().getDisplayMetrics().density + 0.5f);
        bannerView = solidView(activity, Color.rgb(0x1E, 0x88, 0xE5));
        bannerListener = listener;
        activity.addContentView(bannerView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height, gravity));
        listener.onAdShow();
    }

    public void hideBanner() {
        removeFromParent(bannerView);
        bannerView = null;
        if (bannerListener != null) {
            bannerListener.onAdHide();
        }
    }

    public void showInterstitialAd(Activity activity, String adId, InterstitialAdListener listener) {
        if (!initialized) {
            listener.onAdError(ERR_NOT_INIT, MSG_NOT_INIT);
            return;
        }
        listener.onAdShow();
        listener.onAdClose();
    }

    public boolean hasInterstitialAd() {
        return loaded;
    }

    public void showRewardVideoAd(Activity activity, String adId, RewardVideoAdListener listener) {
        if (!initialized) {
            listener.onAdError(ERR_NOT_INIT, MSG_NOT_INIT);
            return;
        }
        listener.onAdShow();
        listener.onVideoPlayStart();
        listener.onVideoPlayFinish();
        rvCount++;
        listener.onAdClose(true);
    }

    public boolean hasRewardVideoAd() {
        return loaded;
    }

    public void showNativeAd(Activity activity, int x, int y, int width, int height,
            String adUnitId, NativeAdListener listener) {
        if (!initialized) {
            listener.onAdError(ERR_NOT_INIT, MSG_NOT_INIT);
            return;
        }
        FrameLayout.LayoutParams lp =
                new FrameLayout.LayoutParams(width, height, Gravity.TOP | Gravity.LEFT);
        lp.leftMargin = x;
        lp.topMargin = y;
        nativeView = solidView(activity, Color.rgb(0xFB, 0x8C, 0x00));
        nativeListener = listener;
        activity.addContentView(nativeView, lp);
        listener.onAdShow();
    }

    public void hideNativeAd() {
        removeFromParent(nativeView);
        nativeView = null;
        if (nativeListener != null) {
            nativeListener.onAdHide();
        }
    }

    public boolean hasNativeAd() {
        return loaded;
    }

    public void onRVButtonShow(String placement) {
        Log.d(TAG, "onRVButtonShow " + placement);
    }

    public void onRVButtonClick(String placement) {
        Log.d(TAG, "onRVButtonClick " + placement);
    }

    public int getRVCount() {
        return rvCount;
    }

    public double getAdsLTV() {
        return 0;
    }

    public String getSdkVersionName() {
        return "1.0.0-stub";
    }

    public int getSdkVersionCode() {
        return 1;
    }

    private static View solidView(Activity activity, int color) {
        View view = new View(activity);
        view.setBackgroundColor(color);
        return view;
    }

    private static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
