/*
 * Tests the order confirmation screen Comfir against the server replacement. checkout fills a
 * ShopCart through ShopCartTest, starts Comfir from the intent the cart started, and waits until
 * the delivery time has settled. submitAndPay submits the order, checks that exactly one order was
 * stored and that the payment dialog shows its discounted amount, then confirms. The activities
 * are built one at a time rather than through a real back stack, so the results of Comfir, Address
 * and AddAddress are handed back with receiveResult. Each test checks both the screen and the
 * server's orders and balance.
 */
package mybank.nicelife.com.user.shopcart.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import mybank.nicelife.com.AppTest;
import mybank.nicelife.com.R;
import mybank.nicelife.com.user.ui.AddAddress;
import mybank.nicelife.com.user.ui.Address;

/** Confirming a take-out order and paying it. */
@Config(qualifiers = "w400dp-h2000dp")
public class ComfirTest extends AppTest {
    /**
     * Kept so a test can hand Comfir's result back to the cart that started it.
     */
    private ActivityController<ShopCart> shop;
    /**
     * The intent Comfir was built from; receiveResult needs it to match the request.
     */
    private Intent toComfir;

    /** These goods put in the cart and checked out: Comfir as ShopCart starts it, once the time slots came. */
    private Comfir checkout(long suppId, String... captions) {
        // The shop is taken from the seeded data by id, so the goods named must belong to that
        // shop.
        shop = ShopCartTest.open(server.db().byId("shops", suppId));
        for (String caption : captions) {
            ShopCartTest.plus(shop.get(), caption);
        }
        // Tapping tv_count checks out, and the cart starts Comfir.
        ShopCartTest.tap(shop.get().findViewById(R.id.tv_count));
        toComfir = started(shop.get());
        // The cart is paused and stopped as it would be when Comfir covers it, and stays alive to
        // receive the result.
        shop.pause().stop();
        Comfir c = Robolectric.buildActivity(Comfir.class, toComfir).setup().get();
        TextView time = c.findViewById(R.id.tv_comfir_send_time);
        // Waits until the time slots have filled the field, or until the hint differs from the
        // prompt, as it does for a closed shop.
        await(() -> time.getText().length() > 0 || !"请选择配送时间".contentEquals(time.getHint()));
        return c;
    }

    static String text(Activity a, int id) {
        // Searches from the window's root view.
        return text(a.getWindow().getDecorView(), id);
    }

