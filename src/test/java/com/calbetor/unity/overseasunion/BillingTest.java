/*
 * Exercises MainActivity's billing, cd-key and subscription-check bridges end to end. Calls go
 * through the SDK to the test BillingClient and TestServer. Results are checked as the method
 * names and JSON payloads Unity receives, plus server requests and Firebase log lines.
 * BillingClient.payForTests decides whether a purchase is paid or canceled.
 */
package com.calbetor.unity.overseasunion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.cytenia.googleiap.api.ZeusGoogleBilling;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;

import java.util.Arrays;

public class BillingTest extends AppTestBase {
    static final String VERIFY = "/api/client/v1/iap/verify";

    private void setup(boolean autoConsume) {
        // Initialize comes first because Unity messages are forwarded only after it. The helper
        // then registers two in-app products and one subscription.
        activity.Initialize();
        activity.initSDKIAP(new String[]{"gems_100", "gems_500"}, new String[]{"vip_month"}, autoConsume);
    }

    @Test
    public void setupQueriesProducts() {
        setup(true);
        // Setup success arrives first, then one query per type, in-app before subscriptions; the
        // in-app list keeps the order in which the ids were registered.
        assertEquals(Arrays.asList("onSetupSuccess", "onQuerySuccess", "onQuerySuccess"), methods());
        JSONObject inApp = JSON.parseObject(UnityPlayer.sentMessages.get(1)[2]);
        assertEquals("inapp", inApp.getString("skuType"));
        assertEquals(Arrays.asList("gems_100", "gems_500"), JSON.parseArray(inApp.getString("list")).stream()
                .map(p -> ((JSONObject) p).getString("productId")).toList());
        assertEquals("subs", JSON.parseObject(UnityPlayer.sentMessages.get(2)[2]).getString("skuType"));
        // A later subscription query adds a fourth message.
        activity.queryInventorySubs();
        assertEquals("onQuerySuccess", methods().get(3));
    }

    @Test
    public void setupAndQueryErrors() {
        activity.Initialize();
        activity.initSDKIAP(new String[0], new String[0], true);
        // Across both calls exactly one onSetupError reaches Unity, with no onSetupSuccess and no
        // product query. The second list holds an empty id, which SkuManager.initProducts rejects;
        // the subscription query then ends in onQueryError.
        activity.initSDKIAP(new String[]{"gems_100", ""}, new String[0], true);
        activity.queryInventorySubs();
        assertEquals(Arrays.asList("onSetupError", "onQueryError"), methods());
    }

    @Test
    public void productLookups() {
        setup(true);
        JSONObject product = JSON.parseObject(activity.getSkuDetailById("gems_500"));
        assertEquals("gems_500", product.getString("productId"));
        assertEquals("inapp", product.getString("type"));
        // In this environment the title equals the id.
        assertEquals("gems_500", product.getString("title"));
        // An unknown id yields the string "null", while getIdBySku gives a Java null. For known
        // products the id and the sku are the same string.
        assertEquals("null", activity.getSkuDetailById("gold"));
        assertEquals("vip_month", activity.getIdBySku("vip_month"));
        assertNull(activity.getIdBySku("gold"));
        assertEquals(0, activity.getPayCount());
    }

    @Test
    public void unpaidPurchaseIsCanceled() {
        setup(true);
        activity.purchaseInApp("gems_100", "payload");
        activity.purchaseSubs("vip_month", "payload");
        activity.purchaseInApp("", "payload");
        activity.purchaseInApp("gold", "payload");
        // subList(3, 7) skips the three setup messages. Unpaid purchases of known products are
        // canceled, an empty id reports onPurchaseError, and an unknown id fails.
        assertEquals(Arrays.asList("onPurchaseCanceled", "onPurchaseCanceled", "onPurchaseError", "onPurchaseFailed"),
                methods().subList(3, 7));
        // The failure's payload is the bare response code.
        assertEquals("4", awaitMessage("onPurchaseFailed"));
        assertEquals(0, activity.getPayCount());
    }

