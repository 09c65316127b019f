/*
 * Base for the screen tests. Before each test it takes the shared in-process server, reseeds its
 * data and drops the app's request queue. It then gives subclasses helpers that run the main
 * looper until a condition holds, log the seeded user in through LoginUtil, send touch events and
 * read views. Every helper that waits goes through await, which runs posted work on the main
 * looper between its checks.
 */
package mybank.nicelife.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import mybank.nicelife.com.user.data.UserInfoBean;
import mybank.nicelife.com.util.LoginUtil;
import mybank.nicelife.com.volley.RequestQueueMgr;
import stubserver.Server;

/**
 * Base of the screen tests: the server replacement runs in-process (one per JVM, reseeded before
 * each test) and Contants.BASEURL points at it; Volley's replies come on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** The seeded user of the server replacement's data. */
    public static final String MOBILE = "13800000000";

    /**
     * Set before every test, and subclasses reach the server's data through it.
     */
    protected Server server;

    @Before
    public void startServer() throws ReflectiveOperationException {
        // Every test in the JVM uses the same server; reset makes each test start again from the
        // seeded data.
        server = Server.shared();
        server.reset();
        // The app's one Volley queue outlives a test, and a reply still on its way when a test ends
        // is lost with that test's main looper; Volley would then hold back every later request to
        // the same URL. Each test gets a queue of its own.
        Field queue = RequestQueueMgr.class.getDeclaredField("mQueue");
        // Both fields are static, so they are read and written with a null target.
        Field instance = RequestQueueMgr.class.getDeclaredField("mInstance");
        queue.setAccessible(true);
        instance.setAccessible(true);
        // The old queue is stopped before the instance is dropped, so its dispatcher threads take
        // no more requests.
        if (queue.get(null) != null) {
            ((RequestQueue) queue.get(null)).stop();
        }
        instance.set(null, null);
    }

    /** Runs what is posted to the main looper until the condition holds (10 s at most). */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idles before the first check, so work already posted runs even when the condition
            // holds from the start.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The time limit is checked after the condition, so a condition that becomes true on
            // the last pass still passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The short sleep gives Volley's threads time to post their replies between
                // passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits until a toast with this text shows. */
    protected static void awaitToast(String text) {
        // Written as text.equals(...), so a missing latest toast counts as not shown yet instead
        // of throwing.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The seeded user as the server holds it. */
    protected JSONObject seededUser() {
        // A linear scan on the mobile field; the first match wins.
        for (Object o : server.db().table("users")) {
            JSONObject u = (JSONObject) o;
            if (MOBILE.equals(u.getString("mobile"))) {
                return u;
            }
        }
        // A failure here means the seed data lacks the user, not that the screen under test went
        // wrong.
        throw new AssertionError("no seeded user");
    }

    /** Logs the seeded user in the way Login does: LoginUtil holds its info. */
    protected UserInfoBean logIn() {
        UserInfoBean info = com.alibaba.fastjson.JSON.parseObject(seededUser().toJSONString(), UserInfoBean.class);
        // uid is filled from the record's id, which takes a second scan of the users table.
        info.setUid(seededUser().getString("id"));
        // Uses the application context, so the login holds for every activity the test starts
        // afterwards.
        LoginUtil.login(org.robolectric.RuntimeEnvironment.getApplication(), info);
        return info;
    }

    /** A finger drag over the view from fromY to toY: down, two moves, up. */
    protected static void drag(View view, float x, float fromY, float toY) {
        // Every event shares the down time t and they are spaced 50 ms apart: dragging from 800 to
        // 200 sends y 800, 500, 200 and then the up at 200.
        long t = SystemClock.uptimeMillis();
        float[] ys = {fromY, (fromY + toY) / 2, toY, toY};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 50, actions[i], x, ys[i], 0);
            view.dispatchTouchEvent(e);
            // Each event is recycled once it has been dispatched.
            e.recycle();
        }
    }

    /** Lays a list out anew (as when the keyboard goes), e.g. before a requested page has come. */
    protected static void relayout(View list) {
        // One pixel wider makes the new bounds differ from the old ones, so the list counts its
        // layout as changed and lays its rows out again.
        list.layout(0, 0, list.getWidth() + 1, list.getHeight());
    }

    protected static void click(Activity activity, int id) {
        // performClick runs the view's click listener the way a tap would.
        activity.findViewById(id).performClick();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The activity that the given one started last. */
    protected static Intent started(Activity activity) {
        // Robolectric takes the intent off its record, so each start is returned by only one call.
        return shadowOf(activity).getNextStartedActivity();
    }
}
