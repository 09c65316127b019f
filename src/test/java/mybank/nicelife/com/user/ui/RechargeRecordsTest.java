/*
 * Covers the recharge records, withdraw records and recharge screens after a login through Login,
 * so stored user info carries the seeded user's uid. Tests seed or read the server's recharges and
 * withdraws tables, start the screen and wait for its pull-to-refresh list to fill. A ListView
 * only creates row views once laid out, so row() lays the list out before reading. post() sends
 * requests through the app's own BaseRequest to change server state outside the screens.
 */
package mybank.nicelife.com.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import mybank.nicelife.com.AppTest;
import mybank.nicelife.com.R;
import mybank.nicelife.com.util.Contants;
import mybank.nicelife.com.util.LoginUtil;
import mybank.nicelife.com.volley.BaseRequest;
import mybank.nicelife.com.volley.HttpInterface;

/** Recharge and withdraw records and a recharge, logged in through Login as the seeded user. */
public class RechargeRecordsTest extends AppTest {

    /**
     * Waits until Login finishes so that screens started afterwards find the user logged in.
     */
    private void logInThroughLogin() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.edt_login_name, MOBILE);
        type(login, R.id.edt_login_pwd, "123456");
        click(login, R.id.tv_login);
        await(login::isFinishing);
    }

    private ListView list(android.app.Activity screen) {
        // The pull-to-refresh wrapper holds the real ListView, which the tests read.
        return ((PullToRefreshListView) screen.findViewById(R.id.refresh_lv_order_record)).getRefreshableView();
    }

    /** The laid-out row of the app's position (the list's own header row comes first). */
    private View row(ListView list, int position) {
        // A fixed 480 by 800 layout makes the list create views for the rows that fit. getChildAt
        // counts only visible children, so the first visible position is subtracted and one is
        // added for the header.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getChildAt(position + 1 - list.getFirstVisiblePosition());
    }

    private double balance() {
        return seededUser().getDoubleValue("balances");
    }

    /** A drag of the finger up across the list, as a user pulls up for the next page. */
    private void pullUp(PullToRefreshListView view) {
        ListView list = view.getRefreshableView();
        // Selecting the last item and laying out the rows before it puts the list at its bottom,
        // where a drag upward asks for the next page.
        list.setSelection(list.getCount() - 1);
        row(list, list.getCount() - 2);
        drag(view, 200, 700, 100);
    }

    @Test
    public void rechargeRecordsShowAmountsAndTimesAndPageOnPullUp() {
        logInThroughLogin();
        JSONArray recharges = server.db().table("recharges");
        // Twenty-one records for uid 1, one minute apart, with amount 10 + i and discountAmount
        // 9.5 + i.
        for (int i = 1; i <= 21; i++) {
            JSONObject r = new JSONObject();
            r.put("id", 6000 + i);
            r.put("uid", 1);
            r.put("amount", 10.0 + i);
            r.put("discountAmount", 9.5 + i);
            r.put("payStatus", 1);
            r.put("crttm", 1714800000000L + i * 60000L);
            recharges.add(r);
        }
        // A copy of the table's first row moved to uid 2 must not be listed, so it counts in none
        // of the sizes awaited below.
        JSONObject others = (JSONObject) recharges.getJSONObject(0).clone();
        others.put("uid", 2);
        recharges.add(others);
        OrderRecharge screen = Robolectric.buildActivity(OrderRecharge.class).setup().get();
        ListView list = list(screen);
        await(() -> list.getAdapter().getCount() == 21);
        assertEquals("充值记录", text(screen.getWindow().getDecorView(), R.id.tv_title));

        // The first row is the newest, 6021, showing 10 + 21 = 31.0 and 9.5 + 21 = 30.5. The
        // expected time uses the default time zone, which the screen's text must match.
        View first = row(list, 0);
        assertEquals("订单号:6021", text(first, R.id.tv_order_record_id));
        assertEquals("申请金额:¥31.0", text(first, R.id.tv_order_record_price));
        assertEquals("到账金额:¥30.5", text(first, R.id.tv_order_record_comment));
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1714800000000L + 21 * 60000L));
        assertEquals("充值时间:" + time, text(first, R.id.tv_order_record_shop_time));
        assertEquals("测试用户", text(first, R.id.tv_order_record_shop_name));

        pullUp((PullToRefreshListView) screen.findViewById(R.id.refresh_lv_order_record));
        // The pull-up raises the count from 21 to 23; the last row is record 5101, none of those
        // added here.
        await(() -> list.getAdapter().getCount() == 23);
        // Laying out at the top and then selecting position 22 scrolls far enough for position
        // 21's row to be created and read.
        row(list, 0);
        list.setSelection(22);
        assertEquals("订单号:5101", text(row(list, 21), R.id.tv_order_record_id));
    }

    /** A request as the User tab sends it (uid of the logged-in user); its reply data. */
    private String post(String url, String... nameValues) {
        // A one-slot array lets the anonymous callbacks hand the reply back to this thread's wait.
        final String[] data = {null};
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", LoginUtil.getUserInfo(RuntimeEnvironment.getApplication()).getUid());
        // Arguments come as name, value pairs; an odd count reads past the end and throws.
        for (int i = 0; i < nameValues.length; i += 2) {
            map.put(nameValues[i], nameValues[i + 1]);
        }
        new BaseRequest(RuntimeEnvironment.getApplication(), new HttpInterface() {
            public void onSuccessResponse(Object o, String url, Map<String, Object> m) {
                data[0] = o.toString();
            }

            public void onFailResponse(Object o, String url, Map<String, Object> m) {
                // A failure is stored with a prefix instead of leaving null, so the wait ends
                // either way and the caller sees it in the text.
                data[0] = "fail: " + o;
            }

            public boolean onRequestLogin(Object o, String url, Map<String, Object> m) {
                return false;
            }
        }).onRunHttp(1, url, true, map, null);
        await(() -> data[0] != null);
        return data[0];
    }

    @Test
    public void cancelAPendingWithdraw() {
        logInThroughLogin();
        // Posting 80 here takes it from the balance at once, 500 - 80 = 420, and makes the pending
        // withdraw the screen lists first.
        post(Contants.URLRECHARGE, "amount", "80.0");
        assertEquals(420.0, balance(), 0.001);

        OrderReturn screen = Robolectric.buildActivity(OrderReturn.class).setup().get();
        ListView list = list(screen);
        await(() -> list.getAdapter().getCount() == 3);
        assertEquals("金额:¥80.0", text(row(list, 0), R.id.tv_order_record_price));
        // The new pending withdraw shows a cancel label; the row below it is already processed.
        assertEquals("撤销提现", text(row(list, 0), R.id.tv_order_record_comment));
        assertEquals("已处理", text(row(list, 1), R.id.tv_order_record_comment));

        // Cancelling gives the 80 back, bringing the balance to 500, and the vip info reply
        // reports it with two decimals.
        row(list, 0).findViewById(R.id.tv_order_record_comment).performClick();
        await(() -> "已取消".equals(text(row(list, 0), R.id.tv_order_record_comment)));
        assertEquals(500.0, balance(), 0.001);
        assertTrue(post(Contants.URLVIPINFO).contains("\"balances\":\"500.00\""));
    }

    @Test
    public void aDoubleTapOnCancelGivesTheAmountBackOnceAndProcessedRowsDoNothing() {
        logInThroughLogin();
        post(Contants.URLRECHARGE, "amount", "80.0");
        OrderReturn screen = Robolectric.buildActivity(OrderReturn.class).setup().get();
        ListView list = list(screen);
        await(() -> list.getAdapter().getCount() == 3);

        View cancel = row(list, 0).findViewById(R.id.tv_order_record_comment);
        // Both taps go out before the first is answered. The server refuses the second with the
        // cannot-cancel toast, so the 80 returns once: the balance is 500, not 580.
        cancel.performClick();
        cancel.performClick();
        await(() -> "该提现不能取消".equals(ShadowToast.getTextOfLatestToast()));
        await(() -> "已取消".equals(text(row(list, 0), R.id.tv_order_record_comment)));
        assertEquals(500.0, balance(), 0.001);

        ShadowToast.reset();
        // A processed row's label takes no click, so performClick returns false and the withdraw's
        // status stays 1.
        assertFalse(row(list, 1).findViewById(R.id.tv_order_record_comment).performClick());
        assertEquals(1, server.db().table("withdraws").getJSONObject(0).getIntValue("payStatus"));
    }

    /**
     * Opens a fresh recharge screen, types and confirms; the toast is reset first so callers read
     * only this confirm's message.
     */
    private AddRecharge rechargeOf(String amount) {
        AddRecharge screen = Robolectric.buildActivity(AddRecharge.class).setup().get();
        type(screen, R.id.edt_pay_price, amount);
        ShadowToast.reset();
        click(screen, R.id.tv_confirmpay);
        return screen;
    }

    @Test
    public void rechargeMakesARecordAndTheUnpaidAnswerLeavesTheBalance() {
        logInThroughLogin();
        rechargeOf("50");
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog detail = ShadowDialog.getLatestDialog();
        // The title's root view is the dialog's whole content, from which the other fields are
        // looked up.
        View content = detail.findViewById(R.id.tv_dlg_buy_now_title).getRootView();
        assertEquals("充值详情", text(content, R.id.tv_dlg_buy_now_title));
        JSONArray recharges = server.db().table("recharges");
        // Confirming created the last recharges row for uid 1, still unpaid with status 0; the
        // dialog shows its amount and discountAmount.
        JSONObject made = recharges.getJSONObject(recharges.size() - 1);
        assertEquals(1, made.getIntValue("uid"));
        assertEquals(0, made.getIntValue("payStatus"));
        assertEquals("充值金额：" + made.getDouble("amount"), text(content, R.id.tv_dlg_buy_price));
        assertEquals("实到金额：" + made.getDouble("discountAmount"), text(content, R.id.tv_dlg_buy_sale_price));

        detail.findViewById(R.id.btn_dlg_buy_now_ok).performClick();
        // The channel answers unpaid, so the balance stays 500 and the record keeps status 0.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("支付失败"));
        assertEquals(500.0, balance(), 0.001);
        assertEquals(0, made.getIntValue("payStatus"));
    }

    @Test
    public void anEmptyZeroOrMalformedAmountShowsTheScreensToast() {
        logInThroughLogin();
        int before = server.db().table("recharges").size();
        rechargeOf("");
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        // A string with two dots counts as no number, the same as an empty one.
        rechargeOf("1.2.3");
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        rechargeOf("0");
        assertEquals("金额必须大于0！", ShadowToast.getTextOfLatestToast());
        // Running queued main-looper work first lets anything the refused amounts posted reach the
        // server before the table is counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, server.db().table("recharges").size());
    }
}
