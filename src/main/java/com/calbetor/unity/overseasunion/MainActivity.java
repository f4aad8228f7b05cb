/*
 * Connects a Unity game to the CyteNia analytics, platform, Google billing and ads SDKs. Public
 * methods meant for the game pass their arguments to each SDK's singleton. SDK callbacks come back
 * through UnityPlayer.UnitySendMessage to the game object "OverseaSdk", carrying plain text, an
 * empty string or a fastjson-encoded JSON string. The public InitState flag, set only by
 * Initialize, gates every callback except the four in initAdSDK: while it is false, those messages
 * are dropped. onCreate starts the platform SDK and applies the optional full-screen layout, and
 * initSDKIAP registers the billing listeners before building the billing client. Every lifecycle
 * override calls the superclass first and then forwards the same event to
 * CyteNiaPlatform.Lifecycle.
 */
package com.calbetor.unity.overseasunion;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.Purchase;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.cytenia.ads.api.CyteNiaAds;
import com.cytenia.ads.api.listener.BannerAdListener;
import com.cytenia.ads.api.listener.InitListener;
import com.cytenia.ads.api.listener.InterstitialAdListener;
import com.cytenia.ads.api.listener.NativeAdListener;
import com.cytenia.ads.api.listener.RewardAdLoadListener;
import com.cytenia.ads.api.listener.RewardVideoAdListener;
import com.cytenia.base.ZeusOSSDK;
import com.cytenia.base.analytics.api.CyteNiaAnalytics;
import com.cytenia.base.api.CyteNiaPlatform;
import com.cytenia.base.common.net.RequestCallback;
import com.cytenia.googleiap.api.GooglePurchase;
import com.cytenia.googleiap.api.ProductDetails;
import com.cytenia.googleiap.api.ZeusGoogleBilling;
import com.cytenia.googleiap.api.listener.OnConsumeFinishedListener;
import com.cytenia.googleiap.api.listener.OnPurchaseFinishedListener;
import com.cytenia.googleiap.api.listener.OnQueryFinishedListener;
import com.cytenia.googleiap.api.listener.OnQueryHistoryPurchaseListener;
import com.cytenia.googleiap.api.listener.OnQuerySubValidListener;
import com.cytenia.googleiap.api.listener.OnStartSetupFinishedListener;

import java.util.List;

public class MainActivity extends UnityPlayerActivity {
    /**
     * Fully qualified class name, used as the logcat tag here and passed to TagLong, whose chunk
     * size depends on the tag's length.
     */
    private static final String TAG = MainActivity.class.getName();
    //标识是否已经初始化
    public boolean InitState = false;

    /**
     * super.onCreate runs first, so the activity and its window are set up before the platform SDK
     * receives this activity; FullScreen comes last because it changes flags and attributes of
     * that window.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CyteNiaPlatform.Lifecycle.onCreate(this);
        // The platform is initialized with the Application rather than the activity, right after
        // the lifecycle onCreate hook has seen this activity.
        CyteNiaPlatform.getInstance().init(getApplication(), false);
        FullScreen();
    }

    /**
     * unity初始化，游戏内获取Sdk初始化就算成功了
     */
    public void Initialize() {
        // The only place InitState is set, and nothing shown resets it. Once the game calls this,
        // every gated callback below forwards to "OverseaSdk" for the rest of the activity's life.
        // Results that arrived earlier were dropped and are not replayed by this class.
        InitState = true;
    }

