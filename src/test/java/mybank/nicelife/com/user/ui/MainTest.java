/*
 * Covers the main screen: its three tabs swapping fragments in id_content, the update offer driven
 * by the server's appVersion record, a web address passed in the start intent, and the double back
 * press that quits. Tests that aren't about the update set the server version to 1.0, which the
 * last check in the cancel test shows brings no offer. The update tests keep the server's version,
 * which the dialog shows as 1.1. updateDialog waits for a showing dialog, and shownTab drains the
 * main looper before looking for the single visible tab fragment.
 */
package mybank.nicelife.com.user.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import mybank.nicelife.com.AppTest;
import mybank.nicelife.com.R;
import mybank.nicelife.com.user.ui.fragment.ClassifyFragment;
import mybank.nicelife.com.user.ui.fragment.HomeFragment;
import mybank.nicelife.com.user.ui.fragment.UserFragment;

public class MainTest extends AppTest {


    private JSONObject appVersion() {
        // The tests put fields into this record and expect the next Main to see them, so a change
        // here alters what the server answers from then on.
        return server.db().root().getJSONObject("appVersion");
    }

    private static Dialog updateDialog() {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The one tab fragment shown in id_content. */
    private static Fragment shownTab(Main main) {
        // Fragment transactions run on the main looper, so it is drained first; otherwise the
        // previous tab could still be the visible one.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.id_content && !f.isHidden()) {
                // Fails if two tab fragments in the container are visible at once.
                assertNull("one tab at a time", shown);
                shown = f;
            }
        }
        return shown;
    }

    @Test
    public void theThreeTabsSwitch() {
        appVersion().put("version", "1.0");
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        Fragment home = shownTab(main);
        assertTrue(home instanceof HomeFragment);
        click(main, R.id.lil_tab_classify);
        assertTrue(shownTab(main) instanceof ClassifyFragment);
        assertTrue(main.findViewById(R.id.ibt_tab_classify).isSelected());
        assertFalse(main.findViewById(R.id.ibt_tab_home).isSelected());
        click(main, R.id.lil_tab_user);
        assertTrue(shownTab(main) instanceof UserFragment);
        click(main, R.id.lil_tab_home);
        // Home must come back as the same fragment instance, so switching hides and shows tabs
        // rather than creating them again.
        assertEquals(home, shownTab(main));
    }

    @Test
    public void aNewerVersionOnTheServerIsOfferedAndOkDownloadsItsFileAndAsksToInstallIt() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        Dialog dialog = updateDialog();
        // The update dialog reuses the buy dialog's ids, carrying the version in the price field
        // and the server's remark in the sale-price field.
        assertEquals("最新版本:1.1", text(dialog.getWindow().getDecorView(), R.id.tv_dlg_buy_price));
        assertEquals(appVersion().getString("remark"), text(dialog.getWindow().getDecorView(), R.id.tv_dlg_buy_sale_price));
        dialog.findViewById(R.id.btn_dlg_buy_now_ok).performClick();
        assertFalse(dialog.isShowing());

        // The one-slot array lets the lambda keep the started intent for use after the wait, since
        // a lambda can only capture effectively final locals.
        Intent[] install = new Intent[1];
        await(() -> (install[0] = started(main)) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The file named in the install intent must match, byte for byte, what the server serves
        // at the version's url, so it is the whole download.
        byte[] served = new URL(appVersion().getString("url")).openStream().readAllBytes();
        assertArrayEquals(served, Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
    }

    @Test
    public void cancelClosesTheOfferAFailedDownloadSaysSoAndTheSameVersionIsNotOffered() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        Dialog dialog = updateDialog();
        dialog.findViewById(R.id.btn_dlg_buy_now_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertNull(started(main));

        // The server has no such file, so the download fails. A new Main is built because the
        // offer is made when the screen starts.
        appVersion().put("url", server.baseUrl() + "files/none.apk");
        Main failing = Robolectric.buildActivity(Main.class).setup().get();
        updateDialog().findViewById(R.id.btn_dlg_buy_now_ok).performClick();
        awaitToast("下载新版本失败");
        assertNull(started(failing));

        ShadowDialog.reset();
        // With the server at 1.0, no dialog may appear at all.
        appVersion().put("version", "1.0");
        ListView shops = Robolectric.buildActivity(Main.class).setup().get().findViewById(R.id.mlv_pay_method_list);
        await(() -> shops.getAdapter().getCount() > 0); // the home page's reply, asked after the version
        // After the home list fills, a further half second passes so that a late dialog would have
        // time to show before the check.
        long end = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > end);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aPageAddressHandedToMainOpensInTheWebPage() {
        String page = server.baseUrl() + "files/img/ad3-page.png";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Main.class).putExtra("JUMP_TO_WEBACTIVITY_URL", page);
        Main main = Robolectric.buildActivity(Main.class, intent).setup().get();
        // Advances the looper through two seconds of scheduled work so that a delayed start of the
        // web page can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        WebActivity web = Robolectric.buildActivity(WebActivity.class, started(main)).setup().get();
        assertEquals(page, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        click(web, R.id.btn_back);
        assertTrue(web.isFinishing());
    }

    @Test
    public void backTwiceLeaves() {
        appVersion().put("version", "1.0");
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first back press only warns; the second one finishes Main and calls System.exit.
        assertEquals("再按一次返回退出本地钱包", ShadowToast.getTextOfLatestToast());
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() { // Main ends the process: stop it short of that
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Throwing here stops the exit from ending the test JVM, and the message records
                // the status passed to it.
                throw new SecurityException("System.exit(" + status + ")");
            }
        });
        String exit = null;
        try {
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        } catch (SecurityException e) {
            exit = e.getMessage();
        } finally {
            System.setSecurityManager(old);
        }
        assertTrue(main.isFinishing());
        assertEquals("System.exit(0)", exit);
    }
}
