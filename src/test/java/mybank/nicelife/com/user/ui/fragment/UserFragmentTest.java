/*
 * Robolectric tests of the user tab of Main, logged out and logged in. They cover the entries'
 * target screens, the balance and withdraw dialogs, and the nickname edit that passes through
 * MyUserInfo and UpdateNickName. Tests that need a user call logIn, and change seededUser, before
 * openTab, which builds Main and switches to the tab. Results on the server side are read back
 * from seededUser and the server's tables. Elsewhere they show as toasts, dialogs and started
 * intents.
 */
package mybank.nicelife.com.user.ui.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mybank.nicelife.com.AppTest;
import mybank.nicelife.com.R;
import mybank.nicelife.com.user.shopcart.ui.ShopCartOrder;
import mybank.nicelife.com.user.ui.*;
import mybank.nicelife.com.util.LoginUtil;

public class UserFragmentTest extends AppTest {
    /**
     * Set by openTab; every helper that reads views needs openTab to have run first.
     */
    private Main main;


    private ActivityController<Main> openTab() {
        server.db().root().getJSONObject("appVersion").put("version", "1.0");
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
        click(main, R.id.lil_tab_user);
        // Runs the work that the tab click posted, so the tab's views are filled before the test
        // reads them.
        shadowOf(Looper.getMainLooper()).idle();
        // Returned so a test can pause and resume this same Main to make the tab reload.
        return controller;
    }

    private String text(int id) {
        return text(main.getWindow().getDecorView(), id);
    }

