/*
 * Drives OrderDetail in Robolectric against the server's order rows 7010 and 7012. Each test opens
 * the screen through open(), which builds the activity with the order id extra and returns once
 * the status text is filled. It then reads the views, taps cancel or complain, and checks both the
 * screen's texts and the server row held as a JSONObject. Rows are fetched from server.db() before
 * the action, and the assertions made on them afterwards show the server writes its changes into
 * those same objects. The second test edits a row directly to model a change made elsewhere, then
 * pauses and resumes the controller so the screen loads again.
 */
package mybank.nicelife.com.user.shopcart.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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

    /** OrderDetail as the order list starts it ("order_id" the order's id), once the order is shown. */
    private ActivityController<OrderDetail> open(long id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetail.class).putExtra("order_id", id);
        ActivityController<OrderDetail> c = Robolectric.buildActivity(OrderDetail.class, intent).setup();
        // An empty status text means the order has not arrived yet, so waiting for it keeps every
        // later read from running ahead of the load.
        await(() -> !status(c.get()).isEmpty());
        return c;
    }

    private static String status(OrderDetail d) {
        return ComfirTest.text(d, R.id.tv_order_detail_stuats);
    }

    /**
     * Opens the complaint dialog through btn_setting, fills in the text as given and confirms. An
     * empty text is passed on unchanged so the screen's own check can be tested, and the dialog is
     * returned to the caller.
     */
    private static Dialog complain(OrderDetail d, String text) {
        d.findViewById(R.id.btn_setting).performClick();
        Dialog complaint = ComfirTest.dialogWith(R.id.edt_feed_back);
        ((EditText) complaint.findViewById(R.id.edt_feed_back)).setText(text);
        complaint.findViewById(R.id.btn_dialog_ok).performClick();
        return complaint;
    }

    @Test
    public void theOrdersDetailThenCancellingAWaitingOrderAndComplaining() {
        logIn();
        JSONObject order = server.db().byId("orders", 7010);
        OrderDetail d = open(7010).get();
        assertEquals("配送中", status(d));
        assertEquals(List.of("葱油拌面", "酸梅汤"), ShopCartTest.texts(d.findViewById(R.id.mlv_order_detail_goods), R.id.tv_comfir_goods_item_name));
        assertEquals("￥ 1.0元", ComfirTest.text(d, R.id.tv_order_detail_eat_price));
        assertEquals("￥ 3.0元", ComfirTest.text(d, R.id.tv_order_detail_send_price));
        assertEquals(order.getString("receiverAddress"), ComfirTest.text(d, R.id.tv_order_detail_user_adddress));
        assertEquals("立即配送", ComfirTest.text(d, R.id.tv_order_detail_send_time));
        // Formats the row's crttm milliseconds with the pattern the screen is expected to use, so
        // the check does not depend on when the seed data was made.
        assertEquals(new SimpleDateFormat("yyyy:MM:dd HH:mm").format(new Date(order.getLongValue("crttm"))),
                ComfirTest.text(d, R.id.tv_order_detail_time));

        complain(d, "送餐太慢");
        // A successful complaint finishes the activity, and after that the row object read above
        // holds status -3 and the complaint text.
        await(d::isFinishing);
        assertEquals(-3, order.getIntValue("status"));
        assertEquals("送餐太慢", order.getString("complaint"));
        // A fresh instance shows the new status, which shows the screen reads it from the server
        // rather than keeping it in the finished one.
        assertEquals("已投诉", status(open(7010).get()));

        JSONObject waiting = server.db().byId("orders", 7012);
        OrderDetail w = open(7012).get();
        assertEquals("待接单", status(w));
        w.findViewById(R.id.tv_order_detail_cannel).performClick();
        // Cancelling asks for confirmation first, and only the sure button of that second dialog
        // sends the request.
        ComfirTest.dialogWith(R.id.btn_dlg_sure).findViewById(R.id.btn_dlg_sure).performClick();
        await(w::isFinishing);
        assertEquals("操作成功。", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, waiting.getIntValue("status"));
        // Cancelling refunds the sale amount: the seeded user's balance, 500 beforehand, grows by
        // saleAmount. The two are compared within 0.001 because both are doubles.
        assertEquals(500.0 + waiting.getDoubleValue("saleAmount"), seededUser().getDoubleValue("balances"), 0.001);
        assertEquals("已取消", status(open(7012).get()));
    }

    @Test
    public void anEmptyComplaintIsNotSentALateCancelIsRefusedAndShownAgainTheDetailFollowsTheOrder() {
        logIn();
        ActivityController<OrderDetail> c = open(7012);
        OrderDetail d = c.get();
        // A waiting order has no courier section.
        assertEquals(View.GONE, d.findViewById(R.id.lil_order_detail_sender).getVisibility());
        // An empty complaint is stopped on the screen itself: the toast shows and the activity
        // stays open.
        complain(d, "");
        assertEquals("请输入投诉内容", ShadowToast.getTextOfLatestToast());
        assertFalse(d.isFinishing());

        JSONObject order = server.db().byId("orders", 7012);
        order.put("status", 2); // meanwhile the shop took it and a courier is on the way
        order.put("deliverLinkMan", "刘师傅");
        // The screen still shows the old waiting status, so the cancel button is still there. The
        // server decides on the row's current status 2 and refuses.
        d.findViewById(R.id.tv_order_detail_cannel).performClick();
        ComfirTest.dialogWith(R.id.btn_dlg_sure).findViewById(R.id.btn_dlg_sure).performClick();
        awaitToast("该订单不能取消");
        assertFalse(d.isFinishing());
        assertEquals(2, order.getIntValue("status"));
        // Pausing and resuming triggers the reload. After it, the screen hides cancel and fills
        // the courier's name from deliverLinkMan.
        c.pause().resume();
        await(() -> "配送中".equals(status(d)));
        assertEquals(View.GONE, d.findViewById(R.id.tv_order_detail_cannel).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.lil_order_detail_sender).getVisibility());
        assertEquals("刘师傅", ComfirTest.text(d, R.id.tv_order_detail_send_name));
    }
}