    @Test
    public void paidPurchaseIsCountedConsumedAndVerified() {
        // The verification answer is set before the purchase, so the first verification request
        // already gets it. Its tradeOrderId becomes the event's order_id.
        server.answer(VERIFY, 200, "{\"productId\":\"gems_100\",\"tradeOrderId\":\"GPA.1\",\"verifyStatus\":\"VERIFIED\"}");
        setup(true);
        BillingClient.payForTests = true;
        activity.purchaseInApp("gems_100", "payload1");
        JSONObject purchase = JSON.parseObject(awaitMessage("onPurchaseCompleted"));
        String token = purchase.getString("purchaseToken");
        // With autoConsume on, the in-app purchase is consumed, and the consume message carries
        // its token.
        assertEquals(token, awaitMessage("onConsumeSuccess"));
        assertEquals(1, activity.getPayCount());
        // A paid purchase counts toward getPayCount and marks the user as a payer in Firebase.
        assertTrue(logs("FirebaseAnalytics").contains("setUserProperty isPayUser=true"));
        awaitFirebase("logEvent iap_verify_success {order_id=GPA.1, product_id=gems_100}");
        // the SDK's own verification, then MainActivity's
        await("two verifications", () -> server.requests.stream().filter(r -> r.startsWith("POST " + VERIFY)).count() == 2);
        // This is PurchaseVerifier's body: its fields in put order, the given developer payload,
        // the app key from the config and the activity's user id.
        assertTrue(server.requests.contains("POST " + VERIFY + " productId=gems_100&purchaseToken=" + token
                + "&orderId=" + purchase.getString("orderId") + "&packageName=com.calbetor.unity.overseasunion"
                + "&developerPayload=payload1&appKey=overseasunion-googleplay&userId=" + activity.getUserID()));
    }

    @Test
    public void paidSubscriptionIsAcknowledgedNotConsumed() {
        setup(true);
        BillingClient.payForTests = true;
        activity.purchaseSubs("vip_month", "");
        String token = JSON.parseObject(awaitMessage("onPurchaseCompleted")).getString("purchaseToken");
        // Even with autoConsume on, the subscription is not consumed. A separately built client,
        // used only to list owned subscriptions, shows it acknowledged.
        assertFalse(methods().contains("onConsumeSuccess"));
        assertTrue(BillingClient.newBuilder(activity).build().queryPurchases(BillingClient.SkuType.SUBS).getPurchasesList()
                .stream().anyMatch(p -> p.getPurchaseToken().equals(token) && p.isAcknowledged()));
    }

    @Test
    public void verificationOutcomesAreReported() throws Exception {
        // Built directly from JSON with an empty signature, so no store purchase is needed; only
        // productId, orderId and purchaseToken are set.
        Purchase purchase = new Purchase("{\"productId\":\"gems_100\",\"orderId\":\"GPA.2\",\"purchaseToken\":\"t2\"}", "");
        // Each row gives the HTTP status, the body and the Firebase line it must produce: a FAILED
        // status, a server error whose HTTP status becomes the code, an empty body, and a literal
        // null body, each with its own code.
        String[][] answers = {
                {"200", "{\"productId\":\"gems_100\",\"tradeOrderId\":\"GPA.2\",\"verifyStatus\":\"FAILED\"}",
                        "logEvent iap_verify_failed {order_id=GPA.2, product_id=gems_100}"},
                {"500", "down", "logEvent iap_verify_error {code=500}"},
                {"200", "", "logEvent iap_verify_error {code=10003}"},
                {"200", "null", "logEvent iap_verify_error {code=10002}"}};
        for (String[] answer : answers) {
            server.answer(VERIFY, Integer.parseInt(answer[0]), answer[1]);
            ZeusGoogleBilling.getInstance().verifyPurchase(purchase, "");
            // Waiting for each line before changing the answer keeps one request per answer.
            awaitFirebase(answer[2]);
        }
    }

    @Test
    public void purchasesInAppAreListedAndAutoConsumed() {
        // With autoConsume off, the paid in-app purchase stays owned and is not consumed.
        setup(false);
        BillingClient.payForTests = true;
        activity.purchaseInApp("gems_500", "");
        String token = JSON.parseObject(awaitMessage("onPurchaseCompleted")).getString("purchaseToken");
        assertTrue(activity.queryPurchasesInApp().contains(token));
        assertFalse(methods().contains("onConsumeSuccess"));
        // Re-initializing with autoConsume on consumes purchases already owned. Right after the
        // call the token is still listed, so consumption completes later, and after
        // onConsumeSuccess the token is gone.
        activity.initSDKIAP(new String[]{"gems_100", "gems_500"}, new String[]{"vip_month"}, true);
        assertTrue(activity.queryPurchasesInApp().contains(token));
        assertEquals(token, awaitMessage("onConsumeSuccess"));
        assertFalse(activity.queryPurchasesInApp().contains(token));
    }

