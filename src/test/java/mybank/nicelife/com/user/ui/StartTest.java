/*
 * Tests the startup flow. Loading finishes and starts either the guide or Main, and swiping the
 * guide past its last page starts Main. afterLoading builds Loading, waits for it to finish, and
 * returns the intent it started. The first test relies on the app remembering that the guide was
 * finished, because a second Loading then goes straight to Main.
 */
package mybank.nicelife.com.user.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import mybank.nicelife.com.AppTest;
import mybank.nicelife.com.R;
import mybank.nicelife.com.myview.YViewPager;

public class StartTest extends AppTest {

    private Intent afterLoading() {
        Loading loading = Robolectric.buildActivity(Loading.class).setup().get();
        await(loading::isFinishing);
        return started(loading);
    }

    /** A finger drawn from right to left across the pager, then the frame that ends the scroll. */
    static void swipeLeft(YViewPager pager) {
        // The finger starts at 90% of the width and moves a tenth of the width every 10 ms for
        // eight steps, ending at 10%, all at a height of 100.
        int w = pager.getWidth();
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, 100, 0));
        for (int i = 1; i <= 8; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (0.9f - 0.1f * i), 100, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, w * 0.1f, 100, 0));
        // A second of looper time lets the scroll animation run. computeScroll and a final idle
        // then apply the pager's resting page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pager.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstStartShowsTheGuideUntilSwipedPastItsLastPageLaterStartsGoStraightToMain() {
        Intent guide = afterLoading();
        assertEquals(Guidance.class.getName(), guide.getComponent().getClassName());
        Guidance guidance = Robolectric.buildActivity(Guidance.class, guide).setup().get();
        YViewPager pager = guidance.findViewById(R.id.viewpager_guidance);
        swipeLeft(pager);
        swipeLeft(pager);
        // Two swipes reach page index 2, the last page. Only a third swipe past it starts Main.
        assertEquals(2, pager.getCurrentItem());
        assertNull("the last page itself stays", started(guidance));

        swipeLeft(pager);
        assertEquals(Main.class.getName(), started(guidance).getComponent().getClassName());
        assertEquals(Main.class.getName(), afterLoading().getComponent().getClassName());
    }

    @Test
    public void theGuideSwallowsBack() {
        Guidance guidance = Robolectric.buildActivity(Guidance.class).setup().get();
        // Both the down and the up of back are dispatched, which makes a full key press; the guide
        // stays open.
        guidance.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        guidance.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(guidance.isFinishing());
    }
}
