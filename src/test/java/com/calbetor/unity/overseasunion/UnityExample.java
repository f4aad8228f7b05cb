/*
 * Drives MainActivity from a script file through reflection. Each line names a public method, and
 * its text arguments are converted to that method's parameter types. After each call, the return
 * value is printed as JSON, and awaitQuiet runs the main looper until output settles, so one
 * call's callbacks print before the next line runs.
 */
package com.calbetor.unity.overseasunion;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Plays Unity's part: starts MainActivity and makes the calls of the file named by -Dcalls, one a
 * line as "method|arg|arg" (String[] arguments comma-separated), printing what each returns and
 * what Unity receives. Run as the README says; `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.isBlank() || line.startsWith("#")) continue;
            // The -1 limit keeps trailing empty fields, so "m|" passes one empty argument rather
            // than none.
            String[] parts = line.split("\\|", -1);
            // Overloads are told apart only by argument count; the first public method found with
            // that name and count is used.
            Method method = find(parts[0].trim(), parts.length - 1);
            Object[] args = new Object[parts.length - 1];
            for (int i = 0; i < args.length; i++) {
                String text = parts[i + 1].trim();
                Class<?> type = method.getParameterTypes()[i];
                // int fields go through Integer.valueOf, which throws on text that isn't a number.
                // boolean fields read anything but "true" as false. An empty field becomes an
                // empty String[], and other types get the trimmed text as is.
                args[i] = type == int.class ? Integer.valueOf(text) : type == boolean.class ? Boolean.valueOf(text)
                        : type == String[].class ? (text.isEmpty() ? new String[0] : text.split(",")) : text;
            }
            System.out.println("\n>>> " + line);
            Object result = method.invoke(activity, args);
            if (method.getReturnType() != void.class) System.out.println("<<< " + JSON.toJSONString(result));
            awaitQuiet();
        }
    }

    private static Method find(String name, int argCount) throws NoSuchMethodException {
        for (Method method : MainActivity.class.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == argCount) return method;
        }
        throw new NoSuchMethodException(name + " with " + argCount + " arguments");
    }

    /** Waits for the replies of the calls: until nothing more reaches Unity or the log for half a second. */
    private static void awaitQuiet() throws InterruptedException {
        // -1 can never equal a count, so at least one half-second wait always happens. The method
        // returns once two checks 500 ms apart see the same count (for example 3, then 3) and
        // gives up after 10 s.
        int seen = -1;
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            int now = UnityPlayer.sentMessages.size() + ShadowLog.getLogs().size();
            if (now == seen) return;
            seen = now;
            Thread.sleep(500);
        }
    }
}
