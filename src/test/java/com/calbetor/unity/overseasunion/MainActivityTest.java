/*
 * Checks MainActivity's start, game config, message gating, analytics, platform info, ads,
 * lifecycle and log chunking. Most checks read what reached Unity or the FirebaseAnalytics log
 * tag, after the base class has started the activity against the test server.
 */
package com.calbetor.unity.overseasunion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Looper;
import android.util.Base64;
import android.view.View;

import com.cytenia.base.analytics.api.CyteNiaAnalytics;
import com.cytenia.base.api.CyteNiaPlatform;
import com.cytenia.base.api.lifecycle.ActivityLifecycleManager;
import com.cytenia.base.config.GameConfigManager;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.security.MessageDigest;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startMakesPlayerUserAndConfig() {
        // The start registers the activity with UnityPlayer, places the player as the content's
        // first child and lays out full screen.
        assertSame(activity, UnityPlayer.currentActivity);
        assertTrue(((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0);
        String userId = activity.getUserID();
        // A user id is made at start and shared with analytics and with Firebase's user id.
        assertFalse(userId.isEmpty());
        assertEquals(userId, CyteNiaAnalytics.getInstance().getUserId());
        assertTrue(logs("FirebaseAnalytics").contains("setUserId " + userId));
        // the user id is kept for the next start
        assertEquals(userId, Robolectric.buildActivity(MainActivity.class).setup().get().getUserID());
    }

    @Test
    public void gameConfigIsAssetFirstThenServerOverIt() {
        // Waits for the server reply, whose iapConfig overrides the asset's. iaaConfig, which the
        // reply leaves out, and the appKey still come from the asset, and the config request
        // carries appKey and channel.
        await("server config", () -> GameConfigManager.getIapConfig().contains("server"));
        assertEquals("overseasunion-googleplay", GameConfigManager.getAppKey());
        assertTrue(GameConfigManager.getIaaConfig().contains("asset"));
        assertTrue(server.requests.contains("GET " + CONFIG + "?appKey=overseasunion-googleplay&channel=googleplay"));
        // a failing server leaves the asset's configs in use
        server.answer(CONFIG, 500, "down");
        // Re-running init while the server fails sends a second request and falls back to the
        // asset's iapConfig.
        GameConfigManager.init(activity);
        await("second request", () -> server.requests.size() == 2);
        assertTrue(GameConfigManager.getIapConfig().contains("asset"));
        // a missing asset keeps the appKey
        GameConfigManager.init(new ContextWrapper(activity) {
            @Override
            public AssetManager getAssets() {
                // The system's assets lack the game's params file, so init logs it as missing but
                // keeps the appKey loaded earlier.
                return Resources.getSystem().getAssets();
            }
        });
        assertTrue(logs(GameConfigManager.class.getName()).contains("[file not found] googleplay_params.json"));
        assertEquals("overseasunion-googleplay", GameConfigManager.getAppKey());
    }

    @Test
    public void messagesReachUnityOnlyAfterInitialize() {
        activity.initAdSDK("device");
        // Before Initialize, the interstitial's messages are dropped, while ad init and reward
        // readiness still reach Unity; after it, the show and close messages follow.
        activity.showInterstitialAd("inter");
        // ad init and reward load are always forwarded
        assertEquals(Arrays.asList("onInitAdSDKFinish", "onRewardAdReady"), methods());
        activity.Initialize();
        activity.showInterstitialAd("inter");
        assertEquals(Arrays.asList("onInitAdSDKFinish", "onRewardAdReady", "onAdInterstitialShow", "onAdInterstitialClose"), methods());
    }

    @Test
    public void analyticsCallsBecomeFirebaseEvents() {
        activity.onGuideClick(3);
        activity.onUserLv(7);
        activity.onUnlockStage("s2");
        activity.onLevelEnter("1-1");
        activity.onLevelWin("boss", "1-2");
        activity.onLevelFailed("1-3");
        activity.propsObtain("gem", "shop", 5, 15);
        activity.propsConsume("gem", "revive", 1, 14);
        activity.logCustomEvent("open_bag");
        // Extra arguments are groups of key,value pairs joined by ';', and empty groups add
        // nothing. Bad numbers throw, as analyticsRejectsBadInput shows: "level,abc" in the second
        // group and "hp,40000" in the sixth are rejected, while "hp,40" passes.
        activity.logCustomEvent("buy", "item,sword", "level,5;stars,3", "", "rate,0.5", "", "hp,40");
        activity.setUserProperty("vip", "gold");
        // Event parameters appear sorted by key in the logged lines.
        assertEquals(Arrays.asList(
                "logEvent guide_click {step=3}",
                "logEvent user_lv {lv=7}",
                "logEvent unlock_stage {stage_id=s2}",
                "logEvent level_enter {level_id=1-1}",
                "logEvent level_win {level_id=1-2, level_type=boss}",
                "logEvent level_failed {level_id=1-3}",
                "logEvent props_obtain {amount=5, current_num=15, prop_name=gem, reason=shop}",
                "logEvent props_consume {amount=1, current_num=14, prop_name=gem, reason=revive}",
                "logEvent open_bag {}",
                "logEvent buy {hp=40, item=sword, level=5, rate=0.5, stars=3}",
                "setUserProperty vip=gold"), events());
    }

    @Test
    public void analyticsRejectsBadInput() {
        // Negative numbers, empty ids, an empty event name and an empty property value are dropped
        // without logging anything.
        activity.onGuideClick(-1);
        activity.onUserLv(-1);
        activity.onUnlockStage("");
        activity.onLevelEnter("");
        activity.onLevelWin("", "1-2");
        activity.propsObtain("", "shop", 1, 1);
        activity.logCustomEvent("");
        activity.setUserProperty("vip", "");
        // Number-parsing failures throw to the caller instead of being dropped, and they log no
        // event either.
        assertThrows(NumberFormatException.class, () -> activity.logCustomEvent("buy", "", "level,abc", "", "", "", ""));
        assertThrows(NumberFormatException.class, () -> activity.logCustomEvent("buy", "", "", "", "", "", "hp,40000"));
        assertEquals(Collections.emptyList(), events());
    }

    private static List<String> events() {
        List<String> events = logs("FirebaseAnalytics");
        // setUserId is logged at every start, so it is removed to leave only the calls under test.
        events.removeIf(line -> line.startsWith("setUserId"));
        return events;
    }

    @Test
    public void platformInfo() throws Exception {
        assertEquals("1.0.0", activity.getZeusSdkVersionName());
        assertEquals(1, activity.getZeusSdkVersionCode());
        // Without an installer the user source is empty, and without signatures so is the key
        // hash.
        assertEquals("", activity.getUserSource());
        assertEquals("", activity.getKeyHash());
        activity.getPackageManager().setInstallerPackageName(activity.getPackageName(), "com.android.vending");
        assertEquals("com.android.vending", activity.getUserSource());
        Signature signature = new Signature("0102030405");
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures = new Signature[]{signature};
        // The key hash is the SHA-1 of the signing certificate's bytes, encoded as Base64 without
        // line breaks.
        assertEquals(Base64.encodeToString(MessageDigest.getInstance("SHA-1").digest(signature.toByteArray()), Base64.NO_WRAP),
                activity.getKeyHash());
    }

    @Test
    public void standardTimeIsServerDatePlusElapsed() {
        // The config request is the only request at start; the wait ends once it has been made.
        await("server reply", () -> server.requests.size() == 1);
        // Only Robolectric's virtual clock advances by an hour, not System.currentTimeMillis, so
        // standard time must lead the wall clock by about 3600000 ms, within 5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        long ahead = CyteNiaPlatform.getInstance().getStandardTime() - System.currentTimeMillis();
        assertTrue(ahead + " ms", Math.abs(ahead - 3600000) < 5000);
    }

    @Test
    public void launchGooglePlayMarketOpensStorePage() {
        activity.launchGooglePlayMarket();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The store page is opened through the market scheme with the package name.
        assertEquals("market://details?id=com.calbetor.unity.overseasunion", intent.getDataString());
    }

    @Test
    public void adsReportBackToUnity() {
        activity.Initialize();
        activity.initAdSDK("device");
        // After initAdSDK, interstitial, reward and native ads all report as ready.
        assertTrue(activity.hasInterstitialAd() && activity.hasRewardVideoAd() && activity.hasNativeAd());
        activity.showBannerAd(0);
        activity.hideBanner();
        int rewarded = activity.getRVCount();
        activity.showRewardVideoAd("rv");
        // Each reward video shown adds one to the count.
        assertEquals(rewarded + 1, activity.getRVCount());
        activity.showNativeAd(0, 0, 300, 200, "native");
        activity.hideNativeAd();
        activity.onRVButtonShow("rv");
        activity.onRVButtonClick("rv");
        // The rewarded video reports show, play, finish and close, while the RV button calls send
        // nothing to Unity.
        assertEquals(Arrays.asList("onInitAdSDKFinish", "onRewardAdReady", "onAdBannerShow", "onAdBannerHide",
                "onAdRewardVideoShow", "onAdRewardVideoPlay", "onAdRewardVideoFinish", "onAdRewardVideoClose",
                "onAdNativeShow", "onAdNativeHide"), methods());
        // The LTV stays exactly 0 after these calls.
        assertEquals(0.0, activity.getAdsLTV(), 0);
        assertNotEquals("", activity.getAdSdkVersionName());
        assertTrue(activity.getAdSdkVersionCode() > 0);
    }

    @Test
    public void lifecycleIsForwarded() {
        // The lifecycle manager tracks the current activity and clears it on destroy, and each
        // forwarded callback logs its name under the manager's tag.
        assertSame(activity, ActivityLifecycleManager.getInstance().getCurrentActivity());
        controller.pause().stop().restart().start().resume();
        activity.onBackPressed();
        controller.pause().stop().destroy();
        assertNull(ActivityLifecycleManager.getInstance().getCurrentActivity());
        String lifecycle = ActivityLifecycleManager.class.getName();
        assertTrue(logs(lifecycle).containsAll(Arrays.asList("[onPause]", "[onStop]", "[onRestart]", "[onStart]",
                "[onResume]", "[onBackPressed]", "[onDestroy]")));
    }

    @Test
    public void tagLongLogsInChunks() {
        String tag = MainActivity.class.getName();
        StringBuilder sb = new StringBuilder();
        // 5000 characters are logged as chunks of 1956, 1956 and 1088, which join back into the
        // original: 1956 * 2 + 1088 = 5000.
        for (int i = 0; i < 5000; i++) sb.append((char) ('a' + i % 26));
        MainActivity.TagLong(tag, sb.toString());
        List<String> chunks = logs(tag);
        assertEquals(Arrays.asList(1956, 1956, 1088), Arrays.asList(chunks.get(0).length(), chunks.get(1).length(), chunks.get(2).length()));
        assertEquals(sb.toString(), String.join("", chunks));
        // An empty message still logs one empty line, the fourth entry.
        MainActivity.TagLong(tag, "");
        assertEquals("", logs(tag).get(3));
    }
}