    private void FullScreen() {
        try {
            // GET_META_DATA is needed for ApplicationInfo.metaData to be filled in; without that
            // flag the bundle stays null.
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            // Both conditions must hold. The manifest must carry a meta-data boolean "FullScreen"
            // set to true, where a missing key reads as false, and the display cutout field only
            // exists from Android 9 (API 28, P). Example: FullScreen true on API 27 leaves the
            // window unchanged.
            if (bundle.getBoolean("FullScreen") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Lays the content out behind the system bars while keeping the insets stable, so
                // the game can fill the screen.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                // SHORT_EDGES lets the window extend into a display cutout on the short edges of
                // the screen.
                layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(layoutParams);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
            // Reached when the manifest has no meta-data at all: metaData is then null and
            // bundle.getBoolean throws. Catching it leaves the window untouched instead of failing
            // onCreate.
            Log.e(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
        }

    }


    /*****************************************************************************************
     * CyteNiaAnalytics
     ****************************************************************************************/

    /**
     * 新手引导埋点,当引导结束后调用
     *
     * @param guideStep 引导结束后调用
     */
    public void onGuideClick(int guideStep) {
        // guideStep is passed through unchanged; this class keeps no record of which steps were
        // already reported.
        CyteNiaAnalytics.getInstance().onGuideClick(guideStep);
    }

    /**
     * 用户等级埋点
     */
    public void onUserLv(int userLv) {
        // The level is forwarded as given; no range or ordering check happens here.
        CyteNiaAnalytics.getInstance().onUserLv(userLv);
    }

    /**
     * 开启地图，开启新关卡埋点，当开启新的地图或者开启新的关卡时调用
     */
    public void onUnlockStage(String stageId) {
        CyteNiaAnalytics.getInstance().onUnlockStage(stageId);
    }

    /**
     * The one-argument level overloads below report only a level name; their two-argument forms
     * add enterSource, passed on exactly as the caller gives it.
     */
    public void onLevelEnter(String levelName) {
        CyteNiaAnalytics.getInstance().onLevelEnter(levelName);
    }

    public void onLevelEnter(String levelName, String enterSource) {
        CyteNiaAnalytics.getInstance().onLevelEnter(levelName, enterSource);
    }

    public void onLevelWin(String levelName) {
        CyteNiaAnalytics.getInstance().onLevelWin(levelName);
    }

    public void onLevelWin(String levelName, String enterSource) {
        CyteNiaAnalytics.getInstance().onLevelWin(levelName, enterSource);
    }

    public void onLevelFailed(String levelName) {
        CyteNiaAnalytics.getInstance().onLevelFailed(levelName);
    }

    public void onLevelFailed(String levelName, String enterSource) {
        CyteNiaAnalytics.getInstance().onLevelFailed(levelName, enterSource);
    }

    /**
     * currentTotal and obtainNum are forwarded as given; this method neither computes nor checks
     * totals.
     */
    public void propsObtain(String when, String what, int currentTotal, int obtainNum) {
        CyteNiaAnalytics.getInstance().propsObtain(when, what, currentTotal, obtainNum);
    }

    public void propsConsume(String when, String how, int currentTotal, int consumeNum) {
        CyteNiaAnalytics.getInstance().propsConsume(when, how, currentTotal, consumeNum);
    }

    /**
     * Sends an event with no parameters; the seven-argument overload below attaches typed values.
     */
    public void logCustomEvent(String event) {
        CyteNiaAnalytics.getInstance().logCustomEvent(event);
    }

    /**
     * Builds a Bundle from six text lists, one per value type, each written as key,value pairs
     * separated by semicolons. Example: IntParamsAdapter "coins,5;gems,2" yields putInt("coins",
     * 5) and putInt("gems", 2). An empty adapter adds nothing, since "" splits into one empty item
     * with fewer than two parts. A null adapter throws on split, and a value that does not parse
     * for its type throws NumberFormatException.
     */
    public void logCustomEvent(String event, String StringParamsAdapter, String IntParamsAdapter,
                               String LongParamsAdapter, String FloatParamsAdapter,
                               String DoubleParamsAdapter, String ShortParamsAdapter) {
        // A Bundle is keyed by name only, so a key repeated within one adapter or across adapters
        // keeps the last value written. The types are filled in the order String, Int, Long,
        // Float, Double, Short, so a key present in both StringParamsAdapter and
        // ShortParamsAdapter ends up as a short.
        Bundle data = new Bundle();
        String[] StringParams = StringParamsAdapter.split(";");
        for (int i = 0;
             i < StringParams.length;
             i++) {
            String[] s = StringParams[i].split(",");
            // Items without a comma are skipped. With more than one comma only the first two parts
            // count, so "a,b,c" stores "b" under "a".
            if (s.length >= 2) {
                data.putString(s[0], s[1]);
            }
        }
        String[] IntParams = IntParamsAdapter.split(";");
        for (int i = 0;
             i < IntParams.length;
             i++) {
            String[] s = IntParams[i].split(",");
            if (s.length >= 2) {
                // Nothing is trimmed, so "coins, 5" throws because parseInt receives " 5" with a
                // leading space.
                data.putInt(s[0], Integer.parseInt(s[1]));
            }
        }
        String[] LongParams = LongParamsAdapter.split(";");
        for (int i = 0;
             i < LongParams.length;
             i++) {
            String[] s = LongParams[i].split(",");
            if (s.length >= 2) {
                // Long values must fit in a signed 64-bit range and carry no suffix; "t,5L"
                // throws.
                data.putLong(s[0], Long.parseLong(s[1]));
            }
        }
        String[] FloatParams = FloatParamsAdapter.split(";");
        for (int i = 0;
             i < FloatParams.length;
             i++) {
            String[] s = FloatParams[i].split(",");
            if (s.length >= 2) {
                data.putFloat(s[0], Float.parseFloat(s[1]));
            }
        }
        String[] DoubleParams = DoubleParamsAdapter.split(";");
        for (int i = 0;
             i < DoubleParams.length;
             i++) {
            String[] s = DoubleParams[i].split(",");
            if (s.length >= 2) {
                data.putDouble(s[0], Double.parseDouble(s[1]));
            }
        }
        String[] ShortParams = ShortParamsAdapter.split(";");
        for (int i = 0;
             i < ShortParams.length;
             i++) {
            String[] s = ShortParams[i].split(",");
            if (s.length >= 2) {
                // parseShort accepts only -32768 to 32767; "x,40000" throws instead of wrapping
                // around.
                data.putShort(s[0],
                        Short.parseShort(s[1]));
            }
        }
        // Reached only after all six lists parse, so one bad entry in any list stops the whole
        // event from being logged.
        CyteNiaAnalytics.getInstance().logCustomEvent(event,
                data);
    }

    public void setUserProperty(String key, String value) {
        // key and value are forwarded unchanged; no splitting happens here, unlike logCustomEvent.
        CyteNiaAnalytics.getInstance().setUserProperty(key, value);
    }

    /****************************************************************************************
     * CyteNiaPlatform
     ****************************************************************************************/

    public void launchGooglePlayMarket() {
        CyteNiaPlatform.getInstance().launchGooglePlayMarket();
    }

    public String getZeusSdkVersionName() {
        return CyteNiaPlatform.getInstance().getZeusSdkVersionName();
    }

    public int getZeusSdkVersionCode() {
        return CyteNiaPlatform.getInstance().getZeusSdkVersionCode();
    }

    public String getUserSource() {
        // Read from the analytics SDK, not from the platform SDK used by the neighbouring getters.
        return CyteNiaAnalytics.getInstance().getUserSource();
    }

    public String getKeyHash() {
        // getKeyHash takes a Context, so this activity is passed.
        return CyteNiaPlatform.getInstance().getKeyHash(this);
    }

    /*****************************************************************************************
     * ZeusGoogleBilling
     ****************************************************************************************/

    /**
     * 初始化内购SDK。返回结果unity初始化那儿
     * 该方法是初始化 sdk
     * 在app launch阶段调用
     *
     * @param inappSkus         内购商品id集合（非订阅商品）
     * @param subscribeSkus     内购商品id集合（订阅商品）
     * @param autoConsumeAsync  是否自动消耗 true是, false否
     */
    public void initSDKIAP(String[] inappSkus, String[] subscribeSkus,
                           boolean autoConsumeAsync) {
        // Configures the billing singleton in one chain: in-app and subscription product ids, the
        // caller's auto-consume choice, and automatic verification switched on. Five listeners are
        // then registered, with build(this) ending the chain. Results reported through these
        // listeners reach Unity only while InitState is true.
        ZeusGoogleBilling.getInstance().setInAppProductIds(inappSkus).setAutoConsumeAsync(autoConsumeAsync)
                .setAutoVerify(true).setSubProductIds(subscribeSkus)
                .setOnPurchaseFinishedListener(new OnPurchaseFinishedListener() {
                    /**
                     * 支付方法成功返回時候
                     * @param responseCode 结果吗
                     * @param purchase 购买记录
                     */
                    @Override
                    public void onPurchaseCompleted(int responseCode, Purchase purchase) {
                        Log.e(
                                TAG, "onPurchaseCompleted 内购成功");
                        // Unity receives the purchase serialized by fastjson. verifyPurchase below
                        // runs whether or not InitState is set, so verification still happens when
                        // the message is dropped.
                        if (InitState)
                            UnityPlayer.UnitySendMessage("OverseaSdk",
                                    "onPurchaseCompleted",
                                    JSON.toJSONString(purchase));
                        //验证交易
                        verifyPurchase(purchase);
                    }

                    /**
                     * 待定（未支付完成）
                     * @param responseCode
                     * @param purchase
                     */
                    @Override
                    public void onPurchasePending(int responseCode, Purchase purchase) {
                        Log.e(TAG, "onPurchasePending 内购未完成");
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("code", responseCode);
                        // The purchase is turned into a string before being put in the object, so
                        // Unity receives it as a nested JSON string, such as
                        // {"code":…,"purchase":"{…}"}, and must parse the inner value a second
                        // time.
                        jsonObject.put("purchase", JSON.toJSONString(purchase));
                        if (InitState)
                            UnityPlayer.UnitySendMessage("OverseaSdk",
                                    "onPurchasePending",
                                    JSON.toJSONString(jsonObject));
                    }

                    /**
                     * 用户放弃购买时候的回调
                     */
                    @Override
                    public void onPurchaseCanceled() {
                        Log.e(
                                TAG, "onPurchaseCanceled 用户放弃购买");
                        // A cancel carries no details, so the payload is an empty string.
                        if (InitState)
                            UnityPlayer.UnitySendMessage("OverseaSdk",
                                    "onPurchaseCanceled",
                                    "");
                    }

                    /**
                     * 当支付出错的时候会返回错误码
                     * @param error 错误码
                     */
                    @Override
                    public void onPurchaseFailed(int error) {
                        Log.e(
                                TAG, "onPurchaseFailed 购买时发生错误 = " + error);
                        // The error code is sent as decimal text, not wrapped in JSON.
                        if (InitState)
                            UnityPlayer.UnitySendMessage("OverseaSdk",
                                    "onPurchaseFailed",
                                    String.valueOf(error));
                    }

                    @Override
                    public void onPurchaseError(String msg) {
                        Log.e(
                                TAG, "onPurchaseError 购买时发生异常 = " + msg);
                        // msg is forwarded raw, unlike onPurchaseFailed, which sends a number.
                        if (InitState)
                            UnityPlayer.UnitySendMessage("OverseaSdk",
                                    "onPurchaseError",
                                    msg);
                    }
                })
                /**
                 * 查询历史
                 */
                .setOnQueryHistoryPurchaseListener(new OnQueryHistoryPurchaseListener() {
                    /**
                     *
                     * @param skuType 商品类型inapp
                     * @param responseCode 结果代码
                     * @param purchaseHistoryRecords 查询记录的详细数据
                     */
                    @Override
                    public void onPurchaseHistoryResponse(String skuType, int responseCode,
                                                          List<Purchase> purchaseHistoryRecords) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("skuType", skuType);
                        jsonObject.put("code", responseCode);
                        // list is likewise a JSON string inside the outer object, so the history
                        // records need a second parse on the Unity side.
                        jsonObject.put("list", JSON.toJSONString(purchaseHistoryRecords));
                        if (InitState)
                            UnityPlayer.UnitySendMessage("OverseaSdk",
                                    "onPurchaseHistoryResponse",
                                    jsonObject.toJSONString());
                    }
                })
                /**
                 * 查询商品
                 *
                 */
                .setOnQueryFinishedListener(new OnQueryFinishedListener() {
                    /**
                     * 当查询的时候返回查询的数据记录
                     * @param skuType 查询时候的参数inapp
                     * @param productDetailsList 查询的价格列表
                     */
                    @Override
                    public void onQuerySuccess(String skuType, List<ProductDetails> productDetailsList) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("skuType", skuType);
                        jsonObject.put("list", JSON.toJSONString(productDetailsList));
                        // A product list can be long, so TagLong splits it over several debug
                        // lines. This logging happens even when InitState is false and the message
                        // itself is dropped.
                        TagLong(TAG, jsonObject.toJSONString());
                        if (InitState)
                            UnityPlayer.UnitySendMessage("OverseaSdk",
                                    "onQuerySuccess",
                                    jsonObject.toJSONString());
                    }

                    @Override
                    public void onQueryFail(int errCode, String skuType) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("code", errCode);
                        // Includes skuType, so Unity can tell whether the in-app or the
                        // subscription query failed.
                        jsonObject.put("skuType", skuType);
                        if (InitState)
                            UnityPlayer.UnitySendMessage("OverseaSdk",
                                    "onQueryFail",
                                    jsonObject.toJSONString());
                    }

                    @Override
                    public void onQueryError() {
                        // No code is available here, so Unity gets an empty payload, unlike
                        // onQueryFail.
                        if (InitState)
                            UnityPlayer.UnitySendMessage("OverseaSdk",
                                    "onQueryError",
                                    "");
                    }
                })

