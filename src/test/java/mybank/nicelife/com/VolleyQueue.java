package mybank.nicelife.com;

import com.android.volley.RequestQueue;

import java.lang.reflect.Field;

import mybank.nicelife.com.volley.RequestQueueMgr;

/**
 * The app's one Volley queue outlives a test, but a reply still on its way when a test ends is lost
 * with that test's main looper; Volley then holds back every later request to the same URL. A test
 * that starts with reset() gets a queue of its own.
 */
public final class VolleyQueue {
    private VolleyQueue() {
    }

    public static void reset() {
        try {
            Field queue = RequestQueueMgr.class.getDeclaredField("mQueue");
            Field instance = RequestQueueMgr.class.getDeclaredField("mInstance");
            queue.setAccessible(true);
            instance.setAccessible(true);
            if (queue.get(null) != null) {
                ((RequestQueue) queue.get(null)).stop();
            }
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
