/*
 * Drives the app from its launcher intent through the screens a user sees, under Robolectric with
 * native graphics. startTheApp starts each activity from the intent the previous one started, and
 * waits with settle or await for replies and pictures. At each stop it calls show, which prints
 * the visible text and any new toast and saves a numbered PNG. The shot and toasts counters carry
 * across those calls, so file numbers follow the order of the run and each toast is printed once.
 */
package mybank.nicelife.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Assume;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import mybank.nicelife.com.myview.YViewPager;

/**
 * Starts the app as its users do: the manifest's launcher activity with the server replacement
 * up, then the start path (the guide on a first run, Main and its three tabs). Prints the text each
 * screen shows and writes a PNG of it into screens/. Not a test: run it with
 * {@code mvn -B -o test -Dtest=AppRun -Dnicelife.run=true}.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRun extends AppTest {
    /**
     * Numbers the PNGs; it is incremented before use, so the first file is 01.
     */
    private int shot;
    /**
     * How many toasts have been printed already; only toasts past this count are reported.
     */
    private int toasts;

    @Test
    public void startTheApp() throws Exception {
        // Assume skips the run instead of failing it when the system property is missing, so an
        // ordinary test run passes over it.
        Assume.assumeTrue("set -Dnicelife.run=true to start the app", Boolean.getBoolean("nicelife.run"));
        System.out.println("server replacement: " + server.baseUrl());
        // The launcher activity is read from the manifest, so the run starts wherever the manifest
        // says.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());

        Activity loading = open(launch, true);
        // The loading screen finishes itself once it has picked where to go, and the intent it
        // started is read only after that.
        await(loading::isFinishing);
        Intent next = started(loading);

        // The guide shows on some runs only, so this branch follows whichever class the loading
        // screen started.
        if (next.getComponent().getClassName().endsWith(".Guidance")) {
            Activity guidance = open(next, true);
            YViewPager pager = guidance.findViewById(R.id.viewpager_guidance);
            // open already showed page 1, and each swipe shows the page it lands on: a three-page
            // guide gets swipes to pages 2 and 3.
            for (int page = 2; page <= pager.getAdapter().getCount(); page++) {
                swipeLeft(pager);
                show(guidance, "Guidance, page " + page);
            }
            // One more swipe past the last page leaves the guide, which then starts the next
            // activity.
            swipeLeft(pager);
            next = started(guidance);
        }

        // Main is not shown yet, because the update dialog may still cover it.
        Activity main = open(next, false);
        // Polls for up to 20 × 250 ms, about 5 s, and stops as soon as a dialog appears.
        for (int wait = 0; wait < 20 && ShadowDialog.getLatestDialog() == null; wait++) {
            settle(250); // the version check's reply: a newer version is offered in a dialog
        }
        Dialog update = ShadowDialog.getLatestDialog();
        if (update != null) {
            show(update.getWindow().getDecorView(), "Main, the update dialog over it");
            // Cancelling the offer lets Main carry on; settle then leaves time for the dialog to
            // close and the home tab to load.
            update.findViewById(R.id.btn_dlg_buy_now_cancel).performClick();
            settle(1500);
        }
        show(main, "Main, tab 首页 (HomeFragment)");
        // Each tab opens when its view is clicked, and gets time for its data and pictures before
        // the shot.
        main.findViewById(R.id.lil_tab_classify).performClick();
        settle(2500);
        show(main, "Main, tab 分类 (ClassifyFragment)");
        main.findViewById(R.id.lil_tab_user).performClick();
        settle(1500);
        show(main, "Main, tab 我的 (UserFragment)");
    }

    /** Starts the activity of the intent, shows it and returns it. */
    private Activity open(Intent intent, boolean show) throws Exception {
        // Loads the component's class by name; asSubclass fails unless it is an Activity subclass.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start and resume until it is visible.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle(1500);
        if (show) {
            show(activity, type.getSimpleName());
        }
        return activity;
    }

    /** Lets replies and pictures arrive for a while, the app's clock running along. */
    private static void settle(long ms) throws InterruptedException {
        // Bounded by wall time, not by the app's clock: each pass moves the main looper 50 ms and
        // sleeps 50 ms, so Volley's worker threads can post their replies; 1500 gives about 30
        // passes.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /**
     * Drags from 90% to 10% of the pager's width in eight 10 ms moves of 10% each and lifts at 100
     * ms, all at y 100.
     */
    private static void swipeLeft(View pager) {
        int w = pager.getWidth();
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, 100, 0));
        for (int i = 1; i <= 8; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (0.9f - 0.1f * i), 100, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, w * 0.1f, 100, 0));
        // A second on the app's clock lets the page animation run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pager.computeScroll(); // what the next frame does: ends the page's scroll
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void show(Activity activity, String name) throws Exception {
        // The decor view is the root of the window, so the shot holds everything drawn in it.
        show(activity.getWindow().getDecorView(), name);
    }

    /** Prints the text on screen (and any new toast) and writes the window as screens/NN-name.png. */
    private void show(View root, String name) throws Exception {
        // The bitmap takes the root's size as it is laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap)); // a first frame starts the pictures' fade-in, the next shows them
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Clearing to transparent keeps the first frame from showing through the second.
        bitmap.eraseColor(0);
        root.draw(new Canvas(bitmap));
        StringBuilder out = new StringBuilder("\n== " + name + " ==\n");
        texts(root, out);
        // Adds the latest toast only when it is newer than the last one printed.
        if (toasts < ShadowToast.shownToastCount()) {
            out.append("  toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
            toasts = ShadowToast.shownToastCount();
        }
        File dir = new File("screens");
        dir.mkdirs();
        // The name keeps only letters, digits and single hyphens, with no hyphen at the end: shot
        // 4 named "Main, tab 首页 (HomeFragment)" is saved as 04-Main-tab-HomeFragment.png.
        File png = new File(dir, String.format("%02d-%s.png", ++shot, name.replaceAll("[^A-Za-z0-9]+", "-").replaceAll("-$", "")));
        try (FileOutputStream file = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        out.append("  [").append(png.getPath()).append("]");
        System.out.println(out);
    }

    private static void texts(View view, StringBuilder out) {
        // A hidden view, or one with no part on screen, is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty text views add nothing, so the printout holds only text a reader would see.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
