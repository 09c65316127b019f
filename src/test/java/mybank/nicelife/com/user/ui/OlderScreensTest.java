/*
 * Drives the Home and User activities through Robolectric against the test server's seeded data.
 * Each test builds its activity fresh and uses await to let asynchronous server replies reach the
 * views. It then reads the result from widgets, from the latest dialog or toast, or from the
 * intent the screen last started, which opens() wraps for clicks.
 */
package mybank.nicelife.com.user.ui;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import mybank.nicelife.com.AppTest;
import mybank.nicelife.com.R;
import mybank.nicelife.com.user.data.ShopBean;

/** Home and User, the older Main and UserFragment: nothing routes to them, but they work when started. */
public class OlderScreensTest extends AppTest {


    /**
     * Clicks the view and returns the class name of the intent the screen last started; a click
     * that starts nothing makes started() give null and this throw.
     */
    private static String opens(android.app.Activity activity, int id) {
        click(activity, id);
        return started(activity).getComponent().getClassName();
    }

    @Test
    public void homeShowsTheServersAdsOpensItsEntriesAndDownloadsTheUpdate() throws Exception {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // The Banner's first child is its ViewPager. Ads arrive asynchronously, so the wait holds
        // until the pager's page count equals the rows in the ads table.
        ViewPager pages = (ViewPager) ((Banner) home.findViewById(R.id.banner)).getChildAt(0);
        await(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == server.db().table("ads").size());
        pages.getChildAt(0).performClick();
        assertEquals(1L, ((ShopBean) started(home).getSerializableExtra("shop_detail_bean")).getSuppId());
        assertEquals(Shop.class.getName(), opens(home, R.id.tv_businnes));
        assertEquals(User.class.getName(), opens(home, R.id.tv_home_user));

        // The update dialog appears only after the version check replies, so it is awaited before
        // being read.
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("最新版本:1.1", text(update.getWindow().getDecorView(), R.id.tv_dlg_buy_price));
        update.findViewById(R.id.btn_dlg_buy_now_ok).performClick();
        // A one-slot array lets the lambda record the install intent while it polls for it.
        Intent[] install = new Intent[1];
        await(() -> (install[0] = started(home)) != null);
        // The file named by the intent's data path must match, byte for byte, what the server
        // serves at the version's url.
        byte[] served = new URL(server.db().root().getJSONObject("appVersion").getString("url")).openStream().readAllBytes();
        assertArrayEquals(served, Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
    }

    @Test
    public void userShowsTheServersNicknameAndBalanceAndGoesBackHome() {
        logIn();
        // Setting the seeded row before the screen starts makes the shown balance come from the
        // server: 88 is shown with two decimals.
        seededUser().put("balances", 88);
        User user = Robolectric.buildActivity(User.class).setup().get();
        await(() -> text(user.getWindow().getDecorView(), R.id.tv_mybalance).equals("余额：88.00"));
        assertEquals(seededUser().getString("username"), text(user.getWindow().getDecorView(), R.id.tv_nickname));
        click(user, R.id.tv_go_home);
        assertTrue(user.isFinishing());
    }

    @Test
    public void userRefusesAnAmountThatIsNoNumber() {
        logIn();
        User user = Robolectric.buildActivity(User.class).setup().get();
        click(user, R.id.lil_user_recharge);
        Dialog amount = ShadowDialog.getLatestDialog();
        ((TextView) amount.findViewById(R.id.edt_pay_price)).setText(".");
        amount.findViewById(R.id.btn_dlg_buy_now_ok).performClick();
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        assertTrue(amount.isShowing());
    }
}
