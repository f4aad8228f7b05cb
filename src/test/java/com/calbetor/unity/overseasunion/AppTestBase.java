/*
 * Shared setup for Robolectric tests that drive MainActivity as Unity would. Each test gets a
 * fresh TestServer, a reset billing singleton and a started activity. Helpers then poll, running
 * the main looper between checks, until an expected Unity message or log line shows up in what
 * UnityPlayer.sentMessages and ShadowLog recorded.
 */
package com.calbetor.unity.overseasunion;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.cytenia.googleiap.billing.GoogleIapManager;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/** Starts MainActivity as the program does, with ServerUrl pointed at the tests' own server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final String CONFIG = "/api/client/v1/config/gameconfig";
    TestServer server;
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void startApp() throws Exception {
        // Messages left from a previous test would otherwise satisfy the waits and order checks.
        UnityPlayer.sentMessages.clear();
        // a fresh process: billing setup starts anew
        Field instance = GoogleIapManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        server = new TestServer();
        // Every start fetches the game config, so it is answered before the activity exists. The
        // reply overrides only iapConfig, which lets tests tell server values from asset ones.
        server.answer(CONFIG, 200, "{\"iapConfig\":{\"source\":\"server\"}}");
        Application app = RuntimeEnvironment.getApplication();
        // Written before the activity is built, so its start already sees the test server's
        // address.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("ServerUrl", server.url());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stopServer() {
        server.stop();
        // The flag is static; resetting it keeps a later test's purchases unpaid unless that test
        // sets the flag itself.
        BillingClient.payForTests = false;
    }

    static void await(String what, Supplier<Boolean> condition) {
        // Polls for at most five seconds. Each round idles the main looper so posted callbacks
        // run, then sleeps 20 ms so background work can progress.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.get()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The methods Unity received, in order. */
    static List<String> methods() {
        List<String> methods = new ArrayList<>();
        synchronized (UnityPlayer.sentMessages) {
            // Each entry's second element is the method name; the list is copied while holding its
            // lock.
            for (String[] m : UnityPlayer.sentMessages) methods.add(m[1]);
        }
        return methods;
    }

    /** Waits for Unity to receive this method and returns its latest payload. */
    static String awaitMessage(final String method) {
        await(method, () -> methods().contains(method));
        String payload = null;
        synchronized (UnityPlayer.sentMessages) {
            // Later matches overwrite earlier ones, so the newest payload wins. Callers clear
            // sentMessages when an older message would satisfy the wait too early.
            for (String[] m : UnityPlayer.sentMessages) if (m[1].equals(method)) payload = m[2];
        }
        return payload;
    }

    static List<String> logs(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) lines.add(item.msg);
        return lines;
    }

    static void awaitFirebase(final String line) {
        await(line, () -> logs("FirebaseAnalytics").contains(line));
    }
}
