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

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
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
    private ActivityController<ShopCart> shop;
    private Intent toComfir;

    /** The cart of these goods checked out from the shop's menu: Comfir as ShopCart starts it. */
    private Comfir checkout(long suppId, String... captions) {
        shop = ShopCartTest.open(server.db().byId("shops", suppId));
        for (String caption : captions) {
            ShopCartTest.plus(shop.get(), caption);
        }
        ShopCartTest.tap(shop.get().findViewById(R.id.tv_count));
        toComfir = started(shop.get());
        shop.pause().stop();
        Comfir c = Robolectric.buildActivity(Comfir.class, toComfir).setup().get();
        await(() -> !text(c, R.id.tv_comfir_send_time).isEmpty() || !c.<android.widget.TextView>findViewById(R.id.tv_comfir_send_time).getHint().toString().isEmpty());
        return c;
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The showing dialog holding this view. */
    static Dialog dialogWith(int id) {
        await(() -> find(id) != null);
        return find(id);
    }

    private static Dialog find(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    private static void payBy(Comfir c, String name) {
        ListView methods = c.findViewById(R.id.mlv_pay_method_list);
        for (int i = 0; i < methods.getChildCount(); i++) {
            if (name.equals(text(methods.getChildAt(i), R.id.tv_confirm_order_payment_name))) {
                methods.performItemClick(methods.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError("no pay method " + name);
    }

    /** Taps 提交订单 and 确定 in the 付款详情 dialog; returns the order the server made. */
    private JSONObject submitAndPay(Comfir c) {
        int before = server.db().table("orders").size();
        c.findViewById(R.id.tv_comfir_sure).performClick();
        Dialog details = dialogWith(R.id.tv_dlg_buy_sale_price);
        JSONArray orders = server.db().table("orders");
        JSONObject order = orders.getJSONObject(orders.size() - 1);
        assertEquals(before + 1, orders.size());
        assertEquals("折扣后金额：" + order.getDoubleValue("saleAmount"), text(details.getWindow().getDecorView(), R.id.tv_dlg_buy_sale_price));
        details.findViewById(R.id.btn_dlg_buy_now_ok).performClick();
        return order;
    }

    private void pick(int row, int wheelIndex) {
        Dialog d = dialogWith(R.id.wlv_eat_man);
        ((NumberPicker) d.findViewById(R.id.wlv_eat_man)).setValue(wheelIndex);
        d.findViewById(R.id.btn_dlg_buy_now_ok).performClick();
    }

    @Test
    public void payingFromTheBalanceCreatesAndPaysTheOrderEmptiesTheCartAndReturns() {
        logIn();
        Comfir c = checkout(1, "招牌牛肉面", "葱油拌面", "卤蛋");
        JSONObject home = server.db().byId("addresses", 9001);
        await(() -> text(c, R.id.tv_address_item_content).equals(home.getString("address")));
        assertEquals(View.GONE, c.findViewById(R.id.tv_comfir_add_address).getVisibility());
        assertEquals("立即配送", text(c, R.id.tv_comfir_send_time));
        assertEquals("￥ 39.0", text(c, R.id.tv_comfir_all_money));

        c.findViewById(R.id.lil_comfir_send_time).performClick();
        NumberPicker times = dialogWith(R.id.wlv_eat_man).findViewById(R.id.wlv_eat_man);
        String last = times.getDisplayedValues()[times.getMaxValue()];
        pick(R.id.lil_comfir_send_time, times.getMaxValue());
        assertEquals(last, text(c, R.id.tv_comfir_send_time));
        c.findViewById(R.id.lil_comfir_eat_num).performClick();
        pick(R.id.lil_comfir_eat_num, 2);
        assertEquals("2", text(c, R.id.tv_comfir_eat_num));
        payBy(c, "余额支付");

        JSONObject order = submitAndPay(c);
        awaitToast("支付成功!");
        assertTrue(c.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        assertEquals(1, order.getIntValue("payStatus"));
        assertEquals(0, order.getIntValue("status"));
        assertEquals(39.0, order.getDoubleValue("saleAmount"), 0.001);
        assertEquals(2, order.getIntValue("numberPeople"));
        assertEquals(9001, order.getLongValue("receiverAddressId"));
        assertEquals(3, order.getJSONArray("takeoutOrderProd").size());
        assertEquals(500.0 - 39.0, seededUser().getDoubleValue("balances"), 0.001);

        shadowOf(shop.get()).receiveResult(toComfir, Activity.RESULT_OK, shadowOf(c).getResultIntent());
        assertTrue(shop.get().isFinishing());
        ShopCart again = ShopCartTest.open(server.db().byId("shops", 1)).get();
        assertEquals(View.GONE, again.findViewById(R.id.bv_unm).getVisibility());
        assertEquals("20.0元起送", ShopCartTest.bar(again, R.id.tv_count));
    }

    @Test
    public void payingByAlipayOrWeChatGoesToBeeCloudAndTheOrderStaysUnpaid() {
        logIn();
        Comfir c = checkout(2, "芋泥波波奶茶");
        await(() -> !text(c, R.id.tv_address_item_content).isEmpty());
        JSONObject byAlipay = submitAndPay(c);
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("支付失败"));
        payBy(c, "微信支付");
        JSONObject byWeChat = submitAndPay(c);
        awaitToast("您尚未安装微信或者安装的微信版本不支持");
        assertFalse(c.isFinishing());
        assertEquals(0, byAlipay.getIntValue("payStatus"));
        assertEquals(0, byWeChat.getIntValue("payStatus"));
        assertEquals(500.0, seededUser().getDoubleValue("balances"), 0.001);
    }

    @Test
    public void withoutADeliveryTimeTheScreensToastShowsAndNoOrderIsMade() {
        logIn();
        server.db().byId("shops", 1).put("onBusiness", 0);
        Comfir c = checkout(1, "葱油拌面", "雪菜肉丝面");
        assertEquals("商家已经停止营业", c.<android.widget.TextView>findViewById(R.id.tv_comfir_send_time).getHint().toString());
        int before = server.db().table("orders").size();
        c.findViewById(R.id.tv_comfir_sure).performClick();
        assertEquals("请选择正确的配送时间.", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.db().table("orders").size());
    }

    @Test
    public void anAddressChosenFromTheListOrAddedNewGoesOnTheOrder() {
        logIn();
        Comfir c = checkout(1, "招牌牛肉面", "葱油拌面");
        await(() -> c.findViewById(R.id.lil_address_itme).getVisibility() == View.VISIBLE);
        c.findViewById(R.id.lil_address_itme).performClick();
        Intent toList = started(c);
        Address list = Robolectric.buildActivity(Address.class, toList).setup().get();
        ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView) list.findViewById(R.id.refresh_lv_address)).getRefreshableView();
        await(() -> rows.getChildCount() == 3); // its own header and two addresses
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        assertTrue(list.isFinishing());
        shadowOf(c).receiveResult(toList, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        JSONObject office = server.db().byId("addresses", 9002);
        assertEquals(office.getString("address"), text(c, R.id.tv_address_item_content));

        c.findViewById(R.id.tv_comfir_add_address).performClick();
        Intent toAdd = started(c);
        assertTrue(toAdd.getBooleanExtra(Comfir.ISFROMCOMFIR, false));
        AddAddress add = Robolectric.buildActivity(AddAddress.class, toAdd).setup().get();
        type(add, R.id.edt_add_address_name, "王五");
        type(add, R.id.edt_add_address_phone, "13700000000");
        type(add, R.id.edt_add_address_area, "浙江省杭州市滨江区");
        type(add, R.id.edt_add_address_content, "江南大道1号");
        add.findViewById(R.id.btn_setting).performClick();
        await(add::isFinishing);
        shadowOf(c).receiveResult(toAdd, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        assertEquals("王五", text(c, R.id.tv_address_item_name));
        payBy(c, "余额支付");
        JSONObject order = submitAndPay(c);
        awaitToast("支付成功!");
        assertEquals("浙江省杭州市滨江区江南大道1号", order.getString("receiverAddress"));
    }

    @Test
    public void aBalanceTooLowShowsTheServersMessageAndLeavesTheOrderUnpaid() {
        logIn();
        seededUser().put("balances", 10.0);
        Comfir c = checkout(1, "招牌牛肉面", "葱油拌面");
        await(() -> !text(c, R.id.tv_address_item_content).isEmpty());
        payBy(c, "余额支付");
        JSONObject order = submitAndPay(c);
        awaitToast("余额不足");
        assertFalse(c.isFinishing());
        assertEquals(0, order.getIntValue("payStatus"));
        assertEquals(10.0, seededUser().getDoubleValue("balances"), 0.001);
    }
}