                /**
                 * 消耗商品成功的回调
                 */
                .setOnConsumeFinishedListener(new OnConsumeFinishedListener() {
                    /**
                     * 消耗成功的消耗内容
                     * @param consumedResponse 消耗的凭据
                     */
                    @Override
                    public void onConsumeSuccess(String consumedResponse) {
                        // consumedResponse is forwarded unchanged, without a JSON wrapper.
                        if (InitState)
                            UnityPlayer.UnitySendMessage("OverseaSdk",
                                    "onConsumeSuccess",
                                    consumedResponse);
                    }

                    @Override
                    public void onConsumeFail(int code, String msg) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("code", code);
                        jsonObject.put("msg", msg);
                        if (InitState)
                            UnityPlayer.UnitySendMessage("OverseaSdk",
                                    "onConsumeFail",
                                    jsonObject.toJSONString());
                    }

                    @Override
                    public void onRepeatConsume(String purchaseData) {
                        // purchaseData is forwarded unchanged, under its own message name, so
                        // Unity can tell it apart from onConsumeSuccess.
                        if (InitState)
                            UnityPlayer.UnitySendMessage("OverseaSdk",
                                    "onRepeatConsume",
                                    purchaseData);
                    }
                })

                /**
                 * 启动之后的回调接口(插件启动的回调)
                 */
                .setOnStartSetupFinishedListener(new OnStartSetupFinishedListener() {
                    /**
                     * 启动内购成功的回调
                     */
                    @Override
                    public void onSetupSuccess() {
                        // Logging InitState with each setup result shows in logcat whether the
                        // result was forwarded to Unity or dropped.
                        Log.d(
                                TAG, "onSetupSuccess: " + InitState);
                        if (InitState)
                            UnityPlayer.UnitySendMessage("OverseaSdk",
                                    "onSetupSuccess",
                                    "");
                    }

                    @Override
                    public void onSetupFail(int responseCode) {
                        Log.d(
                                TAG, "onSetupFail: " + InitState);
                        // responseCode is sent as decimal text.
                        if (InitState)
                            UnityPlayer.UnitySendMessage("OverseaSdk",
                                    "onSetupFail",
                                    String.valueOf(responseCode));
                    }

                    @Override
                    public void onSetupError() {
                        Log.d(
                                TAG, "onSetupError: " + InitState);
                        if (InitState)
                            UnityPlayer.UnitySendMessage("OverseaSdk",
                                    "onSetupError",
                                    "");
                    }
                }).build(this);
    }

    /**
     * Logs sb at debug level in pieces of at most p characters, so a long string spreads over
     * several lines. sb must not be null, since its length is read first. The TAG parameter hides
     * the field of the same name, so the caller's tag is the one used.
     */
    public static void TagLong(String TAG,
                               String sb) {//参数:TAG和要打印的log
        // TAG here is the full class name, which is 45 characters long, so p is 1956. A
        // 5000-character string is logged as chunks of 1956, 1956 and 1088. TAG must be shorter
        // than 2001 characters so that p stays positive.
        int p = 2001-TAG.length();// 规定Logcat中一行显示的长度，再减去TAG的长度
        // The test is strictly greater, so a string exactly p characters long skips the loop and
        // goes out in a single call.
        while (sb.length()
                > p) {// 判断如果要打印的字段的长度大于规定Logcat中一行显示的长度，就按规定的长度分割显示
            String logContent = sb.substring(0,
                    p);// 截取一段，就是最多当前Logcat可以显示的满行数
            //输出
            Log.d(TAG, logContent);
            // 截取剩余部分
            sb = sb.substring(p);
        }
        //输出剩余部分
        Log.d(TAG, sb);
    }
    /**
     * 发起内购
     * 该方法是发起指定商品支付订单
     * 在商店购买主动调用
     *
     * @param sku          传入发起内购的商品id
     * @param developerPayload 传入扩展参数
     */
    public void purchaseInApp(String sku, String developerPayload) {
        // Passes this activity to start the purchase flow. The method returns nothing, so the game
        // learns the outcome from the purchase listener messages set up in initSDKIAP.
        ZeusGoogleBilling.getInstance().purchaseInApp(this, sku, developerPayload);
    }

    /**
     * 消耗商品
     *
     * @param purchaseToken
     */
    private void consumeAsync(String purchaseToken) {
        // Private, unlike the purchase methods, so the game cannot reach it directly; the token is
        // passed through unchanged.
        ZeusGoogleBilling.getInstance().consumeAsync(purchaseToken);
    }

    /**
     * 发起内订阅购
     * 该方法是发起指定商品订阅支付订单
     * 在商店购买主动调用
     *
     * @param sku          传入发起内购的商品id
     * @param developerPayload 传入扩展参数
     */
    public void purchaseSubs(String sku, String developerPayload) {
        // Same flow as purchaseInApp, but for a subscription product id.
        ZeusGoogleBilling.getInstance().purchaseSubs(this, sku, developerPayload);
    }

    /**
     * 订单校验
     * 该方法是校验购买订单是否有问题
     * 在支付成功回调中调用
     *
     * @param purchase
     */
    private void verifyPurchase(Purchase purchase) {
        // Called from onPurchaseCompleted for each completed purchase, so verification needs no
        // separate call from the game.
        ZeusGoogleBilling.getInstance().verifyPurchase(purchase, "");
    }

    /**
     * 使用cdKey购买商品
     *
     * @param productCode 商品编码
     * @param cdKey 兑换码
     */
    public void useCdKey(String productCode, String cdKey) {
        // The result arrives through this anonymous callback rather than a listener from
        // initSDKIAP. Success forwards data unchanged, and failure sends a code and msg JSON
        // object; both are gated by InitState.
        ZeusGoogleBilling.getInstance().useCdKey(productCode, cdKey, new RequestCallback() {
            @Override
            public void onSuccess(String data) {
                if (InitState)
                    UnityPlayer.UnitySendMessage("OverseaSdk",
                            "onUseCdKeySuccess",
                            data);
            }

            @Override
            public void onFailure(int code, String message) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", code);
                jsonObject.put("msg", message);
                if (InitState)
                    UnityPlayer.UnitySendMessage("OverseaSdk",
                            "onUseCdKeyFailure",
                            jsonObject.toJSONString());
            }
        });
    }

    /**
     * 获取商品信息
     */
    public void queryInventoryInApp() {
        // Returns nothing itself; queryPurchasesInApp, by contrast, hands its result straight
        // back.
        ZeusGoogleBilling.getInstance().queryInventoryInApp();
    }

    public void queryInventorySubs() {
        ZeusGoogleBilling.getInstance().queryInventorySubs();
    }

    /**
     * 获取当前订单信息
     *
     * 返回订单信息列表(JSON)
     */
    public String queryPurchasesInApp() {
        // Synchronous, unlike the query methods around it: the SDK's purchase list is serialized
        // by fastjson and returned to the caller as a JSON string.
        return JSON.toJSONString(ZeusGoogleBilling.getInstance().queryPurchasesInApp());
    }
    /**
     * 获取当前订单记录信息
     */
    public void queryHistoryInApp(){
        ZeusGoogleBilling.getInstance().queryHistoryInApp();
    }

    public void queryHistorySubs(){
        ZeusGoogleBilling.getInstance().queryHistorySubs();
    }

    /**
     * 查询订阅状态详情
     *
     * 输入订阅商品ID
     */
    public void isValidSubscription(String productId, String productToken) {
        // Both outcomes are gated by InitState. A valid result sends the whole GooglePurchase
        // serialized by fastjson, while a failure sends a code and msg object.
        ZeusGoogleBilling.getInstance().isValidSubscription(productId, productToken, new OnQuerySubValidListener() {
            @Override
            public void onQuerySubValidFinish(GooglePurchase validateResult) {
                if (InitState)
                    UnityPlayer.UnitySendMessage("OverseaSdk",
                            "onQuerySubValidFinish",
                            JSON.toJSONString(validateResult));
            }

            @Override
            public void onQuerySubValidFail(int code, String msg) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", code);
                jsonObject.put("msg", msg);
                if (InitState)
                    UnityPlayer.UnitySendMessage("OverseaSdk",
                            "onQuerySubValidFail",
                            jsonObject.toJSONString());
            }
        });
    }

    /**
     * 获取对应id下的详细信息
     *
     * 返回该商品的详细描述
     *
     */
    public String getSkuDetailById(String productId) {
        // The SDK's detail object for productId is serialized to JSON on each call; nothing is
        // cached in this class.
        return JSON.toJSONString(ZeusGoogleBilling.getInstance().getSkuDetailById(productId));
    }

    /**
     * 通过sku查找对应的id
     *
     * 返回商品id
     *
     */
    public String getIdBySku(String sku) {
        // Returned as the SDK gives it, with no JSON wrapping, unlike getSkuDetailById.
        return ZeusGoogleBilling.getInstance().getIdBySku(sku);
    }


    /**
     * 获取玩家所有的订单记录
     *
     * 返回订单数量
     *
     */
    public int getPayCount() {
        return ZeusGoogleBilling.getInstance().getPayCount();
    }



    /*****************************************************************************************
     * CyteNiaAds
     ****************************************************************************************/

    /**
     * 初始化广告
     *
     */
    public void initAdSDK(String testDeviceId) {
        // Unlike every other callback in this class, the four here send to Unity without checking
        // InitState, so init and reward-load results arrive even before Initialize runs.
        // setTestDeviceHashId is applied before init(this), which ends the chain.
        CyteNiaAds.getInstance().setInitListener(new InitListener() {
                    /**
                     * 广告初始化成功通知
                     */
                    @Override
                    public void onFinish() {
                        UnityPlayer.UnitySendMessage("OverseaSdk",
                                "onInitAdSDKFinish",
                                "");
                    }

                    /**
                     * 广告初始化失败通知
                     */
                    @Override
                    public void onFailed(String message) {
                        UnityPlayer.UnitySendMessage("OverseaSdk",
                                "onInitAdSDKFailed",
                                message);
                    }
                })
                .setRewardAdLoadListener(new RewardAdLoadListener() {
                    /**
                     * 激励广告加载完成通知
                     */
                    @Override
                    public void onRewardAdReady() {
                        UnityPlayer.UnitySendMessage("OverseaSdk",
                                "onRewardAdReady",
                                "");
                    }

                    /**
                     * 激励广告加载失败通知
                     */
                    @Override
                    public void onRewardAdLoadFailed(int code, String msg) {
                        // Errors go out as a code/msg object, the same shape used by the ad,
                        // consume, cd-key and subscription failure messages.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("code", code);
                        jsonObject.put("msg", msg);
                        UnityPlayer.UnitySendMessage("OverseaSdk",
                                "onRewardAdLoadFailed",
                                jsonObject.toJSONString());
                    }
                })
                .setTestDeviceHashId(testDeviceId)
                .init(this);
    }

    /**
     * 展示banner广告
     *
     */
    public void showBannerAd(int position) {
        // Only 0 selects the bottom; any other value, such as 1 or -1, keeps the default
        // Gravity.TOP.
        int mPosition = Gravity.TOP;
        if (position == 0) {
            mPosition = Gravity.BOTTOM;
        }
        // The banner is shown on UnityPlayer.currentActivity rather than on this, and a new
        // listener gated by InitState is created for each call.
        CyteNiaAds.getInstance().showBannerAd(UnityPlayer.currentActivity, mPosition, new BannerAdListener() {
            /**
             * banner广告关闭回调
             */
            @Override
            public void onAdHide() {
                if (InitState)
                    UnityPlayer.UnitySendMessage("OverseaSdk",
                            "onAdBannerHide",
                            "");
            }

            /**
             * banner广告启动回调
             */
            @Override
            public void onAdShow() {
                if (InitState)
                    UnityPlayer.UnitySendMessage("OverseaSdk",
                            "onAdBannerShow",
                            "");
            }

            /**
             * banner广告错误回调
             */
            @Override
            public void onAdError(int code, String msg) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", code);
                jsonObject.put("msg", msg);
                if (InitState)
                    UnityPlayer.UnitySendMessage("OverseaSdk",
                            "onAdBannerError",
                            jsonObject.toJSONString());
            }
        });
    }

    /**
     * 关闭banner广告
     *
     */
    public void hideBanner() {
        CyteNiaAds.getInstance().hideBanner();
    }

    /**
     * 展示插页广告
     *
     */
    public void showInterstitialAd(String ad) {
        // ad is passed through unchanged, and close, show and error each map to their own
        // onAdInterstitial message.
        CyteNiaAds.getInstance().showInterstitialAd(UnityPlayer.currentActivity, ad, new InterstitialAdListener() {
            /**
             * 插页广告关闭回调
             */
            @Override
            public void onAdClose() {
                if (InitState)
                    UnityPlayer.UnitySendMessage("OverseaSdk",
                            "onAdInterstitialClose",
                            "");
            }

            /**
             * 插页广告启动回调
             */
            @Override
            public void onAdShow() {
                if (InitState)
                    UnityPlayer.UnitySendMessage("OverseaSdk",
                            "onAdInterstitialShow",
                            "");
            }

            /**
             * 插页广告错误回调
             */
            @Override
            public void onAdError(int code, String msg) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", code);
                jsonObject.put("msg", msg);
                if (InitState)
                    UnityPlayer.UnitySendMessage("OverseaSdk",
                            "onAdInterstitialError",
                            jsonObject.toJSONString());
            }
        });
    }

    /**
     * 获取插页广告是否准备好
     *
     */
    public boolean hasInterstitialAd() {
        // Returns the SDK's readiness flag directly, so the game can check it before calling
        // showInterstitialAd.
        return CyteNiaAds.getInstance().hasInterstitialAd();
    }

    /**
     * 展示激励广告
     *
     */
    public void showRewardVideoAd(String ad) {
        // Like the other show methods, this uses UnityPlayer.currentActivity, and every one of the
        // five callbacks below is gated by InitState.
        CyteNiaAds.getInstance().showRewardVideoAd(UnityPlayer.currentActivity, ad, new RewardVideoAdListener() {
            /**
             * 激励视频播放开始回调
             */
            @Override
            public void onVideoPlayStart() {
                if (InitState)
                    UnityPlayer.UnitySendMessage("OverseaSdk",
                            "onAdRewardVideoPlay",
                            "");
            }

            /**
             * 激励视频播放完成回调
             */
            @Override
            public void onVideoPlayFinish() {
                if (InitState)
                    UnityPlayer.UnitySendMessage("OverseaSdk",
                            "onAdRewardVideoFinish",
                            "");
            }

            /**
             * 激励视频关闭回调
             * rewardIssued:是否发放激励
             */
            @Override
            public void onAdClose(boolean rewardIssued) {
                // The payload is empty, so rewardIssued is not carried in this message; the end of
                // playback arrives separately as onAdRewardVideoFinish.
                if (InitState)
                    UnityPlayer.UnitySendMessage("OverseaSdk",
                            "onAdRewardVideoClose",
                            "");
            }

            /**
             * 激励广告启动回调
             */
            @Override
            public void onAdShow() {
                if (InitState)
                    UnityPlayer.UnitySendMessage("OverseaSdk",
                            "onAdRewardVideoShow",
                            "");
            }

            /**
             * 激励广告错误回调
             */
            @Override
            public void onAdError(int code, String msg) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", code);
                jsonObject.put("msg", msg);
                if (InitState)
                    UnityPlayer.UnitySendMessage("OverseaSdk",
                            "onAdRewardVideoError",
                            jsonObject.toJSONString());
            }
        });
    }

    /**
     * 获取激励广告是否准备好
     *
     */
    public boolean hasRewardVideoAd() {
        return CyteNiaAds.getInstance().hasRewardVideoAd();
    }

    /**
     * NativeAd,native模板广告控制器
     */
    public void showNativeAd(int x, int y, int width, int height, String adUnitId) {
        // Position and size are forwarded exactly as given; no unit conversion or bounds check
        // happens here.
        CyteNiaAds.getInstance().showNativeAd(UnityPlayer.currentActivity, x, y, width, height, adUnitId, new NativeAdListener() {
            @Override
            public void onAdHide() {
                if (InitState)
                    UnityPlayer.UnitySendMessage("OverseaSdk",
                            "onAdNativeHide",
                            "");
            }

            @Override
            public void onAdShow() {
                if (InitState)
                    UnityPlayer.UnitySendMessage("OverseaSdk",
                            "onAdNativeShow",
                            "");
            }

            @Override
            public void onAdError(int code, String msg) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", code);
                jsonObject.put("msg", msg);
                if (InitState)
                    UnityPlayer.UnitySendMessage("OverseaSdk",
                            "onAdNativeError",
                            jsonObject.toJSONString());
            }
        });
    }

    //获取原生模板广告是否准备好
    public boolean hasNativeAd() {
        return CyteNiaAds.getInstance().hasNativeAd();
    }

    //一键隐藏原生模板广告
    public void hideNativeAd() {
        CyteNiaAds.getInstance().hideNativeAd();
    }

    /**
     * 设置入口激励广告oid
     *
     * @param ad
     */

    public void onRVButtonShow(String ad) {
        // ad is forwarded unchanged; this method and onRVButtonClick pass the same kind of
        // argument to the ads SDK and return nothing.
        CyteNiaAds.getInstance().onRVButtonShow(ad);
    }

    public void onRVButtonClick(String ad) {
        CyteNiaAds.getInstance().onRVButtonClick(ad);
    }

    public int getRVCount() {
        return CyteNiaAds.getInstance().getRVCount();
    }

    public double getAdsLTV() {
        // Read straight from the ads SDK; no value is computed or cached here.
        return CyteNiaAds.getInstance().getAdsLTV();
    }

    public String getAdSdkVersionName() {
        return CyteNiaAds.getInstance().getSdkVersionName();
    }

    public int getAdSdkVersionCode() {
        return CyteNiaAds.getInstance().getSdkVersionCode();
    }

    public String getUserID() {
        // A null id from the SDK becomes an empty string, so the caller always receives a non-null
        // String.
        String userId = ZeusOSSDK.getInstance().getUserId();
        if (userId == null) {
            return "";
        }
        return userId;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // As in every lifecycle override below, the superclass handles the event first and the
        // platform SDK then receives the same call.
        CyteNiaPlatform.Lifecycle.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        CyteNiaPlatform.Lifecycle.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CyteNiaPlatform.Lifecycle.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        CyteNiaPlatform.Lifecycle.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        CyteNiaPlatform.Lifecycle.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CyteNiaPlatform.Lifecycle.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        CyteNiaPlatform.Lifecycle.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode, resultCode and data reach the platform unchanged, after the superclass has
        // handled them.
        CyteNiaPlatform.Lifecycle.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CyteNiaPlatform.Lifecycle.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CyteNiaPlatform.Lifecycle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission arrays are passed on as received, after the superclass has processed the
        // same result.
        CyteNiaPlatform.Lifecycle.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
    }
}
