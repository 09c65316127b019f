/*
 * Drives the phone top-up screens under Robolectric and checks the orders they store on the test
 * server. A number typed into CallFlow fills a credit grid (mgv_call) and a data grid (mgv_flow).
 * A tapped package starts PayCallFlow, and a chosen pay method plus the confirm dialog places the
 * order. The helpers run in that order: lookUp types the number, chooseCredit taps a credit row
 * and builds PayCallFlow from the started intent, confirm picks the method and waits for the
 * dialog, and lastTopUp reads back the newest row of callFlowOrders. The balance checks rest on
 * the seeded user holding 500, which the Alipay test shows is left untouched.
 */
package mybank.nicelife.com.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mybank.nicelife.com.AppTest;
import mybank.nicelife.com.R;
import mybank.nicelife.com.user.data.PayMethodModel;

public class CallFlowTest extends AppTest {

    /**
     * The decor view spans the whole window, so a text lookup by id from it reaches any view in
     * the activity.
     */
    private static View root(android.app.Activity a) {
        return a.getWindow().getDecorView();
    }

    /** Taps the row of a grid or list, as a user's tap reaches its item listener. */
    private static void tap(AdapterView<?> list, int position) {
        // getView builds a fresh row for the position, and the same number is passed as position
        // and id, so a listener reading either sees the same index.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static String row(AdapterView<?> grid, int position, int id) {
        // The row is built again through the adapter, so the text comes from the adapter's data
        // whether or not the grid has laid that row out.
        return text(grid.getAdapter().getView(position, null, grid), id);
    }

    private CallFlow lookUp(String mobile) {
        // Returns as soon as the number is typed, so every caller awaits the grids or the area
        // line before reading them.
        CallFlow callFlow = Robolectric.buildActivity(CallFlow.class).setup().get();
        type(callFlow, R.id.edt_recharge_phone, mobile);
        return callFlow;
    }

