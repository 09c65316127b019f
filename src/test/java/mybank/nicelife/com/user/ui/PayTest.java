/*
 * Exercises Pay and PaySucces end to end against the test server. A shop row becomes the intent
 * extra the shop list would send, a payment method is picked, and an amount is typed and
 * confirmed. The detail dialog's OK button then triggers the payment. Results are checked on three
 * sides: the toast and whether Pay finishes, the next activity started, and the seeded user's
 * balance plus the orders and comments tables. The seeded user starts at 500, and shop 1 charges
 * 95 for every 100, which the balance arithmetic below follows.
 */
package mybank.nicelife.com.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.beecloud.BCPay;
import mybank.nicelife.com.AppTest;
import mybank.nicelife.com.R;
import mybank.nicelife.com.user.data.PayMethodModel;
import mybank.nicelife.com.user.data.ShopBean;
import mybank.nicelife.com.user.shopcart.ui.OrderDetail;

public class PayTest extends AppTest {

    /** Pay opened for a seeded shop, as the shop list hands it over. */
    private Pay open(long suppId) {
        // Reads the shop row from the server's table and converts it through JSON into the bean
        // Pay reads under shop_detail_bean; the id is set on the bean straight from the argument.
        JSONObject row = server.db().byId("shops", suppId);
        ShopBean shop = JSON.parseObject(row.toJSONString(), ShopBean.class);
        shop.setSuppId(suppId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Pay.class)
                .putExtra("shop_detail_bean", shop);
        return Robolectric.buildActivity(Pay.class, intent).setup().get();
    }

    /**
     * Clicks every item whose pay name equals the given name, building each row's view without a
     * recycled one. A name matching nothing clicks nothing and leaves the screen's default method
     * in place, as the first payment of alipayAndWechatAnswerUnpaidAndTheScreenSaysSo does.
     */
    private static void choose(Pay pay, String name) {
        ListView list = pay.findViewById(R.id.mlv_pay_method_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((PayMethodModel) list.getAdapter().getItem(i)).getPay_name())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
    }

    /** Types the amount, confirms, waits for the detail dialog and returns it. */
    private Dialog confirm(Pay pay, String amount) {
        // Clearing the shadow's dialogs first keeps the wait from accepting a dialog left from an
        // earlier confirm.
        ShadowDialog.reset();
        type(pay, R.id.edt_pay_price, amount);
        click(pay, R.id.tv_confirmpay);
        // Requiring the OK button as well as a showing dialog makes sure the dialog found is the
        // payment detail.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_dlg_buy_now_ok) != null);
        return ShadowDialog.getLatestDialog();
    }

    private JSONObject lastOrder() {
        // The newest order is the table's last row; an empty table makes the index -1 and throws.
        return (JSONObject) server.db().table("orders").get(server.db().table("orders").size() - 1);
    }

    @Test
    public void payAShopFromTheBalanceOpensPaySuccesWithTheSaving() {
        logIn();
        Pay pay = open(1);
        assertEquals("老街面馆", text(pay.getWindow().getDecorView(), R.id.tv_pay_shop_name));
        choose(pay, "余额支付");
        Dialog dialog = confirm(pay, "100");
        // The detail shows the typed amount and the amount after the shop's discount: 100 becomes
        // 95.0.
        assertEquals("支付金额：100.0", text(dialog.getWindow().getDecorView(), R.id.tv_dlg_buy_price));
        assertEquals("折扣后金额：95.0", text(dialog.getWindow().getDecorView(), R.id.tv_dlg_buy_sale_price));
        dialog.findViewById(R.id.btn_dlg_buy_now_ok).performClick();
        awaitToast("余额支付成功!!");
        // The balance drops by the discounted amount, not the typed one: 500 - 95 = 405. The order
        // is marked paid with status 1.
        assertEquals(405.0, seededUser().getDoubleValue("balances"), 0.001);
        assertEquals(1, lastOrder().getIntValue("payStatus"));
        assertTrue(pay.isFinishing());

        Intent next = started(pay);
        assertEquals(PaySucces.class.getName(), next.getComponent().getClassName());
        PaySucces succes = Robolectric.buildActivity(PaySucces.class, next).setup().get();
        // PaySucces loads its order asynchronously, so the shop name is awaited before texts are
        // read; the saving shown is 100 - 95 = 5.0.
        await(() -> !text(succes.getWindow().getDecorView(), R.id.tv_pay_succes_shop_name).isEmpty());
        assertEquals("老街面馆", text(succes.getWindow().getDecorView(), R.id.tv_pay_succes_shop_name));
        assertEquals("100.0元", text(succes.getWindow().getDecorView(), R.id.tv_pay_succes_price));
        assertEquals("已优惠5.0元", text(succes.getWindow().getDecorView(), R.id.tv_pay_succes_sale_price));
    }

