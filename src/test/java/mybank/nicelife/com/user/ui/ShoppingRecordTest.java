/*
 * Checks the two tabs of the shopping record screen: seeded orders in the order list fragment, and
 * phone top-ups from the callFlowOrders table in the phone fragment. Rows are written before login
 * and before the screen is built, so its first load sees them. Row lookup, the shown texts and the
 * tab switch come from ShopCartOrderTest's static helpers.
 */
package mybank.nicelife.com.user.ui;

import static mybank.nicelife.com.user.shopcart.ui.ShopCartOrderTest.ids;
import static mybank.nicelife.com.user.shopcart.ui.ShopCartOrderTest.list;
import static mybank.nicelife.com.user.shopcart.ui.ShopCartOrderTest.row;
import static mybank.nicelife.com.user.shopcart.ui.ShopCartOrderTest.shown;
import static mybank.nicelife.com.user.shopcart.ui.ShopCartOrderTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import mybank.nicelife.com.AppTest;
import mybank.nicelife.com.R;

public class ShoppingRecordTest extends AppTest {

    /**
     * Each call takes a fresh id, which is reused in the recharge number. The row is a 50 phone
     * card for user 1, paid 49.8, with the two given status fields.
     */
    private void addTopUp(int paystatus, int spordertatus) {
        JSONObject topUp = new JSONObject(true);
        long id = server.db().nextId();
        topUp.put("id", id);
        topUp.put("userid", "1");
        topUp.put("rechargeid", "CF" + id);
        topUp.put("phoneno", "13800000000");
        topUp.put("type", 1);
        topUp.put("cardnum", "50");
        topUp.put("amount", 49.8);
        topUp.put("crttm", System.currentTimeMillis());
        topUp.put("paystatus", paystatus);
        topUp.put("spordertatus", spordertatus);
        server.db().table("callFlowOrders").add(topUp);
    }

    @Test
    public void allOrdersOnOneTabAndTopUpsWithTheirStatusOnTheOther() {
        addTopUp(1, 0);
        addTopUp(1, 9);
        addTopUp(0, 0); // not paid: no record
        logIn();
        ShoppingRecord activity = Robolectric.buildActivity(ShoppingRecord.class).setup().get();

        ListView orders = list(activity, OrderRecordFragment.class);
        await(() -> orders.getAdapter().getCount() > 1);
        // Orders are listed by id from newest to oldest, 7012 down to 7001.
        assertEquals(ids(7012, 7011, 7010, 7009, 7008, 7007, 7006, 7005, 7004, 7003, 7002, 7001),
                shown(orders, R.id.tv_order_record_id));
        // A shop payment offers its comment until given, and has no detail to open.
        View dineIn = row(orders, 7004);
        assertEquals(View.VISIBLE, dineIn.findViewById(R.id.tv_order_record_comment).getVisibility());
        assertEquals(View.VISIBLE, row(orders, 7005).findViewById(R.id.tv_order_record_comment_over).getVisibility());
        // Tapping the shop payment row starts no activity.
        row(orders, 7004).performClick();
        assertNull(started(activity));

        tab(activity, R.id.tl_shopping_record, 1);
        ListView topUps = list(activity, PhoneRecordFragment.class);
        await(() -> topUps.getAdapter().getCount() > 1);
        // The third added row is unpaid and is not listed. The first two rows are the added 50
        // cards, and the last two come from seeded data.
        assertEquals(Arrays.asList("充值失败", "充值中", "充值成功", "充值成功"), shown(topUps, R.id.tv_his_call_flow_status));
        assertEquals(Arrays.asList("话费:50", "话费:50", "流量:1G", "话费:30"), shown(topUps, R.id.tv_his_call_flow_name));
        assertEquals("电话号码:13800000000", shown(topUps, R.id.tv_his_call_flow_number).get(0));
        // The fourth row is a seeded top-up whose price shows as 29.9 after the "金额:¥" prefix.
        assertEquals("金额:¥29.9", shown(topUps, R.id.tv_his_call_flow_price).get(3));
    }
}