    /** PayCallFlow for the phone's first credit package, as CallFlow opens it. */
    private PayCallFlow chooseCredit(String mobile) {
        CallFlow callFlow = lookUp(mobile);
        AdapterView<?> calls = callFlow.findViewById(R.id.mgv_call);
        // Four rows means the list for this eleven-digit number has arrived, because a shorter
        // number leaves three; tapping earlier could hit the wrong list.
        await(() -> calls.getAdapter().getCount() == 4);
        // Position 1 is the 30 yuan package sold at 29.9, the one the payment tests check on
        // PayCallFlow and in the stored order.
        tap(calls, 1);
        Intent next = started(callFlow);
        assertEquals(PayCallFlow.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(PayCallFlow.class, next).setup().get();
    }

    private Dialog confirm(PayCallFlow pay, String method) {
        ListView list = pay.findViewById(R.id.mlv_pay_method_list);
        // Taps every row whose pay name equals the method; if none matches, no row is tapped and
        // the screen keeps whatever it had chosen.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (method.equals(((PayMethodModel) list.getAdapter().getItem(i)).getPay_name())) {
                tap(list, i);
            }
        }
        // Clearing the recorded dialogs first means the wait below can only be satisfied by a
        // dialog raised by this confirm click, and the buy-now button marks it as the order
        // dialog.
        ShadowDialog.reset();
        click(pay, R.id.tv_confirmpay);
        await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_dlg_buy_now_ok) != null);
        return ShadowDialog.getLatestDialog();
    }

    private JSONObject lastTopUp() {
        // Orders are appended, so the last row of callFlowOrders is the one made by the most
        // recent payment.
        return (JSONObject) server.db().table("callFlowOrders").get(server.db().table("callFlowOrders").size() - 1);
    }

    @Test
    public void anElevenDigitNumberListsItsPackagesAndArea() {
        CallFlow callFlow = lookUp(MOBILE);
        await(() -> callFlow.findViewById(R.id.tv_call_coming).getVisibility() == View.VISIBLE);
        assertEquals("浙江杭州 中国移动", text(root(callFlow), R.id.tv_call_coming));
        assertEquals("单笔最高充值100元", text(root(callFlow), R.id.tv_call_price_max));
        AdapterView<?> calls = callFlow.findViewById(R.id.mgv_call);
        AdapterView<?> flows = callFlow.findViewById(R.id.mgv_flow);
        assertEquals(4, calls.getAdapter().getCount());
        assertEquals("30元", row(calls, 1, R.id.tv_call_flow_name));
        assertEquals("售价:29.9元", row(calls, 1, R.id.tv_call_flow_text));
        assertEquals(3, flows.getAdapter().getCount());
        assertEquals("1G", row(flows, 1, R.id.tv_call_flow_name));
        assertEquals("全国:50元", row(flows, 1, R.id.tv_call_flow_text));
    }

    @Test
    public void fewerDigitsListNoneToChoose() {
        CallFlow callFlow = lookUp(MOBILE);
        AdapterView<?> calls = callFlow.findViewById(R.id.mgv_call);
        // Waiting for four rows first proves the eleven-digit list arrived, so the later drop to
        // three shows that the ten-digit number replaced it.
        await(() -> calls.getAdapter().getCount() == 4);
        type(callFlow, R.id.edt_recharge_phone, "1380000000");
        await(() -> calls.getAdapter().getCount() == 3);
        assertEquals(View.GONE, callFlow.findViewById(R.id.tv_call_coming).getVisibility());
        // With the short number, taps on either grid must start no activity, which started
        // returning null confirms.
        tap(calls, 0);
        tap((AdapterView<?>) callFlow.findViewById(R.id.mgv_flow), 0);
        assertNull(started(callFlow));
    }

    @Test
    public void topUpFromTheBalanceShowsInThePhoneRecords() {
        logIn();
        PayCallFlow pay = chooseCredit(MOBILE);
        assertEquals("30元", text(root(pay), R.id.tv_pay_shop_name));
        assertEquals("售价:29.9元", text(root(pay), R.id.tv_call_flow_text));
        // Worked example for this test: the dialog shows 30.0 due and 29.9 after discount, and
        // paying from the balance takes 500 down to 470.1. The order stores the face value "30" as
        // cardnum and paystatus 1.
        Dialog dialog = confirm(pay, "余额支付");
        assertEquals("支付金额：30.0", text(dialog.getWindow().getDecorView(), R.id.tv_dlg_buy_price));
        assertEquals("折扣后金额：29.9", text(dialog.getWindow().getDecorView(), R.id.tv_dlg_buy_sale_price));
        dialog.findViewById(R.id.btn_dlg_buy_now_ok).performClick();
        awaitToast("余额支付成功!!");
        assertTrue(pay.isFinishing());
        assertEquals(470.1, seededUser().getDoubleValue("balances"), 0.001);
        JSONObject topUp = lastTopUp();
        assertEquals(MOBILE, topUp.getString("phoneno"));
        assertEquals("30", topUp.getString("cardnum"));
        assertEquals(1, topUp.getIntValue("paystatus"));
    }

    @Test
    public void topUpByAlipayAnswersUnpaid() {
        logIn();
        PayCallFlow pay = chooseCredit(MOBILE);
        // The Alipay path ends in a toast starting with the failure text. The screen stays open,
        // the balance stays at 500, and the order is still stored but with paystatus 0.
        confirm(pay, "支付宝").findViewById(R.id.btn_dlg_buy_now_ok).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("支付失败"));
        assertFalse(pay.isFinishing());
        assertEquals(500.0, seededUser().getDoubleValue("balances"), 0.001);
        assertEquals(0, lastTopUp().getIntValue("paystatus"));
    }

    @Test
    public void aDataPackageIsOrderedByItsIdAndPaidAtItsPrice() {
        logIn();
        // Prices depend on the number: this one's 1G package is 48, while the number in the first
        // test lists it at 50. Waiting for its own area line proves this lookup's reply is the one
        // shown.
        CallFlow callFlow = lookUp("13300000000");
        AdapterView<?> flows = callFlow.findViewById(R.id.mgv_flow);
        await(() -> "浙江杭州 中国电信".equals(text(root(callFlow), R.id.tv_call_coming)));
        tap(flows, 1);
        // No wait is needed before building PayCallFlow, since the tap has already recorded the
        // started intent.
        PayCallFlow pay = Robolectric.buildActivity(PayCallFlow.class, started(callFlow)).setup().get();
        assertEquals("流量充值套餐:", text(root(pay), R.id.tv_pay_shop_type));
        assertEquals("全国:48元", text(root(pay), R.id.tv_call_flow_text));
        confirm(pay, "余额支付").findViewById(R.id.btn_dlg_buy_now_ok).performClick();
        awaitToast("余额支付成功!!");
        // 500 minus 48 leaves 452. The order keeps the package name "1G" as cardnum, and its type
        // field is 2 where credit orders were not checked.
        assertEquals(452.0, seededUser().getDoubleValue("balances"), 0.001);
        assertEquals("1G", lastTopUp().getString("cardnum"));
        assertEquals(2, lastTopUp().getIntValue("type"));
    }
}