    /** The showing dialog that holds this view. */
    static Dialog dialogWith(int id) {
        // A one-element array lets the lambda record the dialog it found.
        Dialog[] found = new Dialog[1];
        await(() -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            // Searches from the newest dialog back and requires it to be still showing, so a
            // closed dialog holding the same view is passed over.
            for (int i = shown.size() - 1; i >= 0 && found[0] == null; i--) {
                if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                    found[0] = shown.get(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static void payBy(Comfir c, String name) {
        ListView methods = c.findViewById(R.id.mlv_pay_method_list);
        // Only rows that have been laid out are children, so the wanted method has to be on
        // screen.
        for (int i = 0; i < methods.getChildCount(); i++) {
            if (name.equals(text(methods.getChildAt(i), R.id.tv_confirm_order_payment_name))) {
                // Clicks every row whose name matches, through the list's item-click handling.
                methods.performItemClick(methods.getChildAt(i), i, i);
            }
        }
    }

    /** Taps the submit button, then 确定 in the 付款详情 dialog; the order the server made. */
    private JSONObject submitAndPay(Comfir c) {
        JSONArray orders = server.db().table("orders");
        // The count taken before submitting gives the new order's index.
        int before = orders.size();
        c.findViewById(R.id.tv_comfir_sure).performClick();
        // Waiting for the dialog also waits for the server reply that creates the order.
        Dialog details = dialogWith(R.id.tv_dlg_buy_sale_price);
        assertEquals(before + 1, orders.size());
        JSONObject order = orders.getJSONObject(before);
        // The amount is printed as a Java double, so 39 must read 39.0 in the dialog.
        assertEquals("折扣后金额：" + order.getDoubleValue("saleAmount"), text(details.getWindow().getDecorView(), R.id.tv_dlg_buy_sale_price));
        details.findViewById(R.id.btn_dlg_buy_now_ok).performClick();
        return order;
    }

    /** In the wheel dialog the tap opened: turns to the last item and confirms it; its text. */
    private static String pickLast() {
        // The time wheel and the people-count wheel both open a dialog holding wlv_eat_man, so one
        // helper serves both.
        Dialog d = dialogWith(R.id.wlv_eat_man);
        NumberPicker wheel = d.findViewById(R.id.wlv_eat_man);
        wheel.setValue(wheel.getMaxValue());
        d.findViewById(R.id.btn_dlg_buy_now_ok).performClick();
        // Read after the dialog closes; the wheel still holds the value that was set.
        return wheel.getDisplayedValues()[wheel.getMaxValue()];
    }

    @Test
    public void confirmAndPayFromTheBalance() {
        logIn();
        Comfir c = checkout(1, "招牌牛肉面", "葱油拌面", "卤蛋");
        // Address 9001 is the one the screen is expected to fill in first.
        JSONObject home = server.db().byId("addresses", 9001);
        await(() -> text(c, R.id.tv_address_item_content).equals(home.getString("address")));
        // With no time picked yet, the screen shows its default of immediate delivery.
        assertEquals("立即配送", text(c, R.id.tv_comfir_send_time));
        assertEquals("￥ 39.0", text(c, R.id.tv_comfir_all_money)); // 18+1 + 14+1 + 2, delivery 3

        c.findViewById(R.id.lil_comfir_send_time).performClick();
        // Whatever the last slot is, the field must show exactly that text.
        assertEquals(pickLast(), text(c, R.id.tv_comfir_send_time));
        c.findViewById(R.id.lil_comfir_eat_num).performClick();
        // The last choice on the people-count wheel is 29.
        assertEquals("29", pickLast());
        assertEquals("29", text(c, R.id.tv_comfir_eat_num));
        payBy(c, "余额支付");
        JSONObject order = submitAndPay(c);
        awaitToast("支付成功!");
        // A successful payment closes Comfir.
        assertTrue(c.isFinishing());
        // Paid (payStatus 1), while status stays 0.
        assertEquals(1, order.getIntValue("payStatus"));
        assertEquals(0, order.getIntValue("status"));
        assertEquals(39.0, order.getDoubleValue("saleAmount"), 0.001);
        assertEquals(29, order.getIntValue("numberPeople"));
        assertEquals(9001, order.getLongValue("receiverAddressId"));
        // 461 plus the 39 paid gives the seeded 500, so exactly the order total was taken.
        assertEquals(461.0, seededUser().getDoubleValue("balances"), 0.001);

        // Comfir's result is handed back to the cart by hand, and that closes the cart.
        shadowOf(shop.get()).receiveResult(toComfir, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        assertTrue(shop.get().isFinishing());
        // A new cart for the same shop must keep bv_unm hidden after the paid order.
        ShopCart again = ShopCartTest.open(server.db().byId("shops", 1)).get();
        assertEquals(View.GONE, again.findViewById(R.id.bv_unm).getVisibility());
    }

    @Test
    public void alipayWeChatOrAShortBalanceLeaveTheOrderUnpaid() {
        logIn();
        // A single item keeps the total above the balance of 10 that is set later.
        Comfir c = checkout(2, "芋泥波波奶茶");
        await(() -> !text(c, R.id.tv_address_item_content).isEmpty());
        // The first order uses the method Comfir has selected by default.
        JSONObject byAlipay = submitAndPay(c);
        // String.valueOf turns a missing toast into "null", so startsWith can't throw; only the
        // start of the message is fixed.
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("支付失败"));
        payBy(c, "微信支付");
        JSONObject byWeChat = submitAndPay(c);
        awaitToast("您尚未安装微信或者安装的微信版本不支持");
        // A balance of 10 is below the order total, so paying from the balance must be refused.
        seededUser().put("balances", 10.0);
        payBy(c, "余额支付");
        // Each submit stores a new order, so the three attempts leave three orders.
        JSONObject byBalance = submitAndPay(c);
        awaitToast("余额不足");
        assertFalse(c.isFinishing());
        // Adding the three statuses checks in one assertion that none of the orders is paid.
        assertEquals(0, byAlipay.getIntValue("payStatus") + byWeChat.getIntValue("payStatus") + byBalance.getIntValue("payStatus"));
        // The refused payment takes nothing from the balance.
        assertEquals(10.0, seededUser().getDoubleValue("balances"), 0.001);
    }

    @Test
    public void withoutATimeTheScreensToastShowsAndNoOrderIsMade() {
        logIn();
        // Closing the shop before checkout leaves Comfir with no delivery time to offer.
        server.db().byId("shops", 1).put("onBusiness", 0);
        Comfir c = checkout(1, "葱油拌面", "雪菜肉丝面");
        // checkout's wait ends on this hint, because it differs from the prompt.
        assertEquals("商家已经停止营业", c.<TextView>findViewById(R.id.tv_comfir_send_time).getHint().toString());
        int before = server.db().table("orders").size();
        // The toast is read right after the click with no await, so the check happens before any
        // request.
        c.findViewById(R.id.tv_comfir_sure).performClick();
        assertEquals("请选择正确的配送时间.", ShadowToast.getTextOfLatestToast());
        // No order reaches the server.
        assertEquals(before, server.db().table("orders").size());
    }

    @Test
    public void anAddressChosenInTheListOrAddedNewGoesOnTheOrder() {
        logIn();
        Comfir c = checkout(1, "招牌牛肉面", "葱油拌面");
        // The address row only appears once the default address has loaded.
        await(() -> c.findViewById(R.id.lil_address_itme).getVisibility() == View.VISIBLE);
        c.findViewById(R.id.lil_address_itme).performClick();
        Intent toList = started(c);
        Address list = Robolectric.buildActivity(Address.class, toList).setup().get();
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.refresh_lv_address)).getRefreshableView();
        await(() -> rows.getChildCount() == 3); // the list's own header, then the two addresses
        // Position 2 is the second address, which the test expects to be 9002.
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        // The address picked in the list goes back to Comfir by hand.
        shadowOf(c).receiveResult(toList, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals(server.db().byId("addresses", 9002).getString("address"), text(c, R.id.tv_address_item_content));

        c.findViewById(R.id.tv_comfir_add_address).performClick();
        Intent toAdd = started(c);
        // The add screen is built from the intent Comfir started, so its result belongs to Comfir.
        AddAddress add = Robolectric.buildActivity(AddAddress.class, toAdd).setup().get();
        type(add, R.id.edt_add_address_name, "王五");
        type(add, R.id.edt_add_address_phone, "13700000000");
        type(add, R.id.edt_add_address_area, "浙江省杭州市滨江区");
        type(add, R.id.edt_add_address_content, "江南大道1号");
        // btn_setting saves the address, and the screen finishes once the server has replied.
        click(add, R.id.btn_setting);
        await(add::isFinishing);
        shadowOf(c).receiveResult(toAdd, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        // The new address replaces the chosen one on the screen.
        assertEquals("王五", text(c, R.id.tv_address_item_name));
        c.findViewById(R.id.tv_comfir_sure).performClick();
        // The payment dialog appearing means the order now exists; the dialog is left unconfirmed.
        dialogWith(R.id.tv_dlg_buy_sale_price);
        JSONArray orders = server.db().table("orders");
        // The stored receiver address is the area text followed directly by the street text, with
        // nothing between them.
        assertEquals("浙江省杭州市滨江区江南大道1号", orders.getJSONObject(orders.size() - 1).getString("receiverAddress"));
    }
}
