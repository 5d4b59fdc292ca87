/*
 * Base of the app tests: it starts a ParkServer before each test, stops it after, and offers
 * helpers the tests share. Answers come in on worker threads, so waitFor and settle run the main
 * looper either until a condition holds or for a fixed while. loginAs writes the prefs a login
 * leaves; ready and open build activities; pull and pullFails send touch events; texts and screen
 * read what is visible; nextStarted takes started intents off the queue.
 */
package com.calvinia.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calvinia.www.tools.PrefUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import parkserver.ParkServer;

/** Runs each test against a fresh park server stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerCase {
    /**
     * A new server is started for each test. Tests read and change its tables through rows, and
     * some stop it early to go offline.
     */
    protected ParkServer server;
    protected Context ctx;

    @Before
    public void startServer() throws Exception {
        server = ParkServer.start();
        ctx = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds: answers come in on worker threads. */
    protected static void waitFor(BooleanSupplier condition) {
        // The limit is 15 seconds in all. Each round first runs the queued main-thread tasks, so
        // results they post count, then sleeps 20 ms. Past the deadline, fail throws an
        // AssertionError.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets answers that are already on their way arrive. */
    protected static void settle() {
        // Runs about half a second, in 25 rounds of 20 ms with no condition, then idles once more.
        // Used where a test must show that nothing happens.
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Logs the seeded user in as LoginActivity leaves the prefs. */
    protected void loginAs(String userId) throws Exception {
        // Scans the seeded users for the id and copies that user's columns into the pref keys the
        // app reads; the cellphone column goes to telephone.
        JSONArray users = server.rows("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            if (!u.getString("id").equals(userId)) continue;
            PrefUtils.setString(ctx, "userId", userId);
            PrefUtils.setString(ctx, "loginName", u.getString("loginName"));
            PrefUtils.setString(ctx, "nickName", u.optString("nickName"));
            PrefUtils.setString(ctx, "realName", u.optString("realName"));
            // optString with a null default leaves buildingId and roomId null when the row lacks
            // them.
            PrefUtils.setString(ctx, "buildingId", u.optString("buildingId", null));
            PrefUtils.setString(ctx, "roomId", u.optString("roomId", null));
            PrefUtils.setString(ctx, "telephone", u.optString("cellphone"));
            PrefUtils.setString(ctx, "userAvatar", u.optString("userAvatar"));
            return;
        }
        // Reached only when no seeded user has the id.
        fail("no user " + userId);
    }

    /**
     * Sets the instrumentation's touch mode. leaveTouchMode turns it off after each test so it
     * does not carry over to the next.
     */
    static void touchMode(boolean on) {
        ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(on);
    }

    @After
    public void leaveTouchMode() {
        touchMode(false);
    }

    /** Opens the screen as a phone does (in touch mode) and waits until its page shows the view id. */
    protected static <T extends Activity> T ready(Class<T> type, Intent intent, int id) {
        // Touch mode is set before the activity is built, so its views start in it. A null intent
        // becomes to(type) with no extras.
        touchMode(true);
        T a = Robolectric.buildActivity(type, intent == null ? to(type) : intent).setup().get();
        // The view may appear only after the server answers, hence the wait.
        waitFor(() -> a.findViewById(id) != null);
        return a;
    }

    protected static Intent to(Class<?> type, String... extras) {
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtras(extras(extras));
    }

    protected static void fill(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void touch(View v, int action, int y) {
        long t = SystemClock.uptimeMillis();
        // x is 0 and the meta state is 0; the down time and the event time are both now.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 0, y, 0));
    }

    /** Pulls the list down past its header and lets go, as a finger does. */
    protected static void pull(ListView list) {
        touch(list, MotionEvent.ACTION_DOWN, 0);
        // Moving 2000 pixels down goes far past the header before release.
        touch(list, MotionEvent.ACTION_MOVE, 2000);
        touch(list, MotionEvent.ACTION_UP, 2000);
    }

    /** Pulls the list down while the server is away: the failure is said and the header closes. */
    protected static void pullFails(ListView list) {
        // Cleared first so that an older toast cannot satisfy the wait.
        ShadowToast.reset();
        pull(list);
        waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.wlyc).equals(ShadowToast.getTextOfLatestToast()));
        // Item 0 of the adapter is the pull header, and its first child must be GONE once the
        // refresh ends.
        assertEquals(View.GONE, ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0).getVisibility());
    }

    /**
     * Unlike ready, this sets no touch mode and does not wait: the activity is returned right
     * after setup.
     */
    protected static <T extends Activity> T open(Class<T> type, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (extras != null) intent.putExtras(extras);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static Bundle extras(String... keysAndValues) {
        Bundle b = new Bundle();
        // Keys and values alternate; an odd count throws ArrayIndexOutOfBoundsException on the
        // last key.
        for (int i = 0; i < keysAndValues.length; i += 2) b.putString(keysAndValues[i], keysAndValues[i + 1]);
        return b;
    }

    /** Every text the view tree shows, one per line. */
    protected static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // An INVISIBLE or GONE view hides its whole subtree, so none of its texts are collected.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }

    protected static String screen(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    protected Intent nextStarted() {
        // Takes the oldest started intent off Robolectric's queue, so each one is returned once;
        // gives null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