    private String opens(int id) {
        click(main, id);
        Intent intent = started(main);
        // Gives null rather than throwing when the click started no screen.
        return intent == null ? null : intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    private Dialog dialog() {
        // If an earlier dialog is still the latest one and showing, this returns it at once;
        // callers check the dialog's title to tell dialogs apart.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    @Test
    public void loggedOutItsEntriesOpenLogin() {
        openTab();
        assertEquals("登录", text(R.id.tv_nickname));
        for (int id : new int[] {R.id.img_user, R.id.tv_nickname, R.id.tv_user_shop_cart, R.id.tv_all_order, R.id.tv_reback_order,
                R.id.tv_record, R.id.lil_user_withdrawals, R.id.lil_user_recharge, R.id.lil_user_colloction, R.id.lil_user_address}) {
            // The view's resource entry name is the assertion message, so a failure names the
            // entry that did not start Login.
            assertEquals(main.getResources().getResourceEntryName(id), Login.class.getSimpleName(), opens(id));
        }
        // About us is the one entry that opens without login.
        assertEquals(AboutUs.class.getSimpleName(), opens(R.id.lil_user_about));
    }

    @Test
    public void loggedInItShowsTheNicknameAndBalanceTheServerHoldsAndTheBalanceDialog() {
        logIn();
        // The server record changes after logIn, so the tab must show the server's values, not a
        // copy stored at login. That is why the test waits for the new nickname.
        seededUser().put("username", "新名字");
        seededUser().put("balances", 321.5);
        openTab();
        await(() -> text(R.id.tv_nickname).equals("新名字"));
        // The balance is shown with two decimals: 321.5 becomes "321.50".
        assertEquals("余额：321.50", text(R.id.tv_mybalance));
        click(main, R.id.tv_mybalance);
        Dialog balances = dialog();
        assertEquals("余额详情", text(balances, R.id.tv_dlg_buy_now_title));
        // The withdrawable 200 comes from the seeded data, not from balances, and is shown with
        // one decimal.
        assertEquals("可提现余额：200.0", text(balances, R.id.tv_dlg_carry));
        assertEquals("可用余额：321.50", text(balances, R.id.tv_dlg_balances));
        balances.findViewById(R.id.btn_dlg_buy_now_ok).performClick();
        assertFalse(balances.isShowing());
    }

    @Test
    public void aWithdrawRequestLowersTheBalanceAndShowsItsDetail() {
        logIn();
        openTab();
        // Counted first, so the test can check that exactly one withdraw request was added.
        int requests = server.db().table("withdraws").size();
        click(main, R.id.lil_user_recharge);
        Dialog amount = dialog();
        ((TextView) amount.findViewById(R.id.edt_pay_price)).setText("50");
        amount.findViewById(R.id.btn_dlg_buy_now_ok).performClick();
        awaitToast("申请提现成功，请等待审核");
        Dialog detail = dialog();
        assertEquals("提现详情", text(detail, R.id.tv_dlg_buy_now_title));
        assertEquals("提现金额：50.0", text(detail, R.id.tv_dlg_buy_price));
        assertEquals("到账金额：50.0", text(detail, R.id.tv_dlg_buy_sale_price));
        // The seeded balance of 500 less the 50 asked gives 450 on the server.
        assertEquals(450.0, seededUser().getDoubleValue("balances"), 0.001);
        assertEquals(requests + 1, server.db().table("withdraws").size());
        // The tab's balance follows the server after the request, with two decimals.
        await(() -> text(R.id.tv_mybalance).equals("余额：450.00"));

        // This view in the detail dialog closes it and starts WebActivity.
        detail.findViewById(R.id.tv_dlg_math_type).performClick();
        assertFalse(detail.isShowing());
        assertEquals(WebActivity.class.getName(), started(main).getComponent().getClassName());
    }

    @Test
    public void aWithdrawBeyondWhatMayBeWithdrawnOrWithoutANumberIsRefused() {
        logIn();
        openTab();
        click(main, R.id.lil_user_recharge);
        Dialog amount = dialog();
        amount.findViewById(R.id.btn_dlg_buy_now_ok).performClick();
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        // Cleared so the next assertion cannot pass on the first toast.
        ShadowToast.reset();
        ((TextView) amount.findViewById(R.id.edt_pay_price)).setText(".");
        amount.findViewById(R.id.btn_dlg_buy_now_ok).performClick();
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        // Neither an empty amount nor "." closes the amount dialog.
        assertTrue(amount.isShowing());

        ((TextView) amount.findViewById(R.id.edt_pay_price)).setText("201"); // 200 may be withdrawn
        amount.findViewById(R.id.btn_dlg_buy_now_ok).performClick();
        // Refused even though the balance of 500 would cover it: the withdrawable 200 is the
        // limit.
        awaitToast("可提现余额不足");
        assertEquals(500.0, seededUser().getDoubleValue("balances"), 0.001);
        // No new dialog appeared, so the amount dialog is still the latest.
        assertEquals(amount, ShadowDialog.getLatestDialog());
    }

    @Test
    public void loggedInEachEntryOpensItsScreen() {
        logIn();
        openTab();
        // ids and screens are parallel: ids[i] must start screens[i], and both the photo and the
        // nickname open MyUserInfo.
        int[] ids = {R.id.tv_user_shop_cart, R.id.tv_all_order, R.id.tv_reback_order, R.id.tv_record, R.id.lil_user_withdrawals,
                R.id.lil_user_colloction, R.id.lil_user_address, R.id.lil_user_about, R.id.btn_setting, R.id.img_user, R.id.tv_nickname};
        Class<?>[] screens = {ShopCartOrder.class, ShoppingRecord.class, OrderReturn.class, OrderRecharge.class, AddRecharge.class,
                CollectShop.class, Address.class, AboutUs.class, Settings.class, MyUserInfo.class, MyUserInfo.class};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(screens[i].getSimpleName(), opens(ids[i]));
        }
        click(main, R.id.lil_user_bank);
        assertEquals("亲,正在开放中.....", ShadowToast.getTextOfLatestToast());
    }

    /** From the tab: the user's photo opens my info, 昵称 opens UpdateNickName, the name is saved. */
    private MyUserInfo saveNickname(String name) {
        click(main, R.id.img_user);
        // Robolectric records started intents without launching them, so the test builds
        // MyUserInfo itself from the intent the tab started.
        MyUserInfo info = Robolectric.buildActivity(MyUserInfo.class, started(main)).setup().get();
        assertEquals("测试用户", text(info.getWindow().getDecorView(), R.id.tv_user_nickname));
        click(info, R.id.lil_user_nickname);
        // MyUserInfo starts UpdateNickName for a result; this is the intent it asked with.
        Intent asked = shadowOf(info).getNextStartedActivityForResult().intent;
        UpdateNickName edit = Robolectric.buildActivity(UpdateNickName.class, asked).setup().get();
        assertEquals("测试用户", text(edit.getWindow().getDecorView(), R.id.edt_nick_name));
        type(edit, R.id.edt_nick_name, name);
        click(edit, R.id.btn_register);
        // UpdateNickName finishes on save even when the server later refuses, since the refusal
        // test passes this assertion too.
        assertTrue(edit.isFinishing());
        // The result is handed back by hand; only then does MyUserInfo act on the new name.
        shadowOf(info).receiveResult(asked, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        return info;
    }

    @Test
    public void aNewNicknameIsKeptByTheServerAndShownOnTheTabAfterComingBack() {
        logIn();
        ActivityController<Main> controller = openTab();
        // The surrounding spaces must be trimmed before the name is saved and shown.
        MyUserInfo info = saveNickname(" 新昵称 ");
        // Waits because MyUserInfo shows the name only after the server has answered.
        await(() -> text(info.getWindow().getDecorView(), R.id.tv_user_nickname).equals("新昵称"));
        assertEquals("新昵称", seededUser().getString("username"));
        info.finish();
        // Resuming Main must make the tab read the nickname again.
        controller.pause().resume();
        await(() -> text(R.id.tv_nickname).equals("新昵称"));
    }

    @Test
    public void aNicknameTheServerRefusesLeavesTheOldOne() {
        logIn();
        openTab();
        server.db().table("users").remove(seededUser()); // the server no longer knows the uid
        MyUserInfo info = saveNickname("新昵称");
        awaitToast("请先登录");
        // The refusal starts Login from MyUserInfo, not from Main.
        assertEquals(Login.class.getName(), started(info).getComponent().getClassName());
        assertEquals("测试用户", text(info.getWindow().getDecorView(), R.id.tv_user_nickname));
        // The stored login user keeps the old name as well as the screen.
        assertEquals("测试用户", LoginUtil.getUserInfo(info).getUsername());
    }
}
