package mybank.nicelife.com.user.shopcart.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import mybank.nicelife.com.AppTest;
import mybank.nicelife.com.R;

/** A take-out order's detail, cancelling it and complaining about it. */
@Config(qualifiers = "w400dp-h2000dp")
public class OrderDetailTest extends AppTest {

    /** OrderDetail as the order list starts it: "order_id" is the order's id. */
    private OrderDetail open(long id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetail.class).putExtra("order_id", id);
        OrderDetail d = Robolectric.buildActivity(OrderDetail.class, intent).setup().get();
        await(() -> !ComfirTest.text(d, R.id.tv_order_detail_stuats).isEmpty());
        return d;
    }

    @Test
    public void showsTheOrdersStatusGoodsFeesAddressAndTimes() {
        logIn();
        JSONObject order = server.db().byId("orders", 7010);
        OrderDetail d = open(7010);
        assertEquals("配送中", ComfirTest.text(d, R.id.tv_order_detail_stuats));
        assertEquals(order.getString("suppName"), ComfirTest.text(d, R.id.tv_order_detail_shop_name));
        assertEquals(List.of("葱油拌面", "酸梅汤"), ShopCartTest.texts(d.findViewById(R.id.mlv_order_detail_goods), R.id.tv_comfir_goods_item_name));
        assertEquals("￥ 1.0元", ComfirTest.text(d, R.id.tv_order_detail_eat_price));
        assertEquals("￥ 3.0元", ComfirTest.text(d, R.id.tv_order_detail_send_price));
        assertEquals(order.getString("receiverAddress"), ComfirTest.text(d, R.id.tv_order_detail_user_adddress));
        assertEquals(order.getString("receiverLinkPhone"), ComfirTest.text(d, R.id.tv_order_detail_user_phone));
        assertEquals("立即配送", ComfirTest.text(d, R.id.tv_order_detail_send_time));
        assertEquals(new SimpleDateFormat("yyyy:MM:dd HH:mm").format(new Date(order.getLongValue("crttm"))),
                ComfirTest.text(d, R.id.tv_order_detail_time));
        assertEquals("2 人", ComfirTest.text(d, R.id.tv_order_detail_eat_num));
        assertEquals(View.GONE, d.findViewById(R.id.tv_order_detail_cannel).getVisibility());
    }

    @Test
    public void cancellingAWaitingOrderMakesItCancelledOnTheServerAndRefundsTheBalance() {
        logIn();
        JSONObject order = server.db().byId("orders", 7012);
        OrderDetail d = open(7012);
        assertEquals("待接单", ComfirTest.text(d, R.id.tv_order_detail_stuats));
        d.findViewById(R.id.tv_order_detail_cannel).performClick();
        ComfirTest.dialogWith(R.id.btn_dlg_sure).findViewById(R.id.btn_dlg_sure).performClick();
        await(d::isFinishing);
        assertEquals("操作成功。", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, order.getIntValue("status"));
        assertEquals(500.0 + order.getDoubleValue("saleAmount"), seededUser().getDoubleValue("balances"), 0.001);
        assertEquals("已取消", ComfirTest.text(open(7012), R.id.tv_order_detail_stuats));
    }

    @Test
    public void aComplaintSetsTheOrderToComplained() {
        logIn();
        OrderDetail d = open(7010);
        d.findViewById(R.id.btn_setting).performClick();
        Dialog complaint = ComfirTest.dialogWith(R.id.edt_feed_back);
        ((EditText) complaint.findViewById(R.id.edt_feed_back)).setText("送餐太慢");
        complaint.findViewById(R.id.btn_dialog_ok).performClick();
        await(d::isFinishing);
        JSONObject order = server.db().byId("orders", 7010);
        assertEquals(-3, order.getIntValue("status"));
        assertEquals("送餐太慢", order.getString("complaint"));
        assertEquals("已投诉", ComfirTest.text(open(7010), R.id.tv_order_detail_stuats));
    }

    @Test
    public void anEmptyComplaintIsNotSentAndOnlyAWaitingOrderCanBeCancelled() {
        logIn();
        OrderDetail d = open(7011);
        assertEquals("已接单", ComfirTest.text(d, R.id.tv_order_detail_stuats));
        assertEquals(View.GONE, d.findViewById(R.id.tv_order_detail_cannel).getVisibility());
        d.findViewById(R.id.btn_setting).performClick();
        ComfirTest.dialogWith(R.id.btn_dialog_ok).findViewById(R.id.btn_dialog_ok).performClick();
        assertEquals("请输入投诉内容", ShadowToast.getTextOfLatestToast());
        assertFalse(d.isFinishing());
        assertEquals(1, server.db().byId("orders", 7011).getIntValue("status"));
        assertTrue(d.findViewById(R.id.tv_order_detail_cannel).getVisibility() != View.VISIBLE);
    }
}