    @Test
    public void alipayAndWechatAnswerUnpaidAndTheScreenSaysSo() {
        logIn();
        Pay pay = open(1);
        confirm(pay, "20").findViewById(R.id.btn_dlg_buy_now_ok).performClick();
        // The default channel answers unpaid, so Pay stays open and starts nothing.
        await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("支付失败"));
        assertFalse(pay.isFinishing());
        assertNull(started(pay));

        choose(pay, "微信支付");
        confirm(pay, "20").findViewById(R.id.btn_dlg_buy_now_ok).performClick();
        awaitToast("您尚未安装微信或者安装的微信版本不支持");
        assertFalse(pay.isFinishing());
        // Neither failed channel touches the balance or marks the order paid.
        assertEquals(500.0, seededUser().getDoubleValue("balances"), 0.001);
        assertEquals(0, lastOrder().getIntValue("payStatus"));
    }

    @Test
    public void anEmptyNonNumberOrZeroAmountShowsTheScreensToast() {
        logIn();
        Pay pay = open(1);
        int orders = server.db().table("orders").size();
        type(pay, R.id.edt_pay_price, "");
        click(pay, R.id.tv_confirmpay);
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        // Cleared so the dot case must raise its own toast; the zero case needs no reset because
        // its message differs.
        ShadowToast.reset();
        type(pay, R.id.edt_pay_price, ".");
        click(pay, R.id.tv_confirmpay);
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        type(pay, R.id.edt_pay_price, "0");
        click(pay, R.id.tv_confirmpay);
        assertEquals("金额必须大于0！", ShadowToast.getTextOfLatestToast());
        // No refused amount may reach the server as an order, so the table size is unchanged.
        assertEquals(orders, server.db().table("orders").size());
    }

    @Test
    public void aBalanceTooLowIsRefusedAndNothingIsPaid() {
        logIn();
        Pay pay = open(1);
        choose(pay, "余额支付");
        // 1000 exceeds the seeded 500, so the server refuses and balance and order stay as they
        // were.
        confirm(pay, "1000").findViewById(R.id.btn_dlg_buy_now_ok).performClick();
        awaitToast("余额不足");
        assertFalse(pay.isFinishing());
        assertNull(started(pay));
        assertEquals(500.0, seededUser().getDoubleValue("balances"), 0.001);
        assertEquals(0, lastOrder().getIntValue("payStatus"));
    }

    @Test
    public void aPaymentTheChannelConfirmsOpensPaySucces() {
        logIn();
        Pay pay = open(1);
        // Makes the channel answer SUCCESS once, so this confirm takes the paid path and Pay
        // passes the new order's id on.
        BCPay.answerNextPaymentForTest("SUCCESS");
        confirm(pay, "20").findViewById(R.id.btn_dlg_buy_now_ok).performClick();
        awaitToast("用户支付成功");
        assertTrue(pay.isFinishing());
        assertEquals(lastOrder().getString("id"), started(pay).getStringExtra("orderid"));
    }

    /** PaySucces for a shop payment paid from the balance through Pay, its order loaded. */
    private PaySucces paidAndSucceeded() {
        logIn();
        Pay pay = open(1);
        choose(pay, "余额支付");
        confirm(pay, "50").findViewById(R.id.btn_dlg_buy_now_ok).performClick();
        // Pay finishes after a paid balance payment, so waiting on it ensures the PaySucces intent
        // has been started.
        await(pay::isFinishing);
        return succes(started(pay));
    }

    /**
     * Builds PaySucces from the intent and waits until its shop name has arrived, so callers can
     * read or tap its views at once.
     */
    private PaySucces succes(Intent intent) {
        PaySucces succes = Robolectric.buildActivity(PaySucces.class, intent).setup().get();
        await(() -> !text(succes.getWindow().getDecorView(), R.id.tv_pay_succes_shop_name).isEmpty());
        return succes;
    }

    @Test
    public void rateTheShopOnceAndTheCommentShowsInItsReviews() {
        PaySucces succes = paidAndSucceeded();
        // Reset so the rating dialog opened next is the latest the shadow reports.
        ShadowDialog.reset();
        click(succes, R.id.tv_pay_succes_order_detail);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("老街面馆", text(dialog.getWindow().getDecorView(), R.id.tv_shop_detail_name));
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(4);
        ((TextView) dialog.findViewById(R.id.edt_feed_back)).setText("面很好吃");
        dialog.findViewById(R.id.btn_dialog_ok).performClick();
        awaitToast("评价成功!");
        // Once a rating is stored, the button's label changes and it stops taking clicks.
        assertEquals("已评价", text(succes.getWindow().getDecorView(), R.id.tv_pay_succes_order_detail));
        assertFalse(succes.findViewById(R.id.tv_pay_succes_order_detail).isClickable());

        // The stored comment ties content, shop id 1, the star level and the paid order's id
        // together.
        JSONObject comment = (JSONObject) server.db().table("comments").get(server.db().table("comments").size() - 1);
        assertEquals("面很好吃", comment.getString("content"));
        assertEquals(1, comment.getLongValue("suppId"));
        assertEquals(4, comment.getIntValue("level"));
        assertEquals(lastOrder().getLongValue("id"), comment.getLongValue("orderId"));

        // A second PaySucces for the same order: the server takes no second comment.
        PaySucces again = succes(new Intent(RuntimeEnvironment.getApplication(), PaySucces.class)
                .putExtra("orderid", lastOrder().getString("id")));
        // A fresh PaySucces for the same order still offers rating, and the server's refusal
        // leaves the label as it was.
        click(again, R.id.tv_pay_succes_order_detail);
        Dialog second = ShadowDialog.getLatestDialog();
        ((TextView) second.findViewById(R.id.edt_feed_back)).setText("再评一次");
        second.findViewById(R.id.btn_dialog_ok).performClick();
        awaitToast("已经评价过了");
        assertEquals("评价商家", text(again.getWindow().getDecorView(), R.id.tv_pay_succes_order_detail));
    }

    @Test
    public void theShareButtonRunsThroughTheSharingStandIn() {
        PaySucces succes = paidAndSucceeded();
        click(succes, R.id.btn_setting);
        awaitToast("QQ 分享取消了");
        // Sharing is cancelled, so nothing is credited. The balance is 500 minus the 47.5 that 50
        // cost after the 5% discount, and the order is not marked shared.
        assertEquals(452.5, seededUser().getDoubleValue("balances"), 0.001);
        assertFalse(lastOrder().getBooleanValue("shared"));
    }

    @Test
    public void aTakeOutOrderOpensOrderDetail() {
        logIn();
        // Order 7001 is one the server already holds, opened here without a payment first.
        PaySucces succes = succes(new Intent(RuntimeEnvironment.getApplication(), PaySucces.class)
                .putExtra("orderid", "7001"));
        // For this order the sale price field leads to OrderDetail, passing the id as a long
        // extra.
        click(succes, R.id.tv_pay_succes_sale_price);
        Intent next = started(succes);
        assertEquals(7001, next.getLongExtra("order_id", 0));
        OrderDetail detail = Robolectric.buildActivity(OrderDetail.class, next).setup().get();
        assertFalse(detail.isFinishing());
        await(() -> "老街面馆".equals(text(detail.getWindow().getDecorView(), R.id.tv_order_detail_shop_name)));
    }
}