    @Test
    public void consumeErrors() {
        setup(false);
        // An empty token fails with code 20001 and an empty message. A token that is not owned is
        // reported as a repeat consume carrying that token.
        ZeusGoogleBilling.getInstance().consumeAsync("");
        assertEquals(JSON.parseObject("{\"code\":20001,\"msg\":\"\"}"), JSON.parseObject(awaitMessage("onConsumeFail")));
        ZeusGoogleBilling.getInstance().consumeAsync("not-owned");
        assertEquals("not-owned", awaitMessage("onRepeatConsume"));
    }

    @Test
    public void historyIsPerSkuType() {
        setup(true);
        BillingClient.payForTests = true;
        activity.purchaseInApp("gems_500", "");
        activity.purchaseSubs("vip_month", "");
        activity.queryHistoryInApp();
        JSONObject inApp = JSON.parseObject(awaitMessage("onPurchaseHistoryResponse"));
        activity.queryHistorySubs();
        // awaitMessage returns the newest payload, so this call reads the subscription history.
        JSONObject subs = JSON.parseObject(awaitMessage("onPurchaseHistoryResponse"));
        assertEquals("inapp", inApp.getString("skuType"));
        // Each history lists only the purchases of its own type.
        assertTrue(inApp.getString("list").contains("gems_500") && !inApp.getString("list").contains("vip_month"));
        assertEquals("subs", subs.getString("skuType"));
        assertTrue(subs.getString("list").contains("vip_month") && !subs.getString("list").contains("gems_500"));
    }

    @Test
    public void cdKeyAnswersReachUnity() {
        activity.Initialize();
        String redemption = "/api/client/v1/redemption/check";
        server.answer(redemption, 200, "{\"productCode\":\"gems_100\",\"cdKey\":\"K1\"}");
        activity.useCdKey("gems_100", "K1");
        // A successful answer is passed to Unity unchanged. The request is a GET with the product
        // code, key, app key and user id as query parameters.
        assertEquals("{\"productCode\":\"gems_100\",\"cdKey\":\"K1\"}", awaitMessage("onUseCdKeySuccess"));
        assertTrue(server.requests.contains("GET " + redemption
                + "?productCode=gems_100&cdKey=K1&appKey=overseasunion-googleplay&userId=" + activity.getUserID()));
        server.answer(redemption, 400, "cd key already used");
        activity.useCdKey("gems_100", "K1");
        // An HTTP error becomes a code and msg pair, taken from the status and the body.
        assertEquals(JSON.parseObject("{\"code\":400,\"msg\":\"cd key already used\"}"), JSON.parseObject(awaitMessage("onUseCdKeyFailure")));
        // Clearing is needed because awaitMessage would otherwise return at once with the earlier
        // failure.
        UnityPlayer.sentMessages.clear();
        server.answer(redemption, 200, "");
        activity.useCdKey("gems_100", "K2");
        // An empty successful body fails with 10003, and an unreachable server with 10001.
        assertEquals(10003, JSON.parseObject(awaitMessage("onUseCdKeyFailure")).getIntValue("code"));
        UnityPlayer.sentMessages.clear();
        server.stop();
        activity.useCdKey("gems_100", "K3");
        assertEquals(10001, JSON.parseObject(awaitMessage("onUseCdKeyFailure")).getIntValue("code"));
    }

    @Test
    public void subscriptionValidityReachesUnity() {
        activity.Initialize();
        String query = "/api/client/v1/iap/query";
        server.answer(query, 200, "{\"productId\":\"vip_month\",\"verifyStatus\":\"VERIFIED\"}");
        activity.isValidSubscription("vip_month", "tok");
        assertEquals("VERIFIED", JSON.parseObject(awaitMessage("onQuerySubValidFinish")).getString("verifyStatus"));
        // The check sends the product id, token and app key, but no user id.
        assertTrue(server.requests.contains("GET " + query + "?productId=vip_month&purchaseToken=tok&appKey=overseasunion-googleplay"));
        server.answer(query, 500, "down");
        activity.isValidSubscription("vip_month", "tok");
        assertEquals(JSON.parseObject("{\"code\":500,\"msg\":\"down\"}"), JSON.parseObject(awaitMessage("onQuerySubValidFail")));
        // Cleared so the next wait does not return the 500 failure again.
        UnityPlayer.sentMessages.clear();
        server.answer(query, 200, "");
        activity.isValidSubscription("vip_month", "tok");
        // An empty successful body fails with 10003, as for cd keys.
        assertEquals(10003, JSON.parseObject(awaitMessage("onQuerySubValidFail")).getIntValue("code"));
    }
}
